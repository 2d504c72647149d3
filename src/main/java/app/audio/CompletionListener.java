/*
 * Listens for MediaPlayer playback completion, marks the owning AudioPlayer closed, then tells it
 * the media ended.
 */
package app.audio;

import android.media.MediaPlayer;

final class CompletionListener implements MediaPlayer.OnCompletionListener {
   private AudioPlayer owner;


   CompletionListener(AudioPlayer owner) {
      this.owner = owner;
   }

   @Override
   public final void onCompletion(MediaPlayer m) {
      this.owner.state = Player.CLOSED;
      this.owner.endOfMedia();
   }
}
