package app.sensor;

/**
 * What comes with a sample: when it was taken, its accuracy and the sensor's vendors.
 */
public final class SensorDetails {

    long timestamp = System.currentTimeMillis();

    int accuracy;

    String[] vendors;
}
