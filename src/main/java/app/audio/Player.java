package app.audio;

import java.io.InputStream;

public interface Player {
   /**
    * State codes are distinct multiples of 100, and 0 is named separately for an unknown code.
    */
   int STATE_CLOSED = 100;
   int STATE_OPEN = 200;
   int STATE_STARTED = 300;
   int STATE_PAUSED = 400;
   int STATE_UNKNOWN_CODE = 0;
   /**
    * Negative, so it cannot be mistaken for a real duration.
    */
   long DURATION_UNKNOWN = -1L;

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
