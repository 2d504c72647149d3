package com.solsatra.android.GAND.GloftASC3.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;

import app.audio.AudioPlayer;
import app.audio2.GameActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

/** The game's sounds and vibration, from Start into the first level. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GameSoundTest {
    private ActivityController<GloftASC3> game;
    /** The device's media players, in the order the game made them. */
    private final List<ShadowMediaPlayer> media = new ArrayList<>();

    @Before
    public void freshProcess() {
        Arrays.fill(AnimPlayer.s_sndPlayers, null);
        Arrays.fill(AnimPlayer.s_sndCurrent, -1);
        // Every sound lasts 100 ms on the device.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> media.add(shadow));
    }

    @After
    public void endGame() throws Exception {
        game.pause().stop().destroy();
        until(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("game")));
    }

    /**
     * Launches Start, with sound on or off in the settings, and follows into the game until the
     * first level has played a few frames (its music script has run).
     */
    private void start(boolean sound) throws Exception {
        game = NewStart.launch(() -> GameActivity.useSound = sound);
        until(() -> GameUtil.gameState == GameUtil.STATE_PLAY);
        frames(3);
    }

    private static void frames(int count) throws Exception {
        int end = GameUtil.frameCounter + count;
        until(() -> GameUtil.frameCounter >= end);
    }

    /** Waits (running the main looper) until the condition holds, at most 10 s. */
    private static void until(BooleanSupplier condition) throws Exception {
        for (int ms = 0; !condition.getAsBoolean() && ms < 10000; ms++) {
            Thread.sleep(1);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The game's frames stand still: the one under way ends, no other begins. */
    private static void halt() throws Exception {
        GameUtil.pauseState = 1;
        Thread.sleep(2 * GameUtil.FRAME_MS);
    }

    /** The device plays on for ms. */
    private static void play(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static boolean playing(int id) {
        return AnimPlayer.s_sndPlayers[id] != null && AnimPlayer.s_sndPlayers[id].getState() == AudioPlayer.STARTED;
    }

    /** The hero walks right into the sword enemy until it hits him, skipping the cutscene on the way. */
    private void walkIntoTheEnemy(BooleanSupplier hit) throws Exception {
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        until(() -> DialogueBubble.current != null);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        until(() -> GameManager.current == null || !GameManager.current.isRunning());
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        until(hit);
    }

    private void key(int action, int keyCode) {
        game.get().dispatchKeyEvent(new KeyEvent(action, keyCode));
    }

    @Test
    public void aHitInPlayPlaysItsSoundOnce() throws Exception {
        start(true);
        // The enemy's blow plays the hero's hurt sound, 21 or 31, on the effects channel.
        walkIntoTheEnemy(() -> playing(21) || playing(31));
        halt();
        int hurt = playing(21) ? 21 : 31;
        assertEquals(hurt, AnimPlayer.Snd_GetCurrentSoundIndex(1));
        play(100);
        assertEquals(AudioPlayer.CLOSED, AnimPlayer.s_sndPlayers[hurt].getState());
        assertEquals(-1, AnimPlayer.Snd_GetCurrentSoundIndex(1));
    }

    @Test
    public void theLevelsMusicLoopsFromItsStartAndStopsAtItsEnd() throws Exception {
        start(true);
        assertTrue(playing(0));
        play(250);
        assertTrue(playing(0));
        assertEquals(0, AnimPlayer.Snd_GetCurrentSoundIndex(0));

        // The hero reaches the level's end, whose script ends the level; the next level's music follows.
        halt();
        PlayerEntity.instance.setXY(1270 << 8, PlayerEntity.instance.m_y);
        GameUtil.pauseState = 0;
        until(() -> GameUtil.currentLevel == 1);
        assertEquals(AudioPlayer.PREFETCHED, AnimPlayer.s_sndPlayers[0].getState());
        until(() -> playing(1));
    }

    @Test
    public void withSoundOffInTheSettingsNothingPlays() throws Exception {
        start(false);
        int blood = PlayerEntity.instance.getBlood();
        walkIntoTheEnemy(() -> PlayerEntity.instance.getBlood() < blood);
        game.windowFocusChanged(false);
        until(() -> GameUtil.pauseState == 1);
        game.windowFocusChanged(true);
        until(() -> GameUtil.pauseState == 0);
        assertEquals(List.of(), media);
    }

    @Test
    public void theMusicPausesWithTheWindowAndOnceItsLoopIsOffPlaysToItsEnd() throws Exception {
        start(true);
        game.windowFocusChanged(false);
        until(() -> !playing(0));
        assertEquals(AudioPlayer.PREFETCHED, AnimPlayer.s_sndPlayers[0].getState());
        game.windowFocusChanged(true);
        until(() -> playing(0));

        // Loop off (the scripts' sound command 1): this play is the last.
        GameUtil.musicLoop = false;
        // A whole frame: its sound update, at its end, takes the loop off.
        frames(2);
        play(100);
        assertEquals(AudioPlayer.CLOSED, AnimPlayer.s_sndPlayers[0].getState());
        // Music that has ended stays over when the window comes back.
        game.windowFocusChanged(false);
        until(() -> GameUtil.pauseState == 1);
        game.windowFocusChanged(true);
        until(() -> GameUtil.pauseState == 0);
        assertEquals(AudioPlayer.CLOSED, AnimPlayer.s_sndPlayers[0].getState());
    }

    @Test
    public void vibrateRunsTheDeviceVibratorOnlyWithVibrationOnInTheSettings() throws Exception {
        start(true);
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // Start turns vibration off.
        GameUtil.vibrate(20);
        assertFalse(shadowOf(vibrator).isVibrating());
        GameActivity.useVibration = true;
        GameUtil.vibrate(20);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(20, shadowOf(vibrator).getMilliseconds());
    }
}
