package com.solsatra.android.wrapper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.StatFs;
import android.os.SystemClock;

import java.io.InputStream;
import java.util.List;

/**
 * The running activity as the wrapper's context, and the game's resources, which are the app's
 * assets.
 */
public final class ResourceLoader
{
  private static Activity activity;

  public static void setActivity(Activity paramActivity)
  {
    activity = paramActivity;
  }

  public static Context getContext()
  {
    return activity;
  }

  public static Activity getActivity()
  {
    return activity;
  }

  /**
   * Resource names come with a leading '/', as on the phone; the asset has the name without it.
   * Null when there is no such asset.
   */
  public static InputStream getResourceAsStream(String paramString)
  {
    if (paramString.startsWith("/")) {
      paramString = paramString.substring(1);
    }
    try
    {
      return activity.getAssets().open(paramString);
    }
    catch (Exception localException) {}
    return null;
  }

  /**
   * Bytes free for the app on the file system of the path.
   */
  public static long getFreeSpace(String paramString, Context paramContext)
  {
    return new StatFs(paramString).getAvailableBytes();
  }

  /**
   * A clock that the user can't set: milliseconds since boot.
   */
  public static long getClockMillis()
  {
    return SystemClock.elapsedRealtime();
  }

  public static boolean isAnyPackageInstalled(String[] paramArrayOfString)
  {
    List localList = activity.getPackageManager().getInstalledPackages(0);
    for (int i = 0; i < localList.size(); i++)
    {
      String str = ((PackageInfo)localList.get(i)).packageName;
      for (int j = 0; j < paramArrayOfString.length; j++) {
        if (str.contains(paramArrayOfString[j])) {
          return true;
        }
      }
    }
    return false;
  }
}
