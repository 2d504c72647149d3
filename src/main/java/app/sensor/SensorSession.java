/*
 * Session that MotionSensorProvider.createSession builds for a SensorInfo. It keeps a list of
 * Condition objects with the same add, remove and copy-out behaviour as SensorChannel. Removal
 * loops step the index back after each deletion so shifted elements are still visited, and every
 * matching entry is removed, not only the first.
 */
package app.sensor;

import java.util.List;

import com.solsatra.android.GAND.GloftASC3.S800x480.MediaPlayerApi;

public class SensorSession {
    
    /**
     * Package-visible and not created by the constructor. It must be assigned before any listener
     * method runs, or those calls throw NullPointerException.
     */
    List listeners;

    Condition currentListener;

    SensorSession partner;

    SensorProvider provider;

    SensorInfo sensorInfo;

    SensorReading reading;

    public void addListener(Condition c) {
        listeners.add(c);
    }

    public void removeListener(MediaPlayerApi api, Condition c) {
        Condition condition = currentListener;
        
        if (listeners.size() > 0) {
            for (int i = 0; i < listeners.size(); i++) {
                currentListener = (Condition) listeners.get(i);
                
                if (currentListener.equals(c)) {
                    listeners.remove(currentListener);
                    i--;
                }
            }
        }
    }

    public void removeAll(MediaPlayerApi api) {
        Condition condition = currentListener;
        
        if (listeners.size() > 0) {
            for (int i = 0; i < listeners.size(); i++) {
                currentListener = (Condition) listeners.get(i);
                listeners.remove(currentListener);
                // After each removal i returns to 0, so the loop keeps taking the new head until
                // the list is empty.
                i--;
            }
        }
    }

    public Condition[] getListeners() {
        // Null, not an empty array, when no conditions are held.
        Condition[] result = null;
        
        if (!listeners.isEmpty()) {
            result = new Condition[listeners.size()];
            
            for (int i = 0; i < listeners.size(); i++) {
                result[i] = (Condition) listeners.get(i);
            }
        }
        return result;
    }

    public void clearListeners() {
        if (listeners.size() > 0) {
            for (int i = 0; i < listeners.size(); i++) {
                currentListener = (Condition) listeners.get(i);
                listeners.remove(currentListener);
                i--;
            }
        }
    }

    public SensorInfo getSensorInfo() {
        return sensorInfo;
    }

    public String getLabel() {
        return null;
    }

    public SensorSession(SensorInfo sensorInfo) {
        this.sensorInfo = sensorInfo;
    }
}
