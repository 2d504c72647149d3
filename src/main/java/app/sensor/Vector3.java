/*
 * Immutable three-component double vector. Its getters are private, so the components can be read
 * only inside the class.
 */
package app.sensor;

public final class Vector3 {
    private double x;
    private double y;
    private double z;

    public Vector3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    private double getY() {
        return y;
    }

    private double getZ() {
        return z;
    }

    private double getX() {
        return x;
    }
}
