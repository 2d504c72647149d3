/*
 * Holds the string names of player events, such as start, stop, end of media and volume changes,
 * and declares the notifyListeners hook.
 */
package app.audio;

public interface PlayerEvents {
   String ERROR = "error";
   String EVENT_DEVICE_AVAILABLE = "deviceAvailable";
   String EVENT_DEVICE_UNAVAILABLE = "deviceUnavailable";
   String EVENT_DURATION_UPDATED = "durationUpdated";
   String EVENT_END_OF_MEDIA = "endOfMedia";
   String EVENT_STARTED = "started";
   String EVENT_STOPPED = "stopped";
   String EVENT_VOLUME_CHANGED = "volumeChanged";
   String EVENT_CLOSED = "closed";

   void notifyListeners();
}
