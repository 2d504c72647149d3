/*
 * Immutable pair of a numeric value and a text label. The constructor is private, so instances can
 * only be made inside the class. isEmpty and isPending always return false.
 */
package app.sensor;

import com.solsatra.android.GAND.GloftASC3.HttpConnection;

public final class Measurement {
    private double value;

    private String label;

    private Measurement(double value, String label) {
        this.value = value;
        this.label = label;
    }

    public final double getValue() {
        return value;
    }

    public final String getLabel() {
        return label;
    }

    public final boolean isEmpty() {
        return false;
    }

    public final boolean isPending() {
        return false;
    }
}
