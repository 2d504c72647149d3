/*
 * Touch handler contract: consume MotionEvents and draw through a CanvasDrawer.
 */
package app.ui;

import android.view.MotionEvent;

public interface TouchOverlay {
    public boolean onTouchEvent(MotionEvent motionEvent);
    public void draw(CanvasDrawer animEffect);
}
