/*
 * Drives the promo menu with no game behind it: a small view's render is the frame, and in each
 * frame the pending action goes to IgpPromoMenu.handleKey and, while the menu stays open, the menu
 * is painted. Keys sent to the activity become action codes 23 to 26 that the next frame uses, and
 * touches reach the menu as a down call and an up call. Which entry is shown is told from the
 * pixels, by counting each entry picture's colour on the screen.
 */
package com.solsatra.android.GAND.GloftASC3.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;

import app.audio2.GameActivity;
import app.ui.CanvasDrawer;
import app.ui.GameView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IgpPromoMenuTest {
    /** The pictures of the entries in dataIGP (tools/MakeDataIgp.java). */
    private static final int GAME1 = 0x2ECC71, GAME2 = 0x3498DB, GAME3 = 0x9B59B6;

    /** A game's view showing the screen, as in the README. */
    static class PromoView extends GameView {
        /**
         * The action code from the last key, used by the next render and then cleared to 0, so a
         * key acts in one frame only.
         */
        int action;
        /**
         * Set from handleKey's result; once true, every later render draws nothing.
         */
        boolean left;

        @Override
        protected void render(CanvasDrawer g) {
            if (left) {
                return; // the game's own frame
            }
            // The key goes to the menu before painting, so the frame drawn next already shows its
            // effect.
            left = IgpPromoMenu.handleKey(action);
            action = 0;
            if (!left) {
                IgpPromoMenu.paint(g);
            }
        }

        @Override
        public void onKeyDown(int keyCode) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT: action = 23; break;
                case KeyEvent.KEYCODE_DPAD_RIGHT: action = 24; break;
                case KeyEvent.KEYCODE_DPAD_CENTER: action = 25; break;
                // Any other key leaves the pending action as it was.
                default: if (keyCode == GameView.getLeftKeyCode()) action = 26; // BACK comes as the left soft key
            }
        }

        @Override
        public void pointerPressed(int x, int y) { // touch down
            IgpPromoMenu.resetPointer(x, y);
        }

        @Override
        public void pointerReleased(int x, int y) { // touch up
            // The menu gets the place of the touch only when the finger is lifted; the tap helper
            // sends down, then up.
            IgpPromoMenu.onPointerPressed(x, y);
        }
    }

    private final Bitmap screen = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);

    private void frames(PromoView view, int count) {
        for (int i = 0; i < count; i++) {
            view.render(new CanvasDrawer(new Canvas(screen)));
        }
    }

    /** After a frame, the screen holds the whole picture of this entry and none of the others. */
    private boolean shows(PromoView view, int picture) {
        // A frame is drawn first, so a key or tap sent before this call is already on screen.
        frames(view, 1);
        int[] pixels = new int[800 * 480];
        screen.getPixels(pixels, 0, 800, 0, 0, 800, 480);
        for (int p : new int[] {GAME1, GAME2, GAME3}) {
            int count = 0;
            for (int pixel : pixels) {
                count += (pixel & 0xFFFFFF) == p ? 1 : 0;
            }
            // The chosen picture must cover exactly 180 × 100 = 18000 pixels; any other picture
            // fails the check only if its colour also counts exactly 18000.
            if ((count == 180 * 100) != (p == picture)) {
                return false;
            }
        }
        return true;
    }

    private static void key(GameActivity game, int keyCode) {
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    private static void tap(PromoView view, int x, int y) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void showsItsEntriesMovesOnKeysAndTouchesOpensTheLinkAndLeavesOnBack() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).create().resume().get();
        PromoView view = new PromoView();
        game.activeCanvas = view;
        // Without focus, the up event would not carry the touch's place to pointerReleased.
        view.mWindowFocused = true; // a focused window: a touch up then reports its place
        IgpPromoMenu.setup(game, view, 800, 480);
        assertTrue(IgpPromoMenu.isAvailable());
        IgpPromoMenu.open("", 0);
        // Thirteen frames give the menu time to load all its parts before the first check.
        frames(view, 13); // it loads a part a frame

        assertTrue(shows(view, GAME1));
        key(game, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(shows(view, GAME2));
        // Near the right edge at half the height, on the right arrow.
        tap(view, 780, 240); // the right arrow
        assertTrue(shows(view, GAME3));

        key(game, KeyEvent.KEYCODE_DPAD_CENTER);
        // The selection is handled in the next frame, which then starts the activity for the link.
        frames(view, 2);
        Intent link = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/games/game3", link.getDataString());

        key(game, KeyEvent.KEYCODE_DPAD_RIGHT); // from the last entry past the unused pages to the first
        assertTrue(shows(view, GAME1));

        assertFalse(view.left);
        key(game, KeyEvent.KEYCODE_BACK);
        // BACK becomes action 26, and it takes a frame for handleKey to report the menu as left.
        frames(view, 3);
        assertTrue(view.left);
    }
}
