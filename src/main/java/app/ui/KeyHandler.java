/*
 * Translates Android key events into GameView onKeyDown and onKeyUp calls. Menu is reported as the
 * right soft-key code and Back as the left one, and both are consumed by returning true. Other
 * keys reach the view only while input is enabled and return false, so the system also handles
 * them. A down event with a repeat count above zero calls finishKeyRepeat instead of a second
 * onKeyDown.
 */
package app.ui;

import android.view.KeyEvent;

public class KeyHandler implements KeyListener {

    private GameView mView;

    private KeyHandler(GameView view) {
		mView = view;
    }

    private static String getString() {
        return null;
    }

    private static void flushBuffers() {
    }

	@Override
	public final boolean onKeyEvent(final KeyEvent msg) {
		final int keyCode = msg.getKeyCode();
		boolean eat;
        if (keyCode == 82 /*KEYCODE_MENU*/) {
			eat = true;
			final int act = msg.getAction();
			if (act == KeyEvent.ACTION_DOWN) {
				// Starts framework tracking of this Menu press, so a long press can be reported
				// later.
				msg.startTracking();
				if (msg.getRepeatCount() == 0) {
					mView.onKeyDown(GameView.getRightKeyCode());
                } else {
					GameView.getRightKeyCode();
					GameView.finishKeyRepeat();
				}
			} else if (act == KeyEvent.ACTION_UP) {
				mView.onKeyUp(GameView.getRightKeyCode());
			}
        } else if (keyCode == 4 /*KEYCODE_BACK*/) {
			eat = true;
			final int act = msg.getAction();
			if (act == KeyEvent.ACTION_DOWN) {
				if (msg.getRepeatCount() == 0) {
					mView.onKeyDown(GameView.getLeftKeyCode());
                } else {
					GameView.getLeftKeyCode();
					GameView.finishKeyRepeat();
				}
			} else if (act == KeyEvent.ACTION_UP) {
				mView.onKeyUp(GameView.getLeftKeyCode());
			}
		} else {
			eat = false;
			if (GameView.isInputEnabled()) {
				final int act = msg.getAction();
				if (act == KeyEvent.ACTION_DOWN) {
					if (msg.getRepeatCount() == 0) {
						mView.onKeyDown(keyCode);
                    } else {
						GameView.finishKeyRepeat();
					}
				} else if (act == KeyEvent.ACTION_UP) {
					mView.onKeyUp(keyCode);
				}
			}
		}
		return eat;
	}

    KeyHandler(GameView view, byte byte0) {
        this(view);
    }

    public KeyHandler() {
    }
}
