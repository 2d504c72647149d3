/*
 * Maps Android touch events to pointerPressed, pointerDragged and pointerReleased calls on a
 * GameView in game coordinates, invoking the reflective handler with the pointer id before each
 * report. It draws the same pointer-0 debug marker as LegacyTouchHandler. Unlike that class, it
 * reads the action through getActionMasked and getActionIndex. It also skips any pointer whose id
 * is not below GameView.sPointerCount, so ids beyond the lazily allocated per-id arrays are
 * ignored, and it handles ACTION_CANCEL apart from ACTION_UP. The static lifecycle-named methods
 * at the end have empty bodies.
 */
package app.ui;

import android.view.MotionEvent;

import java.lang.reflect.Method;

public class PointerTouchHandler implements TouchOverlay {
    /**
     * Target of the pointer calls. Its mWindowFocused flag chooses between real release
     * coordinates and (-1, -1).
     */
    private GameView listener;
    /**
     * Called reflectively with a boxed pointer id before each pointer report.
     */
    private Method handlerMethod;
    /**
     * Last game-space x and y per pointer id, -1 until that pointer is first seen.
     */
    private float[] touchX;
    private float[] touchY;
    /**
     * Holds the state per pointer id: 0 down, 1 up, 2 moved. It drives the release loops and the
     * overlay colour.
     */
    private int[] touchState;


    public PointerTouchHandler() {
    }

    public PointerTouchHandler(GameView listener, Method handler) {
        this.listener = listener;
        this.handlerMethod = handler;
    }

    /**
     * Invokes the pointer handler method with the given pointer id.
     */
    private void notifyPointer(int i) {
        try {
            // Exceptions from the reflective call are dropped, so the pointer report still
            // follows.
            handlerMethod.invoke(listener, new Integer(i));
        } catch (Exception e) {}
    }

