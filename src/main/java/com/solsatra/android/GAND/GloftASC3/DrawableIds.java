/*
 * Holds five integer constants; drawableId0 to drawableId3 are 2130837504 to 2130837507, and icon
 * is 2130837508.
 */
package com.solsatra.android.GAND.GloftASC3;

public final class DrawableIds
{
    private static int drawableId0 = 2130837504;
    private static int drawableId1 = 2130837505;
    private static int drawableId2 = 2130837506;
    private static int drawableId3 = 2130837507;
    private static int icon = 2130837508;
}
