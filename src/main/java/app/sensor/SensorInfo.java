/*
 * Describes one sensor channel: name, accuracy, data type code, limits, vendor id and unit.
 */
package app.sensor;

public interface SensorInfo {
    
    float getAccuracy();

    int TYPE_SCALAR = 1;
    int TYPE_VECTOR = 2;
    int TYPE_MATRIX = 4;

    int getDataType();

    String getName();

    Vector3[] getLimits();

    int getVendorId();

    Unit getUnit();
}
