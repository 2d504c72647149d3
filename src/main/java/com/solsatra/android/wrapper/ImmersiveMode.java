/*
 * Hides or dims an activity's system bars and puts them back after the user reveals them.
 * enableImmersive applies the flags and attaches a VisibilityChangeListener, whose restores are
 * posted on the shared restoreHandler. disableImmersive removes that listener, clears the
 * Handler's pending posts and shows the bars. The public immersiveEnabled flag, which
 * enableImmersiveSupport turns on from API 19, chooses between plain low profile and the 5894 set
 * at every step.
 */
package com.solsatra.android.wrapper;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewConfiguration;

public final class ImmersiveMode
{
  private static final String TAG = "LowProfileListener";
  /**
   * Read when each restore runs, so a change also reaches restores that are already posted.
   */
  public static boolean immersiveEnabled = false;
  private static View.OnSystemUiVisibilityChangeListener visibilityListener = null;
  private static String lastActivityName = "";
  private static Handler restoreHandler = null;
  
  /**
   * Posts one ImmersiveRestoreTask 3000 ms ahead on the shared Handler, where disableImmersive can
   * still cancel it before it runs.
   */
  public static void applyImmersiveDelayed(Activity paramActivity)
  {
    ImmersiveRestoreTask localImmersiveRestoreTask = new ImmersiveRestoreTask(paramActivity);
    Handler localHandler = getRestoreHandler();
    localHandler.postDelayed(localImmersiveRestoreTask, 3000L);
  }

  /**
   * The Handler of every pending restore, so that disableImmersive cancels them all. It binds to
   * the first calling thread's Looper, so call this from such a thread.
   */
  static Handler getRestoreHandler()
  {
    if (restoreHandler == null) {
      restoreHandler = new Handler();
    }
    return restoreHandler;
  }
  
  public static void enableImmersive(Activity paramActivity)
  {
    // True below API 14 or when the device has no hardware menu key; otherwise the call does
    // nothing.
    if ((Build.VERSION.SDK_INT < 14) || (!ViewConfiguration.get(paramActivity.getApplicationContext()).hasPermanentMenuKey()))
    {
      // Any exception from these window and view calls is caught and ignored.
      try
      {
        if (Build.VERSION.SDK_INT >= 11)
        {
          if (!immersiveEnabled) {
            // 5894 combines the sticky immersive, fullscreen and hide-navigation flags.
            paramActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
          } else {
            paramActivity.getWindow().getDecorView().setSystemUiVisibility(5894);
          }
          // Each call binds a new listener to the given activity; it is not retained here afterwards.
          if ((visibilityListener == null) || (!lastActivityName.equals(paramActivity.getClass().getSimpleName())))
          {
            lastActivityName = paramActivity.getClass().getSimpleName();
            visibilityListener = new VisibilityChangeListener(paramActivity);
          }
          paramActivity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibilityListener);
          visibilityListener = null;
        }
      }
      catch (Exception localException) {}
    }
  }
  
  public static void disableImmersive(Activity paramActivity)
  {
    if (((Build.VERSION.SDK_INT < 14) || (!ViewConfiguration.get(paramActivity.getApplicationContext()).hasPermanentMenuKey()))
        && (Build.VERSION.SDK_INT >= 11))
    {
      try
      {
        // Detaching first keeps the VISIBLE call below from firing the listener and posting a
        // fresh restore.
        paramActivity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
        if (restoreHandler != null) {
          // A null token clears every Runnable on this Handler, including restores posted for
          // other activities.
          restoreHandler.removeCallbacksAndMessages(null);
        }
        paramActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
      }
      catch (Exception localException) {}
    }
  }
  
  public static void checkImmersive(int paramInt)
  {
    if (immersiveEnabled) {
      int i = Build.VERSION.SDK_INT;
    }
  }
  
  public static void enableImmersiveSupport()
  {
    if (Build.VERSION.SDK_INT >= 19) {
      immersiveEnabled = true;
    }
  }
}
