/*
 * Wraps one object reference behind a private constructor. isPending and isEmpty always report
 * false, and getObject returns the wrapped reference.
 */
package app.sensor;

import com.solsatra.android.GAND.GloftASC3.SharedDataHolder;

public final class ObjectHolder {

    private Object value;

    private ObjectHolder(Object value) {
        this.value = value;
    }

    public final boolean isPending() {
        return false;
    }

    public final boolean isEmpty() {
        return false;
    }

    public final Object getObject() {
        return value;
    }
}
