/*
 * Declares a player-style contract of constants and abstract methods without bodies, so any
 * non-abstract implementing class must define every method, and adding one breaks each existing
 * implementer. Its fields are implicitly public static final and, being primitive or String
 * constants, are compile-time constants copied into calling classes, which must be recompiled
 * after a value changes. createPlayer and open return this same interface type, and setAddress is
 * the only method that takes an argument.
 */
package com.solsatra.android.GAND.GloftASC3.S800x480;

import app.audio.Control;
import app.sensor.SensorDescriptor;
import app.sensor.Vector3;

import java.io.DataOutputStream;

public   interface MediaPlayerApi
{
  public static final String ERROR = "error";
  /**
   * TITLE_KEY, blankName, blankTag and blankLabel all hold a single space, so an equals check
   * cannot tell them apart.
   */
  public static final String TITLE_KEY = " ";
  public static final String deviceUnavailable = "deviceUnavailable";
  /**
   * Each of these event names is a string equal to its own field name, e.g. started holds
   * "started".
   */
  public static final String durationUpdated = "durationUpdated";
  public static final String endOfMedia = "endOfMedia";
  public static final String started = "started";
  public static final String stopped = "stopped";
  public static final String volumeChanged = "volumeChanged";
  /**
   * stateIdle and stateBusy are both 0, so testing a value against either gives the same result.
   */
  public static final int stateIdle = 0;
  public static final int stateBusy = 0;
  public static final String blankName = " ";
  public static final String blankTag = " ";
  public static final String blankLabel = " ";
  public static final long zeroTime = 0L;
  /**
   * These byte codes widen to int in comparisons, so codeMinus2 == -2 is true against an int.
   */
  public static final byte codeMinus2 = -2;
  public static final byte codeMinus3 = -3;
  public static final byte codeMinus4 = -4;
  public static final byte codeMinus5 = -5;
  public static final byte codeMinus6 = -6;
  public static final byte codeMinus7 = -7;
  public static final byte codeMinus8 = -8;
  public static final byte codeMinus9 = -9;
  public static final byte code60 = 60;
  /**
   * A byte here and an int in codeMinusOne, but both are -1 and compare equal after widening.
   */
  public static final byte codeMinus1Byte = -1;
  public static final int codeZero = 0;
  public static final int codeOne = 1;
  public static final int codeMinusOne = -1;
  public static final String closed = "closed";
  public static final String deviceAvailable = "deviceAvailable";

  /**
   * Returns the interface type rather than an implementing class, so callers can use only the
   * methods declared here.
   */
  public   MediaPlayerApi createPlayer();

  public   void release();

  public   int getWidth();

  public   int getHeight();

  public   MediaPlayerApi open();

  public   String getTitle();

  public   String getUrl();

  public   void pause();

  public   void resume();

  public   void stopAll();

  public   int getStreamId();

  public   int getPriority();

  public   long getDuration();

  public   int getLoopCount();

  public   boolean isActive();

  public   int[] getVolumes();

  public   int getState();

  public   void seekStart();

  public   void seekEnd();

  public   int[] getPosition();

  public   int[] getBufferSizes();

  public   String getMimeType();

  public   String getFileName();

  public   void flush();

  public   int getBitrate();

  public   String[] getTags();

  public   void close();

  public   void commit();

  public   void create();

  public   SensorDescriptor getSensor();

  public   SensorDescriptor[] getSensors();

  public   Vector3 getVector();

  public   void clearVector();

  public   float getScale();

  public   float[] getScales();

  public   void reload();

  public   byte[] getData();

  public   void flushData();

  public   void lock();

  public   boolean isLocked();

  public   void unlock();

  public   String[] getNames();

  public   String getName();

  public   Control getRateControl();

  public   Control[] getRates();

  public   String getLabel();

  public   boolean isReady();

  public   void start();

  public   void stop();

  public   boolean isPlaying();

  public   boolean isPaused();

  public   boolean isClosed();

  public   void rewind();

  public   void fastForward();

  public   void skip();

  public   String getAlias();

  public   int getMode();

  public   int getChannel();

  public   int getVolume();

  public   void mute();

  public   void unmute();

  public   void enable();

  public   void disable();

  public   int getQuality();

  public   void setDefaults();

  public   long getElapsed();

  public   int getSpeed();

  public   int getIndex();

  public   void clearCache();

  public   String getDescription();

  public   long getStart();

  public   long getEnd();

  public   int getOffset();

  public   boolean hasData();

  public   void prepare();

  public   void load();

  public   void unload();

  public   void save();

  public   void undo();

  public   void redo();

  public   void refresh();

  public   boolean exists();

  public   DataOutputStream g();

  public   String getAddress();

  public   String getCipherSuite();

  public   String getContentType();

  public   int getPitch();

  public   String getSerialNumber();

  public   String getSigAlgName();

  public   String getSubject();

  public   long getTime();

  public   String getType();

  public   String getVersion();

  public   void reset();

  /**
   * No rule for a null or empty address is stated here, so that is left to each implementer.
   */
  public   void setAddress(String address);
}
