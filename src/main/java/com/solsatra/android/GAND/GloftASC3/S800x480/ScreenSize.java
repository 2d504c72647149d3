package com.solsatra.android.GAND.GloftASC3.S800x480;

interface ScreenSize
{
    public static final int zero = 0;
    public static final int screenWidthConst = GameSettings.screenWidth;
    public static final int screenHeightConst = GameSettings.screenHeight;
    /**
     * An odd width loses the remainder, so 801 >> 1 is also 400.
     */
    public static final int halfWidth = ScreenSize.screenWidthConst >> 1;
    public static final int halfHeight = ScreenSize.screenHeightConst >> 1;
    /**
     * This scales by 256 through the shift: 800 << 8 = 204800, and halfWidthShift8 is 400 << 8 =
     * 102400.
     */
    public static final int widthShift8 = ScreenSize.screenWidthConst << 8;
    public static final int halfWidthShift8 = ScreenSize.halfWidth << 8;
    /**
     * Hints shown at (hintOffset << 8, hintOffset << 8) hit the y sentinel of
     * cEntity.Hint_StaticOnActorShow, which places them at two thirds of the view height.
     */
    public static final int hintOffset = ScreenSize.screenHeightConst;
    public static final int levelBottom = ScreenSize.screenHeightConst;
    public static final int viewWidth = ScreenSize.screenWidthConst;
    public static final int viewRange = ScreenSize.halfWidth;
    public static final int viewMargin = 40;
    // Script positions of command 12 are taken from the centre of the view.
    public static final int viewOriginX = ScreenSize.halfWidth;
    public static final int viewOriginY = ScreenSize.halfHeight;
}
