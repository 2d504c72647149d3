package com.solsatra.android.wrapper;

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
      owner.activity.getWindow().getDecorView().setSystemUiVisibility(0);
      owner.activity.getWindow().getDecorView().setSystemUiVisibility(1);
    }
    else
    {
      owner.activity.getWindow().getDecorView().setSystemUiVisibility(5894);
    }
    // Queues one more restore 3 s later on the same activity.
    ImmersiveMode.applyImmersiveDelayed(owner.activity);
  }
}
