/*
 * ScreenBase that also implements ItemList. Each overridden method either does nothing or returns
 * a fixed value, so size, getSelection and getIndex report 0, isEnabled reports false, and
 * selection or expand calls leave nothing changed.
 */
package app.ui;

public final class MenuPanel extends ScreenBase implements ItemList {

    private static MenuItem sharedPanel;

    private MenuPanel(byte byte0) {
    }

    private static void initLayout() {
    }

    @Override
    public final void removeItem(MenuItem menuItem) {
    }

    /**
     * getLabel, getAdapter and getCursor all return null, so callers that use their results must
     * accept null.
     */
    @Override
    public final String getLabel() {
        return null;
    }

    @Override
    public final BitmapHolder getAdapter() {
        return null;
    }

    @Override
    public final int getSelection() {
        return 0;
    }

    @Override
    public final void clearItems() {
    }

    @Override
    public final int size() {
        return 0;
    }

    @Override
    public final void selectNext() {
    }

    @Override
    public final void selectPrevious() {
    }

    @Override
    public final void refresh() {
    }

    @Override
    public final boolean isEnabled() {
        return false;
    }

    @Override
    public final int getFlags() {
        return 0;
    }

    @Override
    public final int getIndex() {
        return 0;
    }

    @Override
    public final void collapse() {
    }

    @Override
    public final int getMode() {
        return 0;
    }

    @Override
    public final void dismiss() {
    }

    @Override
    public final void scrollToTop() {
    }

    @Override
    public final void onResumeFrame() {
    }

    @Override
    public final void onPauseFrame() {
    }

    @Override
    public final void expand() {
    }

    @Override
    public final FontCache getCursor() {
        return null;
    }

    public MenuPanel() {
    }
}
