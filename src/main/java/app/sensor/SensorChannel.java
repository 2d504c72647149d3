/*
 * Keeps an ordered list of Condition objects for the SensorInfo given to the constructor.
 * addListener appends, duplicates included. removeListener, removeAll and clearListeners walk the
 * list by index and step back after each removal, so the element shifted into that slot is still
 * checked. Those walks overwrite currentListener as a scratch slot.
 */
package app.sensor;

import java.util.ArrayList;
import java.util.List;

import com.solsatra.android.GAND.GloftASC3.S800x480.MediaPlayerApi;

public final class SensorChannel {

    private List listeners = new ArrayList();

    private Condition currentListener;

    private SensorInfo sensorInfo;

    private SensorSession partner;

    private SensorProvider provider;

    private SensorReading reading;

    public final void addListener(Condition condition) {
        listeners.add(condition);
    }

    /**
     * Drops every entry equal to condition, not just the first: [a, b, a] with condition a becomes
     * [b].
     */
    public final void removeListener(MediaPlayerApi api, Condition condition) {
        if (listeners.size() > 0) {
            for (int i = 0; i < listeners.size(); i++) {
                this.currentListener = (Condition) listeners.get(i);

                if (this.currentListener.equals(condition)) {
                    listeners.remove(this.currentListener);
                    // Without this step the element that moved into index i would be skipped.
                    i--;
                }
            }
        }
    }

    public final void removeAll(MediaPlayerApi api) {
        if (listeners.size() > 0) {
            for (int i = 0; i < listeners.size(); ++i) {
                this.currentListener = (Condition) listeners.get(i);
                listeners.remove(this.currentListener);
                i--;
            }
        }
    }

    public final SensorInfo getSensorInfo() {
        return this.sensorInfo;
    }

    public final Condition[] getListeners() {
        // Stays null when the list is empty, so callers get null rather than a zero-length array.
        Condition[] result = null;
        
        if (!listeners.isEmpty()) {
            result = new Condition[listeners.size()];
            
            for (int i = 0; i < listeners.size(); i++) {
                result[i] = (Condition) listeners.get(i);
            }
        }
        return result;
    }

    public final String getLabel() {
        return null;
    }

    public final void clearListeners() {
        if (listeners.size() > 0) {
            for (int i = 0; i < listeners.size(); i++) {
                this.currentListener = (Condition) listeners.get(i);
                listeners.remove(this.currentListener);
                i--;
            }
        }
    }

    public SensorChannel(SensorInfo sensorInfo) {
        this.sensorInfo = sensorInfo;
    }
}
