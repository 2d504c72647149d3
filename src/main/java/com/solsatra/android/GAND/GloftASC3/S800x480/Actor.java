/*
 * Runs every game object. Create builds actors from level records and stores them in the fixed,
 * id-sorted s_actorList. Each frame ActorLists_UpdateAll rebuilds a capped update list, a draw
 * list ordered by z-order then y, and per-category arrays, then calls Actor_Update in a fixed
 * order. CustomUpdate routes an event code (-1 init, 0 tick, 2 draw, 5 rect rebuild, 6 removal,
 * 2000 and up messages) by m_type to handlers here or in cEntity and PlayerEntity. The feature
 * tables size each actor's m_data and m_links, so initActorTypeDataLinkIndexes and
 * initFeatureMaskCache must run before Set or any accessor. Positions are fixed point with 8
 * fraction bits.
 */
package com.solsatra.android.GAND.GloftASC3.S800x480;

import com.solsatra.android.wrapper.ResourceLoader;
import java.io.InputStream;
import java.lang.reflect.Array;

public class Actor extends AnimPlayer {
    /**
     * _EagleisActive flips each time PrepareKeys sees key mask 33554432 pressed. The _key* flags
     * below are the per-frame input snapshot that PrepareKeys writes: plain names mean pressed
     * this frame and Hold names mean held. They keep their values until the next PrepareKeys call.
     */
    public static boolean _EagleisActive = false;
    public static boolean _Key0 = false;
    /**
     * When set, PrepareKeys zeroes GameUtil.keyPressedMask and keyHeldMask while it computes the
     * actor key flags, then restores both masks. The actor flags are therefore built from empty
     * masks, and the masks stay intact for every other reader.
     */
    public static boolean _disableActorKey = false;
    public static boolean _keyArrowAOE = false;
    public static boolean _keyAttack = false;
    public static boolean _keyAttackHold = false;
    public static boolean _keyAttackPress = false;
    public static boolean _keyDoubleLeft = false;
    public static boolean _keyDoubleRight = false;
    public static boolean _keyDown = false;
    public static boolean _keyDownHold = false;
    public static boolean _keyLeft = false;
    public static boolean _keyLeftDown = false;
    public static boolean _keyLeftDownHold = false;
    public static boolean _keyLeftHold = false;
    public static boolean _keyLeftUp = false;
    public static boolean _keyLeftUpHold = false;
    public static boolean _keyRight = false;
    public static boolean _keyRightDown = false;
    public static boolean _keyRightDownHold = false;
    public static boolean _keyRightHold = false;
    public static boolean _keyRightUp = false;
    public static boolean _keyRightUpHold = false;
    public static boolean _keySwitchWeapon = false;
    public static boolean _keyUp = false;
    public static boolean _keyUpHold = false;
    /**
     * Latch used by ActorGenerater_Update so setAttackMode(3, true) is issued once per quiet
     * period between waves. The latch clears again each time a new wave is spawned.
     */
    private static boolean m_bIsAutoSwitchWeaponToGun;
    /**
     * Message globals shared by every sendMessage call. The caller reads m_current_msg_return
     * right after dispatch, so a handler that sends a further message overwrites all three before
     * the first caller sees them.
     */
    static int m_current_msg_param;
    static int m_current_msg_return;
    private static boolean s_Build_Snow;
    /**
     * Weather timing. The first rain or snow draw after InitActorStatic runs ++0 >= 0, resets the
     * counter, picks a new limit from CHANGE_SNOW_ATT_TIMES and flips s_Build_Snow to true, so
     * particles start building at once.
     */
    private static int s_CurFrames;
    private static int s_MaxFrames;
    /**
     * Member counts for the s_active_* arrays. ActorLists_UpdateAll resets them to zero every
     * frame and refills them during its scan of s_actorList.
     */
    private static int s_active_CameraZone_num = 0;
    private static int s_active_LimitDoors_num = 0;
    static int s_active_bullet_num;
    private static int s_active_enemys_num = 0;
    private static int s_active_horses_num = 0;
    private static int s_active_wlofs_num = 0;
    static int s_actorDrawListIndex = 0;
    /**
     * Set by Remove on a temporary actor (uniID -1). The next ActorLists_UpdateAll then compacts
     * s_actorList before building its lists.
     */
    private static boolean s_actorListDoRemovActor = false;
    static int s_actorListIndex;
    /**
     * Per-type offset tables built by initActorTypeDataLinkIndexes, one row of 14 bytes for each
     * of 64 types. Column f holds the start of feature f in m_data or m_links, or -1 if the type
     * lacks that feature; column 13 holds the total size.
     */
    private static byte[] s_actorTypeFeatureDataIndex = null;
    private static byte[] s_actorTypeFeatureLinkIndex = null;
    static int s_actorUpdateListIndex;
    /**
     * Singleton handles filled by Set: s_alphaPaint, s_fullScreenScale and s_snow from type 48
     * according to its params[6] subtype, s_sunLight from type 17 and s_carriage from type 23. A
     * later actor of the same kind replaces the earlier handle.
     */
    static Actor s_alphaPaint;
    static int s_bgClipRectIndex;
    static cEntity s_carriage;
    static Actor s_fullScreenScale;
    /**
     * Frame-wide bit set. Bits 1 and 256 restrict which actors DrawAll paints and trigger the
     * highlight calls in UpdateAll. Bit 4 switches Actor_Update to skip types 0, 3 and 62. Bit 32
     * picks between actors with and without flag 256 in DrawAll. Bits 8, 16, 128 and 512 suppress
     * key flags in PrepareKeys, which clears those four bits at its end.
     */
    static int s_globFlags;
    private static boolean s_isInitParticleFire;
    private static boolean s_isInitRain;
    private static boolean s_isInitSnow;
    static int s_midClipRectIndex;
    /**
     * Snow wind state. s_snowNumber is how many particles are drawn this frame, s_snowWind is the
     * extra horizontal step added to every snowflake, and s_snowWindCount counts frames until the
     * wind changes.
     */
    static Actor s_snow;
    private static int s_snowNumber;
    private static int s_snowWind;
    private static int s_snowWindCount;
    static Actor s_sunLight;
    private static int s_wps_index;
    /**
     * Master list of actors. Slots 0 to s_actorListIndex-1 are never null. After
     * ActorLists_SortActorList, placed actors are in ascending uniID order with temporaries (-1)
     * at the end, which is what the binary search in ActorLists_GetActorInAll needs.
     */
    static Actor[] s_actorList = new Actor[1530];
    /**
     * Rebuilt every frame by ActorLists_UpdateAll. The draw list is filled only up to slot 73 and
     * the update list only up to slot 198, so both stay inside their 200 slots.
     */
    static Actor[] s_actorDrawList = new Actor[200];
    static Actor[] s_actorUpdateList = new Actor[200];
    static int[] s_globInfo = new int[2];
    /**
     * Shared scratch rectangles. PrepareKeys stashes the key masks in s_tmp; the layer draw uses
     * s_tmp and s_tmp2; getFrameTime uses s_tmp2; setXYByAnimOffset uses s_tmp3. A value left in
     * one survives only until the next of these calls.
     */
    static int[] s_tmp = new int[4];
    static int[] s_tmp2 = new int[4];
    static int[] s_tmp3 = new int[4];
    /**
     * Result buffer returned by getSegmentCrossedTiles. Each call reuses it, so a caller must copy
     * what it needs before calling again.
     */
    private static int[] s_tempReturnArray = new int[100];
    static Actor m_current_msg_actor = null;
    /**
     * The four layer actors, indexed by params[4] of each type-63 record in Set. When level
     * feature 64 is on, ActorLists_UpdateAll dereferences all four, so a level with that feature
     * needs every layer created.
     */
    static Actor[] s_layers = new Actor[4];
    /**
     * Per-frame category buckets filled by ActorLists_UpdateAll. Scans over them stop at the first
     * null, which the tail-clearing loops at the end of UpdateAll keep true.
     */
    static Actor[] s_active_enemys = new Actor[15];
    static Actor[] s_active_horses = new Actor[5];
    static Actor[] s_active_bullet = new Actor[10];
    static Actor[] s_active_wlofs = new Actor[5];
    static Actor[] s_active_LimitDoors = new Actor[15];
    static Actor[] s_active_CameraZone = new Actor[15];
    /**
     * Background and midground clip rectangles in screen pixels, 10 of 4 ints each. The layer 0
     * and layer 1 draws paint once for each entry below the matching index, which UpdateAll resets
     * to 0 every frame.
     */
    private static int BG_CLIP_RECT_MAX = 10;
    static int[][] s_bgClipRect;
    private static int MID_CLIP_RECT_MAX;
    static int[][] s_midClipRect;
    /**
     * Waypoint table of 50 slots, appended by Set for type-46 records and searched by id in
     * WayPoint_Get. WayPoint_FreeAll empties it.
     */
    private static Point2[] s_wps;
    /**
     * Row f lists the actor type numbers that implement feature f; there are 13 rows.
     * initActorTypeDataLinkIndexes turns these rows into offset tables, and initFeatureMaskCache
     * turns them into per-type bit masks.
     */
    private static int[][] ENUM_IMPLEMENT_FEATURE_ACTORS;
    /**
     * Pairs of per-feature slot counts: entry 2f is the m_data slots and entry 2f+1 is the m_links
     * slots of feature f. Its length of 26 gives (26+1)/2 = 13 features and a row stride of 14.
     */
    private static byte[] FEATURE_DATA_LINK_NUM;
    /**
     * Flat triples of (actor type, custom m_data count, custom m_links count). Lookups step by 3
     * until the type matches; a type with no triple gets 0 and 0. These custom slots come before
     * the feature blocks.
     */
    private static short[] ACTOR_CUSTOM_DATA_LINK_NUM;
    public static final int[] ACTOR_SAVE_INFO;
    /**
     * Bit f of entry type is set when that type appears in row f of ENUM_IMPLEMENT_FEATURE_ACTORS.
     * hasFeature reads it.
     */
    private static int[] s_actorFeatureMaskCache;
    /**
     * -1000 means "not yet seeded". The layer 1 midground draw sets both values on first use and
     * then tracks the last draw offset and the last camera X between frames.
     */
    static int lastPosX_MidGround;
    static int lastCamX;
    public static boolean hasCheckPoint;
    /**
     * Checkpoint position in world fixed point, set by CheckPoint_Update to the centre of the
     * player's physics rectangle.
     */
    public static int xCheckPoint;
    public static int yCheckPoint;
    /**
     * Particle pool shared by rain (100 used), snow (all 120) and fire (16). s_snowSpeedX holds a
     * colour for rain, a horizontal speed for snow and an animation index for fire, so switching
     * effect re-initialises the pool.
     */
    private static int[] s_snowX;
    private static int[] s_snowY;
    private static int[] s_snowSpeedX;
    private static byte[] s_snowBulk;
    /**
     * Frame counts of 30, 45 and 60 seconds at GameSettings.framesPerSecond. Rain and snow pick
     * one at random as the length of each build or fade phase.
     */
    private static final int[] CHANGE_SNOW_ATT_TIMES;
    private static final int[] RAIN_COLORS;
    /**
     * Vertical step per frame for fire particles; all entries are negative, so particles rise. The
     * index stored in s_snowSpeedX also selects the animation of sprite 44.
     */
    private static final int[] PARTICLE_SPEED_X;
    /**
     * Feature-laid storage. Set sizes it from column 13 of the data offset table, and accessors
     * such as getBlood read it at getFeatureDataIndexOffset(m_type, feature) plus a fixed slot.
     */
    int[] m_data;
    int m_ex_flags;
    /**
     * m_flags combine params bits from the level record with bits that Set ORs in per type.
     * m_ex_flags is a second bit set read through hasExFlag, also used as a message channel, for
     * example ex bit 65536 set on linked actors in Remove.
     */
    int m_flags;
    int m_framevx;
    int m_framevy;
    /**
     * World rectangle in fixed point as left, top, right, bottom. Trigger types rebuild it from
     * position and params sizes; sprite actors rebuild it in getGfxRect.
     */
    int[] m_gfxRect;
    /**
     * Links to other actors, laid out like m_data. Trigger types resolve them by uniID in their
     * init event through ActorLists_GetActorInAll.
     */
    Actor[] m_links;
    /**
     * The level record passed to Set, kept by reference. Entry 0 is the type used by
     * ActorLists_ReloadAll, entry 1 the unique id, and entries 2 and 3 the position in pixels; the
     * meaning of the rest depends on the type.
     */
    short[] m_params;
    /**
     * Sprite-relative bounds of the current frame, cached by getGfxRect and refreshed only when
     * the animation frame changes.
     */
    private int[] m_spriteGfxRect;
    int m_type;
    int m_vx;
    int m_vy;
    int m_vz;
    /**
     * World position in fixed point (pixel times 256); >> 8 gives pixels, and
     * ComputeScreenPosition2D subtracts the camera.
     */
    int m_x;
    int m_y;
    int m_z;
    /**
     * Draw sort key; a lower value is drawn earlier. Set defaults it to 200. Value 260 on a type
     * with feature 11 redirects to the saved z-order through setZorder and GetActualZOrder.
     */
    int m_z_order;
    /**
     * -1 marks a temporary actor. Such actors use removal bit 0x10000 and are compacted out of the
     * list, while placed actors use 0x8000 and stay in the list.
     */
    int m_uniID;
    /**
     * -1 forces the first getGfxRect call to read frame bounds, since no real frame index equals
     * it.
     */
    private int m_lastFrame;

    /**
     * Both ids start at -1. Set overwrites m_uniID from params[1] on every created actor.
     */
    public Actor() {
        this.m_lastFrame = -1;
        this.m_uniID = -1;
    }

    static {
        // Array.newInstance with dimensions {10, 4} gives the same int[10][4] as new int[10][4].
        int[] iArr3 = new int[]{10, 4};
        s_bgClipRect = (int[][]) Array.newInstance(Integer.TYPE, iArr3);
        MID_CLIP_RECT_MAX = 10;
        iArr3 = new int[]{10, 4};
        s_midClipRect = (int[][]) Array.newInstance(Integer.TYPE, iArr3);
        s_wps = new Point2[50];
        ENUM_IMPLEMENT_FEATURE_ACTORS = new int[][]{new int[0], new int[]{0}, new int[]{0, 3, 26, 30, 33, 12, 34, 35, 37}, new int[]{63, 42, 41, 48}, new int[]{42, 41, 16}, new int[]{0, 3, 26, 30}, new int[]{0, 3, 26, 30, 52, 37, 33}, new int[]{0, 3, 26, 30, 33, 12, 35}, new int[]{3, 26, 30}, new int[]{16, 0, 32, 33, 56, 37, 31}, new int[]{11}, new int[]{0}, new int[]{0}};
        FEATURE_DATA_LINK_NUM = new byte[]{1, (byte) 2, (byte) 1, (byte) 0, (byte) 3, (byte) 0, (byte) 1, (byte) 0, (byte) 1, (byte) 0, (byte) 0, (byte) 1, (byte) 0, (byte) 1, (byte) 0, (byte) 1, (byte) 0, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 1};
        ACTOR_CUSTOM_DATA_LINK_NUM = new short[]{(short) 0, (short) 57, (short) 11, (short) 3, (short) 14, (short) 1, (short) 42, (short) 0, (short) 0, (short) 8, (short) 9, (short) 0, (short) 63, (short) 0, (short) 0, (short) 45, (short) 0, (short) 6, (short) 12, (short) 0, (short) 1, (short) 13, (short) 0, (short) 1, (short) 48, (short) 8, (short) 0, (short) 11, (short) 4, (short) 0, (short) 44, (short) 0, (short) 1, (short) 16, (short) 2, (short) 1, (short) 18, (short) 5, (short) 0, (short) 19, (short) 4, (short) 0, (short) 51, (short) 2, (short) 3, (short) 41, (short) 0, (short) 1, (short) 20, (short) 0, (short) 4, (short) 52, (short) 4, (short) 1, (short) 25, (short) 1, (short) 2, (short) 24, (short) 10, (short) 1, (short) 43, (short) 1, (short) 0, (short) 26, (short) 14, (short) 1, (short) 15, (short) 1, (short) 0, (short) 29, (short) 0, (short) 1, (short) 28, (short) 3, (short) 0, (short) 62, (short) 4, (short) 0, (short) 32, (short) 2, (short) 0, (short) 30, (short) 14, (short) 1, (short) 33, (short) 7, (short) 7, (short) 23, (short) 0, (short) 1, (short) 55, (short) 1, (short) 1, (short) 56, (short) 0, (short) 1, (short) 31, (short) 1, (short) 0, (short) 35, (short) 2, (short) 0, (short) 37, (short) 6, (short) 3};
        ACTOR_SAVE_INFO = new int[]{
            0, 1562, 1, 0, 2, 0, 3, 126, 26, 126,
            30, 126, 4, 0, 9, 16, 7, 112, 10, 16,
            44, 16, 8, 48, 47, 16, 45, 16, 11, 26,
            48, 24, 41, 48, 5, 16, 15, 48, 21, 48,
            24, 48, 32, 1074, 33, 1074, 56, 1074, 37, 1082,
            55, 1074, 54, 1042, 43, 16, 50, 16, 35, 62,
            34, 62, 20, 16, 18, 58, 16, 114, 52, 48,
            29, 18, 49, 16, 17, 16
        };
        s_actorFeatureMaskCache = null;
        lastPosX_MidGround = -1000;
        lastCamX = -1000;
        hasCheckPoint = false;
        xCheckPoint = 0;
        yCheckPoint = 0;
        s_snowX = new int[120];
        s_snowY = new int[120];
        s_snowSpeedX = new int[120];
        s_snowBulk = new byte[120];
        // Built from GameSettings.framesPerSecond during class initialisation, so that setting
        // must already hold its final value when Actor is first loaded.
        CHANGE_SNOW_ATT_TIMES = new int[]{
            GameSettings.framesPerSecond * 30,
            GameSettings.framesPerSecond * 45,
            GameSettings.framesPerSecond * 60
        };
        RAIN_COLORS = new int[]{-1027423550, -1229539658, -2021161081};
        PARTICLE_SPEED_X = new int[]{-1, -3, -5, -1, -3, -5, -1, -3, -5, -1};
    }

