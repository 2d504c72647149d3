/*
 * Checks on its own thread whether time passes faster or slower than expected, and calls
 * GameActivity.CheatResponder.onCheatDetected on each failed check once more than maxWarps checks
 * in a row have failed. In normal mode each pass sleeps intervalMs and compares the elapsed
 * getTime span with it. In calibrating mode it instead times a fixed busy loop against a baseline.
 * With checkCheatTools set, each normal pass also asks ResourceLoader about the listed packages.
 * stop ends only the normal loop.
 */
package com.solsatra.android.wrapper;

import app.audio2.GameActivity;

public final class SpeedWarpMonitor
  implements Runnable
{
  private static final String[] cheatToolPackages = { ".cih", ".sbtools.", "pl.aqua.gameguardian", "net.gameguardian.plus", ".gameguardian", "cn.mm.gk" };
  private boolean DEBUG = false;
  private boolean calibrating = false;
  private boolean useClockMillis = false;
  private Thread monitorThread = null;
  private boolean stopped = false;
  private int busyWork = 0;
  private long intervalMs;
  private int toleranceMs;
  private int consecutiveWarps;
  private int maxWarps;
  private boolean checkCheatTools = false;
  private long lastTime = 0L;
  private long currentTime = 0L;
  
  private void trace(String paramString) {}
  
  private static long abs(long paramLong)
  {
    return paramLong < 0L ? -paramLong : paramLong;
  }
  
  private long getTime()
  {
    return useClockMillis ? ResourceLoader.getClockMillis() : System.currentTimeMillis();
  }
  
  private void punish()
  {
    GameActivity.CheatResponder.onCheatDetected();
  }
  
  private long measureLoopTime()
  {
    long l1 = System.currentTimeMillis();
    for (int i = 0; i < 100000; i++) {
      busyWork = (i % 2);
    }
    long l2 = System.currentTimeMillis() - l1;
    return l2;
  }
  
  private void startThread()
  {
    if (monitorThread != null) {
      try
      {
        monitorThread.join();
      }
      catch (Exception localException) {}
    }
    monitorThread = new Thread(this);
    monitorThread.start();
  }
  
  private static void sleep(long paramLong)
  {
    try
    {
      Thread.sleep(paramLong);
    }
    catch (Exception localException) {}
  }
  
  private SpeedWarpMonitor(long paramLong, int paramInt1, int paramInt2)
  {
    intervalMs = paramLong;
    toleranceMs = paramInt1;
    consecutiveWarps = 0;
    maxWarps = paramInt2;
  }
  
  private void setCalibrating(boolean paramBoolean)
  {
    calibrating = paramBoolean;
  }
  
  private void setUseClockMillis(boolean paramBoolean)
  {
    useClockMillis = paramBoolean;
  }
  
  private void setCheckCheatTools(boolean paramBoolean)
  {
    checkCheatTools = paramBoolean;
  }
  
  public final void stop()
  {
    stopped = true;
  }
  
  public final void run()
  {
    if (calibrating)
    {
      sleep(15000L);
      long j = 100000L;
      int i = 10;
      // First samples record the fastest busy-loop time; later samples are compared against it.
      while (true)
      {
        sleep(intervalMs);
        // With i starting at 10, the decrement leaves nine sampling passes (i from 9 down to 1).
        // After that i stays at 0 or below, so every later pass compares.
        if (--i > 0)
        {
          long k = measureLoopTime();
          if (j > k) {
            j = k;
          }
          continue;
        }
        long n = measureLoopTime();
        long k = n - j;
        String s = "diff = " + k + ", m_ConsecutiveWarps = " + consecutiveWarps + ", curTime = " + n + ", savedTime = " + j;
        if (k < 0L) {
          k = -k;
        }
        // A gap of more than 1 ms from the baseline counts as a warp; for example, a baseline of
        // 12 and a sample of 14 give 2.
        if (k > 1L)
        {
          consecutiveWarps += 1;
          if (consecutiveWarps > maxWarps) {
            punish();
          }
          continue;
        }
        consecutiveWarps = 0;
      }
    }
    sleep(5000L);
    lastTime = getTime();
    while (!stopped)
    {
      sleep(intervalMs);
      currentTime = getTime();
      // The excess over the expected interval is the drift. With intervalMs 1000, a reading 1250
      // ms after lastTime gives 250, which fails a toleranceMs of 200 and adds one to
      // consecutiveWarps.
      long j = currentTime - lastTime - intervalMs;
      String s = "diff = " + j + ", m_ConsecutiveWarps = " + consecutiveWarps + ", |tollerance_ms| = " + toleranceMs;
      if ((j <= toleranceMs) && (j >= -toleranceMs))
      {
        consecutiveWarps = 0;
      }
      else
      {
        consecutiveWarps += 1;
        if (consecutiveWarps > maxWarps) {
          punish();
        }
      }
      if ((checkCheatTools) && (ResourceLoader.isAnyPackageInstalled(cheatToolPackages))) {
        punish();
      }
      // lastTime is taken after the package check, so time spent in that check is not counted as
      // drift on the next pass.
      lastTime = getTime();
    }
    busyWork += 1;
    monitorThread = null;
  }
}
