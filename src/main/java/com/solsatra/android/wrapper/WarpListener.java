/*
 * Callback interface with a single onWarp method and no state.
 */
package com.solsatra.android.wrapper;

public abstract interface WarpListener
{
  public abstract void onWarp();
}
