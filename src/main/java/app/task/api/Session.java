package app.task.api;

import app.sensor.Vector3;

/*
 * Exposes a [state] that can be reset.
 */
public interface Session {

	Vector3 getState();

	void reset();
}
