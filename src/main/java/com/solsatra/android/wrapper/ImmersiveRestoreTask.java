/*
 * Reapplies the hidden-bar flags to one activity when run; applyImmersiveDelayed posts it, and
 * since it schedules nothing further, each post runs once.
 */
package com.solsatra.android.wrapper;

import android.app.Activity;
import android.view.View;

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
    if (!ImmersiveMode.immersiveEnabled)
    {
      activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
      activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
      return;
    }
    activity.getWindow().getDecorView().setSystemUiVisibility(5894);
  }
}
