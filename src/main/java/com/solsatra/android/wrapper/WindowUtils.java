package com.solsatra.android.wrapper;

import app.audio2.GameActivity;

/**
 * Window focus as the game sees it.
 */
public final class WindowUtils
{
  /**
   * A window that gains focus while its activity is paused, as behind the lock screen, is not yet
   * the game's.
   */
  public static boolean adjustFocus(boolean paramBoolean)
  {
    return paramBoolean && !GameActivity.sSuspended;
  }
}
