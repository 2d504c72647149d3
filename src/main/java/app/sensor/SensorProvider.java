/*
 * Connection extension for a sensor source with a three-state lifecycle, whose state codes are
 * distinct powers of two. MotionSensorProvider implements it over the accelerometer, and its
 * readings methods may wait briefly for a first sample.
 */
package app.sensor;

import app.net.Connection;

import com.solsatra.android.GAND.GloftASC3.S800x480.MediaPlayerApi;

public interface SensorProvider extends Connection {

    int STATE_IDLE = 1; // initial state and after stopListening()

    int STATE_ACTIVE = 2; // after startListening() or beginListening()

    int STATE_CLOSED = 4; // after close()

    SensorSession createSession(SensorInfo sensorInfo);

    void startListening(MediaPlayerApi api);

    void beginListening(MediaPlayerApi api);

    void stopListening();
    
    int getState();

    SensorReading[] getReadings();

    SensorReading[] getLatestReadings();

    SensorDescriptor createDescriptor();
}
