/*
 * Applies volume and mute settings straight to the owning AudioPlayer's MediaPlayer and stores the
 * level and mute flag on that owner, so the two objects share this state. The static lifecycle
 * hooks turn immersive mode on when the window gains focus or the app resumes, and off on pause or
 * loss of focus; the other hooks are empty.
 */
package app.audio;

import app.audio2.GameActivity;
import app.audio.api.VolumeControl;
import com.solsatra.android.wrapper.ImmersiveMode;

public class VolumeController implements VolumeControl {
   private AudioPlayer owner;

   public static void onSuspend(){

   }

   public static void onDestroy(){

   }

   public static void onPause(){
      ImmersiveMode.disableImmersive(GameActivity.CheatResponder);
   }

   /**
    * Focus changes toggle immersive mode, and support is enabled again before each enable.
    */
   public static void onWindowFocusChanged(boolean hasFocus){
      if (hasFocus)
      {
         ImmersiveMode.enableImmersiveSupport();
         ImmersiveMode.enableImmersive(GameActivity.CheatResponder);
      }
      else
      {
         ImmersiveMode.disableImmersive(GameActivity.CheatResponder);
      }
   }

   public static void onStart(){

   }

   public static void onResume(){
      ImmersiveMode.enableImmersiveSupport();
      ImmersiveMode.enableImmersive(GameActivity.CheatResponder);

   }

   public static void onStop(){

   }

   public static void onRestart(){

   }

   public static void onBind(){

   }

   public static void onUnbind(){

   }

   public static void onBack(){

   }

   public static void onLowMemory(){

   }

   /**
    * This form leaves owner null, so the instance methods need the other constructor.
    */
   public VolumeController() {
   }

   public VolumeController(AudioPlayer owner) {
      this.owner = owner;
   }

   @Override
   public final void setMuted(boolean muted) {
      // Muting zeroes both channels but keeps volumeLevel, so unmuting restores the old level; for
      // example, level 40 comes back as 0.4.
      if(muted) {
         this.owner.mediaPlayer.setVolume(0.0F, 0.0F);
         this.owner.muted = true;
      } else {
         float volume = (float)this.owner.volumeLevel / 100.0F;
         this.owner.mediaPlayer.setVolume(volume, volume);
         this.owner.muted = false;
      }

   }

   @Override
   public final int setVolume(int level) {
      this.owner.muted = false;
      level = level > 100?100:level;
      int clamped = level < 0?0:level;
      float volume = (float) clamped / 100.0F;
      this.owner.mediaPlayer.setVolume(volume, volume);
      this.owner.volumeLevel = clamped;
      return clamped;
   }

   @Override
   public final int getLevel() {
      return this.owner.volumeLevel;
   }

   @Override
   public final boolean isMuted() {
      return this.owner.muted;
   }
}
