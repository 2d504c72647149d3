/*
 * Restore step posted by VisibilityChangeListener. It reapplies the hidden-bar flags to the
 * listener's activity, then calls applyImmersiveDelayed, which posts one more ImmersiveRestoreTask
 * 3 seconds later on the same Handler.
 */
package com.solsatra.android.wrapper;

import android.view.View;

final class ImmersiveRestoreRunnable
  implements Runnable
{
  private VisibilityChangeListener owner;
  
  ImmersiveRestoreRunnable(VisibilityChangeListener paramVisibilityChangeListener)
  {
    owner = paramVisibilityChangeListener;
  }
  
  public final void run()
  {
    if (!ImmersiveMode.immersiveEnabled)
    {
      owner.activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
      owner.activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
    }
    else
    {
      owner.activity.getWindow().getDecorView().setSystemUiVisibility(5894);
    }
    ImmersiveMode.applyImmersiveDelayed(owner.activity);
  }
}
