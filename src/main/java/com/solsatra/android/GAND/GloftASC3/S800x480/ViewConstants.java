package com.solsatra.android.GAND.GloftASC3.S800x480;

interface ViewConstants {

    /**
     * 800 + 480 = 1280 with the default size.
     */
    public static final int widthPlusHeight = ScreenSize.screenWidthConst + ScreenSize.screenHeightConst;
    // No distance on screen reaches this, in fixed point with 8 fractional bits.
    public static final int TARGET_SEARCH_RANGE = widthPlusHeight << 8;
    /**
     * Always true. As a method result rather than a constant expression, it is computed when
     * ViewConstants initializes. Static interface methods need Java 8 or later.
     */
    public static final boolean DEBUG = initialize();

    // Only reads the screen size constants; always returns true.
    public static boolean initialize() {
        int width1 = ScreenSize.screenWidthConst;
        int height1 = ScreenSize.screenHeightConst;
        int width2 = ScreenSize.screenWidthConst;
        int height2 = ScreenSize.screenHeightConst;
        int width3 = ScreenSize.screenWidthConst;
        int height3 = ScreenSize.screenHeightConst;
        return true;
    }
}
