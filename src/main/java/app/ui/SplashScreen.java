/*
 * GameBase screen whose onTick override is empty. Its private helpers do nothing or return 0 or
 * null, and both constructors take no action.
 */
package app.ui;

public final class SplashScreen extends GameBase {

    private SplashScreen(byte byte0) {
    }

    @Override
    public final void onTick() {
    }

    private static int getRetryCount() {
        return 0;
    }

    private static FontCache createDialog() {
        return null;
    }

    private static void showCursor() {
    }

    private static void hideCursor() {
    }

    private static String getText() {
        return null;
    }

    public SplashScreen() {
    }
}
