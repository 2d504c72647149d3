/*
 * Holds four integer constants: content is 2130968576, and each valueIdN is 2130968576 + N for N
 * from 1 to 3.
 */
package com.solsatra.android.GAND.GloftASC3;

public final class ValueIds
{
    private static int valueId1 = 2130968577;
    private static int valueId2 = 2130968578;
    private static int valueId3 = 2130968579;
    private static int content = 2130968576;
}
