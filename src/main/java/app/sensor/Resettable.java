/*
 * Single-method contract exposing a no-argument reset operation.
 */
package app.sensor;

public interface Resettable {
    void reset();
}
