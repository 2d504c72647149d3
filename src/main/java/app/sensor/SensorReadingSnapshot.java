/*
 * Holds the same three single-element value forms, name and SensorDetails stamp as SensorReading,
 * but with private fields and final accessors. The no-argument form holds 0 and an empty name. The
 * float form truncates into the int form, so 3.8f gives 3.
 */
package app.sensor;

public final class SensorReadingSnapshot {

    private int[] intValues;

    private SensorDetails stamp;

    private String name;

    private double[] values;

    private Object[] objectValues;

    private float accuracy;

    public SensorReadingSnapshot() {
        this.name = "";
        this.values = new double[]{ 0.0D };
        this.intValues = new int[]{ 0 };
        this.objectValues = new Object[]{ 0 };

        this.stamp = new SensorDetails();
    }

    public SensorReadingSnapshot(float value, String name) {
        this.name = name;
        this.values = new double[]{ value };
        this.intValues = new int[]{ (int) value };
        this.objectValues = new Object[]{ value };

        this.stamp = new SensorDetails();
    }

    public final float getAccuracyValue() {
        return 0F;
    }

    public final double[] getValues() {
        return this.values;
    }

    public final int[] getIntValues() {
        return this.intValues;
    }

    public final Object[] getObjectValues() {
        return this.objectValues;
    }

    public final long getTimestamp() {
        return this.stamp.timestamp;
    }

    public final SensorInfo getSensorInfo() {
        return SensorInfoImpl.create(this.name);
    }

    /**
     * True for any index of 0 or more; the arrays are not consulted.
     */
    public final boolean isValid(int index) {
        return index >= 0;
    }

}
