package app.audio2;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.WindowManager;

import app.audio.VolumeController;
import app.net.TransferException;
import app.ui.GameCanvas;

import com.solsatra.android.wrapper.ResourceLoader;
import com.solsatra.android.wrapper.WrapperConfig;

import java.io.InputStream;
import java.util.Properties;

/**
 * The Activity that a game extends. Start fills its static settings; the running instance is the
 * context of the wrapper and gets the key events and the life cycle of its window.
 */
public class GameActivity extends Activity {
    /** The app's properties (GAME-*, IGP-*, URL-*), read once from this asset. */
    private static final String PROPERTIES_ASSET = "app.properties";
    private static Properties properties = null;

    public static Activity launcherActivity;
    public static int launchDelay;
    public static int touchAreaSize;
    public static int touchMargin;
    public static boolean showFps;
    public static boolean showMemoryUsage;
    public static boolean enableLogging;
    public static boolean enableProfiling;
    public static boolean useMultitouch;
    public static boolean useTrackball;
    public static boolean useTouchscreen;
    public static boolean useKeyboard;
    public static boolean useAccelerometer;
    public static boolean useCamera;
    public static boolean useSound;
    public static boolean useVibration;
    public static boolean useLocation;
    public static boolean useBilling;
    public static boolean useTracking;
    public static boolean useIgp;
    public static boolean useOnlineFeatures;
    public static boolean useNotifications;
    public static boolean useSplashScreen;
    public static String igpCode;
    public static String VERSION;
    public static String versionName;
    /** Set by Start before its super.onCreate when storage is short: the game is not launched. */
    public static boolean lowMemory = false;
    public static boolean gameLaunched = false;
    /** True between onPause and onResume: GameView draws nothing then. */
    public static boolean sSuspended = false;
    /**
     * The running game activity: immersive mode and the cheat monitor act on it, and the focus
     * worker of GameView resumes and pauses it.
     */
    public static GameActivity CheatResponder;

    /** The canvas on screen, set by CanvasLayoutTask; key events go to it. */
    public GameCanvas activeCanvas;

    /**
     * A property of the app, or null when it has none.
     */
    public static synchronized String getProperty(Context context, String key) {
        if (properties == null) {
            properties = new Properties();
            try {
                InputStream in = context.getAssets().open(PROPERTIES_ASSET);
                properties.load(in);
                in.close();
            } catch (Exception e) {
            }
        }
        return properties.getProperty(key);
    }

    public final String getAppProperty(String key) {
        return getProperty(this, key);
    }

    /**
     * Opens the URL in the app that views it. The game goes on, so it never has to exit first.
     */
    public final boolean platformRequest(String url) throws TransferException {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            throw new TransferException();
        }
        return false;
    }

    /** True while the lock screen is shown: GameView waits with its resume. */
    public static boolean isLocked() {
        KeyguardManager keyguard = (KeyguardManager) ResourceLoader.getContext().getSystemService(Context.KEYGUARD_SERVICE);
        return keyguard != null && keyguard.isKeyguardLocked();
    }

    public void onCheatDetected() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CheatResponder = this;
        ResourceLoader.setActivity(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (WrapperConfig.keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * GameView's focus worker calls onResume and onPause off the main thread when the window gains
     * or loses focus: the activity itself stays as it is then, and only its subclass's part runs.
     */
    @Override
    public void onResume() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }
        super.onResume();
        sSuspended = false;
        VolumeController.onResume();
    }

    @Override
    public void onPause() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }
        super.onPause();
        sSuspended = true;
        VolumeController.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        VolumeController.onWindowFocusChanged(hasFocus);
    }

    /**
     * The canvas view takes no focus, so its keys come through here.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (activeCanvas != null && activeCanvas.onKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
