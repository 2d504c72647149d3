/*
 * Abstract GameCanvas subclass that adds only a public no-argument constructor.
 */
package app.ui;

public abstract class ScreenBase extends GameCanvas {

    public ScreenBase() {
    }
}
