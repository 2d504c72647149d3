/*
 * Abstract base for a screen drawn by a GameCanvasView, which the constructor creates with the
 * ResourceLoader context and a back-reference to this canvas. Size queries, post and
 * postInvalidate all forward to that view, and the many empty hook methods are there for
 * subclasses to override. The items list holds MenuItem entries added and removed through addItem
 * and removeItem.
 */
package app.ui;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.solsatra.android.wrapper.ResourceLoader;

import java.util.ArrayList;

public abstract class GameCanvas {
    /**
     * Raw list. removeItem relies on MenuItem.equals, which matches group id, priority and the
     * identical label instance.
     */
    public ArrayList items = new ArrayList();
    public Listener listener;
    private GameCanvasView view;

    public GameCanvas() {
        view = new GameCanvasView(ResourceLoader.getContext(), this);
    }

    private void setView(GameCanvasView view) {
        this.view = view;
    }

    private static String getTitle() {
        return null;
    }

    private static boolean isShown() {
        return false;
    }

    private static StringHelper getRootItem() {
        return null;
    }

    /**
     * Android reports 0 for a view's width and height until the view has been laid out.
     */
    private int getViewWidth() {
        return view.getWidth();
    }

    private int getViewHeight() {
        return view.getHeight();
    }

    /**
     * Replaces the current view, so getView and the size getters refer to the new one afterwards.
     */
    private View createView() {
        view = new GameCanvasView(ResourceLoader.getContext(), this);
        return view;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void onSizeChanged(int i, int j) {

    }

    protected void onResize(int w, int h) {

    }

    public boolean onKeyEvent(KeyEvent keyevent) {
        return false;
    }

    public boolean onTouchEvent(MotionEvent motionevent) {
        return false;
    }

    public void addItem(MenuItem menuitem) {
        items.add(menuitem);
    }

    public final void post(Runnable runnable) {
        view.post(runnable);
    }

    public void removeItem(MenuItem menuitem) {
        items.remove(menuitem);
    }

    public void onShow() {

    }

    public void onHide() {

    }

    public void onWindowFocusChanged(boolean windowFocused) {

    }

    public int getHeight() {
        return view.getHeight();
    }

    public int getWidth() {
        return view.getWidth();
    }

    public void onStart() {

    }

    public void onPauseFrame() {

    }

    public void onResumeFrame() {

    }

    public void setPaused(boolean pause) {
    }

    public final void postInvalidate() {
        view.postInvalidate();
    }

    public final GameCanvasView getView() {
        return view;
    }

    protected void onDraw(Canvas canvas) {

    }
}
