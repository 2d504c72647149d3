package com.solsatra.android.GAND.GloftASC3.S800x480;

interface ScreenSize
{
    public static final int zero = 0;
    public static final int screenWidthConst = GameSettings.screenWidth;
    public static final int screenHeightConst = GameSettings.screenHeight;
    /**
     * An odd width loses the remainder, so 889 >> 1 is also 444.
     */
    public static final int halfWidth = ScreenSize.screenWidthConst >> 1;
    public static final int halfHeight = ScreenSize.screenHeightConst >> 1;
    /**
     * This scales by 256 through the shift: 888 << 8 = 227328, and halfWidthShift8 is 444 << 8 =
     * 113664.
     */
    public static final int widthShift8 = ScreenSize.screenWidthConst << 8;
    public static final int halfWidthShift8 = ScreenSize.halfWidth << 8;
}
