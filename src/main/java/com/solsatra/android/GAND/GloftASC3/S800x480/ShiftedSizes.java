package com.solsatra.android.GAND.GloftASC3.S800x480;

interface ShiftedSizes
{
    /**
     * With the default size this is 800 >> 3 = 100, and heightEighth is 480 >> 3 = 60. The shift
     * rounds down.
     */
    public static final int widthEighth = ScreenSize.screenWidthConst >> 3;
    public static final int heightEighth = ScreenSize.screenHeightConst >> 3;
}
