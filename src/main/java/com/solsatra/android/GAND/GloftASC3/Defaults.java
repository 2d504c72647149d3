/*
 * Shared constants that implementing classes, such as AppUtils, use by their bare names. The last
 * one holds the text "Start".
 */
package com.solsatra.android.GAND.GloftASC3;

public interface Defaults {
    int CODE_EIGHT = 8;
    int CODE_FIVE = 5;
    int CODE_FOUR = 4;
    int CODE_ONE = 1;
    int CODE_SEVEN = 7;
    int CODE_SIX = 6;
    int CODE_THREE = 3;
    int CODE_TWO = 2;
    int CODE_ZERO = 0;
    boolean FLAG_DEFAULT = false;
    boolean FLAG_DISABLED = false;
    boolean FLAG_ENABLED = true;
    boolean FLAG_UNUSED = false;
    String PLACEHOLDER_FOUR = null;
    String PLACEHOLDER_ONE = null;
    String PLACEHOLDER_THREE = null;
    String PLACEHOLDER_TWO = null;
    String START_ACTIVITY_NAME = "Start";
}
