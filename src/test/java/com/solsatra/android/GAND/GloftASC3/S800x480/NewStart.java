package com.solsatra.android.GAND.GloftASC3.S800x480;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.audio2.GameActivity;
import app.cursor.DataSource;
import app.ui.DisplayManager;

import com.solsatra.android.GAND.GloftASC3.Start;

import java.time.Duration;
import java.util.concurrent.locks.LockSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

/** The game started as a new process starts it, on a device with room to spare. */
final class NewStart {
    private NewStart() {
    }

    /**
     * Forgets what an earlier start left in this process (the game and its view, the level and the
     * flags reached, the open record stores), launches Start, lets settings change what Start
     * wrote, and follows into the game activity that it starts, whose window gets the focus.
     */
    static ActivityController<GloftASC3> launch(Runnable settings) {
        GloftASC3.game = null;
        DisplayManager.firstLayout = true;
        GameActivity.gameLaunched = false;
        GameUtil.currentLevel = 0;
        GameUtil.gameFlags = 0;
        DataSource.closeRecordStores();
        return startAgain(settings);
    }

    /**
     * Launches Start in this process as it stands, as the launcher's icon does after an earlier
     * game activity ended, and follows into the game activity that it starts.
     */
    static ActivityController<GloftASC3> startAgain(Runnable settings) {
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 1000, 100, 100);
        Robolectric.buildActivity(Start.class).setup();
        settings.run();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GameActivity.launchDelay));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<GloftASC3> game = Robolectric.buildActivity(GloftASC3.class, intent).setup();
        game.windowFocusChanged(true);
        // The view applies a focus change on a thread of its own; the game goes on once it has.
        for (int ms = 0; GloftASC3.game.mLooperActive && ms < 3000; ms++) {
            LockSupport.parkNanos(1000000);
        }
        return game;
    }
}
