/*
 * Places the HUD strip at the full screen width, centred horizontally, 48 pixels above the bottom.
 */
package com.solsatra.android.GAND.GloftASC3.S800x480;

interface HudLayout {
    static final int hudWidth = ScreenSize.screenWidthConst;
    /**
     * Minus binds before the shift, so with hudWidth equal to the screen width this is (800 - 800)
     * >> 1 = 0.
     */
    static final int hudOffsetX = ScreenSize.screenWidthConst - hudWidth >> 1;
    /**
     * 480 - 48 = 432 with the default height.
     */
    static final int hudY = ScreenSize.screenHeightConst - 48;
}
