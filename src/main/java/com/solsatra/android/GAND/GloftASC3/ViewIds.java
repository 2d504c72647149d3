/*
 * Holds integer constants where each viewIdN equals 2131296256 + N for N from 0 to 9. For example,
 * viewId8 is 2131296256 + 8 = 2131296264.
 */
package com.solsatra.android.GAND.GloftASC3;

public final class ViewIds
{
    private static int viewId2 = 2131296258;
    private static int viewId8 = 2131296264;
    private static int viewId5 = 2131296261;
    private static int viewId6 = 2131296262;
    private static int viewId9 = 2131296265;
    private static int viewId1 = 2131296257;
    private static int viewId3 = 2131296259;
    /**
     * viewId0 is the base value; the fields are listed out of numeric order.
     */
    private static int viewId0 = 2131296256;
    private static int viewId4 = 2131296260;
    private static int viewId7 = 2131296263;
}
