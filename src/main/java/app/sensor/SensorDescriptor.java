/*
 * Describes one sensor through property names, context type strings and context flags. The four
 * CONTEXT_ flags are distinct single bits, so several can share one int and be tested with a
 * bitwise AND.
 */
package app.sensor;

public interface SensorDescriptor {

    String PROPERTY_VENDOR = "vendor";
    String PROPERTY_VERSION = "version";
    String PROPERTY_CONTROLLABLE = "controllable";
    
    String PROPERTY_LOCATION = "location";
    
    String PROPERTY_MAX_SAMPLING_RATE = "maxSamplingRate";
    String PROPERTY_ERRORS_REPORTED = "errorsReported";
    String PROPERTY_LATITUDE = "latitude";
    String PROPERTY_LONGITUDE = "longitude";

    String VALUE_USER = "user";
    String VALUE_AMBIENT = "ambient";
    String VALUE_DEVICE = "device";
    String VALUE_VEHICLE = "vehicle";

    /**
     * SensorDescriptorImpl.getContextFlag maps each VALUE_ string to the CONTEXT_ flag of the same
     * word.
     */
    int CONTEXT_USER = 0x01;
    int CONTEXT_AMBIENT = 0x02;
    int CONTEXT_DEVICE = 0x04;
    int CONTEXT_VEHICLE = 0x08;

    SensorInfo[] getSupportedInfos();

    Object getProperty(String propertyName);

    boolean isAvailable();

    int getContextFlag();
    
    String getContextType();

    String getUrl();

    String getModel();

    String getDescription();

    String getSelectedKey();

    String[] getAxisNames();

    int getMaxBufferSize();

    boolean isNotUserContext();

    boolean isControllableContext();
}