    /**
     * Generator actor. params[5] picks the mode, params[8] is the interval that m_data[0]
     * accumulates GameUtil.frameTime against, params[6] and [7] give the trigger size in pixels,
     * params[9] and [10] are spawn X positions, params[11] to [13] are link ids, and params[14] is
     * the wave count stored against m_data[1].
     */
    private void ActorGenerater_Update(int i) {
        switch (i) {
            case -2:
            case -1:
                // Wave modes 2 and 4 start the timer at 0, so the first spawn waits a full
                // interval. Other modes start at params[8] itself; because the test is strictly
                // greater, they fire on the second tick, after one frameTime has been added.
                if (this.m_params[5] == 2 || this.m_params[5] == 4) {
                    this.m_data[0] = 0;
                } else {
                    this.m_data[0] = this.m_params[8];
                }
                this.m_links[0] = ActorLists_GetActorInAll(this.m_params[11]);
                this.m_links[1] = ActorLists_GetActorInAll(this.m_params[12]);
                this.m_links[2] = ActorLists_GetActorInAll(this.m_params[13]);
                ActorGenerater_Update(5);
                this.m_data[1] = 0;
                return;
            case 0:
                // Nothing happens until the player's position lies inside m_gfxRect, with edges
                // inclusive, so timers also pause while the player is outside.
                if (IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, this.m_gfxRect)) {
                    switch (this.m_params[5]) {
                        case 0:
                        case 5:
                            // Subtracting rather than zeroing keeps the remainder. With params[8]
                            // 1000 and m_data[0] at 1020, the next cycle starts at 20, so the
                            // spawn rate does not drift with frame timing.
                            if (this.m_data[0] > this.m_params[8]) {
                                this.m_data[0] -= this.m_params[8];
                                int aiType = this.m_params[5] == 5 ? 6 : 2;
                                cEntity.CreateWayPointAI(8, 10, this.m_params[11], this.m_params[12], aiType);
                            }
                            this.m_data[0] += GameUtil.frameTime;
                            return;
                        case 1:
                            // The bubble repeats only while the player's physics rectangle
                            // overlaps the area. Its duration is params[8] milliseconds in frames,
                            // halved: 2000 ms at 30 fps gives 2000*30/1000 = 60, then 30.
                            if (IsRectCrossing(PlayerEntity.instance.m_phyRect, this.m_gfxRect) && this.m_data[0] > this.m_params[8]) {
                                this.m_data[0] -= this.m_params[8];
                                DialogueBubble.current = new DialogueBubble();
                                DialogueBubble.current.start(this.m_links[0], GameUtil.sprites[66], this.m_params[9], this.m_params[9], this.m_params[8] * GameSettings.framesPerSecond / 1000 >> 1, 0);
                            }
                            this.m_data[0] += GameUtil.frameTime;
                            return;
                        case 2:
                        case 4: {
                            boolean noLiveEnemy;
                            int index = 0;
                            while (true) {
                                // Looks for a spawned enemy (uniID -1) that is not yet killed. The
                                // scan ends at the first null slot, so it depends on UpdateAll
                                // keeping s_active_enemys null-terminated.
                                cEntity entity = (cEntity) s_active_enemys[index];
                                if (entity == null) {
                                    noLiveEnemy = true;
                                    break;
                                }
                                if (entity.m_uniID == -1 && !entity.IsEnemyKilled()) {
                                    noLiveEnemy = false;
                                    break;
                                }
                                index++;
                            }
                            if (noLiveEnemy) {
                                // Mode 2 switches to attack mode 3 as soon as the current wave is
                                // gone. Mode 4 waits until all params[14] waves have been spawned.
                                if (!m_bIsAutoSwitchWeaponToGun && PlayerEntity.instance.attackMode != 3 && this.m_params[5] == 2) {
                                    m_bIsAutoSwitchWeaponToGun = true;
                                    PlayerEntity.instance.setAttackMode(3, true);
                                }
                                // After the last wave, the generator removes itself only once
                                // every enemy in the bucket other than type 35 is killed; it
                                // resets m_data[1] first.
                                if (this.m_data[1] >= this.m_params[14]) {
                                    if (!m_bIsAutoSwitchWeaponToGun && PlayerEntity.instance.attackMode != 3 && this.m_params[5] == 4) {
                                        m_bIsAutoSwitchWeaponToGun = true;
                                        PlayerEntity.instance.setAttackMode(3, true);
                                    }
                                    boolean allKilled;
                                    int i2 = 0;
                                    while (true) {
                                        cEntity entity = (cEntity) s_active_enemys[i2];
                                        if (entity == null) {
                                            allKilled = true;
                                            break;
                                        }
                                        if (entity.m_type != 35 && !entity.IsEnemyKilled()) {
                                            allKilled = false;
                                            break;
                                        }
                                        i2++;
                                    }
                                    if (allKilled) {
                                        this.m_data[1] = 0;
                                        Remove();
                                    }
                                } else if (this.m_data[0] > this.m_params[8]) {
                                    m_bIsAutoSwitchWeaponToGun = false;
                                    if (PlayerEntity.instance.attackMode != 0) {
                                        PlayerEntity.instance.setAttackMode(0, true);
                                    }
                                    this.m_data[0] -= this.m_params[8];
                                    if (this.m_params[5] == 4) {
                                        cEntity.CreateEnemyInBossLevel(3,
                                                GameUtil.randomRange(0, 2) == 0 ? this.m_params[9] << 8 : this.m_params[10] << 8,
                                                PlayerEntity.instance.m_y, 0);
                                    } else {
                                        cEntity.CreateEnemyInBossLevel(GameUtil.randomRange(0, 2) == 0 ? 26 : 30,
                                                GameUtil.randomRange(0, 2) == 0 ? this.m_params[9] << 8 : this.m_params[10] << 8,
                                                PlayerEntity.instance.m_y, 0);
                                    }
                                    this.m_data[1] = this.m_data[1] + 1;
                                }
                                // The timer advances only inside the no-live-enemy branch, so the
                                // next interval starts counting only after the previous wave's
                                // spawned enemies are gone.
                                this.m_data[0] += GameUtil.frameTime;
                            }
                            return;
                        }
                        case 3:
                            if (this.m_data[0] > this.m_params[8]) {
                                this.m_data[0] -= this.m_params[8];
                                Actor a = this.m_links[0];
                                // Fires from the position of m_links[0], so mode 3 needs
                                // params[11] to name an existing actor.
                                cEntity.CreateBullet(a.m_x, a.m_y, 0, 0, 0, 2048, 9, 4, 1, false, a);
                            }
                            this.m_data[0] += GameUtil.frameTime;
                            return;
                        default:
                            return;
                    }
                }
                return;
            // Trigger rectangle anchored at the actor's position. With m_x = 100<<8 and params[6]
            // = 40, right = (40<<8) + (100<<8) = 140<<8, i.e. 40 pixels wide.
            case 5:
                InitGFXRect();
                this.m_gfxRect[0] = this.m_x;
                this.m_gfxRect[2] = (this.m_params[6] << 8) + this.m_x;
                this.m_gfxRect[1] = this.m_y;
                this.m_gfxRect[3] = (this.m_params[7] << 8) + this.m_y;
                return;
            default:
                return;
        }
    }

    /**
     * Empties all three lists and resets the master index. The category buckets and waypoints are
     * left untouched.
     */
    static void ActorLists_ClearAll() {
        ActorLists_ClearUpdateList();
        ActorLists_ClearDrawList();
        for (int i = 0; i < s_actorList.length; i++) {
            if (s_actorList[i] != null) {
                s_actorList[i] = null;
            }
        }
        s_actorListIndex = 0;
    }

    /**
     * Clears only the first 75 slots, which is enough because UpdateAll never writes the draw list
     * above slot 73.
     */
    static void ActorLists_ClearDrawList() {
        for (int i = 0; i < 75; i++) {
            s_actorDrawList[i] = null;
        }
        s_actorDrawListIndex = 0;
    }

    static void ActorLists_ClearTempActor() {
        ActorLists_ClearTempActor(-1);
    }

    /**
     * Stable compaction that keeps placed actors and drops temporary ones: all of them when i is
     * -1, otherwise only temporaries of type i. For [A id0, T -1 type62, B id3, U -1 type12] with
     * i = 62, the result is [A, B, U] and the index becomes 3.
     */
    static void ActorLists_ClearTempActor(int i) {
        int i2 = 0;
        for (int i3 = 0; i3 < s_actorListIndex; i3++) {
            if (s_actorList[i3].m_uniID >= 0 || (i != -1 && s_actorList[i3].m_type != i)) {
                if (i2 != i3) {
                    s_actorList[i2] = s_actorList[i3];
                    s_actorList[i3] = null;
                }
                i2++;
            } else {
                s_actorList[i3] = null;
            }
        }
        s_actorListIndex = i2;
    }

    static void ActorLists_ClearUpdateList() {
        for (int i = 0; i < s_actorUpdateList.length; i++) {
            s_actorUpdateList[i] = null;
        }
        s_actorUpdateListIndex = 0;
    }

    /**
     * An actor is skipped if it has flag 0x10. Global bit 1 limits drawing to actors with 0x80000,
     * and bit 0x100 to those with 0x10000000. For actors without 0x8000000, global bit 0x20 set
     * draws only those with flag 0x100, and bit 0x20 clear draws only those without it. Drawn
     * actors get screen coordinates and then event 2.
     */
    static void ActorLists_DrawAll() {
        for (int i = 0; i < s_actorDrawListIndex; i++) {
            if (!(((s_actorDrawList[i].m_flags & 0x10) != 0) || ((s_globFlags & 1) != 0 && (s_actorDrawList[i].m_flags & 0x80000) == 0) || ((s_globFlags & 0x100) != 0 && (s_actorDrawList[i].m_flags & 0x10000000) == 0) || ((s_globFlags & 0x20) != 0 && !s_actorDrawList[i].CheckFlag(134217728) && (s_actorDrawList[i].m_flags & 0x100) == 0) || ((s_globFlags & 0x20) == 0 && !s_actorDrawList[i].CheckFlag(134217728) && (s_actorDrawList[i].m_flags & 0x100) != 0))) {
                Actor a = s_actorDrawList[i];
                a.ComputeScreenPosition2D();
                a.CustomUpdate(2, -1, -1);
            }
        }
    }

    /**
     * Needs the list sorted by ActorLists_SortActorList. Because ids are distinct and
     * non-negative, id i cannot sit past slot i, which bounds the search. Example ids [0, 2, 5,
     * -1], i = 5: hi = 3, mid 1 holds 2 so lo = 2, mid 2 holds 5 and is returned. A negative i or
     * a missing id returns null.
     */
    static Actor ActorLists_GetActorInAll(int i) {
        if (i < 0) {
            return null;
        }
        // binary search by unique id; temporary actors (id -1) sort last
        int min = Math.min(s_actorListIndex - 1, i);
        int i2 = 0;
        while (i2 <= min) {
            int i3 = (i2 + min) / 2;
            if (s_actorList[i3].m_uniID == -1 || s_actorList[i3].m_uniID > i) {
                min = i3 - 1;
            } else if (s_actorList[i3].m_uniID < i) {
                i2 = i3 + 1;
            } else {
                return s_actorList[i3];
            }
        }
        return null;
    }

    /**
     * Sends the init event -1 in list order. Handlers resolve links through
     * ActorLists_GetActorInAll, so the list must already be sorted and every target already
     * inserted.
     */
    public static void ActorLists_InitAllActor() {
        for (int i = 0; i < s_actorListIndex; i++) {
            s_actorList[i].CustomUpdate(-1, 0, 0);
        }
    }

    /**
     * Once 1530 actors exist, new ones are not listed but Create still returns them, so they are
     * never updated or drawn.
     */
    static void ActorLists_InsertInList(Actor actor) {
        if (s_actorListIndex < 1530) {
            s_actorList[s_actorListIndex] = actor;
            s_actorListIndex++;
        }
    }

    /**
     * Re-runs Set on every listed actor, using params[0] as the type. This restores flags and
     * z-order from the stored record and reallocates m_data and m_links whenever their totals are
     * positive.
     */
    static void ActorLists_ReloadAll() {
        for (int i = 0; i < s_actorListIndex; i++) {
            Actor a = s_actorList[i];
            short i2 = a.m_params[0];
            GetActorEntityType(i2);
            a.Set(i2, a.m_params);
        }
    }

    /**
     * Quadratic exchange sort: ascending uniID, with any -1 moved behind all real ids; the
     * argument is not read. Example [-1, 3, 1]: pass 0 gives [3, -1, 1] then [1, -1, 3]; pass 1
     * gives [1, 3, -1].
     */
    static void ActorLists_SortActorList(int i) {
        for (int i2 = 0; i2 < s_actorListIndex - 1; i2++) {
            for (int i3 = i2; i3 < s_actorListIndex; i3++) {
                if ((s_actorList[i2].m_uniID > s_actorList[i3].m_uniID || s_actorList[i2].m_uniID == -1) && s_actorList[i3].m_uniID != -1) {
                    Actor actor = s_actorList[i2];
                    s_actorList[i2] = s_actorList[i3];
                    s_actorList[i3] = actor;
                }
            }
        }
    }

    static void ActorLists_UpdateAll() {
        // The game manager ticks and the camera updates before anything else, so the visibility
        // tests below use this frame's cEntity.s_activeZone and s_CameraRectFixed.
        GameManager.tick();
        int i;
        int i2;
        cEntity.s_camera.Camera_Update(0);
        s_midClipRectIndex = 0;
        s_bgClipRectIndex = 0;
        s_active_enemys_num = 0;
        s_active_horses_num = 0;
        s_active_bullet_num = 0;
        s_active_wlofs_num = 0;
        s_active_LimitDoors_num = 0;
        s_active_CameraZone_num = 0;
        // With level feature 64, all four layers are made drawable and tagged with ex bit 1. The
        // loop at the end adds flag 16 back only to layers that lost that ex bit during this
        // frame's updates.
        if (GameUtil.hasLevelFeature(64)) {
            for (i = 0; i < s_layers.length; i++) {
                s_layers[i].RemoveFlag(16);
                s_layers[i].removeExFlag(1);
            }
            s_layers[0].addExFlag(1);
            s_layers[1].addExFlag(1);
            s_layers[2].addExFlag(1);
            s_layers[3].addExFlag(1);
        }
        if (CheckGlobeFlag(1)) {
            GameUtil.applyActorHighlight();
        }
        if (CheckGlobeFlag(256)) {
            GameUtil.applyQteHighlight();
        }
        // Global bit 32 is cleared each frame before actors update, so it holds only if some
        // handler sets it again before drawing.
        RemoveGlobeFlag(32);
        s_actorDrawListIndex = 0;
        s_actorUpdateListIndex = 0;
        // Drops actors carrying 0x10000 while keeping order. For [A, X, B] with X removed, A stays
        // at 0, B moves to 1, X's slot is nulled and the index becomes 2.
        if (s_actorListDoRemovActor) {
            int i3 = 0;
            i = 0;
            while (i3 < s_actorListIndex) {
                if ((s_actorList[i3].m_flags & 65536) != 0) {
                    s_actorList[i3] = null;
                    i2 = i;
                } else {
                    if (i != i3) {
                        s_actorList[i] = s_actorList[i3];
                        s_actorList[i3] = null;
                    }
                    i2 = i + 1;
                }
                i3++;
                i = i2;
            }
            s_actorListIndex = i;
        }
        s_actorListDoRemovActor = false;
        int i4 = 0;
        while (i4 < s_actorListIndex) {
            boolean z;
            Actor a2 = s_actorList[i4];
            // Actors with flag 64 go straight to the update list. Otherwise types 3, 26, 30 and 35
            // are enemies, type 12 with params[9] 0 is a wolf, and type 13 is a horse; these are
            // bucketed and also updated. Types 43, 50 and 62 are updated only through their own
            // buckets.
            if (a2.IsActorNeedUpdate()) {
                z = true;
                if ((a2.m_flags & 64) == 0) {
                    z = false;
                    switch (a2.m_type) {
                        case 3:
                        case 26:
                        case 30:
                        case 35:
                            z = true;
                            break;
                    }
                    if (z) {
                        i = s_active_enemys_num;
                        s_active_enemys_num = i + 1;
                        s_active_enemys[i] = a2;
                        z = true;
                    } else if (a2.m_type == 12 && a2.m_params[9] == 0) {
                        i = s_active_wlofs_num;
                        s_active_wlofs_num = i + 1;
                        s_active_wlofs[i] = a2;
                        z = true;
                    } else {
                        switch (a2.m_type) {
                            case 13:
                                i = s_active_horses_num;
                                s_active_horses_num = i + 1;
                                s_active_horses[i] = a2;
                                z = true;
                                break;
                            case 43:
                                i = s_active_CameraZone_num;
                                s_active_CameraZone_num = i + 1;
                                s_active_CameraZone[i] = a2;
                                z = false;
                                break;
                            case 50:
                                i = s_active_LimitDoors_num;
                                s_active_LimitDoors_num = i + 1;
                                s_active_LimitDoors[i] = a2;
                                z = false;
                                break;
                            case 62:
                                i = s_active_bullet_num;
                                s_active_bullet_num = i + 1;
                                s_active_bullet[i] = a2;
                                z = false;
                                break;
                            default:
                                z = true;
                                break;
                        }
                    }
                }
                // At most 199 actors are updated from the general list; later candidates are
                // skipped for this frame only.
                if (z && s_actorUpdateListIndex < 199) {
                    InsertActorArray(s_actorUpdateList, a2, s_actorUpdateListIndex, s_actorUpdateListIndex);
                    s_actorUpdateListIndex++;
                }
            }
            // In 3D levels (level flag 65536), type 31 is always drawn, and others are drawn when
            // m_z lies inside the 38400 (150 pixels) band in front of s_camz or they have flag 8.
            // In 2D levels, type 63 and flag 8 always draw; types 40 to 60 other than 52 and 53,
            // and type 201, never draw here.
            if ((a2.m_flags & 16) == 0 && !a2.IsRemove()) {
                if ((GameUtil.levelFlags[GameUtil.currentLevel] & 65536) != 0) {
                    if (a2.m_type == 31) {
                        z = true;
                    } else {
                        if (a2.m_type == 32) {
                            short[] params = a2.m_params;
                        }
                        z = (a2.m_z < cEntity.s_camz + 38400 && a2.m_z > cEntity.s_camz) || a2.CheckFlag(8);
                    }
                } else if (a2.m_type == 63 || (a2.m_flags & 8) != 0) {
                    z = true;
                } else if ((a2.m_type >= 40 && a2.m_type <= 60 && a2.m_type != 52 && a2.m_type != 53 && a2.m_type != 28) || a2.m_type == 201) {
                    z = false;
                } else if ((a2.m_flags & 8388608) == 0) {
                    a2.getGfxRect();
                    z = IsRectCrossScreen(a2.m_gfxRect);
                } else {
                    z = IsRectCrossScreen(((cEntity) a2).m_phyRect);
                }
            } else {
                z = false;
            }
            // Draw list capped at 74. In 3D levels the z-order is recomputed from depth: m_z of
            // 100<<8 gives -100 and 20<<8 gives -20, so the deeper actor draws first. Type 31 uses
            // params[9] - 100000, which places it ahead of normal depths.
            if (z && s_actorDrawListIndex < 74) {
                if ((GameUtil.levelFlags[GameUtil.currentLevel] & 65536) != 0) {
                    if (a2.m_type != 31) {
                        a2.setZorder(-(a2.m_z >> 8));
                    } else {
                        a2.setZorder(a2.m_params[9] - 100000);
                    }
                }
                // keep the draw list sorted by z-order, then by y
                i = 0;
                // Inserts before the first entry with a higher z-order, or the same z-order and a
                // higher y. Equal keys go after existing ones. With entries of z-order 200 at y 10
                // and y 30, a new one at 200, y 20 lands between them.
                while (i < s_actorDrawListIndex) {
                    boolean z2;
                    Actor a3 = s_actorDrawList[i];
                    if (a2.m_z_order < a3.m_z_order) {
                        z2 = true;
                    } else if (a2.m_z_order == a3.m_z_order && a2.m_y < a3.m_y) {
                        z2 = true;
                    } else {
                        z2 = false;
                    }
                    if (z2) {
                        InsertActorArray(s_actorDrawList, a2, i, s_actorDrawListIndex);
                        s_actorDrawListIndex++;
                        i = -1;
                        break;
                    }
                    i++;
                }
                // An index of -1 means the loop already inserted the actor; otherwise it belongs
                // at the end.
                if (i != -1) {
                    InsertActorArray(s_actorDrawList, a2, s_actorDrawListIndex, s_actorDrawListIndex);
                    s_actorDrawListIndex++;
                }
            }
            i4++;
        }
        // Fixed update order: bullets, then the player, limit doors, the general list and camera
        // zones. The player is updated here directly, because IsActorNeedUpdate returns false for
        // type 0 in 2D levels.
        for (i4 = 0; i4 < s_active_bullet_num; i4++) {
            s_active_bullet[i4].Actor_Update();
        }
        PlayerEntity.instance.Actor_Update();
        for (i4 = 0; i4 < s_active_LimitDoors_num; i4++) {
            s_active_LimitDoors[i4].Actor_Update();
        }
        for (i4 = 0; i4 < s_actorUpdateListIndex; i4++) {
            s_actorUpdateList[i4].Actor_Update();
        }
        for (i4 = 0; i4 < s_active_CameraZone_num; i4++) {
            s_active_CameraZone[i4].Actor_Update();
        }
        // Slots past this frame's count that are still set came from an earlier, fuller frame.
        // Nulling them keeps each bucket null-terminated for the scans that stop at the first
        // null.
        i4 = s_active_enemys_num;
        while (s_active_enemys[i4] != null) {
            s_active_enemys[i4] = null;
            i4++;
        }
        i4 = s_active_horses_num;
        while (s_active_horses[i4] != null) {
            s_active_horses[i4] = null;
            i4++;
        }
        i4 = s_active_bullet_num;
        while (s_active_bullet[i4] != null) {
            s_active_bullet[i4] = null;
            i4++;
        }
        i4 = s_active_wlofs_num;
        while (s_active_wlofs[i4] != null) {
            s_active_wlofs[i4] = null;
            i4++;
        }
        i4 = s_active_LimitDoors_num;
        while (s_active_LimitDoors[i4] != null) {
            s_active_LimitDoors[i4] = null;
            i4++;
        }
        i4 = s_active_CameraZone_num;
        while (s_active_CameraZone[i4] != null) {
            s_active_CameraZone[i4] = null;
            i4++;
        }
        if (GameUtil.hasLevelFeature(64)) {
            for (i = 0; i < 4; i++) {
                if (!s_layers[i].hasExFlag(1)) {
                    s_layers[i].AddFlag(16);
                }
            }
        }
    }

    static void AddGlobeFlag(int i) {
        s_globFlags |= i;
    }

    /**
     * Trigger linking condition actors m_links[0..2] (params[8..10]) to target actors
     * m_links[3..5] (params[11..13]). params[4] selects the rule, and every rule except 8 removes
     * the trigger the first time it fires.
     */
    private void AreaTrigger_Update(int i) {
        switch (i) {
            case -2:
            case -1:
                AreaTrigger_Update(5);
                for (i = 0; i < 3; i++) {
                    this.m_links[i] = ActorLists_GetActorInAll(this.m_params[i + 8]);
                    this.m_links[i + 3] = ActorLists_GetActorInAll(this.m_params[i + 11]);
                }
                return;
            case 0:
                boolean z;
                int i2;
                // Null condition links are ignored, so in modes 1 to 6 a trigger without condition
                // links fires on its first tick. "Active" means flag 32 is clear, as isActive
                // shows.
                switch (this.m_params[4]) {
                    case 0:
                        if (IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, this.m_gfxRect)) {
                            for (i = 3; i < 6; i++) {
                                if (this.m_links[i] != null) {
                                    this.m_links[i].setActive();
                                }
                            }
                            Remove();
                        }
                        return;
                    // Modes 1 and 2 wait until every linked condition is active, then activate (1)
                    // or deactivate (2) the targets. Modes 3 and 4 wait until every condition is
                    // inactive.
                    case 1:
                        z = true;
                        for (i2 = 0; i2 < 3; i2++) {
                            if (this.m_links[i2] != null && !this.m_links[i2].isActive()) {
                                z = false;
                            }
                        }
                        if (z) {
                            for (i = 3; i < 6; i++) {
                                if (this.m_links[i] != null) {
                                    this.m_links[i].setActive();
                                }
                            }
                            Remove();
                        }
                        return;
                    case 2:
                        z = true;
                        for (i2 = 0; i2 < 3; i2++) {
                            if (this.m_links[i2] != null && !this.m_links[i2].isActive()) {
                                z = false;
                            }
                        }
                        if (z) {
                            for (i = 3; i < 6; i++) {
                                if (this.m_links[i] != null) {
                                    this.m_links[i].setDeactive();
                                }
                            }
                            Remove();
                        }
                        return;
                    case 3:
                        z = true;
                        for (i2 = 0; i2 < 3; i2++) {
                            if (this.m_links[i2] != null && this.m_links[i2].isActive()) {
                                z = false;
                            }
                        }
                        if (z) {
                            for (i = 3; i < 6; i++) {
                                if (this.m_links[i] != null) {
                                    this.m_links[i].setActive();
                                }
                            }
                            Remove();
                        }
                        return;
                    case 4:
                        z = true;
                        for (i2 = 0; i2 < 3; i2++) {
                            if (this.m_links[i2] != null && this.m_links[i2].isActive()) {
                                z = false;
                            }
                        }
                        if (z) {
                            for (i = 3; i < 6; i++) {
                                if (this.m_links[i] != null) {
                                    this.m_links[i].setDeactive();
                                }
                            }
                            Remove();
                        }
                        return;
                    // Modes 5 and 6 send message 2014 to each condition link and require each
                    // handler to set m_current_msg_return to 1. A handler that leaves it at 0
                    // holds the trigger back until a later tick.
                    case 5:
                        z = true;
                        for (i2 = 0; i2 < 3; i2++) {
                            if (this.m_links[i2] != null) {
                                this.m_links[i2].sendMessage(2014, 0, this);
                                if (m_current_msg_return != 1) {
                                    z = false;
                                }
                            }
                        }
                        if (z) {
                            for (i = 3; i < 6; i++) {
                                if (this.m_links[i] != null) {
                                    this.m_links[i].setActive();
                                }
                            }
                            Remove();
                        }
                        return;
                    case 6:
                        z = true;
                        for (i2 = 0; i2 < 3; i2++) {
                            if (this.m_links[i2] != null) {
                                this.m_links[i2].sendMessage(2014, 0, this);
                                if (m_current_msg_return != 1) {
                                    z = false;
                                }
                            }
                        }
                        if (z) {
                            for (i = 3; i < 6; i++) {
                                if (this.m_links[i] != null) {
                                    this.m_links[i].setDeactive();
                                }
                            }
                            Remove();
                        }
                        return;
                    // Forwards m_links[3] as the sender of message 2005 to m_links[0] and removes
                    // itself unconditionally, so both links must exist.
                    case 7:
                        this.m_links[0].sendMessage(2005, 0, this.m_links[3]);
                        Remove();
                        return;
                    // Polls m_links[0] with message 2001 every tick until it returns 1, then
                    // activates the targets and removes itself.
                    case 8:
                        this.m_links[0].sendMessage(2001, -1, this);
                        if (m_current_msg_return == 1) {
                            for (i = 3; i < 6; i++) {
                                if (this.m_links[i] != null) {
                                    this.m_links[i].setActive();
                                }
                            }
                            Remove();
                        }
                        return;
                    default:
                        return;
                }
            case 5:
                InitGFXRect();
                this.m_gfxRect[0] = this.m_x;
                this.m_gfxRect[2] = (this.m_params[6] << 8) + this.m_x;
                this.m_gfxRect[1] = this.m_y;
                this.m_gfxRect[3] = (this.m_params[7] << 8) + this.m_y;
                return;
            default:
                return;
        }
    }

    static boolean CheckGlobeFlag(int i) {
        return (s_globFlags & i) != 0;
    }

    /**
     * Checkpoint trigger. It fires when the player's position enters the rectangle or, in 3D
     * levels, once the player's m_z passes the checkpoint's, then stores the position and calls
     * GameUtil.saveCheckPoint.
     */
    private void CheckPoint_Update(int i) {
        switch (i) {
            case -1:
                CheckPoint_Update(5);
                // In 3D levels the checkpoint is placed by depth: y and z velocity are zeroed and
                // z comes from params[3] in fixed point.
                if (GameUtil.is3DLevel()) {
                    this.m_y = 0;
                    this.m_vz = 0;
                    this.m_z = this.m_params[3] << 8;
                }
                return;
            case 0:
                if (IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, this.m_gfxRect) || ((GameUtil.levelFlags[GameUtil.currentLevel] & 65536) != 0 && this.m_z < PlayerEntity.instance.m_z)) {
                    // Stores the centre of the player's physics rectangle. For left 1000, top
                    // 2000, right 1400, bottom 2600, the point is 1000 + (400>>1) = 1200 and 2000
                    // + (600>>1) = 2300.
                    xCheckPoint = PlayerEntity.instance.m_phyRect[0] + ((PlayerEntity.instance.m_phyRect[2] - PlayerEntity.instance.m_phyRect[0]) >> 1);
                    yCheckPoint = PlayerEntity.instance.m_phyRect[1] + ((PlayerEntity.instance.m_phyRect[3] - PlayerEntity.instance.m_phyRect[1]) >> 1);
                    if ((GameUtil.levelFlags[GameUtil.currentLevel] & 65536) != 0) {
                        int i2 = this.m_z;
                    }
                    // Removed before saving, so the saved state already sees this checkpoint as
                    // used.
                    Remove();
                    GameUtil.saveCheckPoint();
                }
                return;
            case 5:
                InitGFXRect();
                this.m_gfxRect[0] = this.m_x;
                this.m_gfxRect[2] = (this.m_params[5] << 8) + this.m_x;
                this.m_gfxRect[1] = this.m_y;
                this.m_gfxRect[3] = (this.m_params[6] << 8) + this.m_y;
                return;
            default:
                return;
        }
    }

    /**
     * Cinematic trigger. params[4] selects the condition, params[10] names m_links[0], params[7]
     * and [8] size the rectangle, and params[9] is the cinematic id loaded through GameManager
     * when the condition holds.
     */
    private void CinematicTrigger_Update(int i) {
        switch (i) {
            case -2:
            case -1:
                CinematicTrigger_Update(5);
                this.m_links[0] = ActorLists_GetActorInAll(this.m_params[10]);
                if (GameUtil.is3DLevel()) {
                    this.m_y = 0;
                    this.m_z = this.m_params[3] << 8;
                }
                return;
            case 0: {
                boolean z2;
                switch (this.m_params[4]) {
                    case 0:
                        if (this.m_links[0] == null) {
                            z2 = IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, this.m_gfxRect);
                        } else {
                            z2 = IsPointInRect(this.m_links[0].m_x, this.m_links[0].m_y, this.m_gfxRect);
                        }
                        break;
                    case 1:
                        z2 = true;
                        break;
                    case 2:
                        z2 = PlayerEntity.instance.m_subState == 213;
                        break;
                    case 3: {
                        cEntity entity = (cEntity) this.m_links[0];
                        // For a type-3 enemy the finishing condition needs substate 48, blood at
                        // most half of the maximum, m_data[0] - m_stateCounter at most 3, both
                        // sides facing each other, and a horizontal gap of at most 40960 (160
                        // pixels).
                        boolean lastHit = entity.m_type == 3 && entity.m_subState == 48 && entity.getBlood() << 1 <= entity.getMaxBlood() && entity.m_data[0] - entity.m_stateCounter <= 3 && entity.isFaceToActor(PlayerEntity.instance) && PlayerEntity.instance.isFaceToActor(entity) && Math.abs(entity.m_x - PlayerEntity.instance.m_x) <= 40960;
                        z2 = entity.m_type == 33 && entity.m_links[4] != null && entity.m_links[4].IsAnimOver() ? true : lastHit;
                        break;
                    }
                    case 4:
                    case 20: {
                        if (this.m_params[4] == 20 && !PlayerEntity.instance.isIdleState()) {
                            z2 = false;
                            break;
                        }
                        // The key comes from the linked hint's params[5] plus one. While the
                        // player stands in the rectangle, key 2 sets global bit 16 and keys 5, 128
                        // and 129 set bit 8. PrepareKeys then blanks the up or attack flags and
                        // clears those bits again.
                        int key = this.m_links[0].m_params[5] + 1;
                        boolean z3 = IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, this.m_gfxRect);
                        if (z3) {
                            if (key != 5 && key != 128 && key != 129) {
                                if (key == 2) {
                                    AddGlobeFlag(16);
                                }
                            } else {
                                AddGlobeFlag(8);
                            }
                            if (key == 5) {
                                GameUtil.qteCenterKeyUsed = true;
                            }
                        }
                        // Keys outside 0 to 9, 128 and 129 return without deciding, so such a
                        // trigger never fires. A correct press inside the rectangle removes the
                        // linked hint and fires.
                        if (key >= 0 && (key <= 9 || key == 128 || key == 129)) {
                            if (checkQTEKey(key) && z3) {
                                this.m_links[0].Remove();
                                z2 = true;
                                break;
                            }
                            z2 = false;
                            break;
                        }
                        return;
                    }
                    case 5:
                        z2 = (cEntity.Bullet_CheckHit(1048583, ((cEntity) this.m_links[0]).m_phyRect) & 786432) != 0;
                        break;
                    case 6:
                        z2 = (PlayerEntity.instance.m_subState == 204 || PlayerEntity.instance.m_subState == 205) && IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, this.m_gfxRect);
                        break;
                    case 7:
                        z2 = IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, this.m_gfxRect) && PlayerEntity.instance.m_state == 1;
                        break;
                    case 8:
                        // Fires only with specialGauge at least 200, the player outside the listed
                        // states and substates, and m_current_msg_return not 1. Firing clears
                        // GameUtil.specialGaugeReady.
                        if (GameUtil.specialGauge < 200 || PlayerEntity.instance.m_state == 2 || PlayerEntity.instance.m_subState == 97 || PlayerEntity.instance.m_subState == 120 || PlayerEntity.instance.m_subState == 121 || PlayerEntity.instance.m_state == 14 || m_current_msg_return == 1) {
                            z2 = false;
                        } else {
                            GameUtil.specialGaugeReady = false;
                            z2 = true;
                        }
                        break;
                    case 9:
                        z2 = PlayerEntity.instance.m_subState == 135;
                        break;
                    case 10:
                        // Fires while the player's depth is strictly between m_z and m_z plus
                        // params[8] pixels.
                        z2 = this.m_z < PlayerEntity.instance.m_z && this.m_z + (this.m_params[8] << 8) > PlayerEntity.instance.m_z;
                        break;
                    case 11:
                        z2 = this.m_links[0].getBlood() <= 0;
                        break;
                    case 12: {
                        // no living non-boss enemy may remain once the boss is low on blood
                        boolean noEnemyLeft = true;
                        // Checked only once the linked actor is at or below a tenth of its maximum
                        // blood. Type-35 enemies are ignored by the scan.
                        if (this.m_links[0].getBlood() <= this.m_links[0].getMaxBlood() / 10) {
                            int i2 = 0;
                            while (true) {
                                cEntity entity2 = (cEntity) s_active_enemys[i2];
                                if (entity2 == null) {
                                    break;
                                }
                                if (entity2.m_type != 35 && !entity2.IsEnemyKilled()) {
                                    noEnemyLeft = false;
                                    break;
                                }
                                i2++;
                            }
                        }
                        // On success the player leaves attack mode, boss stage 1 begins and the
                        // player's blood is refilled to the maximum. m_stateCounter above 10
                        // delays this past the start of a state.
                        if (noEnemyLeft && this.m_links[0].getBlood() <= this.m_links[0].getMaxBlood() / 10 && ((cEntity) this.m_links[0]).m_subState != 5 && ((cEntity) this.m_links[0]).m_stateCounter > 10) {
                            PlayerEntity.instance.setAttackMode(0, false);
                            cEntity.m_bossStage = 1;
                            PlayerEntity.instance.setBlood(PlayerEntity.instance.getMaxBlood());
                            z2 = true;
                        } else {
                            z2 = false;
                        }
                        break;
                    }
                    case 13:
                        z2 = this.m_links[0].IsRemove();
                        break;
                    case 14:
                    case 15: {
                        cEntity entity3 = (cEntity) this.m_links[0];
                        z2 = (this.m_params[4] == 14 && entity3.m_subState == 8) || (this.m_params[4] == 15 && entity3.m_subState == 9 && entity3.IsAnimOver());
                        break;
                    }
                    case 16:
                        z2 = this.m_links[0].getBlood() <= this.m_links[0].getMaxBlood() / 2;
                        break;
                    case 17:
                        z2 = cEntity.s_boss != null && (cEntity.s_boss.IsRemove() || cEntity.s_boss.getBlood() <= 0);
                        break;
                    case 18:
                        z2 = IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, this.m_gfxRect) && (PlayerEntity.instance.m_subState == 224 || PlayerEntity.instance.m_subState == 225 || PlayerEntity.instance.m_subState == 221 || PlayerEntity.instance.m_subState == 222);
                        break;
                    case 19: {
                        cEntity standOn = PlayerEntity.instance.getStandOn();
                        z2 = standOn != null && standOn.m_type == 18 && standOn.hasExFlag(4) && standOn.m_subState == 1;
                        break;
                    }
                    default:
                        z2 = false;
                        break;
                }
                // Ex flags 1, 2 and 4 decide whether actor AI pauses, the HUD hides and actors
                // freeze during the cinematic; all three are reset first so stale values from a
                // previous cinematic do not carry over.
                if (z2) {
                    GameManager.pauseActorAi = false;
                    GameManager.hideHud = false;
                    GameManager.freezeActors = false;
                    if (hasExFlag(1)) {
                        GameManager.pauseActorAi = true;
                    }
                    if (hasExFlag(2)) {
                        GameManager.hideHud = true;
                    }
                    if (hasExFlag(4)) {
                        GameManager.freezeActors = true;
                    }
                    GameManager.current = null;
                    // With params[9] at most 0 nothing loads and the trigger stays. When the new
                    // GameManager reports blocked, it remains current but the trigger stays and is
                    // tested again next tick. A pending skip request is consumed here.
                    if (this.m_params[9] > 0 && !(GameManager.current = new GameManager()).isBlocked()) {
                        int index = GameManager.indexOf(this.m_params[9]);
                        if (index >= 0) {
                            GameManager.current.load(index);
                            GameManager.current.restart();
                            if (GameUtil.cinematicSkipRequested) {
                                GameManager.current.skipping = true;
                                GameUtil.cinematicSkipRequested = false;
                            }
                        }
                        Remove();
                    }
                }
                return;
            }
            case 5:
                InitGFXRect();
                this.m_gfxRect[0] = this.m_x;
                this.m_gfxRect[2] = (this.m_params[7] << 8) + this.m_x;
                this.m_gfxRect[1] = this.m_y;
                this.m_gfxRect[3] = (this.m_params[8] << 8) + this.m_y;
                return;
            default:
                return;
        }
    }

    /**
     * Converts a world fixed-point rectangle in place to screen pixels. With s_camx 300, a left of
     * 400<<8 becomes 100.
     */
    static void CompetMapRect(int[] iArr) {
        iArr[0] = (iArr[0] >> 8) - cEntity.s_camx;
        iArr[1] = (iArr[1] >> 8) - cEntity.s_camy;
        iArr[2] = (iArr[2] >> 8) - cEntity.s_camx;
        iArr[3] = (iArr[3] >> 8) - cEntity.s_camy;
    }

    /**
     * Operator precedence makes this (s_camx + i) << 8: with s_camx 300 and i 20, the result is
     * 320<<8 = 81920.
     */
    static int ComputeMapPosX(int i) {
        return cEntity.s_camx + i << 8;
    }

    static int ComputeMapPosY(int i) {
        return cEntity.s_camy + i << 8;
    }

    /**
     * Writes the intersection of two rectangles into iArr3. A zero-width or zero-height result, or
     * no overlap, becomes the all-zero rectangle that IsRectInvalid reports. Example [0,0,10,10]
     * and [5,5,20,20] gives [5,5,10,10].
     */
    static void ComputeRectCrossArea(int[] iArr, int[] iArr2, int[] iArr3) {
        if (IsRectCrossing(iArr, iArr2)) {
            iArr3[0] = iArr[0] > iArr2[0] ? iArr[0] : iArr2[0];
            iArr3[2] = iArr[2] < iArr2[2] ? iArr[2] : iArr2[2];
            iArr3[1] = iArr[1] > iArr2[1] ? iArr[1] : iArr2[1];
            iArr3[3] = iArr[3] < iArr2[3] ? iArr[3] : iArr2[3];
            if (iArr3[0] == iArr3[2] || iArr3[1] == iArr3[3]) {
                InitRect(iArr3);
                return;
            }
            return;
        }
        InitRect(iArr3);
    }

    static int ComputeScreenPosX(int i) {
        return (i >> 8) - cEntity.s_camx;
    }

    static int ComputeScreenPosY(int i) {
        return (i >> 8) - cEntity.s_camy;
    }

    /**
     * The class follows GetActorEntityType: 3 gives PlayerEntity, 2 gives cEntity, anything else a
     * plain Actor. Type 46 records only register a waypoint in Set and are not listed.
     */
    public static Actor Create(int i, short[] sArr) {
        int GetActorEntityType = GetActorEntityType(i);
        Actor actor;
        if (GetActorEntityType == 3) {
            actor = new PlayerEntity();
            actor.Set(i, sArr);
            ActorLists_InsertInList(actor);
        } else if (GetActorEntityType == 2) {
            actor = new cEntity();
            actor.Set(i, sArr);
            ActorLists_InsertInList(actor);
        } else {
            actor = new Actor();
            actor.Set(i, sArr);
            if (i != 46) {
                ActorLists_InsertInList(actor);
            }
        }
        return actor;
    }

    static void CreateCameraActor() {
        // Camera record: type 201, id -1 (temporary), position 0,0.
        short[] sArr = new short[]{201, (short) -1, (short) 0, (short) 0};
        Create(201, sArr);
    }

    static void CreateLayerActor(int i, int i2) {
        // Layer record: type 63, id -1, position 0,0, then params[4] as layer index into s_layers
        // and params[5] as z-order.
        short[] sArr = new short[]{63, (short) -1, (short) 0, (short) 0, (short) i, (short) i2};
        Create(63, sArr);
    }

    /**
     * Messages for type-48 effects. 5000 and 5007 show the actor, 5001 and 5008 hide it, and 5002
     * starts full-screen scaling at 100 percent. It sets ex bit 131072, which the type-1 draw
     * checks, and sizes m_data[2] and [3] to screen width and height times 100 / m_data[4]. 5005
     * ends scaling.
     */
    private void FullScreenPFXParseAiMsg(int i) {
        switch (i) {
            case 5000:
                RemoveFlag(16);
                AddFlag(8);
                return;
            case 5001:
                AddFlag(16);
                RemoveFlag(8);
                return;
            case 5002:
                this.m_data[1] = 1;
                this.m_data[4] = 100;
                this.m_data[5] = 10;
                this.m_data[6] = 50;
                this.m_data[7] = -8;
                RemoveFlag(32);
                RemoveFlag(16);
                AddFlag(8);
                AddFlag(4);
                addExFlag(131072);
                this.m_data[2] = (ScreenSize.screenWidthConst * 100) / this.m_data[4];
                this.m_data[3] = (ScreenSize.screenHeightConst * 100) / this.m_data[4];
                return;
            case 5004:
                removeExFlag(131072);
                return;
            case 5005:
                AddFlag(32);
                AddFlag(16);
                RemoveFlag(8);
                RemoveFlag(4);
                removeExFlag(131072);
                this.m_data[4] = 100;
                return;
            case 5007:
                RemoveFlag(16);
                return;
            case 5008:
                AddFlag(16);
                return;
            default:
                return;
        }
    }

    /**
     * Reads rectangle i3 of frame i2 of animation i as x, y, width and height, and gives an
     * all-zero rectangle when the frame has no such index. The frame's offsets are added, width
     * and height become right and bottom, and the result is moved to world fixed point around this
     * actor.
     */
    private void GetAFrameRect(SpriteData spriteData, int i, int i2, int i3, int[] iArr, int i4) {
        if (spriteData != null) {
            if (spriteData.getFrameRectCount(spriteData.getFrameValue(i, i2)) <= i3) {
                InitRect(iArr);
                return;
            }
            int spacing = spriteData.getSpacing(i, i2);
            int frameIdAt = spriteData.getFrameIdAt(i, i2);
            spriteData.readFrameBounds(i, i2, i3, iArr, i4 & 3);
            if (!IsRectInvalid(iArr)) {
                iArr[0] = iArr[0] + spacing;
                iArr[1] = iArr[1] + frameIdAt;
                iArr[2] = iArr[2] + iArr[0];
                iArr[3] = iArr[3] + iArr[1];
                ConvertRectToGamePos(iArr);
            }
        }
    }

    /**
     * Returns 3 for the player type, 2 for types that need a cEntity, and 1 otherwise.
     * CustomUpdate casts by m_type, so a type routed to a cEntity handler must return 2 here.
     */
    private static int GetActorEntityType(int i) {
        switch (i) {
            case 0:
                return 3;
            case 201:
            case 3:
            case 26:
            case 30:
            case 2:
            case 22:
            case 25:
            case 6:
            case 41:
            case 42:
            case 43:
            case 61:
            case 5:
            case 7:
            case 52:
            case 8:
            case 9:
            case 12:
            case 13:
            case 11:
            case 10:
            case 15:
            case 49:
            case 16:
            case 62:
            case 18:
            case 20:
            case 21:
            case 23:
            case 53:
            case 28:
            case 24:
            case 27:
            case 29:
            case 32:
            case 33:
            case 37:
            case 55:
            case 56:
            case 31:
            case 34:
            case 36:
            case 35:
                return 2;
        }
        return 1;
    }

    /**
     * Counts 6 steps per 64 input units, rounding within each block. For 70: 70/64 = 1, (70-64+5)
     * % 256 / 10 = 1, giving 7. For 63: 0*6 + 68/10 = 6. For 64: 6.
     */
    static int GetAngle15Multiple(int i) {
        int i2 = i / 64;
        return i2 * 6 + (i - (i2 << 6) + 5) % 256 / 10;
    }

    /**
     * The class argument is not used; loading goes only through ResourceLoader by name.
     */
    public static final InputStream GetResourceAsStream(Class cls, String str) {
        return ResourceLoader.getResourceAsStream(str);
    }

    /**
     * Same lookup as GetAFrameRect, but the result stays in sprite-relative pixels and is not
     * moved to the actor's world position.
     */
    static void GetSpriteAFrameRect(SpriteData spriteData, int i, int i2, int i3, int[] iArr, int i4) {
        if (spriteData != null) {
            if (spriteData.getFrameRectCount(spriteData.getFrameValue(i, i2)) <= i3) {
                InitRect(iArr);
                return;
            }
            int spacing = spriteData.getSpacing(i, i2);
            int frameIdAt = spriteData.getFrameIdAt(i, i2);
            spriteData.readFrameBounds(i, i2, i3, iArr, i4 & 3);
            if (!IsRectInvalid(iArr)) {
                iArr[0] = iArr[0] + spacing;
                iArr[1] = iArr[1] + frameIdAt;
                iArr[2] = iArr[2] + iArr[0];
                iArr[3] = iArr[3] + iArr[1];
            }
        }
    }

    /**
     * Resets the global flags and the weather state. With s_MaxFrames at 0, the first weather draw
     * immediately picks a phase length and starts building.
     */
    static void InitActorStatic() {
        s_globFlags = 0;
        s_isInitRain = false;
        s_isInitSnow = false;
        s_isInitParticleFire = false;
        s_CurFrames = 0;
        s_MaxFrames = 0;
        s_snowNumber = 0;
        s_snowWindCount = 0;
        s_snowWind = 0;
        s_Build_Snow = false;
    }

    static void InitRect(int[] iArr) {
        iArr[3] = 0;
        iArr[2] = 0;
        iArr[1] = 0;
        iArr[0] = 0;
    }

    /**
     * Shifts slots i to i2-1 one place right and writes actor at i. With [A, B, C], i 1 and i2 3,
     * the array becomes [A, actor, B, C]. Slot i2 must exist, which the callers' caps ensure.
     */
    private static void InsertActorArray(Actor[] actorArr, Actor actor, int i, int i2) {
        if (i >= 0 && i < actorArr.length) {
            for (int i3 = i2; i3 > i; i3--) {
                actorArr[i3] = actorArr[i3 - 1];
            }
            actorArr[i] = actor;
        }
    }

    /**
     * Edges are inclusive on all four sides, in the same units as the rectangle.
     */
    static boolean IsPointInRect(int i, int i2, int[] iArr) {
        return i >= iArr[0] && i <= iArr[2] && i2 >= iArr[1] && i2 <= iArr[3];
    }

    /**
     * Overlap test with touching edges counted, against cEntity.s_CameraRectFixed; a null
     * rectangle returns false.
     */
    static boolean IsRectCrossScreen(int[] iArr) {
        return iArr != null && cEntity.s_CameraRectFixed[0] <= iArr[2] && cEntity.s_CameraRectFixed[2] >= iArr[0] && cEntity.s_CameraRectFixed[1] <= iArr[3] && cEntity.s_CameraRectFixed[3] >= iArr[1];
    }

    static boolean IsRectCrossing(int[] iArr, int[] iArr2) {
        if (iArr[0] <= iArr2[2] && iArr[2] >= iArr2[0] && iArr[1] <= iArr2[3] && iArr[3] >= iArr2[1]) {
            return true;
        }
        return false;
    }

    public static boolean IsRectInvalid(int[] iArr) {
        return iArr[0] == 0 && iArr[1] == 0 && iArr[2] == 0 && iArr[3] == 0;
    }

    /**
     * The rectangle is x, y, width and height. Segments whose ends both lie beyond one side are
     * rejected cheaply before the exact test in GameUtil.segmentCrossesRect.
     */
    public static boolean IsSegmentRectCrossing(int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        return (i >= i5 || i3 >= i5) && (i2 >= i6 || i4 >= i6) && (i2 <= i6 + i8 || i4 <= i6 + i8)
                && (i <= i5 + i7 || i3 <= i5 + i7) && GameUtil.segmentCrossesRect(i, i2, i3, i4, i5, i6, i7, i8) != 0;
    }

    /**
     * Limit door. When the player's previous position was inside the rectangle, ex bits 1, 2, 4
     * and 8 block crossing the left, top, right and bottom edges by restoring that axis. With bit
     * 1, a player stepping from x 500 to 490 past a left edge of 495 is set back to 500.
     */
    private void LimitDoor_Update(int i) {
        switch (i) {
            case -1:
                LimitDoor_Update(5);
                return;
            case 0:
                PlayerEntity player = PlayerEntity.instance;
                if (IsPointInRect(player.m_preX, player.m_preY, this.m_gfxRect)) {
                    if (hasExFlag(1) && player.m_x < this.m_gfxRect[0]) {
                        player.setX(player.m_preX);
                    }
                    if (hasExFlag(2) && player.m_y < this.m_gfxRect[1]) {
                        player.setY(player.m_preY);
                    }
                    if (hasExFlag(4) && player.m_x > this.m_gfxRect[2]) {
                        player.setX(player.m_preX);
                    }
                    if (hasExFlag(8) && player.m_y > this.m_gfxRect[3]) {
                        player.setY(player.m_preY);
                        return;
                    }
                    return;
                }
                return;
            case 5:
                InitGFXRect();
                this.m_gfxRect[0] = this.m_x;
                this.m_gfxRect[2] = (this.m_params[6] << 8) + this.m_x;
                this.m_gfxRect[1] = this.m_y;
                this.m_gfxRect[3] = (this.m_params[7] << 8) + this.m_y;
                return;
            default:
                return;
        }
    }

    /**
     * Composite masks combine keys; 4112, for instance, holds both 4096 and 16. Diagonal held
     * flags also come true when the two straight directions are held together. Global bits 16,
     * 128, 512 and 8 blank up, left-up, right-up and attack; 664 is exactly those four bits,
     * cleared at the end so each suppression lasts one call.
     */
    public static void PrepareKeys() {
        if (_disableActorKey) {
            s_tmp[0] = GameUtil.keyPressedMask;
            s_tmp[1] = GameUtil.keyHeldMask;
            GameUtil.keyPressedMask = 0;
            GameUtil.keyHeldMask = 0;
        }
        if (CheckGlobeFlag(16)) {
            _keyUp = false;
            _keyUpHold = false;
        } else {
            _keyUp = GameUtil.isKeyPressed(1028);
            _keyUpHold = GameUtil.isKeyHeld(1028);
        }
        _keyDown = GameUtil.isKeyPressed(2304);
        _keyDownHold = GameUtil.isKeyHeld(2304);
        _Key0 = GameUtil.isKeyPressed(1);
        GameUtil.isKeyHeld(1);
        GameUtil.isKeyPressed(1);
        if (CheckGlobeFlag(128)) {
            _keyLeftUp = false;
            _keyLeftUpHold = false;
        } else {
            _keyLeftUp = GameUtil.isKeyPressed(2);
            _keyLeftUpHold = GameUtil.isKeyHeld(2) || (GameUtil.isKeyHeld(4112) && GameUtil.isKeyHeld(1028));
        }
        if (CheckGlobeFlag(512)) {
            _keyRightUp = false;
            _keyRightUpHold = false;
        } else {
            _keyRightUp = GameUtil.isKeyPressed(8);
            _keyRightUpHold = GameUtil.isKeyHeld(8) || (GameUtil.isKeyHeld(8256) && GameUtil.isKeyHeld(1028));
        }
        _keyLeft = GameUtil.isKeyPressed(4112);
        _keyRight = GameUtil.isKeyPressed(8256);
        _keyLeftHold = GameUtil.isKeyHeld(4112);
        _keyRightHold = GameUtil.isKeyHeld(8256);
        _keyLeftDownHold = GameUtil.isKeyHeld(128) || (GameUtil.isKeyHeld(4112) && GameUtil.isKeyHeld(2304));
        _keyRightDownHold = GameUtil.isKeyHeld(512) || (GameUtil.isKeyHeld(8256) && GameUtil.isKeyHeld(2304));
        _keyLeftDown = GameUtil.isKeyPressed(128);
        _keyRightDown = GameUtil.isKeyPressed(512);
        _keyDoubleLeft = GameUtil.isKeyDoubleTap(4112);
        _keyDoubleRight = GameUtil.isKeyDoubleTap(8256);
        if (CheckGlobeFlag(8)) {
            _keyAttack = false;
            _keyAttackPress = false;
            _keyAttackHold = false;
        } else {
            // Attack is reported on release, with the press and held states kept separately.
            _keyAttack = GameUtil.isKeyReleased(16416);
            _keyAttackPress = GameUtil.isKeyPressed(16416);
            _keyAttackHold = GameUtil.isKeyHeld(16416);
        }
        if (_EagleisActive) {
            if (GameUtil.isKeyPressed(33554432)) {
                _EagleisActive = false;
            }
        } else if (GameUtil.isKeyPressed(33554432)) {
            _EagleisActive = true;
        }
        if (!GameUtil.isKeyHeld(262144)) {
            GameUtil.isKeyPressed(262144);
        }
        _keySwitchWeapon = GameUtil.isKeyPressed(262144);
        _keyArrowAOE = GameUtil.isKeyPressed(1);
        if (_disableActorKey) {
            GameUtil.keyPressedMask = s_tmp[0];
            GameUtil.keyHeldMask = s_tmp[1];
        }
        RemoveGlobeFlag(664);
    }

    /**
     * i ^ -1 is the bitwise complement of i, so only the given bits are cleared.
     */
    static void RemoveGlobeFlag(int i) {
        s_globFlags &= i ^ -1;
    }

    /**
     * Copies the id and pixel position (shifted to fixed point) from the record, sizes m_data and
     * m_links from column 13 of the offset tables, then applies per-type flags, z-order, ex flags
     * and singleton registration. The arrays are allocated only for positive totals.
     */
    private void Set(int type, short[] params) {
        short spriteId;
        short animId;
        this.m_type = type;
        this.m_uniID = params[1];
        this.m_x = params[2] << 8;
        this.m_y = params[3] << 8;
        this.m_params = params;
        int featureLinkIndexOffset = getFeatureLinkIndexOffset(this.m_type, 13);
        int featureDataIndexOffset = getFeatureDataIndexOffset(this.m_type, 13);
        if (featureLinkIndexOffset > 0) {
            this.m_links = new Actor[featureLinkIndexOffset];
        }
        if (featureDataIndexOffset > 0) {
            this.m_data = new int[featureDataIndexOffset];
        }
        this.m_z_order = 200;
        switch (this.m_type) {
            case 0:
                spriteId = params[4];
                animId = params[5];
                this.m_flags = params[6];
                // Bit 0x20000, ORed in for most sprite types, is required by Actor_Update's normal
                // path before the inherited Update advances the animation.
                this.m_flags |= 0x8020000;
                this.m_z_order = params[7];
                PlayerEntity.instance = (PlayerEntity) this;
                break;
            case 1:
                spriteId = params[4];
                animId = params[5];
                this.m_flags = params[6];
                this.m_flags |= 131072;
                this.m_z_order = params[7];
                break;
            case 2:
                spriteId = params[4];
                animId = params[5];
                this.m_flags = params[6];
                this.m_flags |= 131072;
                this.m_z_order = params[7];
                break;
            case 3:
                spriteId = params[4];
                animId = params[5];
                this.m_flags = params[6];
                this.m_flags |= 131072;
                this.m_z_order = params[7];
                // The short is masked to 16 bits so a negative record value is not sign-extended:
                // -1 becomes 65535 instead of -1.
                this.m_ex_flags = params[8] & 65535;
                break;
            case 5:
                spriteId = params[4];
                animId = params[5];
                this.m_flags = params[6];
                this.m_flags |= 131072;
                this.m_ex_flags = params[7];
                this.m_z_order = params[8];
                break;
            case 6:
                spriteId = params[4];
                animId = params[5];
                this.m_flags = params[6];
                this.m_flags |= 131072;
                break;
            case 7:
                spriteId = params[4];
                animId = params[5];
                this.m_flags = params[6];
                this.m_flags |= 131072;
                this.m_z_order = params[7];
                break;
            case 8:
                spriteId = params[4];
                animId = params[5];
                this.m_flags = params[6];
                this.m_flags |= 131200;
                this.m_z_order = 229;
                break;
            case 9:
                spriteId = params[4];
                animId = params[5];
                this.m_flags = params[6];
                this.m_flags |= 131072;
                break;
            case 10:
                spriteId = params[4];
                animId = params[5];
                this.m_flags = params[6];
                this.m_flags |= 0xc20000;
                this.m_z_order = params[11];
                this.m_ex_flags = params[13];
                GameUtil.hintAnim = animId;
                break;
            case 11:
                spriteId = params[4];
                animId = params[5];
                this.m_z_order = params[7];
                this.m_flags = params[6];
                this.m_flags |= 131072;
                this.m_ex_flags = params[8];
                break;
            case 12:
                spriteId = params[4];
                animId = params[5];
                this.m_flags = params[6];
                this.m_flags |= 131072;
                this.m_z_order = params[7];
                break;
            case 13:
                spriteId = params[4];
                animId = params[5];
                this.m_flags = params[6];
                this.m_flags |= 131072;
                this.m_z_order = params[7];
                break;
            case 14:
                spriteId = params[4];
                animId = params[5];
                this.m_flags = params[6];
                this.m_z_order = params[7];
                break;
            case 15:
                spriteId = params[4];
                animId = params[5];
                this.m_flags = params[6];
                this.m_flags |= 131072;
                this.m_z_order = params[7];
                this.m_ex_flags = params[8];
                break;
            case 16:
                spriteId = params[4];
                animId = params[5];
                this.m_z_order = params[8];
                this.m_flags = params[6];
                this.m_flags |= 131072;
                break;
            case 17:
                spriteId = params[4];
                animId = params[5];
                this.m_flags = params[6];
                this.m_flags |= 131072;
                this.m_z_order = params[7];
                s_sunLight = this;
                break;
            case 18:
                spriteId = params[4];
                animId = params[5];
                this.m_flags = params[6];
                this.m_flags |= 131072;
                this.m_z_order = params[7];
                this.m_ex_flags = params[8];
                break;
            case 19:
                spriteId = -1;
                animId = 0;
                break;
            case 20:
                spriteId = params[4];
                animId = params[5];
                this.m_z_order = params[7];
                this.m_flags = params[6];
                this.m_flags |= 131076;
                cEntity.s_bear = (cEntity) this;
                break;
            case 21:
                spriteId = params[4];
                animId = params[5];
                this.m_z_order = params[7];
                this.m_flags = params[6];
                this.m_flags |= 131072;
                this.m_ex_flags = params[8];
                break;
            case 22:
                spriteId = params[4];
                animId = params[5];
                this.m_flags = params[6];
                this.m_flags |= 131072;
                this.m_ex_flags = params[7];
                this.m_z_order = params[10];
                break;
            case 23:
                spriteId = params[4];
                animId = params[5];
                this.m_z_order = params[7];
                this.m_flags = params[6];
                this.m_flags |= 131072;
                // ORed into the ex flags, which are still 0 on a freshly created actor.
                this.m_ex_flags |= params[11];
                s_carriage = (cEntity) this;
                break;
            case 24:
                spriteId = params[4];
                animId = params[5];
                this.m_z_order = params[7];
                this.m_flags = params[6];
                this.m_ex_flags = params[11];
                break;
            case 25:
                spriteId = params[4];
                animId = params[5];
                this.m_flags = params[6];
                this.m_flags |= 131072;
                this.m_z_order = params[8];
                break;
            case 26:
                spriteId = params[4];
                animId = params[5];
                this.m_flags = params[6];
                this.m_flags |= 131072;
                this.m_z_order = params[7];
                this.m_ex_flags = params[8] & 65535;
                break;
            case 27:
                spriteId = params[4];
                animId = params[5];
                this.m_z_order = params[7];
                this.m_flags = params[6];
                this.m_flags |= 131072;
                break;
            case 28:
                spriteId = params[4];
                animId = params[5];
                this.m_flags = params[8];
                this.m_flags |= 0xc20000;
                this.m_z_order = params[9];
                break;
            case 29:
                spriteId = params[4];
                animId = params[5];
                this.m_z_order = params[7];
                this.m_flags = params[6];
                this.m_flags |= 131072;
                this.m_ex_flags = params[9];
                this.palette = 5;
                break;
            case 30:
                spriteId = params[4];
                animId = params[5];
                this.m_flags = params[6];
                this.m_flags |= 131072;
                this.m_z_order = params[7];
                this.m_ex_flags = params[8] & 65535;
                break;
            case 31:
                spriteId = params[4];
                animId = params[6];
                this.m_z_order = params[9];
                this.m_flags = params[8];
                this.m_flags |= 131072;
                break;
            case 32:
                spriteId = params[4];
                animId = params[6];
                this.m_z_order = params[8];
                this.m_flags = params[7];
                this.m_flags |= 131072;
                break;
            case 33:
                spriteId = params[4];
                animId = params[6];
                this.m_z_order = params[8];
                this.m_flags = params[7];
                this.m_flags |= 131072;
                this.m_ex_flags = params[20];
                break;
            case 34:
                spriteId = params[4];
                animId = params[5];
                this.m_z_order = params[7];
                this.m_flags = params[6];
                this.m_flags |= 131076;
                cEntity.s_charlesLee = (cEntity) this;
                break;
            case 35:
                spriteId = params[4];
                animId = params[5];
                this.m_z_order = params[7];
                this.m_flags = params[6];
                this.m_flags |= 131072;
                cEntity.s_boss = (cEntity) this;
                break;
            case 36:
                spriteId = params[4];
                animId = params[5];
                this.m_z_order = params[7];
                this.m_flags = params[6];
                this.m_flags |= 131072;
                break;
            case 37:
                spriteId = params[4];
                animId = params[6];
                this.m_z_order = params[8];
                this.m_flags = params[7];
                this.m_flags |= 131072;
                this.m_ex_flags = params[19];
                break;
            case 41:
                this.m_flags = params[4];
                // setType writes m_data at the feature-3 offset. Types 41, 42 and 48 appear in row
                // 3 of ENUM_IMPLEMENT_FEATURE_ACTORS, and m_data was allocated above.
                setType(params[5]);
                this.m_flags |= 262144;
                if (params[5] == 20 || params[5] == 21) {
                    this.m_flags |= 128;
                }
                spriteId = -1;
                animId = 0;
                break;
            case 42:
                this.m_flags = params[4];
                setType(params[5]);
                spriteId = -1;
                animId = 0;
                break;
            case 43:
                this.m_flags = params[4];
                this.m_flags |= 262144;
                spriteId = -1;
                animId = 0;
                break;
            case 44:
                this.m_flags = params[5];
                this.m_ex_flags = params[6];
                spriteId = -1;
                animId = 0;
                break;
            case 45:
                this.m_flags = params[5];
                spriteId = -1;
                animId = 0;
                break;
            case 46: {
                // Waypoint records become Point2 entries. The speed is (params[6]<<8)*40/20, so
                // params[6] of 3 gives 1536. At most 50 fit in s_wps.
                Point2 point = new Point2(this.m_x, this.m_y);
                point.id = this.m_uniID;
                point.waitTime = params[5];
                point.speed = (params[6] << 8) * 40 / 20;
                point.nextPointId = params[4];
                s_wps[s_wps_index] = point;
                s_wps_index = s_wps_index + 1;
                spriteId = -1;
                animId = 0;
                break;
            }
            case 47:
                this.m_flags = params[4];
                spriteId = -1;
                animId = 0;
                break;
            case 48:
                this.m_flags = params[4];
                this.m_z_order = params[5];
                this.m_flags |= 134217732;
                setType(params[6]);
                if (params[6] == (short) 0) {
                    s_alphaPaint = this;
                } else if (params[6] == (short) 1) {
                    s_fullScreenScale = this;
                } else if (params[6] == (short) 2 || params[6] == (short) 3 || params[6] == (short) 4) {
                    // Rain, snow and fire variants start with flags 8 and 16, so DrawAll skips
                    // them until a message such as 5000 or 5007 removes 16.
                    this.m_flags |= 24;
                    s_snow = this;
                }
                spriteId = -1;
                animId = 0;
                break;
            case 49:
                this.m_flags = params[4];
                this.m_ex_flags = params[8];
                spriteId = -1;
                animId = 0;
                break;
            case 50:
                this.m_flags = params[4];
                this.m_flags |= 262144;
                this.m_ex_flags = params[5];
                spriteId = -1;
                animId = 0;
                break;
            case 51:
                this.m_flags = params[4];
                this.m_flags |= 262144;
                spriteId = -1;
                animId = 0;
                break;
            case 52:
                this.m_flags = params[10];
                this.m_flags |= 393216;
                this.m_z_order = params[11];
                spriteId = -1;
                animId = 0;
                break;
            case 53:
                this.m_flags = params[6];
                this.m_flags |= 262144;
                this.m_z_order = params[7];
                spriteId = -1;
                animId = 0;
                break;
            case 54:
                this.m_flags = params[4];
                spriteId = -1;
                animId = 0;
                break;
            case 55:
                this.m_flags = params[4];
                spriteId = -1;
                animId = 0;
                break;
            case 56:
                this.m_flags = params[4];
                spriteId = -1;
                animId = 0;
                break;
            case 61:
                this.m_flags = params[5];
                this.m_flags |= 0x8020000;
                this.m_z_order = params[4];
                spriteId = -1;
                animId = 0;
                break;
            case 62:
                spriteId = params[4];
                animId = params[5];
                this.m_flags = params[8];
                this.m_ex_flags = params[9];
                this.m_flags |= 0x8020084;
                this.m_z_order = params[7];
                break;
            case 63:
                this.m_z_order = params[5];
                this.m_flags = 134217728;
                s_layers[params[4]] = this;
                spriteId = -1;
                animId = 0;
                break;
            case 201:
                // Registers the camera and allocates its four rectangles, which the visibility
                // tests in UpdateAll read.
                cEntity.s_camera = (cEntity) this;
                cEntity.s_CameraRectFixed = new int[4];
                cEntity.s_activeZone = new int[4];
                cEntity.s_drawZone = new int[4];
                cEntity.s_CameraRect = new int[4];
                spriteId = -1;
                animId = 0;
                break;
            default:
                // Unknown types get m_type -1, which every switch in CustomUpdate ignores.
                this.m_type = -1;
                spriteId = -1;
                animId = 0;
                break;
        }
        // Sprite load failures are swallowed, leaving the sprite unset; getGfxRect then returns
        // null for such an actor.
        if (spriteId >= 0) {
            try {
                SetSprite(GameUtil.sprites[GameUtil.spriteIdMap[spriteId]]);
                SetAnim(animId, -1);
            } catch (Exception e) {
            }
        }
    }

    public static void WayPoint_FreeAll() {
        for (int i = 0; i < 50; i++) {
            s_wps[i] = null;
        }
        s_wps_index = 0;
    }

    /**
     * Linear search that stops at s_wps_index or at the first empty slot. Returns null for a
     * negative id or an id not found.
     */
    public static Point2 WayPoint_Get(int i) {
        if (i < 0) {
            return null;
        }
        for (int i2 = 0; i2 < s_wps_index && s_wps[i2] != null; i2++) {
            if (s_wps[i2].id == i) {
                return s_wps[i2];
            }
        }
        return null;
    }

    /**
     * ORs together the snapshot flags selected by keymap bits 2 to 512, and bit 1 adds touch
     * button 6. The &= true lines leave each flag unchanged.
     */
    public static boolean checkKeyMap(int keymap, boolean needRepairTouchState) {
        boolean ret = false;
        if ((keymap & 2) != 0) {
            ret |= _keyLeftUp;
            _keyLeftUp &= true;
        }
        if ((keymap & 4) != 0) {
            ret |= _keyUp;
            _keyUp &= true;
        }
        if ((keymap & 8) != 0) {
            ret |= _keyRightUp;
            _keyRightUp &= true;
        }
        if ((keymap & 16) != 0) {
            ret |= _keyLeft;
            _keyLeft &= true;
        }
        if ((keymap & 32) != 0) {
            ret |= _keyAttackPress;
            _keyAttackPress &= true;
        }
        if ((keymap & 64) != 0) {
            ret |= _keyRight;
            _keyRight &= true;
        }
        if ((keymap & 128) != 0) {
            ret |= _keyLeftDown;
            _keyLeftDown &= true;
        }
        if ((keymap & 256) != 0) {
            ret |= _keyDown;
            _keyDown &= true;
        }
        if ((keymap & 512) != 0) {
            ret |= _keyRightDown;
            _keyRightDown &= true;
        }
        if ((keymap & 1) != 0) {
            return ret | GameUtil.isTouchButtonPressed(6);
        }
        return ret;
    }

    /**
     * Each QTE key accepts its own key bit or an equivalent direction, for example key 1 as key 2
     * or 4096 with 1024 together. Keys 128 and 129 are checked like key 5; any other key returns
     * false.
     */
    public static boolean checkQTEKey(int key) {
        boolean res = false;
        switch (key) {
            case 1:
                if (GameUtil.isKeyPressed(2) || (GameUtil.isKeyPressed(4096) && GameUtil.isKeyPressed(1024))) {
                    res = true;
                }
                break;
            case 2:
                if (GameUtil.isKeyPressed(4) || GameUtil.isKeyPressed(1024)) {
                    res = true;
                }
                break;
            case 3:
                if (GameUtil.isKeyPressed(8) || (GameUtil.isKeyPressed(8192) && GameUtil.isKeyPressed(1024))) {
                    res = true;
                }
                break;
            case 4:
                if (GameUtil.isKeyPressed(16) || GameUtil.isKeyPressed(4096)) {
                    res = true;
                }
                break;
            case 5:
            case 128:
            case 129:
                if (GameUtil.isKeyPressed(32) || GameUtil.isKeyPressed(16384)) {
                    res = true;
                }
                break;
            case 6:
                if (GameUtil.isKeyPressed(64) || GameUtil.isKeyPressed(8192)) {
                    res = true;
                }
                break;
            case 7:
                if (GameUtil.isKeyPressed(128) || (GameUtil.isKeyPressed(4096) && GameUtil.isKeyPressed(2048))) {
                    res = true;
                }
                break;
            case 8:
                if (GameUtil.isKeyPressed(256) || GameUtil.isKeyPressed(2048)) {
                    res = true;
                }
                break;
            case 9:
                if (GameUtil.isKeyPressed(512) || (GameUtil.isKeyPressed(8192) && GameUtil.isKeyPressed(2048))) {
                    res = true;
                }
                break;
            default:
                break;
        }
        return res;
    }

    // octagonal approximation of the euclidean distance
    public static int fastDistance(int dx, int dy) {
        // Returns the larger component plus 0.375 of the smaller. For 300 and 400: 37 + (700 - 150
        // - 75) = 512, against an exact value of 500.
        if (dx == 0 && dy == 0) {
            return 0;
        }
        if (dx < 0) {
            dx = -dx;
        }
        if (dy < 0) {
            dy = -dy;
        }
        int min = dx > dy ? dy : dx;
        return (min >> 3) + (dy + dx - (min >> 1) - (min >> 2));
    }

    /**
     * Takes fixed-point coordinates and returns the distance in pixels, since the differences are
     * shifted down by 8 first.
     */
    public static int fastDistance(int x1, int y1, int x2, int y2) {
        return fastDistance(x1 - x2 >> 8, y1 - y2 >> 8);
    }

    /**
     * Row stride is 14 and column 13 holds the total. A type the feature does not apply to gives
     * -1, and types of 64 or above give 0.
     */
    public static int getFeatureDataIndexOffset(int type, int feature) {
        int stride = (FEATURE_DATA_LINK_NUM.length + 1) / 2 + 1;
        return type < 64 ? (int) s_actorTypeFeatureDataIndex[stride * type + feature] : 0;
    }

    private static int getFeatureLinkIndexOffset(int type, int feature) {
        int stride = (FEATURE_DATA_LINK_NUM.length + 1) / 2 + 1;
        return type < 64 ? (int) s_actorTypeFeatureLinkIndex[stride * type + feature] : 0;
    }

    public static int getLoff(int type, int feature) {
        return getFeatureLinkIndexOffset(type, feature);
    }

    // tiles (40 px) crossed by a segment, packed as (row << 16) + column; element 0 holds the count
    static int[] getSegmentCrossedTiles(int x1, int y1, int x2, int y2) {
        int[] result = s_tempReturnArray;
        result[0] = 0;
        boolean steep = Math.abs(y2 - y1) > Math.abs(x2 - x1);
        int i5;
        int i6;
        if (steep) {
            // Swaps axes so the loop always steps along the longer axis; steep remembers the swap
            // so packed results go back into the correct row and column order.
            i5 = x2;
            i6 = x1;
        } else {
            i5 = y2;
            y2 = x2;
            i6 = y1;
            y1 = x1;
        }
        // The walk runs from the smaller major coordinate upward; reversed remembers that, so the
        // packed list is reversed at the end to start at the first point.
        boolean reversed = y1 > y2;
        int i8;
        int i9;
        if (reversed) {
            i8 = i5;
            i9 = y1;
        } else {
            i9 = y2;
            y2 = y1;
            i8 = i6;
            i6 = i5;
        }
        int i10 = i9 - y2;
        int abs = Math.abs(i6 - i8);
        result[1] = steep ? (i8 / 40 << 16) + y2 / 40 : (y2 / 40 << 16) + i8 / 40;
        result[0] = 1;
        if (i10 != 0) {
            // i11 is the distance to the next 40-pixel tile line on the major axis. The error
            // term, built from half the major length minus i11 times the minor delta, gives the
            // minor coordinate where the segment crosses that line.
            int i11 = 40 - y2 % 40;
            int i12 = y2 + i11;
            int i13 = i10 / 2 - i11 * abs;
            int abs1 = Math.abs(i13 / i10);
            if (i13 % i10 != 0 && abs != 0) {
                abs1++;
            }
            int i14 = i8 + (i8 >= i6 ? -abs1 : abs1);
            int i15 = i13 % i10;
            int i16 = i14 / 40;
            int i17 = 2;
            int i18 = i14;
            while (i12 <= i9) {
                int i19;
                if (steep) {
                    i19 = (i18 / 40 << 16) + i12 / 40;
                } else {
                    int i20 = i12 / 40 << 16;
                    i19 = i18 / 40 + i20;
                }
                int i20 = i17 + 1;
                result[i17] = i19;
                result[0] = i20 - 1;
                i15 -= abs * 40;
                int abs2 = Math.abs((i15 - (i10 - 1)) / i10);
                if (i8 >= i6) {
                    abs2 = -abs2;
                }
                i18 = i14 + abs2;
                // When the minor coordinate enters a new tile column between the two lines, the
                // tile it crosses is added too, unless the crossing falls exactly on a tile
                // border.
                if (i18 / 40 != i16 && i18 >= Math.min(i8, i6) && i18 <= Math.max(i8, i6)) {
                    int i21;
                    if (i8 < i6 ? i18 % 40 == 0 : Math.abs(i18 % 40) == 39) {
                        i21 = i20;
                    } else {
                        int i22 = steep ? (i18 / 40 << 16) + i12 / 40 : (i12 / 40 << 16) + i18 / 40;
                        i21 = i20 + 1;
                        result[i20] = i22;
                        result[0] = i21 - 1;
                    }
                    i16 = i18 / 40;
                    i20 = i21;
                }
                i12 += 40;
                i17 = i20;
            }
            if (reversed) {
                int count = result[0];
                int count2 = result[0];
                for (int i21 = 1; i21 < count2 / 2 + 1; i21++) {
                    int tmp = result[i21];
                    result[i21] = result[count + 1 - i21];
                    result[count + 1 - i21] = tmp;
                }
            }
        }
        return result;
    }

    /**
     * Needs initFeatureMaskCache first and m_type between 0 and 63.
     */
    private boolean hasFeature(int i) {
        return (s_actorFeatureMaskCache[m_type] & 1 << i) != 0;
    }

    /**
     * For each type, the data layout is the custom slots from ACTOR_CUSTOM_DATA_LINK_NUM followed
     * by one block per implemented feature in feature order. With 4 custom slots and features 0
     * and 2 of 1 and 3 slots, feature 0 starts at 4, feature 2 at 5, and column 13 holds 8. The
     * link table is built the same way.
     */
    public static void initActorTypeDataLinkIndexes() {
        int stride = (FEATURE_DATA_LINK_NUM.length + 1) / 2 + 1;
        s_actorTypeFeatureDataIndex = new byte[stride << 6];
        s_actorTypeFeatureLinkIndex = new byte[stride << 6];
        for (int type = 0; type < 64; type++) {
            int i2 = 0;
            int totalData;
            while (true) {
                if (i2 >= ACTOR_CUSTOM_DATA_LINK_NUM.length) {
                    totalData = 0;
                    break;
                }
                if (type == ACTOR_CUSTOM_DATA_LINK_NUM[i2]) {
                    i2++;
                    totalData = ACTOR_CUSTOM_DATA_LINK_NUM[i2] + 0;
                    break;
                }
                i2 += 3;
            }
            int featureCount = (FEATURE_DATA_LINK_NUM.length + 1) / 2;
            for (int f = 0; f < featureCount; f++) {
                if (13 > f) {
                    for (int j = 0; j < ENUM_IMPLEMENT_FEATURE_ACTORS[f].length; j++) {
                        if (ENUM_IMPLEMENT_FEATURE_ACTORS[f][j] == type) {
                            totalData = FEATURE_DATA_LINK_NUM[f << 1] + totalData;
                            break;
                        }
                    }
                }
            }
            int i5 = 0;
            int customData;
            while (true) {
                if (i5 >= ACTOR_CUSTOM_DATA_LINK_NUM.length) {
                    customData = 0;
                    break;
                }
                if (type == ACTOR_CUSTOM_DATA_LINK_NUM[i5]) {
                    i5++;
                    customData = ACTOR_CUSTOM_DATA_LINK_NUM[i5] + 0;
                    break;
                }
                i5 += 3;
            }
            int featureCount2 = (FEATURE_DATA_LINK_NUM.length + 1) / 2;
            int offset = 0;
            for (int f = 0; f < featureCount2; f++) {
                s_actorTypeFeatureDataIndex[type * stride + f] = -1;
                for (int j = 0; j < ENUM_IMPLEMENT_FEATURE_ACTORS[f].length; j++) {
                    if (ENUM_IMPLEMENT_FEATURE_ACTORS[f][j] == type) {
                        s_actorTypeFeatureDataIndex[type * stride + f] = (byte) (customData + offset);
                        offset = FEATURE_DATA_LINK_NUM[f << 1] + offset;
                        break;
                    }
                }
            }
            s_actorTypeFeatureDataIndex[type * stride + stride - 1] = (byte) totalData;
        }
        for (int type = 0; type < 64; type++) {
            int i2 = 0;
            short customLinks;
            while (true) {
                if (i2 >= ACTOR_CUSTOM_DATA_LINK_NUM.length) {
                    customLinks = 0;
                    break;
                }
                if (type == ACTOR_CUSTOM_DATA_LINK_NUM[i2]) {
                    i2 += 2;
                    customLinks = ACTOR_CUSTOM_DATA_LINK_NUM[i2];
                    break;
                }
                i2 += 3;
            }
            int featureCount = (FEATURE_DATA_LINK_NUM.length + 1) / 2;
            int totalLinks = customLinks;
            for (int f = 0; f < featureCount; f++) {
                if (13 > f) {
                    for (int j = 0; j < ENUM_IMPLEMENT_FEATURE_ACTORS[f].length; j++) {
                        if (ENUM_IMPLEMENT_FEATURE_ACTORS[f][j] == type) {
                            totalLinks = FEATURE_DATA_LINK_NUM[(f << 1) + 1] + totalLinks;
                            break;
                        }
                    }
                }
            }
            int i5 = 0;
            short customLinks2;
            while (true) {
                if (i5 >= ACTOR_CUSTOM_DATA_LINK_NUM.length) {
                    customLinks2 = 0;
                    break;
                }
                if (type == ACTOR_CUSTOM_DATA_LINK_NUM[i5]) {
                    i5 += 2;
                    customLinks2 = ACTOR_CUSTOM_DATA_LINK_NUM[i5];
                    break;
                }
                i5 += 3;
            }
            int featureCount2 = (FEATURE_DATA_LINK_NUM.length + 1) / 2;
            int offset = 0;
            for (int f = 0; f < featureCount2; f++) {
                s_actorTypeFeatureLinkIndex[type * stride + f] = -1;
                for (int j = 0; j < ENUM_IMPLEMENT_FEATURE_ACTORS[f].length; j++) {
                    if (ENUM_IMPLEMENT_FEATURE_ACTORS[f][j] == type) {
                        s_actorTypeFeatureLinkIndex[type * stride + f] = (byte) (customLinks2 + offset);
                        offset = FEATURE_DATA_LINK_NUM[(f << 1) + 1] + offset;
                        break;
                    }
                }
            }
            s_actorTypeFeatureLinkIndex[type * stride + stride - 1] = (byte) totalLinks;
        }
    }

    /**
     * ORs bit f into each type's mask for every row f that lists it, so repeated calls give the
     * same masks. It returns false in every case.
     */
    public static boolean initFeatureMaskCache() {
        if (s_actorFeatureMaskCache == null) {
            s_actorFeatureMaskCache = new int[64];
        }
        for (int type = 0; type < 64; type++) {
            for (int f = 0; f < 13; f++) {
                for (int j = 0; j < ENUM_IMPLEMENT_FEATURE_ACTORS[f].length; j++) {
                    if (ENUM_IMPLEMENT_FEATURE_ACTORS[f][j] == type) {
                        s_actorFeatureMaskCache[type] |= 1 << f;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Animation and logic are gated separately. The inherited Update runs with the frame time
     * either normally, meaning global bit 4 clear, actors not frozen and flag 0x20000 set, or when
     * bit 4 is set for types other than 0, 3 and 62. Event 0 is skipped during paused cinematic AI
     * unless flag 0x80 is set, and always for actors with flag 0x40.
     */
    final void Actor_Update() {
        boolean normalUpdate = (s_globFlags & 4) == 0 && !GameManager.freezeActors && (m_flags & 0x20000) != 0;
        boolean globalUpdate = (s_globFlags & 4) != 0 && m_type != 0 && m_type != 3 && m_type != 62;
        if (normalUpdate || globalUpdate) {
            Update(GameUtil.frameTime);
            switch (m_type) {
                case 0:
                    ((PlayerEntity) this).Player_Update(1, -1, -1);
                    break;
                default:
                    break;
            }
        }
        if ((!GameManager.isPlaying || !GameManager.pauseActorAi || (m_flags & 0x80) != 0)
                && ((s_globFlags & 4) == 0 || m_type != 0 && m_type != 3 && m_type != 62) && (m_flags & 0x40) == 0) {
            CustomUpdate(0, -1, -1);
        }
    }

    final void AddFlag(int i) {
        this.m_flags |= i;
    }

    /**
     * Passes the two low flag bits (horizontal and vertical mirroring, as SetFaceLeft and the
     * type-1 draw use them) to the renderer.
     */
    public final void Anim_Render() {
        this.curFlags = this.m_flags & 3;
        Render();
    }

    final boolean CheckFlag(int i) {
        return (this.m_flags & i) != 0;
    }

    final void ComputeScreenPosition2D() {
        this.posX = (this.m_x >> 8) - cEntity.s_camx;
        this.posY = (this.m_y >> 8) - cEntity.s_camy;
    }

    /**
     * Adds the actor's pixel position and shifts to fixed point. A relative left of -10 with m_x
     * of 200<<8 becomes 190<<8.
     */
    public final void ConvertRectToGamePos(int[] iArr) {
        iArr[0] = iArr[0] + (this.m_x >> 8);
        iArr[1] = iArr[1] + (this.m_y >> 8);
        iArr[2] = iArr[2] + (this.m_x >> 8);
        iArr[3] = iArr[3] + (this.m_y >> 8);
        iArr[0] = iArr[0] << 8;
        iArr[1] = iArr[1] << 8;
        iArr[2] = iArr[2] << 8;
        iArr[3] = iArr[3] << 8;
    }

    /**
     * Single dispatch point: i is the event code, and i2 and i3 are passed through to the
     * handlers.
     */
    public final void CustomUpdate(int i, int i2, int i3) {
        switch (this.m_type) {
            case 0:
                ((PlayerEntity) this).Player_Update(i, i2, i3);
                break;
            case 1:
                switch (i) {
                    case 2: {
                        // Draws frame GetAnimFrame at offsets taken from frame 0 of the current
                        // animation, negated on each mirrored axis.
                        int anim = this.curAnim;
                        int frame = GetAnimFrame();
                        int offsetX = this.sprite.getSpacing(anim, 0);
                        int offsetY = this.sprite.getFrameIdAt(anim, 0);
                        int dx = (this.m_flags & 1) != 0 ? -offsetX : offsetX;
                        int dy = (this.m_flags & 2) != 0 ? -offsetY : offsetY;
                        int drawX = (this.m_x >> 8) - cEntity.s_camx + dx;
                        int drawY = (this.m_y >> 8) - cEntity.s_camy + dy;
                        this.sprite.paintFrame(GameUtil.graphics, frame, drawX, drawY, this.m_flags & 3);
                        break;
                    }
                    default:
                        break;
                }
                break;
            case 2:
                ((cEntity) this).Branch_Update(i, i2, i3);
                break;
            case 3:
                ((cEntity) this).EnemySword_Update(i, i2, i3);
                break;
            case 5:
                ((cEntity) this).StepPlatform_Update(i, i2, i3);
                break;
            case 6:
                ((cEntity) this).CircleRope_Update(i, i2, i3);
                break;
            case 7:
                ((cEntity) this).Door_Update(i, i2, i3);
                break;
            case 8:
                ((cEntity) this).Bonus_Update(i, i2, i3);
                break;
            case 9:
                ((cEntity) this).BonusJar_Update(i, i2, i3);
                break;
            case 10:
                ((cEntity) this).Hint_Update(i);
                break;
            case 11:
                ((cEntity) this).AssassinTarget_Update(i, i2, i3);
                break;
            case 12:
                ((cEntity) this).Wolf_Update(i, i2, i3);
                break;
            case 13:
                ((cEntity) this).Horse_Update(i, i2, i3);
                break;
            case 14:
                switch (i) {
                    case -1:
                        getGfxRect();
                        break;
                    case 0: {
                        // parallax actor: slide along with the tileset camera inside its range
                        GetRect(-1);
                        // Runs only when params[8] and params[10] are both non-zero. left and
                        // right are pixel distances from the anchor to the graphic edges. While
                        // the layer-2 camera X lies between start-left and end+right, the actor
                        // slides back from params[2]+offsetX+params[8] in proportion to camera
                        // travel. Outside that range it is pinned at that start position or at
                        // end.
                        if (this.m_params[8] != 0 && this.m_params[10] != 0) {
                            int left = this.m_x - this.m_gfxRect[0] >> 8;
                            int right = this.m_gfxRect[2] - this.m_x >> 8;
                            int camX = AnimPlayer.s_TilesetLayerInfo[2][13];
                            int start = this.m_params[2] + (CenterOffsets.offsetX + this.m_params[8]) - CenterOffsets.halfRangeX;
                            int end = this.m_params[2] - (CenterOffsets.offsetX + this.m_params[8]);
                            if (camX >= start - left && camX <= end + right) {
                                int shift = (camX - start + left) * (CenterOffsets.halfRangeX - this.m_params[10]) / (left + right + this.m_params[10]);
                                setX(this.m_params[2] + (CenterOffsets.offsetX + this.m_params[8]) - shift << 8);
                            } else if (camX <= this.m_params[2] - CenterOffsets.halfRangeX - left) {
                                setX(CenterOffsets.halfRangeX + start << 8);
                            } else if (camX >= this.m_params[2] + CenterOffsets.halfRangeX + right) {
                                setX(end << 8);
                            }
                        }
                        // The vertical counterpart uses params[9] and params[11] with
                        // Tileset_GetCameraY(2) and the same proportional slide between start-top
                        // and end+bottom.
                        if (this.m_params[9] != 0 && this.m_params[11] != 0) {
                            int top = this.m_y - this.m_gfxRect[1] >> 8;
                            int bottom = this.m_gfxRect[3] - this.m_y >> 8;
                            int camY = AnimPlayer.Tileset_GetCameraY(2);
                            int start = this.m_params[3] + (CenterOffsets.offsetY + this.m_params[9]) - CenterOffsets.halfRangeY;
                            int end = this.m_params[3] - (CenterOffsets.offsetY + this.m_params[9]);
                            if (camY >= start - top && camY <= end + bottom) {
                                int shift = (camY - start + top) * (CenterOffsets.halfRangeY - this.m_params[11]) / (top + bottom + this.m_params[11]);
                                setY(this.m_params[3] + (CenterOffsets.offsetY + this.m_params[9]) - shift << 8);
                            } else if (camY <= this.m_params[3] - CenterOffsets.halfRangeY - top) {
                                setY(CenterOffsets.halfRangeY + start << 8);
                            } else if (camY >= this.m_params[3] + CenterOffsets.halfRangeY + bottom) {
                                setY(end << 8);
                            }
                        }
                        break;
                    }
                    case 2:
                        Anim_Render();
                        break;
                    default:
                        break;
                }
                break;
            case 15:
                ((cEntity) this).Blocker_Update(i, i2, i3);
                break;
            case 16:
                ((cEntity) this).SimpleAI_Update(i, i2, i3);
                break;
            case 17:
                switch (i) {
                    case 2:
                        this.posX = 0;
                        this.posY = 0;
                        Anim_Render();
                        break;
                    default:
                        break;
                }
                break;
            case 18:
                ((cEntity) this).WayPointAI_Update(i);
                break;
            case 20:
                ((cEntity) this).Bear_Update(i, i2, i3);
                break;
            case 21:
                ((cEntity) this).ConvexStone_Update(i, i2, i3);
                break;
            case 22:
                ((cEntity) this).Accelerator_Update(i, i2, i3);
                break;
            case 23:
                ((cEntity) this).Carriage_Update(i, i2, i3);
                break;
            case 24:
                ((cEntity) this).Chain_Update(i, i2, i3);
                break;
            case 25:
                ((cEntity) this).FreeFallActor_Update(i, i2, i3);
                break;
            case 26:
                ((cEntity) this).EnemyAxe_Update(i, i2, i3);
                break;
            case 27:
                ((cEntity) this).FallHangPlatform_Update(i, i2, i3);
                break;
            case 28:
                ((cEntity) this).Firebomb_Update(i, i2, i3);
                break;
            case 29:
                ((cEntity) this).FriendlyForces_Update(i, i2, i3);
                break;
            case 30:
                ((cEntity) this).EnemySeeker_Update(i, i2, i3);
                break;
            case 31:
                ((cEntity) this).RushLevelBG_Update(i, i2, i3);
                break;
            case 32:
                ((cEntity) this).RushLevelActor_Update(i, i2, i3);
                break;
            case 33:
                ((cEntity) this).RushLevelEnemy_Update(i, i2, i3);
                break;
            case 34:
                ((cEntity) this).CharlesLee_Update(i, i2, i3);
                break;
            case 35:
                ((cEntity) this).Boss_Update(i, i2, i3);
                break;
            case 36:
                ((cEntity) this).FallStandPlatform_Update(i, i2, i3);
                break;
            case 37:
                ((cEntity) this).RushLevelFriend_Update(i, i2, i3);
                break;
            case 41:
                ((cEntity) this).Event_Update(i);
                break;
            case 42:
                ((cEntity) this).CatchPoint_Update(i, i2, i3);
                break;
            case 43:
                ((cEntity) this).CameraZone_Update(i);
                break;
            case 44:
                CinematicTrigger_Update(i);
                break;
            case 45:
                AreaTrigger_Update(i);
                break;
            case 47:
                CheckPoint_Update(i);
                break;
            case 48: {
                // Type-48 behaviour depends on the subtype in m_data at the feature-3 offset, set
                // by setType in Set: 0 is a full-screen colour fill, 1 a scaled overlay, 2 rain, 3
                // snow and 4 fire.
                int type = getType();
                switch (i) {
                    case -1:
                        if (type == 0) {
                            // Subtype 0 starts with a fixed ARGB value in m_data[0], which is
                            // filled over the whole screen on each draw, and starts hidden through
                            // message 5001.
                            this.m_data[0] = -553648128;
                            FullScreenPFXParseAiMsg(5001);
                            SetSprite(GameUtil.sprites[17]);
                            SetAnim(0, -1);
                            AddFlag(131072);
                            break;
                        }
                        if (type == 1) {
                            SetSprite(GameUtil.sprites[22]);
                            SetAnim(0, -1);
                            AddFlag(131072);
                        }
                        break;
                    case 0:
                    case 5:
                        break;
                    case 2:
                        switch (type) {
                            case 0: {
                                GameUtil.setArgbColor(this.m_data[0]);
                                GameUtil.fillRectArgb(GameUtil.graphics, 0, 0, GameUtil.getScreenWidth(), GameUtil.getScreenHeight());
                                int centerX = GameUtil.getScreenWidth() >> 1;
                                int centerY = GameUtil.getScreenHeight() >> 1;
                                this.posX = centerX;
                                this.posY = centerY;
                                Anim_Render();
                                break;
                            }
                            case 1:
                                if (hasExFlag(131072)) {
                                    this.posX = 0;
                                    this.posY = 0;
                                    Anim_Render();
                                }
                                break;
                            case 2:
                                // rain
                                if (++s_CurFrames >= s_MaxFrames) {
                                    s_CurFrames = 0;
                                    s_MaxFrames = CHANGE_SNOW_ATT_TIMES[GameUtil.randomRange(0, 3)];
                                    s_Build_Snow = !s_Build_Snow;
                                }
                                if (!s_isInitRain) {
                                    // Rain uses 100 particles from random integers. s_snowSpeedX
                                    // holds each drop's colour; positions are folded into the
                                    // screen by the modulo below.
                                    for (int i10 = 0; i10 < 100; i10++) {
                                        s_snowX[i10] = GameUtil.random.nextInt();
                                        s_snowY[i10] = GameUtil.random.nextInt();
                                        s_snowSpeedX[i10] = RAIN_COLORS[GameUtil.randomRange(0, RAIN_COLORS.length)];
                                    }
                                    s_isInitRain = true;
                                    s_isInitSnow = false;
                                    s_isInitParticleFire = false;
                                }
                                // Each frame while building one more particle is drawn, up to the
                                // cap; while fading one fewer, down to 0. A full build therefore
                                // takes 100 frames for rain and 120 for snow.
                                if (s_Build_Snow) {
                                    if (++s_snowNumber >= 100) {
                                        s_snowNumber = 100;
                                    }
                                } else if (--s_snowNumber <= 0) {
                                    s_snowNumber = 0;
                                }
                                for (int i9 = 0; i9 < s_snowNumber; i9++) {
                                    s_snowX[i9] -= 6;
                                    s_snowY[i9] += 12;
                                    // Keeps each drop inside the screen area relative to the
                                    // camera, wrapping at the edges so drops reappear on the
                                    // opposite side as the camera moves.
                                    s_snowX[i9] = (s_snowX[i9] - cEntity.s_camx + ScreenSize.screenWidthConst) % ScreenSize.screenWidthConst + cEntity.s_camx;
                                    s_snowY[i9] = (s_snowY[i9] - cEntity.s_camy + ScreenSize.screenHeightConst) % ScreenSize.screenHeightConst + cEntity.s_camy;
                                    int color = s_snowSpeedX[i9];
                                    GameUtil.graphics.setColor(color);
                                    int startX = s_snowX[i9] - cEntity.s_camx;
                                    int startY = s_snowY[i9] - cEntity.s_camy;
                                    int endX = s_snowX[i9] - cEntity.s_camx - 2;
                                    int endY = s_snowY[i9] - cEntity.s_camy + 5;
                                    GameUtil.drawLine(GameUtil.graphics, startX, startY, endX, endY);
                                }
                                break;
                            case 3:
                                // snow
                                if (++s_CurFrames >= s_MaxFrames) {
                                    s_CurFrames = 0;
                                    s_MaxFrames = CHANGE_SNOW_ATT_TIMES[GameUtil.randomRange(0, 3)];
                                    s_Build_Snow = !s_Build_Snow;
                                }
                                if (!s_isInitSnow) {
                                    for (int i10 = 0; i10 < 120; i10++) {
                                        s_snowX[i10] = GameUtil.random.nextInt() % 100 * ScreenSize.screenWidthConst / 100 + cEntity.s_camx;
                                        s_snowY[i10] = GameUtil.random.nextInt() % 100 * ScreenSize.screenHeightConst / 100 + cEntity.s_camy;
                                        s_snowSpeedX[i10] = GameUtil.random.nextInt() % 5 - 5;
                                        s_snowBulk[i10] = (byte) (GameUtil.random.nextInt() % 2);
                                    }
                                    s_isInitSnow = true;
                                    s_isInitRain = false;
                                    s_isInitParticleFire = false;
                                }
                                if (s_Build_Snow) {
                                    if (++s_snowNumber >= 120) {
                                        s_snowNumber = 120;
                                    }
                                } else if (--s_snowNumber <= 0) {
                                    s_snowNumber = 0;
                                }
                                GameUtil.graphics.setColor(16777215);
                                // Each gust decays toward 0 by one step every 3 frames. Once the
                                // wind reaches 0, a new wait counter and a new random wind in the
                                // range -3 to 3 are chosen.
                                if (s_snowWindCount > 1) {
                                    s_snowWindCount--;
                                } else if (s_snowWind != 0) {
                                    s_snowWind -= s_snowWind > 0 ? 1 : -1;
                                    s_snowWindCount = 3;
                                    if (s_snowWind == 0) {
                                        s_snowWindCount = GameUtil.random.nextInt() % 30 + 80;
                                    }
                                } else {
                                    s_snowWindCount = GameUtil.random.nextInt() % 30 + 80;
                                    s_snowWind = GameUtil.randomRange(-3, 3);
                                }
                                for (int i10 = 0; i10 < s_snowNumber; i10++) {
                                    s_snowX[i10] += s_snowSpeedX[i10] + s_snowWind;
                                    s_snowY[i10]++;
                                    // Particles with bulk 0 fall 2 pixels per frame and are drawn
                                    // as a filled pixel; the others fall 1 pixel and are drawn as
                                    // a zero-length line.
                                    if (s_snowBulk[i10] == 0) {
                                        s_snowY[i10]++;
                                    }
                                    s_snowX[i10] = (s_snowX[i10] + ScreenSize.screenWidthConst - cEntity.s_camx) % ScreenSize.screenWidthConst + cEntity.s_camx;
                                    s_snowY[i10] = (s_snowY[i10] + ScreenSize.screenHeightConst - cEntity.s_camy) % ScreenSize.screenHeightConst + cEntity.s_camy;
                                    if (s_snowBulk[i10] != 0) {
                                        int startX = s_snowX[i10] - cEntity.s_camx;
                                        int startY = s_snowY[i10] - cEntity.s_camy;
                                        int endX = s_snowX[i10] - cEntity.s_camx;
                                        int endY = s_snowY[i10] - cEntity.s_camy;
                                        GameUtil.drawLine(GameUtil.graphics, startX, startY, endX, endY);
                                    } else {
                                        int drawX = s_snowX[i10] - cEntity.s_camx;
                                        int drawY = s_snowY[i10] - cEntity.s_camy;
                                        GameUtil.fillRect(GameUtil.graphics, drawX, drawY, 1, 1);
                                    }
                                }
                                break;
                            case 4:
                                // fire particles
                                if (!s_isInitParticleFire) {
                                    for (int i10 = 0; i10 < 16; i10++) {
                                        s_snowX[i10] = GameUtil.random.nextInt();
                                        s_snowY[i10] = GameUtil.random.nextInt();
                                        s_snowSpeedX[i10] = GameUtil.randomRange(0, PARTICLE_SPEED_X.length);
                                    }
                                    s_isInitRain = false;
                                    s_isInitSnow = false;
                                    s_isInitParticleFire = true;
                                }
                                // Fire particles drift 3 pixels left and rise by their speed
                                // entry. A particle that leaves the top gets a new X and speed
                                // before wrapping vertically.
                                for (int i12 = 0; i12 < 16; i12++) {
                                    s_snowX[i12] -= 3;
                                    s_snowY[i12] += PARTICLE_SPEED_X[s_snowSpeedX[i12]];
                                    if (s_snowY[i12] - cEntity.s_camy < 0) {
                                        s_snowX[i12] = GameUtil.random.nextInt();
                                        s_snowSpeedX[i12] = GameUtil.randomRange(0, PARTICLE_SPEED_X.length);
                                    }
                                    s_snowY[i12] = (s_snowY[i12] - cEntity.s_camy + ScreenSize.screenHeightConst) % ScreenSize.screenHeightConst + cEntity.s_camy;
                                    s_snowX[i12] = (s_snowX[i12] - cEntity.s_camx + ScreenSize.screenWidthConst) % ScreenSize.screenWidthConst + cEntity.s_camx;
                                    SpriteData spriteData = GameUtil.sprites[44];
                                    int frameCount = spriteData.getAnimFrameCount(s_snowSpeedX[i12]);
                                    spriteData.drawFrame(GameUtil.graphics, s_snowSpeedX[i12], GameUtil.frameCounter % frameCount, s_snowX[i12] - cEntity.s_camx, s_snowY[i12] - cEntity.s_camy, 0);
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        // Remaining codes of 2000 and up go to FullScreenPFXParseAiMsg; codes with
                        // no case there are ignored.
                        if (i >= 2000) {
                            FullScreenPFXParseAiMsg(i);
                        }
                        break;
                }
                break;
            }
            case 49:
                ((cEntity) this).Transport_Update(i, i2, i3);
                break;
            case 50:
                LimitDoor_Update(i);
                break;
            case 51:
                ActorGenerater_Update(i);
                break;
            case 52:
                ((cEntity) this).Elevator_Update(i, i2, i3);
                break;
            case 53:
                ((cEntity) this).Rope_Update(i, i2, i3);
                break;
            case 54:
                switch (i) {
                    case -2:
                    case -1:
                        // Hands params[5] and [6] in fixed point to the player's m_data[53] and
                        // [54] and links itself as the player's m_links[6], on both init events.
                        PlayerEntity.instance.m_data[53] = this.m_params[5] << 8;
                        PlayerEntity.instance.m_data[54] = this.m_params[6] << 8;
                        PlayerEntity.instance.m_links[6] = this;
                        break;
                    default:
                        break;
                }
                break;
            case 55:
                ((cEntity) this).RushLevelPoint_Update(i, i2, i3);
                break;
            case 56:
                ((cEntity) this).RushLevelEvent_Update(i);
                break;
            case 61:
                ((cEntity) this).QteHint_Update(i);
                break;
            case 62:
                ((cEntity) this).Bullet_Update(i, i2, i3);
                break;
            case 63:
                switch (i) {
                    case 2: {
                        // Layer actor draw. Layer 0 paints the background image once per
                        // background clip rectangle, layer 1 paints the midground or tileset
                        // through the midground clip rectangles, and layers 2 and 3 draw their
                        // tileset with the camera.
                        int camX = cEntity.s_camx;
                        int camY = cEntity.s_camy;
                        short layer = this.m_params[4];
                        int gn = GameUtil.getScreenWidth();
                        int go = GameUtil.getScreenHeight();
                        GameUtil.setClip(GameUtil.graphics, 0, 0, gn, go);
                        switch (layer) {
                            case 0:
                                s_tmp[0] = 0;
                                s_tmp[1] = 0;
                                s_tmp[2] = GameUtil.getScreenWidth();
                                s_tmp[3] = GameUtil.getScreenHeight();
                                for (int i13 = 0; i13 < s_bgClipRectIndex; i13++) {
                                    ComputeRectCrossArea(s_bgClipRect[i13], s_tmp, s_tmp2);
                                    if (!IsRectInvalid(s_tmp2)) {
                                        int clipX = s_tmp2[0];
                                        int clipY = s_tmp2[1];
                                        int clipW = s_tmp2[2] - s_tmp2[0];
                                        int clipH = s_tmp2[3] - s_tmp2[1];
                                        GameUtil.setClip(GameUtil.graphics, clipX, clipY, clipW, clipH);
                                        GameUtil.backgroundSprites[0].paintFrame(GameUtil.graphics, 0, 0, 0, 0);
                                    }
                                }
                                break;
                            case 1:
                                if (GameUtil.hasLevelFeature(32)) {
                                    // With level feature 32 the midground camera runs at two
                                    // thirds of s_camx and keeps Y at 0.
                                    camX = (cEntity.s_camx << 1) / 3;
                                    camY = 0;
                                }
                                if (GameUtil.hasLevelFeature(64) && !CheckGlobeFlag(32)) {
                                    AnimPlayer.Tileset_SetCamera(layer, camX, camY);
                                    AnimPlayer.Tileset_Draw(GameUtil.graphics, 0, 0, layer);
                                    break;
                                }
                                s_tmp[0] = 0;
                                s_tmp[1] = 0;
                                s_tmp[2] = GameUtil.getScreenWidth();
                                s_tmp[3] = GameUtil.getScreenHeight();
                                if (!GameUtil.hasLevelFeature(32)) {
                                    AnimPlayer.Tileset_SetCamera(layer, camX, camY);
                                }
                                for (int i13 = 0; i13 < s_midClipRectIndex; i13++) {
                                    ComputeRectCrossArea(s_midClipRect[i13], s_tmp, s_tmp2);
                                    if (!IsRectInvalid(s_tmp2)) {
                                        int clipX = s_tmp2[0];
                                        int clipY = s_tmp2[1];
                                        int clipW = s_tmp2[2] - s_tmp2[0];
                                        int clipH = s_tmp2[3] - s_tmp2[1];
                                        GameUtil.setClip(GameUtil.graphics, clipX, clipY, clipW, clipH);
                                        if (GameUtil.hasLevelFeature(64)) {
                                            AnimPlayer.Tileset_Draw(GameUtil.graphics, 0, 0, layer);
                                        } else {
                                            // scroll the midground image at two thirds of the camera speed
                                            if (lastCamX == -1000) {
                                                lastCamX = cEntity.s_camx;
                                            }
                                            if (Actor.lastPosX_MidGround == -1000) {
                                                Actor.lastPosX_MidGround = cEntity.s_camx % GameUtil.getScreenWidth();
                                            }
                                            int midX = Actor.lastPosX_MidGround;
                                            // The image moves two thirds as far as the camera. A
                                            // 30-pixel camera step moves midX by -20. Two copies
                                            // one frame width apart are drawn so the strip covers
                                            // the screen, and the offset and camera X are kept for
                                            // the next frame.
                                            if (cEntity.s_camx - lastCamX != 0) {
                                                midX -= (cEntity.s_camx - lastCamX << 1) / 3;
                                                if (midX < 0 - GameUtil.backgroundSprites[1].getFrameWidth(0)) {
                                                    midX += GameUtil.backgroundSprites[1].getFrameWidth(0);
                                                }
                                            }
                                            int drawX = midX % GameUtil.getScreenWidth();
                                            if (drawX < 0) {
                                                GameUtil.backgroundSprites[1].paintFrame(GameUtil.graphics, 0, drawX, 0, 0);
                                                GameUtil.backgroundSprites[1].paintFrame(GameUtil.graphics, 0, drawX + GameUtil.backgroundSprites[1].getFrameWidth(0), 0, 0);
                                            } else {
                                                GameUtil.backgroundSprites[1].paintFrame(GameUtil.graphics, 0, drawX, 0, 0);
                                                GameUtil.backgroundSprites[1].paintFrame(GameUtil.graphics, 0, drawX - GameUtil.backgroundSprites[1].getFrameWidth(0), 0, 0);
                                            }
                                            Actor.lastPosX_MidGround = drawX;
                                            lastCamX = cEntity.s_camx;
                                        }
                                        int screenW = GameUtil.getScreenWidth();
                                        int screenH = GameUtil.getScreenHeight();
                                        GameUtil.setClip(GameUtil.graphics, 0, 0, screenW, screenH);
                                    }
                                }
                                break;
                            case 2:
                            case 3:
                                AnimPlayer.Tileset_SetCamera(layer, camX, camY);
                                AnimPlayer.Tileset_Draw(GameUtil.graphics, 0, 0, layer);
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            case 201:
                ((cEntity) this).Camera_Update(i);
                break;
            default:
                break;
        }
    }

    public final void GetAFRect(int[] iArr, int i) {
        GetAFrameRect(this.sprite, this.curAnim, this.curFrame, i, iArr, this.m_flags);
    }

    /**
     * The value 260 on a type with feature 11 stands for the z-order saved through
     * setSavingZOrder.
     */
    final int GetActualZOrder() {
        return m_z_order == 260 && hasFeature(11) ? getSavingZOrder() : m_z_order;
    }

    /**
     * -1 gives the sprite rectangle. 0 rebuilds the physics rectangle through event 5 and falls
     * back to rectangle 0 of the current frame when it is empty; that case needs a cEntity. Other
     * values return null.
     */
    public final int[] GetRect(int i) {
        switch (i) {
            case -1:
                return getGfxRect();
            case 0:
                CustomUpdate(5, -1, -1);
                int[] iArr = ((cEntity) this).m_phyRect;
                if (IsRectInvalid(iArr)) {
                    GetAFRect(iArr, 0);
                }
                return iArr;
            default:
                return null;
        }
    }

    public final void GetSpriteAFRect(int[] iArr, int i) {
        GetSpriteAFrameRect(this.sprite, this.curAnim, this.curFrame, i, iArr, this.m_flags);
    }

    final void InitGFXRect() {
        if (this.m_gfxRect == null) {
            this.m_gfxRect = new int[4];
        } else {
            InitRect(this.m_gfxRect);
        }
    }

    /**
     * Flag 32 or pending removal always skips the update; 3D levels defer to IsNeedUpdate3D. In 2D
     * levels the camera and player are excluded, layers and flag 4 always update, and the rest
     * must meet s_activeZone by sprite rectangle (0x40000), physics rectangle (0x400000) or
     * position.
     */
    final boolean IsActorNeedUpdate() {
        boolean z = true;
        if ((this.m_flags & 32) != 0 || IsRemove()) {
            return false;
        }
        if ((GameUtil.levelFlags[GameUtil.currentLevel] & 65536) != 0) {
            return IsNeedUpdate3D();
        }
        if (this.m_type == 201 || this.m_type == 0) {
            return false;
        }
        if (this.m_type == 63 || (this.m_flags & 4) != 0) {
            return true;
        }
        if ((this.m_flags & 262144) != 0) {
            if (!IsRectCrossing(this.m_gfxRect, cEntity.s_activeZone)) {
                z = false;
            }
            return z;
        } else if ((this.m_flags & 4194304) != 0) {
            if (!IsRectCrossing(((cEntity) this).m_phyRect, cEntity.s_activeZone)) {
                z = false;
            }
            return z;
        } else if (IsPointInRect(this.m_x, this.m_y, cEntity.s_activeZone)) {
            return true;
        } else {
            return false;
        }
    }

    final boolean IsFaceToLeft() {
        return (this.m_flags & 1) != 0;
    }

    final boolean IsFaceToRight() {
        return (this.m_flags & 1) == 0;
    }

    final boolean IsGfxRectCrossScreen() {
        return IsRectCrossScreen(this.m_gfxRect);
    }

    final boolean IsNeedUpdate3D() {
        if (m_type == 32) {
            short[] params = this.m_params;
        }
        // Depth band of 38400, i.e. 150 pixels, in front of s_camz, or flag 4. The player is never
        // included.
        return (m_z < cEntity.s_camz + 38400 && m_z > cEntity.s_camz || CheckFlag(4)) && m_type != 0;
    }

    /**
     * Checks the removal bit that matches the actor's kind, the same bit Remove sets.
     */
    final boolean IsRemove() {
        if (this.m_uniID == -1) {
            return (this.m_flags & 65536) != 0;
        } else {
            return (this.m_flags & 32768) != 0;
        }
    }

    final boolean IsUseingFMPalette() {
        return (this.sprite.flags & 16384) != 0;
    }

    /**
     * Sets the removal bit matching the actor's kind. Linked hint, blood and feature-8 actors are
     * detached first: the blood and feature-8 links get ex bit 65536 and are cleared. Event 6 then
     * goes to the type handler.
     */
    final void Remove() {
        if (m_uniID == -1) {
            m_flags |= 0x10000;
            s_actorListDoRemovActor = true;
        } else {
            m_flags |= 0x8000;
        }
        if (hasFeature(6) && getHint() != null) {
            ((cEntity) this).Hint_StaticDisable();
        }
        if (hasFeature(7)) {
            Actor bloodActor = getBloodActor();
            if (bloodActor != null) {
                bloodActor.addExFlag(65536);
                setBloodActor(null);
            }
        }
        if (hasFeature(8)) {
            Actor linked = m_links[getFeatureLinkIndexOffset(m_type, 8)];
            if (linked != null) {
                linked.addExFlag(65536);
                m_links[getFeatureLinkIndexOffset(m_type, 8)] = null;
            }
        }
        CustomUpdate(6, -1, -1);
    }

    final void RemoveFlag(int i) {
        this.m_flags &= i ^ -1;
    }

    /**
     * Scales the rectangle's distances from the anchor by percent. With the anchor at 100 and left
     * at 60, percent 50 moves left to 80. 3D levels anchor at the screen position shifted by
     * GameSettings.fixedPointShift. Zero, negative and 100 leave it unchanged.
     */
    public final void ScaleRect(int[] rect, int percent) {
        if (percent > 0 && percent != 100) {
            int left;
            int right;
            int top;
            int bottom;
            if ((GameUtil.levelFlags[GameUtil.currentLevel] & 0x10000) != 0) {
                left = (posX << GameSettings.fixedPointShift) - rect[0];
                right = rect[2] - (posX << GameSettings.fixedPointShift);
                top = (posY << GameSettings.fixedPointShift) - rect[1];
                bottom = rect[3] - (posY << GameSettings.fixedPointShift);
            } else {
                left = m_x - rect[0];
                right = rect[2] - m_x;
                top = m_y - rect[1];
                bottom = rect[3] - m_y;
            }
            int dLeft;
            int dRight;
            int dTop;
            int dBottom;
            if (percent == 50) {
                dLeft = (left >> 1) - left;
                dRight = (right >> 1) - right;
                dTop = (top >> 1) - top;
                dBottom = (bottom >> 1) - bottom;
            } else {
                dLeft = left * percent / 100 - left;
                dRight = right * percent / 100 - right;
                dTop = top * percent / 100 - top;
                dBottom = bottom * percent / 100 - bottom;
            }
            rect[0] -= dLeft;
            rect[2] = dRight + rect[2];
            rect[1] -= dTop;
            rect[3] = dBottom + rect[3];
        }
    }

    final void SetFaceLeft() {
        this.m_flags |= 1;
    }

    final void SetFaceRight() {
        this.m_flags &= -2;
    }

    final void UseFMPalette(boolean z) {
        if (z) {
            this.sprite.flags |= 16384;
        } else {
            this.sprite.flags &= -16385;
        }
    }

    /**
     * Healing is clamped to the maximum and does nothing once blood is already at it. Damage is
     * always applied. With a maximum of 100 and blood 95, adding 10 gives 100.
     */
    public final void addBlood(int i) {
        int index = getFeatureDataIndexOffset(m_type, 2) + 0;
        if (i <= 0 || m_data[index] < getMaxBlood()) {
            if (i > 0 && m_data[index] > getMaxBlood() - i) {
                m_data[index] = getMaxBlood();
            } else {
                m_data[index] += i;
            }
        }
    }

    /**
     * Outside 3D levels, difficulty 1 or 2 scales the amount to 70 percent with integer division,
     * so -10 becomes -7.
     */
    public final void addBloodMode(int i) {
        if ((GameUtil.levelFlags[GameUtil.currentLevel] & 0x10000) == 0) {
            if (GameUtil.difficulty == 1) {
                i = i * 70 / 100;
            } else if (GameUtil.difficulty == 2) {
                i = i * 70 / 100;
            }
        }
        addBlood(i);
    }

    public final void addExFlag(int i) {
        m_ex_flags |= i;
    }

    public final int getActorScale() {
        int index = getFeatureDataIndexOffset(m_type, 9) + 0;
        return m_data[index];
    }

    public final int getAttFrameTime(int anim) {
        return getFrameTime(anim, 1);
    }

    public final int getBlood() {
        int index = getFeatureDataIndexOffset(m_type, 2) + 0;
        return m_data[index];
    }

    public final Actor getBloodActor() {
        return m_links[getFeatureLinkIndexOffset(m_type, 7)];
    }

    public final int getCounter() {
        return m_data[getFeatureDataIndexOffset(m_type, 4)];
    }

    public final Actor getElageEyeEffectActor() {
        return m_links[getFeatureLinkIndexOffset(m_type, 10)];
    }

    // time until the first frame of the animation that carries the given rect
    public final int getFrameTime(int anim, int rectIndex) {
        SpriteData sprite = this.sprite;
        int total = 0;
        for (int frame = 0; frame < sprite.getAnimFrameCount(anim); frame++) {
            GetAFrameRect(sprite, anim, frame, rectIndex, s_tmp2, m_flags);
            if (!IsRectInvalid(s_tmp2)) {
                break;
            }
            total = sprite.getFrameDuration(anim, frame) + total;
        }
        return total;
    }

    /**
     * Frame bounds are re-read only when the animation frame changes, or every call for type 14.
     * Type 24 extends the bottom by params[9] pixels times (m_data[4] + 3). In 3D levels the
     * rectangle is scaled by the actor scale, reduced by 40 for type 32 above 40, and type 10 is
     * not scaled.
     */
    public final int[] getGfxRect() {
        SpriteData sprite = this.sprite;
        if (this.sprite == null) {
            return null;
        }
        if (m_spriteGfxRect == null) {
            m_spriteGfxRect = new int[4];
        }
        if (this.m_gfxRect == null) {
            this.m_gfxRect = new int[4];
        } else {
            this.m_gfxRect[3] = 0;
            this.m_gfxRect[2] = 0;
            this.m_gfxRect[1] = 0;
            this.m_gfxRect[0] = 0;
        }
        int frame = GetAnimFrame();
        boolean is3D = (GameUtil.levelFlags[GameUtil.currentLevel] & 0x10000) != 0;
        if (frame != m_lastFrame || m_type == 14) {
            m_lastFrame = frame;
            int curAnim = this.curAnim;
            int curFrame = this.curFrame;
            sprite.getAnimFrameRect(m_spriteGfxRect, curAnim, curFrame, m_flags & 3);
        }
        int baseX = !is3D ? m_x >> 8 : posX;
        int baseY = !is3D ? m_y >> 8 : posY;
        this.m_gfxRect[0] = m_spriteGfxRect[0] + baseX << 8;
        this.m_gfxRect[1] = m_spriteGfxRect[1] + baseY << 8;
        this.m_gfxRect[2] = m_spriteGfxRect[2] + baseX << 8;
        this.m_gfxRect[3] = m_spriteGfxRect[3] + baseY << 8;
        if (m_type == 24) {
            this.m_gfxRect[3] += (m_params[9] << 8) * (m_data[4] - 1 + 4);
        }
        if (is3D && m_type != 10) {
            if (m_type == 32 && getActorScale() > 40) {
                ScaleRect(this.m_gfxRect, getActorScale() - 40);
            } else {
                ScaleRect(this.m_gfxRect, getActorScale());
            }
        }
        return this.m_gfxRect;
    }

    public final cEntity getHint() {
        return (cEntity) m_links[getFeatureLinkIndexOffset(m_type, 6)];
    }

    public final int getMaxBlood() {
        int index = getFeatureDataIndexOffset(m_type, 2) + 1;
        return m_data[index];
    }

    public final int getSavingZOrder() {
        int index = getFeatureDataIndexOffset(m_type, 11) + 0;
        return m_data[index];
    }

    public final cEntity getStandOn() {
        return (cEntity) m_links[getFeatureLinkIndexOffset(m_type, 12)];
    }

    public final int getTmpBlood() {
        int index = getFeatureDataIndexOffset(m_type, 2) + 2;
        // A stored 0 is reported as 448.
        return m_data[index] == 0 ? 448 : m_data[index];
    }

    public final int getType() {
        return m_data[getFeatureDataIndexOffset(m_type, 3)];
    }

    /**
     * Moves one step of speed toward the target on the angle from GameUtil.getAngle, snapping to
     * the target once the remaining distance on the dominant axis is within one step. For example,
     * a step of 500 with 300 left lands exactly. m_vx and m_vy are always left at 0.
     */
    public final boolean gotoWaypoint(int x, int y, int speed) {
        boolean arrived = true;
        if (this.m_x != x || this.m_y != y) {
            int angle = GameUtil.getAngle(x - this.m_x, y - this.m_y);
            m_vx = GameUtil.sin(angle) * speed >> 8;
            m_vy = GameUtil.sin(GameUtil.ANGLE_QUARTER - angle) * speed >> 8;
            if (Math.abs(m_vx) > Math.abs(m_vy) && Math.abs(this.m_x - x) <= Math.abs(m_vx)
                    || Math.abs(m_vx) <= Math.abs(m_vy) && Math.abs(this.m_y - y) <= Math.abs(m_vy)) {
                this.m_x = x;
                this.m_y = y;
                m_vx = 0;
                m_vy = 0;
            } else {
                this.m_x += m_vx;
                this.m_y += m_vy;
                m_vx = 0;
                m_vy = 0;
                arrived = false;
            }
        }
        return arrived;
    }

    public final boolean hasExFlag(int i) {
        return (m_ex_flags & i) != 0;
    }

    public final boolean isActive() {
        return (m_flags & 0x20) == 0;
    }

    public final void removeExFlag(int i) {
        m_ex_flags &= ~i;
    }

    /**
     * Resets the return to 0 before dispatch, so a handler that does not answer reads as a
     * refusal.
     */
    public final void sendMessage(int msg, int param, Actor sender) {
        m_current_msg_param = param;
        m_current_msg_actor = sender;
        m_current_msg_return = 0;
        CustomUpdate(msg, -1, -1);
    }

    /**
     * Clears flags 16 and 32, which lets DrawAll draw the actor and IsActorNeedUpdate update it;
     * isActive tests flag 32.
     */
    public final void setActive() {
        RemoveFlag(16);
        RemoveFlag(32);
    }

    public final void setActorScale(int i) {
        int index = getFeatureDataIndexOffset(m_type, 9) + 0;
        m_data[index] = i;
    }

    public final void setBlood(int i) {
        int index = getFeatureDataIndexOffset(m_type, 2) + 0;
        m_data[index] = i;
    }

    public final void setBloodActor(Actor actor) {
        m_links[getFeatureLinkIndexOffset(m_type, 7)] = actor;
    }

    public final void setCounter(int i) {
        m_data[getFeatureDataIndexOffset(m_type, 4)] = i;
    }

    public final void setDeactive() {
        AddFlag(16);
        AddFlag(32);
    }

    public final void setElageEyeEffectActor(Actor actor) {
        m_links[getFeatureLinkIndexOffset(m_type, 10)] = actor;
    }

    public final void setHint(cEntity entity) {
        m_links[getFeatureLinkIndexOffset(m_type, 6)] = entity;
    }

    public final void setMaxBlood(int i) {
        int index = getFeatureDataIndexOffset(m_type, 2) + 1;
        m_data[index] = i;
    }

    public final void setSavingZOrder(int i) {
        int index = getFeatureDataIndexOffset(m_type, 11) + 0;
        m_data[index] = i;
    }

    public final void setStandOn(cEntity entity) {
        m_links[getFeatureLinkIndexOffset(m_type, 12)] = entity;
    }

    public final void setTmpBlood(int i) {
        int index = getFeatureDataIndexOffset(m_type, 2) + 2;
        m_data[index] = i;
    }

    public final void setType(int i) {
        m_data[getFeatureDataIndexOffset(m_type, 3)] = i;
    }

    final void setX(int x) {
        if (x != this.m_x) {
            this.m_x = x;
        }
    }

    final void setXY(int x, int y) {
        if (x != m_x || y != m_y) {
            setX(x);
            setY(y);
        }
    }

    /**
     * Moves the actor by the current frame's offset, mirrored for a left-facing actor and
     * optionally inverted per axis. The offset is shifted to fixed point.
     */
    final void setXYByAnimOffset(boolean applyX, boolean applyY, boolean invertX, boolean invertY) {
        int[] offset = s_tmp3;
        SpriteData sprite = this.sprite;
        int curAnim = this.curAnim;
        int curFrame = this.curFrame;
        offset[0] = sprite.getSpacing(curAnim, curFrame);
        offset[1] = sprite.getFrameIdAt(curAnim, curFrame);
        if (applyX) {
            s_tmp3[0] = IsFaceToLeft() ? -s_tmp3[0] : s_tmp3[0];
            s_tmp3[0] = invertX ? -s_tmp3[0] : s_tmp3[0];
            setX(m_x + (s_tmp3[0] << 8));
        }
        if (applyY) {
            s_tmp3[1] = invertY ? -s_tmp3[1] : s_tmp3[1];
            setY(m_y + (s_tmp3[1] << 8));
        }
    }

    final void setXYZ(int x, int y, int z) {
        if (x != m_x || y != m_y || z != m_z) {
            setX(x);
            setY(y);
            setZ(z);
        }
    }

    /**
     * Shifts X by i - i1, so an anchor change from i1 to i keeps the actor placed relative to it.
     * For example, i 300 and i1 200 add 100.
     */
    final void setXadjust(int i, int i1) {
        setX(m_x - i1 + i);
    }

    final void setY(int y) {
        if (y != this.m_y) {
            this.m_y = y;
        }
    }

    final void setYadjust(int i, int i1) {
        setY(m_y - i1 + i);
    }

    final void setZ(int z) {
        if (z != this.m_z) {
            this.m_z = z;
        }
    }

    /**
     * For a type with feature 11 whose z-order is 260, the new value goes into the saved slot and
     * 260 stays as the marker.
     */
    public final void setZorder(int zOrder) {
        if (this.m_z_order == 260 && hasFeature(11)) {
            setSavingZOrder(zOrder);
        } else {
            this.m_z_order = zOrder;
        }
    }
}
