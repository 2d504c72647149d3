/*
 * Turns Android touch events into pointerPressed, pointerDragged and pointerReleased calls on a
 * GameView, in game coordinates, and draws a debug marker for pointer 0. Before every report it
 * invokes the reflective handler method with the pointer id, so the listener can tell which
 * pointer the next call belongs to. The per-pointer position and state arrays are indexed by
 * pointer id and allocated on the first event, so draw shows nothing before then. The pointer
 * index is decoded from the raw action bits.
 */
package app.ui;

import android.view.MotionEvent;

import app.render.sprite.SpriteBase;

import java.lang.reflect.Method;

public class LegacyTouchHandler implements TouchOverlay {
    /**
     * Receives the pointer calls. Its mWindowFocused flag decides whether releases carry real
     * coordinates.
     */
    private GameView listener;
    // invoked with the pointer id before each pointer is reported
    private Method handlerMethod;
    // last known touch coordinates per pointer id
    private float[] touchX;
    private float[] touchY;
    // touch state per pointer id: 0 = down, 1 = up, 2 = moved
    private int[] touchState;


    public LegacyTouchHandler() {
    }

    public LegacyTouchHandler(GameView listener, Method handler) {
        this.listener = listener;
        this.handlerMethod = handler;
    }

    /**
     * Invokes the pointer handler method with the given pointer id.
     */
    private void notifyPointer(int i) {
        try {
            // Any exception from the reflective call is swallowed, so a failing handler never
            // stops the pointer report that follows.
            handlerMethod.invoke(listener, new Integer(i));
        } catch (Exception e) { }
    }

    private static int getSize() {
        return 0;
    }

    private static void onPointerReset() {
    }

    private static void onPointerHold() {
    }

    private static SpriteBase getDefaultTarget() {
        return null;
    }

    private static void onFrameBegin() {
    }

    private static void onFrameEnd() {
    }

    private static void onIdle() {
    }

    @Override
    public final void draw(CanvasDrawer animEffect) {
        // The colour follows pointer 0's state: blue when down, red when up, green when moved. Any
        // other value keeps the current colour.
        if(touchX != null) {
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

            // The caller's clip is saved here and restored at the end, so the overlay leaves the
            // drawer's clip unchanged.
            int clipX = animEffect.getClipX();
            int clipY = animEffect.getClipY();
            int clipWidth = animEffect.getClipWidth();
            int clipHeight = animEffect.getClipHeight();
            // A 22x22 clip frames a 20-pixel disc centred on pointer 0. For a touch at (50, 40),
            // the clip starts at (39, 29), the disc's box starts at (40, 30), and a 2x2 black dot
            // sits at (49, 39).
            animEffect.setClip((int) touchX[0] - 11, (int) touchY[0] - 11, 22, 22);
            animEffect.fillArc((int) touchX[0] - 10, (int) touchY[0] - 10, 20, 20, 0, 360);
            animEffect.setColor(0x000000);
            animEffect.fillRect((int) touchX[0] - 1, (int) touchY[0] - 1, 2, 2);

            // This is a 101x31 panel at the top left. It draws black lines on the even rows from 0
            // to 28, fifteen in all, then white readouts of pointer 0's x and y on rows 1 and 15.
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
        // Slots start at (-1, -1) in state 1, so every pointer counts as up before its first down.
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

        int action = touch.getAction();
        // Bits 8 to 15 of the action hold the pointer index. For example, 0x0105 gives index 1
        // and, once masked, ACTION_POINTER_DOWN.
        int actionIndex = (action >> 8) & 0xff;
        // Pointer ids index the state arrays directly here, so each id must be below
        // GameView.sPointerCount.
        int pointerId = touch.getPointerId(actionIndex);
        int pointerCount = touch.getPointerCount();
        // To convert screen to game coordinates, divide by the scale, then subtract the blit
        // offset. A raw x of 300 with scale 2 and offset 10 gives 140.
        float x = (touch.getX(actionIndex) / GameView.getScaleX() - GameView.getBlitX());
        float y = (touch.getY(actionIndex) / GameView.getScaleY() - GameView.getBlitY());

        switch (action & MotionEvent.ACTION_MASK) {
            // mark touch start
            case MotionEvent.ACTION_DOWN: {
                notifyPointer(pointerId);
                listener.pointerPressed((int)x, (int)y);
                touchX[pointerId] = x;
                touchY[pointerId] = y;
                touchState[pointerId] = 0;

                // When the event already carries other pointers, each of them is also reported as
                // pressed, after the primary one.
                if(pointerCount > 1) {
                    for(int i = 0; i < pointerCount; i++) {
                        if(i != actionIndex) {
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
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // The release uses the last stored coordinates, not the event's, and reports (-1,
                // -1) while the window lacks focus.
                notifyPointer(pointerId);
                if(listener.mWindowFocused) {
                    listener.pointerReleased((int)touchX[pointerId], (int)touchY[pointerId]);
                } else {
                    listener.pointerReleased(-1, -1);
                }
                touchState[pointerId] = 1;

                // This loop walks pointer-id slots, not event indices. It releases every slot
                // still not up except the one just handled.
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
                // Moves carry index bits of 0, so the pointer at index 0 is reported first and
                // every other pointer follows as a drag.
                notifyPointer(pointerId);
                listener.pointerDragged((int)x, (int)y);
                touchX[pointerId] = x;
                touchY[pointerId] = y;
                touchState[pointerId] = 2;

                if(pointerCount > 1)
                    for(int i = 0; i < pointerCount; i++) {
                        if(i != actionIndex) {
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
                notifyPointer(pointerId);
                listener.pointerPressed((int)x, (int)y);
                touchX[pointerId] = x;
                touchY[pointerId] = y;
                touchState[pointerId] = 0;
                // The new pointer was reported as pressed above. Every other pointer is reported
                // as dragged to its current position.
                for(int i = 0; i < pointerCount; i++) {
                    if(i != actionIndex) {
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
                notifyPointer(pointerId);
                if(listener.mWindowFocused) {
                    listener.pointerReleased((int)touchX[pointerId], (int)touchY[pointerId]);
                } else {
                    listener.pointerReleased(-1, -1);
                }
                // The lifted pointer is marked up. Then each remaining pointer is reported as
                // dragged and set to state 2.
                touchState[pointerId] = 1;
                for(int i = 0; i < pointerCount; i++) {
                    if(i != actionIndex) {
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
        }
        // event was handled here
        return true;
    }
}
