package app.audio2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.solsatra.android.wrapper.DeviceConfig;

/**
 * The launcher's base. Unless storage is short, it starts the game activity that DeviceConfig
 * chose, launchDelay ms after onCreate, once the launcher has marked the game launched.
 */
public class WrapperActivity extends Activity implements Runnable {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!GameActivity.lowMemory) {
            new Handler(Looper.getMainLooper()).postDelayed(this, GameActivity.launchDelay);
        }
    }

    @Override
    public void run() {
        if (GameActivity.gameLaunched && !GameActivity.lowMemory && DeviceConfig.gameActivity != null) {
            Intent intent = new Intent();
            intent.setClassName(getPackageName(), DeviceConfig.gameActivity);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(intent);
        }
    }
}