    @Override
    public final void draw(CanvasDrawer animEffect) {
        if(touchX != null) {
            // Pointer 0's state picks the marker colour: blue when down, red when up, green when
            // moved.
            switch(touchState[0]) {
                case 0:
                    animEffect.setColor(0x0000ff);
                    break;
                case 1:
                    animEffect.setColor(0xff0000);
                    break;
                case 2:
                    animEffect.setColor(0x00ff00);
                    break;
            }

            // The caller's clip is saved here and restored at the end of draw.
            int clipX = animEffect.getClipX();
            int clipY = animEffect.getClipY();
            int clipWidth = animEffect.getClipWidth();
            int clipHeight = animEffect.getClipHeight();
            // Draws a disc of diameter 20 centred on pointer 0 inside a 22x22 clip. A touch at
            // (50, 40) clips from (39, 29).
            animEffect.setClip((int) touchX[0] - 11, (int) touchY[0] - 11, 22, 22);
            animEffect.fillArc((int) touchX[0] - 10, (int) touchY[0] - 10, 20, 20, 0, 360);
            animEffect.setColor(0x000000);
            animEffect.fillRect((int) touchX[0] - 1, (int) touchY[0] - 1, 2, 2);

            // Readout panel at the top left, with fifteen black lines on the even rows, then white
            // x and y text.
            animEffect.setClip(0, 0, 101, 31);
            for(int i = 0; i < 30; i += 2)
                animEffect.drawLine(0, i, 100, i);
            animEffect.setColor(0xffffff);
            animEffect.drawText("TSX: " + touchX[0], 1, 1, 0);
            animEffect.drawText("TSY: " + touchY[0], 1, 15, 0);

            animEffect.setClip(clipX, clipY, clipWidth, clipHeight);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent touch) {
        // Every slot starts up at (-1, -1).
        if(touchX == null) {
            // lazily allocate per-pointer state
            touchX = new float[GameView.sPointerCount];
            touchY = new float[GameView.sPointerCount];
            touchState = new int[GameView.sPointerCount];
            for(int i = 0; i < GameView.sPointerCount; i++) {
                touchX[i] = -1;
                touchY[i] = -1;
                touchState[i] = 1;
            }
        }

        // The masked action and the action index come from the platform helpers instead of
        // shifting the raw action bits.
        int actionMask = touch.getActionMasked();
        int actionIndex = touch.getActionIndex();
        int pointerId = touch.getPointerId(actionIndex);
        int pointerCount = touch.getPointerCount();
        // Game coordinates are the raw position divided by the scale, minus the blit offset. A raw
        // y of 500 with scale 2.5 and offset 20 gives 180.
        float x = (touch.getX(actionIndex) / GameView.getScaleX() - GameView.getBlitX());
        float y = (touch.getY(actionIndex) / GameView.getScaleY() - GameView.getBlitY());

        switch (actionMask) {
            // mark touch start
            case MotionEvent.ACTION_DOWN: {
                // A pointer id at or above sPointerCount has no slot, so it is skipped, both here
                // and in each loop below.
                if(pointerId < GameView.sPointerCount) {
                    notifyPointer(pointerId);
                    listener.pointerPressed((int)x, (int)y);
                    touchX[pointerId] = x;
                    touchY[pointerId] = y;
                    touchState[pointerId] = 0;
                }

                // If other pointers are already down in the same event, each valid one is also
                // reported as pressed.
                if(pointerCount > 1) {
                    for(int i = 0; i < pointerCount; i++) {
                        if(i != actionIndex && touch.getPointerId(i) < GameView.sPointerCount) {
                            pointerId = touch.getPointerId(i);
                            x = (touch.getX(i) / GameView.getScaleX() - GameView.getBlitX());
                            y = (touch.getY(i) / GameView.getScaleY() - GameView.getBlitY());

                            notifyPointer(pointerId);
                            listener.pointerPressed((int)x, (int)y);
                            touchX[pointerId] = x;
                            touchY[pointerId] = y;
                            touchState[pointerId] = 0;
                        }
                    }
                }
                break;
            }

            // mark touch end
            case MotionEvent.ACTION_UP: {
                if(pointerId < GameView.sPointerCount) {
                    notifyPointer(pointerId);
                    // The release reuses the stored coordinates, or reports (-1, -1) while the
                    // window is unfocused.
                    if(listener.mWindowFocused) {
                        listener.pointerReleased((int)touchX[pointerId], (int)touchY[pointerId]);
                    } else {
                        listener.pointerReleased(-1, -1);
                    }
                    touchState[pointerId] = 1;
                }

                // Walks the id slots up to sPointerCount and releases any that are still not up,
                // apart from the primary id.
                if(pointerCount > 1)
                    for(int i = 0; i < GameView.sPointerCount; i++)
                        if(i != pointerId && touchState[i] != 1) {
                            notifyPointer(i);
                            if(listener.mWindowFocused) {
                                listener.pointerReleased((int)touchX[i], (int)touchY[i]);
                            } else {
                                listener.pointerReleased(-1, -1);
                            }
                            touchState[i] = 1;
                        }
                break;
            }

            // pointer moved
            case MotionEvent.ACTION_MOVE: {
                // getActionIndex is 0 for moves, so the first pointer is reported first and the
                // others follow as drags.
                if(pointerId < GameView.sPointerCount) {
                    notifyPointer(pointerId);
                    listener.pointerDragged((int)x, (int)y);
                    touchX[pointerId] = x;
                    touchY[pointerId] = y;
                    touchState[pointerId] = 2;
                }

                if(pointerCount > 1)
                    for(int i = 0; i < pointerCount; i++) {
                        // Only event indices other than the primary are updated, and only when
                        // their ids have slots.
                        if(i != actionIndex && touch.getPointerId(i) < GameView.sPointerCount) {
                            pointerId = touch.getPointerId(i);
                            x = (touch.getX(i) / GameView.getScaleX() - GameView.getBlitX());
                            y = (touch.getY(i) / GameView.getScaleY() - GameView.getBlitY());

                            notifyPointer(pointerId);
                            listener.pointerDragged((int)x, (int)y);
                            touchX[pointerId] = x;
                            touchY[pointerId] = y;
                            touchState[pointerId] = 2;
                        }
                    }
                break;
            }

            // new pointer
            case MotionEvent.ACTION_POINTER_DOWN: {
                if(pointerId < GameView.sPointerCount) {
                    notifyPointer(pointerId);
                    listener.pointerPressed((int)x, (int)y);
                    touchX[pointerId] = x;
                    touchY[pointerId] = y;
                    touchState[pointerId] = 0;
                }

                // Unlike ACTION_DOWN, this reports the remaining pointers as dragged, not pressed,
                // to their current positions.
                for(int i = 0; i < pointerCount; i++) {
                    if(i != actionIndex && touch.getPointerId(i) < GameView.sPointerCount) {
                        pointerId = touch.getPointerId(i);
                        x = (touch.getX(i) / GameView.getScaleX() - GameView.getBlitX());
                        y = (touch.getY(i) / GameView.getScaleY() - GameView.getBlitY());

                        notifyPointer(pointerId);
                        listener.pointerDragged((int)x, (int)y);
                        touchX[pointerId] = x;
                        touchY[pointerId] = y;
                        touchState[pointerId] = 2;
                    }
                }
                break;
            }

            // secondary pointer lifted, stay active
            case MotionEvent.ACTION_POINTER_UP: {
                // The lifted pointer is released at its stored coordinates when its id has a slot.
                if(pointerId < GameView.sPointerCount) {
                    notifyPointer(pointerId);
                    if(listener.mWindowFocused) {
                        listener.pointerReleased((int)touchX[pointerId], (int)touchY[pointerId]);
                    } else {
                        listener.pointerReleased(-1, -1);
                    }
                    touchState[pointerId] = 1;
                }

                // Each remaining pointer gets a drag to its current position and is set to state
                // 2.
                for(int i = 0; i < pointerCount; i++) {
                    if(i != actionIndex && touch.getPointerId(i) < GameView.sPointerCount) {
                        pointerId = touch.getPointerId(i);
                        x = (touch.getX(i) / GameView.getScaleX() - GameView.getBlitX());
                        y = (touch.getY(i) / GameView.getScaleY() - GameView.getBlitY());

                        notifyPointer(pointerId);
                        listener.pointerDragged((int)x, (int)y);
                        touchX[pointerId] = x;
                        touchY[pointerId] = y;
                        touchState[pointerId] = 2;
                    }
                }

                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                // A cancel always releases at (-1, -1), whatever the window focus, and the sweep
                // below clears every other active slot.
                if(pointerId < GameView.sPointerCount) {
                    notifyPointer(pointerId);
                    listener.pointerReleased(-1, -1);
                    touchState[pointerId] = 1;
                }

                // The sweep over the other slots runs only when the event carried more than one
                // pointer.
                if(pointerCount > 1) {
                    for(int i = 0; i < GameView.sPointerCount; i++) {
                        if(i != pointerId && touchState[i] != 1) {
                            notifyPointer(i);
                            listener.pointerReleased(-1, -1);
                            touchState[i] = 1;
                        }
                    }
                }

                // a cancel is reported as not handled
                return false;
            }
        }
        // event was handled here
        return true;
    }

    /**
     * These static methods have empty bodies and touch none of the instance state.
     */
    public static void resetState() {
    }

    public static void holdState() {
    }

    public static void releaseState() {
    }

    public static void pauseTouch() {
    }

    public static void resumeTouch() {
    }

    public static void flushTouch() {
    }

    public static void onDestroy() {
    }

    public static void onPause() {
    }

    public static void onRestart() {
    }

    public static void onResume() {
    }

    public static void onStart() {
    }

    public static void onStop() {
    }
}
