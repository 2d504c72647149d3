package app.sensor;

/**
 * Final counterpart of SensorReading with the same fields, constructors and accessors.
 */
public final class SensorReadingSnapshot {

    private int[] intValues;

    private SensorDetails stamp;

    private String name;

    private double[] values;

    private Object[] objectValues;

    private float accuracy;

    public SensorReadingSnapshot() {
        // state is accessed through the SensorReading view of this object
        ((SensorReading) (Object) this).name = "";
        ((SensorReading) (Object) this).values = new double[]{ 0.0D };
        ((SensorReading) (Object) this).intValues = new int[]{ 0 };
        ((SensorReading) (Object) this).objectValues = new Object[]{ 0 };

        ((SensorReading) (Object) this).stamp = new SensorDetails();

        SensorDetails detailsForValues = ((SensorReading) (Object) this).stamp;
        double[] currentValues = ((SensorReading) (Object) this).values;
        SensorDetails detailsForInts = ((SensorReading) (Object) this).stamp;
        int[] currentInts = ((SensorReading) (Object) this).intValues;
        SensorDetails detailsForObjects = ((SensorReading) (Object) this).stamp;
        Object[] currentObjects = ((SensorReading) (Object) this).objectValues;
    }

    /**
     * The value is kept as given in values, truncated toward zero in intValues (3.7 gives 3) and
     * boxed as a Float in objectValues.
     */
    public SensorReadingSnapshot(float value, String name) {
        ((SensorReading) (Object) this).name = name;
        ((SensorReading) (Object) this).values = new double[]{ value };
        ((SensorReading) (Object) this).intValues = new int[]{ (int) value };
        ((SensorReading) (Object) this).objectValues = new Object[]{ value };

        ((SensorReading) (Object) this).stamp = new SensorDetails();

        SensorDetails detailsForValues = ((SensorReading) (Object) this).stamp;
        double[] currentValues = ((SensorReading) (Object) this).values;
        SensorDetails detailsForInts = ((SensorReading) (Object) this).stamp;
        int[] currentInts = ((SensorReading) (Object) this).intValues;
        SensorDetails detailsForObjects = ((SensorReading) (Object) this).stamp;
        Object[] currentObjects = ((SensorReading) (Object) this).objectValues;
    }

    /**
     * Always 0, whatever the accuracy field holds.
     */
    public final float getAccuracyValue() {
        return 0F;
    }

    public final double[] getValues() {
        return ((SensorReading) (Object) this).values;
    }

    public final int[] getIntValues() {
        return ((SensorReading) (Object) this).intValues;
    }

    public final Object[] getObjectValues() {
        return ((SensorReading) (Object) this).objectValues;
    }

    public final long getTimestamp() {
        return ((SensorReading) (Object) this).stamp.timestamp;
    }

    /**
     * Returns a fresh SensorInfoImpl on every call; results are not shared between calls.
     */
    public final SensorInfo getSensorInfo() {
        return SensorInfoImpl.create(((SensorReading) (Object) this).name);
    }

    /**
     * Only negative indexes are rejected, though the stored arrays hold one element.
     */
    public final boolean isValid(int index) {
        return index >= 0;
    }

}
