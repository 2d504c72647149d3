/*
 * Holds integer constants where integerIdN equals 2131230720 + N for N from 0 to 5.
 */
package com.solsatra.android.GAND.GloftASC3;

public final class IntegerIds
{
    private static int integerId5 = 2131230725;
    private static int integerId4 = 2131230724;
    /**
     * integerId0 is the base value; integerId5 is 5 above it.
     */
    private static int integerId0 = 2131230720;
    private static int integerId1 = 2131230721;
    private static int integerId2 = 2131230722;
    private static int integerId3 = 2131230723;
}
