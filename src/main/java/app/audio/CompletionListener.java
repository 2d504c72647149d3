package app.audio;

import android.media.MediaPlayer;

final class CompletionListener implements MediaPlayer.OnCompletionListener {
   private AudioPlayer owner;


   CompletionListener(AudioPlayer owner) {
      this.owner = owner;
   }

   @Override
   public final void onCompletion(MediaPlayer m) {
      // Sets 0, which equals Player.STATE_UNKNOWN_CODE, not one of 100..400.
      this.owner.state = 0;
      this.owner.endOfMedia();
   }
}
