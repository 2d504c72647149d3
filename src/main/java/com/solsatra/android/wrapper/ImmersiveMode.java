package com.solsatra.android.wrapper;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewConfiguration;

public final class ImmersiveMode
{
  private static final String TAG = "LowProfileListener";
  public static boolean immersiveEnabled = false;
  private static View.OnSystemUiVisibilityChangeListener visibilityListener = null;
  private static String lastActivityName = "";
  
  public static void applyImmersiveDelayed(Activity paramActivity)
  {
    ImmersiveRestoreTask localImmersiveRestoreTask = new ImmersiveRestoreTask(paramActivity);
    Handler localHandler = new Handler();
    // The Handler binds to the calling thread's Looper, so call this from such a thread.
    localHandler.postDelayed(localImmersiveRestoreTask, 3000L);
  }
  
  public static void enableImmersive(Activity paramActivity)
  {
    // Only devices below API 14 or without a permanent menu key are changed; setSystemUiVisibility
    // needs API 11.
    if ((Build.VERSION.SDK_INT < 14) || (!ViewConfiguration.get(paramActivity.getApplicationContext()).hasPermanentMenuKey()))
    {
      try
      {
        if (Build.VERSION.SDK_INT >= 11)
        {
          if (!immersiveEnabled) {
            // Flag 1 is low profile; 5894 combines the sticky immersive, fullscreen and
            // hide-navigation flags.
            paramActivity.getWindow().getDecorView().setSystemUiVisibility(1);
          } else {
            paramActivity.getWindow().getDecorView().setSystemUiVisibility(5894);
          }
          // One listener is kept per activity class name; a different activity gets a new one.
          if ((visibilityListener == null) || (!lastActivityName.equals(paramActivity.getClass().getSimpleName())))
          {
            lastActivityName = paramActivity.getClass().getSimpleName();
            visibilityListener = new VisibilityChangeListener(paramActivity);
          }
          paramActivity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibilityListener);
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
        // Removed before clearing flags, since visibility 0 would otherwise schedule a restore.
        paramActivity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
        paramActivity.getWindow().getDecorView().setSystemUiVisibility(0);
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
    // Immersive flags need API 19.
    if (Build.VERSION.SDK_INT >= 19) {
      immersiveEnabled = true;
    }
  }
}
