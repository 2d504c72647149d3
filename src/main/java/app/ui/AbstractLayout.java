/*
 * Abstract GameBase subclass whose subclasses supply a preferred width and height, a minimum width
 * and height, and a refresh hook through the five abstract methods. The FLAG_ constants are
 * distinct single bits from 1 to 128, so any set of them can be OR-combined into one int and
 * tested with AND, and NONE is the empty set. The private static helpers have empty bodies or
 * return a constant 0 or false.
 */
package app.ui;

public abstract class AbstractLayout extends GameBase {
    private static int NONE = 0;
    private static int FLAG_ALPHA = 1;
    private static int FLAG_BETA = 2;
    private static int FLAG_GAMMA = 4;
    private static int FLAG_DELTA = 8;
    private static int FLAG_EPSILON = 16;
    private static int FLAG_ZETA = 32;
    private static int FLAG_ETA = 64;
    private static int FLAG_THETA = 128;


    protected AbstractLayout() {

    }

    protected abstract int getWidthHint();

    protected abstract int getHeightHint();

    protected abstract int getMinWidth();

    protected abstract int getMinHeight();

    protected abstract void onRefresh();

    private static void onLayout() {
    }

    private static void onMeasure() {
    }

    private static void invalidate() {
    }

    private static int getDepth() {
        return 0;
    }

    private static void onAttach() {
    }

    private static void onDetach() {
    }

    private static void onReset2() {
    }

    private static int getCount() {
        return 0;
    }

    private static void onRecycle() {
    }

    private static boolean isDirty() {
        return false;
    }

    private static void markDirty() {
    }

    private static void clearDirty() {
    }

    private static void onRelease() {
    }

    private static void onBind() {
    }

    private static void onUnbind() {
    }

    private static void onUpdate() {
    }
}
