package com.solsatra.android.GAND.GloftASC3.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;

import app.audio2.GameActivity;
import app.ui.CanvasDrawer;
import app.ui.DisplayManager;
import app.ui.GameView;

import java.awt.Color;
import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The levels' cutscenes as the game runs them (GameUtil's frames, keys through its view): a trigger
 * starts its script, skip ends it, the quick-time event's branches, the dialogue box, and what the
 * script commands act on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class CutscenesTest {
    // Colours of the placeholders (tools/MakeSprites.java): the QTE prompt (4.spr), the dialogue
    // box (ui11.spr) and the portraits of speakers 1 and 2 (ui5.spr).
    private static final int BLACK = 0xFF000000;
    private static final int WHITE = 0xFFFFFFFF;
    private static final int SKY = 0xFF5DADE2;
    private static final int SOLID = 0xFF8B5A2B;
    private static final int QTE_PROMPT = 0xFFF1C40F;
    private static final int BOX = 0xFF1B2631;
    private static final int[] PORTRAIT = {0, Color.HSBtoRGB(1 / 9f, 0.5f, 0.85f), Color.HSBtoRGB(2 / 9f, 0.5f, 0.85f)};

    private GameUtil view;
    private final Bitmap screen = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);

    @Before
    public void makeTheGame() {
        GloftASC3 activity = Robolectric.buildActivity(GloftASC3.class).create().get();
        view = new GameUtil(activity, DisplayManager.attach(activity));
        view.init();
        GameUtil.specialGauge = 0;
    }

    /** Starts the level and runs it until play has begun and its music's script has run. */
    private static void play(int level) {
        GameUtil.startLevel(level);
        while (GameUtil.gameState != GameUtil.STATE_PLAY) {
            GameUtil.frame();
        }
        frames(2);
    }

    /** The hero steps to x: into a trigger's rect. */
    private static void enter(int x) {
        PlayerEntity.instance.setXY(x << 8, PlayerEntity.instance.m_y);
    }

    private static void frames(int count) {
        for (int i = 0; i < count; i++) {
            GameUtil.frame();
        }
    }

    /** A key pressed and let go before the next frame, which runs. */
    private void press(int keyCode) {
        view.onKeyDown(keyCode);
        view.onKeyUp(keyCode);
        GameUtil.frame();
    }

    private Bitmap screen() {
        view.render(new CanvasDrawer(new Canvas(screen)));
        return screen;
    }

    /** Whether a pixel of the rect (x, y, width, height) has the colour. */
    private boolean shows(int colour, int x, int y, int w, int h) {
        for (int i = x; i < x + w; i++) {
            for (int j = y; j < y + h; j++) {
                if (screen.getPixel(i, j) == colour) {
                    return true;
                }
            }
        }
        return false;
    }

    private static int screenX(Actor actor) {
        return (actor.m_x >> 8) - cEntity.s_camx;
    }

    @Test
    public void enteringTheTriggerRunsItsScriptAndTheSkipKeyEndsIt() {
        play(0);
        Actor guard = Actor.ActorLists_GetActorInAll(10);
        enter(620);
        frames(6);
        // Script 1 runs: letterbox, the guard walks from 760 towards 700, the hero's line in a
        // bubble over him.
        assertTrue(GameManager.current.isRunning());
        assertTrue((guard.m_x >> 8) > 700 && (guard.m_x >> 8) < 760);
        screen();
        assertEquals(BLACK, screen.getPixel(400, 20));
        assertTrue(shows(WHITE, screenX(PlayerEntity.instance) - 60, 200, 40, 100));
        frames(8);
        assertEquals("The guard has seen you.", GameUtil.subtitleText);
        screen();
        assertTrue(shows(WHITE, 300, 420, 200, 30));
        // The left soft key's label, Skip (common text 5), at the bottom left while it may be skipped.
        assertTrue(shows(WHITE, 8, 445, 60, 27));

        press(GameView.getLeftKeyCode());
        // Skipped: the script ran to its end at once, the line is gone, the letterbox too.
        assertNull(GameManager.current);
        assertNull(DialogueBubble.current);
        assertEquals(700, guard.m_x >> 8);
        screen();
        assertNotEquals(BLACK, screen.getPixel(400, 20));
        assertFalse(shows(WHITE, screenX(PlayerEntity.instance) - 60, 200, 40, 100));
        assertFalse(shows(WHITE, 8, 445, 60, 27));

        // The skip ends this cutscene alone: after a death the level's music script plays again.
        GameActivity.useSound = true;
        GameUtil.handleDeath();
        frames(3);
        GameActivity.useSound = false;
        assertEquals(0, AnimPlayer.s_sndCurrent[0]);
    }

    @Test
    public void theQuickTimeEventTakesTheSuccessBranchOnTheKeyInTimeAndTheFailureOneWithout() {
        play(5);
        enter(550);
        frames(3);
        // Script 2's prompt shows over the hero.
        screen();
        assertTrue(shows(QTE_PROMPT, screenX(PlayerEntity.instance) - 24, 150, 48, 150));
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        frames(1);
        assertEquals("Well struck.", GameUtil.subtitleText);
        screen();
        assertTrue(shows(WHITE, 350, 300, 100, 30));

        play(5);
        enter(550);
        frames(3);
        screen();
        assertTrue(shows(QTE_PROMPT, screenX(PlayerEntity.instance) - 24, 150, 48, 150));
        frames(31);
        assertEquals("Too slow.", GameUtil.subtitleText);
        frames(20);
        screen();
        assertFalse(shows(QTE_PROMPT, screenX(PlayerEntity.instance) - 24, 150, 48, 150));
    }

    @Test
    public void dialogueLinesFollowOnTheKeyThenTheBoxClosesAndPlayGoesOn() {
        play(0);
        enter(620);
        frames(22);
        // Lines 2 to 4 of script 1 in the box: speaker 1, speaker 2, speaker 1; each waits.
        int[] speakers = {1, 2, 1};
        for (int speaker : speakers) {
            frames(3);
            screen();
            assertEquals(BOX, screen.getPixel(400, 300));
            assertEquals(PORTRAIT[speaker], screen.getPixel(60, 250));
            press(KeyEvent.KEYCODE_DPAD_CENTER);
        }
        frames(2);
        assertNull(DialogueBubble.current);
        assertNull(GameManager.current);
        screen();
        assertNotEquals(BOX, screen.getPixel(400, 300));

        // Play goes on: past the door, the hero walks right into the level end's trigger, whose
        // script starts (17: the level ends, the next one starts).
        enter(1150);
        view.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT);
        for (int i = 0; i < 30 && GameUtil.currentLevel == 0; i++) {
            GameUtil.frame();
        }
        view.onKeyUp(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(1, GameUtil.currentLevel);
    }

    @Test
    public void aShortLineWithoutFormatCodesIsFollowedByTheNextSpeakersLine() {
        play(0);
        // Lines 3 and 4 of the dialogue: a reply of two characters, then a line for the box at
        // the top ('0' in position 1).
        GameUtil.textPacks[1][3] = "Ah";
        GameUtil.textPacks[1][4] = "#0*Then pass.";
        enter(620);
        frames(22);
        for (int line = 2; line <= 4; line++) {
            frames(3);
            assertNotNull(DialogueBubble.current);
            press(KeyEvent.KEYCODE_DPAD_CENTER);
        }
        frames(2);
        assertNull(DialogueBubble.current);
    }

    @Test
    public void theSpecialsScriptDimsThePlayThenBlursIt() {
        play(0);
        GameUtil.addSpecialGauge(GameUtil.SPECIAL_FULL);
        enter(1180);
        frames(3);
        // Dimmed: the sky at half its light.
        assertTrue(GameUtil.screenDimmed);
        assertEquals(0xE2 / 2, screen().getPixel(400, 60) & 0xFF, 2);
        frames(8);
        // Blurred: at the left edge of the right wall, the sky shows through the wall, drawn again
        // 2 px off at half alpha.
        assertTrue(GameUtil.blurEnabled);
        int wall = 1320 - cEntity.s_camx;
        screen();
        assertEquals(SKY, screen.getPixel(wall - 4, 60));
        assertEquals(SOLID, screen.getPixel(wall + 4, 60));
        assertTrue(screen.getPixel(wall + 1, 60) != SOLID && screen.getPixel(wall + 1, 60) != SKY);
        frames(10);
        assertFalse(GameUtil.blurEnabled || GameUtil.screenDimmed);
        assertEquals(SOLID, screen().getPixel(1320 - cEntity.s_camx + 1, 60));
    }

    /** A track as the level files write it: N a byte, sN a little-endian short, iN an int. */
    private static byte[] track(String values) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (String v : values.trim().split("\\s+")) {
            int size = v.startsWith("s") ? 2 : v.startsWith("i") ? 4 : 1;
            int value = Integer.parseInt(size > 1 ? v.substring(1) : v);
            for (int b = 0; b < size; b++) {
                bytes.write(value >> 8 * b);
            }
        }
        return bytes.toByteArray();
    }

    @Test
    public void scriptCommandsActOnActorsCameraScreenAndLevel() {
        play(0);
        Actor guard = Actor.ActorLists_GetActorInAll(10);
        // Globals at step 0: letterbox, HUD off, the camera left to the script, fade out, scroll
        // limits 100 to 900, event 7; at step 10: fade in, HUD on. The guard: hidden (flag 16) and
        // facing left at step 0, shown at step 2, at x 600 by step 4. The camera: at x 300 by 4.
        GameUtil.scripts = new byte[][][] {{
                track("0 0 s0  s0 6 37 s1 37 s4 37 s15 37 s10 104 s100 s900 114 s7  s10 2 37 s11 37 s3  s4"),
                track("2 0 s10  s0 2 23 i16 25 s1 s5  s2 1 24 i16  s4 1 21 s600 s400  s4"),
                track("1 0 s0  s4 1 21 s300 s0  s4")}};
        GameUtil.scriptIds = new short[] {77};
        GameManager.current = new GameManager();
        GameManager.current.load(GameManager.indexOf(77));
        GameManager.current.restart();
        frames(1);
        assertTrue(guard.CheckFlag(16));
        assertTrue(guard.IsFaceToLeft());
        assertFalse(GameUtil.isHudVisible());
        assertEquals(100 << 8, GameUtil.limitLeft);
        assertEquals(900 << 8, GameUtil.limitRight);
        assertEquals(7, GameUtil.eventQueue[0]);
        frames(4);
        assertFalse(guard.CheckFlag(16));
        assertEquals(600, guard.m_x >> 8);
        assertEquals(300, cEntity.s_camx);
        frames(4);
        screen();
        assertEquals(BLACK, screen.getPixel(400, 240));
        frames(12);
        // Faded in again; the script is over, and with it the letterbox.
        assertTrue(GameUtil.isHudVisible());
        assertNull(GameManager.current);
        screen();
        assertNotEquals(BLACK, screen.getPixel(400, 240));
        assertNotEquals(BLACK, screen.getPixel(400, 20));
    }
}
