/*
 * Drives the game from the app lifecycle: startApp registers this object as the shared instance
 * and, on first start only, builds and initializes one GameCore on its display, then prepares and
 * starts it. Pause is forwarded to GameCore.
 */
package com.solsatra.android.GAND.GloftASC3.S854x480;

import java.io.InputStream;

public class GloftASC3 extends midp.core.app.AppBase
{
    public static GameCore game;
    public static GloftASC3 instance;
    private boolean initialized;
    
    private void setInstance() {
        GloftASC3.instance = this;
    }
    
    /**
     * The class argument is ignored; lookup goes by name alone through ResourceLoader.
     */
    public static final InputStream openResource(final Class clazz, final String s) {
        return com.solsatra.android.resources.ResourceLoader.getResourceAsStream(s);
    }
    
    @Override
    public final void startApp() {
        if (!this.initialized) {
            this.initialized = true;
            this.setInstance();
        }
        // The game is created once and reused on every later start
        if (GloftASC3.game == null) {
            GloftASC3.game = new GameCore(this, midp.core.ui.DisplayManager.getDisplay(this));
            GloftASC3.game.initialize();
        }
        GameCore.prepareStart();
        GloftASC3.game.start();
    }
    
    @Override
    public final void pauseApp() {
        GameCore.pause();
    }
    
    @Override
    public final void destroyApp(final boolean b) {
        // Clearing the flag makes the next startApp register this object again.
        this.initialized = false;
        if (GloftASC3.game != null) {
            // The game object is kept, so a later startApp reuses it instead of rebuilding.
            GameCore.gameState = -1;
        }
    }
}
