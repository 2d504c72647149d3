/*
 * Watches one activity's system UI. A value of 0 means no hiding flags are set and the bars are
 * showing, so it posts an ImmersiveRestoreRunnable 3 seconds later on the shared Handler.
 */
package com.solsatra.android.wrapper;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

final class VisibilityChangeListener
  implements View.OnSystemUiVisibilityChangeListener
{
  final Activity activity;
  
  VisibilityChangeListener(Activity paramActivity)
  {
    activity = paramActivity;
  }
  
  public final void onSystemUiVisibilityChange(int paramInt)
  {
    if (paramInt == 0)
    {
      ImmersiveRestoreRunnable localImmersiveRestoreRunnable = new ImmersiveRestoreRunnable(this);
      Handler localHandler = ImmersiveMode.getRestoreHandler();
      localHandler.postDelayed(localImmersiveRestoreRunnable, 3000L);
    }
  }
}
