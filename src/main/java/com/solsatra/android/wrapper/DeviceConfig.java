package com.solsatra.android.wrapper;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.view.Display;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Chooses, among the game builds that the package declares (activities in packages named
 * S<width>x<height>), the one whose screen is nearest to the display.
 */
public final class DeviceConfig
{
  private static final Pattern BUILD = Pattern.compile("\\.S(\\d+)x(\\d+)\\.");
  public static boolean enabled = false;
  /** The canvas takes the DisplayInfo size instead of the display's. */
  public static boolean fixedSize = false;
  public static boolean fixedSizeLegacy = false;
  /** The class name of the chosen game activity, null before apply. */
  public static String gameActivity = null;
  private static String packageName;

  public DeviceConfig(Context paramContext, float paramFloat, String[] paramArrayOfString1, String[] paramArrayOfString2, String[] paramArrayOfString3, String paramString)
  {
    packageName = paramString;
  }

  public static void apply(PackageManager paramPackageManager, Display paramDisplay)
  {
    if (!enabled) {
      return;
    }
    Point localPoint = new Point();
    paramDisplay.getRealSize(localPoint);
    int i = Math.max(localPoint.x, localPoint.y);
    int j = Math.min(localPoint.x, localPoint.y);
    int k = Integer.MAX_VALUE;
    try
    {
      ActivityInfo[] arrayOfActivityInfo = paramPackageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES).activities;
      for (int m = 0; m < arrayOfActivityInfo.length; m++)
      {
        Matcher localMatcher = BUILD.matcher(arrayOfActivityInfo[m].name);
        if (localMatcher.find())
        {
          int n = Integer.parseInt(localMatcher.group(1));
          int i1 = Integer.parseInt(localMatcher.group(2));
          int i2 = Math.abs(i - n) + Math.abs(j - i1);
          if (i2 < k)
          {
            k = i2;
            gameActivity = arrayOfActivityInfo[m].name;
            DisplayInfo.screenWidth = n;
            DisplayInfo.screenHeight = i1;
          }
        }
      }
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException) {}
  }
}
