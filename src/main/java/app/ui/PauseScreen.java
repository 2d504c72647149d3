/*
 * GameBase screen that overrides its enter, show and reset hooks with empty bodies.
 */
package app.ui;

public final class PauseScreen extends GameBase {

    @Override
    public final void onEnter() {
    }

    @Override
    public final void onShow() {
    }

    @Override
    public final void onReset() {
    }

    private static void initPauseButton() {
    }
}
