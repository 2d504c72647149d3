/*
 * Immutable record of a measurement range (minimum and maximum), a unit name and a vendor name.
 * The private constructor takes min, unit, max, vendor in that order, which differs from the
 * getter order. isPending and isEmpty always report false.
 */
package app.sensor;

import com.solsatra.android.GAND.GloftASC3.MenuItem;

public final class SensorSpec {

    private double minValue;

    private double maxValue;

    private String unitName;

    private String vendorName;

    private SensorSpec(double minValue, String unitName, double maxValue, String vendorName) {
        this.minValue = minValue;
        this.unitName = unitName;
        this.maxValue = maxValue;
        this.vendorName = vendorName;
    }

    public final double getMinValue() {
        return minValue;
    }

    public final double getMaxValue() {
        return maxValue;
    }

    public final String getUnitName() {
        return unitName;
    }

    public final boolean isPending() {
        return false;
    }

    public final String getVendorName() {
        return vendorName;
    }

    public final boolean isEmpty() {
        return false;
    }

}
