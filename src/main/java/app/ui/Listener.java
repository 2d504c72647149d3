package app.ui;

/**
 * Gets the menu items that the user picks on a canvas.
 */
public interface Listener {
    void commandAction(MenuItem item);
}
