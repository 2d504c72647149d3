/*
 * Holds level tables as static arrays: spawn records per level, wave ids, index-aligned tables of
 * thresholds, durations, speed limits and spawn offsets, and score values. Interface fields are
 * final but array elements are not, so a write into any element changes it for every reader.
 */
package com.solsatra.android.GAND.GloftASC3.S800x480;

interface LevelData {

   /**
    * Each of the three rows holds 56 shorts, eight records of seven, matching the eight ids per
    * row of waveIds; within a row the first value of each record never decreases, and the second
    * always exceeds the first, e.g. 9 then 50.
    */
   static final short[][] levelSpawns = new short[][] {{
      9, 50, 0, 0, 0, 0, 0, 15, 100, 0, 0, 0, 0, 0, 40, 135, 0, 0, 0, 0, 0, 70, 185, 0, 0, 0, 0, 0, 90, 220, 1, 10,
      0, 0, 0, 100, 250, 0, 0, 2, 30, 0, 120, 290, 0, 0, 0, 0, 0, 150, 300, 0, 0, 2, 30, 0
   }, {
      70, 175, 1, 10, 0, 0, 0, 80, 200, 0, 0, 0, 0, 0, 100, 250, 0, 0, 0, 0, 0, 120, 275, 1, 10, 2, 30, 0, 160, 300, 1,
      15, 2, 30, 0, 160, 310, 0, 0, 0, 0, 0, 180, 320, 0, 0, 2, 30, 0, 210, 355, 0, 0, 2, 30, 0
   }, {
      190, 330, 0, 0, 2, 50, 0, 200, 350, 1, 10, 0, 0, 0, 220, 360, 1, 15, 2, 50, 0, 300, 380, 1, 15, 0, 0, 0, 350, 410,
      1, 20, 2, 10, 0, 370, 440, 1, 20, 2, 10, 0, 390, 460, 1, 20, 2, 10, 0, 600, 700, 1, 30, 2, 100, 0
   }};

   static final short[] levelStarts = new short[] {40, 101, 191, 301};

   static final short[][] waveIds = new short[][] {
      {107, 108, 109, 110, 111, 112, 113, 114},
      {115, 116, 117, 118, 119, 120, 121, 122},
      {123, 124, 125, 126, 127, 128, 129, 130}};

   static final int[] stageFlags = new int[] {1, 4, 2, 0, 2, 2, 0, 1, 0};
   /**
    * Strictly increasing from 1 to 50 over twelve entries.
    */
   static final int[] thresholds = new int[] {1, 5, 10, 15, 20, 25, 30, 35, 37, 40, 45, 50};
   /**
    * The collection thresholds: PlayerEntity.refillCharges counts all of them once unlock 7 is held.
    */
   static final int[] entries = thresholds;
   /**
    * durations, speedLimits and spawnOffsets each have twelve entries, one per thresholds entry at
    * the same index.
    */
   static final int[] durations = new int[] {11, 12, 12, 12, 12, 14, 11, 10, 11, 15, 15, 13};
   static final int[] speedLimits = new int[] {7, 5, 5, 5, 5, 10, 12, 12, 15, 18, 20, 30};
   /**
    * Every entry equals durations at the same index plus 6, from 11 + 6 = 17 up to 15 + 6 = 21;
    * edit both tables together to keep that.
    */
   static final int[] spawnOffsets = new int[] {17, 18, 18, 18, 18, 20, 17, 16, 17, 21, 21, 19};
   static final short[] scoreValues = new short[] {100, 200, 400, 600, 1000, 1200, 1400, 1600, 1800, 1};
}
