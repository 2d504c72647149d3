/*
 * SensorInfo built by the create factory from a name alone. The constructor fills lookup while
 * computing the scale, then creates a SensorDetails and a default SensorReading. getAccuracy reads
 * the SensorDetails accuracy, getDataType inspects the default reading, and getUnit refills lookup
 * in the reverse direction.
 */
package app.sensor;

import java.util.HashMap;

public final class SensorInfoImpl implements SensorInfo {

    /**
     * units and keys are parallel: m/s^2 pairs with acceleration, Celsius with temperature, and
     * degree with orientation.
     */
    private String[] units = new String[] { "m/s^2", "Celsius", "degree" };

    private int[] codes;

    private String[] keys = new String[] { "acceleration", "temperature", "orientation" };

    private SensorReading reading;

    private SensorDetails info;

    private Vector3[] limits;

    private String name;

    private Vector3 limit;

    private double scale;

    private String selectedKey;

    private String unitKey;

    private int dataType;

    private HashMap lookup;

    private int accuracy;

    private Unit unit;

    private String[] vendors;

    private double rangeMin;

    private double maxRange;

    private int minDelay;

    private double offset;

    private SensorInfoImpl(String name) {
        lookup = new HashMap();
        int[] initialCodes = new int[] { 0, -1, -2, -3 };
        this.name = name;

        new Vector3(0.0D, 0.0D, computeScale());
        info = new SensorDetails();

        String[] infoVendors = info.vendors;
        this.reading = new SensorReading();
    }

    public static SensorInfo create(String name) {
        return new SensorInfoImpl(name);
    }

    /**
     * Each pass stores unit to key and reads it back. The == test works because the stored key is
     * the very string taken from keys. The passes set 0.01, then 1.0, then 1.0, so the result is
     * 1.0.
     */
    private double computeScale() {
        for (int i = 0; i < keys.length; ++i) {
            lookup.put(units[i], keys[i]);

            if (lookup.containsKey(units[i])) {
                String key = (String) lookup.get(units[i]);

                if (key == keys[0]) {
                    scale = 0.01D;
                } else if (key == keys[1]) {
                    scale = 1.0D;
                } else if (key == keys[2]) {
                    scale = 1.0D;
                }
            }
        }
        return scale;
    }

    @Override
    public final float getAccuracy() {
        // The value passes through the int field, so the float returned is always a whole number.
        accuracy = info.accuracy;
        return accuracy;
    }

    @Override
    public final int getDataType() {
        
        // The constructor's default reading has values[0] equal to 0.0, so with that reading this
        // returns TYPE_SCALAR (1).
        if (0.0D == reading.getValues()[0]) {
            this.dataType = TYPE_SCALAR;
        } else if (0.0D == reading.getIntValues()[0]) {
            this.dataType = TYPE_VECTOR;
        } else {
            this.dataType = TYPE_MATRIX;
        }
        return dataType;
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final Vector3[] getLimits() {
        return null;
    }

    @Override
    public final int getVendorId() {
        return 0;
    }

    @Override
    public final Unit getUnit() {
        // Clearing drops the unit-to-key pairs left by computeScale before the map is refilled as
        // key-to-unit pairs.
        lookup.clear();
        for (int i = 0; i < units.length; i++) {
            lookup.put(keys[i], units[i]);
        }
        // Unit.forSymbol is reached only when the map holds a null key. Otherwise the unit field
        // is returned, which is null at first.
        if (lookup.containsKey(null)) {
            unitKey = (String) lookup.get(null);
            try {
                if (false) {
                    throw (IllegalAccessException) null;
                }
                if (false) {
                    throw (InstantiationException) null;
                }
                unit = Unit.forSymbol(unitKey);
            } catch (IllegalAccessException ex) {
                ex.printStackTrace();
            } catch (InstantiationException ex) {
                ex.printStackTrace();
            }
        }
        return unit;
    }
}
