/*
 * Three no-argument callbacks, for open, close and reset, each returning nothing.
 */
package app.cursor;

public interface CursorListener {
    
    void onOpen();
    
    void onClose();
    
    void onReset();
}
