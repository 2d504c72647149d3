/*
 * Single-method callback for objects that draw themselves when paint() is called.
 */
package app.ui;

public interface Paintable {

    public abstract void paint();
}
