/*
 * Declares integer constants in private static fields of one class. Each dimenIdN holds 2131165184
 * + N, for N from 0 to 30, so dimenId6 is 2131165184 + 6 = 2131165190.
 */
package com.solsatra.android.GAND.GloftASC3;

/**
 * The fields are listed out of numeric order, which has no effect because each value is a literal.
 * They are not final, so code inside this class could reassign them after class initialization.
 */
public final class DimenIds
{
    private static int dimenId6 = 2131165190;
    private static int dimenId13 = 2131165197;
    private static int dimenId14 = 2131165198;
    private static int dimenId15 = 2131165199;
    private static int dimenId10 = 2131165194;
    private static int dimenId23 = 2131165207;
    private static int dimenId4 = 2131165188;
    private static int dimenId12 = 2131165196;
    private static int dimenId2 = 2131165186;
    private static int dimenId1 = 2131165185;
    private static int dimenId5 = 2131165189;
    private static int dimenId3 = 2131165187;
    /**
     * dimenId0 holds the base value; the largest, dimenId30 at 2131165214, is 30 above it.
     */
    private static int dimenId0 = 2131165184;
    private static int dimenId25 = 2131165209;
    private static int dimenId26 = 2131165210;
    private static int dimenId24 = 2131165208;
    private static int dimenId27 = 2131165211;
    private static int dimenId29 = 2131165213;
    private static int dimenId28 = 2131165212;
    private static int dimenId30 = 2131165214;
    private static int dimenId16 = 2131165200;
    private static int dimenId8 = 2131165192;
    private static int dimenId7 = 2131165191;
    private static int dimenId11 = 2131165195;
    private static int dimenId20 = 2131165204;
    private static int dimenId18 = 2131165202;
    private static int dimenId19 = 2131165203;
    private static int dimenId9 = 2131165193;
    private static int dimenId22 = 2131165206;
    private static int dimenId21 = 2131165205;
    private static int dimenId17 = 2131165201;
}
