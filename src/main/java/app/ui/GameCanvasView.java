package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.solsatra.android.wrapper.WindowUtils;

/**
 * Passes drawing, input, size and focus changes to the GameCanvas given at construction; no call
 * checks it for null.
 */
public final class GameCanvasView extends View {

    private GameCanvas mDelegate;

    private void resizeDelegate(int w, int h) {
		mDelegate.onSizeChanged(w, h);
	}

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resizeDelegate(w, h);
	}

	public GameCanvasView(final Context c, final GameCanvas delegate) {
		super(c);
		mDelegate = delegate;
	}

    /**
     * A null view does nothing here; the debug flag is only read.
     */
    private static void suspendView(GameView view) {
        if (view != null) {
            view.onSuspend();
        }
    }

    private static void resumeView(GameView view) {
        if (view != null) {
            view.onResumeGame();
        }
    }

    public static void onPause() {
    }

    public static void onResume() {
    }

    @Override
	protected final void onDraw(final Canvas canvas) {
		mDelegate.onDraw(canvas);
	}
	
	/**
	 * Forwards key events to the delegate canvas.
	 * 
	 * @param event
	 *            key event received by the view
	 * 
	 * @return boolean - result of the delegate's handling
	 */
	public final boolean onKeyEvent(final KeyEvent event) {
		return mDelegate.onKeyEvent(event);
	}

	/**
	 * Forwards touch events to the delegate canvas.
	 * 
	 * @param event
	 *            MotionEvent object contains pointers and action event.
	 * @return boolean - result of the delegate's handling
	 */
	@Override
	public final boolean onTouchEvent(final MotionEvent event) {
		return mDelegate.onTouchEvent(event);
	}
	
	@Override
	public final void onWindowFocusChanged(final boolean hasWindowFocus) {
		// The delegate gets the focus value as adjusted by WindowUtils, not the raw one.
		final boolean successFullyFocused = WindowUtils
				.adjustFocus(hasWindowFocus);
		mDelegate.onWindowFocusChanged(successFullyFocused);
	}

}
