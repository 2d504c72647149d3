/*
 * Callback contract with a single change notification that takes no arguments.
 */
package app.sensor;

public interface Observer {

    void notifyChanged();
}
