package app.sensor;

import android.content.Context;
import android.hardware.SensorListener;
import android.hardware.SensorManager;

import app.net.Connection;

import com.solsatra.android.GAND.GloftASC3.S800x480.MediaPlayerApi;
import com.solsatra.android.wrapper.ResourceLoader;

/**
 * Accelerometer-backed provider. All instances share the static SensorManager and readings, so a
 * sample from any registered listener is seen by every instance.
 */
public final class MotionSensorProvider implements SensorProvider {

    private static SensorManager sensorManager;

    public static SensorReading[] axisReadings; // hold updated sensor data

    private SensorListener listener;

    private SensorDataListener defaultListener;

    private int state;

    public static Connection instance;

    public MotionSensorProvider() {
        // Fails fast without a Context, because the SensorManager is obtained from it.
        if (ResourceLoader.getContext() == null) {
            throw new RuntimeException("Utils.context is null, can't init motion sensor");
        }
        // Each construction replaces the shared static manager.
        sensorManager = (SensorManager) ResourceLoader.getContext().getSystemService(Context.SENSOR_SERVICE);
        state = SensorProvider.STATE_IDLE;
    }

    /**
     * Ensures there are SensorReadings available. If the internal listener has
     * not been installed yet, one is registered. Waits up to about one second
     * for the first reading. If no data arrives within that time, creates a
     * zero-initialized fallback set of readings.
     */
    private void ensureReadings() {
        // The internal listener is registered again after stopListening or close unregistered it.
        if (defaultListener == null) {
            defaultListener = new SensorDataListener(null);
            sensorManager.registerListener(defaultListener, SensorManager.SENSOR_ACCELEROMETER,
                    SensorManager.SENSOR_DELAY_GAME);
        }
        // An interrupt ends the wait, and the interrupt is re-asserted for the caller.
        int counter = 0;
        while (true) {
            if (axisReadings != null || counter >= 100)
                break;
            try {
                Thread.sleep(10L);
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
                break;
            }
            ++counter;
        }
        // Zero readings stand in until the first real sample replaces the array.
        if (axisReadings == null) {
            axisReadings = new SensorReading[] { new SensorReading(0.0F, "axis_x"),
                    new SensorReading(0.0F, "axis_y"),
                    new SensorReading(0.0F, "axis_z") };
        }
    }

    /**
     * Creates the shared instance on the first call and returns it afterwards. Direct constructor
     * calls still make separate instances.
     */
    public static Connection getInstance() {
        if (instance == null) {
            instance = new MotionSensorProvider();
        }
        return instance;
    }

    @Override
    public final SensorSession createSession(SensorInfo sensor) {
        return new SensorSession(sensor);
    }

    @Override
    public final void startListening(MediaPlayerApi jar) {
        // Only the listener from the latest startListening or beginListening call is kept for
        // stopListening to unregister.
        if (this.listener != null) {
            sensorManager.unregisterListener(this.listener);
        }
        this.listener = new SensorDataListener(jar);
        sensorManager.registerListener(this.listener, SensorManager.SENSOR_ACCELEROMETER,
                SensorManager.SENSOR_DELAY_GAME);
        state = SensorProvider.STATE_ACTIVE;
    }

    @Override
    public final void close() {
        // Listeners are unregistered and the state changes.
        if (this.listener != null) {
            sensorManager.unregisterListener(this.listener);
        }
        if (defaultListener != null) {
            sensorManager.unregisterListener(defaultListener);
            defaultListener = null;
        }
        state = SensorProvider.STATE_CLOSED;
    }

    @Override
    public final void beginListening(MediaPlayerApi jar) {
        // Same effect as startListening.
        if (this.listener != null) {
            sensorManager.unregisterListener(this.listener);
        }
        this.listener = new SensorDataListener(jar);
        sensorManager.registerListener(this.listener, SensorManager.SENSOR_ACCELEROMETER,
                SensorManager.SENSOR_DELAY_GAME);
        state = SensorProvider.STATE_ACTIVE;
    }

    @Override
    public final int getState() {
        return state;
    }

    @Override
    public final SensorReading[] getReadings() {
        // ensure that there is a set of sensor readings available
        ensureReadings();
        // return the most recent reading for each axis
        return axisReadings;
    }

    @Override
    public final SensorReading[] getLatestReadings() {
        // Like getReadings, this may block for about a second before the first sample.
        ensureReadings();
        return axisReadings;
    }

    @Override
    public final SensorDescriptor createDescriptor() {
        return new SensorDescriptorImpl();
    }

    @Override
    public final void stopListening() {
        sensorManager.unregisterListener(this.listener);
        if (defaultListener != null) {
            sensorManager.unregisterListener(defaultListener);
            defaultListener = null;
        }
        state = SensorProvider.STATE_IDLE;
    }
}
