/*
 * Accelerometer callback that publishes each sample by replacing MotionSensorProvider.axisReadings
 * with a new array. That provider's readings methods poll the field until data arrives.
 */
package app.sensor;

import android.hardware.SensorListener;

import com.solsatra.android.GAND.GloftASC3.S800x480.MediaPlayerApi;

final class SensorDataListener implements SensorListener {

    private MediaPlayerApi target;

    public SensorDataListener(MediaPlayerApi target) {
        this.target = target;
    }

    @Override
    public final void onAccuracyChanged(int sensor, int accuracy) {}

    @Override
    public final void onSensorChanged(int sensor, float[] values) {
        // values needs at least three entries, taken in order as axis_x, axis_y and axis_z. A
        // shorter array throws ArrayIndexOutOfBoundsException.
        MotionSensorProvider.axisReadings = new SensorReading[] {
                new SensorReading(values[0], "axis_x"),
                new SensorReading(values[1], "axis_y"),
                new SensorReading(values[2], "axis_z") };
        
        if (target != null) {
            MediaPlayerApi current = target;
            SensorReading[] readings = MotionSensorProvider.axisReadings;
        }
    }
}
