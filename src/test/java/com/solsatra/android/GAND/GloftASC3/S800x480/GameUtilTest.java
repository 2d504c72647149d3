/*
 * Drives the game activity under Robolectric: launching through Start, counting the game thread's
 * frames by GameUtil.frameCounter, pausing on focus loss and on stop, going on with the same game
 * or a new activity, turning keys and touches into key masks, drawing the touch buttons, and
 * hiding the system bars. The game's frames run on a thread named "game", so the helpers poll in 1
 * ms steps while idling the main looper instead of calling frames directly. Each test that
 * launches keeps the controller in the game field, so the teardown can end the activity and wait
 * for that thread.
 */
package com.solsatra.android.GAND.GloftASC3.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import app.ui.CanvasDrawer;
import app.ui.DisplayManager;
import app.ui.GameView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowViewConfiguration;

/**
 * Native graphics make render() fill real pixels, and the qualifiers give the 800 x 480 landscape
 * screen that the test bitmaps match.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GameUtilTest {
    /**
     * Stays null in the test that builds its own activity without Start, and the teardown skips it
     * then.
     */
    private ActivityController<GloftASC3> game;

    @After
    public void endGame() throws Exception {
        if (game != null) {
            game.pause().stop().destroy();
            // This wait has no time limit, and it keeps a frame of the ended game from running on
            // into the next test's static state.
            while (gameThreadRuns()) {
                Thread.sleep(5);
            }
        }
    }

    /**
     * The thread's name is the only thing that marks the game loop here.
     */
    private static boolean gameThreadRuns() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("game")) {
                return true;
            }
        }
        return false;
    }

    /** Launches Start and follows into the game activity it starts, whose window gets the focus. */
    private ActivityController<GloftASC3> launch() {
        game = NewStart.launch(() -> { });
        return game;
    }

    /** Waits (running the main looper) until the game's thread has run count more frames. */
    private static boolean frames(int count) throws Exception {
        // The end is fixed before waiting: with the counter at 40 and a count of 3, this returns
        // once it reaches 43.
        int end = GameUtil.frameCounter + count;
        // Gives up after about 2000 polls of at least 1 ms each and returns false, so the caller's
        // assert reports the failure.
        for (int ms = 0; GameUtil.frameCounter < end && ms < 2000; ms++) {
            Thread.sleep(1);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return GameUtil.frameCounter >= end;
    }

    /** Whether the game's frames stand still for a while. */
    private static boolean halted() throws Exception {
        int at = GameUtil.frameCounter;
        // Five frame periods with no new frame count as standing still.
        Thread.sleep(5 * GameUtil.FRAME_MS);
        return GameUtil.frameCounter == at;
    }

    /**
     * Polls like frames() but for any condition, for up to 10000 steps.
     */
    private static boolean until(java.util.function.BooleanSupplier condition) throws Exception {
        for (int ms = 0; !condition.getAsBoolean() && ms < 10000; ms++) {
            Thread.sleep(1);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.getAsBoolean();
    }

    @Test
    public void startShowsTheGameAndRunsItsFrames() throws Exception {
        GloftASC3 activity = launch().get();

        assertTrue(GloftASC3.game.getView().isAttachedToWindow());
        assertSame(GloftASC3.game, activity.activeCanvas);
        assertTrue(frames(3));
        // What the screen shows, the first level, LevelsTest looks at.
    }

    @Test
    public void stopAndFocusLossPauseTheGameAndItGoesOnWithTheSameGame() throws Exception {
        launch();
        GameUtil built = GloftASC3.game;
        assertTrue(frames(2));

        game.windowFocusChanged(false);
        // The pause lands asynchronously, so the test waits for pauseState rather than checking it
        // at once.
        assertTrue(until(() -> GameUtil.pauseState == 1));
        assertTrue(halted());
        game.windowFocusChanged(true);
        assertTrue(frames(2));

        game.pause().stop();
        // Stopping ends the game thread outright, and the restart below must start frames again
        // while keeping the same GameUtil in GloftASC3.game.
        assertTrue(until(() -> !gameThreadRuns()));
        assertTrue(halted());
        game.restart().start().resume();
        assertTrue(frames(2));
        assertSame(built, GloftASC3.game);
    }

    @Test
    public void aGameActivityStartedAfterTheLastOneEndedShowsTheGameInItsOwnWindow() throws Exception {
        launch();
        assertTrue(frames(2));
        game.pause().stop().destroy();
        assertTrue(until(() -> !gameThreadRuns()));

        game = NewStart.startAgain(() -> { });
        // The view's context being the new activity shows that the one game view was moved into
        // the new window.
        assertSame(game.get(), GloftASC3.game.getView().getContext());
        assertTrue(GloftASC3.game.getView().isAttachedToWindow());
        assertTrue(frames(2));
    }

    @Test
    public void aKeyAndATouchReachTheActorsAsTheKeyMask() throws Exception {
        GloftASC3 activity = launch().get();
        // The level's music script, which drops the keys held, loads as play begins.
        assertTrue(until(() -> GameUtil.gameState == GameUtil.STATE_PLAY) && frames(2));

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(until(() -> GameUtil.isKeyHeld(8256)));
        // Called by hand, not by a frame, so the check sees the mask as it stands now; it sets
        // Actor's per-key hold flags from GameUtil's held mask.
        Actor.PrepareKeys();
        assertTrue(Actor._keyRightHold);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(until(() -> !GameUtil.isKeyHeld(8256)));

        // The attack button, bottom right.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 700, 400, 0));
        assertTrue(until(() -> GameUtil.isKeyHeld(16416)));
        Actor.PrepareKeys();
        assertTrue(Actor._keyAttackHold);
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 700, 400, 0));
        assertTrue(until(() -> !GameUtil.isKeyHeld(16416)));
        // A touch that the system cancels lets go of the button as well.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 700, 400, 0));
        assertTrue(until(() -> GameUtil.isKeyHeld(16416)));
        // A cancel must clear the hold just as an up does.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 700, 400, 0));
        assertTrue(until(() -> !GameUtil.isKeyHeld(16416)));
    }

    /** Whether the rect (x, y, width, height) of the game's screen, drawn now, has a white pixel. */
    private static boolean white(int x, int y, int w, int h) {
        // Each call renders the current state into a fresh bitmap from the test thread.
        Bitmap screen = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
        GloftASC3.game.render(new CanvasDrawer(new Canvas(screen)));
        for (int i = x; i < x + w; i++) {
            for (int j = y; j < y + h; j++) {
                if (screen.getPixel(i, j) == 0xFFFFFFFF) {
                    return true;
                }
            }
        }
        return false;
    }

    private static int pixel(int x, int y) {
        Bitmap screen = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
        GloftASC3.game.render(new CanvasDrawer(new Canvas(screen)));
        return screen.getPixel(x, y);
    }

    @Test
    public void theTouchButtonsShowWithTheirWordsAndPressedWhileTouchedAndSkipEndsACutscene() throws Exception {
        GloftASC3 activity = launch().get();
        assertTrue(until(() -> GameUtil.gameState == GameUtil.STATE_PLAY) && frames(2));

        // The attack button at the bottom right (615, 295, 175 x 175): a light outline and its
        // word; amber while touched.
        assertTrue(Color.red(pixel(700, 295)) > 0xC0 && Color.blue(pixel(700, 295)) > 0xC0);
        assertTrue(white(650, 370, 100, 25));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 700, 400, 0));
        // While the touch is held, the outline's top edge turns to this amber.
        assertEquals(0xFFF39C12, pixel(700, 295));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 700, 400, 0));
        assertTrue(Color.blue(pixel(700, 295)) > 0xC0);

        // In the first cutscene the left soft key's label shows at the bottom left, and the skip
        // button (top left) ends it.
        assertFalse(white(8, 445, 60, 27));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(until(() -> DialogueBubble.current != null));
        assertTrue(white(8, 445, 60, 27));
        // (50, 40) falls on the skip button at the top left.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 40, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 40, 0));
        assertTrue(until(() -> GameManager.current == null));
        assertFalse(white(8, 445, 60, 27));
    }

    @Test
    public void theWindowHidesTheSystemBarsOnResumeAndFocusAndShowsThemOnPause() throws Exception {
        ShadowViewConfiguration.setHasPermanentMenuKey(false);
        View window = launch().get().getWindow().getDecorView();
        int immersive = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

        assertEquals(immersive, window.getSystemUiVisibility());
        game.pause();
        // Pausing clears every flag, so the bars show again.
        assertEquals(0, window.getSystemUiVisibility());
        game.resume();
        assertEquals(immersive, window.getSystemUiVisibility());
        game.windowFocusChanged(false);
        assertEquals(0, window.getSystemUiVisibility());
        game.windowFocusChanged(true);
        assertEquals(immersive, window.getSystemUiVisibility());
    }

    @Test
    public void keysMakeTheMasksFrameByFrame() {
        // No Start and no game thread: each readKeys() call stands for one frame's read of the
        // keys.
        GloftASC3 activity = Robolectric.buildActivity(GloftASC3.class).create().get();
        GameUtil view = new GameUtil(activity, DisplayManager.attach(activity));
        // The masks are static, so state from earlier tests is cleared first.
        GameUtil.resetKeys();

        view.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT);
        // The first read after the down reports the key as both pressed and held.
        GameUtil.readKeys();
        assertTrue(GameUtil.isKeyPressed(8256) && GameUtil.isKeyHeld(8256));
        GameUtil.readKeys();
        // The second read keeps it held but no longer newly pressed.
        assertFalse(GameUtil.isKeyPressed(8256));
        assertTrue(GameUtil.isKeyHeld(8256));
        view.onKeyUp(KeyEvent.KEYCODE_DPAD_RIGHT);
        GameUtil.readKeys();
        assertTrue(GameUtil.isKeyReleased(8256));
        assertFalse(GameUtil.isKeyHeld(8256));

        // A second press within DOUBLE_TAP_FRAMES frames is a double tap; a later one is not.
        GameUtil.frameCounter += GameUtil.DOUBLE_TAP_FRAMES;
        view.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT);
        view.onKeyUp(KeyEvent.KEYCODE_DPAD_RIGHT);
        GameUtil.readKeys();
        assertTrue(GameUtil.isKeyDoubleTap(8256) && GameUtil.isKeyHeld(8256) && GameUtil.isKeyReleased(8256));
        // One frame beyond the window is an ordinary press.
        GameUtil.frameCounter += GameUtil.DOUBLE_TAP_FRAMES + 1;
        view.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT);
        GameUtil.readKeys();
        assertFalse(GameUtil.isKeyDoubleTap(8256));

        // BACK comes as the left soft key: skip; a digit is its own bit (5 fires too).
        view.onKeyDown(GameView.getLeftKeyCode());
        view.onKeyDown(KeyEvent.KEYCODE_5);
        GameUtil.readKeys();
        // BACK arrives as the left soft key's bit 16777216; the 5 key sets bit 32 as well, but not
        // 16384.
        assertTrue(GameUtil.isKeyPressed(16777216) && GameUtil.isKeyPressed(32));
        assertFalse(GameUtil.isKeyPressed(16384));

        // A released key is not seen again until pressed anew; locked input shows no keys.
        GameUtil.releaseKey(-1);
        GameUtil.readKeys();
        assertEquals(0, GameUtil.keyHeldMask);
        GameUtil.lockInput();
        // A key that goes down while input is locked never shows, not even after the unlock.
        view.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER);
        GameUtil.readKeys();
        GameUtil.unlockInput();
        assertEquals(0, GameUtil.keyHeldMask);
    }
}
