/*
 * Describes the motion sensor through five parallel three-entry arrays that are indexed together:
 * keys, display names, context types, type codes and model ids. sensorMode is matched against the
 * type codes to select a key. Each getter rebuilds its lookup map from the arrays, resolves the
 * selected key and caches the result in a field. That field keeps its old value when the lookup
 * fails. The no-argument constructor sets sensorMode to 1, which selects "acceleration". Modes 1
 * and 3 also choose the axis names used by getProperty, getAxisNames and getSupportedInfos.
 */
package app.sensor;

import java.util.HashMap;

public final class SensorDescriptorImpl implements SensorDescriptor {

    /**
     * Last resolved display name. It stays null until a key matches, and getDescription then
     * prints it as "null".
     */
    private String description;

    private String[] displayNames;

    private String contextType;

    private String[] keys;

    private String model;

    /**
     * Set by getSelectedKey and read directly by the other getters right after they call it.
     */
    private String selectedKey;

    private String[] models;

    private String[] contextTypes;

    private int[] types;

    private int sensorMode;

    private HashMap contextTypeMap;

    private HashMap modelMap;

    private HashMap descriptionMap;

    /**
     * Starts at 0 and keeps its previous value when the context type matches none of the four
     * VALUE_ strings.
     */
    private int contextFlag;
    
    /**
     * Returned unchanged by getUrl for every instance.
     */
    private static String sensorUrl = "android://sensorinfo_JSR256_acceleration";

    public SensorDescriptorImpl() {
        this.keys = new String[] { "acceleration", "temperature", "orientation" };
        this.displayNames = new String[] { "Accelerometer", "Thermometer", "Orientation" };
        this.contextTypes = new String[] { SensorDescriptor.VALUE_USER, SensorDescriptor.VALUE_DEVICE,
                SensorDescriptor.VALUE_DEVICE }; // used by getContextType
        // Type codes matched against sensorMode: 1 selects acceleration, 7 selects temperature and
        // 3 selects orientation.
        this.types = new int[] { 0x01, 0x07, 0x03 };
        this.models = new String[] { "acc01", "tem01", "ori01" };

        // Mode 1 yields the key "acceleration", the axis names axisX/axisY/axisZ and the context
        // type user.
        this.sensorMode = 1;
        this.modelMap = new HashMap();
        this.descriptionMap = new HashMap();
        this.contextTypeMap = new HashMap();
    }

    /**
     * Runs the no-argument constructor to build the arrays and maps.
     */
    public SensorDescriptorImpl(int sensorMode) {
        this();
    }

    @Override
    public final String getDescription() {
        // Cleared and refilled on every call, so the map always mirrors the keys and displayNames
        // arrays.
        descriptionMap.clear();

        for (int i = 0; i < keys.length; ++i) {
            descriptionMap.put(keys[i], displayNames[i]);
        }

        // In mode 1, "acceleration" resolves to "Accelerometer", giving "Motion Sensor android
        // wrapper: Accelerometer Sensor".
        if (getSelectedKey() != null && descriptionMap.containsKey(selectedKey)) {
            description = (String) descriptionMap.get(selectedKey);
        }
        return "Motion Sensor android wrapper: " + description + " Sensor";
    }

    @Override
    public final int getMaxBufferSize() {
        return 256;
    }

    @Override
    public final String getModel() {
        
        modelMap.clear();

        for (int i = 0; i < keys.length; ++i) {
            modelMap.put(keys[i], models[i]);
        }
        // Returns "acc01" in mode 1. If no key is selected, it returns the previous model, or
        // null.
        if (getSelectedKey() != null && modelMap.containsKey(selectedKey)) {
            model = (String) modelMap.get(selectedKey);
        }

        return model;
    }

    /**
     * Echoes propertyName back when it is one of the current mode's axis names and returns null
     * otherwise. In mode 1, "axisY" returns "axisY" and "vendor" returns null. A null name throws
     * NullPointerException before any lookup.
     */
    @Override
    public final Object getProperty(String propertyName) {
        Object result;

        if (propertyName == null) {
            throw new NullPointerException();
        } else {
            String[] supportedProps = new String[3];
            
            if (sensorMode == 1) {
                supportedProps[0] = "axisX";
                supportedProps[1] = "axisY";
                supportedProps[2] = "axisZ";
            } else if (sensorMode == 3) {
                supportedProps[0] = "yaw";
                supportedProps[1] = "pitch";
                supportedProps[2] = "roll";
            } else {
                // In any other mode the array holds three nulls, so no name matches and null is
                // returned.
                int mode = sensorMode;
            }
            
            int index = 0;
            while (true) {
                if (index >= supportedProps.length) {
                    result = null;
                    return result;
                }

                if (propertyName.equals(supportedProps[index])) {
                    break;
                }
                ++index;
            }
        }
        result = propertyName;
        return result;
    }

    @Override
    public final String getUrl() {
        return sensorUrl;
    }

    @Override
    public final boolean isAvailable() {
        return true;
    }

    @Override
    public final SensorInfo[] getSupportedInfos() {
        
        SensorInfo[] infos;

        // Mode 1 gives SensorInfo objects named axis_x, axis_y and axis_z. Mode 3 gives yaw, pitch
        // and roll. Any other mode gives null.
        if (sensorMode == 1) {
            
            infos = new SensorInfo[] { SensorInfoImpl.create("axis_x"), SensorInfoImpl.create("axis_y"),
                    SensorInfoImpl.create("axis_z") };
        } else if (sensorMode == 3) {
            
            infos = new SensorInfo[] { SensorInfoImpl.create("yaw"), SensorInfoImpl.create("pitch"),
                    SensorInfoImpl.create("roll") };
        } else {
            int mode = sensorMode;
            infos = null;
        }
        return infos;
    }

