/*
 * Abstract base for screens such as PauseScreen, SplashScreen and NumericField. Each public
 * lifecycle hook has an empty body and getStatus returns 0, so a subclass overrides only the hooks
 * it needs. The private static helpers do nothing or return 0 or null, and nothing here imposes an
 * order on the hooks.
 */
package app.ui;

public abstract class GameBase {

    private static int flagA = 1;
    private static int flagB = 2;
    private static int flagC = 3;
    /**
     * Single-bit values from bit 4 to bit 14, except FLAG_48, which equals FLAG_16 | FLAG_32.
     */
    private static int FLAG_256 = 256;
    private static int FLAG_512 = 512;
    private static int FLAG_16 = 16;
    private static int FLAG_32 = 32;
    private static int FLAG_48 = 48;
    private static int FLAG_1024 = 1024;
    private static int FLAG_2048 = 2048;
    private static int FLAG_4096 = 4096;
    private static int FLAG_8192 = 8192;
    private static int FLAG_16384 = 16384;
    private static int FLAG_NONE;
    private static int flagActive = 1;
    private static int flagHidden = 2;
    private static int FLAG_ZERO;

    public GameBase() {
    }

    public int getStatus() {
        return 0;
    }

    public void onEnter() {
    }

    public void onExit() {
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void onTick() {
    }

    public void onReset() {
    }

    private static void reset() {
    }

    private static void clearPending() {
    }

    private static int getFlagsB() {
        return 0;
    }

    private static int getFlagsA() {
        return 0;
    }

    private static String getLabel2() {
        return null;
    }

    private static int getMinimumWidth() {
        return 0;
    }

    private static int getMinimumHeight() {
        return 0;
    }
}
