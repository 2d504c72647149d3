/*
 * GameBase subclass that adds static int mode values and bit masks. Its private static helpers do
 * nothing or return 0 or null, and it inherits the GameBase hooks unchanged.
 */
package app.ui;

public final class NumericField extends GameBase {

    private static int DECIMAL = 5;
    private static int NUMERIC = 2;
    private static int MASK_NONE;
    private static int MASK_FIRST = 1;
    private static int MASK_THIRD = 3;
    private static int MASK_FOURTH = 4;
    /**
     * Single-bit masks from bit 16 to bit 21; MASK_LOW16 covers bits 0 to 15, so the two groups
     * never overlap.
     */
    private static int MASK_64K = 65536;
    private static int MASK_128K = 131072;
    private static int MASK_256K = 262144;
    private static int MASK_512K = 524288;
    private static int MASK_1M = 1048576;
    private static int MASK_2M = 2097152;
    private static int MASK_LOW16 = 65535;

    private static void sortItems() {
    }

    private static void expandAll() {
    }

    private static void collapseAll() {
    }

    private static void scrollToStart() {
    }

    private static int getVisibleCount() {
        return 0;
    }

    private static int getLastVisible() {
        return 0;
    }

    private static void clearEntries() {
    }

    private static int size() {
        return 0;
    }

    private static int getSelectionIndex() {
        return 0;
    }

    private static int getFirstVisible() {
        return 0;
    }

    private static void flushBuffers() {
    }

    private static int getMaxSize() {
        return 0;
    }

    private static void scrollToBottom() {
    }

    private static String getString() {
        return null;
    }
}
