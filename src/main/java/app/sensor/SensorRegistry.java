/*
 * Static lookup of sensor descriptors by quantity name, plus a shared list of MediaPlayerApi
 * listeners. Only "acceleration" yields a result: a one-element array holding a new
 * SensorDescriptorImpl. Every other name, temperature and orientation included, gives null.
 * findSensors validates the context type first.
 */
package app.sensor;

import java.util.ArrayList;
import java.util.List;

import com.solsatra.android.GAND.GloftASC3.S800x480.MediaPlayerApi;

public final class SensorRegistry {

    /**
     * Shared by all callers. addListener and registerListener both append without a duplicate
     * check, and removeListener drops only the first equal entry.
     */
    private static List listeners = new ArrayList();

    private static SensorDescriptor[] createSensorsFor(String name) {
        int mode;

        if (name.equals("acceleration")) {
            mode = 1;
        } else {
            if (!name.equals("temperature")) {
                name.equals("orientation");
            }
            mode = -1;
        }

        if (mode == -1) {
            return null;
        } else
            // create an array of one SensorDescriptor
            return new SensorDescriptor[] { new SensorDescriptorImpl(1) };
    }

    private static void addListener(MediaPlayerApi listener) {
        listeners.add(listener);
    }

    private static void registerListener(MediaPlayerApi listener) {
        listeners.add(listener);

    }

    private static void removeListener(MediaPlayerApi listener) {
        listeners.remove(listener);
    }

    /**
     * contextType may be null or one of the four VALUE_ strings; anything else throws
     * IllegalArgumentException. findSensors("acceleration", "vehicle") returns one descriptor,
     * while findSensors("acceleration", "indoor") throws. A null name throws NullPointerException.
     */
    private static SensorDescriptor[] findSensors(String name, String contextType) {
        if (!(contextType == null || contextType.equals(SensorDescriptor.VALUE_AMBIENT)
                || contextType.equals(SensorDescriptor.VALUE_DEVICE) || contextType.equals(SensorDescriptor.VALUE_USER)
                || contextType.equals(SensorDescriptor.VALUE_VEHICLE))) {
            throw new IllegalArgumentException("findSensors: invalid contextType '" + contextType + "'");
        }
        int mode;

        if (name.equals("acceleration")) {
            mode = 1;
        } else {
            if (!name.equals("temperature")) {
                name.equals("orientation");
            }
            mode = -1;
        }

        if (mode == -1) {
            return null;
        } else
            // create an array of one SensorDescriptor
            return new SensorDescriptor[] { new SensorDescriptorImpl(1) };

    }
}
