package app.audio;

import android.media.MediaPlayer;

import com.solsatra.android.wrapper.ResourceLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * A Player on Android's MediaPlayer. MediaPlayer plays no stream, so load copies the sound into a
 * file of the app's cache and plays that. The states go UNREALIZED (new), REALIZED (loaded),
 * PREFETCHED (prepared or stopped), STARTED (playing), and CLOSED when it has played to its end
 * or is closed. Each event that its listeners are told of has a name of
 * PlayerEvents.
 */
public class AudioPlayer implements Player, ControlSource {
   int state = UNREALIZED;
   MediaPlayer mediaPlayer;
   boolean muted = false;
   int volumeLevel = 100;
   private int loopCount = 1;
   /** The plays still to come before the end of the media stops the sound. */
   private int loopsLeft;
   private ArrayList listeners = new ArrayList();
   private String event;
   private File file;
   private VolumeController volumeControl;

   /**
    * Reads the sound; size is its length in bytes, or a negative value to read to the end.
    */
   @Override
   public void load(InputStream stream, int size) {
      try {
         file = File.createTempFile("snd", null, ResourceLoader.getContext().getCacheDir());
         FileOutputStream out = new FileOutputStream(file);
         try {
            byte[] buffer = new byte[4096];
            int left = size < 0 ? Integer.MAX_VALUE : size;
            int n;
            while (left > 0 && (n = stream.read(buffer, 0, Math.min(buffer.length, left))) > 0) {
               out.write(buffer, 0, n);
               left -= n;
            }
         } finally {
            out.close();
         }
         mediaPlayer = new MediaPlayer();
         mediaPlayer.setDataSource(file.getPath());
         mediaPlayer.setOnCompletionListener(new CompletionListener(this));
         state = REALIZED;
      } catch (Exception e) {
         onError();
      }
   }

   @Override
   public String getContentType() {
      return null;
   }

   /**
    * Prepares the MediaPlayer once it has its data.
    */
   @Override
   public void onPrepare() {
      if (state == REALIZED) {
         try {
            mediaPlayer.prepare();
            state = PREFETCHED;
         } catch (Exception e) {
            onError();
         }
      }
   }

   @Override
   public void rewind() {
      onPrepare();
      if (mediaPlayer != null) {
         mediaPlayer.seekTo(0);
      }
   }

   /**
    * Plays from a prepared or stopped state, or again once the sound has ended.
    */
   @Override
   public void start() {
      onPrepare();
      if (mediaPlayer != null && (state == PREFETCHED || state == CLOSED)) {
         loopsLeft = loopCount;
         mediaPlayer.setLooping(loopCount == -1);
         mediaPlayer.start();
         state = STARTED;
         notifyListeners(PlayerEvents.EVENT_STARTED);
      }
   }

   /**
    * CompletionListener calls this at each end of the media; the sound plays again while loops
    * are left.
    */
   void endOfMedia() {
      notifyListeners(PlayerEvents.EVENT_END_OF_MEDIA);
      if (--loopsLeft > 0) {
         mediaPlayer.start();
         state = STARTED;
      }
   }

   @Override
   public void stop() {
      if (state == STARTED) {
         mediaPlayer.pause();
         state = PREFETCHED;
         notifyListeners(PlayerEvents.EVENT_STOPPED);
      }
   }

   @Override
   public void pause() {
      stop();
   }

   @Override
   public void resume() {
      start();
   }

   @Override
   public void close() {
      boolean open = mediaPlayer != null;
      if (open) {
         mediaPlayer.release();
         mediaPlayer = null;
      }
      if (file != null) {
         file.delete();
         file = null;
      }
      state = CLOSED;
      if (open) {
         notifyListeners(PlayerEvents.EVENT_CLOSED);
      }
   }

   @Override
   public long getPosition() {
      return mediaPlayer == null ? TIME_UNKNOWN : mediaPlayer.getCurrentPosition() * 1000L;
   }

   @Override
   public long seekTo(long time) {
      if (mediaPlayer != null) {
         mediaPlayer.seekTo((int) (time / 1000L));
      }
      return getPosition();
   }

   @Override
   public void setRange(int start, int end, int repeat) {
   }

   @Override
   public int getState() {
      return state;
   }

   /**
    * -1 plays forever, 1 plays once; set while the sound plays, the count runs from this play.
    */
   @Override
   public void setLoopCount(int count) {
      loopCount = count;
      if (state == STARTED) {
         loopsLeft = count;
         mediaPlayer.setLooping(count == -1);
      }
   }

   @Override
   public long getDuration() {
      if (mediaPlayer == null || state == REALIZED) {
         return TIME_UNKNOWN;
      }
      return mediaPlayer.getDuration() * 1000L;
   }

   @Override
   public void onError() {
      notifyListeners(PlayerEvents.ERROR);
      close();
   }

   @Override
   public void toggleMute() {
      ((VolumeController) getControl("VolumeControl")).setMuted(!muted);
   }

   @Override
   public void onBuffer() {
      onPrepare();
   }

   @Override
   public Control[] getControls() {
      return new Control[] { getControl("VolumeControl") };
   }

   @Override
   public Control getControl(String type) {
      if (type.endsWith("VolumeControl")) {
         if (volumeControl == null) {
            volumeControl = new VolumeController(this);
         }
         return volumeControl;
      }
      return null;
   }

   public void addPlayerListener(PlayerEvents listener) {
      listeners.add(listener);
   }

   public void removePlayerListener(PlayerEvents listener) {
      listeners.remove(listener);
   }

   /**
    * The name of the event that the listeners are being told of.
    */
   public String getEvent() {
      return event;
   }

   private void notifyListeners(String name) {
      event = name;
      for (int i = 0; i < listeners.size(); i++) {
         ((PlayerEvents) listeners.get(i)).notifyListeners();
      }
   }
}
