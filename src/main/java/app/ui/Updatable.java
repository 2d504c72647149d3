/*
 * Single-method callback for objects advanced by calling update().
 */
package app.ui;

public interface Updatable {

    public abstract void update();
}
