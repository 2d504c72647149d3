/*
 * Holds one sample in three parallel single-element forms (double, int and Object), plus a name
 * and a SensorDetails stamp. MotionSensorProvider and SensorDataListener build one per
 * accelerometer axis.
 */
package app.sensor;

public class SensorReading {
    
    int[] intValues;

    Object[] objectValues;

    public float accuracy;

    double values[];

    String name;

    SensorDetails stamp;

    /**
     * Always 0, whatever the public accuracy field holds.
     */
    public float getAccuracyValue() {
        return 0.0f;
    }

    public double[] getValues() {
        return values;
    }

    public int[] getIntValues() {
        return intValues;
    }

    public Object[] getObjectValues() {
        return objectValues;
    }

    public long getTimestamp() {
        return stamp.timestamp;
    }

    /**
     * Builds a new SensorInfoImpl from the name on each call.
     */
    public SensorInfo getSensorInfo() {
        return SensorInfoImpl.create(name);
    }

    /**
     * True for any index of 0 or more; the arrays are not consulted.
     */
    public boolean isValid(int index) {
        return index >= 0;
    }

    public SensorReading() {
        
        name = "";
        values = new double[] { 0.0f };
        intValues = new int[]{ 0 };
        // The Object form boxes an Integer here, whereas the float constructor boxes a Float.
        objectValues = new Object[]{ 0 };
        
        this.stamp = new SensorDetails();
        
        SensorDetails detailsForValues = stamp;
        double[] currentValues = values;
        SensorDetails detailsForInts = stamp;
        int[] currentInts = intValues;
        SensorDetails detailsForObjects = stamp;
        Object[] currentObjects = objectValues;
    }

    public SensorReading(float value, String name) {
        
        this.name = name;
        values = new double[]{ value };
        // The cast truncates toward zero: 2.9f gives 2 and -2.7f gives -2.
        intValues = new int[]{ (int) value };
        objectValues = new Object[]{ value };
        
        this.stamp = new SensorDetails();

        SensorDetails detailsForValues = stamp;
        double[] currentValues = values;
        SensorDetails detailsForInts = stamp;
        int[] currentInts = intValues;
        SensorDetails detailsForObjects = stamp;
        Object[] currentObjects = objectValues;
    }
}
