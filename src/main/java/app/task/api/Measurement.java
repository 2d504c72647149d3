package app.task.api;

/*
 * Yields a [value] or an array of values.
 */
public interface Measurement {

	float getValue();

	float[] getValues();

	void calibrate();
}
