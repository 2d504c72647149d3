/*
 * Defines playback of a stream with start, stop, pause, seeking, looping, range and mute, and
 * reports state as numeric codes.
 */
package app.audio;

import java.io.InputStream;

public interface Player {
   /**
    * The states in their order, from UNREALIZED to STARTED, and CLOSED.
    */
   int UNREALIZED = 100;
   int REALIZED = 200;
   int PREFETCHED = 300;
   int STARTED = 400;
   /**
    * CLOSED is 0, below every other state, so it sits outside the rising UNREALIZED to STARTED
    * order.
    */
   int CLOSED = 0;
   /**
    * Sentinel -1 for a time that is not known.
    */
   long TIME_UNKNOWN = -1L;

   void load(InputStream stream, int size);

   String getContentType();

   void start();

   void stop();

   void close();

   void onPrepare();

   void rewind();

   long getPosition();

   void setRange(int start, int end, int repeat);

   int getState();

   void setLoopCount(int count);

   long getDuration();

   long seekTo(long time);

   void onError();

   void toggleMute();

   void onBuffer();

   void pause();

   void resume();

   Control[] getControls();

   Control getControl(String type);
}
