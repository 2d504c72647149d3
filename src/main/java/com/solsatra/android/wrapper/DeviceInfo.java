package com.solsatra.android.wrapper;

import android.provider.Settings;

import com.solsatra.android.GAND.GloftASC3.AppUtils;

/**
 * The device's identity. The licence gate asks for it before the wrapper has an activity, so it
 * reads through the context that the gate gave AppUtils.
 */
public final class DeviceInfo
{
  /** The device's ANDROID_ID. */
  public static String getDeviceId()
  {
    return Settings.Secure.getString(AppUtils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
  }
}
