/*
 * Contract for components that can be paused and later resumed.
 */
package app.sensor;

public interface Pausable {

    void pause();

    void resume();

}
