/*
 * Interface for a selectable item list that covers label, selection, next and previous navigation,
 * expand and collapse, dismissal and size. The STATE_ constants run consecutively from 0 to 4,
 * while the MODE_ constants are single bits.
 */
package app.ui;

public interface ItemList {
    public static int STATE_NONE = 0;
    public static int STATE_SHOW = 1;
    public static int STATE_HIDE = 2;
    public static int STATE_FOCUS = 3;
    public static int STATE_CLOSE = 4;

    public static int MODE_SINGLE = 0x1;
    public static int MODE_MULTI = 0x2;


    public String getLabel();

    public BitmapHolder getAdapter();

    public int getSelection();

    public void clearItems();

    public void selectNext();

    public void selectPrevious();

    public void refresh();

    public boolean isEnabled();

    public int getFlags();

    public int getIndex();

    public void collapse();

    public void expand();

    public void scrollToTop();

    public int getMode();

    public void dismiss();

    public FontCache getCursor();

    public int size();
}
