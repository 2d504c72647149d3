package com.solsatra.android.GAND.GloftASC3.S800x480;

interface CenterOffsets
{

    public static final int baseWidth = ScreenSize.screenWidthConst;
    public static final int baseHeight = ScreenSize.screenHeightConst;
    public static final int baseWidthCopy = baseWidth;
    public static final int baseHeightCopy = baseHeight;

    /**
     * These are 400 and 240 with the default 800 x 480. The copies do not change the values.
     */
    public static final int centerX = baseWidthCopy >> 1;
    public static final int centerY = baseHeightCopy >> 1;

    /**
     * A parallax actor slides while the layer camera (the left or top edge of the view) is within
     * one view of it.
     */
    public static final int offsetX = 0;
    public static final int offsetY = 0;
    public static final int halfRangeX = baseWidth;
    public static final int halfRangeY = baseHeight;
}
