package com.solsatra.android.wrapper;

/**
 * The wrapper's settings, written by the launcher before the game starts.
 */
public final class WrapperConfig
{
  /** "landscape", "sensorLandscape" or "portrait": the canvas keeps its size to it. */
  public static String orientation = "landscape";
  public static String customParams;
  public static String platformCode;
  public static String ggcGameCode;
  public static String gameCode;
  public static String altGameCode;
  public static String wrapperVersion;
  public static boolean singleAxisAutoAlign;
  public static boolean multipleAxisAutoAlign;
  public static boolean enableLogs;
  public static boolean debugMode;
  public static boolean offlineMode;
  public static boolean useTestServer;
  public static boolean useAnalytics;
  public static boolean useCrashReports;
  public static boolean useExpansionFiles;
  public static boolean useCloudSave;
  public static boolean useHardwareAcceleration;
  public static boolean useAds;
  public static boolean usePushNotifications;
  public static boolean useSocialFeatures;
  public static boolean keepScreenOn;
  /** The canvas takes the display's real size, system bars included. */
  public static boolean useRealScreenSize;
  public static boolean launching;
  public static int launchMode;
}
