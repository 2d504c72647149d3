/*
 * Renders the game into an offscreen bitmap and copies it, optionally scaled and filtered, onto
 * the view canvas. Key and touch events go to handlers created on first use and chosen by SDK
 * level. Screen size, scale, blit offset, back buffer and soft-key codes are static, so all
 * instances share them. Focus changes are queued in mFocusQueue and applied by a TouchEventLoop
 * thread, which suspends or resumes the game and sets sRenderState. setOverrideSize and
 * setBlitRect take effect at the next updateBackBuffer, which the constructor and onSizeChanged
 * run.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import app.audio2.GameActivity;
import app.net.TouchPad;
import com.solsatra.android.GAND.GloftASC3.KeyEventListener;
import com.solsatra.android.wrapper.WrapperConfig;
import com.solsatra.android.wrapper.ResourceLoader;

import java.lang.reflect.Method;
import java.util.ArrayList;

public abstract class GameView extends GameCanvas {

    private static final float MIN_SCALE_DELTA = 0.1F;
    /**
     * Set by setOverrideSize; while true, updateBackBuffer keeps the given size instead of reading
     * the display.
     */
    private static boolean sSizeOverridden = false;
    private static int LEFT = 21;
    private static int RIGHT = 22;
    private static int KEY_SLOT_A = 56;
    private static int KEY_SLOT_B = 57;
    private static int KEY_SLOT_C = 42;
    private static int KEY_SLOT_D = 35;
    private static int KEY_SLOT_E = 9;
    private static int KEY_SLOT_F = 10;
    private static int KEY_SLOT_G = 11;
    private static int KEY_SLOT_H = 12;
    private static int KEY_SLOT_I = 48;
    private static int KEY_SLOT_J = 49;
    private static int KEY_SLOT_K = 50;
    private static int KEY_SLOT_L = 51;
    private static int KEY_SLOT_M = 52;
    private static int KEY_SLOT_N = 53;
    private static int KEY_SLOT_O = 54;
    private static int KEY_SLOT_P = 55;
    private static int KEY_BACK_CODE = 4;
    private static int KEY_UP_CODE = 19;
    private static int KEY_DOWN_CODE = 20;
    private static int KEY_CENTER_CODE = 23;
    /**
     * Drawing phase. 0 draws nothing. At 1, the back-buffer path skips render once and moves to 2.
     * Any other non-zero value renders every frame. The direct path also renders at 1.
     */
    public static int sRenderState = 0;
    /**
     * Set by createTouchHandler from the subclass's Pointer_GetNumPointers, or 1 when that lookup
     * or call fails.
     */
    public static int sPointerCount = 1;
    /**
     * Last constructed view; each constructor call overwrites it.
     */
    public static GameView sInstance = null;
    private static BitmapHolder sBackBuffer;
    private static boolean sPaused;
    private static boolean sDirtyFlag = false;
    /**
     * -1 means unknown, and then getWidth and getHeight fall back to the View's own size.
     */
    private static int sScreenWidth = -1;
    private static int sScreenHeight = -1;
    /**
     * Applied to the blit in onDraw only after setScale has set sScaleEnabled.
     */
    private static float sScaleX = 1.0F;
    private static float sScaleY = 1.0F;
    private static boolean sScaleEnabled = false;
    private static int sBlitX = 0;
    private static int sBlitY = 0;
    private static int sBufferWidth = 0;
    private static int sBufferHeight = 0;
    /**
     * When true, as set by setBlitRect, the back buffer is sized sBufferWidth by sBufferHeight
     * instead of the screen size.
     */
    private static boolean sUseBuffer = false;
    private static boolean sSizeLocked;
    /**
     * Turned off by updateBackBuffer when no positive size is known and no buffer exists; onDraw
     * then renders straight onto the view canvas.
     */
    private static boolean sUseBackBuffer = true;
    /**
     * Null means the bitmap is drawn with the default paint, without filtering; see
     * setBitmapFilter.
     */
    private static Paint sBitmapPaint = null;
    private static long sLastFpsTime = 0L;
    private static int sFrameCount = 1;
    private static int sFps = 0;
    /**
     * Soft-key codes that KeyHandler reports for the Back (left) and Menu (right) keys.
     */
    private static int sLeftSoftKey = -7;
    private static int sRightSoftKey = -8;
    private static boolean sInputEnabled = true;
    public boolean mWindowFocused = false;
    /**
     * True while a TouchEventLoop thread is draining mFocusQueue; the loop clears it under the
     * queue lock when it finds the queue empty.
     */
    public boolean mLooperActive = false;
    /**
     * Pending window-focus states as Boolean, oldest first; setPaused appends and TouchEventLoop
     * removes, both synchronizing on this list.
     */
    public ArrayList mFocusQueue = new ArrayList();
    private TouchOverlay mTouchHandler;
    private KeyListener mKeyHandler;
    private boolean mRunning = false;
    private Method mPointerMethod = null;

    /**
     * Passing true blocks ordinary keys in KeyHandler, while Back and Menu are still delivered.
     */
    public static void disableInput(boolean flag) {
        sInputEnabled = !flag;
    }

    private void drawOverlay(Canvas canvas) {
    }

    public static void setOverrideSize(int screenWidth, int screenHeight) {
        sSizeOverridden = true;
        sScreenWidth = screenWidth;
        sScreenHeight = screenHeight;
    }

    /**
     * Neither soft-key reset reads keyCode; they restore the defaults -7 and -8.
     */
    public static void resetLeftSoftKey(int keyCode) {
        sLeftSoftKey = -7;
    }

    public static void resetRightSoftKey(int keyCode) {
        sRightSoftKey = -8;
    }

    private static String keyName(int keyCode) {
        return "ANDROID_KEY_" + keyCode;
    }

    private void onKeyDownSlot(final int keyCode) {
        onKeyDown(keyCode);
    }

    private void onKeyUpSlot(final int keyCode) {
        onKeyUp(keyCode);
    }

    /**
     * Offsets are divided by the current scale so that, once onDraw applies the scale, the bitmap
     * lands at the requested screen position: with scale 2,2, setBlitRect(100, 50, w, h) stores 50
     * and 25. A later setScale does not recompute them, so set the scale first.
     */
    public static void setBlitRect(int blitX, int blitY, int bufferWidth,
            int bufferHeight) {
        sBlitX = (int) (blitX / sScaleX);
        sBlitY = (int) (blitY / sScaleY);
        sBufferWidth = bufferWidth;
        sBufferHeight = bufferHeight;
        sUseBuffer = true;
    }

    private void forwardDraw(CanvasDrawer gc) {
        if (mTouchHandler != null) {
            mTouchHandler.draw(gc);
        }
    }

    /**
     * Once at least 1000 ms have passed since the last sample, sFps becomes the counted frames
     * plus the current one and the counter restarts; 29 counted frames give 30. It then paints a
     * black 180x32 strip with two red lines: free, total and FPS, then used (total minus free) and
     * max, all in KB.
     */
    private static void drawDebugInfo(CanvasDrawer gc) {
        if ((System.currentTimeMillis() - sLastFpsTime) >= 1000) {
            sFps = sFrameCount + 1;
            sFrameCount = 0;
            sLastFpsTime = System.currentTimeMillis();
        } else {
            sFrameCount++;
        }

        gc.setColor(0x000000);
        gc.fillRect(0, 0, 180, 32);
        gc.setColor(0xff0000);

        long da = Runtime.getRuntime().freeMemory() / 1024;
        long db = Runtime.getRuntime().totalMemory() / 1024;
        long dc = Runtime.getRuntime().maxMemory() / 1024;
        gc.drawText("FREE: " + da + ". TOLTAL: " + db + ". FPS : " + sFps, 2,
                2, 0);
        gc.drawText("MEM: " + (db - da) + ". MAX: " + dc, 2, 17, 0);

        String msgMax = " Maximum Memory: " + dc;
        String msgTotal = " Total Memory: " + db;
        String msgFree = " Free Memory: " + da;
        String msgUsed = " Use Memory: " + (db - da);
        String msgFps = " FPS: " + sFps;

    }

    public static int getRightKeyCode() {
        return sRightSoftKey;
    }

    public static int getLeftKeyCode() {
        return sLeftSoftKey;
    }

    public static boolean isInputEnabled() {
        return sInputEnabled;
    }

    private static boolean supportsPointers() {
        return false;
    }

    private static boolean allowsRepaint() {
        return true;
    }

    private static boolean supportsRotation() {
        return true;
    }

    private static boolean isLandscapeLocked() {
        return false;
    }

    private static int getLastKey() {
        return 0;
    }

    private static int getCurrentKey() {
        return 0;
    }

    public static void clearKeyState() {
    }

    public static void finishKeyRepeat() {
    }

    public static boolean isRepeating() {
        return false;
    }

    /**
     * Reads the screen size through the loader context, WindowManager and default Display unless
     * setOverrideSize was called; if any of these is null, the previous size is kept, possibly -1.
     */
    private static void updateBackBuffer() {

        WindowManager wm = null;
        Display display = null;
        String bufferState = "";
        Context ctx = ResourceLoader.getContext();
        if (ctx != null) {
            wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                display = wm.getDefaultDisplay();
                if (display != null) {
                    if (GameView.sSizeOverridden == false) {
                        sScreenWidth = display.getWidth();
                        sScreenHeight = display.getHeight();
                    }
                    bufferState += "orientation: " + display.getOrientation();
                } else {
                    bufferState = "Can't detect screen size. display is null!!! Using default: "
                            + sScreenWidth + "x" + sScreenHeight;
                }
            } else {
                bufferState = "Can't detect screen size. windowManager is null!!! Using default: "
                        + sScreenWidth + "x" + sScreenHeight;
            }
        } else {
            bufferState = "Can't detect screen size. context is null!!! Using default: "
                    + sScreenWidth + "x" + sScreenHeight;
        }

        // The buffer is rebuilt only when none exists or its size differs from the wanted size:
        // the size set by setBlitRect if one was set, otherwise the screen size.
        if (sUseBackBuffer
                && (sBackBuffer == null
                        || (sUseBuffer ? sBufferWidth : sScreenWidth) != sBackBuffer.getWidth()
                        || (sUseBuffer ? sBufferHeight : sScreenHeight) != sBackBuffer
                        .getHeight())) {
            // This guard tests the screen size even when the buffer will use the blit-rect size.
            // Example: screen 480x800, no blit rect, existing buffer 800x480: the sizes differ, so
            // the old bitmap is recycled and a 480x800 one is created.
            if ((sScreenWidth > 0) && (sScreenHeight > 0)) {
                bufferState = "Creating buffer " + sScreenWidth + ", "
                        + sScreenHeight;
                // The old bitmap is recycled and released before the new one is allocated, so both
                // are not held at once.
                if (sBackBuffer != null) {
                    sBackBuffer.bitmap.recycle();
                    sBackBuffer.bitmap = null;
                    sBackBuffer = null;
                }
                if (sUseBuffer) {
                    sBackBuffer = BitmapHolder.createBlank(sBufferWidth,
                            sBufferHeight);
                } else {
                    sBackBuffer = BitmapHolder.createBlank(sScreenWidth,
                            sScreenHeight);
                }
            } else if (sBackBuffer == null) {
                bufferState = "Can not Creating buffer " + sScreenWidth + ", "
                        + sScreenHeight + " ==> Not USE_BACKBUFFER";
                sUseBackBuffer = false;
            }
        }
    }

    /**
     * Picks a touch handler based on the pointer support found by reflection
     * and the SDK level.
     * 
     * @return the touch handler to use
     */
    private TouchOverlay createTouchHandler() {
        Method _setCurrentPointer = null;
        try {
            // getDeclaredMethod on the runtime class finds only methods that the concrete subclass
            // declares itself; any failure leaves the count at 1.
            Class c = getClass();
            Method _mth = c.getDeclaredMethod("Pointer_GetNumPointers");
            if (!_mth.isAccessible()) {
                _mth.setAccessible(true);
            }

            _setCurrentPointer = c.getDeclaredMethod(
                    "Pointer_SetCurrentPointer", new Class[] { int.class });
            if (!_setCurrentPointer.isAccessible()) {
                _setCurrentPointer.setAccessible(true);
            }
            sPointerCount = (Integer) _mth.invoke(this);
        } catch (Exception e) {
            sPointerCount = 1;
        }

        TouchOverlay handler;
        // A count other than exactly 1, including 0, also needs the pointer setter. Example: count
        // 2 gives TouchPad below SDK 5, LegacyTouchHandler on SDK 5 to 7, and PointerTouchHandler
        // from SDK 8.
        if (sPointerCount != 1 && _setCurrentPointer != null) {
            // Build.VERSION.SDK is a string, so it is parsed before comparing.
            int sdkVer = Integer.parseInt(Build.VERSION.SDK);
            if (sdkVer < 5) {
                handler = new TouchPad(this, (byte) 0);
            } else if (sdkVer < 8) {
                handler = new LegacyTouchHandler(this, _setCurrentPointer);
            } else {
                handler = new PointerTouchHandler(this, _setCurrentPointer);
            }
        } else {
            handler = new TouchPad(this, (byte) 0);
        }
        return handler;
    }

    private KeyListener createKeyHandler() {
        int sdk = Integer.parseInt(Build.VERSION.SDK);

        // SDK levels below 5 get KeyEventListener; later levels get KeyHandler.
        KeyListener handler = sdk < 5 ? new KeyEventListener(this, (byte) 0)
                : new KeyHandler(this, (byte) 0);
        return handler;
    }

    private void startFocusLoop() {
        // Runs a TouchEventLoop, which drains mFocusQueue.
        new Thread(new TouchEventLoop(this)).start();
    }

    private void requestRepaint() {
        postInvalidate();
    }

    public static void onAppStart() {
    }

    private static void onAppStop() {
    }

    protected void onSuspend() {
    }

    protected void onResumeGame() {
    }

    /**
     * Builds the back buffer at once so the screen size is known before the first layout whenever
     * the display can be read.
     */
    public GameView() {
        sInstance = this;
        updateBackBuffer();
    }

    /**
     * Get the current horizontal scale factor.
     * 
     * @return float horizontal scale factor
     */
    public static float getScaleX() {
        return sScaleX;
    }

    public static int getBlitX() {
        return sBlitX;
    }

    /**
     * Get the current vertical scale factor.
     * 
     * @return float vertical scale factor
     */
    public static float getScaleY() {
        return sScaleY;
    }

    public static int getBlitY() {
        return sBlitY;
    }

    /**
     * Optional. Set scale factor for canvas drawing.
     * 
     * @param scaleX Horizontal scale factor
     * @param scaleY Vertical scale factor
     */
    public static void setScale(float scaleX, float scaleY) {
        sScaleX = scaleX;
        sScaleY = scaleY;
        sScaleEnabled = true;
    }

    public static void setBitmapFilter(boolean filter) {
        if (filter) {
            if (sBitmapPaint == null) {
                sBitmapPaint = new Paint();
                sBitmapPaint.setFilterBitmap(true);
            }
        } else
            sBitmapPaint = null;
    }

    public void pointerReleased(final int x, final int y) {
    }

    protected abstract void render(CanvasDrawer gc);

    @Override
    public final void onSizeChanged(int width, int height) {
        // The buffer follows the display size, not the width and height passed here.
        updateBackBuffer();

        // Swap only when the reported size contradicts the fixed orientation
        boolean needSwap = false;
        if (WrapperConfig.orientation.compareTo("sensorLandscape") == 0
                && width < height) {
            needSwap = true;
        } else if (WrapperConfig.orientation.compareTo("portrait") == 0
                && width > height) {
            needSwap = true;
        }
        // Example: with orientation "sensorLandscape" and a 480x800 report, onResize receives
        // 800x480; orientation values other than these two pass through unchanged.
        if (needSwap) {
            final int temp = width;
            width = height;
            height = temp;
        }

        onResize(width, height);
    }
    public void pointerPressed(int x, int y) {

    }

    public void pointerDragged(int x, int y) {
    }
    @Override
    protected void onResize(int w, int h) {

    }

    public void onKeyDown(int keyCode) {

    }

    public void onKeyUp(int keyCode) {

    }

    /**
     * Returns the stored screen size once known, from the display or setOverrideSize, and the
     * View's own size only while it is -1; getWidth works the same way.
     */
    @Override
    public final int getHeight() {
        return sScreenHeight == -1 ? super.getHeight() : sScreenHeight;
    }

    @Override
    public final int getWidth() {
        return sScreenWidth == -1 ? super.getWidth() : sScreenWidth;
    }

    public final void invalidateView() {
        postInvalidate();
    }

    @Override
    protected final void onDraw(final Canvas canvas) {
        // Draws nothing while the activity is suspended or sRenderState is 0.
        if (!GameActivity.sSuspended && sRenderState != 0) {
            // Without a back buffer, a new CanvasDrawer wraps the view canvas each frame and
            // render draws into it directly.
            if (!sUseBackBuffer) {
                CanvasDrawer gc = new CanvasDrawer(canvas);
                render(gc);
            } else {

                CanvasDrawer gc = sBackBuffer.obtainCanvas();
                Canvas _canvas = gc.canvas;
                // At state 1 this frame shows the buffer's previous contents and only advances to
                // 2; render runs from the next frame on.
                if (sRenderState == 1) {
                    ++sRenderState;
                } else if (sRenderState != 0) {
                    render(gc);
                }

                // save and restore confine the scale to the blit, so later drawing on the view
                // canvas is unscaled.
                if (sScaleEnabled) {
                    canvas.save();
                    canvas.scale(sScaleX, sScaleY);
                }
                if (sBackBuffer != null && sBackBuffer.bitmap != null)
                    canvas.drawBitmap(sBackBuffer.bitmap, sBlitX, sBlitY,
                            sBitmapPaint);
                if (sScaleEnabled) {
                    canvas.restore();
                }
                // Resets the buffer's clip to its full size so the next frame's render starts
                // unclipped.
                gc.setClip(0, 0, sBackBuffer.getWidth(),
                        sBackBuffer.getHeight());
            }
            // Runs after every drawn frame on the UI thread, and this method does not clear it, so
            // it repeats each frame while it is set.
            if (DisplayManager.pendingAction != null) {
                DisplayManager.pendingAction.run();
            }
        }
    }

    @Override
    public final boolean onKeyEvent(final KeyEvent event) {
        // Handlers are created on the first event, not in the constructor.
        if (mKeyHandler == null) {
            mKeyHandler = createKeyHandler();
        }
        return mKeyHandler.onKeyEvent(event);
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent event) {
        if (mTouchHandler == null) {
            mTouchHandler = createTouchHandler();
        }
        return mTouchHandler.onTouchEvent(event);
    }

    @Override
    public final void onWindowFocusChanged(final boolean hasWindowFocus) {
        String focusInfo = "Canvas.onWindowFocusChanged: " + hasWindowFocus;
        // Passes the focus flag itself: true means focus was gained, which queues a resume.
        setPaused(hasWindowFocus);
    }

    @Override
    public final void onStart() {

    }

    /**
     * Despite the name, the argument is the window focus. Only a change from the last recorded
     * value is queued, and a loop thread starts only when none is active. Example: losing and
     * quickly regaining focus queues false then true, which one thread applies in that order.
     */
    @Override
    public final void setPaused(final boolean windowFocus) {
        if (mWindowFocused != windowFocus) {
            synchronized (mFocusQueue) {
                mFocusQueue.add(new Boolean(windowFocus));
            }
            if (mLooperActive == false) {
                mLooperActive = true;
                new Thread(new TouchEventLoop(this)).start();
            }
            mWindowFocused = windowFocus;
        }
    }
}
