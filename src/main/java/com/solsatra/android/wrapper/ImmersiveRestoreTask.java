package com.solsatra.android.wrapper;

import android.app.Activity;

final class ImmersiveRestoreTask
  implements Runnable
{
  private Activity activity;
  
  ImmersiveRestoreTask(Activity paramActivity)
  {
    activity = paramActivity;
  }
  
  public final void run()
  {
    // Without immersive support, flags are cleared and low profile set; otherwise the immersive
    // set.
    if (!ImmersiveMode.immersiveEnabled)
    {
      activity.getWindow().getDecorView().setSystemUiVisibility(0);
      activity.getWindow().getDecorView().setSystemUiVisibility(1);
      return;
    }
    activity.getWindow().getDecorView().setSystemUiVisibility(5894);
  }
}
