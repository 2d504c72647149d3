package app.ui;

import android.content.Context;
import android.os.Vibrator;

import app.audio2.GameActivity;

import com.solsatra.android.wrapper.ResourceLoader;

public final class DisplayManager {
    public static boolean paused = false;
    // static singleton instance
    private static DisplayManager instance = null;
    // activity the canvas is shown in
    GameActivity activity;
    // canvas currently shown
    static GameCanvas currentCanvas = null;
    public static Runnable pendingAction = null;
    // the layout is built only on the first canvas attach
    public static boolean firstLayout = true;
    static private Vibrator vibrator;

    public static void setPendingAction(Runnable action) {
        pendingAction = action;
    }

    /**
     * Keeps a single instance and rebinds it to the latest activity on every call.
     */
    public static DisplayManager attach(GameActivity activity) {
        if (instance == null)
            instance = new DisplayManager();
        instance.activity = activity;
        return instance;
    }

    /**
     * The Vibrator is looked up once and cached. The call always returns true.
     */
    public static boolean vibrate(int duration) {
        if (vibrator == null)
            vibrator = (Vibrator) ResourceLoader.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(duration);
        return true;
    }

    public static GameCanvas getCurrentCanvas() {
        return currentCanvas;
    }

    private static boolean isSupported() {
        return false;
    }

    /**
     * Display current Canvas instance.
     */
    public final void setCanvas(GameCanvas canvas) {
        // keep track of current canvas
        GameCanvas pending = currentCanvas;

        // A null canvas keeps the current one and schedules no layout.
        if (canvas != null) {
            currentCanvas = canvas;
            // attach if new canvas is valid
            activity.runOnUiThread(new CanvasLayoutTask(this));
        }

        // close the options menu if a canvas was shown before
        if (pending != null)
            ((GameActivity) ResourceLoader.getContext()).closeOptionsMenu();
    }
}
