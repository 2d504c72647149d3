/*
 * ScreenBase subclass whose frame pause and resume overrides have empty bodies. Its private static
 * helpers either do nothing or return 0 or null, so it adds no state or behavior of its own.
 */
package app.ui;

public final class ListMenu extends ScreenBase {

    /**
     * Pausing or resuming a frame of this screen therefore changes nothing here.
     */
    @Override
    public final void onPauseFrame() {
    }

    @Override
    public final void onResumeFrame() {
    }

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
