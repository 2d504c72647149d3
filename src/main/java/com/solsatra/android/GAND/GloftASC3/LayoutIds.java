/*
 * Holds integer constants where layoutIdN equals 2130903040 + N for N from 0 to 2.
 */
package com.solsatra.android.GAND.GloftASC3;

public final class LayoutIds
{
    private static int layoutId0 = 2130903040;
    private static int layoutId1 = 2130903041;
    private static int layoutId2 = 2130903042;
}
