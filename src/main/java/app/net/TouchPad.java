/*
 * Debug overlay that turns Android motion events into pointer calls on a GameView and marks where
 * the last touch landed. onTouchEvent maps screen pixels to game coordinates, stores the point and
 * action, and forwards press, drag and release to the scene. draw later reads those same three
 * fields to color a marker by action and print the coordinates, so the fields are the only state
 * the two methods share.
 */
package app.net;

import app.ui.CanvasDrawer;
import app.ui.GameView;
import app.ui.TouchOverlay;

import android.view.MotionEvent;

public class TouchPad implements TouchOverlay {
    
    public GameView scene;
    public float touchX, touchY;
    public int action;
    
    public TouchPad() {
    }
    
    public TouchPad(GameView scene) {
        this.scene = scene;
        // -1 marks that no touch has happened yet, which places the first marker at the top-left
        // corner, mostly off screen.
        touchX = touchY = -1;
        action = -1;
    }
    
    public TouchPad(GameView scene, byte flag) {
        this(scene);
    }
    
    private static boolean isActive() {
        return false;
    }

    private static void reset() {}
    private static String[] getKeys() {return null;}
    private static String getLabel() {return null;}
    private static String getTitle() {return null;}
    private static long getTimestamp() {return 0;}
    
    @Override
    public void draw(CanvasDrawer canvas) {
        // Blue for press, red for release, green for drag; any other action keeps the canvas's
        // current color.
        switch(action) {
            case MotionEvent.ACTION_DOWN:
                canvas.setColor(0xff);
                break;
            case MotionEvent.ACTION_UP:
                canvas.setColor(0xff0000);
                break;
            case MotionEvent.ACTION_MOVE:
                canvas.setColor(0xff00);
                break;
            default:
                break;
        }
        
        int clipX = canvas.getClipX();
        int clipY = canvas.getClipY();
        int clipWidth = canvas.getClipWidth();
        int clipHeight = canvas.getClipHeight();
        
        // The clip is one pixel wider than the 20-pixel circle on each side, so the marker cannot
        // paint outside its 22-by-22 box.
        canvas.setClip((int)touchX - 11, (int)touchY - 11, 22, 22);
        canvas.fillArc((int)touchX - 10, (int)touchY - 10, 20, 20, 0, 360);
        
        canvas.setColor(0);
        canvas.fillRect((int)touchX - 1, (int)touchY - 1, 2, 2);
        
        // The color is still black from the center dot, so the 15 lines on rows 0, 2, ..., 28 are
        // black and the white text reads over them.
        canvas.setClip(0, 0, 101, 31);
        // striped background behind the coordinate readout
        for (int i = 0; i < 30; i += 2) {
            canvas.drawLine(0, i, 100, i);
        }
        canvas.setColor(0xffffff);
        canvas.drawText( "TSX: "+touchX, 1, 1, 0);
        canvas.drawText( "TSY: "+touchY, 1, 15, 0);
        
        // Restoring the saved clip keeps the overlay from limiting whatever is drawn after it.
        canvas.setClip(clipX, clipY, clipWidth, clipHeight);

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float x,y;
        // Screen pixels are divided by the view scale and then shifted by the blit offset; for
        // example, a touch at 300 with scale 1.5 and offset 20 gives 300/1.5-20 = 180.
        x = (ev.getX()/GameView.getScaleX())-GameView.getBlitX();
        y = (ev.getY()/GameView.getScaleY())-GameView.getBlitY();
        
        action = ev.getAction();
    
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                scene.pointerPressed((int) x, (int) y);
                
                touchX = x;
                touchY = y;
                break;
                
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The release uses the point stored on the last press or drag, not this event's
                // position; without window focus, -1, -1 is sent instead.
                if (scene.mWindowFocused) {
                    scene.pointerReleased((int) touchX, (int) touchY);
                } else {
                    scene.pointerReleased(-1, -1);
                }
                break;
                
            case MotionEvent.ACTION_MOVE:
                touchX = x;
                touchY = y;
                scene.pointerDragged((int) x, (int) y);
                break;
                
            default:
                break;
        }
        // Every event is reported as handled, including actions the switch ignores.
        return true;
    }

}
