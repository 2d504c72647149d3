package com.solsatra.android.wrapper;

/**
 * The screen size of the game build that DeviceConfig chose.
 */
public final class DisplayInfo
{
  public static int screenWidth;
  public static int screenHeight;
}
