package app.audio.api;

import app.audio.Control;

/**
 * The volume of a player: a level from 0 to 100, and mute.
 */
public interface VolumeControl extends Control {
   void setMuted(boolean muted);

   int setVolume(int level);

   int getLevel();

   boolean isMuted();
}
