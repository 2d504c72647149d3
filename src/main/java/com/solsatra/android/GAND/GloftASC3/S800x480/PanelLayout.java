package com.solsatra.android.GAND.GloftASC3.S800x480;

interface PanelLayout
{
    public static final int panelWidthInset = ScreenSize.screenWidthConst - 20;
    /**
     * These are 420 and 460 with the default height of 480.
     */
    public static final int panelBottom = ScreenSize.screenHeightConst - 60;
    public static final int panelBottomInset = ScreenSize.screenHeightConst - 20;
    public static final int panelCenterY = ScreenSize.screenHeightConst >> 1;
    /**
     * Subtraction runs before the shift: (800 - 540) >> 1 = 130. A width below 540 makes this
     * negative.
     */
    public static final int panelX = ScreenSize.screenWidthConst - 540 >> 1;
}