    @Override
    public final int getContextFlag() {
        contextTypeMap.clear();

        for (int i = 0; i < keys.length; ++i) {
            contextTypeMap.put(keys[i], contextTypes[i]);
        }

        // If no key is selected, contextType keeps its previous value. While that value is still
        // null, the equals calls below throw NullPointerException.
        if(getSelectedKey() != null && contextTypeMap.containsKey(selectedKey)) {
            contextType = (String)contextTypeMap.get(selectedKey);
        }
        
        contextType = contextType;
        
        // Mode 1 maps acceleration to "user", so only the CONTEXT_USER branch fires and 0x01 is
        // returned.
        if (contextType.equals(SensorDescriptor.VALUE_AMBIENT)) {
            this.contextFlag = SensorDescriptor.CONTEXT_AMBIENT;
        }

        if (contextType.equals(SensorDescriptor.VALUE_DEVICE)) {
            this.contextFlag = SensorDescriptor.CONTEXT_DEVICE;
        }

        if (contextType.equals(SensorDescriptor.VALUE_USER)) {
            this.contextFlag = SensorDescriptor.CONTEXT_USER;
        }

        if (contextType.equals(SensorDescriptor.VALUE_VEHICLE)) {
            this.contextFlag = SensorDescriptor.CONTEXT_VEHICLE;
        }

        return contextFlag;
    }

    @Override
    public final String getContextType() {
        contextTypeMap.clear();

        for (int i = 0; i < keys.length; ++i) {
            contextTypeMap.put(keys[i], contextTypes[i]);
        }

        // Returns "user" in mode 1. The field keeps its previous value when no key matches.
        if (getSelectedKey() != null && contextTypeMap.containsKey(selectedKey)) {
            contextType = (String) contextTypeMap.get(selectedKey);
        }

        return contextType;
    }

    @Override
    public final String[] getAxisNames() {
        
        // The slots stay null for modes other than 1 and 3.
        String[] names = new String[3];
        
        if (this.sensorMode == 1) {
            names[0] = "axisX";
            names[1] = "axisY";
            names[2] = "axisZ";
        } else if (this.sensorMode == 3) {
            names[0] = "yaw";
            names[1] = "pitch";
            names[2] = "roll";
        } else {
            int mode = this.sensorMode;
        }
        
        return names;
    }

    @Override
    public final String getSelectedKey() {

        // The whole array is scanned and the last match wins, but the codes are distinct, so at
        // most one matches. With no match, selectedKey is left unchanged (null at first).
        for (int i = 0; i < types.length; ++i) {

            if (sensorMode == types[i]) {
                selectedKey = keys[i];
            }
        }
        return selectedKey;
    }

    @Override
    public final boolean isNotUserContext() {
        
        boolean result = false;
        
        contextTypeMap.clear();

        for (int i = 0; i < keys.length; ++i) {
            contextTypeMap.put(keys[i], contextTypes[i]);
        }

        if(getSelectedKey() != null && contextTypeMap.containsKey(selectedKey)) {
            contextType = (String)contextTypeMap.get(selectedKey);
        }
        
        contextType = contextType;
        
        if (contextType.equals(SensorDescriptor.VALUE_AMBIENT)) {
            this.contextFlag = SensorDescriptor.CONTEXT_AMBIENT;
        }

        if (contextType.equals(SensorDescriptor.VALUE_DEVICE)) {
            this.contextFlag = SensorDescriptor.CONTEXT_DEVICE;
        }

        if (contextType.equals(SensorDescriptor.VALUE_USER)) {
            this.contextFlag = SensorDescriptor.CONTEXT_USER;
        }

        if (contextType.equals(SensorDescriptor.VALUE_VEHICLE)) {
            this.contextFlag = SensorDescriptor.CONTEXT_VEHICLE;
        }

        contextFlag = contextFlag;
        
        // Mode 1 resolves to CONTEXT_USER, so this returns false.
        if (contextFlag != SensorDescriptor.CONTEXT_USER) {
            result = true;
        }

        return result;
    }

    /**
     * Resolves the context flag exactly as isNotUserContext does and gives the same answer: true
     * for any flag other than CONTEXT_USER.
     */
    @Override
    public final boolean isControllableContext() {
        boolean result = false;

        contextTypeMap.clear();

        for (int i = 0; i < keys.length; ++i) {
            contextTypeMap.put(keys[i], contextTypes[i]);
        }

        if(getSelectedKey() != null && contextTypeMap.containsKey(selectedKey)) {
            contextType = (String)contextTypeMap.get(selectedKey);
        }
        
        contextType = contextType;
        
        if (contextType.equals(SensorDescriptor.VALUE_AMBIENT)) {
            this.contextFlag = SensorDescriptor.CONTEXT_AMBIENT;
        }

        if (contextType.equals(SensorDescriptor.VALUE_DEVICE)) {
            this.contextFlag = SensorDescriptor.CONTEXT_DEVICE;
        }

        if (contextType.equals(SensorDescriptor.VALUE_USER)) {
            this.contextFlag = SensorDescriptor.CONTEXT_USER;
        }

        if (contextType.equals(SensorDescriptor.VALUE_VEHICLE)) {
            this.contextFlag = SensorDescriptor.CONTEXT_VEHICLE;
        }

        contextFlag = contextFlag;
        
        if (contextFlag != SensorDescriptor.CONTEXT_USER) {
            result = true;
        }

        return result;
    }

}
