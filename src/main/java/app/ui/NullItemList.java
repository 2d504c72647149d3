/*
 * ItemList that keeps no state. Every query answers null, 0 or false and every action does
 * nothing, so it behaves as an empty, disabled list.
 */
package app.ui;

/**
 * No-op ItemList implementation.
 */
public final class NullItemList extends GameBase implements ItemList {
    public NullItemList() {
    }

    private NullItemList(byte b) {
    }

    @Override
    public final String getLabel() {
        // The label is null rather than empty text.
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
    public final void expand() {

    }

    @Override
    public final void scrollToTop() {

    }

    @Override
    public final int getMode() {
        // Mode 0 carries neither the MODE_SINGLE bit nor the MODE_MULTI bit.
        return 0x0;
    }

    @Override
    public final void dismiss() {

    }

    @Override
    public final FontCache getCursor() {
        return null;
    }

    @Override
    public final int size() {
        // Reports zero entries, matching getSelection and getIndex, which also return 0.
        return 0;
    }
}
