package com.solsatra.android.GAND.GloftASC3.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;

import app.audio.AudioPlayer;
import app.audio2.GameActivity;
import app.ui.DisplayManager;

import com.solsatra.android.GAND.GloftASC3.Start;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowStatFs;

/** The game's sounds and vibration, from Start into the running game. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GameSoundTest {
    private ActivityController<GloftASC3> game;
    /** The device's media players, in the order the game made them. */
    private final List<ShadowMediaPlayer> media = new ArrayList<>();

    @Before
    public void freshProcess() {
        GloftASC3.game = null;
        DisplayManager.firstLayout = true;
        GameActivity.gameLaunched = false;
        Arrays.fill(AnimPlayer.s_sndPlayers, null);
        Arrays.fill(AnimPlayer.s_sndCurrent, -1);
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 1000, 100, 100);
        // Every sound lasts 100 ms on the device.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> media.add(shadow));
    }

    @After
    public void endGame() throws Exception {
        game.pause().stop().destroy();
        while (gameThreadRuns()) {
            Thread.sleep(5);
        }
    }

    private static boolean gameThreadRuns() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("game")) {
                return true;
            }
        }
        return false;
    }

    /** Launches Start and follows into the game activity it starts, whose window gets the focus. */
    private void launch() {
        Robolectric.buildActivity(Start.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GameActivity.launchDelay));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        game = Robolectric.buildActivity(GloftASC3.class, intent).setup();
        game.windowFocusChanged(true);
    }

    /** Waits (running the main looper) until the game's thread has run count more frames. */
    private static void frames(int count) throws Exception {
        int end = GameUtil.frameCounter + count;
        for (int ms = 0; GameUtil.frameCounter < end && ms < 2000; ms++) {
            Thread.sleep(1);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(GameUtil.frameCounter >= end);
    }

    private static void until(java.util.function.BooleanSupplier condition) throws Exception {
        for (int ms = 0; !condition.getAsBoolean() && ms < 2000; ms++) {
            Thread.sleep(1);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The device plays on for ms. */
    private static void play(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static boolean playing(int id) {
        return AnimPlayer.s_sndPlayers[id] != null && AnimPlayer.s_sndPlayers[id].getState() == AudioPlayer.STATE_PAUSED;
    }

    @Test
    public void withSoundOffInTheSettingsNothingPlays() throws Exception {
        launch();
        GameActivity.useSound = false;
        GameUtil.playMusic(1);
        GameUtil.playSound(31);
        frames(2);
        game.windowFocusChanged(false);
        until(() -> GameUtil.pauseState == 1);
        game.windowFocusChanged(true);
        frames(1);
        assertEquals(List.of(), media);
    }

    @Test
    public void theMusicLoopsPausesWithTheWindowAndPlaysToItsEndOnceTheLoopIsOff() throws Exception {
        launch();
        GameUtil.musicLoop = true;
        GameUtil.playMusic(1);
        frames(2);
        play(250);
        assertTrue(playing(1));
        assertEquals(1, AnimPlayer.Snd_GetCurrentSoundIndex(0));

        game.windowFocusChanged(false);
        until(() -> media.get(0).getState() == ShadowMediaPlayer.State.PAUSED);
        game.windowFocusChanged(true);
        until(() -> playing(1));

        GameUtil.musicLoop = false;
        frames(1);
        play(100);
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, media.get(0).getState());
        // Music that has ended stays over when the window comes back.
        game.windowFocusChanged(false);
        until(() -> GameUtil.pauseState == 1);
        game.windowFocusChanged(true);
        until(() -> GameUtil.pauseState == 0);
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, media.get(0).getState());
        assertEquals(1, media.size());
    }

    @Test
    public void vibrateRunsTheDeviceVibrator() {
        launch();
        GameUtil.vibrate(20);
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(20, shadowOf(vibrator).getMilliseconds());
    }
}
