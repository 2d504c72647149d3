package com.solsatra.android.GAND.GloftASC3.S800x480;

import com.solsatra.android.wrapper.ResourceLoader;
import java.io.InputStream;

public class cEntity extends Actor {
    static boolean m_showCharlesLeeBloodBar;
    static int s_CameraRect[];
    static int s_CameraRectFixed[];
    private static int s_ShakeFrame;
    private static int s_ShakeHzX;
    private static int s_ShakeHzY;
    static int s_activeZone[];
    static cEntity s_bear;
    static cEntity s_boss;
    static int s_camCenterX;
    private static int s_camCenterY;
    private static int s_camDestX;
    private static int s_camDestY;
    private static int s_camSpeed;
    static cEntity s_camera;
    private static int s_cameraXMove;
    private static int s_cameraYMove;
    static int s_camx;
    static int s_camy;
    /**
     * Camera z, compared directly with m_z values in the same fixed-point scale.
     */
    static int s_camz;
    static cEntity s_charlesLee;
    static int s_drawZone[];
    static cEntity s_friend;
    static cEntity s_hint;
    private static int s_lastCamObjX;
    static cEntity s_reet;
    static boolean s_stopUpdateCamera;
    static cEntity s_waves;
    static int s_waves_space;
    private static byte[][] ENEMY_SWORD_BE_ATATCK_OX = {
        {
            0
        }, {
            0
        }, {
            0, 0, 0, 28, -4
        }, {
            0, 0, 0, 12, 2, 2, 2, 6, 0
        }, {
            0
        }, {
            0
        }
    };
    /**
     * Horizontal push per animation frame for sub-states 10 to 15. The row is m_subState - 10 and
     * the column is curFrame. Only the row for sub-state 10 holds nonzero values. Rows must stay
     * in sub-state order.
     */
    private static byte[][] ENEMY_AXE_BE_ATATCK_OX = {
        {
            4, 16, 6
        }, {
            0
        }, {
            0
        }, {
            0
        }, {
            0
        }, {
            0
        }
    };
    // knock-back offsets per animation frame for the hit sub-states 10..15
    private static byte[][] ENEMY_SEEKER_BE_ATATCK_OX = {
        {
            0, 2
        }, {
            0
        }, {
            0
        }, {
            0
        }, {
            0
        }, {
            0
        }
    };
    static int s_camVZ = 0;
    private static int s_camera_force_move_speed = 0;
    private static int s_camInfo[] = new int[5];
    /**
     * Sprite per step of GetAngle15Multiple of the flight angle, used only by kind 0.
     */
    private static short s_bulletAnim[] = {
        11, 12, 13, 14, 15, 15, 15, 15, 15, 14, 
        13, 12, 11, 10, 9, 8, 7, 7, 7, 7, 
        7, 8, 9, 10, 11
    };
    static int m_bossStage = 0;
    boolean is_disable_Jump_button;
    int m_ax;
    /*acceleration*/
    int m_ay;
    int m_preFullState;
    /**
     * Position saved at the start of each update, before UpdateV moves the actor. Sub-states 17
     * and 35 restore it, and sub-state 6 compares the hero's distance against it.
     */
    int m_preX;
    int m_preY;
    private AnimPlayer m_shadowPlayer;
    int m_state;
    int m_stateCounter;
    int m_stateTimer;
    int m_subState;
    int onAnimOverNextState;
    /**
     * Rectangle as left, top, right, bottom.
     * Laid out as left, top, right, bottom. Blocker_Update sets [2] from [0] plus a width and [3]
     * from [1] plus a height.
     * Indices 1 and 3 give the height as m_phyRect[3] - m_phyRect[1].
     * Physics rectangle as four ints. Index 1 is the top edge and index 3 the bottom, so
     * m_phyRect[3] - m_phyRect[1] is its height.
     * [0] left, [1] top, [2] right, [3] bottom, in game units.
     */
    int[] m_phyRect = new int[4];

    static int Bullet_CheckHit(int vtype, int rect[])
    {
        return Bullet_CheckHit(vtype, rect, null);
    }

    /**
     * Returns on the first active bullet that passes both the type test and the geometry test, so
     * later bullets are never checked. This holds even when that bullet yields 0.
     */
    static int Bullet_CheckHit(int vtype, int rect[], Actor destroyer)
    {
        int res = 0;
        cEntity bt;
        for(int i = 0; i < s_active_bullet_num; i++)
        {
            bt = (cEntity)s_active_bullet[i];
            boolean isValid;
            // A bullet counts only if bit m_params[6] is set in vtype. CreateBullet stores entype
            // there, so passing (1 << 4) matches only type-4 bullets.
            if(((1 << bt.m_params[6]) & vtype) != 0)
            {
                if(destroyer != null)
                {
                    // A destroyer that is being removed is never hit. Destroyer type 0 needs
                    // bullets with ex flag 1, and types 3, 26 and 30 need ex flag 2. Every other
                    // type takes any bullet.
                    if(destroyer.IsRemove())
                        isValid = false;
                    else
                    {
                        switch(destroyer.m_type)
                        {
                        case 0: // '\0'
                            isValid = bt.hasExFlag(1) ? true : false;
                            break;

                        case 3: // '\003'
                        case 26: // '\032'
                        case 30: // '\036'
                            isValid = bt.hasExFlag(2) ? true : false;
                            break;

                        case 1: // '\001'
                        case 2: // '\002'
                        case 4: // '\004'
                        case 5: // '\005'
                        case 6: // '\006'
                        case 7: // '\007'
                        case 8: // '\b'
                        case 9: // '\t'
                        case 10: // '\n'
                        case 11: // '\013'
                        case 12: // '\f'
                        case 13: // '\r'
                        case 14: // '\016'
                        case 15: // '\017'
                        case 16: // '\020'
                        case 17: // '\021'
                        case 18: // '\022'
                        case 19: // '\023'
                        case 20: // '\024'
                        case 21: // '\025'
                        case 22: // '\026'
                        case 23: // '\027'
                        case 24: // '\030'
                        case 25: // '\031'
                        case 27: // '\033'
                        case 28: // '\034'
                        case 29: // '\035'
                        default:
                            isValid = true;
                            break;
                        }
                    }
                } else
                {
                    isValid = true;
                }
                isValid = isValid ? true : false;
            } else
            {
                isValid = false;
            }
            // Flag 0x20000 tests the bullet's box against rect. Flag 0x10000 tests the segment the
            // bullet moved along this frame, so fast bullets cannot skip over a thin rect. A
            // bullet with neither flag never hits.
            if(bt.hasExFlag(0x20000))
                isValid = isValid && Actor.IsRectCrossing(rect, bt.m_phyRect);
            else
            if(bt.hasExFlag(0x10000))
                isValid = isValid && Actor.IsSegmentRectCrossing(bt.m_preX, bt.m_preY, bt.m_x, bt.m_y, rect[0], rect[1], rect[2] - rect[0], rect[3] - rect[1]);
            else
                isValid = false;
            if(!isValid)
                continue;
            int btExFlags = bt.m_ex_flags;
            int btSubState = bt.m_subState;
            // Bit 0x100000 in vtype sends message 2001 to the hit bullet before the result is
            // built.
            if((vtype & 0x100000) != 0)
            {
                boolean isTransfer = (0x100000 & vtype) == 1048576;
                if(isTransfer)
                {
                    bt.sendMessage(2001, -1, null);
                }
            }
            // Type 6 and 3 bullets report 0 unless in subState 2. Other bullets report 0x40000
            // plus the bullet's own 0x80000 flag bit.
            if((bt.m_params[6] == 6 || bt.m_params[6] == 3) && btSubState != 2)
                res = 0;
            else
                res = 0x40000 | (btExFlags & 0x80000);
            break;
        }

        return res;
    }

    public static void Camera_Lock()
    {
        SetCameraInfo(s_camx, s_camy, 0, 4);
    }

    public static void Camera_disableShake()
    {
        s_ShakeHzX = 0;
        s_ShakeHzY = 0;
        s_ShakeFrame = 0;
    }

    public static boolean Camera_isShake()
    {
        return s_ShakeFrame > 0;
    }

    /**
     * A running shake is neither replaced nor extended. A new request counts only after the frames
     * run out.
     */
    public static void Camera_setShake(int hzX, int hzY, int frame)
    {
        if(s_ShakeFrame <= 0)
        {
            s_ShakeHzX = hzX;
            s_ShakeHzY = hzY;
            s_ShakeFrame = frame;
        }
    }

    // Clamps the chain's swing angle to the configured limit and stops tiny oscillations.
    private void Chain_AngleLimit()
    {
        // The limit in m_data[8] is in whole angle units and is shifted to match the angle stored
        // in m_data[1]. Hitting the limit also kills the speed.
        if(m_data[1] < -(m_data[8] << 8))
        {
            m_data[1] = -(m_data[8] << 8);
            m_data[0] = 0;
        }
        if(m_data[1] > m_data[8] << 8)
        {
            m_data[1] = m_data[8] << 8;
            m_data[0] = 0;
        }
        // Dead zone: when both speed and angle lie within ±64, the chain is set fully at rest, and
        // Chain_UpdateAngle then skips it.
        if(m_data[1] < 64 && m_data[1] > -64 && m_data[0] < 64 && m_data[0] > -64)
        {
            m_data[0] = 0;
            m_data[1] = 0;
        }
    }

    // Places the caught actor at the swinging end of the chain.
    private void Chain_ApplyChainCatchPos(Actor actor)
    {
        // The multiplication binds before the shift, so this is (m_data[9] * m_params[9]) << 8.
        int offsetY = m_data[9] * m_params[9] << 8;
        int length = (m_data[3] - m_data[9]) * m_params[9];
        int angle = m_data[1] >> 8;
        // ANGLE_QUARTER - angle turns the sine into the cosine, giving the horizontal leg of the
        // chain.
        int dx = GameUtil.sin(GameUtil.ANGLE_QUARTER - angle) * length;
        int dy = length * GameUtil.sin(angle);
        actor.m_x = m_x + dx;
        actor.m_y = offsetY + (dy + m_y);
    }

    // Pendulum step: angle speed in m_data[0], angle in m_data[1], swing direction in m_data[2].
    private void Chain_UpdateAngle()
    {
        if(m_data[0] != 0 || m_data[1] != 0)
        {
            m_data[1] += m_data[0] << 1;
            int speed = m_data[0];
            // Division truncates toward zero, so an angle of -300 gives -1 here, while >> 8 in
            // Chain_ApplyChainCatchPos gives -2.
            int angle = m_data[1] / 256;
            m_data[0] = speed - (GameUtil.sin(GameUtil.ANGLE_QUARTER - angle) << 1);
            int prevDir = m_data[2];
            // Direction comes from the angle's sign. A crossing of the rest point removes one
            // eighth of the speed, for example 800 becomes 700. Speeds below 8 in magnitude lose
            // nothing here and are stopped by the dead zone in Chain_AngleLimit.
            m_data[2] = m_data[1] > 0 ? -1 : 1;
            // damp the swing each time it changes direction
            if(prevDir != m_data[2])
                m_data[0] -= m_data[0] / 8;
        }
    }

    private boolean CheckEnemyAxeCanAttack()
    {
        // The limit is rolled anew on each call, so the answer can flip between frames near the
        // edge. The bases are 55 px here, 110 px for seeker and 100 px for sword.
        return Math.abs(m_x - PlayerEntity.instance.m_x) <= (GameUtil.randomRange(-16, 18) << 8) + 14080;
    }

    // Stops a walking enemy in front of walls and ledges.
    private void CheckEnemyCloseEdge()
    {
        // The else branch runs in subState 6, or in subState 0 with stateCounter 1, when the tile
        // just below the feet is not solid. The enemy is then snapped to the ground instead of
        // being probed.
        if(m_subState != 6 && (m_subState != 0 || m_stateCounter != 1) || GameUtil.getTile(m_x, m_y + 256) >= 9)
        {
            if(!hasExFlag(0x20000) && m_vx != 0 && m_state != 3 && m_subState != 1 && m_state != 16)
            {
                // Tile types 9 and up block, except 28. 10240 is 40 px (40 << 8) ahead at foot
                // height.
                int tile = GameUtil.getTile((m_vx > 0 ? 10240 : -10240) + m_x, m_y);
                if(tile >= 9 && tile != 28)
                {
                    clearVx();
                    if(m_subState == 6)
                        switchState(0, 0);
                }
                // A wall at head height makes the enemy stand if it can shoot from here, and
                // otherwise switches to subState 41.
                int topTile = GameUtil.getTile(m_x + (m_vx > 0 ? 10240 : -10240), m_phyRect[1]);
                if(topTile >= 9 && topTile != 28)
                {
                    clearVx();
                    if(m_subState == 6)
                    {
                        if(CheckEnemyOnlyCanShoot())
                            switchState(0, 0);
                        else
                            switchState(0, 41);
                    }
                }
                // With no ground 20 px ahead, just below the feet, the enemy stops before the
                // ledge.
                if(GameUtil.getTile((m_vx > 0 ? 5120 : -5120) + m_x, m_y + 256) < 9)
                {
                    clearVx();
                    if(m_subState == 6)
                        switchState(0, 0);
                }
            }
        } else
        {
            putOnGround();
        }
    }

    // Keeps the enemy inside the bounds of the linked door.
    private void CheckEnemyLimitDoor()
    {
        if(hasExFlag(0x200000))
        {
            Actor door = m_links[1];
            // Door flags 1, 2, 4 and 8 clamp to the left, top, right and bottom edges of the
            // door's gfxRect. m_links[1] must be set while 0x200000 is on.
            if(door.hasExFlag(1) && m_x < door.m_gfxRect[0])
                setX(door.m_gfxRect[0]);
            if(door.hasExFlag(2) && m_y < door.m_gfxRect[1])
                setY(door.m_gfxRect[1]);
            if(door.hasExFlag(4) && m_x > door.m_gfxRect[2])
                setX(door.m_gfxRect[2]);
            if(door.hasExFlag(8) && m_y > door.m_gfxRect[3])
                setY(door.m_gfxRect[3]);
        }
    }

    private boolean CheckEnemyOnlyCanShoot()
    {
        if(Actor.fastDistance(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_x, m_y) > 40)
        {
            if((PlayerEntity.instance.m_y == m_y || Enemy_GetShootAnimOff() == 0) && !hasExFlag(0x80000))
            {
                if(hasExFlag(0x20000))
                    return false;
                // When far and at the same height, returns false if the tile toward the hero is
                // open with solid ground under it, so the enemy can walk instead.
                if(GameUtil.getTile((PlayerEntity.instance.m_x > m_x ? 10240 : -10240) + m_x, m_y) < 9
                        && GameUtil.getTile(m_x + (PlayerEntity.instance.m_x <= m_x ? -10240 : 10240), m_y + 256) >= 9)
                    return false;
            }
            return true;
        }
        return false;
    }

    private boolean CheckEnemyOnlyCanThrowBomb()
    {
        // True only when the hero's top is below this enemy's bottom.
        return PlayerEntity.instance.m_phyRect[1] > m_phyRect[3];
    }

    private boolean CheckEnemyOutOfBalttle()
    {
        boolean outOfBattle = false;
        // Both off-screen and beyond battleRange are required. Even then the hero keeps the battle
        // going while inside the view box and facing the enemy.
        if(!Actor.IsRectCrossScreen(m_phyRect) && Actor.fastDistance(m_x, m_y, PlayerEntity.instance.m_x, PlayerEntity.instance.m_y) >= GameSettings.battleRange)
        {
            // m_params[11..14] hold the view box as pixel offset x, offset y, width and height
            // from the enemy. s_tmp is shared scratch that other methods overwrite.
            s_tmp[0] = m_x + (m_params[11] << 8);
            s_tmp[1] = m_y + (m_params[12] << 8);
            s_tmp[2] = s_tmp[0] + (m_params[13] << 8);
            s_tmp[3] = s_tmp[1] + (m_params[14] << 8);
            if(!Actor.IsRectCrossing(PlayerEntity.instance.m_phyRect, s_tmp) || !PlayerEntity.instance.isActorFaceToMe(this))
                outOfBattle = true;
        }
        return outOfBattle;
    }

    private boolean CheckEnemySeeHero()
    {
        boolean seen = true;
        if(!IsEnemyKilled() && PlayerEntity.instance.m_state != 14 && m_subState != 41 && !PlayerEntity.instance.isHiding() && !isFirendlyForces()
                && !hasExFlag(0x40000))
        {
            // view rectangle relative to the enemy
            s_tmp[0] = m_x + (m_params[11] << 8);
            s_tmp[1] = m_y + (m_params[12] << 8);
            s_tmp[2] = s_tmp[0] + (m_params[13] << 8);
            s_tmp[3] = s_tmp[1] + (m_params[14] << 8);
            // Inside the view box, the hero stays unseen only if not noticeable and either at
            // least 40 px above the enemy or not facing it. Outside the box, sight needs the enemy
            // on screen, hero subState 78, the hero facing it, and a vertical gap under 120 px.
            if(Actor.IsRectCrossing(PlayerEntity.instance.m_phyRect, s_tmp)
                    ? !PlayerEntity.instance.isNoticeable() && (PlayerEntity.instance.m_phyRect[3] <= m_phyRect[1] - 10240 || !PlayerEntity.instance.isActorFaceToMe(this))
                    : !Actor.IsRectCrossScreen(m_phyRect) || PlayerEntity.instance.m_subState != 78 || !PlayerEntity.instance.isActorFaceToMe(this)
                    || Math.abs(PlayerEntity.instance.m_y - m_y) >= 30720)
                seen = false;
        } else
        {
            seen = false;
        }
        return seen;
    }

    private boolean CheckEnemySeekerCanAttack()
    {
        return Math.abs(m_x - PlayerEntity.instance.m_x) <= (GameUtil.randomRange(-16, 18) << 8) + 28160;
    }

    private void CheckEnemySwordBeAttackOX()
    {
        int frame = curFrame;
        int offset = 0;
        // Rows cover subStates 10 to 15. Frames past a row's end give 0. For subState 12 frame 3,
        // vx is 28 << 8, negated when facing right.
        if(frame < ENEMY_SWORD_BE_ATATCK_OX[m_subState - 10].length)
            offset = ENEMY_SWORD_BE_ATATCK_OX[m_subState - 10][frame];
        m_vx = (IsFaceToRight() ? -offset : offset) << 8;
    }

    private boolean CheckEnemySwordCanAttack()
    {
        return Math.abs(m_x - PlayerEntity.instance.m_x) <= (GameUtil.randomRange(-16, 18) << 8) + 25600;
    }

    private boolean CheckForceSetInRange(int minX, int maxX)
    {
        boolean outOfRange = true;
        // Out of range when moving further past maxX or minX. Otherwise a step without ground or
        // into a blocking tile is undone and also reported as out of range.
        if((m_vx <= 0 || m_x < maxX) && (m_vx >= 0 || m_x > minX))
        {
            int tile = GameUtil.getTile(m_x + m_framevx, m_y);
            if(isOnGround(m_x + m_framevx, m_y + 256) && (tile < 9 || tile == 28))
                outOfRange = false;
            else
                setX(m_x - m_framevx);
        }
        return outOfRange;
    }

    private boolean CheckHeroBeFoundGameOver()
    {
        boolean found;
        if(m_type == 3 && m_params[16] == 2)
        {
            switchSubState(2);
            found = true;
        } else
        {
            found = false;
        }
        return found;
    }

    public static boolean CheckLimitLeft(cEntity entity)
    {
        boolean limited = false;
        if(entity.m_x <= GameUtil.limitLeft)
        {
            entity.m_x = GameUtil.limitLeft + entity.m_vx;
            entity.m_vx = 0;
            limited = true;
        }
        return limited;
    }

    public static boolean CheckLimitRight(cEntity entity)
    {
        boolean limited = false;
        if(entity.m_x >= GameUtil.limitRight)
        {
            entity.m_x = GameUtil.limitRight + entity.m_vx;
            entity.m_vx = 0;
            limited = true;
        }
        return limited;
    }

    // Projects a world x at depth z onto the screen, scaled around the camera center.
    private static int ComputerScreenPosX3D(int x, int z)
    {
        int depth = z - s_camz >> 8;
        int screenX;
        // Depth 0 would divide by zero, so it returns 0. The result is in whole pixels, while x
        // comes in fixed point.
        if(depth == 0)
        {
            screenX = 0;
        } else
        {
            // Scale 50 means 1:1. Depth 100 gives (-300 * 2000) / -38000 = 15, so a point 100 px
            // from center lands 30 px from center. Depth 400 collapses every x onto the center.
            int scale = (depth - 400) * 20 * 100 / (depth * -380);
            screenX = (scale < 0 ? -scale : scale) * ((x >> 8) - s_camCenterX) / 50 + s_camCenterX;
        }
        return screenX;
    }

    // Checks the upper half of the hero's body against this stone.
    private boolean ConvexStone_CheckHeroCross()
    {
        GameUtil.copyRect(PlayerEntity.instance.m_phyRect, s_tmp);
        s_tmp[3] = midY(PlayerEntity.instance.m_phyRect);
        return Actor.IsRectCrossing(s_tmp, m_phyRect);
    }

    static void CreateBonus(int type, Actor actor)
    {
        // type is the number of bonuses created; zero or less creates none.
        for(int i = 0; i < type; i++)
        {
            short params[] = new short[7];
            params[0] = 8;
            params[1] = -1;
            params[2] = (short)(actor.m_x >> 8);
            params[3] = (short)(actor.m_y >> 8);
            // Keeps the source actor's 0x100 flag bit.
            params[6] = (short)((actor.m_flags & 0x100) | 4);
            params[4] = 4;
            params[5] = 0;
            cEntity bonus = (cEntity)Actor.Create(8, params);
            bonus.m_z_order = 239;
            bonus.switchState(0, 1);
            bonus.m_data[0] = GameUtil.randomRange(0, 360);
            bonus.m_data[1] = GameUtil.randomRange(70, 90);
            bonus.m_data[7] = 0;
            bonus.m_data[4] = 2;
            bonus.m_data[2] = actor.m_x >> 8;
            bonus.m_data[3] = actor.m_y >> 8;
        }

    }

    public static cEntity CreateBullet(int x, int y, int vx, int vy, int ax, int ay, int entype, int enSubType, int enExFlag, boolean enableState, Actor destroyer)
    {
        short params[] = new short[10];
        params[0] = 62;
        params[1] = -1;
        params[2] = (short)(x >> 8);
        params[3] = (short)(y >> 8);
        // Z order defaults to one above the destroyer, so the destroyer must not be null. Types 6
        // and 9 use a fixed 220 instead.
        params[7] = (short)(destroyer.GetActualZOrder() + 1);
        switch(entype)
        {
        case 0: // '\0'
            params[4] = 15;
            params[5] = 5;
            break;

        case 1: // '\001'
            params[4] = 15;
            params[5] = 5;
            break;

        case 2: // '\002'
            params[4] = 15;
            params[5] = 5;
            break;

        case 3: // '\003'
            params[4] = 15;
            params[5] = 1;
            break;

        case 4: // '\004'
            params[4] = 15;
            params[5] = 17;
            break;

        case 5: // '\005'
            params[4] = 15;
            params[5] = 22;
            break;

        case 6: // '\006'
            params[7] = 220;
            params[4] = 15;
            params[5] = 35;
            break;

        case 7: // '\007'
            params[4] = 15;
            params[5] = 5;
            break;

        // Type 8 and unknown types leave params[4] and params[5] at 0.
        case 8: // '\b'
        default:
            break;

        case 9: // '\t'
            params[7] = 220;
            params[4] = destroyer.m_params[4];
            params[5] = destroyer.m_params[5];
            break;
        }
        params[6] = (short)entype;
        params[8] = (short)enSubType;
        // The short cast keeps only the low 16 bits; flags such as 0x20000 survive only through
        // m_ex_flags.
        params[9] = (short)enExFlag;
        cEntity b = (cEntity)Actor.Create(62, params);
        b.m_ex_flags = enExFlag;
        b.addExFlag(enExFlag);
        if(enableState)
            b.setStateSpeed(vx, vy);
        else
            b.setV(vx, vy);
        b.setAcc(0, ay);
        b.sendMessage(-1, 0, destroyer);
        return b;
    }

    /**
     * This ax argument becomes ay in the longer overload, and that overload's ax is not used by
     * setAcc.
     */
    public static cEntity CreateBullet(int x, int y, int vx, int vy, int ax, int entype, int enSubType, int enExFlag, boolean enableState, Actor destroyer)
    {
        return CreateBullet(x, y, vx, vy, 0, ax, entype, enSubType, enExFlag, enableState, destroyer);
    }

    private static cEntity CreateEnemy(int type, int x, int y, int exflags, int rect0, int rect1, int rect2, int rect3)
    {
        short params[] = new short[21];
        params[0] = (short)type;
        params[1] = -1;
        params[2] = (short)(x >> 8);
        params[3] = (short)(y >> 8);
        // Only types 3, 26 and 30 get their parameters filled. rect0..rect3 become the view box in
        // params[11..14].
        if(type == 3)
        {
            params[4] = 2;
            params[5] = 23;
            params[6] = 4;
            params[7] = 199;
            params[8] = 1039;
            params[9] = 0;
            params[10] = 0;
            params[11] = (short)rect0;
            params[12] = (short)rect1;
            params[13] = (short)rect2;
            params[14] = (short)rect3;
            params[15] = 500;
            params[16] = 0;
            params[17] = 0;
            params[18] = 0;
        } else
        if(type == 26)
        {
            params[4] = 25;
            params[5] = 0;
            params[6] = 4;
            params[7] = 199;
            params[8] = 1039;
            params[9] = 0;
            params[10] = 0;
            params[11] = (short)rect0;
            params[12] = (short)rect1;
            params[13] = (short)rect2;
            params[14] = (short)rect3;
            params[15] = 500;
            params[18] = 0;
            params[16] = 0;
            params[17] = 0;
        } else
        if(type == 30)
        {
            params[4] = 32;
            params[5] = 13;
            params[6] = 4;
            params[7] = 199;
            params[8] = 1039;
            params[9] = 0;
            params[10] = 0;
            params[11] = (short)rect0;
            params[12] = (short)rect1;
            params[13] = (short)rect2;
            params[14] = (short)rect3;
            params[15] = 500;
            params[18] = 0;
            params[16] = 0;
            params[17] = 0;
        }
        cEntity entity = (cEntity)Actor.Create(type, params);
        entity.m_ex_flags |= exflags;
        return entity;
    }

    static cEntity CreateEnemyInBossLevel(int type, int x, int y, int arg)
    {
        // The view box spans 1600 px centered on x and 120 px upward from the feet.
        cEntity entity = CreateEnemy(type, x, y, 0, -800, -120, 1600, 120);
        entity.CustomUpdate(-1, -1, -1);
        entity.setFaceToActor(PlayerEntity.instance);
        return entity;
    }

    public static cEntity CreateRushLevelActor(int type, int x, int y, int maxx, int minx, int dir)
    {
        short params[] = new short[21];
        params[0] = 32;
        params[1] = -1;
        // x is fixed at pixel 406; only y is taken from the arguments.
        params[2] = 406;
        params[3] = (short)(y >> 8);
        params[4] = 33;
        params[5] = 0;
        params[6] = 1;
        params[7] = 4;
        params[8] = 50;
        params[9] = 100;
        params[10] = 1;
        params[11] = 0;
        params[12] = 0;
        cEntity entity = (cEntity)Actor.Create(32, params);
        entity.CustomUpdate(-1, -1, -1);
        return entity;
    }

    private cEntity CreateShipAttackEffectRushLevel(Actor destoryer, Actor player, int type, int x, int y, boolean isFlipX)
    {
        cEntity entity = CreateSimpleAIActor(type, x, y);
        GetSpriteAFRect(s_tmp, 2);
        // The sprite rect is cut to the half on the destroyer's side, and the effect faces the
        // destroyer.
        if(destoryer != null)
            if(m_x > destoryer.m_x)
            {
                s_tmp[2] = midX(s_tmp);
                entity.SetFaceLeft();
            } else
            {
                s_tmp[0] = midX(s_tmp);
                entity.SetFaceRight();
            }
        // Only with isFlipX are random offsets rolled. Otherwise m_data[0] and m_data[1] keep
        // whatever CreateSimpleAIActor left there.
        if(isFlipX)
        {
            entity.m_data[0] = GameUtil.randomRange(s_tmp[0], s_tmp[2] + 1) << 6;
            entity.m_data[1] = GameUtil.randomRange(10, s_tmp[3] - s_tmp[1]) << 8;
        }
        entity.m_links[0] = player;
        entity.setXYZ(entity.m_x + entity.m_data[0], entity.m_y + entity.m_data[1], m_z);
        entity.addExFlag(65536);
        return entity;
    }

    // Enemy AI state handling, hint display,
    // camera reset and hero-interaction helpers.

    public static cEntity CreateWayPointAI(int mapID, int subid, int wpid, int moveamount, int wpcount) {
        Point2 wayPoint = Actor.WayPoint_Get(wpid);
        // x and y drop their 8 fractional bits when stored as shorts. For example, 2560 becomes
        // 10.
        short[] custom = new short[]{(short) 18, (short) -1, (short) (wayPoint.x >> 8), (short) (wayPoint.y >> 8), (short) 8, (short) 10, (short) 0, (short) 180, (short) wpcount, (short) moveamount};
        cEntity e = (cEntity) Create(18, custom);
        e.CustomUpdate(-1, 0, 0);
        return e;
    }

    private void Draw_EnemyRopeLine() {
        GameUtil.drawLine(this.m_data[2], this.m_data[3], this.m_data[4], this.m_data[5]);
    }

    private void Draw_EnemyRopeLine2() {
        GameUtil.drawLine(this.m_data[6], this.m_data[7], this.m_data[8], this.m_data[9]);
    }

    private void EnemyParseMsg(int message) {
        switch (message) {
            case 2001:
                if (!IsEnemyKilled() && !CheckHeroBeFoundGameOver()) {
                    // In substate 48 a hit is ignored unless the hero is in a finisher.
                    if (this.m_subState == 48 && !PlayerEntity.instance.isInFinisher()) {
                        return;
                    }
                    if (this.m_type == 30 && this.m_subState != 48 && !PlayerEntity.instance.isInFinisher() && GameUtil.randomRange(0, 100) < 40) {
                        switchSubState(54);
                        return;
                    }
                    // m_data[1] counts entries into substate 18. Below half blood the first entry
                    // always happens, and later ones have a 5% chance. The 2015 return value tells
                    // the sender.
                    if (this.m_type != 30 && this.m_state == 1 && !PlayerEntity.instance.isInFinisher() && getBlood() < getMaxBlood() / 2 && (this.m_data[1] == 0 || GameUtil.randomRange(0, 100) < 5)) {
                        switchSubState(18);
                        m_current_msg_return = 2015;
                        this.m_data[1]++;
                        return;
                    }
                    if (this.m_subState != 18) {
                        if (!PlayerEntity.instance.isInFinisher()) {
                            GameUtil.playSound(20);
                            addBloodMode((short) -m_current_msg_param);
                            GameUtil.addSpecialGauge(GameUtil.SPECIAL_PER_BLOW);
                            if (getBlood() <= 0) {
                                switchSubState(20);
                                return;
                            }
                        } else {
                            setBlood(0);
                        }
                        if (this.m_type == 3) {
                            // Coordinates carry 8 fractional bits, so 5120 is 20 units and 256 is
                            // 1 unit. This probes the tile 20 units behind the facing direction
                            // and one unit down.
                            if (GameUtil.getTile((IsFaceToLeft() ? 5120 : -5120) + this.m_x, this.m_y + 256) < 9) {
                                switchSubState(16);
                                setBlood(0);
                                return;
                            }
                        }
                        // Read as (type 3 and not (low 16 bits of m_preFullState are 18 with
                        // substate 7)), or type 26, or type 30.
                        if (this.m_type == 3 && ((this.m_preFullState & 65535) != 18 || this.m_subState != 7) || this.m_type == 26 || this.m_type == 30) {
                            if (this.m_subState != 65 && this.m_subState != 66) {
                                // The reaction substate follows the hero's substate: hero 67 gives
                                // 10, 68 gives 11 and 69 gives 12. Lines below act only on the
                                // 10..12 range.
                                switchState(1, (PlayerEntity.instance.m_subState + 10) - 67);
                            } else {
                                switchState(1, 10);
                            }
                        }
                        if (this.m_subState != 10 && this.m_subState != 11 && this.m_subState != 12) {
                            break;
                        }
                        CreateSimpleAIActor(3, 10, 4).m_links[0] = this;
                        // Maps substates 10, 11 and 12 to 1, 2 and 3.
                        ShowBlood(this.m_subState - 10 + 1);
                    }
                }
                break;
            case 2002:
                if (!IsEnemyKilled()) {
                    ShowOnceHint(this.m_x, (this.m_y - 40960) - 10240, 77);
                    switchState(1, 2);
                }
                break;
            case 2003:
                switchState(1, 19);
                setZorder(PlayerEntity.instance.m_z_order + 1);
                break;
            case 2004:
                switchState(2, 26);
                break;
            case 2005:
                switchState(2, 24);
                GameUtil.playSound(20);
                break;
            case 2006:
                switchState(2, 27);
                GameUtil.playSound(20);
                break;
            case 2007:
                switchState(2, 25);
                GameUtil.playSound(24);
                break;
            case 2008:
                switchState(2, 23);
                break;
            case 2009:
                GameUtil.playSound(18);
                switchSubState(20);
                break;
            case 2010:
                switchSubState(20);
                break;
            case 2011:
                switchState(3, 38);
                break;
            case 2012:
                switchState(2, 28);
                GameUtil.playSound(17);
                break;
            case 2013:
                switchState(2, 29);
                GameUtil.playSound(18);
                break;
            case 2014:
                if (IsEnemyKilled()) {
                    // The return value is left unchanged while the enemy is alive.
                    m_current_msg_return = 1;
                }
                break;
            case 2016:
                switchSubState(42);
                RemoveFlag(2097152);
                break;
            case 2017:
                switchSubState(44);
                // The hero's two line segments, m_data[2..5] and m_data[16..19], become this
                // enemy's m_data[2..9]. The rope-line draw methods read them from there.
                this.m_data[2] = PlayerEntity.instance.m_data[2];
                this.m_data[3] = PlayerEntity.instance.m_data[3];
                this.m_data[4] = PlayerEntity.instance.m_data[4];
                this.m_data[5] = PlayerEntity.instance.m_data[5];
                this.m_data[6] = PlayerEntity.instance.m_data[16];
                this.m_data[7] = PlayerEntity.instance.m_data[17];
                this.m_data[8] = PlayerEntity.instance.m_data[18];
                this.m_data[9] = PlayerEntity.instance.m_data[19];
                break;
            case 2018:
                switchState(2, 30);
                GameUtil.playSound(20);
                break;
            case 2019:
                switchState(2, 31);
                GameUtil.playSound(18);
                break;
            case 2020:
                switchState(2, 32);
                GameUtil.playSound(20);
                break;
            case 2021:
                // Param 1 sets ex flag 262144, and any other value clears it.
                if (m_current_msg_param == 1) {
                    addExFlag(262144);
                } else {
                    removeExFlag(262144);
                }
                break;
            case 2022:
                GetAFRect(s_tmp, 1);
                // Returns 0 when the attack-frame rect is invalid, and 1 otherwise.
                if (IsRectInvalid(s_tmp)) {
                    m_current_msg_return = 0;
                } else {
                    m_current_msg_return = 1;
                }
                break;
            case 2024:
                switchState(2, 33);
                setZorder(PlayerEntity.instance.m_z_order + 1);
                GameUtil.playSound(18);
                break;
            case 2025:
                GameUtil.playSound(23);
                switchSubState(20);
                break;
            case 2026:
                switchState(0, 57);
                break;
            case 2027:
                switchState(0, 21);
                break;
            case 5001:
                if (!IsEnemyKilled() && !CheckHeroBeFoundGameOver()) {
                    if (this.m_type == 30 && this.m_data[10] < 0 && PlayerEntity.instance.m_subState != 74) {
                        switchState(1, 54);
                        // m_data[10] is a cooldown of 16. Enemy_UpdateEnd decrements it while it
                        // is at least 0, so it reaches -1 after 17 updates, and only then can
                        // substate 54 trigger again.
                        this.m_data[10] = 16;
                        return;
                    }
                    addBloodMode((short) -m_current_msg_param);
                    if (getBlood() <= 0) {
                        GameUtil.playSound(20);
                        switchSubState(20);
                        return;
                    }
                    if (this.m_type == 30) {
                        this.m_data[10] = 16;
                    }
                    if (this.m_state == 0) {
                        switchState(1, 10);
                    } else if (this.m_state == 6) {
                        switchState(6, 10);
                    } else if (this.m_state == 5) {
                        switchState(1, 10);
                    }
                    GameUtil.playSound(20);
                }
                break;
            case 5009:
                setZorder(260);
                addExFlag(1048576);
                break;
            case 5010:
                // 5010 undoes 5009, restoring the z order from params[7].
                setZorder(this.m_params[7]);
                removeExFlag(1048576);
                break;
            case 5018:
                switchState(2, 34);
                setZorder(PlayerEntity.instance.m_z_order + 1);
                GameUtil.playSound(18);
                break;
            default:
                break;
        }
        // Any message other than 2001 or 2014 that leaves the enemy in state 2 zeroes its blood.
        // The exceptions are substates 23, 24, 26, 28 and 42, so for example 2006 (state 2,
        // substate 27) kills, while 2005 (substate 24) does not.
        if (!(message == 2014 || message == 2001 || this.m_state != 2 || this.m_subState == 42 || this.m_subState == 23 || this.m_subState == 26 || this.m_subState == 42 || this.m_subState == 28 || this.m_subState == 24)) {
            setBlood(0);
        }
    }

    private void Enemy_ExitState(int nextState, int nextSubState) {
        int n2;
        // -86065491 is the "none" sentinel. When the state or substate is not changing, the
        // sentinel matches no case below, so re-entering the same state runs no exit action.
        int n3 = m_state != nextState ? m_state : -86065491;
        if (this.m_subState != nextSubState) {
            n2 = this.m_subState;
        } else {
            n2 = -86065491;
        }
        switch (n3) {
            case 4:
                // Leaving state 4 sends 2001 to the linked actor, with this enemy as sender.
                this.m_links[0].sendMessage(2001, -1, this);
                break;
            default:
                break;
        }
        switch (n2) {
            case 1:
                // Substates 1 and 50 share the m_data[11] value. Moving between them keeps it, and
                // leaving to any other substate clears it.
                if (nextSubState != 50) {
                    this.m_data[11] = 0;
                    return;
                }
                return;
            case 13:
                setBlood(0);
                return;
            case 50:
                if (nextSubState != 1) {
                    this.m_data[11] = 0;
                    return;
                }
                return;
            case 57:
                AddFlag(131072);
                return;
            default:
                return;
        }
    }

    private void Enemy_GetLogicRect() {
        InitRect(this.m_phyRect);
        // Other types keep the InitRect result. The offsets are in units and are converted after
        // this.
        if (this.m_type == 3) {
            this.m_phyRect[0] = -18;
            this.m_phyRect[1] = -116;
            this.m_phyRect[2] = 18;
            this.m_phyRect[3] = 0;
        } else if (this.m_type == 26) {
            this.m_phyRect[0] = -28;
            this.m_phyRect[1] = -116;
            this.m_phyRect[2] = 16;
            this.m_phyRect[3] = 0;
        } else if (this.m_type == 30) {
            this.m_phyRect[0] = -18;
            this.m_phyRect[1] = -116;
            this.m_phyRect[2] = 18;
            this.m_phyRect[3] = 0;
        }
        ConvertRectToGamePos(this.m_phyRect);
    }

    private int Enemy_GetShootAnimOff() {
        int distance = GameUtil.getAngle(PlayerEntity.instance.midX() - midX(), PlayerEntity.instance.midY() - midY());
        // Bands 32 wide. 112..143, 240 or more, and under 16 return 0. For example, distance 100
        // gives 1 and 190 gives 4.
        if (distance >= 16 && distance < 48) {
            return 1;
        }
        if (distance >= 48 && distance < 80) {
            return 2;
        }
        if (distance >= 80 && distance < 112) {
            return 1;
        }
        if (distance >= 144 && distance < 176) {
            return 3;
        }
        if (distance >= 176 && distance < 208) {
            return 4;
        }
        if (distance >= 208 && distance < 240) {
            return 3;
        }
        return 0;
    }

    private void Enemy_Init(int arg) {
        GetRect(0);
        setMaxBlood(this.m_params[15]);
        setBlood(this.m_params[15]);
        this.m_data[1] = 0;
        this.m_data[11] = 0;
        // -2 re-reads blood and links but keeps the current state. Otherwise the state is set to
        // the sentinel so the switchState below always counts as a change.
        if (arg != -2) {
            setActorShadow(0);
            AddFlag(2097152);
            this.onAnimOverNextState = -86065491;
            this.m_state = -86065491;
            this.m_subState = -86065491;
            this.m_preFullState = 0;
        }
        if (!(CheckFlag(64) || CheckFlag(32))) {
            putOnGround();
        }
        if (this.m_type == 3) {
            this.m_links[1] = ActorLists_GetActorInAll(this.m_params[19]);
        } else if (this.m_type == 26) {
            this.m_links[1] = ActorLists_GetActorInAll(this.m_params[18]);
        } else if (this.m_type == 30) {
            this.m_links[1] = ActorLists_GetActorInAll(this.m_params[18]);
        }
        // Being linked to a type-50 actor is recorded as ex flag 2097152.
        if (this.m_links[1] != null && this.m_links[1].m_type == 50) {
            addExFlag(2097152);
        }
        if (arg != -2) {
            if (hasExFlag(4096)) {
                switchState(1, GameUtil.randomRange(0, 100) < 50 ? 3 : 5);
            } else if (hasExFlag(65536)) {
                switchState(4, 52);
            } else if (this.m_params[16] == 3) {
                switchState(5, 0);
            } else if (this.m_params[16] == 4) {
                switchState(6, 0);
                // Random start offset in steps of 100.
                this.m_stateTimer = GameUtil.randomRange(0, 20) * 100;
            } else {
                switchState(0, 0);
                SetAnim(this.m_params[5], -1);
            }
        }
    }

    private void Enemy_OnStateHasEnterSwitchStateAttackNpc() {
        switch (this.m_subState) {
            case 0:
                SetAnim(this.m_type == 3 ? 25 : 1, -1);
                return;
            case 7:
                clearVAll();
                Actor_SetAnim(this.m_type == 3 ? 97 : 51, 0);
                this.m_links[0].sendMessage(2002, -1, this);
                setFaceToActor((cEntity) this.m_links[0]);
                return;
            case 52:
                setFaceToActor((cEntity) this.m_links[0]);
                SetAnim(this.m_type == 3 ? 2 : 3, -1);
                return;
            default:
                return;
        }
    }

    private void Enemy_UpdateAttackNpc() {
        int n2 = 2;
        GetRect(0);
        // Sight rect in game coordinates. Params are whole units shifted by 8, so params[11] = -10
        // gives an offset of -2560.
        s_tmp[0] = this.m_x + (this.m_params[11] << 8);
        s_tmp[1] = this.m_y + (this.m_params[12] << 8);
        s_tmp[2] = s_tmp[0] + (this.m_params[13] << 8);
        s_tmp[3] = s_tmp[1] + (this.m_params[14] << 8);
        // 10240 is 40 units. A hero touching the body rect always triggers the switch, even from
        // behind.
        if (!IsEnemyKilled() && ((IsRectCrossing(PlayerEntity.instance.m_phyRect, s_tmp) && (PlayerEntity.instance.isStunned() || fastDistance(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, this.m_x, this.m_y) <= 10240) && PlayerEntity.instance.isActorFaceToMe(this)) || IsRectCrossing(PlayerEntity.instance.m_phyRect, this.m_phyRect))) {
            switchState(1, 6);
        }
        switch (this.m_subState) {
            case 0:
                // Stays idle until the timer passes 1000 and link 0 has left substate 3.
                if (this.m_stateTimer > 1000 && ((cEntity) this.m_links[0]).m_subState != 3) {
                    switchSubState(7);
                    return;
                }
                return;
            case 7:
                processOnAnimOver();
                return;
            case 52:
                int facePosX = this.m_links[0].m_x;
                // Stops 40 units to the left or right of link 0, depending on the parity of its
                // counter, with a 12-unit (3072) tolerance.
                if (this.m_links[0].getCounter() % 2 == 0) {
                    n2 = -2;
                }
                if (gotoWaypoint(facePosX + (n2 * 10240), this.m_y, 3072)) {
                    switchSubState(7);
                    return;
                }
                return;
            default:
                return;
        }
    }

    private void Enemy_UpdateEnd() {
        // m_data[13] suppresses all bullet checks below while positive. It is set to 16 after a
        // 1048640 hit.
        if (this.m_data[13] > 0) {
            this.m_data[13]--;
        }
        if (this.m_type == 30 && this.m_data[10] >= 0) {
            this.m_data[10]--;
        }
        if (hasExFlag(131072)) {
            removeExFlag(131072);
        }
        if (hasExFlag(524288)) {
            removeExFlag(524288);
        }
        if (!IsEnemyKilled() && PlayerEntity.instance.m_state != 14 && !IsEnemyKilled() && this.m_data[13] <= 0 && !PlayerEntity.instance.isInFinisher() && this.m_subState != 13 && this.m_subState != 14 && this.m_subState != 15 && PlayerEntity.instance.m_subState != 97) {
            // 0xc0000 is 262144 | 524288. Either bit means a hit. Line 485 tests 524288 alone.
            if (this.m_type == 3 && (this.m_subState == 0 || this.m_subState == 1) && (Bullet_CheckHit(1048578, this.m_phyRect, this) & 0xc0000) != 0) {
                switchState(1, 2);
            }
            int n2 = Bullet_CheckHit(1048577, this.m_phyRect, this);
            if ((n2 & 0xc0000) != 0) {
                if ((this.m_state == 0 || this.m_state == 5) && (n2 & 524288) != 0) {
                    switchState(2, 49);
                    GameUtil.playSound(20);
                } else {
                    // Damage per mask: 1048577 costs 64, 1048592 costs 250, 1048640 costs 150, and
                    // mask 32 kills outright.
                    addBloodMode(-64);
                    if (getBlood() <= 0) {
                        GameUtil.playSound(20);
                        switchState(1, 20);
                    } else {
                        switchState(1, 10);
                    }
                }
            } else if ((Bullet_CheckHit(1048592, this.m_phyRect, this) & 0xc0000) != 0) {
                addBloodMode(-250);
                if (getBlood() <= 0) {
                    GameUtil.playSound(20);
                    switchState(1, 20);
                } else {
                    switchState(1, 10);
                }
            } else if ((Bullet_CheckHit(1048640, this.m_phyRect, this) & 0xc0000) != 0) {
                addBloodMode(-150);
                if (getBlood() <= 0) {
                    GameUtil.playSound(20);
                    switchState(1, 20);
                } else {
                    switchState(1, 10);
                }
                this.m_data[13] = 16;
            } else if ((Bullet_CheckHit(32, this.m_phyRect, this) & 0xc0000) != 0) {
                GameUtil.playSound(20);
                switchSubState(20);
            }
        }
        // The hint is hidden while the hero is in state 14, in state 10 (except substate 107), or
        // when this enemy is friendly.
        if (PlayerEntity.instance.m_state == 14 || ((PlayerEntity.instance.m_state == 10 && PlayerEntity.instance.m_subState != 107) || isFirendlyForces())) {
            Hint_StaticDisable();
        } else if (PlayerEntity.instance.canBeAssistedBy(this) || PlayerEntity.instance.isGrabbedBy(this) || PlayerEntity.instance.isCounterTarget(this) || PlayerEntity.instance.isInRange(this) || PlayerEntity.instance.isAheadTarget(this) || PlayerEntity.instance.isAttackTarget(this) || (PlayerEntity.instance.m_subState == 124 && this.m_subState == 23)) {
            GameUtil.hintVisible = true;
            if (PlayerEntity.instance.m_subState == 124 && this.m_subState == 23) {
                // 61440 is 240 units above the enemy, and 40960 is 160 units.
                Hint_StaticOnActorShow(this.m_x, this.m_y - 61440, 4);
            } else if (PlayerEntity.instance.isGrabbedBy(this)) {
                Hint_StaticOnActorShow(this.m_x, this.m_y - 40960, 4);
            } else {
                Hint_StaticOnActorShow(4);
            }
        } else {
            Hint_StaticDisable();
        }
        // An idle enemy that has gained a link 0 switches to approaching it, state 4, substate 52.
        if (this.m_state == 0 && !IsEnemyKilled() && this.m_links[0] != null) {
            switchState(4, 52);
        }
    }

    private void GeneralEnemyFall() {
        if (!isOnGround(this.m_x, this.m_y)) {
            // Falls with a downward acceleration of 2048 until grounded, and then vertical speed
            // is cleared.
            setAcc(0, 2048);
        } else {
            clearVy();
        }
    }

    /**
     * Clamps dis to [-speed, speed] and expects a speed of at least 0. With a speed of 8, a dis of
     * 30 gives 8, -30 gives -8, and 5 gives 5.
     */
    private static int GetCamSmoothMove(int dis, int speed) {
        if (dis > speed) {
            return speed;
        }
        if (dis < (-speed)) {
            return -speed;
        }
        return dis;
    }

    private int GetEnemySwordType() {
        return this.m_params[16];
    }

    private void HiddenFirePoint() {
        if (this.m_links[4] != null) {
            this.m_links[4].AddFlag(16);
        }
        if (this.m_links[5] != null) {
            this.m_links[5].AddFlag(16);
        }
    }

    /**
     * Same conversion as above. x and y are game coordinates and are stored as whole units.
     */
    public static cEntity Hint_OnActorCreate(int x, int y, int alpha) {
        short[] custom = new short[14];
        custom[0] = (short) 10;
        custom[1] = (short) -1;
        custom[2] = (short) (x >> 8);
        custom[3] = (short) (y >> 8);
        custom[4] = (short) 5;
        custom[5] = (short) alpha;
        custom[6] = (short) 56;
        custom[7] = (short) 0;
        custom[8] = (short) 0;
        custom[9] = (short) 0;
        custom[10] = (short) 0;
        custom[11] = (short) 220;
        custom[12] = (short) 0;
        custom[13] = (short) 0;
        cEntity e = (cEntity) Create(10, custom);
        e.AddFlag(134217728);
        e.switchSubState(3);
        return e;
    }

    public static void Hint_StaticSetXY(int x, int y) {
        // Does nothing while no hint exists.
        if (s_hint != null) {
            s_hint.setXY(x, y);
        }
    }

    private boolean IsPhyRectCrossScreen() {
        return IsRectCrossScreen(this.m_phyRect);
    }

    /**
     * Called before m_gfxRect is read. Accepts a z gap up to 1024 (4 units) inclusive, with x
     * strictly inside the horizontal bounds.
     */
    private static boolean IsPointInRect3D(int x, int z, Actor act) {
        act.getGfxRect();
        return Math.abs(act.m_z - z) <= 1024 && x > act.m_gfxRect[0] && x < act.m_gfxRect[2];
    }

    private boolean IsRectCrossing3D(int[] rect, int z, Actor act) {
        act.getGfxRect();
        // Unlike IsPointInRect3D, a z gap of exactly 1024 is rejected here.
        if (Math.abs(this.m_z - act.m_z) >= 1024 || !IsRectCrossing(rect, act.m_gfxRect)) {
            return false;
        }
        return true;
    }

    private boolean LockTriget(cEntity myplane) {
        boolean isLockTriget = false;
        // The lock marker is created once and then reused. True is returned only on the call that
        // creates it.
        if (myplane.m_links[5] == null) {
            myplane.m_links[5] = CreateShipAttackEffectRushLevel(myplane.m_links[6], null, 5, 15, 30, false);
            myplane.m_links[5].addExFlag(262144);
            if (myplane.m_links[4] != null) {
                // Without a fire point, the marker keeps its creation position.
                myplane.m_links[5].setXYZ(myplane.m_links[4].m_x, myplane.m_links[4].m_y, myplane.m_links[4].m_z);
            }
            isLockTriget = true;
        }
        return isLockTriget;
    }

    /**
     * Rows 13, 16 and 17 are left slopes, and 12, 14 and 15 are right slopes.
     */
    static boolean PhyIsLeftSlope(int row) {
        return row == 13 || row == 17 || row == 16;
    }

    static boolean PhyIsRightSlope(int row) {
        return row == 12 || row == 14 || row == 15;
    }

    public static boolean PhyIsSlope(int row) {
        return PhyIsLeftSlope(row) || PhyIsRightSlope(row);
    }

    private void RemoveFirePoint() {
        if (this.m_links[4] != null) {
            this.m_links[4].Remove();
            this.m_links[4] = null;
        }
    }

    private void RemoveLockTriget() {
        if (this.m_links[5] != null) {
            this.m_links[5].Remove();
            this.m_links[5] = null;
        }
    }

    /**
     * ResetCameraInfo copies s_camx and s_camy, so it must run after they are zeroed. s_camInfo[4]
     * is left as is.
     */
    public static void ResetCamera() {
        s_camy = 0;
        s_camx = 0;
        s_camDestY = 0;
        s_camDestX = 0;
        s_cameraYMove = 0;
        s_cameraXMove = 0;
        s_camSpeed = 0;
        GameUtil.cameraX = 0;
        GameUtil.cameraY = 0;
        ResetCameraInfo();
    }

    private static void ResetCameraInfo() {
        s_camInfo[0] = s_camx;
        s_camInfo[1] = s_camy;
        s_camInfo[2] = 10;
        s_camInfo[3] = 0;
    }

    /**
     * The sentinel matches no real substate, so the next switchSubState is always a change.
     */
    private void ResetSubState() {
        this.m_subState = -86065491;
        this.m_stateCounter = 0;
        this.m_stateTimer = 0;
    }

    public static void RushLevleCheckBeHeroAttack() {
        int i = 0;
        while (true) {
            // pendingPoints holds (x, z) pairs, hence the step of 2.
            if (i >= PlayerEntity.pendingPoints.length) {
                break;
            }
            for (int j = 0; j < PlayerEntity.activeEntities.length; j++) {
                // The screen x is shifted back to game coordinates before the test. Nothing is hit
                // while the camera is locked.
                if (PlayerEntity.activeEntities[j] != null && IsPointInRect3D(ComputerScreenPosX3D(PlayerEntity.pendingPoints[i], PlayerEntity.pendingPoints[i + 1]) << 8, PlayerEntity.pendingPoints[i + 1], PlayerEntity.activeEntities[j]) && !PlayerEntity.cameraLocked) {
                    // Only entities whose params[14] is 0 or 2 receive 2004, but the pair is
                    // consumed either way.
                    if (PlayerEntity.activeEntities[j].m_params[14] == 0 || PlayerEntity.activeEntities[j].m_params[14] == 2) {
                        PlayerEntity.activeEntities[j].sendMessage(2004, -1, null);
                    }
                    PlayerEntity.removePairByKey(PlayerEntity.pendingPoints[i]);
                }
            }
            i += 2;
        }
        for (i = 0; i < PlayerEntity.pendingPoints.length; i++) {
            // Pairs still nonzero after the hit pass missed every entity. Each one spawns a point
            // actor at (x, 0, z).
            if (PlayerEntity.pendingPoints[i] != 0 && PlayerEntity.pendingPoints[i + 1] != 0) {
                cEntity point = PlayerEntity.instance.CreateSimpleAIActor(4, 33, 0);
                point.CustomUpdate(-1, 0, 0);
                point.setXYZ(PlayerEntity.pendingPoints[i], 0, PlayerEntity.pendingPoints[i + 1]);
                point.addExFlag(65536);
                GameUtil.playSound(29);
                PlayerEntity.removePairByKey(PlayerEntity.pendingPoints[i]);
            }
        }
    }

    private boolean SeekerCheckHeroHide() {
        boolean isHide = false;
        // Checked only while the hero is in state 8 with ex flag 16 and is not stunned. The result
        // is true when the hero is inside the sight rect and facing this enemy.
        if (!IsEnemyKilled() && PlayerEntity.instance.hasExFlag(16) && PlayerEntity.instance.m_state == 8 && !PlayerEntity.instance.isStunned()) {
            s_tmp[0] = this.m_x + (this.m_params[11] << 8);
            s_tmp[1] = this.m_y + (this.m_params[12] << 8);
            s_tmp[2] = s_tmp[0] + (this.m_params[13] << 8);
            s_tmp[3] = s_tmp[1] + (this.m_params[14] << 8);
            if (IsRectCrossing(s_tmp, PlayerEntity.instance.m_phyRect) && PlayerEntity.instance.isActorFaceToMe(this)) {
                isHide = true;
            }
        }
        return isHide;
    }

    /**
 * Positions are 8-bit fixed point: m_x >> 8 is pixels and 256 is one pixel. Rects are [left, top,
 * right, bottom].
 */

    public static void SetCameraInfo( int camX, int camY, int camZ, int priority )
    {
        // Equal priority overwrites and lower priority is ignored. Slot 3 starts at 0, so a
        // negative priority is never applied.
        if( priority >= s_camInfo[ 3 ] )
        {
            s_camInfo[ 0 ] = camX;
            s_camInfo[ 1 ] = camY;
            s_camInfo[ 2 ] = camZ;
            s_camInfo[ 3 ] = priority;
        }
    }

    static void SetEnemyBattle()
    {
        if( !PlayerEntity.instance.isStunned() )
        {
            int i = 0;
            do
            {
                // s_active_enemys is read until its first null. There is no bounds check, so the
                // array must hold a null after the last enemy.
                cEntity enemies = ( cEntity )s_active_enemys[ i ];
                if( enemies == null )
                {
                    break;
                }
                if( PlayerEntity.instance.m_links[ 0 ] != enemies
                    && enemies.m_type != 35
                    && enemies.m_state == 0
                    && PlayerEntity.instance.m_links[ 0 ] != enemies
                    && !enemies.IsEnemyKilled()
                    && !enemies.isFirendlyForces() )
                {
                    // Hitbox as [left, top, right, bottom] in fixed point. Offset and size come
                    // from m_params 11..14 in pixels. With m_x 12800, p11 -10 and p13 20, this
                    // gives left 10240 and right 15360.
                    s_tmp[ 0 ] = enemies.m_x + ( enemies.m_params[ 11 ] << 8 );
                    s_tmp[ 1 ] = enemies.m_y + ( enemies.m_params[ 12 ] << 8 );
                    s_tmp[ 2 ] = s_tmp[ 0 ] + ( enemies.m_params[ 13 ] << 8 );
                    s_tmp[ 3 ] = s_tmp[ 1 ] + ( enemies.m_params[ 14 ] << 8 );
                    if( IsRectCrossing( PlayerEntity.instance.m_phyRect, s_tmp ) )
                    {
                        enemies.switchState( 1, 2 );
                    }
                }
                i++;
            }
            while( true );
        }
    }

    private static void SetEnemyDoubt(
        cEntity keeper )
    {
        int i = 0;
        if( !PlayerEntity.instance.isStunned() )
        {
            do
            {
                cEntity enemy = ( cEntity )s_active_enemys[ i ];
                if( enemy == null )
                {
                    break;
                }
                s_tmp[ 0 ] = enemy.m_x + ( enemy.m_params[ 11 ] << 8 );
                s_tmp[ 1 ] = enemy.m_y + ( enemy.m_params[ 12 ] << 8 );
                s_tmp[ 2 ] = s_tmp[ 0 ] + ( enemy.m_params[ 13 ] << 8 );
                s_tmp[ 3 ] = s_tmp[ 1 ] + ( enemy.m_params[ 14 ] << 8 );
                // Enemies already doubting (substate 50, or 50 in the low half of the saved state)
                // are skipped. This keeps the hint from being spawned again every frame.
                if( enemy.m_state == 0
                    && enemy.m_subState != 50
                    && ( enemy.m_preFullState & 0xFFFF ) != 50
                    && enemy.m_type != 30
                    && keeper.isActorFaceToMe( enemy )
                    && !enemy.IsEnemyKilled()
                    && !enemy.isFirendlyForces()
                    && IsRectCrossing( keeper.m_phyRect, s_tmp ) )
                {
                    enemy.switchState( 0, 50 );
                    // The hint spawns 51200 units (200 pixels) above the enemy's origin.
                    enemy.ShowOnceHint( enemy.m_x, enemy.m_y - 40960 - 10240, 77 );
                }
                i++;
            }
            while( true );
        }
    }

    private void SetEnemyKilled()
    {
        GameUtil.killCounts[ 0 ]++;
        GameUtil.addSpecialGauge( GameUtil.SPECIAL_PER_KILL );
        Remove();
    }

    private void ShowBlood(
        int animId )
    {
        // Blood is shown only in hard mode. One blood actor is kept per entity and replayed
        // instead of a new one being created.
        if( GameUtil.hardMode )
        {
            Actor bloodActor = getBloodActor();
            if( bloodActor == null )
            {
                Actor blood = CreateSimpleAIActor( 100, 10, animId );
                blood.CustomUpdate( -1, 0, 0 );
                blood.m_links[0] = this;
                setBloodActor(blood);
            }
            else
            {
                bloodActor.RemoveFlag( 16 );
                ((cEntity)bloodActor).Actor_SetAnimNoLoopForce( animId );
            }
        }
    }

    private void ShowOnceHint( int x, int y, int type )
    {
        Actor hintActor = CreateSimpleAIActor( 6, 5, type );
        // m_params take pixels truncated to short, while m_x and m_y keep fixed point.
        hintActor.m_params[ 2 ] = ( short )( x >> 8 );
        hintActor.m_params[ 3 ] = ( short )( y >> 8 );
        hintActor.m_x = x;
        hintActor.m_y = y;
    }

    private void WayPointAI_CheckHeroRideOn(
        boolean updateState )
    {
        if( updateState )
        {
            WayPointAI_Update( 5 );
        }
        // Each call sends the hero either 2024 or 2025. The hero must not be in state 14 or
        // substate 62 to count as riding.
        if( IsRectCrossing( m_phyRect, PlayerEntity.instance.m_phyRect )
            && PlayerEntity.instance.m_state != 14
            && PlayerEntity.instance.m_subState != 62 )
        {
            PlayerEntity.instance.sendMessage( 2024, -1, this );
        }
        else
        {
            PlayerEntity.instance.sendMessage( 2025, -1, this );
        }
    }

    private static void addHeroBonus(
        int bonusId )
    {
        PlayerEntity.instance.m_data[ 0 ]++;
    }

    public static void addScreenBloodEffect( boolean isDeathChallenge )
    {
        int i = 0;
        int[] lastEffect = new int[ 2 ];
        do
        {
            lastEffect[ i++ ] = 0;
        }
        while( i < 2 );
        i = 0;
        do
        {
            int x = ShiftedSizes.widthEighth + GameUtil.randomRange( 0, ScreenSize.screenWidthConst - ( ShiftedSizes.widthEighth << 1 ) );
            int y = ShiftedSizes.heightEighth + GameUtil.randomRange( 0, ScreenSize.screenHeightConst - ( ShiftedSizes.heightEighth << 1 ) );
            int effectId;
            // pick a non-zero effect that differs from the first one
            do
            {
                effectId = GameUtil.randomRange( 0, 5 );
            }
            while( effectId == 0 || effectId == lastEffect[ 0 ] );
            lastEffect[ i ] = effectId;
            short[] params = new short[ 11 ];
            params[ 0 ] = 16;
            params[ 1 ] = -1;
            params[ 2 ] = ( short )x;
            params[ 3 ] = ( short )y;
            params[ 6 ] = 128;
            params[ 7 ] = 101;
            params[ 4 ] = 13;
            params[ 8 ] = 261;
            params[ 5 ] = ( short )effectId;
            params[ 9 ] = -1;
            cEntity effect = (cEntity) Actor.Create(16, params);
            effect.CustomUpdate(-1, 0, 0);
            // Positions are picked in screen space, then moved into the world by the camera offset
            // in fixed point.
            effect.setX(effect.m_x + (s_camx << 8));
            effect.setY(effect.m_y + (s_camy << 8));
        } while (++i < 2);
    }

    private boolean checkWolfAttackHorse()
    {
        int i = 0;
        boolean flag1 = false;
        do
        {
            cEntity horse = ( cEntity )s_active_horses[ i++ ];
            if( horse == null )
            {
                break;
            }
            // A horse in substate 1 or 2 counts only when it is more than 5120 units (20 pixels)
            // to the right of this wolf.
            if( ( horse.m_subState == 1
                    || horse.m_subState == 2 )
                && horse.m_x > m_x + 5120 )
            {
                cEntity anotherWolf = ( cEntity )m_links[ 0 ];
                if( anotherWolf != null )
                {
                    anotherWolf.switchSubState( 3 );
                    // The m_links[0] chain must lead back to this wolf. Otherwise this loop never
                    // ends or fails on a null link. The first linked wolf is switched at line 215
                    // and again here.
                    while( anotherWolf.m_uniID != m_uniID )
                    {
                        anotherWolf.switchSubState( 3 );
                        anotherWolf = ( cEntity )anotherWolf.m_links[ 0 ];
                    }
                }
                // The horse must have an actor in m_links[0] here.
                horse.m_links[ 0 ].sendMessage( 2011, -1, this );
                horse.sendMessage( 5012, -1, this );
                if( horse.m_params[ 9 ] == 1 )
                {
                    // Shake and vibration happen only when the horse's m_params[9] is 1.
                    GameUtil.shakeScreen( 10 );
                    GameUtil.vibrate( 20 );
                }
                return true;
            }
        } while (true);

        return flag1;
    }

    private void clearVy()
    {
        // Both are cleared so the next frame starts with no vertical motion and no acceleration.
        m_ay = 0;
        m_vy = 0;
    }

    private void drawEnemyHpBar()
    {
        if( hasExFlag( 4096 ) || m_state == 10 || m_subState == 19 || m_subState == 22 )
        {
            return;
        }
        int maxBlood = getMaxBlood() ;
        int currentBlood = getBlood();
        int x;
        int y;
        // Levels with flag 0x10000 place the bar from screen position and the graphics rect. Other
        // levels convert world position by subtracting the camera.
        if( ( GameUtil.levelFlags[ GameUtil.currentLevel ] & 0x10000 ) != 0 )
        {
            x = posX - 30;
            y = ( getGfxRect()[ 1 ] >> 8 ) - 40;
        }
        else
        {
            x = ( m_x >> 8 ) - 30 - s_camx;
            int containerY = m_params[ 16 ];
            int offsetY = containerY == 4 ? 7 : 40;
            y = ( m_phyRect[ 1 ] >> 8 ) - offsetY - s_camy;
        }
        int barWidth;
        int barWidthMax = 60;
        int color = 0x00FF0000;
        if( GameUtil.isHudVisible() )
        {
            // keep the bar below the HUD
            short minY = GameUtil.layoutRects[ 13 ][ 0 ][ 3 ];
            int minExtra = GameUtil.sprites[ 8 ].getFrameHeight( 0 );
            if( y < minY + minExtra )
            {
                y = minY + minExtra;
            }
        }
        // Below half health the bar flashes white on even frames, but only in game state 15.
        if( ( currentBlood << 1 ) < maxBlood
            && ( GameUtil.frameCounter & 1 ) == 0
            && GameUtil.gameState == 15 )
        {
            color = 0x00FFFFFF;
        }
        // The bar is 60 pixels at full health. For example, 7 of 50 gives 8 pixels. A living enemy
        // never gets less than 2, so 1 of 100 (0) becomes 2. maxBlood must not be 0.
        barWidth = currentBlood * 60 / maxBlood;
        if( barWidth < 2 && currentBlood > 0 )
        {
            barWidth = 2;
        }
        GameUtil.graphics.setColor( color );
        GameUtil.fillRect( GameUtil.graphics, x, y, barWidth, 10 );
        GameUtil.graphics.setColor( 0 );
        // The outline is always the full 60 pixels, drawn after the fill so it shows the missing
        // part.
        GameUtil.drawRect( GameUtil.graphics, x, y, barWidthMax, 10 );
    }

    private void feature_releaseQteHint()
    {
        int extraIdx = getLoff( m_type, 5 );
        // Only the link slot is cleared. The hint actor itself is not removed here.
        m_links[ extraIdx ] = null;
    }

    public static int getPosFixedP( int x, int y )
    {
        return GameUtil.getTile( x, y );
    }

    public static int getTilePosFixed( int pos )
    {
        // Rounds down to a multiple of 10240, so 25000 gives 20480. Java division truncates toward
        // zero, so -5000 gives 0, not -10240.
        return pos / 10240 * 10240;
    }

    public static boolean isBrickHangPHY( int type )
    {
        return type == 3;
    }

    public static boolean isBrickHangSideAndHangPHY( int type )
    {
        return type == 3 || type == 5;
    }

    public static boolean isBrickHangSidePHY( int type )
    {
        return type == 5;
    }

    public static boolean isIVYPHY( int type )
    {
        return type == 6 || type == 4;
    }

    private boolean isOnActorLeft(
        cEntity entity )
    {
        // True when this actor is on the entity's left. Equal midpoints count.
        return entity.midX() >= midX();
    }

    public static boolean isOnGround( int x, int y )
    {
        // Physics codes from 9 up are solid, the same threshold as isSolidTile.
        return GameUtil.getTile( x, y ) >= 9;
    }

    public static boolean isSolidTile( int type )
    {
        return type >= 9;
    }

    public static int midX( int[] rect )
    {
        // + binds tighter than >>, so this is (left + right) >> 1. For example, 1000 and 3000 give
        // 2000.
        return rect[ 0 ] + rect[ 2 ] >> 1;
    }

    public static int midY( int[] rect )
    {
        return rect[ 1 ] + rect[ 3 ] >> 1;
    }

    private void onEnemyDieCommon(
        int ctx )
    {
        CreateBonus( ctx, this );
    }

    private void processBlockHero(
        boolean isUpBoundary )
    {
        processBlockHero( isUpBoundary, m_phyRect );
    }

    private void processBlockHero(
        boolean isUpBoundary,
        int[] obstacle )
    {
        s_tmp2[ 0 ] = PlayerEntity.instance.m_phyRect[ 0 ];
        s_tmp2[ 2 ] = PlayerEntity.instance.m_phyRect[ 2 ];
        s_tmp2[ 1 ] = PlayerEntity.instance.m_phyRect[ 1 ];
        s_tmp2[ 3 ] = PlayerEntity.instance.m_phyRect[ 3 ];
        int midx = midX( obstacle );
        int mPHy = PlayerEntity.instance.m_phyRect[ 0 ] + PlayerEntity.instance.m_phyRect[ 2 ] >> 1;
        if( obstacle[ 0 ] != obstacle[ 2 ] )
        {
            // If the hero moved farther this frame than the obstacle is wide, the test rect is
            // stretched back to m_preX. Without this, fast movement could pass through a thin
            // obstacle with no overlap found. A zero-width obstacle is skipped at line 378.
            if( Math.abs( PlayerEntity.instance.m_preX - PlayerEntity.instance.m_x ) > obstacle[ 2 ] - obstacle[ 0 ] )
            {
                if( PlayerEntity.instance.IsFaceToLeft() )
                {
                    s_tmp2[ 2 ] = PlayerEntity.instance.m_preX;
                }
                else
                {
                    s_tmp2[ 0 ] = PlayerEntity.instance.m_preX;
                }
            }
            if( IsRectCrossing( obstacle, s_tmp2 ) )
            {
                if( !isUpBoundary )
                {
                    if( ( mPHy > midx
                          && ( PlayerEntity.instance.m_preX == PlayerEntity.instance.m_x
                              || PlayerEntity.instance.m_preX > obstacle[ 0 ] + 1 ) )
                        || PlayerEntity.instance.m_framevx <= 0 )
                    {
                        if( ( mPHy >= midx
                              || ( PlayerEntity.instance.m_preX != PlayerEntity.instance.m_x
                                  && PlayerEntity.instance.m_preX >= obstacle[ 2 ] - 1 ) )
                            && PlayerEntity.instance.m_framevx < 0 )
                        {
                            if( PlayerEntity.instance.m_preX <= obstacle[ 0 ] + 1 )
                            {
                                PlayerEntity.instance.setX( PlayerEntity.instance.m_x - ( PlayerEntity.instance.m_phyRect[ 2 ] - obstacle[ 0 ] ) );
                            }
                            else
                            {
                                PlayerEntity.instance.removeExFlag( 0x100 );
                                PlayerEntity.instance.setX( PlayerEntity.instance.m_x + ( obstacle[ 2 ] - PlayerEntity.instance.m_phyRect[ 0 ] ) );
                                PlayerEntity.instance.clearVx();
                            }
                            s_camera.setCameraByHero( 0 );
                        }
                    }
                    else
                    {
                        if( PlayerEntity.instance.m_preX >= obstacle[ 2 ] - 1 )
                        {
                            PlayerEntity.instance.setX( PlayerEntity.instance.m_x + ( obstacle[ 2 ] - PlayerEntity.instance.m_phyRect[ 0 ] ) );
                        }
                        else
                        {
                            PlayerEntity.instance.removeExFlag( 0x100 );
                            PlayerEntity.instance.setX( PlayerEntity.instance.m_x - ( PlayerEntity.instance.m_phyRect[ 2 ] - obstacle[ 0 ] ) );
                            PlayerEntity.instance.clearVx();
                        }
                        s_camera.setCameraByHero( 0 );
                    }
                }
                else if( isUpBoundary )
                {
                    // On an upper boundary the obstacle moves instead of the hero. It is probed
                    // 0x1400 (20 pixels) past the hero's far edge.
                    int nxpt;
                    if( mPHy <= midx )
                    {
                        nxpt = m_x + ( PlayerEntity.instance.m_phyRect[ 2 ] - obstacle[ 0 ] ) + 0x1400;
                    }
                    else
                    {
                        nxpt = m_x - ( obstacle[ 2 ] - PlayerEntity.instance.m_phyRect[ 0 ] ) - 0x1400;
                    }
                    // The move happens only where the probed column is empty at the feet, solid
                    // one pixel (256) below, and empty at the top of this rect.
                    if( GameUtil.getTile( nxpt, m_y ) < 9
                        && GameUtil.getTile( nxpt, m_y + 256 ) >= 9
                        && GameUtil.getTile( nxpt, m_phyRect[ 1 ] ) < 9 )
                    {
                        if( mPHy <= midx )
                        {
                            setX( m_x + ( PlayerEntity.instance.m_phyRect[ 2 ] - obstacle[ 0 ] ) );
                        }
                        else
                        {
                            setX( m_x - ( obstacle[ 2 ] - PlayerEntity.instance.m_phyRect[ 0 ] ) );
                        }
                    }
                }
            }
        }
    }

    private void putOnGroundAdjustSlope(
        int hx,
        int hy )
    {
        // Probes one pixel below. If that is empty (0), it probes one tile (10240) lower.
        int fi = GameUtil.getTile(hx, hy + 256);
        int fii;
        if ((fii = fi) == 0) {
            fii = GameUtil.getTile(hx, hy + 10240 + 256);
        }
        int hix = hx % 5120;
        int ret = getTilePosFixed(hy);
        // Slope codes give a height inside the tile. Code 12 at hx 12800 adds 2560. Code 14 uses
        // hx % 5120, so at hx 7680 it adds 1280.
        switch (fii) {
            case 12:
                ret += hx % 10240;
                break;
            case 13:
                ret += 10240 - hx % 10240;
                break;
            case 14:
                ret += hix >> 1;
                break;
            case 15:
                ret += hix >> 1;
                ret += 5120;
                break;
            case 16:
                ret += 10240 - (hix >> 1);
                break;
            case 17:
                ret += 5120 - (hix >> 1);
                break;
            default:
                break;
        }
        setXY(hx, ret);
    }

    private void setFaceToActor(
            cEntity actor) {
        if (!actor.isActorFaceToMe(this)) {
            setFaceToReverse();
        }
    }

    public static void syncCameraDestOnInit( int cx, int cy )
    {
        // Sets only the camera position. s_camInfo is left unchanged.
        s_camx = cx;
        s_camy = cy;
    }

    public final void Accelerator_Update( int msg, int p1, int p2 )
    {
        switch( msg )
        {
            case -2:
            case -1:
                switchSubState( 0 );
                break;

            case 0:
                switch( m_subState )
                {
                    // The hero's origin, not its rect, must be inside m_gfxRect. The hero is then
                    // snapped onto this actor.
                    case 0:
                        if( IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect ) )
                        {
                            switchSubState( 1 );
                            PlayerEntity.instance.setXY( m_x, m_y );
                        }
                        break;

                    case 1:
                        processOnAnimOver();
                        break;
                }
                break;

            case 2:
                Anim_Render();
                break;

            case 4:
                switch( m_subState )
                {
                    case 0:
                        SetAnim( m_params[ 5 ], -1 );
                        break;

                    case 1:
                        PlayerEntity.instance.sendMessage( 2032, -1, this );
                        // Plays the next animation id with a follow-up to substate 0 in the
                        // current state, so the accelerator returns to idle after
                        // processOnAnimOver in substate 1.
                        Actor_SetAnim( m_params[ 5 ] + 1, 0 );
                        break;
                }
                break;
        }
    }

    final void Actor_SetAnim( int anim )
    {
        SetAnim( anim, -1 );
    }

    // -86065491 means "no follow-up state"
    final void Actor_SetAnim(
        int anim,
        int sub )
    {
        // A real substate keeps the current m_state as the follow-up state.
        if (sub != -86065491) {
            Actor_SetAnim(anim, m_state, sub);
        } else {
            SetAnim(anim, -1);
        }
    }

    public final void Actor_SetAnim( int anim, int nextState, int nextSubstate )
    {
        int frame = 0;
        int prevAnim = this.curAnim;
        int elapsedTime;
        int loop;
        if( nextState == -86065491 || nextSubstate == -86065491 )
        {
            elapsedTime = 0;
            loop = -1;
        }
        else
        {
            // Asking again for the animation already playing, with a follow-up, keeps its place:
            // frame and time are saved here and put back after the restart below.
            if( prevAnim == anim )
            {
                SetAnim( -1, -1 );
                elapsedTime = this.curTime;
                frame = curFrame;
            }
            else
            {
                elapsedTime = 0;
            }
            // Packs the follow-up as state in the high 16 bits and substate in the low 16 bits, so
            // state 1 with substate 2 becomes 0x00010002. The mask keeps a negative substate from
            // spilling into the state half.
            onAnimOverNextState = nextState << 16 | 0xffff & nextSubstate;
            loop = 1;
        }
        // A looping animation asked for again by the same id is cleared first, so it restarts from
        // frame 0 and keeps no saved time.
        if( prevAnim == anim && nbLoop == -1 )
        {
            SetAnim( -1, -1 );
        }
        SetAnim( anim, loop );
        if( prevAnim == anim && loop == 1 )
        {
            SetFrame( frame );
            this.curTime = elapsedTime;
        }
        // Update(62) fires only on a real change of animation, never for a repeat or for clearing
        // with -1.
        if( prevAnim != anim && anim != -1 )
        {
            Update( 62 );
        }
    }

    final void Actor_SetAnimNoLoop( int curAnim )
    {
        // No follow-up state is queued for this animation.
        onAnimOverNextState = -86065491;
        SetAnim( curAnim, 1 );
    }

    final void Actor_SetAnimNoLoopForce( int curAnim )
    {
        onAnimOverNextState = -86065491;
        // Cleared first so an animation that is already playing starts over.
        SetAnim( -1, 1 );
        SetAnim( curAnim, 1 );
    }

    public final void AssassinTarget_Update( int curAnim, int nextState, int curState )
    {
        Point2 waypoint;
        switch( curAnim )
        {
            case -2:
            case -1:
                if( hasExFlag( 0x4 ) )
                {
                    ResetState();
                    switchSubState( 7 );
                }
                else
                {
                    switchSubState( 0 );
                }
                AssassinTarget_Update( 5, -1, -1 );
                setActorShadow( 0 );
                if( hasExFlag( 0x2 ) )
                {
                    // m_data holds [0] waypoint id, [1] and [2] target x and y, and [3] frames
                    // left to wait.
                    m_data[ 0 ] = m_params[ 9 ];
                    waypoint = Actor.WayPoint_Get( m_data[ 0 ] );
                    m_data[ 1 ] = waypoint.x;
                    m_data[ 2 ] = waypoint.y;

                    // waitTime is in milliseconds and becomes frames. For example, 1500 ms at 30
                    // fps gives 45.
                    m_data[ 3 ] = waypoint.waitTime * GameSettings.framesPerSecond / 1000;
                }
                break;

            case 0:
                GetRect( 0 );
                switch( m_subState )
                {
                    case 0:
                        if (hasExFlag(0x02) && m_data[0] != -1) {
                            if (m_data[3] <= 0) {
                                // A nextId of -1 ends the path. m_data[0] stays -1 and the target
                                // idles in substate 0 from then on.
                                m_data[0] = WayPoint_Get(m_data[0]).nextPointId;
                                if (m_data[0] != -1) {
                                    Point2 wp = WayPoint_Get(m_data[0]);
                                    m_data[1] = wp.x;
                                    m_data[2] = wp.y;
                                    m_data[3] = wp.waitTime * GameSettings.framesPerSecond / 1000;
                                    switchSubState(1);
                                }
                            } else {
                                m_data[3]--;
                            }
                        }
                        break;

                    case 1:
                        if( gotoWaypoint( m_data[ 1 ], m_data[ 2 ], 2048 ) )
                        {
                            switchSubState( 0 );
                        }
                        else
                        {
                            AssassinTarget_Update(5, -1, -1);
                        }
                        break;

                    case 3:
                        processOnAnimOver();
                        break;

                    case 7:
                        // While running to its waypoint, a hit flagged in 0xc0000 sends the target
                        // to substate 8. Arrival here allows 384 units, much tighter than the 2048
                        // in substate 1.
                        if( ( Bullet_CheckHit( 0x100001, m_phyRect, this ) & 0xc0000 ) != 0 )
                        {
                            switchSubState( 8 );
                        }
                        else if( gotoWaypoint( m_data[ 1 ], m_data[ 2 ], 384 ) )
                        {
                            switchSubState( 9 );
                        }
                        else
                        {
                            AssassinTarget_Update( 5, -1, -1 );
                        }
                        break;

                    case 9:
                        if( ( Bullet_CheckHit( 0x100001, m_phyRect, this ) & 0xc0000 ) != 0 )
                        {
                            switchSubState( 8 );
                        }
                        break;
                }
                break;

            // Palette changes are undone after drawing, in reverse order, so the shared sprite is
            // left as it was found.
            case 2:
                if( CheckFlag( 0x100000 ) )
                {
                    UseFMPalette( false );
                }
                if( CheckFlag( 0x80000 ) )
                {
                    if( GameUtil.getFlashColor() == 0xff0000 )
                    {
                        palette = 2;
                    }
                    else
                    {
                        palette = 3;
                    }
                }
                if( m_params[ 10 ] != -1 )
                {
                    sprite.setPalette( m_params[ 10 ] );
                }
                drawActorShadow( posX, posY );
                if( hasExFlag(65536) )
                {
                    curFlags = m_flags & 0x03;
                    GameUtil.drawActorInRect( GameUtil.graphics, this, GameUtil.maskX, GameUtil.maskY, GameUtil.maskWidth, GameUtil.maskHeight );
                }
                else
                {
                    Anim_Render();
                }
                // The marker is drawn 150 pixels above only when the actor is not drawn through
                // the mask.
                if( hasExFlag( 131072 ) && !hasExFlag( 65536 ) )
                {
                    GameUtil.sprites[ 7 ].paintFrame( GameUtil.graphics, 14, posX, posY - 150, 0 );
                }
                if( m_params[ 10 ] != -1 )
                {
                    sprite.setPalette( -1 );
                }
                if( CheckFlag( 0x80000 ) )
                {
                    palette = 0;
                }
                if( CheckFlag( 0x100000 ) )
                {
                    UseFMPalette( true );
                }
                break;

            case 4:
                switch( m_subState )
                {
                    case 0:
                        SetAnim( m_params[ 5 ], -1 );
                        AssassinTarget_Update( 5, -1, -1 );
                        setActorShadow( 0 );
                        AddFlag( 0x200000 );
                        break;

                    case 1:
                        if( m_data[ 1 ] < m_x )
                        {
                            SetFaceLeft();
                        }
                        else if( m_data[ 1 ] > m_x )
                        {
                            SetFaceRight();
                        }
                        SetAnim( 1, -1 );
                        break;

                    case 2:
                        Actor_SetAnimNoLoop( 43 );
                        break;

                    case 3:
                        Actor_SetAnim( 44, 4 );
                        break;

                    case 4:
                        Remove();
                        break;

                    case 5:
                        Actor_SetAnimNoLoop( 4 );
                        break;

                    case 7:
                        SetAnim( 1, -1 );
                        waypoint = Actor.WayPoint_Get( m_params[ 9 ] );
                        m_data[ 1 ] = waypoint.x;
                        m_data[ 2 ] = waypoint.y;
                        break;

                    case 9:
                        Actor_SetAnimNoLoop( 6 );
                        break;
                }
                break;

            case 5:
                // Hitbox in pixels relative to the actor: 18 wide, 58 tall, bottom at the origin.
                // It is then converted to game position.
                InitRect( m_phyRect );
                m_phyRect[ 0 ] = -9;
                m_phyRect[ 1 ] = -58;
                m_phyRect[ 2 ] = 9;
                m_phyRect[ 3 ] = 0;
                ConvertRectToGamePos( m_phyRect );
                break;

            default:
                if( curAnim >= 2000 )
                {
                    if( curAnim == 5009 )
                    {
                        setZorder( 260 );
                        addExFlag( 65536 );
                        addExFlag( 131072 );
                        Actor anActor = getElageEyeEffectActor();
                        // The eye effect is created only once. Later calls reuse it by clearing
                        // flags 16 and 64. It copies flag 0x100 from its owner.
                        if( anActor == null )
                        {
                            anActor = CreateSimpleAIActor( 7, 17, 0 );
                            anActor.m_links[0] = this;
                            anActor.AddFlag(anActor.m_links[0].m_flags & 0x100);
                            setElageEyeEffectActor(anActor);
                        }
                        else
                        {
                            anActor.RemoveFlag( 16 );
                            anActor.RemoveFlag( 64 );
                        }
                    }
                    else if( curAnim == 5010 )
                    {
                        setZorder( m_params[7] );
                        removeExFlag( 65536 );
                        HideElageEyeEffect();
                    }
                    else if( curAnim == 5011 )
                    {
                        removeExFlag( 2 );
                        switchSubState( 2 );
                    }
                    else if( curAnim == 5013 )
                    {
                        switchSubState( 3 );
                    }
                    else if( curAnim == 5015 )
                    {
                        setFaceToActor( ( cEntity )m_current_msg_actor );
                        switchSubState( 5 );
                    }
                    else if( curAnim != 5014 )
                    {
                        if( curAnim == 5016 )
                        {
                            removeExFlag(1);
                        } else if (curAnim == 5017) {
                            removeExFlag(131072);
                        }
                    }
                }
                break;
        }
    }

	/**
 * Each *_Update method dispatches on _msg: 0 runs the sub-state logic, 2 renders, 4 sets the
 * animation for the current sub-state, 5 rebuilds a rectangle where handled, and -1 returns to
 * sub-state 0. Positions are fixed point with 8 fraction bits, so 30*256 is 30 whole units.
 */

    public final void BonusJar_Update(int _msg,int _data,int _pa)
    {
        switch (_msg)
        {
        case 0:
        {
            switch(m_subState)
            {
            case 0:
            {
                // In sub-state 0 the jar blocks the hero on every update, before either break
                // check runs.
                processBlockHero(false,this.m_gfxRect);
                // During a special move in state 1, only the attack rectangle can break the jar.
                // The break below skips the landing check.
                if(PlayerEntity.instance.m_state == 1 && PlayerEntity.instance.isInSpecialMove())
                {
                    PlayerEntity.instance.GetAFRect(s_tmp,1);
                    if(IsRectCrossing(this.m_gfxRect,s_tmp))
                    {
                        switchSubState(1);
                    }
                    break;
                }
                // Landing check: the hero's position point is inside the jar and the hero's
                // vertical speed is positive.
                if(PlayerEntity.instance.m_state == 2 && IsPointInRect(PlayerEntity.instance.m_x,PlayerEntity.instance.m_y,this.m_gfxRect) && PlayerEntity.instance.m_vy > 0)
                {
                    switchSubState(1);
                }
                break;
            }
            case 1:
            {
                processOnAnimOver();
            }
            }
            break;
        }

        case 2:
        {
            Anim_Render();
            break;
        }
        case 4:
        {
            switch(m_subState)
            {
            case 1:
            {

                this.Actor_SetAnim(m_params[5] + 1,2);
                // Drops a random count of bonuses between 7 and 15.
                CreateBonus(GameUtil.randomRange(7,15),this);
                GameUtil.playSound(19);

            }	break;

            case 2:
            {
                this.Remove();

            }
            }
            break;
        }

        case -1:
        {
            BonusJar_Update(5,-1,-1);
            this.switchSubState(0);
            break;
        }

        case -2:{
            BonusJar_Update(5,-1,-1);
            this.switchSubState(0);
            break;
        }
        }
    }

    public final void Bonus_Update(int _msg,int _data,int _pa)
    {
        switch (_msg)
        {
        case 0:
        {
            switch(m_subState)
            {
            case 0:
            {
                // Pickup starts when the rectangles overlap or the hero's middle is within 40
                // units. fastDistance gets values already shifted down by 8.
                int _hx = PlayerEntity.instance.midX();
                int _hy = PlayerEntity.instance.midY();
                int _x = (this.m_x - _hx)>>8;
                int _y = (this.m_y - _hy)>>8;
                if(IsRectCrossing(PlayerEntity.instance.m_gfxRect,this.m_gfxRect) || fastDistance(_x,_y) <= 40)
                {
                    // m_data during the flight: [0] angle in degrees, [1] radius, [2]/[3] orbit
                    // centre in whole units, [4] counter, [5] target radius, [6] radius step, [7]
                    // growing radius, [8] the angle in engine units. The angle is taken from
                    // a point 30 units above the hero.
                    this.m_data[0] = GameUtil.getAngleDegrees((this.m_x - PlayerEntity.instance.m_x)>>8,Math.abs(((this.m_y - PlayerEntity.instance.m_y)>>8) - 30));
                    this.m_data[1] = Math.abs(this.m_x - PlayerEntity.instance.m_x)>>8;

                    // abs is applied before the shift, so any raw horizontal gap under 256 yields
                    // 0. In that case the radius falls back to the vertical gap offset by 30.
                    if(this.m_data[1] <= 0)
                    {
                        this.m_data[1] = Math.abs(30 + ((this.m_y - PlayerEntity.instance.m_y)>>8));
                    }

                    this.switchState(1,1);

                    // The radius step starts at 5 and grows by one on each update in state 1, so
                    // the radius closes in faster over time.
                    this.m_data[6] = 5;
                    this.m_data[4] = 0;
                    _x = PlayerEntity.instance.m_x>>8;
                    _y = PlayerEntity.instance.m_y>>8;
                    _y = _y - 30;
                    this.m_data[2] = _x;
                    this.m_data[3] = _y;
                }
                break;
            }
            case 1:
            {
                switch(m_state)
                {
                case 0:
                {
                    if(this.m_data[7] < this.m_data[1])
                    {
                        this.m_data[7] += 15;
                    }
                    else
                    {
                        this.m_data[4] = this.m_data[4] - 1;
                    }

                    // Converts degrees to engine units as degrees * ANGLE_FULL / 360.
                    this.m_data[8] = this.m_data[0]*GameUtil.ANGLE_FULL / 360;

                    this.m_x = (this.m_data[2]<<8) + (GameUtil.sin(this.m_data[8])*this.m_data[7]);
                    // sin(ANGLE_QUARTER - a) is the cosine. The product with a
                    // whole-unit radius is added to the centre shifted left by 8.
                    this.m_y = (this.m_data[3]<<8) + (GameUtil.sin(GameUtil.ANGLE_QUARTER - this.m_data[8])*this.m_data[7]);
                    // The expanding phase ends once the radius has reached m_data[1] and the
                    // counter m_data[4] has run down. The radius reached becomes the new
                    // m_data[1].
                    if(this.m_data[7] >= this.m_data[1] && this.m_data[4] <= 0)
                    {
                        this.switchState(1,1);
                        this.m_data[4] = 0;
                        this.m_data[1] = this.m_data[7];
                        this.m_data[7] = 0;
                    }
                    break;
                }
                case 1:
                {
                    // Spins 10 degrees per update. After the wrap the angle stays in 1..360.
                    this.m_data[0] = this.m_data[0] - 10;
                    if(this.m_data[0] <= 0)
                    {
                        this.m_data[0] = this.m_data[0] + 360;
                    }

                    // The centre chases the point 30 units above the hero by 5 units per axis per
                    // update, and snaps to it when closer than 5. Afterwards _x and _y hold the
                    // remaining distance per axis and are never negative.
                    int _x = (PlayerEntity.instance.m_x>>8) - this.m_data[2];
                    int _y = (PlayerEntity.instance.m_y>>8) - 30 - this.m_data[3];

                    if(Math.abs(_x) < 5)
                    {
                        this.m_data[2] = PlayerEntity.instance.m_x>>8;
                        _x = 0;
                    }
                    else
                    {
                        if(_x < 0)
                        {
                            this.m_data[2] -= 5;
                            _x = -_x;
                        }
                        else
                        {
                            this.m_data[2] += 5;
                        }
                    }

                    if(Math.abs(_y) < 5)
                    {
                        this.m_data[3] = (PlayerEntity.instance.m_y>>8) - 30;
                        _y = 0;
                    }
                    else
                    {
                        if(_y < 0)
                        {
                            this.m_data[3] -= 5;
                            _y = -_y;
                        }
                        else
                        {
                            this.m_data[3] += 5;
                        }
                    }

                    // The target radius is the remaining distance: one axis alone when the other
                    // is 0, otherwise the hypotenuse _x / sin(angle). For example, _x=30 and _y=40
                    // give a radius near 50.
                    this.m_data[5] = 0;
                    if(_x <= 0)
                    {
                        this.m_data[5] = _y;
                    }
                    else
                    {
                        if(_y <= 0)
                        {
                            this.m_data[5] = _x;
                        }
                        else
                        {
                            this.m_data[5] = GameUtil.getAngleDegrees(_x,_y);
                            this.m_data[8] = this.m_data[5]*GameUtil.ANGLE_FULL / 360;
                            this.m_data[5] = Math.abs((_x<<8) / GameUtil.sin(this.m_data[8]));
                        }
                    }

                    this.m_data[8] = this.m_data[0]*GameUtil.ANGLE_FULL / 360;
                    // Moves the radius toward the target by the current step without overshooting
                    // it. The radius is then floored at 20, so in this state the bonus never
                    // orbits closer than 20 units.
                    if(this.m_data[1] < this.m_data[5])
                    {
                        this.m_data[1] += this.m_data[6];
                        if(this.m_data[1] > this.m_data[5])
                        {
                            this.m_data[1] = this.m_data[5];
                        }
                    }
                    else
                    {
                        if(this.m_data[1] > this.m_data[5])
                        {
                            this.m_data[1] -= this.m_data[6];
                            if(this.m_data[1] < this.m_data[5])
                            {
                                this.m_data[1] = this.m_data[5];
                            }
                        }
                    }
                    this.m_data[6] = this.m_data[6]+1;
                    if(this.m_data[1] < 20)
                    {
                        this.m_data[1] = 20;
                    }

                    this.m_x = (this.m_data[2]<<8) + GameUtil.sin(this.m_data[8])*this.m_data[1];
                    this.m_y = (this.m_data[3]<<8) + (GameUtil.sin(GameUtil.ANGLE_QUARTER - this.m_data[8])*this.m_data[1]);

                    _x = Math.abs(PlayerEntity.instance.m_x - this.m_x)>>8;
                    _y = Math.abs((PlayerEntity.instance.m_y>>8) - 30 - (this.m_y>>8));

                    // Collected when within 20 units on both axes of the point 30 above the hero.
                    if(_x < 20 && _y < 20)
                    {
                        this.switchSubState(2);
                    }
                    int _distance = fastDistance(PlayerEntity.instance.m_x-this.m_x>>8,PlayerEntity.instance.m_y-this.m_y>>8);
                    // Removed once it drifts beyond view range plus margin from the hero.
                    if(_distance >= ScreenSize.viewRange + ScreenSize.viewMargin)
                    {
                        this.Remove();
                    }
                    break;
                }
                }
                break;
            }
            case 2:
            {
                // Stays pinned 30 units above the hero until the pickup animation ends. The bonus
                // is credited only at that point.
                this.m_x = PlayerEntity.instance.m_x;
                this.m_y = PlayerEntity.instance.m_y - 30*256;
                if(this.IsAnimOver())
                {
                    cEntity.addHeroBonus(1);
                    GameUtil.playSound(14);
                    this.Remove();
                }
            }
            }
            break;
        }

        case  5:
        {
            this.GetRect(-1);
            break;
        }

        case  2:
        {
            Anim_Render();
            break;
        }

        case  -1:
        {
            Bonus_Update(5,-1,-1);
            this.switchSubState(0);
            break;
        }

        case 4:
        {
            switch(m_subState)
            {
            case 1:
            {
                this.SetAnim(m_params[5] + 1,-1);
                break;
            }
            case 2:
            {
                this.SetAnim(m_params[5] + 2,1);
                // 16777216 is bit 24.
                PlayerEntity.instance.AddFlag(16777216);
            }
            }
            break;
        }
        }
    }

	final void Bear_Update(int msg,int data,int _pa)
    {
        switch (msg)
        {

            case -2:
            case -1:
            {
                this.switchSubState(0);
                this.SetAnim(m_params[5],-1);
                this.CustomUpdate(5,-1,-1);
                break;
            }

            // Entering sub-state 6 starts a camera shake. It is stopped here only while the bear
            // is in sub-state 6 and _pa names a different sub-state.
            case 3:
            {
                // the sentinel value never equals 6
                if((m_subState != _pa? m_subState:0xfadebead) == 6)
                {
                    Camera_disableShake();
                }
                break;
            }

            case 2:
            {
                Anim_Render();
                break;
            }

            // Messages 2050 to 2053 let other code force chase (2), sub-state 3 or sub-state 7, or
            // restart animation 5.
            case 2050:
            {
                this.switchSubState(2);
                break;
            }
            case 2052:
            {
                this.switchSubState(7);
                break;
            }
            case 2051:
            {
                this.switchSubState(3);
                break;
            }
            case 2053:
            {
                this.clearVAll();
                this.Actor_SetAnim(5,4);
                break;
            }

            case 0:
            {
                this.defaultUpdateStateRate();
                this.GetRect(0);
                // Starts the chase (2) from any sub-state except 3, 7, 8 and 9. From 4 it starts
                // only when the hero is not to the right. The hero must be within 80 units
                // vertically (20*1024 is 80<<8) and not on an edge.
                if((this.m_subState != 9) && m_subState != 3 && (m_subState != 4 || PlayerEntity.instance.m_x <= this.m_x) && m_subState != 7 && m_subState != 8)
                {
                    if(Math.abs(PlayerEntity.instance.m_y-this.m_y) <= 20*1024 && !PlayerEntity.instance.isOnEdge())
                    {
                        this.switchSubState(2);
                    }
                }
                // In hero sub-state 147 the hero's rectangle is rebuilt first, so the overlap test
                // below sees current values.
                if(PlayerEntity.instance.m_subState == 147)
                {
                    PlayerEntity.instance.GetRect(0);
                }
                // By operator precedence this reads: the rectangles overlap, or the hero is within
                // 160 units vertically (40*1024), had a previous x right of the bear and is now at
                // or left of it. The second case means the hero passed through the bear between
                // updates.
                if(m_subState != 7 && (!PlayerEntity.instance.isOnEdge()) && (IsRectCrossing(PlayerEntity.instance.m_phyRect,this.m_phyRect) || (Math.abs(PlayerEntity.instance.m_y-m_y)<40*1024 && PlayerEntity.instance.m_preX > this.m_x)&& PlayerEntity.instance.m_x <= this.m_x))
                {
                    this.setFaceToActor(PlayerEntity.instance);

                    // Puts the bear 80 units (2*1024*10 is 80<<8) to the right of a hero on its
                    // left, otherwise 80 units to the hero's left. The bear keeps its own y.
                    int _dx = PlayerEntity.instance.m_x;
                    if(PlayerEntity.instance.m_x < this.m_x)
                    {
                        _dx+=(2*1024*10);
                    }
                    else
                    {
                        _dx+=(-2*1024*10);
                    }
                    this.setXY(_dx,m_y);
                    GameUtil.onBearCollision();
                }
                switch(m_subState)
                {
                    case 1:
                    {
                        this.processOnAnimOver();
                        break;
                    }

                    case 6:
                    {
                        // Once the counter reaches 48, sends 2028 to the hero on every update
                        // while the hero is not in state 2.
                        if(m_stateCounter >= 48 && PlayerEntity.instance.m_state != 2)
                        {
                            PlayerEntity.instance.sendMessage(2028,-1,this);
                        }
                        break;
                    }

                    case 9:
                    case 3:
                    case 4:
                    case 5:
                    {
                        this.processOnAnimOver();
                        break;
                    }

                    case 2:
                    {
                        this.UpdateV();
                        break;
                    }

                    case 7:
                    {
                        // The counter restarts while the hero is left of the bear. It can only
                        // exceed 32 after the hero has stayed at or right of the bear for that
                        // long.
                        if(PlayerEntity.instance.m_x < this.m_x)
                        {
                            this.m_stateCounter = 0;
                        }
                        if(m_stateCounter > 32)
                        {
                            if(PlayerEntity.instance.m_x < this.m_x)
                            {
                                this.switchSubState(4);
                            }
                            else
                            {
                                this.switchSubState(2);
                            }
                        }
                    }
                    break;

                    case 8:
                    {
                        if(!IsAnimOver())
                        {
                            // Near the last frame of a repeated loop, the bear plays the sound and
                            // returns to the chase. It does not when the hero is on an edge
                            // touching m_links[0] or that link's own first link.
                            if(this.nbLoop > 0 && this.curFrame >= sprite.getAnimFrameCount(curAnim) -1)
                            {
                                GameUtil.playSound(19);
                                if(!PlayerEntity.instance.isOnEdge() || (!IsRectCrossing(m_links[0].m_gfxRect,PlayerEntity.instance.m_phyRect) && (m_links[0].m_links[0] == null || !IsRectCrossing(m_links[0].m_links[0].m_gfxRect,PlayerEntity.instance.m_phyRect))))
                                {
                                    this.switchSubState(2);
                                }
                            }
                            break;
                        }
                        // After the animation, a first link in sub-state 1 is switched to 2,
                        // together with its own first link.
                        if(((cEntity)m_links[0]).m_subState == 1)
                        {
                            ((cEntity)m_links[0].m_links[0]).switchSubState(2);
                            ((cEntity)m_links[0]).switchSubState(2);
                            GameUtil.playSound(19);
                        }
                        // The bear stays in sub-state 8 while the hero is on an edge touching
                        // m_links[0]. The collision fires only when that link is in sub-state 3.
                        if(PlayerEntity.instance.isOnEdge())
                        {
                            if(IsRectCrossing(m_links[0].m_gfxRect,PlayerEntity.instance.m_phyRect) )
                            {
                                if(((cEntity)m_links[0]).m_subState == 3)
                                {
                                    GameUtil.onBearCollision();
                                }
                                break;
                            }
                        }
                        this.switchSubState(2);
                        break;
                    }
                    default:{
                        break;
                    }
                }
                break;
            }
            case 4:
            {
                switch(this.m_subState)
                {

                    case 0:
                    {
                        this.clearVAll();
                        this.SetAnim(0,-1);
                        break;
                    }

                    case 2:
                    {
                        if(!PlayerEntity.instance.isActorFaceToMe(this))
                        {
                            this.setFaceToReverse();
                        }

                        // 5376 is 21<<8.
                        this.setStateSpeed(5376,0);
                        this.SetAnim(2,-1);
                        break;
                    }
                    case 3:
                    {
                        this.clearVAll();
                        // Reads link 2 and flag 1 from the shared s_bear, not from this.
                        if(s_bear.m_links[2] != null && s_bear.m_links[2].CheckFlag(1))
                        {
                            this.Actor_SetAnim(5,9);
                        }
                        else
                        {
                            // Animation 5 plays only when the hero is not in state 9, is within
                            // 160 units vertically and is not on tile type 7. Otherwise the bear
                            // goes to sub-state 5.
                            if(PlayerEntity.instance.m_state != 9 && Math.abs(PlayerEntity.instance.m_y-this.m_y) <= 40*1024 && GameUtil.getTile(PlayerEntity.instance.m_x,PlayerEntity.instance.m_y) != 7)
                            {
                                this.Actor_SetAnim(5,4);
                            }
                            else
                            {
                                this.switchSubState(5);
                            }
                        }
                        break;
                    }
                    case 9:
                    {
                        if(Math.abs(PlayerEntity.instance.m_y-this.m_y) > 40*1024 && s_bear.m_links[2].CheckFlag(1))
                        {
                            this.Actor_SetAnim(8,5);
                        }
                        else
                        {
                            this.Actor_SetAnim(8,4);
                        }
                        break;
                    }
                    case 5:
                    {
                        // The low 16 bits of m_preFullState are compared as a sub-state. Coming
                        // from 9, the bear turns around.
                        if((this.m_preFullState & 65535) == 9)
                        {
                            this.setFaceToReverse();
                        }
                        this.Actor_SetAnim(3,6);
                        break;
                    }
                    case 6:
                    {
                        // This shake is stopped by message 3 when the bear leaves sub-state 6.
                        Camera_setShake(1,1,53);
                        this.SetAnim(4,-1);
                        GameUtil.playSound(32);
                        break;
                    }

                    case 1:
                    {
                        this.Actor_SetAnim(1,2);
                        break;
                    }	case 7:
                {
                    GameUtil.playSound(32);
                    this.SetAnim(6,-1);
                    break;

                }	case 8:
                {
                    GameUtil.playSound(32);
                    this.SetAnim(7,2);
                    break;

                }	case 4:
                {
                    if((this.m_preFullState & 65535) == 9)
                    {
                        this.setFaceToReverse();
                    }
                    // Goes to 8 instead when the hero is idle or talking while the bear overlaps
                    // its first link.
                    if(PlayerEntity.instance.isInIdleOrTalk() && m_links[0] != null && IsRectCrossing(m_phyRect,((cEntity)m_links[0]).m_phyRect))
                    {
                        this.switchSubState(8);
                    }
                    else
                    {
                        // Compares against s_bear's x, not this entity's.
                        if(PlayerEntity.instance.m_x > s_bear.m_x)
                        {
                            this.Actor_SetAnim(1,2);
                        }
                        else
                        {
                            this.SetAnim(1,-1);
                        }

                        GameUtil.playSound(32);
                    }
                    break;
                }	 default:
                {
                    break;
                }
                }
                break;
            }
            case 5:
            {
                // Offsets in whole units, given before ConvertRectToGamePos. Sub-states 0, 6 and 8
                // use a box 90 wide and 180 tall, the rest 120 wide and 140 tall. Both have their
                // bottom at 0.
                if(this.m_subState == 0 || m_subState == 6 || m_subState == 8)
                {
                    this.m_phyRect[0] = -40;
                    this.m_phyRect[1] = -180;
                    this.m_phyRect[2] = 50;
                    this.m_phyRect[3] = 0;
                }
                else
                {
                    this.m_phyRect[0] = -40;
                    this.m_phyRect[1] = -140;
                    this.m_phyRect[2] = 80;
                    this.m_phyRect[3] = 0;
                }

                this.ConvertRectToGamePos(this.m_phyRect);
                break;
            }
        }
    }
  	/**
  	 * m_data[0] counts special-move hits. exFlag 4 selects the hit-to-break mode. Without it, the
  	 * blocker breaks on hero contact or on horses.
  	 */
  	public final void Blocker_Update(int _msg,int _data,int _pa)
    {
        int horse_index;

        switch(_msg)
        {
            case 4:
            {
                switch(this.m_subState)
                {
                    case 3:
                    {
                        this.Actor_SetAnim(m_params[5] + 2,0);
                        break;
                    }
                    case 1:
                    {
                        this.Actor_SetAnim(m_params[5] + 1,2);
                        break;
                    }
                    case 4:
                    {
                        this.Actor_SetAnim(m_params[5] + 3,2);
                        break;
                    }
                    case 0:
                    {
                        this.SetAnim(m_params[5],-1);
                        break;
                    }
                    default:{
                        break;
                    }
                }
                break;
            }
            case 0:
            {
                switch(m_subState)
                {
                    case 3:
                    {
                        this.processOnAnimOver();
                        break;
                    }
                    case 0:
                    {
                        PlayerEntity _hero = PlayerEntity.instance;
                        if(this.hasExFlag(4))
                        {
                            processBlockHero(false,this.m_phyRect);
                            int i = 0;
                            // s_active_enemys is read up to the first null. The loop has no other
                            // bound, so the array must end with a null entry.
                            for(;true;i += 1)
                            {
                                cEntity _enemy = (cEntity)s_active_enemys[i];
                                if(_enemy == null)
                                {
                                    break;
                                }

                                if(!IsRectCrossing(_enemy.m_phyRect,this.m_gfxRect))
                                {
                                    continue;
                                }
                                // Flags only enemies whose x distance to the hero exceeds both the
                                // hero-blocker and blocker-enemy distances, meaning the blocker
                                // lies between them. 1024*512 is bit 19.
                                if(!(Math.abs(PlayerEntity.instance.m_x-_enemy.m_x)>Math.max(Math.abs(PlayerEntity.instance.m_x-this.m_x),Math.abs(this.m_x-_enemy.m_x))))
                                {
                                    continue;
                                }
                                _enemy.addExFlag(1024*512);
                                continue;
                            }
                            if(_hero.m_state == 1 && PlayerEntity.instance.isInSpecialMove())
                            {
                                _hero.GetAFRect(s_tmp,1);

                                if(IsRectCrossing(this.m_phyRect,s_tmp))
                                {
                                    // m_data[0] is tested before the increment. The first two hits
                                    // (0 and 1) go to sub-state 3. The third and later hits break
                                    // the blocker (1) and drop 2 bonuses.
                                    if(this.m_data[0] >= 2)
                                    {
                                        this.switchSubState(1);

                                        CreateBonus(2,this);
                                    }
                                    else
                                    {
                                        this.switchSubState(3);
                                    }
                                    GameUtil.playSound(19);
                                    this.m_data[0] += 1;
                                }
                            }
                            // 786432 masks bits 18 and 19 of the hit result.
                            if((Bullet_CheckHit(1048592,this.m_phyRect,null) & 786432) !=  0)
                            {
                                this.switchSubState(4);
                                GameUtil.playSound(19);
                            }
                        }
                        else
                        {
                            // When the hero's position point is inside, hero sub-state 2 leaves
                            // the blocker standing and only messages the hero. Hero sub-state 17
                            // changes nothing.
                            if(IsPointInRect(_hero.m_x,_hero.m_y,this.m_phyRect))
                            {
                                if(_hero.m_subState == 2)
                                {
                                    _hero.sendMessage(2021,0,this);
                                    _hero.sendMessage(2056,128,this);

                                }
                                else
                                {
                                    if(_hero.m_subState != 17)
                                    {
                                        this.switchSubState(1);
                                        GameUtil.playSound(19);
                                        _hero.addExFlag(1<<26);
                                        _hero.sendMessage(2056,128,this);
                                    }
                                }
                            }
                            horse_index = 0;
                            // The same null-terminated scan, run over horses. Each overlapping
                            // horse not in sub-state 3 or 4 switches the blocker to 1 and plays
                            // the sound again.
                            for(;true;horse_index+=1)
                            {
                                cEntity _horse = (cEntity)s_active_horses[horse_index];
                                if(_horse == null)
                                {
                                    break;
                                }
                                if(!IsRectCrossing(_horse.m_phyRect,this.m_phyRect))
                                {
                                    continue;
                                }
                                if(_horse.m_subState == 3 || _horse.m_subState == 4)
                                {
                                    continue;
                                }

                                this.switchSubState(1);
                                GameUtil.playSound(19);
                            }
                        }
                    }
                }
                break;
            }

            case 5:
            {
                // m_params 9 to 12 are offset x, offset y, width and height in whole units. For
                // example, [9]=-10 and [11]=20 give left m_x-2560 and right left+5120.
                this.m_phyRect[0] = this.m_x + (this.m_params[9]<<8);
                this.m_phyRect[2] = this.m_phyRect[0] + (this.m_params[11]<<8);
                this.m_phyRect[1] = this.m_y + (this.m_params[10]<<8);
                this.m_phyRect[3] = this.m_phyRect[1] + (this.m_params[12]<<8);
                break;
            }

            case 2:
            {
                this.Anim_Render();
                break;
            }
            case -1:
            {
                this.switchSubState(0);
                Blocker_Update(5,-1,- 1);
                // Only the hit-to-break mode resets its hit counter.
                if(this.hasExFlag(4))
                {
                    this.m_data[0] = 0;
                }
            }
            default:{
                break;
            }
        }
    }

    
    public final void Branch_Update(int message, int wParam, int lParam)
    {
    	switch (message)
    	{
    		// Init and reset both return to substate 0. A timer of 1000 already meets the
    		// threshold in substate 0, so the first overlap grabs.
    		case -1:
    		case -2:
                switchSubState(0);
                m_stateTimer = 1000;
    			// Message 5 builds the collision rect.
    			CustomUpdate(5, wParam, lParam);
    			break;

    		case 2:
    			Anim_Render();
    			break;

    		case 0:
                defaultUpdateStateRate();
    			switch (m_subState)
    			{
                    case 0:
                        if ((PlayerEntity.instance.m_state != 14)
                        && (Actor.IsRectCrossing(m_phyRect, PlayerEntity.instance.m_phyRect))
                        && (m_stateTimer >= 1000))
                        {
                                switchSubState(1);
                        }
                        break;

                    case 1:
                        if (PlayerEntity.instance.m_state != 14
                        && PlayerEntity.instance.m_subState != 58
                        && PlayerEntity.instance.m_subState != 120
                        && PlayerEntity.instance.m_subState != 121
                        && PlayerEntity.instance.m_subState != 121
                        && PlayerEntity.instance.m_subState != 121
                        && PlayerEntity.instance.m_subState != 121)
                        {
                                // Left or right input sends 2007. A reply of 1 ends the hold and
                                // skips the overlap test.
                                if (Actor._keyLeftUp
                                || Actor._keyLeftUpHold
                                || Actor._keyRightUp
                                || Actor._keyRightUpHold
                                || Actor._keyLeft
                                || Actor._keyLeftHold
                                || Actor._keyRight
                                || Actor._keyRightHold)
                                {
                                	PlayerEntity.instance.sendMessage(2007, -1, this);
                                	if (m_current_msg_return == 1)
                                	{
                                        switchSubState(0);
                                        break;
                                	}
                                }
                                else if (Actor._keyDown)
                                {
                                    // Down sends 2008 and always ends the hold.
                                    PlayerEntity.instance.sendMessage(2008, -1, this);
                                    switchSubState(0);
                                    break;
                                }
                        }

                        // Otherwise the hold ends as soon as the player no longer overlaps the
                        // rect.
                        if (!Actor.IsRectCrossing(m_phyRect, PlayerEntity.instance.m_phyRect))
                        {
                                switchSubState(0);
                        }
                        break;

                    default:
                        break;
    			}
    			break;

    		case 4:
    			switch (m_subState)
    			{
                    case 0:
                        SetAnim(m_params[5], -1);
                        break;

                    case 1:
                        // Entering substate 1 puts the player into state 9/52 and snaps him onto
                        // this entity's position.
                        PlayerEntity.instance.switchState(9, 52);
                        PlayerEntity.instance.setXY(m_x, m_y);
                        SetAnim(m_params[5], -1);
                        break;

                    default:
                        break;
    			}
    			break;

    		case 5:
    			InitRect(m_phyRect);
                // A local 40 × 40 box around the origin is converted to world position.
                m_phyRect[0] = -20;
                m_phyRect[1] = -20;
                m_phyRect[2] = 20;
                m_phyRect[3] = 20;
                ConvertRectToGamePos(m_phyRect);
                break;

    		default:
                if (message < 2000) 
                {
                    break;
                }
                switch(message) 
                {
                    // 2001 grabs regardless of overlap or the timer.
                    case 2001:
                        switchSubState(1);
                        break;
                }
           	break;
    	}
    }
    
    final void Boss_Update(int message, int wParam, int lParam)
    {
    	switch (message)
    	{
    		case -2:
    		case -1:
    			// Health starts from m_params[8]. m_data[0] is the melee hit counter.
    			setMaxBlood(m_params[8]);
				setBlood(m_params[8]);
    			switchSubState(0);
    			m_data[0] = 0;
    			break;
    			
            case 5:
    			InitRect(m_phyRect);
                m_phyRect[0] = -28;
                m_phyRect[1] = -116;
                m_phyRect[2] = 28;
                m_phyRect[3] = 0;
                ConvertRectToGamePos(m_phyRect);
    			break;
    	
    		case 2:
    			Anim_Render();
    			// No health bar is drawn in substates 19 and 20.
    			if (m_subState != 19
    			&& m_subState != 20)
    			{
    				// health bar above the boss
    				int maxBlood = getMaxBlood();
    				int blood = getBlood();
    				
    				// The 60 px bar is centred on the boss and placed 40 px above the top of its
    				// body rect. Both coordinates go from 8-bit fixed point to pixels relative to
    				// tileset layer 2.
    				int x = ((m_x >> 8) - 30) - AnimPlayer.s_TilesetLayerInfo[2][13];
    				int y = ((m_phyRect[1] >> 8) - 40) - AnimPlayer.Tileset_GetCameraY(2);
    				
    				int color;
    				// The bar flashes white on even frames when health is below half, and only in
    				// game state 15.
    				if (blood << 1 < maxBlood
    				&& (GameUtil.frameCounter & 1) == 0
    				&& GameUtil.gameState == 15)
    					color = 0xFFFFFF;
    				else
    					color = 0xFF0000;
    				// A full bar is 60 px. For example, 10 of 400 health gives 600 / 400 = 1,
    				// which is raised to 2 below.
    				int barWidth = blood * 60 / maxBlood;
    				// a living boss always shows at least a sliver of bar
    				if (barWidth < 2 && blood > 0)
    					barWidth = 2;
    				GameUtil.graphics.setColor(color);
                    GameUtil.fillRect(GameUtil.graphics, x, y,
                    barWidth, 10);
    				GameUtil.graphics.setColor(0);
                    GameUtil.drawRect(GameUtil.graphics, x, y,
                    60, 10);
    			}
    			break;

    		case 4:
    			switch (m_subState)
    			{
    				case 0:
    					clearVAll();
    					SetAnim(0, -1);
    					setFaceToActor(PlayerEntity.instance);
    					break;

    				case 1:
    					clearVAll();
    					setFaceToActor(PlayerEntity.instance);
    					// Already within 120 px, the boss skips walking and goes to the attack of
    					// substate 2.
    					if (Math.abs(m_x - PlayerEntity.instance.m_x) <= 30720)
    					{
    						switchSubState(2);
    						break;
    					}
    					SetAnim(8, -1);
    					setStateSpeed(2560, 0);
    					break;

    				case 2:
    					clearVAll();
    					Actor_SetAnim(4, 3);
    					setFaceToActor(PlayerEntity.instance);
    					break;

    				case 3:
    					if (getBlood() > getMaxBlood() * 3 / 10)
    					{
    						Actor_SetAnim(5, 12);
    						break;
    					}
    					Actor_SetAnim(5, 4);
    					break;

    				case 4:
    					Actor_SetAnim(4, 1);
    					break;

    				case 5:
    					clearVAll();
    					setFaceToActor(PlayerEntity.instance);
    					if ((m_preFullState & 0xffff) == 12)
    					{
    						Actor_SetAnim(6, 8);
    						break;
    					}
    					Actor_SetAnim(6, 6);
    					break;

    				case 6:
    					Actor_SetAnim(7, 1);
    					break;

    				case 8:
    					clearVAll();
    					Actor_SetAnim(7, 0);
    					break;

    				case 10:
    					clearVAll();
    					Actor_SetAnim(17, 0);
    					break;

    				case 11:
    					clearVAll();
    					// The choice between 12 and 13 depends on whether the player is within 80
    					// px of the bound the boss faces.
    					if (IsFaceToLeft() && Math.abs(PlayerEntity.instance.m_x - ((m_params[2] + m_params[9]) << 8)) <= 20480
    					|| IsFaceToRight() && Math.abs(PlayerEntity.instance.m_x - ((m_params[2] + m_params[10]) << 8)) <= 20480)
    					{
    						Actor_SetAnim(12, 12);
    						break;
    					}
    					Actor_SetAnim(12, 13);
    					break;

    				case 12:
    					clearVAll();
    					// Coming from substate 22, the boss turns around before the speed is set.
    					if ((m_preFullState & 0xffff) == 22)
    					{
    						setFaceToReverse();
    					}
    					Actor_SetAnim(10, 5);
    					setStateSpeed(-2560, 0);
    					break;

    				case 13:
    					clearVAll();
    					Actor_SetAnim(14, 14);
    					break;

    				case 14:
    					Actor_SetAnimNoLoop(15);
    					setStateSpeed(4608, 0);
    					break;

    				case 15:
    					clearVAll();
    					Actor_SetAnim(16, 16);
    					break;

    				case 16:
    					clearVAll();
    					Actor_SetAnim(1, 17);
    					setFaceToReverse();
    					break;

    				case 17:
    					clearVAll();
    					if (Math.abs(m_x - PlayerEntity.instance.m_x) <= 20480)
    					{
    						switchSubState(18);
    						break;
    					}
    					Actor_SetAnimNoLoop(1);
    					setStateSpeed(4608, 0);
    					break;

    				case 18:
    					clearVAll();
    					if (GameUtil.randomRange(0, 10) < 3)
    					{
    						Actor_SetAnim(3, 12);
    						break;
    					}
    					Actor_SetAnim(3, 0);
    					break;

    				case 19:
    					clearVAll();
    					Actor_SetAnim(19, 20);
    					break;

    				case 20:
    					Remove();
    					break;

    				case 21:
    				{
    					clearVAll();
    					int playerX = PlayerEntity.instance.m_x;
    					// The boss is placed 80 px from the player so that it faces him: to his
    					// right when facing left.
    					setX((IsFaceToLeft() ? 20480 : -20480) + playerX);
    					break;
    				}

    				case 22:
    					clearVAll();
    					// A 2002 costs 200 health. A kill plays sound 18 and goes to the death
    					// animation.
    					addBloodMode(-200);
    					if (getBlood() <= 0)
    					{
    						GameUtil.playSound(18);
    						switchSubState(19);
    						break;
    					}
    					Actor_SetAnim(18, 12);
    					break;

    				default:
    					break;
    			}
    			break;
    			
    		case 0:
    			// The player's stun time is reapplied on every tick the boss updates.
    			PlayerEntity.instance.setStunTime(16);
    			UpdateV();
    			// keep x inside the range given by m_params[9] .. m_params[10]
                if (m_vx >= 0 && m_x > (m_params[2] + m_params[10]) << 8)
                {
                	setX((m_params[2] + m_params[10]) << 8);
                }
                else if (m_vx <= 0 && m_x < (m_params[2] + m_params[9]) << 8)
                {
                	setX((m_params[2] + m_params[9]) << 8);
                }
                GetRect(0);
                if (PlayerEntity.instance.isInSpecialMove())
                {
                	processBlockHero(true);
                }
                else
                {
                	processBlockHero(false);
                }
    			
    			switch (m_subState)
    			{
    				case 0:
    					// Over 160 px away (40960 = 160 << 8) with more than 30% health starts
    					// substate 5. Otherwise the boss walks in via substate 1.
    					if (Math.abs(m_x - PlayerEntity.instance.m_x) > 40960
    					&& getBlood() > getMaxBlood() * 3 / 10)
    					{
    						switchSubState(5);
    					}
    					else
    					{
    						switchSubState(1);
    					}
    					break;

    				case 1:
    					// Within 120 px (30720 = 120 << 8) the walk ends.
    					if (Math.abs(m_x - PlayerEntity.instance.m_x) <= 30720)
    						switchSubState(2);
    					break;

    				case 2:
    				case 3:
    				case 4:
    					GetAFRect(Actor.s_tmp, 1);
    					if (!Actor.IsRectInvalid(Actor.s_tmp) &&
    					Actor.IsRectCrossing(Actor.s_tmp,
    					PlayerEntity.instance.m_phyRect))
    					{
    						// A player in substate 94 or 96 who faces the boss gets 2012 instead
    						// of the damage message 2001 (wParam 32; substate 18 sends 64).
    						if ((PlayerEntity.instance.m_subState == 94
    						|| PlayerEntity.instance.m_subState == 96)
    						&& isActorFaceToMe(PlayerEntity.instance))
    							PlayerEntity.instance.sendMessage(2012, 0, this);
    						else
    							PlayerEntity.instance.sendMessage(2001, 32, this);
    					}
    					processOnAnimOver();
    					break;

    				case 5:
    				case 10:
    				case 11:
    				case 13:
    				case 15:
    				case 19:
    				case 22:
    					processOnAnimOver();
    					break;

    				case 6:
    				case 8:
    					GetAFRect(Actor.s_tmp, 1);
    					if (!Actor.IsRectInvalid(Actor.s_tmp))
    					{
    						// A bullet is created on every tick whose frame has a valid attack
    						// rect, at speed 10240 (40 << 8), with direction from m_flags & 1.
    						CreateBullet(midX(), midY(Actor.s_tmp), 10240, 0, 0, 2, m_flags & 1, 1, true, this);
    						GameUtil.playSound(23);
    					}
    					processOnAnimOver();
    					break;

    				case 12:
    					// This stops the slide of substate 12 once the boss reaches the bound it
    					// is moving toward.
    					if (IsFaceToLeft() &&
    					m_x >=
    					(m_params[2] + m_params[10]) << 8
    					|| IsFaceToRight() &&
    					m_x <=
    					(m_params[2] + m_params[9]) << 8)
    					{
    						clearVAll();
    					}
    					processOnAnimOver();
    					break;

    				case 14:
    					// The boss holds while the player stays within 80 px, unless the player is
    					// in substate 21.
    					if (Math.abs(m_x - PlayerEntity.instance.m_x) < 20480
    					&& PlayerEntity.instance.m_subState != 21)
    						break;
    					switchSubState(15);
    					break;

    				case 16:
    					// The player is switched only on the tick where m_stateCounter equals 2.
    					if (m_stateCounter == 2)
    					{
    						PlayerEntity.instance.switchState(1, 112);
    					}
    					// No break here, so the distance checks of substate 17 also run on this
    					// tick.
    					processOnAnimOver();
    					// falls through

    				case 17:
    					if (Math.abs(m_x - PlayerEntity.instance.m_x) <= 20480)
    						switchSubState(18);
    					else if (Math.abs(m_x - PlayerEntity.instance.m_x) > 30720)
    						switchSubState(0);
    					break;

    				case 18:
    					GetAFRect(Actor.s_tmp, 1);
    					if (!Actor.IsRectInvalid(Actor.s_tmp) &&
    					Actor.IsRectCrossing(Actor.s_tmp,
    					PlayerEntity.instance.m_phyRect))
    					{
    						PlayerEntity.instance.sendMessage(2001, 64, this);
    					}
    					processOnAnimOver();
    					break;

    				case 21:
    					// The boss holds until the player leaves substate 114.
    					if (PlayerEntity.instance.m_subState != 114)
    						switchSubState(17);
    					break;
    						
    				default:
    					break;
    			}

    			// hurt invincibility countdown
    			if (m_data[1] > 0)
    			{
    				m_data[1]--;
    			}
    			// A hit needs the boss alive and the invincibility counter run out, and only the
    			// 0xc0000 bits of the result count.
    			if (getBlood() > 0 && m_data[1] <= 0
    			&& (Bullet_CheckHit(1048640, m_phyRect, null) & 0xc0000) != 0)
    			{
    				addBloodMode(-100);
    				if (getBlood() <= 0)
    				{
    					switchSubState(20);
    				}
    				else
    				{
    					GameUtil.playSound(20);
    					switchSubState(10);
    				}
    				// Sixteen ticks pass before a bullet can hurt again. A bullet kill goes
    				// straight to substate 20 and skips the death animation of 19.
    				m_data[1] = 16;
    			}
    			defaultUpdateStateRate();
    			break;

    		default:
    			if (message < 2000)
    			{
    				break;
    			}
    			switch (message)
    			{
    				case 2001:
    					// Melee hits are ignored in substate 11 and in substates 13 to 19.
    					if (m_subState != 13 && m_subState != 14 && m_subState != 15 && m_subState != 11
    					&& m_subState != 19 && m_subState != 16 && m_subState != 17 && m_subState != 18)
    					{
    						m_data[0]++;
    						addBloodMode(-40);
    						if (getBlood() <= 0)
    						{
    							GameUtil.playSound(18);
    							switchSubState(19);
    							break;
    						}
    						// m_data[0] counts melee hits since the last escape. Once it reaches a
    						// random threshold from randomRange(2, 4), the boss escapes instead of
    						// flinching.
    						if (m_data[0] >= GameUtil.randomRange(2, 4))
    						{
    							m_data[0] = 0;
    							// If the bound behind the boss (the right one when facing left) is
    							// within 80 px (20480 = 80 << 8), only substate 11 is used.
    							// Otherwise 12 or 11 is picked at random.
    							if (IsFaceToLeft() && Math.abs(m_x -
    							((m_params[2] + m_params[10]) << 8))
    							<= 20480 ||
    							IsFaceToRight() && Math.abs(m_x - 
    							((m_params[2] + m_params[9]) << 8))
    							<= 20480)
    							{
    								switchSubState(11);
    							}
    							else
    							{
    								if (GameUtil.randomRange(0, 2) == 0)
    								{
    									switchSubState(12);
    								}
    								else
    								{
    									switchSubState(11);
    								}	
    							}
    							break;
    						}
    						GameUtil.playSound(20);
    						switchSubState(10);
    					}
    					break;

    				case 2002:
    					GameUtil.playSound(20);
    					switchSubState(22);
    					break;

    				case 2003:
    					switchSubState(21);
    					break;

    				case 5001:
    					// Only a living boss takes this damage. A kill here also skips the death
    					// animation.
    					if (getBlood() > 0)
    					{
    						addBloodMode(-50);
    						if (getBlood() <= 0)
    						{
    							switchSubState(20);
    						}
    					}
    					break;

    				default:
    					break;
    			}
    			break;
    	}
    }
    
    final void Bullet_Update(int nMessageID, int wParam, int lParam)
	{
		switch(nMessageID) 
		{
            case -1:
            case -2:
            		// The collision rect is built first, and m_params[6] selects the kind. Kinds
            		// 4, 5, 6, 7 and 9 get flag 131072, all others 65536.
            		Bullet_Update(5, -1, -1);
                    if(m_params[6] == 4)
                    {
                    	addExFlag(131072);
                    	switchSubState(3);
                    }
                    else if(m_params[6] == 5)
                    {
                    	addExFlag(131072);
                        Actor_SetAnimNoLoopForce(m_params[5]);
                        switchSubState(1);
                        GetRect(0);
                    }
                    else if(m_params[6] == 6)
                   	{
                   		addExFlag(131072);
                        switchSubState(1);
                   	}
                   	else if(m_params[6] == 7)
                   	{
                   		addExFlag(131072);
                   		ResetSubState();
                        switchSubState(0);
                   	}
                   	else if(m_params[6] == 9)
                   	{
                   		addExFlag(131072);
                   		ResetSubState();
                        switchSubState(6);
                   	}
                    else
                    {
                    	addExFlag(65536);
                        switchSubState(1);
                    }
                    // Seeding the previous position gives the first tick a valid one.
                    m_preX = m_x;
                    m_preY = m_y;
                    break;

            case 2:
                    // Kind 2 is never drawn, and kind 7 is hidden in substate 1.
                    if(m_params[6] == 2 || (m_params[6] == 7 && m_subState == 1))
                            break;
                    Anim_Render();
                    break;

            case 0:
                    // The previous position is saved before UpdateV moves the bullet. Substates 0
                    // and 3 do not move.
                    m_preX = m_x;
                    m_preY = m_y;
                    if(m_subState != 3 && m_subState != 0)
                        UpdateV();
                    if(m_params[6] == 6 || m_params[6] == 7 || m_params[6] == 9)
                        GetRect(0);
                    switch ( m_subState )
                    {
                            case 0:
                                    // Kind 7 waits more than 20 ticks, then jumps to m_data[0],
                                    // m_data[1].
                                    if(m_params[6] == 7)
                                    {
                                        defaultUpdateStateRate();
                                        if(m_stateCounter > 20)
                                        {
                                            m_x = m_data[0];
                                            m_y = m_data[1];
                                            GetRect(0);
                                            switchSubState(1);
                                        }
                                    }
                                    break;

                            case 1:
                                    if(m_params[6] == 5)
                                    {
                                        if(IsAnimOver())
                                        {
                                            Remove();
                                            break;
                                        }
                                        break;
                                    }
                                    if(!Actor.IsRectCrossScreen(m_gfxRect))
                                    {
                                        Remove();
                                        break;
                                    }
                                    if(m_params[6] == 0)
                                    {
                                        // pick the sprite matching the flight direction
                                        int animIndex = Actor.GetAngle15Multiple(GameUtil.getAngle(m_vx, m_vy))
                                        % s_bulletAnim.length;
                                        SetAnim(s_bulletAnim[animIndex], -1);
                                    }
                                    else if(m_params[6] == 6)
                                    {
                                        // Kind 6 bursts once it is 280 px below m_params[3]
                                        // (0x11800 = 280 << 8).
                                        if(m_y - (m_params[3] << 8) > 0x00011800)
                                        {
                                            Bullet_Update(2002, -1, -1);
                                            break;
                                        }
                                    }
                                    else
                                    {
                                    	// Kind 3 bursts when it meets tile type 9 or higher.
                                    	if(m_params[6] == 3)
                                        {
	                                        if(GameUtil.getTile(m_x, m_y) >= 9)
	                                        {
	                                            Bullet_Update(2002, -1, -1);
	                                        }
                                        }
                                        break;
                                    }
                                    break;

                            case 2:
                                    if(IsAnimOver())
                                    {
                                        Remove();
                                        break;
                                    }
                                    break;

                            case 3:
                                    processOnAnimOver();
                                    break;

                            case 4:
                                    GetRect(0);
                                    // The bullet falls until it reaches the landing y held in
                                    // m_data[3].
                                    if(m_y >= m_data[3])
                                        switchSubState(5);
                                    break;

                            case 5:
                                    if(IsAnimOver())
                                    {
                                        Remove();
                                        break;
                                    }
                                    break;

                            case 6:
                                    // Fall speed is capped at 10240 (40 << 8). The bullet is
                                    // removed once its top passes index 3 of the camera rect.
                                    if (m_vy > 10240)
                                    {
                                            m_vy = 10240;
                                    }
                                    if(m_gfxRect[1] > s_CameraRectFixed[3])
                                        Remove();
                                    break;

                            default:
                                    break;

                    }
                    break;

                case 4:
                    switch ( m_subState ) {
                            case 0:
                                    if(m_params[6] == 7) {
                                        SetAnim(33, -1);
                                        removeExFlag(131072);
                                    }
                                    break;

                            case 1:
                                    if(m_params[6] == 7) {
                                        SetAnim(m_params[5], -1);
                                        addExFlag(131072);
                                    }
                                    break;

                            case 2:
                                clearVAll();
                                GameUtil.playSound(36);
                                Actor_SetAnimNoLoop(0);
                                    break;
                            case 3:
                                Actor_SetAnim(m_params[5] + 1, 4);
                                removeExFlag(131072);
                                break;
                            case 4:
                                SetAnim(m_params[5], -1);
                                // m_data[0] and m_data[1] hold the start point, m_data[2] and
                                // m_data[3] the landing point.
                                setXY(m_data[0], m_data[1]);
                                addExFlag(131072);
                                GetRect(0);
                                    break;
                            case 5:
                                Actor_SetAnimNoLoop(m_params[5] + 2);
                                setXY(m_data[2], m_data[3]);
                                clearVAll();
                                removeExFlag(131072);
                                Camera_setShake(1, 1, 4);
                                GameUtil.playSound(36);
                                break;

                            default:
                                    break;

                    }
                    break;

                case 5:
                    if(m_params[6] == 4) {
                            // Kind 4 builds its rect directly in world units: 20 px each side of
                            // m_x (5120 = 20 << 8) and 80 px above m_y.
                            m_phyRect[0] = m_x - 5120;
                            m_phyRect[2] = m_x + 5120;
                            m_phyRect[1] = m_y - 20480;
                            m_phyRect[3] = m_y;
                    } else {
                            if(m_params[6] == 5) {
                                getGfxRect();
                                GameUtil.copyRect(m_gfxRect, m_phyRect);
                            } else {
                                    if(m_params[6] == 6) {
                                        Actor.InitRect(m_phyRect);
                                        m_phyRect[0] = -40;
                                        m_phyRect[1] = -40;
                                        m_phyRect[2] = 40;
                                        m_phyRect[3] = 0;
                                        ConvertRectToGamePos(m_phyRect);
                                    } else {

                                            if(m_params[6] == 7) {
                                                    Actor.InitRect(m_phyRect);
                                                    m_phyRect[0] = -20;
                                                    m_phyRect[1] = -40;
                                                    m_phyRect[2] = 20;
                                                    m_phyRect[3] = 0;
                                                    ConvertRectToGamePos(m_phyRect);
                                            } else if(m_params[6] == 9) {
                                                    Actor.InitRect(m_phyRect);
                                                    m_phyRect[0] = -20;
                                                    m_phyRect[1] = -40;
                                                    m_phyRect[2] = 40;
                                                    m_phyRect[3] = 0;
                                                    ConvertRectToGamePos(m_phyRect);
                                            }
                                    }
                            }
                    }
                    break;

                default:
                        if(nMessageID < 2000) {
                                break;
                        }
                        // Kind 6 also treats 5001 as a hit. A 2002 plays sound 36, kinds 3 and 6
                        // spawn actor 13/15, and then every kind reaches Remove() below. A 2001 is
                        // sorted by kind in the branches that follow.
                        if(nMessageID != 2001 &&
                        !(nMessageID == 5001 &&
                        m_params[6] == 6))
                        {
                            if(nMessageID != 2002) {
                                    break;
                            }
                            GameUtil.playSound(36);
                            if(m_params[6] == 3) {
                                    CreateSimpleAIActor(13, 15, 0);
                            } else if(m_params[6] == 6) {
                                    CreateSimpleAIActor(13, 15, 0);
                            }
                        } else if(m_params[6] == 1) {
                            // Kind 1 spawns actor 13/15 with parameter 6, mirrored when the bullet
                            // was flying left, and is then removed.
                            Actor spawned = CreateSimpleAIActor(13, 15, 6);
                            if (m_vx < 0)
                            	spawned.SetFaceLeft();
                            GameUtil.playSound(26);
                        } else {
                                if(m_params[6] == 2 || m_params[6] == 7) {
                                        Remove();
                                        break;
                                }
                                if(m_params[6] ==  3) {
                                        switchSubState(2);
                                        break;
                                }
                                if (m_params[6] == 6) {
                                    switchSubState(2);
                                    break;
                                }
                                // Any other non-zero kind, kind 4 included, survives the hit. Only
                                // kind 0 falls through to Remove().
                                if(m_params[6] == 4 || m_params[6] != 0) {
                                        break;
                                }
                        }
                        Remove();
                        break;
    }

	}


	
	////////////////////////////////////////////////////////////////////////////////////////////////////////
	// CAMERA Zone
	////////////////////////////////////////////////////////////////////////////////////////////////////////
	public final void CameraZone_Update(int event)
	{
		switch(event)
		{
			case -2:
			case -1:
				// The zone rect is built before the first update can test the player against it.
				CameraZone_Update(5);
				switchSubState(0);
				m_data[0] = m_params[5];
				ResetState();
				break;
				
			case 0:
				defaultUpdateStateRate();
				if (IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect))
				{
					if (m_subState == 0)
					{
						switchSubState(1);
					}
					int destX = s_camInfo[0];
					int destY = s_camInfo[1];
					int camMode = s_camInfo[3];
					
					// 区域矩形转换为像素坐标
					GameUtil.copyRect(m_gfxRect, Actor.s_tmp);
					int[] zone = Actor.s_tmp;
					// The zone rect is 8.8 fixed point; shifting by 8 gives pixels to compare with
					// s_camx.
					zone[0] >>= 8;
					zone[1] >>= 8;
					zone[2] >>= 8;
					zone[3] >>= 8;
					
					int modeX;
					if ((m_data[0] & 0x10) != 0)
					{
						destX = ((zone[0] + zone[2]) >> 1) - GameUtil.screenWidth / 2;
						if (s_camx < zone[0])
						{
							modeX = 1;
						}
						else
						{
							modeX = camMode;
						}
					}
					else
					{
						modeX = camMode;
					}
					
					int modeY;
					if ((m_data[0] & 0x20) != 0)
					{
						destY = ((zone[1] + zone[3]) >> 1) - GameUtil.screenHeight / 2;
						modeY = s_camy < zone[1] ? 2 : camMode;
					}
					else
					{
						modeY = camMode;
					}
					
					if ((m_data[0] & 0x40) != 0)
					{
						int playerX = PlayerEntity.instance.m_x >> 8;
						int dir = PlayerEntity.instance.IsFaceToRight() ? 1 : -1;
						int centerX = playerX - GameUtil.screenWidth / 2;
						// Leads the camera m_params[8] percent of a screen width ahead of the
						// player's facing.
						destX = dir * m_params[8] * GameUtil.screenWidth / 100 + centerX;
						if (s_camx < zone[0])
						{
							modeX = 1;
						}
					}
					
					if ((m_data[0] & 0x80) != 0)
					{
						int playerY = PlayerEntity.instance.m_y >> 8;
						// Vertical lead also follows left/right facing, so facing right moves the
						// target down by m_params[9] percent.
						int dir = PlayerEntity.instance.IsFaceToRight() ? 1 : -1;
						int centerY = playerY - GameUtil.screenHeight / 2;
						destY = dir * m_params[9] * GameUtil.screenHeight / 100 + centerY;
						if (s_camy < zone[1])
						{
							modeY = 2;
						}
					}
					
					// The edge flags below run after the centring and lead flags, so they clamp
					// whatever target those set.
					if ((m_data[0] & 1) != 0)
					{
						destX = Math.max(s_camInfo[0], zone[0]);
						if (s_camx < zone[0])
						{
							modeX = 1;
						}
					}
					
					if ((m_data[0] & 4) != 0)
					{
						destX = Math.min(destX, zone[2] - GameUtil.screenWidth);
						if (s_camx > zone[2] - GameUtil.screenWidth)
						{
							modeX = 1;
						}
					}
					
					if ((m_data[0] & 2) != 0)
					{
						destY = Math.max(s_camInfo[1], zone[1]);
						if (s_camy < zone[1])
						{
							modeY = 2;
						}
					}
					
					if ((m_data[0] & 8) != 0)
					{
						destY = Math.min(destY, zone[3] - GameUtil.screenHeight);
						if (s_camy > zone[3] - GameUtil.screenHeight)
						{
							modeY = 2;
						}
					}
					
					// 合并横向与纵向的镜头模式
					if (modeX != 3)
					{
						if (modeX == 1 && modeY == 2)
						{
							camMode = 3;
						}
						else if (camMode == 1 && modeY == 2)
						{
							camMode = 3;
						}
						else if (camMode == 2 && modeX == 1)
						{
							camMode = 3;
						}
						else if (modeX == 1)
						{
							camMode = 1;
						}
						else if (modeY == 2)
						{
							camMode = 2;
						}
					}
					
					// 进入区域后的过渡
					if (m_subState == 1)
					{
						if (m_stateCounter > 16)
						{
							switchSubState(2);
						}
						else
						{
							// During the first 16 frames in the zone the target is eased in:
							// camera 100, target 260, counter 4 gives 140.
							destX = (destX - s_camx) * m_stateCounter / 16 + s_camx;
							destY = s_camy + (destY - s_camy) * m_stateCounter / 16;
						}
					}
					SetCameraInfo(destX, destY, s_camInfo[2], camMode);
				}
				else
				{
					if (m_subState != 0)
					{
						switchSubState(0);
					}
				}
				break;
				
			case 5:
				InitGFXRect();
				m_gfxRect[0] = m_x;
				m_gfxRect[2] = m_x + (m_params[6] << 8);
				m_gfxRect[1] = m_y;
				m_gfxRect[3] = m_y + (m_params[7] << 8);
				break;
				
			default:
				break;
		}
	}
    
	////////////////////////////////////////////////////////////////////////////////////////////////////////
	// CAMERA Method
	////////////////////////////////////////////////////////////////////////////////////////////////////////
	public final void Camera_Update(int event)
	{
		if (event != -1 && event != -2)
		{
			if (event == 0)
				{							
					if ( !s_stopUpdateCamera )
					{
						
						s_camDestX = s_camInfo[0];
						s_camDestY = s_camInfo[1];
						s_camSpeed = s_camInfo[2];
						int camMode = s_camInfo[3];
						
						switch(camMode)
						{	
						case 0:
						case 1:
						case 2:
						case 5:
						case 6:
							{									
								{
								   // 62 is the unscaled baseline: at scalePercent 150 camAmend is
								   // 93, X speed is scaled by 1.5 and Y speed is 93*56/62=84.
								   int camAmend = 62;
								   
								    if (GameUtil.useScale) 
									{
										camAmend = GameUtil.scalePercent*camAmend/100;
									}
									
									s_camSpeed = (s_camSpeed * camAmend / 62);
									int sy = camAmend * 56 / 62;
								

									// 平滑移动
									s_cameraXMove = GetCamSmoothMove(s_camDestX - s_camx,s_camSpeed);
									s_cameraYMove = GetCamSmoothMove(s_camDestY - s_camy,sy);
									
									s_camx += s_cameraXMove;
									
									// Mode 6 follows only horizontally.
									if (camMode != 6) 
									{
										s_camy += s_cameraYMove;
									}
									
									// Modes 1 and 2 smooth one axis and snap the other straight to
									// its target.
									if (camMode == 1) 
									{
										s_camx = s_camDestX;
									}
									else if (camMode == 2) 
									{
										s_camy = s_camDestY;
									}
								}
							}
							break;
						case 3:
						case 4:
							s_camx = s_camDestX;
							s_camy = s_camDestY;
							break;
						case 7:
							
							if ( !GameUtil.isBlocked(0) )
							{
								s_camz += s_camVZ;								
								s_camx = s_camy = 0;
								s_camCenterX = (s_camx >> 8) + GameUtil.screenWidth / 2;
							    s_camCenterY = 0xBE + (s_camy >> 8);	
							}							
							break;
							
							
						default:
							break;																					
						}								
					}
					
					// Unless level flag 0x10000 is set, the camera is kept within [0, level size
					// minus screen]; clamping also zeroes that axis's move.
					if ((GameUtil.levelFlags[GameUtil.currentLevel] & 0x10000) == 0)
					{
					{
						int levelMaxX = GameUtil.s_TilesetInfo[2],
				        levelMaxY = GameUtil.s_TilesetInfo[3];							
						if (0 > s_camx) 
						{
							s_camx = 0;
							s_cameraXMove = 0;
						}
						else if (levelMaxX - GameUtil.screenWidth < s_camx) 
						{
							s_camx = levelMaxX - GameUtil.screenWidth;
							s_cameraXMove = 0;
						}

						if (0 > s_camy) 
						{
							s_camy = 0;
							s_cameraYMove = 0;
						}
						else if (levelMaxY - GameUtil.screenHeight < s_camy) 
						{
							s_camy = levelMaxY - GameUtil.screenHeight;
							s_cameraYMove = 0;
						}
						
	                	{
	                   		if (( 0 == s_ShakeHzX ) && (0 == s_ShakeHzY))
	                    		{
	                    		}
	                    	else
	                   		{                   		 
	                   			// The offset flips sign every frame while s_ShakeFrame is
	                   			// positive, then both offsets are zeroed, which ends the shake.
	                   			if (s_ShakeFrame > 0)
	                       			{                        
	                       				s_ShakeHzX = -s_ShakeHzX;   
	                        			s_ShakeHzY = -s_ShakeHzY;			
	                    			}
	                    		else
	                     			{                                
	                       				s_ShakeHzX = s_ShakeHzY = 0;
	                    			}
	                    	
	                    		s_ShakeFrame -= 1;
	        	
							}
						}
						               		
							// Shake is added after the level clamp, so for a frame the view can
							// sit up to the shake amplitude outside the level.
							s_camx = s_camx + s_ShakeHzX;
							s_camy = s_camy + s_ShakeHzY;		
					}
							                      

					{
					    {
				        		s_CameraRect[0] = s_camx;
				        		s_CameraRect[1] = s_camy;
				        		s_CameraRect[2] = s_camx + GameUtil.screenWidth;
				        		s_CameraRect[3] = s_camy + GameUtil.screenHeight;	
				        		
				        		// Fixed-point copy of the view, for comparing with actor
				        		// coordinates.
				        		s_CameraRectFixed[0] = s_CameraRect[0]<<8;
				        		s_CameraRectFixed[1] = s_CameraRect[1]<<8;
				        		s_CameraRectFixed[2] = s_CameraRect[2]<<8;
				        		s_CameraRectFixed[3] = s_CameraRect[3]<<8;				        						        		
				        		
				        		// The active zone reaches 70% of a screen past each edge, in 8.8
				        		// fixed point; with an 800-wide screen and s_camx 1000, left is
				        		// (1000-560)<<8 and right is (1000+800+560)<<8.
				        		s_activeZone[1] = (s_camy - ((GameUtil.screenHeight * 70)/100))<<8;
				        		s_activeZone[0] = (s_camx - ((GameUtil.screenWidth * 70)/100))<<8;
				        		s_activeZone[3] = (s_camy + (GameUtil.screenHeight + ((GameUtil.screenHeight * 70)/100)))<<8;
				        		s_activeZone[2] = (s_camx + (GameUtil.screenWidth + ((GameUtil.screenWidth * 70)/100))) <<8;
				        		
				        		m_x = s_camx;
				        		m_y = s_camy;
				        		
				        		// Runs last, after this frame's s_camInfo has been read.
				        		ResetCameraInfo();
					    }	
					}
					}
				}
			else if (event == -2)
			{
				ActorLists_InsertInList(this);
			}
		}
		else
		{
				// Clears the camera freeze whenever the camera actor is initialised.
				s_stopUpdateCamera = false;
				{
				    if ((GameUtil.levelFlags[GameUtil.currentLevel] & 0x10000) != 0)
				    {	
				    	s_camCenterX = (s_camx >> 8) + GameUtil.screenWidth / 2;
				    	s_camCenterY = 0xBE + (s_camy >> 8);
				    }						
				}
		}
	}

	
    final void Carriage_Update(int event, int paramX, int paramY)
    {
        switch( event )
        {
            case    -2:
            case    -1:
            {
                switchSubState( 0 );
                CustomUpdate( 5, -1, -1 );
                m_links[0] = ActorLists_GetActorInAll( m_params[8] );
                break;
            }

            case    0:
            {
                // m_links[0] must be non-null, so m_params[8] has to name an existing actor.
                m_links[0].setXY(m_x,m_y);
                switch ( m_subState )
                {
                    case 1 :
                    case 2 :
						UpdateV();                      
                        GetRect(0);
                        
                        if ( GameUtil.hasGameFlag( 131072 ) )
                        {
							GetRect( -1 );
                    		
                    		// Both rects are fixed point, so this fires once the carriage's left
                    		// edge passes the right edge of the view.
                    		if(m_gfxRect[0] > s_CameraRectFixed[2])
							   	GameUtil.onCarriageExit();
                        }
                        
                        break;
                }
                break;
            }

            case 2:
            {
            	Anim_Render();
                break;
            }

            case    4:
            {
                switch( m_subState )
                {
                    case  0 :
                    case  3 :
                    {
                        clearVAll();
                        SetAnim( m_params[5], -1 );
                        break;
                    }

                    case  1 :
                    {
                        SetAnim( m_params[5]+2, -1 );
                        {
                            // Odd m_params[9] adds half a pixel (128 in 8.8): 5 gives 128+512=640
                            // (2.5 px) and -3 gives 128-512=-384 (-1.5 px), passed on doubled.
                            int targetX = (((m_params[9] % 2) == 0 ) ? 0 : 128) + (((m_params[9] >> 1) << 8));
                        setStateSpeed(targetX << 1, 0);
                        }
                        break;
                    }

                    case  2 :
                    {
                        int targetX = (((m_params[10] % 2) == 0 ) ? 0 : 128) + (((m_params[10] >> 1) << 8));
                        SetAnim( m_params[5]+1, -1 );
                        setStateSpeed(targetX<<1, 0);
                        break;
                    }
                }

                break;
            }
            case    5:
            {
                // With flag 131072 the physics rect is left as it was.
                if(GameUtil.hasGameFlag( 131072 ))
                    return;

                InitRect(m_phyRect);

                if( hasExFlag( 1 ))
                {
                    m_phyRect[0] =	    -180;
                    m_phyRect[1] =	    -140;
                    m_phyRect[2] =	    -60;
                    m_phyRect[3] =	    -60;
                    ConvertRectToGamePos(m_phyRect);
                }
                else
                {
                    m_phyRect[0] =	    -160;
                    m_phyRect[1] =	    -100;
                    m_phyRect[2] =	         0;
                    m_phyRect[3] =	    -40;
                    ConvertRectToGamePos(m_phyRect);
                }

                break;
            }
        }
    }

	public final void CatchPoint_Update(int event, int paramX, int paramY)
	{
		switch(event)
		{
			case -2:
			case -1:
				
					switchSubState( 0 );
					CatchPoint_Update(
						5, -1, -1 );		
				
				break;
			case 0:
				{
					if(getType()==0)	
					{				
				
				switch( m_subState )
				{
				case 0:
				{						
					if(IsRectCrossing( PlayerEntity.instance.m_phyRect,m_gfxRect)) 
					{
						switchSubState( 1 );
					}							
				}
				break;
					
				case 1:
				{
					// Up or down releases with an 8-frame cooldown, attack with a 32-frame one;
					// the point cannot catch again until the counter runs out.
					if(  ( Actor._keyLeftUp || Actor._keyRightUp || Actor._keyDown ) )
					{                                         
						switchSubState( 2 );
					}		
					else
					{
						if(  Actor._keyAttack )
						{    
								switchSubState( 3 ); 
						}
					}                      
				}
				break;
					
				case 2:
				case 3:
				{
					int stateCounter = getCounter();
						
					if(stateCounter<=0)					
						switchSubState(0);
					else
					{
						stateCounter--;							
						setCounter(stateCounter);
					}
				}
				break;
				}
					}
				}
			break;			
		case 4:
				{
					if(getType()==0)
					{											
				switch( m_subState )
				{
				// On entering substate 1 the player is told it is caught and snapped onto the
				// point.
				case 1:					
				{
					(PlayerEntity.instance).sendMessage( 2004, 0, this );
					(PlayerEntity.instance).setXY( m_x, m_y );
				}
				break;
						
				case 2:
				{			
					 setCounter(8);
				}
				break;			
					
				case 3:
				{					
					setCounter(32);				
				}
				break;
				default:
					break;
				}
					}
				}
			break;
			case 5:				
				{				
					InitGFXRect();
					m_gfxRect[0] =	-20;
					m_gfxRect[1] =	-20;
					m_gfxRect[2] =	20;
					m_gfxRect[3] =	20;	
					ConvertRectToGamePos(m_gfxRect);
				}
				break;
				
			default:
				break;
		}
	}
	

	final void Chain_Update(int event, int paramX, int paramY)
	{
			switch(event)
			{
			case -2:
			case -1:
				{
					m_data[4] = m_params[8];
					m_data[0] = 0;
					m_data[1] = 0;
					m_data[9] = 0;
					m_links[0] = ActorLists_GetActorInAll( m_params[10] );
					getGfxRect();
					Chain_Update( 5, -1, -1 );						
					m_data[5] = 5;
					m_data[6] = 2;
					m_data[8] = 32;
					m_data[7] = 1;
					if( m_links[0]!=null )
					{ 						
						// A type 24 link makes the chain span two anchors: it starts at +-16384
						// toward the link and stays in substate 2.
						if( m_links[0].m_type == 24 )
						{
							if( m_links[0].m_x-m_x > 0 )
								m_data[1] = 16384;
							else
								m_data[1] = -16384;								
							switchSubState( 2 );								
						}
						else
						{
							m_data[7] = 2;
							m_data[5] = 1;
							m_data[6] = 1;
							m_data[8] = 16;
							switchSubState( 0 );
						}
					}								
				}			
				break;		
			case 0:
				{ 
					
					defaultUpdateStateRate();
					
					switch ( m_subState )
					{
						case 0:								
							{
								Chain_UpdateAngle( );
								
								// Catches only a player in state 2 who is not already on this
								// chain, and only after 8 frames in substate 0.
								if ( (( PlayerEntity.instance ).m_state == 2 ) && ( (PlayerEntity.instance ).m_links[4] != this ) && ( m_stateCounter >= 8 ) )
								{									
									int tmp = -1;
									final Actor pawn = (Actor)PlayerEntity.instance;
									
									// The player must be below the anchor to be caught.
									if(pawn.m_y < m_y)
									{
									}
									else
									{
										final int catchRect[] = pawn.GetRect( 0 );
	
										if( !IsRectCrossing( m_gfxRect, catchRect ) ||(m_phyRect[3] <= 1) )
										{
										}
										else
										{
											int cosV = GameUtil.sin( GameUtil.ANGLE_QUARTER - ( m_data[1]>>8 ) );
											int sinV = GameUtil.sin( m_data[1]>>8 );
											
											
											int t1 = pawn.m_y - m_y-( m_params[9]<<8 );
											int t2 =( m_params[9]<<8 );
											tmp = t1/t2;
											if ( tmp < 0 )
											{
												tmp = 0;
											}
											if ( tmp > m_data[4]-2 )
											{
												tmp = m_data[4]-2;
											}
											// With fewer than two segments the upper clamp goes
											// negative, tmp becomes -1 and no catch happens.
											if ( tmp < 0 )
											{
												tmp = -1;
											}
											
											else
											{
												// Clearing bit 0 makes the caught segment even: a 10
												// px segment (2560) with the player 12000 below
												// gives (12000-2560)/2560=3, stored as 2.
												tmp = (tmp & 0xFFFE); 
											}
										}										
									}						
									
									if ( tmp >= 0 )
									{
										m_data[3] = tmp;
										switchSubState( 1 );
									}
								}
								Chain_AngleLimit( );
							}
						break;
							
						case 1:								
							if ( (( PlayerEntity.instance ).m_state == 14 ) )
							{
								switchSubState( 0 );
							}
							else
							{
								Chain_UpdateAngle( );
								if ( ( PlayerEntity.instance ).m_links[4] == this )
								{									
								     ( PlayerEntity.instance ).sendMessage( 2036, -1, this );
								}
								if ( (PlayerEntity.instance).m_links[4] == this )
								{
									Chain_ApplyChainCatchPos( PlayerEntity.instance );
								}
								if ( ( m_links[0] != null ) && ( m_links[0].m_type == 25 ) )
								{   
									cEntity chainTail = (cEntity)m_links[0];
									// The tail's previous position is saved before moving it, so
									// segment hit tests see this frame's movement.
									chainTail.m_preX = chainTail.m_x;
									chainTail.m_preY = chainTail.m_y;
									m_links[0].setXY( 
										m_x + GameUtil.sin( GameUtil.ANGLE_QUARTER-( m_data[1]>>8 ) )*( ( m_data[3]-m_data[9] )*m_params[9] ), 
										( m_data[9]*m_params[9]<<8 )+
											( ( m_data[3]-m_data[9] )*m_params[9]*GameUtil.sin( m_data[1]>>8 ) + m_y )+
											( ( m_data[4]-m_data[3] )*m_params[9]<<8 ) );
								}
								Chain_AngleLimit( );
							}
						break;
						case 2:								
							{
								m_data[3] = m_params[8];
								
								// The hit box is 80 px wide, centred between the two anchors, and
								// 4 units tall at the anchor height.
								int boundLX = ((m_links[0].m_x+m_x)>>1) - (0x28<<8);
								int boundRX = ((m_links[0].m_x+m_x)>>1) + (0x28<<8);
								int boundTY = m_y;
								cEntity tmpBullet = null;
								// 检测是否有子弹穿过链条
								for(int loop_count=0; loop_count<s_active_bullet_num; ++loop_count)
								{
									tmpBullet = (cEntity)s_active_bullet[loop_count];															
									// True only when m_params[6] is 0, or a multiple of 32,
									// because Java takes the shift count mod 32.
									if( (((1<<tmpBullet.m_params[6])&1) != 0)
										&&IsSegmentRectCrossing(tmpBullet.m_preX,tmpBullet.m_preY,tmpBullet.m_x,tmpBullet.m_y
										,boundLX,boundTY,(boundRX-boundLX),4) )
										break;
									else
									{
										// Resetting on every miss means a non-null tmpBullet after
										// the loop always marks a hit.
										tmpBullet = null;
									}
								}
								if(null != tmpBullet)
								{
									switchSubState( 0 ); // 断链
									// Breaking lengthens both ends by half, e.g. 8 segments become
									// 12, and shows them fully extended.
									m_data[4] = m_data[4]*3/2;
									m_data[3] = m_data[4];
									
									( (cEntity) m_links[0]).switchSubState( 0 ); // 断链
									m_links[0].m_data[4] = m_links[0].m_data[4]*3/2;
									m_links[0].m_data[3] = m_links[0].m_data[4];
								}
							}
						break;
					}
				}
			break;
				
			case 4:						
				switch( m_subState )
				{
				case 0:	
					Chain_Update(5,-1,-1);					
					break;						
				case 1:
					if ( PlayerEntity.instance.IsFaceToLeft() )
					{
						// Each frame on the chain the player's facing pushes the angle one table
						// step (256) and m_data[0] by 512.
						m_data[1] -= 256;
						m_data[0] -= 512;
					}
					else
					{
						m_data[1] += 256;
						m_data[0] += 512;
					}
					Chain_ApplyChainCatchPos( PlayerEntity.instance );
					( PlayerEntity.instance ).sendMessage( 2037, -1, this );
					break;								
				}
									
			break;
				
			case 2:				
				{
					final int degree =  (m_data[1] );
					final int sinSegSize =  ( m_params[9]*( GameUtil.sin( GameUtil.ANGLE_QUARTER-( ( degree )>>8 ) ) ) );
					final int cosSegSize =  ( m_params[9]*GameUtil.sin( ( degree )>>8 ) );
					{
						int catchSeg = m_data[3];
						int nSegmentNum = m_data[4];
						int movedsegment = m_data[9];
						
						int x=( posX<<8 ),y=( posY<<8 );
						
						// 水平偏移为0时只画一节斜链
						int angledSegmentNum = ( sinSegSize == 0 ) ? 1 : catchSeg;
						sprite.drawFrame(GameUtil.graphics, m_params[5],0, posX , posY , m_flags & 3 );
						
						y += m_params[9];
						int j;
						for(j = 1; j<=movedsegment;j++)
						{
							sprite.drawFrame(GameUtil.graphics, m_params[5],0, x>>8 , y>>8 , m_flags & 3 );	
							y += m_params[9]<<8;
						}						
						while(j<=angledSegmentNum)
						{								
							sprite.drawFrame(GameUtil.graphics, m_params[5],0, x>>8 , y>>8 , m_flags & 3 );								
							y += cosSegSize;
							j++;
							x += sinSegSize;								
						}						
						// A hanging chain with no link, or one linked to a type 24 actor, is drawn
						// 4 segments longer than its count.
						if ( m_subState != 2 && ( m_links[0] == null || m_links[0].m_type == 24 ) )
						{
							nSegmentNum+=4;
						}
						for(;j<=nSegmentNum;j++)
						{								
							sprite.drawFrame(GameUtil.graphics, m_params[5],0, x>>8 , y>>8 , m_flags & 3 );								
							y = (m_params[9]<<8) + y;								
						}
						
					}
					
									
				}	
			break;
				
			case 5:
			{
				GameUtil.copyRect(m_gfxRect,m_phyRect);
				// The physics rect is the drawn rect with its bottom raised 4 segments, e.g. 40 px
				// (10240) for 10 px segments.
				m_phyRect[3] -= ( m_params[9]<<8 )<<2;
			}
			break;
								
			default:
			{
				// Message 2001 is answered with 1 only while the chain is stretched between two
				// anchors.
				if ( (event == 2001) && ( m_subState == 2 ) )
				{
					m_current_msg_return = 1;
				}
			}
			break;
		}
	}


    final void CharlesLee_Update(int msg, int arg1, int arg2) {
		switch (msg) {
		case -2:
			m_showCharlesLeeBloodBar = false;
			switchSubState(0);
			break;
		case -1:
			m_bossStage = 0;
			setMaxBlood(m_params[9]);
			setBlood(m_params[9]);
			m_showCharlesLeeBloodBar = false;
			switchSubState(0);
			break;
		case 0:
			this.GetRect(0);
			switch (m_subState) {
			case 0:
				switchSubState(1);
				break;
			case 1:
				if (m_stateTimer > m_params[8])
					switchSubState(2);
				// In stage 1, the anim switches a third of the way through the wait.
				if (m_bossStage==1&&m_stateTimer > m_params[8]/3)
					SetAnim(26, -1);
				break;
			case 4:
				GetAFRect(s_tmp, 1);
				if (!IsRectInvalid(s_tmp)) {
					CreateBullet((s_tmp[0] + s_tmp[2]) >> 1, (s_tmp[1] + s_tmp[3]) >> 1, 0, 1280, 256, 6, m_flags & 1, 3, true, this);
				}
				if (IsAnimOver()) {
					GameUtil.playSound(33);
				}
			// subState 4 falls through to here on purpose. After firing, it must still run
			// processOnAnimOver like states 2, 3 and 5.
			case 2:
			case 3:
			case 5:
				processOnAnimOver();
				break;
			}
			// The mask 786432 is bits 18 and 19 (0xC0000). A hit in those bits starts subState 5,
			// unless the low 16 bits of m_preFullState already equal 5, so one hit cannot restart
			// the hurt state again and again.
			if (((Bullet_CheckHit(64, m_phyRect, null) & 786432) != 0) && (m_preFullState & 65535) != 5) {
				switchSubState(5);
			}
			defaultUpdateStateRate();
			break;
		case 2:
			Anim_Render();
			break;
		case 5:
			InitRect(m_phyRect);
			m_phyRect[0] = -18;
			m_phyRect[1] = -56;
			m_phyRect[2] = 18;
			m_phyRect[3] = 0;
			ConvertRectToGamePos(m_phyRect);
			break;
		case 5001:
			switchSubState(5);
			break;
		case 4:
			switch (m_subState) {
			case 0:
				SetAnim(0, -1);
				break;
			case 1:
				// 40960 is 160 pixels (160 << 8) from the home x in m_params[2]. The same band
				// also picks between the two anim sets below.
				if (m_x < (m_params[2] << 8) - 40960) {
					SetFaceLeft();
				} else {
					SetFaceRight();
				}
				if (Math.abs(m_x - (m_params[2] << 8)) < 40960) {
					SetAnim(12, -1);
				} else {
					SetAnim(39, -1);
				}
				break;
			case 2:
				if (m_x < (m_params[2] << 8) - 40960) {
					SetFaceLeft();
				} else {
					SetFaceRight();
				}
				if (m_bossStage == 1) {// 第二阶段
					// In stage 1 the boss jumps to a waypoint chosen at random from m_params slots
					// between 10 and 13. The anim is picked against the target point, not the
					// current x.
					Point2 point = WayPoint_Get(m_params[GameUtil.randomRange(10, 13)]);
					if (Math.abs(point.x - (m_params[2] << 8)) < 40960) {
						Actor_SetAnim(13, 3);
					} else {
						Actor_SetAnim(33, 3);
					}
					setXY(point.x, point.y);
				} else {
					Actor_SetAnim(13, 3);
				}
				break;
			case 3:
				if (Math.abs(m_x - (m_params[2] << 8)) < 40960) {
					Actor_SetAnim(4, 4);
				} else {
					Actor_SetAnim(36, 4);
				}
				break;
			case 4:
				if (Math.abs(m_x - (m_params[2] << 8)) < 40960) {
					Actor_SetAnim(5, 1);
				} else {
					Actor_SetAnim(35, 1);
				}
				break;
			case 5:
				// Damage of 80 never takes blood from above a tenth of max to below it; it stops
				// at the tenth. Example with max 1000: blood 150 becomes 100, but blood 90 drops
				// to 10.
				if (getBlood() > (getMaxBlood() / 10) && getBlood() - 80 <= getMaxBlood() / 10) {
					setBlood(getMaxBlood() / 10);
				} else {
					addBloodMode(-80);
				}
				if (Math.abs(m_x - (m_params[2] << 8)) < 40960) {
					Actor_SetAnim(6, 1);
				} else {
					Actor_SetAnim(37, 1);
				}
				// The spawn sits 2 pixels left (0x200) and 30 pixels up (0x1e00).
				CreateSimpleAIActor(6, 15, 0, m_x - 0x200, m_y - 0x1e00, 0);
				GameUtil.playSound(36);
				break;
			default:
				break;
			}
			break;
		}
	}
    
    public final void CircleRope_Update(int msg, int arg1, int arg2) {
        switch (msg) {
            case 0: {
                switch (m_subState) {
                    case 0: {
                        if (IsRectCrossing(PlayerEntity.instance.m_phyRect, m_phyRect)) {
                            PlayerEntity.instance.sendMessage(2005, 0, this);
                            switchSubState(1);
                        }
                        break;
                    }
                    case 1: {
                        // The rect is rebuilt every frame so the player stays pinned to the rope's
                        // current center. The case then falls through into processOnAnimOver.
                        CircleRope_Update(5, -1, -1);
                        PlayerEntity.instance.setXY(midX(), midY());
                    }
                    case 2: {
                        this.processOnAnimOver();
                    }
                }
                break;
            }
            case 4: {
                switch (m_subState) {
                    case 0: {
                        this.SetAnim(this.m_params[5], -1);
                        this.CircleRope_Update(5, -1, -1);
                        break;
                    }
                    case 1: {
                        this.Actor_SetAnim(this.m_params[5] + 1, 2);
                        PlayerEntity.instance.setXY(this.midX(), this.midY());
                        break;
                    }
                    case 2: {
                        this.Actor_SetAnim(this.m_params[5] + 2, 0);
                        // Releases the player when the swing-out anim starts.
                        PlayerEntity.instance.sendMessage(2006, 0, this);
                    }
                }
                break;
            }
            case 2: {
                this.Anim_Render();
                break;
            }
            case 5: {
                this.GetAFRect(this.m_phyRect, 0);
                break;
            }
            // -2 falls through to -1, so both re-init the rect and reset the subState.
            case -2: {}
            case -1: {
                this.CircleRope_Update(5, -1, -1);
                this.switchSubState(0);
                break;
            }
        }
    }

    public final cEntity CreateArrowAOE() {
        cEntity entity = this.CreateSimpleAIActor(103, 15, 31);
        // Clears the creator link that CreateSimpleAIActor sets.
        entity.m_links[0] = null;
        entity.setZorder(225);
        entity.Actor_SetAnimNoLoopForce(31);
        entity.AddFlag(268435456);
        return entity;
    }

    public final void CreateJumpToCarriageEffectActor() {
        Actor effect = this.CreateSimpleAIActor(14, 6, 10);
        effect.m_params[2] = (short)(Actor.s_carriage.m_x >> 8);
        effect.m_params[3] = (short)(Actor.s_carriage.m_y >> 8);
        effect.m_x = Actor.s_carriage.m_x;
        effect.m_y = Actor.s_carriage.m_y;
        GameUtil.playSound(43);
    }

	final int ComputeScreenPosition3D() {
		int scale = 0;
		final int newZ = m_type == 16 ? (hasExFlag(524288) ? -256 : 256) : 0;
		// Positions are in 1/256 units, so offsetZ is in whole units. When it is 0, scale stays 0
		// and posX/posY keep their old values.
		int offsetZ = (m_z + newZ - s_camz) >> 8;
		if (offsetZ != 0) {
			// Worked example: offsetZ 38 gives (362*2000)/(-14440) = -50, which becomes 50 after
			// the sign flip. That is 1:1 after the /50 below. offsetZ 10 gives 205, about 4.1x.
			scale = ((400 - offsetZ) * 20 * 100) / (offsetZ * -380);
			if (scale < 0) {
				scale = -scale;
			}
			posX = ((m_x >> 8) - s_camCenterX) * scale / 50;
			// Y is flipped around 296 before scaling.
			posY = (296 - (m_y >> 8) - s_camCenterY) * scale / 50;
			posX += s_camCenterX;
			posY += s_camCenterY;
		}
		return scale;
	}

    public final cEntity CreateShipAttackEffectRushLevel(Actor target, int param1, int param2, int param3, boolean flag) {
        return this.CreateShipAttackEffectRushLevel(target, this, param1, param2, param3, flag);
    }

    public final cEntity CreateSimpleAIActor(int kind, int aiType, int anim) {
        return this.CreateSimpleAIActor(kind, aiType, anim, this.m_x, this.m_y, 0);
    }

    public final cEntity CreateSimpleAIActor(int kind, int aiType, int anim, int worldX, int worldY, int extra) {
        int mode = 0;
        short[] params = new short[11];
        params[0] = 16;
        params[1] = -1;
        // World coordinates are turned to pixels and cut to short. Anything past 32767 pixels
        // wraps.
        params[2] = (short)(worldX >> 8);
        params[3] = (short)(worldY >> 8);
        params[6] = (short)extra;
        params[7] = (short)kind;
        params[4] = (short)aiType;
        // One above the creator's z-order, so the spawn draws over it.
        params[8] = (short)(this.m_z_order + 1);
        params[5] = (short)anim;
        params[9] = -1;
        if (GameUtil.hasOption(8)) {
            mode = aiType == 3 || aiType == 8 ? 1 : 0;
        } else if (GameUtil.hasOption(2) && aiType == 3) {
            mode = 2;
        }
        params[10] = (short)mode;
        cEntity entity = (cEntity)Actor.Create(16, params);
        // The init message runs before m_links[0] is set, so the new actor's init cannot see its
        // creator.
        entity.CustomUpdate(-1, 0, 0);
        entity.m_links[0] = this;
        return entity;
    }

	final void ConvexStone_Update(int msg, int arg1, int arg2) {
		switch (msg) {
		case -2:
			ConvexStone_Update(5, arg1, arg2);
			return;
		case -1:
			switchSubState(0);
			ConvexStone_Update(5, arg1, arg2);
			return;
		case 0:
			defaultUpdateStateRate();
			switch (m_subState) {
			case 0:
				if (ConvexStone_CheckHeroCross()) {
					// The hero must keep overlapping until m_stateCounter passes 4 before the
					// stone triggers.
					if (m_stateCounter > 4) {
						switchSubState(1);
						PlayerEntity.instance.sendMessage(2026, -1, this);
					}
				}
				break;
			case 1:
				if (hasExFlag(0x1)) {
					if (IsAnimOver()) {
						GameUtil.playSound(19);
					}
					processOnAnimOver();
				} else if (!ConvexStone_CheckHeroCross()) {
					switchSubState(0);
				}
				break;
			case 2:
				processOnAnimOver();
				break;
			}
			break;
		case 2:
			Anim_Render();
			break;
		case 4:
			switch (m_subState) {
			case 0:
				SetAnim(m_params[5], -1);
				break;
			case 1:
				if (hasExFlag(0x1)) {
					Actor_SetAnim(m_params[5] + 1, 2);
				}
				break;
			case 2:
				Actor_SetAnim(m_params[5] + 2, 3);
				PlayerEntity.instance.sendMessage(2027, -1, this);
				break;
			case 3:
				SetAnim(m_params[5] + 3, -1);
				break;
			}
			break;
		case 5:
			InitRect(m_phyRect);
			m_phyRect[0] = -20;
			m_phyRect[1] = -20;
			m_phyRect[2] = 20;
			m_phyRect[3] = 20;
			ConvertRectToGamePos(m_phyRect);
			break;
		}
	}

    public final void Door_Update(int msg, int arg1, int arg2) {
        switch (msg) {
            case 0: {
                switch (this.m_subState) {
                    case 0: {
                        this.processBlockHero(false, this.m_gfxRect);
                        if (PlayerEntity.instance.m_state != 1 || !PlayerEntity.instance.isInSpecialMove()) break;
                        PlayerEntity.instance.GetAFRect(Actor.s_tmp, 1);
                        if (!Actor.IsRectCrossing(this.m_gfxRect, Actor.s_tmp)) break;
                        GameUtil.playSound(19);
                        this.switchSubState(1);
                        break;
                    }
                    case 1: {
                        int index = 0;
                        while (true) {
                            // The enemy list ends at its first null. Only the first live enemy
                            // that overlaps the door gets 2010. Both exits call processOnAnimOver,
                            // so the door always moves on once it is opened.
                            if (Actor.s_active_enemys[index] == null) {
                                this.processOnAnimOver();
                                break;
                            }
                            cEntity enemy = (cEntity)Actor.s_active_enemys[index];
                            if (!enemy.IsEnemyKilled()) {
                                this.getGfxRect();
                                if (Actor.IsRectCrossing(enemy.m_phyRect, this.m_gfxRect)) {
                                    enemy.sendMessage(2010, -1, this);
                                    GameUtil.playSound(17);
                                    this.processOnAnimOver();
                                    break;
                                }
                            }
                            ++index;
                        }
                    }
                }
                break;
            }
            case 4: {
                switch (this.m_subState) {
                    case 1: {
                        // Only an id above 0 is looked up. m_params[8] is 1 to activate that actor
                        // and 2 to deactivate it; any other value leaves it alone.
                        if (this.m_params[9] > 0) {
                            Actor linked = Actor.ActorLists_GetActorInAll(this.m_params[9]);
                            if (this.m_params[8] == 1) {
                                linked.setActive();
                            } else if (this.m_params[8] == 2) {
                                linked.setDeactive();
                            }
                        }
                        this.Actor_SetAnim(this.m_params[5] + 1, 2);
                        break;
                    }
                    case 2: {
                        this.SetAnim(this.m_params[5] + 2, -1);
                    }
                }
                break;
            }
            case 2: {
                this.Anim_Render();
                break;
            }
            case 5: {
                this.GetRect(-1);
                break;
            }
            case -2: {
                this.GetRect(-1);
                break;
            }
            case -1: {
                this.switchSubState(0);
                this.GetRect(-1);
            }
        }
    }

    public final void Elevator_Update(int msg, int arg1, int arg2) {
        switch (msg) {
            case 0: {
                switch (this.m_subState) {
                    case 0: {
                        if (PlayerEntity.instance.isStunned()) break;
                        PlayerEntity.instance.GetAFRect(Actor.s_tmp, 1);
                        if (Actor.IsRectCrossing(this.m_phyRect, PlayerEntity.instance.m_phyRect) && (PlayerEntity.instance.m_state == 1 || PlayerEntity.instance.m_state == 5 || PlayerEntity.instance.m_subState == 127)) {
                            GameUtil.hintVisible = true;
                            Actor.AddGlobeFlag(8);
                            // 60*2*512 is 61440, that is 240 pixels above the player.
                            this.Hint_StaticOnActorShow(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y - 60 * 2 * 512, 81);
                            if (GameUtil.isKeyHeld(32) || GameUtil.isKeyHeld(16384)) {
                                PlayerEntity.instance.sendMessage(2034, -1, this);
                                // s_tmp is read again because message 2034 can change the player's
                                // attack-frame rect.
                                PlayerEntity.instance.GetAFRect(Actor.s_tmp, 1);
                            }
                            // Needs s_hint set, so the ride starts only while a hint is shown.
                            if (Actor.IsRectCrossing(this.m_phyRect, Actor.s_tmp) && s_hint != null) {
                                this.switchSubState(1);
                            }
                        } else {
                            GameUtil.hintVisible = false;
                            this.Hint_StaticDisable();
                        }
                        break;
                    }
                    case 1: {
                        this.Hint_StaticDisable();
                        // m_data still holds the values from the previous update. It is refreshed
                        // only after this switch. The ride ends when the bottom edge, less half
                        // the player's gfx height, reaches m_data[1].
                        if (this.m_data[3] - (PlayerEntity.instance.m_gfxRect[3] - PlayerEntity.instance.m_gfxRect[1] >> 1) <= this.m_data[1]) {
                            this.switchSubState(2);
                            break;
                        }
                        this.m_phyRect[3] += this.m_params[9] << 8;
                        // m_links[0] is set from m_params[12] at init. It is used only when that
                        // id is not -1.
                        if (this.m_params[12] != -1) {
                            this.m_links[0].sendMessage(2009, this.m_params[9] << 8, this);
                        }
                        PlayerEntity.instance.sendMessage(2033, -1, this);
                        break;
                    }
                }
                this.m_data[2] = this.m_phyRect[0] + (this.m_params[6] << 8);
                this.m_data[3] = this.m_phyRect[3];
                this.m_data[0] = this.m_phyRect[0] + (this.m_params[6] << 8);
                this.m_data[1] = this.m_phyRect[1] + (this.m_params[7] << 8);
                break;
            }
            case 2: {
                GameUtil.graphics.setColor(7163165);
                // Three lines, 1, 0 and 2 pixels apart in x, draw the cable three pixels wide.
                GameUtil.drawLine(GameUtil.graphics, Actor.ComputeScreenPosX(this.m_data[2]) + 1, Actor.ComputeScreenPosY(this.m_data[3]), Actor.ComputeScreenPosX(this.m_data[0]) + 1, Actor.ComputeScreenPosY(this.m_gfxRect[1]));
                GameUtil.graphics.setColor(11567153);
                GameUtil.drawLine(GameUtil.graphics, Actor.ComputeScreenPosX(this.m_data[2]), Actor.ComputeScreenPosY(this.m_data[3]), Actor.ComputeScreenPosX(this.m_data[0]), Actor.ComputeScreenPosY(this.m_gfxRect[1]));
                GameUtil.graphics.setColor(3941120);
                GameUtil.drawLine(GameUtil.graphics, Actor.ComputeScreenPosX(this.m_data[2]) + 2, Actor.ComputeScreenPosY(this.m_data[3]), Actor.ComputeScreenPosX(this.m_data[0]) + 2, Actor.ComputeScreenPosY(this.m_gfxRect[1]));
                break;
            }
            case 4: {
                switch (this.m_subState) {
                    case 2: {
                        PlayerEntity.instance.sendMessage(2035, -1, this);
                        // Returns right away, because the actor is gone.
                        this.Remove();
                        return;
                    }
                    case 1: {
                        break;
                    }
                }
                break;
            }
            case 5: {
                this.InitGFXRect();
                this.m_gfxRect[0] = this.m_x;
                this.m_gfxRect[1] = this.m_y;
                this.m_gfxRect[2] = this.m_x + (this.m_params[4] << 8);
                this.m_gfxRect[3] = this.m_y + (this.m_params[5] << 8);
                break;
            }
            case -2: {}
            case -1: {
                this.Elevator_Update(5, -1, -1);
                // phyRect starts as a copy of the gfx rect. Only its bottom edge then grows while
                // riding.
                GameUtil.copyRect(this.m_gfxRect, this.m_phyRect);
                this.switchSubState(0);
                this.m_links[0] = Actor.ActorLists_GetActorInAll(this.m_params[12]);
            }
        }
    }

    /**
 * Actor with a state/sub-state machine driven by EnemyAxe_Update. Positions and speeds use values
 * shifted left by 8, as the << 8 conversions show.
 */

    // msg: -2/-1 init, 0 update, 2 render, 3 leave state, 4 enter state, 5 logic rect, >= 2000 messages
    public final void EnemyAxe_Update(int msg, int nextState, int nextSubState) {
        // Used two ways: as a 0/1 "walk finished" flag in sub-state 1, and as the per-frame push
        // value in sub-states 10 to 15.
        int nextV = 0;
        // Inside the enter-state branch, "break handler" ends the whole message, while a plain
        // "break" only leaves the sub-state switch and then runs the CreateBonus call below it.
        handler:
        switch (msg) {
            case -2:
            case -1:
                Enemy_Init(msg);
                break;
            case 0:
                defaultUpdateStateRate();
                // The labels decide what runs after a sub-state case. "break update" leaves the
                // state switch and skips the processOnAnimOver() after the sub-state switch, while
                // a plain "break" falls through to it. So a case that calls processOnAnimOver()
                // itself must end with "break update", or that call runs twice.
                update:
                switch (this.m_state) {
                    case 0:
                    case 1:
                    case 2:
                        // The position before this update's movement is kept so that sub-state 6
                        // can tell the player-distance threshold was crossed during this very
                        // update.
                        this.m_preX = this.m_x;
                        this.m_preY = this.m_y;
                        GetRect(0);
                        CheckEnemyCloseEdge();
                        UpdateV();
                        CheckEnemyLimitDoor();
                        // No blocking while killed, while falling off (35), in state 2, or while
                        // the player cannot be targeted.
                        if (!IsEnemyKilled() && this.m_subState != 35 && this.m_state != 2 && !PlayerEntity.instance.isUntargetable()) {
                            if (PlayerEntity.instance.isInSpecialMove()) {
                                processBlockHero(true);
                            } else {
                                processBlockHero(false);
                            }
                        }
                        // Runs every update in battle: the enemy keeps facing the player and the
                        // player's stun is refreshed to 16, except in player sub-state 97.
                        if (this.m_state == 1 && !IsEnemyKilled() && PlayerEntity.instance.m_subState != 97) {
                            setFaceToActor(PlayerEntity.instance);
                            PlayerEntity.instance.setStunTime(16);
                        }
                        // Touching the player while idle starts battle, but only when the player
                        // is in state 1 and this enemy is not in sub-state 20.
                        if (this.m_state == 0 && this.m_subState != 20 && !IsEnemyKilled() && PlayerEntity.instance.m_state != 14 && PlayerEntity.instance.m_state == 1 && !PlayerEntity.instance.isUntargetable() && IsRectCrossing(this.m_phyRect, PlayerEntity.instance.m_phyRect)) {
                            switchState(1, 2);
                            // This break is in the state switch, not the sub-state switch. It goes
                            // straight to Enemy_UpdateEnd() and skips processOnAnimOver() for this
                            // update.
                            break;
                        }
                        switch (this.m_subState) {
                            case 0:
                                if (this.m_state == 1) {
                                    if (PlayerEntity.instance.m_state != 14) {
                                        if (!CheckEnemyOnlyCanThrowBomb()) {
                                            if (!CheckEnemyOnlyCanShoot()) {
                                                // In battle the enemy stays in sub-state 0 only
                                                // while stateTimer is under 1000 and it is within
                                                // 49664 (194 << 8) of the player; otherwise it
                                                // chases in 6.
                                                if (this.m_stateTimer < 1000 && Math.abs(this.m_x - PlayerEntity.instance.m_x) <= 49664) {
                                                    break update;
                                                }
                                                switchSubState(6);
                                                break update;
                                            }
                                            switchSubState(4);
                                            break update;
                                        }
                                        switchSubState(46);
                                        break update;
                                    }
                                    switchState(0, 0);
                                    break update;
                                } else if (!CheckEnemySeeHero()) {
                                    // The wait before walking comes from m_params[16] when facing
                                    // left and from m_params[17] otherwise. Ex-flags 1024 and 2048
                                    // hold the enemy in place regardless of the timer.
                                    if (this.m_stateTimer < (IsFaceToLeft() ? this.m_params[16] : this.m_params[17]) || hasExFlag(1024) || hasExFlag(2048)) {
                                        // A pending 2048 converts to 1024 and starts the walk only
                                        // once the enemy's rect is on screen.
                                        if (hasExFlag(2048) && IsRectCrossScreen(this.m_phyRect)) {
                                            switchSubState(1);
                                            addExFlag(1024);
                                            removeExFlag(2048);
                                            break update;
                                        } else if ((this.m_preFullState & 65535) != 1 || this.m_stateTimer < (IsFaceToLeft() ? this.m_params[16] : this.m_params[17]) || !hasExFlag(8192) || !IsRectCrossScreen(this.m_phyRect)) {
                                            break update;
                                        } else {
                                            setFaceToReverse();
                                            removeExFlag(8192);
                                            break update;
                                        }
                                    } else {
                                        if ((this.m_preFullState & 65535) != 0) {
                                            setFaceToReverse();
                                        }
                                        switchSubState(1);
                                        break update;
                                    }
                                } else {
                                    switchState(1, 2);
                                    break update;
                                }
                            case 1:
                                if ((this.m_preFullState & 65535) == 50) {
                                    // After sub-state 50 the walk has a fixed symmetric range, and
                                    // a stateTimer above 2000 ends it even if the range check
                                    // never passes.
                                    if (CheckForceSetInRange(-86065491, 86065491) || this.m_stateTimer > 2000) {
                                        nextV = 1;
                                    }
                                } else if (CheckForceSetInRange(this.m_params[2] + this.m_params[9] << 8, this.m_params[2] + this.m_params[10] << 8)) {
                                    nextV = 1;
                                }
                                if (!CheckEnemySeeHero()) {
                                    if (nextV != 0) {
                                        clearVAll();
                                        // Walk time adds to the same m_data[11] total that
                                        // sub-state 50 checks against 10000.
                                        this.m_data[11] += this.m_stateTimer;
                                        // Returns to whatever sub-state started the walk, for
                                        // example 0 or 50.
                                        switchSubState(this.m_preFullState & 65535);
                                        break update;
                                    }
                                } else {
                                    switchState(1, 2);
                                    break update;
                                }
                                break update;
                            case 2:
                                break;
                            case 3:
                                GetAFRect(s_tmp, 1);
                                // With animation 9 the shot fires only if the player's
                                // m_phyRect[1] is not greater than the attack rect's middle y. An
                                // invalid attack rect means no shot this frame.
                                if ((this.curAnim != 9 || PlayerEntity.instance.m_phyRect[1] <= midY(s_tmp)) && !IsRectInvalid(s_tmp)) {
                                    GameUtil.playSound(23);
                                    // The horizontal distance is absolute, so the angle never
                                    // carries left/right. Direction comes from the facing bit
                                    // m_flags & 1 passed to CreateBullet.
                                    int angle = GameUtil.getAngle(Math.abs(PlayerEntity.instance.midX() - midX()), (PlayerEntity.instance.m_phyRect[1] + 2560) - midY(s_tmp));
                                    int x = (GameUtil.sin(angle) * 10240) >> 8;
                                    int y = (GameUtil.sin(GameUtil.ANGLE_QUARTER - angle) * 10240) >> 8;
                                    CreateBullet(midX(), midY(s_tmp), x, y, 0, 2, this.m_flags & 1, 1, true, this);
                                }
                                processOnAnimOver();
                                break update;
                            case 4:
                            case 9:
                            case 18:
                                break;
                            case 5:
                                if (CheckEnemyOnlyCanShoot() || CheckEnemyOnlyCanThrowBomb()) {
                                    if (CheckEnemyOnlyCanThrowBomb()) {
                                        switchSubState(46);
                                    }
                                } else {
                                    switchSubState(6);
                                }
                                processOnAnimOver();
                                break update;
                            case 20:
                            case 21:
                            case 24:
                            case 29:
                            case 33:
                            case 34:
                                break;
                            case 6:
                                if (CheckEnemyOutOfBalttle()) {
                                    switchState(0, 0);
                                    break update;
                                } else if ((IsFaceToLeft() && this.m_vx > 0) || (IsFaceToRight() && this.m_vx < 0)) {
                                    // A value that matches no sub-state case is written first, so
                                    // the following switch to 6 is not from 6 itself. Entering 6
                                    // again re-faces the player and sets the walk speed, which
                                    // corrects a velocity that points away from the facing.
                                    this.m_subState = -86065491;
                                    switchSubState(6);
                                    break update;
                                } else if ((this.m_preFullState & 65535) == 2 && Math.abs(this.m_preX - PlayerEntity.instance.m_x) > 81920 && Math.abs(this.m_x - PlayerEntity.instance.m_x) <= 81920) {
                                    if (CheckEnemyOnlyCanThrowBomb()) {
                                        switchSubState(46);
                                    } else if (GameUtil.randomRange(0, 100) < 50 && !CheckEnemyOnlyCanShoot()) {
                                        switchSubState(47);
                                    } else {
                                        switchSubState(4);
                                    }
                                    break update;
                                } else if (CheckEnemyOnlyCanThrowBomb()) {
                                    switchSubState(46);
                                    break update;
                                } else if (!CheckEnemyOnlyCanShoot()) {
                                    if (CheckEnemyAxeCanAttack()) {
                                        switchSubState(7);
                                        break update;
                                    }
                                } else {
                                    switchSubState(4);
                                    break update;
                                }
                                break update;
                            case 7:
                                GetAFRect(s_tmp, 1);
                                if (!IsRectInvalid(s_tmp) && IsRectCrossing(PlayerEntity.instance.m_phyRect, s_tmp)) {
                                    if (PlayerEntity.instance.m_subState == 94 && isActorFaceToMe(PlayerEntity.instance)) {
                                        PlayerEntity.instance.sendMessage(2012, 0, this);
                                        // Against player sub-state 94 while the player faces this
                                        // enemy, message 2012 is sent instead of 2001. Reaching
                                        // frame 11 in that case switches to sub-state 9.
                                        if (this.curFrame == 11) {
                                            switchSubState(9);
                                            break;
                                        }
                                    } else {
                                        // Sent on every frame the attack rect overlaps the
                                        // player's rect.
                                        PlayerEntity.instance.sendMessage(2001, 64, this);
                                        break;
                                    }
                                }
                                break;
                            case 10:
                            case 11:
                            case 12:
                            case 14:
                            case 15:
                                if (this.m_subState == 14) {
                                    if (this.m_stateCounter == 2) {
                                        GameUtil.playSound(18);
                                    }
                                } else if (this.m_subState == 15 && this.m_stateCounter == 10) {
                                    GameUtil.playSound(18);
                                }
                                // Frames past the end of the row leave nextV at 0, so the push
                                // stops instead of indexing out of bounds.
                                if (this.curFrame < ENEMY_AXE_BE_ATATCK_OX[this.m_subState - 10].length) {
                                    nextV = ENEMY_AXE_BE_ATATCK_OX[this.m_subState - 10][this.curFrame];
                                }
                                // The push is against the facing direction and shifted into the <<
                                // 8 position scale. Facing right on frame 1 of sub-state 10 gives
                                // -16 << 8 = -4096.
                                this.m_vx = (IsFaceToRight() ? -nextV : nextV) << 8;
                                processOnAnimOver();
                                break update;
                            case 19:
                                if (!hasExFlag(32768)) {
                                    if (IsAnimOver()) {
                                        GameUtil.playSound(18);
                                    }
                                } else {
                                    if (this.curFrame == 8 || this.curFrame == 16) {
                                        GameUtil.playSound(20);
                                    } else if (this.curFrame == 23) {
                                        GameUtil.playSound(18);
                                    }
                                    if (IsAnimOver()) {
                                        // The position is taken from the animation's movement only
                                        // at its end. Until then the drawn body moves away from
                                        // m_x, which is why the shadow uses m_gfxRect.
                                        setXYbyAnimMove(true, false);
                                    }
                                }
                                processOnAnimOver();
                                break update;
                            case 23:
                                // Keeps the player standing on this enemy: the player's y is this
                                // y minus the height m_phyRect[3] - m_phyRect[1].
                                PlayerEntity.instance.setXY(this.m_x, this.m_y - (this.m_phyRect[3] - this.m_phyRect[1]));
                                break update;
                            case 25:
                                if (this.m_stateCounter > 16) {
                                    // After 16 updates the enemy slides 1600 per update away from
                                    // the side the player faces, then falls.
                                    setX(this.m_x + (PlayerEntity.instance.IsFaceToLeft() ? 1600 : -1600));
                                    GeneralEnemyFall();
                                    break update;
                                }
                                break update;
                            case 26:
                            case 43:
                                if (PlayerEntity.instance.hasExFlag(4)) {
                                    // m_data[18] and m_data[19] are shifted by 8 to match m_x /
                                    // m_y. The y is offset by this enemy's own rect height.
                                    setXY(PlayerEntity.instance.m_data[18] << 8, (PlayerEntity.instance.m_data[19] << 8) + (this.m_phyRect[3] - this.m_phyRect[1]));
                                }
                                processOnAnimOver();
                                break update;
                            case 28:
                                if (IsAnimOver() && PlayerEntity.instance.m_subState == 11 && PlayerEntity.instance.m_state == 1) {
                                    // When the animation ends while the player is in state 1,
                                    // sub-state 11, the enemy jumps to battle sub-state 18 before
                                    // SetEnemyBattle().
                                    switchState(1, 18);
                                }
                                if (IsAnimOver()) {
                                    SetEnemyBattle();
                                    break update;
                                }
                                break update;
                            case 31:
                                if (this.curFrame == 13) {
                                    clearVx();
                                }
                                processOnAnimOver();
                                break update;
                            case 32:
                                GetAFRect(s_tmp, 2);
                                if (!IsRectInvalid(s_tmp)) {
                                    setZorder(PlayerEntity.instance.m_z_order - 1);
                                }
                                processOnAnimOver();
                                break update;
                            case 35:
                                GeneralEnemyFall();
                                // Falling continues while airborne and on screen. Landing or
                                // leaving the screen kills the enemy.
                                if (!isOnGround() && IsRectCrossScreen(this.m_phyRect)) {
                                    break update;
                                }
                                SetEnemyKilled();
                                break update;
                            case 44:
                                // Hard mode waits 7000 instead of 1000 before the enemy is removed
                                // through sub-state 22.
                                if (this.m_stateTimer >= (!GameUtil.hardMode ? 1000 : 7000)) {
                                    switchSubState(22);
                                    break update;
                                }
                                break update;
                            case 45:
                                GameUtil.stopAllSounds();
                                break update;
                            case 46:
                                if (!CheckEnemyOnlyCanThrowBomb()) {
                                    switchSubState(6);
                                }
                                processOnAnimOver();
                                break update;
                            case 47:
                                int temp;
                                GetAFRect(s_tmp, 1);
                                if (!IsRectInvalid(s_tmp)) {
                                    // temp is the number of steps needed to cover the horizontal
                                    // distance at the speed 5120 passed below. It is clamped to 1
                                    // so the division on the next line never divides by zero.
                                    temp = Math.abs(PlayerEntity.instance.midX() - midX(s_tmp)) / 5120;
                                    if (temp == 0) {
                                        temp = 1;
                                    }
                                    // The vertical speed takes off the sum of 256 per step over
                                    // temp steps, (temp - 1) * temp / 2 << 8, and then spreads the
                                    // rest over temp steps. For a horizontal distance of 20480 and
                                    // a vertical distance of 5120: temp = 4, the term is 6 << 8 =
                                    // 1536, and the speed is (5120 - 1536) / 4 = 896.
                                    CreateBullet((s_tmp[0] + s_tmp[2]) >> 1, (s_tmp[1] + s_tmp[3]) >> 1, 5120, (Math.abs(PlayerEntity.instance.midY() - midY(s_tmp)) - ((((temp - 1) * temp) / 2) << 8)) / temp, 256, 3, this.m_flags & 1, 1, true, this);
                                }
                                processOnAnimOver();
                                break update;
                            case 48:
                                if (PlayerEntity.instance.m_state != 14) {
                                    // The player is forced into action 131072 only from state 1
                                    // and not from sub-states 97 or 98. The hit check below still
                                    // runs in those cases.
                                    if (PlayerEntity.instance.m_state == 1 && PlayerEntity.instance.m_subState != 98 && PlayerEntity.instance.m_subState != 97) {
                                        PlayerEntity.instance.applyActions(131072);
                                    }
                                    GetAFRect(s_tmp, 1);
                                    if (!IsRectInvalid(s_tmp) && IsRectCrossing(PlayerEntity.instance.m_phyRect, s_tmp)) {
                                        PlayerEntity.instance.sendMessage(2039, 128, this);
                                    }
                                }
                                processOnAnimOver();
                                break update;
                            case 49:
                                SetEnemyDoubt(this);
                                processOnAnimOver();
                                break update;
                            case 50:
                                if (CheckEnemySeeHero()) {
                                    switchState(1, 2);
                                    break update;
                                } else if (IsAnimOver()) {
                                    this.m_data[11] += this.m_stateTimer;
                                    // Once the total time spent in sub-states 1 and 50 passes
                                    // 10000, the enemy gives up searching, shows a hint 40960 +
                                    // 10240 above its y, and enters battle anyway.
                                    if (this.m_data[11] > 10000) {
                                        ShowOnceHint(this.m_x, (this.m_y - 40960) - 10240, 72);
                                        switchState(1, 2);
                                        break update;
                                    } else {
                                        if ((this.m_preFullState & 65535) == 1) {
                                            setFaceToReverse();
                                        }
                                        switchState(0, 1);
                                        break update;
                                    }
                                }
                                break update;
                            default:
                                break update;
                        }
                        processOnAnimOver();
                        break;
                    case 4:
                        Enemy_UpdateAttackNpc();
                        break;
                    default:
                        break;
                }
                Enemy_UpdateEnd();
                break;
            case 2:
                // The palette switch must stay paired with the one after Anim_Render(). Drawing
                // anything between them changes its palette too.
                if (CheckFlag(1048576)) {
                    UseFMPalette(false);
                }
                // One rope line is drawn under the body and the other over it, so neither call may
                // move past Anim_Render().
                if (this.m_subState == 44) {
                    Draw_EnemyRopeLine2();
                }
                // During sub-state 19 with ex-flag 32768, the shadow follows the middle of the
                // drawn graphics rect instead of the actor position.
                if (this.m_subState != 19 || !hasExFlag(32768)) {
                    drawActorShadow(this.posX, this.posY);
                } else {
                    drawActorShadow(ComputeScreenPosX(midX(this.m_gfxRect)), this.posY);
                }
                Anim_Render();
                if (CheckFlag(1048576)) {
                    UseFMPalette(true);
                }
                if (this.m_subState == 44) {
                    Draw_EnemyRopeLine();
                }
                // The HP bar shows only in battle and only while alive.
                if (this.m_state == 1 && !IsEnemyKilled()) {
                    drawEnemyHpBar();
                }
                break;
            case 3:
                Enemy_ExitState(nextState, nextSubState);
                break;
            case 4:
                switch (this.m_state) {
                    case 0:
                    case 1:
                    case 2:
                        switch (this.m_subState) {
                            case 0:
                                // Entering idle with ex-flag 65536 goes straight to state 4,
                                // sub-state 52, instead of playing the idle animation.
                                if (this.m_state != 1) {
                                    if (!hasExFlag(65536)) {
                                        clearVAll();
                                        SetAnim(this.m_params[5], -1);
                                        break handler;
                                    }
                                    switchState(4, 52);
                                    break handler;
                                } else {
                                    SetAnim(27, -1);
                                    setStateSpeed(-1024, 0);
                                    break handler;
                                }
                            case 1:
                                setStateSpeed(2048, 0);
                                SetAnim(2, -1);
                                break handler;
                            case 2:
                                clearVAll();
                                if (!CheckEnemyOnlyCanThrowBomb()) {
                                    if (!CheckEnemyOnlyCanShoot()) {
                                        if (!CheckEnemyAxeCanAttack()) {
                                            if (Math.abs(this.m_x - PlayerEntity.instance.m_x) > 51200 && Math.abs(this.m_x - PlayerEntity.instance.m_x) < 81920) {
                                                if (GameUtil.randomRange(0, 100) < 100) {
                                                    Actor_SetAnim(1, 47);
                                                } else {
                                                    Actor_SetAnim(1, 4);
                                                }
                                            } else {
                                                switchSubState(6);
                                            }
                                        } else {
                                            switchSubState(7);
                                        }
                                    } else {
                                        Actor_SetAnim(1, 4);
                                    }
                                } else {
                                    Actor_SetAnim(1, 47);
                                }
                                setFaceToActor(PlayerEntity.instance);
                                break handler;
                            case 3:
                                if (!CheckEnemyOnlyCanShoot()) {
                                    Actor_SetAnim(9, 6);
                                    break handler;
                                }
                                // m_data[12] carries the shoot animation offset chosen when
                                // entering sub-state 4. It is used here and cleared, so sub-state
                                // 3 must follow 4 to get the right offset.
                                Actor_SetAnim(this.m_data[12] + 9, 5);
                                this.m_data[12] = 0;
                                break handler;
                            case 4:
                                clearVAll();
                                if (!CheckEnemyOnlyCanThrowBomb()) {
                                    // Stored for the follow-up in sub-state 3.
                                    this.m_data[12] = Enemy_GetShootAnimOff();
                                    Actor_SetAnim(this.m_data[12] + 4, 3);
                                    break handler;
                                }
                                switchSubState(46);
                                break handler;
                            case 5:
                                clearVAll();
                                if (CheckEnemyOutOfBalttle()) {
                                    switchState(0, 0);
                                    break handler;
                                } else if (CheckEnemyOnlyCanThrowBomb()) {
                                    switchSubState(46);
                                    break handler;
                                } else {
                                    if (!CheckEnemyOnlyCanShoot()) {
                                        switchSubState(6);
                                        break handler;
                                    }
                                    Actor_SetAnim(46, 4);
                                    break handler;
                                }
                            case 6:
                                if (CheckEnemyOutOfBalttle()) {
                                    switchState(0, 0);
                                    break handler;
                                } else if (CheckEnemyOnlyCanThrowBomb()) {
                                    switchSubState(46);
                                    break handler;
                                } else {
                                    if (CheckEnemyOnlyCanShoot()) {
                                        switchSubState(4);
                                        break handler;
                                    }
                                    if (!CheckEnemyAxeCanAttack()) {
                                        // Closer than 48640 the enemy walks at 2048 with animation
                                        // 2; farther it runs at 3072 with animation 3.
                                        if (Math.abs(this.m_x - PlayerEntity.instance.m_x) < 48640) {
                                            setFaceToActor(PlayerEntity.instance);
                                            SetAnim(2, -1);
                                            setStateSpeed(2048, 0);
                                            break handler;
                                        }
                                        setFaceToActor(PlayerEntity.instance);
                                        SetAnim(3, -1);
                                        setStateSpeed(3072, 0);
                                        break handler;
                                    }
                                    switchSubState(7);
                                    break handler;
                                }
                            case 7:
                                clearVAll();
                                // The counter move (48) needs the enemy facing the player, HP at
                                // or below half, the player not in a finisher, and a 40% roll.
                                // Otherwise it is the normal swing.
                                if (!isActorFaceToMe(PlayerEntity.instance) || getBlood() > getMaxBlood() / 2 || PlayerEntity.instance.isInFinisher() || GameUtil.randomRange(0, 100) >= 40) {
                                    Actor_SetAnim(14, 0);
                                    break handler;
                                }
                                switchSubState(48);
                                break handler;
                            case 9:
                                clearVAll();
                                Actor_SetAnim(26, 0);
                                break handler;
                            case 10:
                            case 11:
                            case 12:
                                clearVAll();
                                Actor_SetAnim(15, 6);
                                break handler;
                            case 14:
                                clearVAll();
                                Actor_SetAnim(50, 22);
                                setZorder(PlayerEntity.instance.m_z_order - 1);
                                break handler;
                            case 15:
                                clearVAll();
                                // Placed 20480 behind the player on the side the enemy faces from,
                                // and drawn just below the player's z-order.
                                setX(PlayerEntity.instance.m_x + (IsFaceToLeft() ? 20480 : -20480));
                                Actor_SetAnim(56, 22);
                                setZorder(PlayerEntity.instance.m_z_order - 1);
                                break handler;
                            case 18:
                                clearVAll();
                                Actor_SetAnim(25, 7);
                                break handler;
                            case 19:
                                if (!hasExFlag(32768)) {
                                    Actor_SetAnim(48, 20);
                                    break handler;
                                } else {
                                    Actor_SetAnim(57, 20);
                                    break handler;
                                }
                            case 20:
                                clearVAll();
                                // Death sub-states drop flag 2097152 and zero the HP before the
                                // death animation starts.
                                RemoveFlag(2097152);
                                setBlood(0);
                                // The death animation depends on the previous sub-state: 19 (with
                                // or without ex-flag 32768), 24, or anything else.
                                if ((this.m_preFullState & 65535) != 19) {
                                    if ((this.m_preFullState & 65535) != 24) {
                                        Actor_SetAnim(16, 22);
                                    } else {
                                        Actor_SetAnim(17, 22);
                                    }
                                } else if (hasExFlag(32768)) {
                                    Actor_SetAnim(58, 22);
                                } else {
                                    Actor_SetAnim(49, 22);
                                }
                                CreateBonus(GameUtil.randomRange(3, 5), this);
                                break handler;
                            case 21:
                                clearVAll();
                                RemoveFlag(2097152);
                                setBlood(0);
                                if (IsFaceToLeft()) {
                                    Actor_SetAnim(60, 22);
                                } else {
                                    Actor_SetAnim(59, 22);
                                }
                                CreateBonus(GameUtil.randomRange(3, 5), this);
                                break handler;
                            case 22:
                                SetEnemyKilled();
                                break handler;
                            case 23:
                                clearVAll();
                                SetAnim(28, -1);
                                PlayerEntity.instance.setXY(this.m_x, this.m_y - (this.m_phyRect[3] - this.m_phyRect[1]));
                                break handler;
                            case 24:
                                clearVAll();
                                setX(PlayerEntity.instance.m_x + (PlayerEntity.instance.IsFaceToLeft() ? -20480 : 20480));
                                Actor_SetAnim(53, 20);
                                ((cEntity) PlayerEntity.instance).setFaceToActor(this);
                                break;
                            case 26:
                                Actor_SetAnim(35, 43);
                                break handler;
                            case 28:
                                clearVAll();
                                RemoveFlag(2097152);
                                if (PlayerEntity.instance.IsFaceToRight() && IsFaceToRight()) {
                                    SetFaceLeft();
                                } else if (PlayerEntity.instance.IsFaceToLeft() && IsFaceToLeft()) {
                                    SetFaceRight();
                                }
                                // The enemy is turned to face the player's facing direction and
                                // placed 20480 from the player.
                                setX(PlayerEntity.instance.m_x + (IsFaceToLeft() ? 20480 : -20480));
                                Actor_SetAnimNoLoop(32);
                                break handler;
                            case 29:
                                CreateBonus(GameUtil.randomRange(4, 7), this);
                                Actor_SetAnim(33, 22);
                                break handler;
                            case 31:
                                clearVAll();
                                // Knocked 2560 per update away from the player's side.
                                this.m_vx = isOnActorLeft(PlayerEntity.instance) ? -2560 : 2560;
                                Actor_SetAnim(34, 22);
                                break;
                            case 32:
                                clearVAll();
                                setBlood(0);
                                if (IsFaceToLeft()) {
                                    Actor_SetAnim(40, 22);
                                } else {
                                    Actor_SetAnim(63, 22);
                                }
                                CreateBonus(GameUtil.randomRange(4, 7), this);
                                break handler;
                            case 33:
                                clearVAll();
                                if (PlayerEntity.instance.isActorFaceToMe(this)) {
                                    Actor_SetAnim(55, 22);
                                } else {
                                    Actor_SetAnim(62, 22);
                                }
                                CreateBonus(GameUtil.randomRange(4, 7), this);
                                break handler;
                            case 34:
                                clearVAll();
                                if (!PlayerEntity.instance.isActorFaceToMe(this)) {
                                    Actor_SetAnim(61, 22);
                                    break;
                                } else {
                                    Actor_SetAnim(54, 22);
                                    break;
                                }
                            case 42:
                                clearVAll();
                                SetAnim(0, -1);
                                break handler;
                            case 43:
                                SetAnim(36, -1);
                                break handler;
                            case 44:
                                Actor_SetAnimNoLoop(37);
                                break;
                            case 46:
                                clearVAll();
                                Actor_SetAnim(1, 47);
                                break handler;
                            case 47:
                                clearVAll();
                                Actor_SetAnim(38, 6);
                                break handler;
                            case 48:
                                Actor_SetAnim(39, 6);
                                // m_data[0] keeps the time of frame 2 of animation 39, and the
                                // player is placed 30720 in front of the enemy.
                                this.m_data[0] = getFrameTime(39, 2);
                                PlayerEntity.instance.setX(IsFaceToLeft() ? this.m_x - 30720 : this.m_x + 30720);
                                break handler;
                            case 49:
                                clearVAll();
                                Actor_SetAnim(isActorFaceToMe(PlayerEntity.instance) ? 44 : 43, 22);
                                GameUtil.playSound(20);
                                setBlood(0);
                                break handler;
                            case 50:
                                clearVAll();
                                SetAnim(52, GameUtil.randomRange(4, 6));
                                break handler;
                            case 51:
                                // Entering 51 only forwards to 50.
                                switchSubState(50);
                                break handler;
                            case 57:
                                clearVAll();
                                RemoveFlag(131072);
                                break handler;
                            default:
                                break handler;
                        }
                        // Only sub-states whose case ends in a plain "break" reach this bonus: 24,
                        // 31, 34 and 44. Every other case leaves with "break handler". Turning one
                        // of those plain breaks into "break handler" drops its bonus.
                        CreateBonus(GameUtil.randomRange(4, 7), this);
                        break;
                    case 4:
                        Enemy_OnStateHasEnterSwitchStateAttackNpc();
                        break;
                    default:
                        break;
                }
                break;
            case 5:
                Enemy_GetLogicRect();
                break;
            // Messages from 2000 up are game events. Other unlisted values, such as 1, do nothing.
            default:
                if (msg >= 2000) {
                    EnemyParseMsg(msg);
                }
                break;
        }
    }


    final void EnemySeeker_Update(int msgId, int p1, int p2) {
        switch (msgId) {
            // Both init ids are handled by the same routine, which receives the id itself.
            case -2:
            case -1:
                Enemy_Init(msgId);
                return;
            case 0:
                defaultUpdateStateRate();
                // The position is saved before any movement this frame, so it holds last frame's
                // position while the update runs.
                m_preX = this.m_x;
                m_preY = this.m_y;
                GetRect(0);
                CheckEnemyCloseEdge();
                UpdateV();
                CheckEnemyLimitDoor();
                if (!IsEnemyKilled()) {
                    // Hero blocking is skipped while falling dead (sub-state 35), in state 2, or
                    // while the player cannot be targeted.
                    boolean z = (m_subState == 35 || this.m_state == 2 || PlayerEntity.instance.isUntargetable()) ? false : true;
                    if (z) {
                        if (PlayerEntity.instance.isInSpecialMove()) {
                            processBlockHero(true);
                        } else {
                            processBlockHero(false);
                        }
                    }
                }
                if (this.m_state == 1 && !IsEnemyKilled()) {
                    if (PlayerEntity.instance.m_subState != 97) {
                        setFaceToActor(PlayerEntity.instance);
                        PlayerEntity.instance.setStunTime(16);
                    }
                }
                // An unaware enemy that touches a player in state 1 goes straight to battle (state
                // 1, sub-state 2). The early return skips the rest of this frame's sub-state
                // logic, but Enemy_UpdateEnd still runs.
                if (this.m_state == 0 && this.m_subState != 20 && !IsEnemyKilled() && PlayerEntity.instance.m_state != 14 && PlayerEntity.instance.m_state == 1 && !PlayerEntity.instance.isUntargetable() && Actor.IsRectCrossing(this.m_phyRect, PlayerEntity.instance.m_phyRect)) {
                    switchState(1, 2);
                    Enemy_UpdateEnd();
                    return;
                }
                int i;
                switch (m_subState) {
                    case 0:
                        if (this.m_state == 1) {
                            if (PlayerEntity.instance.m_state == 14) {
                                switchState(0, 0);
                                break;
                            } else if (m_stateTimer >= 1000 || Math.abs(this.m_x - PlayerEntity.instance.m_x) > 49664) {
                                switchSubState(6);
                                break;
                            } else {
                                break;
                            }
                        } else {
                            if (SeekerCheckHeroHide()) {
                                switchState(0, 55);
                                break;
                            } else if (CheckEnemySeeHero()) {
                                switchState(1, 2);
                                break;
                            }
                            // The low 16 bits of m_preFullState are compared against sub-state
                            // numbers here and in the entry code. z2 stays true while the enemy
                            // has just come from sub-state 1 and has waited less than the
                            // per-facing time in params 16 or 17.
                            boolean z2 = (m_preFullState & 65535) == 1 && this.m_stateTimer < this.m_params[IsFaceToLeft() ? 16 : 17];
                            if (z2 || hasExFlag(1024) || hasExFlag(2048)) {
                                // Flag 2048 is traded for 1024 only once the body is on screen.
                                // Flag 8192 allows one turn after the wait from sub-state 1 has
                                // run out.
                                if (hasExFlag(2048) && Actor.IsRectCrossScreen(this.m_phyRect)) {
                                    switchSubState(1);
                                    addExFlag(1024);
                                    removeExFlag(2048);
                                    break;
                                } else if ((m_preFullState & 65535) == 1 && this.m_stateTimer >= this.m_params[IsFaceToLeft() ? 16 : 17] && hasExFlag(8192) && Actor.IsRectCrossScreen(this.m_phyRect)) {
                                    setFaceToReverse();
                                    removeExFlag(8192);
                                    break;
                                } else {
                                    break;
                                }
                            } else {
                                // Only an enemy coming from a nonzero sub-state turns around
                                // before starting to walk.
                                if ((m_preFullState & 65535) != 0) {
                                    setFaceToReverse();
                                }
                                switchSubState(1);
                                break;
                            }
                        }
                    case 1:
                        // Addition binds tighter than the shift, so this is (params[2] +
                        // params[9]) << 8. Both range ends are converted from pixels to 8-bit
                        // fixed point.
                        boolean z = CheckForceSetInRange(this.m_params[2] + this.m_params[9] << 8, this.m_params[2] + this.m_params[10] << 8);
                        if (SeekerCheckHeroHide()) {
                            switchState(0, 55);
                            break;
                        } else if (CheckEnemySeeHero()) {
                            switchState(1, 2);
                            break;
                        } else if (z) {
                            clearVAll();
                            switchSubState(0);
                            break;
                        } else {
                            break;
                        }
                    case 2:
                    case 20:
                    case 21:
                    case 24:
                    case 29:
                    case 33:
                    case 34:
                    case 54:
                        processOnAnimOver();
                        break;
                    case 6:
                        if (CheckEnemyOutOfBalttle()) {
                            switchState(0, 0);
                            break;
                        } else if ((IsFaceToLeft() && this.m_vx > 0) || (IsFaceToRight() && this.m_vx < 0)) {
                            // The sub-state is overwritten with a number no case uses before
                            // switchSubState(6) is called. This happens when the velocity sign
                            // disagrees with the facing.
                            m_subState = -86065491;
                            switchSubState(6);
                            break;
                        } else if (CheckEnemySeekerCanAttack()) {
                            switchSubState(7);
                            break;
                        } else {
                            break;
                        }
                    case 7:
                    case 8:
                    case 48:
                        if (PlayerEntity.instance.m_state != 14) {
                            // The negated test is true only in sub-state 48, with the player in
                            // state 1 and the player's sub-state neither 97 nor 98.
                            if (!(m_subState != 48 || PlayerEntity.instance.m_state != 1 || PlayerEntity.instance.m_subState == 98 || PlayerEntity.instance.m_subState == 97)) {
                                PlayerEntity.instance.applyActions(131072);
                            }
                            GetAFRect(Actor.s_tmp, 1);
                            if (!Actor.IsRectInvalid(Actor.s_tmp) && Actor.IsRectCrossing(PlayerEntity.instance.m_phyRect, Actor.s_tmp)) {
                                // A player in sub-state 94 who faces this enemy gets message 2012
                                // instead of a hit. Otherwise the hit value is 8 for sub-state 48
                                // and 64 for sub-states 7 and 8.
                                if (PlayerEntity.instance.m_subState == 94 && isActorFaceToMe(PlayerEntity.instance)) {
                                    PlayerEntity.instance.sendMessage(2012, 0, this);
                                } else {
                                    i = m_subState == 48 ? 8 : 64;
                                    PlayerEntity.instance.sendMessage(2001, i, this);
                                }
                            }
                        }
                        processOnAnimOver();
                        break;
                    case 10:
                    case 11:
                    case 12:
                    case 14:
                    case 15:
                        int accel;
                        if (m_subState == 14) {
                            if (m_stateCounter == 2) {
                                GameUtil.playSound(18);
                            }
                        } else if (m_subState == 15 && m_stateCounter == 10) {
                            GameUtil.playSound(18);
                        }
                        i = this.curFrame;
                        // Frames past the end of a row give no push. For example, sub-state 10 on
                        // frame 1 reads 2; facing right makes it -2, so m_vx becomes -512.
                        if (i < ENEMY_SEEKER_BE_ATATCK_OX[m_subState - 10].length) {
                            accel = ENEMY_SEEKER_BE_ATATCK_OX[m_subState - 10][i];
                        } else {
                            accel = 0;
                        }
                        if (IsFaceToRight()) {
                            accel = -accel;
                        }
                        this.m_vx = accel << 8;
                        processOnAnimOver();
                        break;
                    case 19:
                        if (!hasExFlag(16384)) {
                            if (this.curFrame == 8 || this.curFrame == 16) {
                                GameUtil.playSound(20);
                            } else if (this.curFrame == 23) {
                                GameUtil.playSound(18);
                            }
                            if (IsAnimOver()) {
                                setXYbyAnimMove(true, false);
                            }
                        } else if (IsAnimOver()) {
                            GameUtil.playSound(20);
                        }
                        processOnAnimOver();
                        break;
                    case 23:
                        // The player is placed on top of the enemy: enemy y minus the height of
                        // the collision box (bottom minus top).
                        PlayerEntity.instance.setXY(this.m_x, this.m_y - (this.m_phyRect[3] - this.m_phyRect[1]));
                        break;
                    case 25:
                        if (m_stateCounter > 16) {
                            // After 16 counts the enemy is moved 1600 units (6.25 pixels) on each
                            // update, in the direction opposite to where the player faces.
                            setX(this.m_x + (PlayerEntity.instance.IsFaceToLeft() ? 1600 : -1600));
                            GeneralEnemyFall();
                            break;
                        }
                        break;
                    case 26:
                    case 43:
                        if (PlayerEntity.instance.hasExFlag(4)) {
                            // Player data 18 and 19 are whole-pixel coordinates, shifted into
                            // fixed point. The y value is pushed down by the enemy's box height.
                            setXY(PlayerEntity.instance.m_data[18] << 8, (this.m_phyRect[3] - this.m_phyRect[1]) + (PlayerEntity.instance.m_data[19] << 8));
                        }
                        processOnAnimOver();
                        break;
                    case 28:
                        if (PlayerEntity.instance.m_subState == 11 && PlayerEntity.instance.m_state == 1) {
                            switchState(1, 0);
                        }
                        if (IsAnimOver()) {
                            SetEnemyBattle();
                            break;
                        }
                        break;
                    case 31:
                        if (this.curFrame == 13) {
                            clearVx();
                        }
                        processOnAnimOver();
                        break;
                    case 32:
                        GetAFRect(Actor.s_tmp, 2);
                        if (!Actor.IsRectInvalid(Actor.s_tmp)) {
                            setZorder(PlayerEntity.instance.m_z_order - 1);
                        }
                        processOnAnimOver();
                        break;
                    case 35:
                        GeneralEnemyFall();
                        // The kill is completed on landing, or as soon as the body leaves the
                        // screen, so an enemy that falls off-screen never waits for ground.
                        if (isOnGround() || !Actor.IsRectCrossScreen(this.m_phyRect)) {
                            SetEnemyKilled();
                            break;
                        }
                        break;
                    case 44:
                        // In hard mode the wait before removal (sub-state 22) is 7000 instead of
                        // 1000.
                        if (m_stateTimer >= (GameUtil.hardMode ? 7000 : 1000)) {
                            switchSubState(22);
                            break;
                        }
                        break;
                    case 45:
                        GameUtil.endStage();
                        break;
                    case 49:
                        SetEnemyDoubt(this);
                        processOnAnimOver();
                        break;
                    case 55:
                        if (CheckEnemySeeHero()) {
                            switchState(1, 2);
                            break;
                        }
                        // s_tmp is reused as a watch rectangle. Params 11 and 12 are the pixel
                        // offset of its top-left corner from the enemy, and params 13 and 14 are
                        // its width and height.
                        Actor.s_tmp[0] = this.m_x + (this.m_params[11] << 8);
                        Actor.s_tmp[1] = this.m_y + (this.m_params[12] << 8);
                        Actor.s_tmp[2] = Actor.s_tmp[0] + (this.m_params[13] << 8);
                        Actor.s_tmp[3] = Actor.s_tmp[1] + (this.m_params[14] << 8);
                        if (Actor.IsRectCrossing(PlayerEntity.instance.m_phyRect, Actor.s_tmp) && PlayerEntity.instance.isActorFaceToMe(this)) {
                            i = 0;
                        } else {
                            i = 1;
                        }
                        // i is 0 only while the player is inside the rectangle and facing this
                        // enemy. In that case the enemy keeps watching; otherwise it returns to
                        // idle.
                        if (i != 0) {
                            switchState(0, 0);
                            break;
                        } else if (Actor.fastDistance(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, this.m_x, this.m_y) < 80) {
                            switchState(0, 56);
                            break;
                        } else {
                            break;
                        }
                    case 56:
                        // Sub-state 202 is forced on the player only at the end of the animation
                        // and only if the player is in state 8.
                        if (IsAnimOver() && PlayerEntity.instance.m_state == 8) {
                            PlayerEntity.instance.switchSubState(202);
                        }
                        processOnAnimOver();
                        break;
                    default:
                        break;
                }
                Enemy_UpdateEnd();
                return;
            case 2:
                // The palette switch is set before drawing and reset afterwards, so the shadow and
                // sprite are drawn with flag 1048576's palette without leaking it to later draws.
                if (CheckFlag(1048576)) {
                    UseFMPalette(false);
                }
                if (m_subState == 44) {
                    Draw_EnemyRopeLine2();
                }
                // When sub-state 19 runs without flag 16384, the shadow follows the middle of the
                // graphics rectangle instead of posX. The update also moves the position by the
                // animation offset only when that animation ends.
                if (m_subState != 19 || hasExFlag(16384)) {
                    drawActorShadow(this.posX, this.posY);
                } else {
                    drawActorShadow(Actor.ComputeScreenPosX(midX(this.m_gfxRect)), this.posY);
                }
                Anim_Render();
                if (CheckFlag(1048576)) {
                    UseFMPalette(true);
                }
                if (m_subState == 44) {
                    Draw_EnemyRopeLine();
                }
                // The HP bar is drawn only in battle (state 1) and only while the enemy is alive.
                if (this.m_state == 1 && !IsEnemyKilled()) {
                    drawEnemyHpBar();
                    return;
                }
                return;
            case 3:
                Enemy_ExitState(p1, p2);
                return;
            case 4:
                // Entry actions for the new sub-state: they pick the animation and speed once,
                // while the update case above runs every frame.
                switch (m_subState) {
                    case 0:
                        if (this.m_state == 1) {
                            SetAnim(22, -1);
                            setStateSpeed(-1024, 0);
                            return;
                        }
                        clearVAll();
                        SetAnim(this.m_params[5], -1);
                        return;
                    case 1:
                        setStateSpeed(2048, 0);
                        SetAnim(6, -1);
                        return;
                    case 2:
                        clearVAll();
                        // 28160 is 110 pixels. A closer player gets animation pair (1, 7), a
                        // farther one gets (1, 6).
                        if (Math.abs(this.m_x - PlayerEntity.instance.m_x) < 28160) {
                            Actor_SetAnim(1, 7);
                            return;
                        } else {
                            Actor_SetAnim(1, 6);
                            return;
                        }
                    case 6:
                        if (CheckEnemyOutOfBalttle()) {
                            switchState(0, 0);
                            return;
                        } else if (CheckEnemySeekerCanAttack()) {
                            switchSubState(7);
                            return;
                        } else if (Math.abs(this.m_x - PlayerEntity.instance.m_x) < 48640) {
                            setFaceToActor(PlayerEntity.instance);
                            SetAnim(0, -1);
                            setStateSpeed(2048, 0);
                            return;
                        } else {
                            setFaceToActor(PlayerEntity.instance);
                            SetAnim(24, -1);
                            setStateSpeed(3072, 0);
                            return;
                        }
                    case 7:
                        clearVAll();
                        Actor_SetAnim(4, 8);
                        return;
                    case 8:
                        Actor_SetAnim(5, 0);
                        return;
                    case 10:
                    case 11:
                    case 12:
                        setStateSpeed(-512, 0);
                        // When hit while facing the player, at or below half health, and with no
                        // finisher running, there is a 40 percent chance of going to sub-state 48
                        // instead of playing the hit animation.
                        if (isActorFaceToMe(PlayerEntity.instance) && getBlood() <= getMaxBlood() / 2 && !PlayerEntity.instance.isInFinisher() && GameUtil.randomRange(0, 100) < 40) {
                            switchSubState(48);
                            return;
                        } else {
                            Actor_SetAnim(8, 6);
                            return;
                        }
                    case 14:
                        clearVAll();
                        Actor_SetAnim(9, 22);
                        setZorder(PlayerEntity.instance.m_z_order - 1);
                        return;
                    case 15:
                        clearVAll();
                        // The enemy is placed 160 pixels (40960) from the player on the side it
                        // faces away from.
                        setX(IsFaceToLeft() ? PlayerEntity.instance.m_x + 40960 : PlayerEntity.instance.m_x - 40960);
                        Actor_SetAnim(38, 22);
                        setZorder(PlayerEntity.instance.m_z_order - 1);
                        return;
                    case 19:
                        clearVAll();
                        if (hasExFlag(16384)) {
                            Actor_SetAnim(10, 20);
                            return;
                        } else {
                            Actor_SetAnim(39, 20);
                            return;
                        }
                    case 20:
                        clearVAll();
                        // The death animation depends on the sub-state the enemy came from: 19
                        // (with or without flag 16384), 23, or anything else.
                        if ((m_preFullState & 65535) == 19) {
                            if (hasExFlag(16384)) {
                                Actor_SetAnim(11, 22);
                            } else {
                                Actor_SetAnim(40, 22);
                            }
                        } else if ((m_preFullState & 65535) == 23) {
                            Actor_SetAnim(16, 22);
                        } else {
                            Actor_SetAnim(9, 22);
                        }
                        // Health is set to zero before the bonus is created, so later checks see
                        // the enemy as dead.
                        setBlood(0);
                        CreateBonus(GameUtil.randomRange(4, 6), this);
                        return;
                    case 21:
                        clearVAll();
                        RemoveFlag(2097152);
                        setBlood(0);
                        if (IsFaceToLeft()) {
                            Actor_SetAnim(41, 22);
                        } else {
                            Actor_SetAnim(42, 22);
                        }
                        CreateBonus(GameUtil.randomRange(4, 6), this);
                        return;
                    case 22:
                        Remove();
                        return;
                    case 23:
                        clearVAll();
                        SetAnim(17, -1);
                        PlayerEntity.instance.setXY(this.m_x, this.m_y - (this.m_phyRect[3] - this.m_phyRect[1]));
                        return;
                    case 24:
                        clearVAll();
                        // The enemy is placed 80 pixels in front of the player, and the player is
                        // then turned to face it.
                        setX(PlayerEntity.instance.m_x + (PlayerEntity.instance.IsFaceToLeft() ? -20480 : 20480));
                        Actor_SetAnim(31, 22);
                        ((cEntity) PlayerEntity.instance).setFaceToActor(this);
                        CreateBonus(GameUtil.randomRange(5, 8), this);
                        setBlood(0);
                        return;
                    case 26:
                        Actor_SetAnim(27, 43);
                        return;
                    case 28:
                        clearVAll();
                        RemoveFlag(2097152);
                        if (PlayerEntity.instance.IsFaceToRight() && IsFaceToRight()) {
                            SetFaceLeft();
                        } else if (PlayerEntity.instance.IsFaceToLeft() && IsFaceToLeft()) {
                            SetFaceRight();
                        }
                        // The enemy is first turned to face the player, then placed 80 pixels away
                        // on the side it now faces away from.
                        setX(PlayerEntity.instance.m_x + (IsFaceToLeft() ? 20480 : -20480));
                        Actor_SetAnimNoLoop(32);
                        return;
                    case 29:
                        CreateBonus(GameUtil.randomRange(5, 8), this);
                        Actor_SetAnim(33, 22);
                        return;
                    case 31:
                        clearVAll();
                        // The enemy slides away from the player at 2560, that is 10 pixels per
                        // update, until update frame 13 clears the speed.
                        this.m_vx = isOnActorLeft(PlayerEntity.instance) ? -2560 : 2560;
                        Actor_SetAnim(9, 22);
                        CreateBonus(GameUtil.randomRange(5, 8), this);
                        return;
                    case 32:
                        clearVAll();
                        setBlood(0);
                        if (IsFaceToLeft()) {
                            Actor_SetAnim(35, 22);
                        } else {
                            Actor_SetAnim(45, 22);
                        }
                        CreateBonus(GameUtil.randomRange(4, 7), this);
                        return;
                    case 33:
                        clearVAll();
                        if (PlayerEntity.instance.isActorFaceToMe(this)) {
                            Actor_SetAnim(37, 22);
                        } else {
                            Actor_SetAnim(44, 22);
                        }
                        CreateBonus(GameUtil.randomRange(4, 7), this);
                        return;
                    case 34:
                        clearVAll();
                        if (PlayerEntity.instance.isActorFaceToMe(this)) {
                            Actor_SetAnim(36, 22);
                        } else {
                            Actor_SetAnim(43, 22);
                        }
                        CreateBonus(GameUtil.randomRange(4, 7), this);
                        return;
                    case 42:
                        clearVAll();
                        SetAnim(13, -1);
                        return;
                    case 43:
                        SetAnim(28, -1);
                        return;
                    case 44:
                        Actor_SetAnimNoLoop(29);
                        CreateBonus(GameUtil.randomRange(5, 8), this);
                        return;
                    case 48:
                        clearVAll();
                        Actor_SetAnim(3, 0);
                        this.m_data[0] = getFrameTime(3, 2);
                        return;
                    case 49:
                        clearVAll();
                        int tmp = 21;
                        if (isActorFaceToMe(PlayerEntity.instance)) {
                            tmp = 20;
                        }
                        Actor_SetAnim(tmp, 22);
                        GameUtil.playSound(20);
                        setBlood(0);
                        return;
                    case 54:
                        setStateSpeed(-256, 0);
                        Actor_SetAnim(2, 6);
                        return;
                    case 55:
                        clearVAll();
                        SetAnim(6, -1);
                        setStateSpeed(2048, 0);
                        return;
                    case 56:
                        clearVAll();
                        Actor_SetAnim(4, 0);
                        return;
                    case 57:
                        clearVAll();
                        RemoveFlag(131072);
                        return;
                    default:
                        return;
                }
            case 5:
                Enemy_GetLogicRect();
                return;
            default:
                // Messages numbered 2000 and above go to the enemy message parser; other unknown
                // ids are ignored.
                if (msgId >= 2000) {
                    EnemyParseMsg(msgId);
                    return;
                }
                return;
        }
    }

    /**
 * Enemy actor driven by a two-level state machine: m_state picks the behaviour group and
 * m_subState the step inside it. Positions and speeds are fixed-point with 8 fractional bits, so
 * 10240 is 40 pixels (40 << 8).
 */

    /**
     * Single entry point for a sword enemy, dispatched on state_id. -2/-1 initialise, 0 runs the
     * per-update logic, 2 draws, 4 runs the setup branch for the current m_state/m_subState, 3
     * exits with motion and force, 5 fetches the logic rect, and ids from 2000 up are messages.
     */
    public final void EnemySword_Update(int state_id, int motion, int force) {
        switch(state_id) {
            case -2:
            case -1:
                Enemy_Init(state_id);
                return ;
            case 0:
                defaultUpdateStateRate();
                switch(m_state) {
                    case 0:
                    case 1:
                    case 2:{
                        // Must run before UpdateV so m_preX/m_preY hold the position from before
                        // this update's movement.
                        m_preX = m_x;
                        m_preY = m_y;
                        GetRect(0);
                        CheckEnemyCloseEdge();
                        UpdateV();
                        CheckEnemyLimitDoor();

                        // Hero blocking is checked only for a living enemy that is not in
                        // sub-state 35 or state 2, and only while the hero can be targeted. It is
                        // skipped when m_params[16] is 5.
                        if(!IsEnemyKilled() && m_subState != 35) {
                            if(m_state != 2) {
                                if(!PlayerEntity.instance.isUntargetable()) {
                                    if(m_params[16] != 5) {
                                        if(PlayerEntity.instance.isInSpecialMove()) {
                                            processBlockHero(true);
                                        } else {
                                            processBlockHero(false);
                                        }
                                    }
                                }
                            }
                        }

                        // With m_params[16] == 5, finishing the animation in state 1 or 2 skips
                        // the rest of this update's sub-state logic. Control jumps straight to
                        // Enemy_UpdateEnd.
                        if((m_state == 2 || m_state == 1) && m_params[16] == 5 && IsAnimOver()) {
                            GameUtil.stopAllSounds();
                            break;
                        }
                        // In state 1 a living enemy keeps turning to the hero and renews a 16-unit
                        // stun on him every update, unless the hero is in sub-state 97.
                        if(m_state == 1 && PlayerEntity.instance.m_subState != 97) {
                            if(getBlood() > 0) {
                                setFaceToActor(PlayerEntity.instance);
                                PlayerEntity.instance.setStunTime(16);
                            }
                        }
                        // An idle living enemy (state 0) that touches a hero in state 1 goes
                        // straight to alert sub-state 2. The break skips the sub-state switch for
                        // this update.
                        if(m_state == 0 && m_subState != 20 && getBlood() > 0 && PlayerEntity.instance.m_state != 14
                                && PlayerEntity.instance.m_state == 1 && m_params[16] != 5
                                && !PlayerEntity.instance.isUntargetable()
                                && Actor.IsRectCrossing(m_phyRect, PlayerEntity.instance.m_phyRect)) {
                            switchState(1, 2);
                            break;
                        }
                        switch(m_subState) {
                            case 0: {
                                if(m_state == 1) {
                                    if(PlayerEntity.instance.m_state != 14) {
                                        if(CheckEnemyOnlyCanShoot()) {
                                            switchSubState(4);
                                        } else if(m_stateTimer >= 1000) {
                                            switchSubState(6);
                                        }
                                    } else {
                                        switchState(0, 0);
                                    }
                                } else {
                                    if(CheckEnemySeeHero()) {
                                        if(curAnim == 91) {
                                            switchState(1, 3);
                                        } else {
                                            switchState(1, 2);
                                        }
                                    } else {
                                        // Patrol wait: the limit comes from m_params[17] when
                                        // facing left and m_params[18] when facing right. Exflags
                                        // 1024 and 2048 each hold the enemy in place.
                                        if(m_stateTimer >= (IsFaceToLeft() ? m_params[17] : m_params[18]) && !hasExFlag(1024) && !hasExFlag(2048)) {
                                            // Turn before walking if the previous sub-state was
                                            // something other than 0 or 48813, or if the enemy
                                            // already stands at the patrol edge it faces. The left
                                            // edge is m_params[2] + m_params[9] and the right edge
                                            // is m_params[2] + m_params[10], both in whole pixels,
                                            // hence m_x >> 8.
                                            if(getPreSubState() != 0 && getPreSubState() != 48813 || IsFaceToLeft() && m_x >> 8 <= m_params[2] + m_params[9] || IsFaceToRight() && m_x >> 8 >= m_params[2] + m_params[10]) {
                                                setFaceToReverse();
                                            }
                                            switchSubState(1);
                                        } else if(hasExFlag(2048) && Actor.IsRectCrossScreen(m_phyRect)) {
                                            switchSubState(1);
                                            addExFlag(1024);
                                            removeExFlag(2048);
                                        } else if(getPreSubState() == 1 && m_stateTimer >= (IsFaceToLeft() ? m_params[17] : m_params[18]) && hasExFlag(8192) && Actor.IsRectCrossScreen(m_phyRect)) {
                                            setFaceToReverse();
                                            removeExFlag(8192);
                                        }
                                    }
                                }
                                break;
                            }
                            case 1: {
                                boolean step_over = false;
                                if(getPreSubState() == 50) {
                                    // When walking out of sub-state 50, the step ends when the
                                    // force-set check passes over the whole given range, or after
                                    // 2000 timer units.
                                    step_over = CheckForceSetInRange(-86065491, 86065491) || m_stateTimer > 2000;
                                } else {
                                    // Patrol edges are stored in pixels and shifted into
                                    // fixed-point here. For example, m_params[2] = 100 and
                                    // m_params[9] = 10 gives 110 << 8 = 28160.
                                    step_over = CheckForceSetInRange((m_params[2] + m_params[9]) << 8, (m_params[2] + m_params[10]) << 8);
                                }

                                if(CheckEnemySeeHero()) {
                                    switchState(1, 2);
                                } else if(step_over) {
                                    clearVAll();
                                    // Walking time accumulates in m_data[11]. Sub-state 50
                                    // compares the total with 10000 to decide whether the enemy
                                    // gives up doubting and attacks.
                                    m_data[11] += m_stateTimer;
                                    // Returns to the sub-state that started the walk.
                                    switchSubState(getPreSubState());
                                }
                            }
                            break;
                            case 2: {
                                if(GetEnemySwordType() == 2 || GetEnemySwordType() == 1) {
                                    // Sword type 2 goes to sub-state 45 as soon as the animation
                                    // ends. Type 1 also needs the hero within 100 px horizontally
                                    // (25600) and 80 px vertically (20480).
                                    if(IsAnimOver() && !((Math.abs(m_x - PlayerEntity.instance.m_x) > 25600 || Math.abs(m_y - PlayerEntity.instance.m_y) > 20480) && GetEnemySwordType() == 1)) {
                                        switchSubState(45);
                                    }
                                }
                            }
                            break;
                            case 3: {
                                if(!hasExFlag(4096)) {
                                    // m_data[0] is set on entering sub-state 3 from the attack
                                    // frame time of the shooting animation. The warning therefore
                                    // fires one count before that frame, and never when the
                                    // counter is 0.
                                    if(m_stateCounter == m_data[0] - 1 && m_stateCounter != 0) {
                                        if(Actor.CheckGlobeFlag(2) && PlayerEntity.instance.m_state == 1 && PlayerEntity.instance.isFaceToActor(this)) {
                                            GameUtil.triggerEvent(1037, 1037, IsFaceToRight() ? 128 : 512);
                                            PlayerEntity.instance.sendMessage(2038, -1, this);
                                        }
                                    }

                                    GetAFRect(s_tmp, 1);
                                    if(0 == GameUtil.sfxState && curAnim == 9 && curFrame == 2) {
                                        GameUtil.playSound(23);
                                    }

                                    // Fires only when the animation is not 9, or when the hero's
                                    // top edge is at or above the vertical middle of attack rect
                                    // 1.
                                    if(curAnim != 9 || PlayerEntity.instance.m_phyRect[1] <= midY(s_tmp)) {
                                        if(!Actor.IsRectInvalid(s_tmp)) {
                                            GameUtil.playSound(23);
                                            // Aim angle from the horizontal gap and from the
                                            // vertical gap to a point 10 px (2560) below the
                                            // hero's top edge. The horizontal gap is absolute;
                                            // CreateBullet gets the facing bit separately.
                                            int angle = GameUtil.getAngle(Math.abs(PlayerEntity.instance.midX() - midX()), PlayerEntity.instance.m_phyRect[1] + 2560 - midY(s_tmp));

                                            int ve =(10240 * GameUtil.sin(angle)) >> 8;

                                            // sin(ANGLE_QUARTER - angle) equals cos(angle), so ve
                                            // and va split the same speed of 10240 scaled by the
                                            // two components of the aim angle.
                                            int va = (10240 * GameUtil.sin(GameUtil.ANGLE_QUARTER - angle)) >> 8;
                                            CreateBullet(midX(), midY(s_tmp), ve, va, 0, 2, m_flags & 1, 1, true, this);
                                        }
                                    }
                                } else {
                                    GetAFRect(s_tmp, 1);
                                    // With exflag 4096 no bullet is created; only the sound plays
                                    // when attack rect 1 is active.
                                    if(!Actor.IsRectInvalid(s_tmp) && (!hasExFlag(4096) || Actor.IsRectCrossScreen(m_phyRect))) {
                                        GameUtil.playSound(23);
                                    }
                                }
                                processOnAnimOver();
                                break;
                            }
                            case 4: {
                                processOnAnimOver();
                                break;
                            }
                            case 5:
                                if(!hasExFlag(4096)) {
                                    if(CheckEnemyOutOfBalttle()) {
                                        switchState(0, 0);
                                    } else if(!CheckEnemyOnlyCanShoot()) {
                                        switchSubState(6);
                                    }
                                }
                                processOnAnimOver();
                                break;
                            case 6:
                                if(GetEnemySwordType() == 1) {
                                    // Type 1 grabs (45) when within 40 px horizontally and the
                                    // hero's y lies strictly between this actor's rect top
                                    // (m_params[12]) and bottom (m_params[12] + m_params[14]).
                                    // Otherwise, within 40 px, it shoots (3).
                                    if(Math.abs(m_x - PlayerEntity.instance.m_x) <= 10240 && (PlayerEntity.instance.m_y > m_y + (m_params[12] << 8) && PlayerEntity.instance.m_y < m_y + (m_params[12] << 8) + (m_params[14] << 8))) {
                                        switchSubState(45);
                                    } else if(Math.abs(m_x - PlayerEntity.instance.m_x) <= 10240) {
                                        switchSubState(3);
                                    }
                                } else {
                                    if(CheckEnemyOutOfBalttle()) {
                                        switchState(0, 0);
                                    } else if((IsFaceToLeft() && m_vx > 0) || (IsFaceToRight() && m_vx < 0)) {
                                        // m_subState is overwritten first so it differs from 6
                                        // when switchSubState(6) runs while already in sub-state
                                        // 6.
                                        m_subState = -86065491;
                                        switchSubState(6);
                                    } else if(getPreSubState() == 2 && Math.abs(m_preX - PlayerEntity.instance.m_x) > 81920 && Math.abs(m_x - PlayerEntity.instance.m_x) <= 81920 || CheckEnemyOnlyCanShoot()) {
                                        switchSubState(4);
                                    } else if(CheckEnemySwordCanAttack()) {
                                        switchSubState(7);
                                    }
                                }
                                break;
                            case 7:
                                GetAFRect(s_tmp, 1);
                                if(!Actor.IsRectInvalid(s_tmp)) {
                                    if(Actor.IsRectCrossing(PlayerEntity.instance.m_phyRect, s_tmp)) {
                                        // A hero in sub-state 94 who faces this enemy answers the
                                        // slash with message 2012, and the enemy drops into
                                        // sub-state 9. Any other overlap sends hit message 2001
                                        // with 64.
                                        if(PlayerEntity.instance.m_subState == 94 && PlayerEntity.instance.isFaceToActor(this)) {
                                            PlayerEntity.instance.sendMessage(2012, 0, this);
                                            switchSubState(9);
                                        } else {
                                            PlayerEntity.instance.sendMessage(2001, 64, this);
                                        }
                                    }
                                }
                                processOnAnimOver();
                                break;
                            case 9:
                            case 18:
                            case 20:
                            case 21:
                            case 24:
                            case 27:
                            case 29:
                            case 30:
                            case 33:
                            case 34: {
                                processOnAnimOver();
                                break;
                            }
                            case 48: {
                                if(PlayerEntity.instance.m_state != 14) {
                                    if(PlayerEntity.instance.m_state == 1) {
                                        if((PlayerEntity.instance.m_subState != 98) && (PlayerEntity.instance.m_subState != 97)) {
                                            // Action 0x20000 is applied only to a hero in state 1
                                            // who is not in sub-state 97 or 98. The hit test below
                                            // still runs for any hero not in state 14.
                                            PlayerEntity.instance.applyActions(0x20000);
                                        }
                                    }
                                    GetAFRect(s_tmp, 1);
                                    if(!Actor.IsRectInvalid(s_tmp)) {
                                        if(Actor.IsRectCrossing(PlayerEntity.instance.m_phyRect, s_tmp)) {
                                            PlayerEntity.instance.sendMessage(2001, 64, this);
                                        }
                                    }
                                }
                                processOnAnimOver();
                                break;
                            }
                            case 10:
                            case 11:
                            case 12:
                            case 13:
                            case 14:
                            case 15:
                                // Each hit reaction plays sound 18 at its own count: 10 for
                                // sub-states 13 and 15, and 2 for 14.
                                if(m_subState == 13) {
                                    if(m_stateCounter == 10) {
                                        GameUtil.playSound(18);
                                    }
                                } else if(m_subState == 14) {
                                    if(m_stateCounter == 2) {
                                        GameUtil.playSound(18);
                                    }
                                } else if(m_subState == 15) {
                                    if(m_stateCounter == 10) {
                                        GameUtil.playSound(18);
                                    }
                                }
                                CheckEnemySwordBeAttackOX();
                                processOnAnimOver();
                                break;
                            case 16:
                                // For the first 8 counts x moves 4 px (1024) per update against
                                // the facing, +1024 when facing left. That adds up to 32 px.
                                if(m_stateCounter < 8) {
                                    setX(m_x + (IsFaceToLeft() ? 1024 : -1024));
                                }
                                GeneralEnemyFall();
                                processOnAnimOver();
                                break;
                            case 17:
                            case 35:
                                GeneralEnemyFall();
                                // Once landed or off screen, the fall is undone back to the
                                // pre-update position. The enemy then goes to sub-state 22, whose
                                // setup marks it killed.
                                if(isOnGround(m_x, m_y) || !IsPhyRectCrossScreen()) {
                                    setXY(m_preX, m_preY);
                                    switchSubState(22);
                                }
                                break;
                            case 19:
                                if(hasExFlag(32768)) {
                                    // Sounds are tied to specific frames of the sub-state 19
                                    // animation when exflag 32768 is set.
                                    if(curFrame == 8 || curFrame == 16) {
                                        GameUtil.playSound(20);
                                    } else if(curFrame == 23) {
                                        GameUtil.playSound(18);
                                    }

                                    if(IsAnimOver()) {
                                        // With exflag 32768 the animation's own movement is
                                        // applied to the position when it ends.
                                        setXYbyAnimMove(true, false);
                                    }
                                } else {
                                    GetAFRect(s_tmp, 2);
                                    if(!Actor.IsRectInvalid(s_tmp)) {
                                        GameUtil.playSound(18);
                                    }
                                }

                                processOnAnimOver();
                                break;
                            case 23:
                                // Keeps the hero standing on top of this enemy: same x, y raised
                                // by the height of the physics rect.
                                PlayerEntity.instance.setXY(m_x, m_y - (m_phyRect[3] - m_phyRect[1]));
                                break;
                            case 26:
                            case 43:
                                if(PlayerEntity.instance.hasExFlag(4)) {
                                    // While the hero has exflag 4, this enemy follows the hero's
                                    // m_data[18]/[19]. Those are whole pixels and are shifted into
                                    // fixed-point. The enemy sits one rect height below that
                                    // point.
                                    setXY(PlayerEntity.instance.m_data[18] << 8, (PlayerEntity.instance.m_data[19] << 8) + (m_phyRect[3] - m_phyRect[1]));
                                }
                                processOnAnimOver();
                                break;
                            case 25: {
                                GetAFRect(s_tmp, 2);
                                final int[] Bao_Rect = s_tmp;
                                if(m_stateCounter > 16) {
                                    // After count 16 the enemy slides 6.25 px (1600) per update to
                                    // the side the hero does not face.
                                    setX(m_x + (PlayerEntity.instance.IsFaceToLeft() ? 1600 : -1600));
                                    GeneralEnemyFall();
                                }
                                processOnAnimOver();
                                break;
                            }
                            case 28:
                                // A hero in state 1, sub-state 11 cuts this sub-state short into
                                // sub-state 18.
                                if(PlayerEntity.instance.m_subState == 11 && PlayerEntity.instance.m_state == 1) {
                                    switchState(1, 18);
                                }
                                if(IsAnimOver()) {
                                    SetEnemyBattle();
                                }
                                break;
                            case 31:
                                if(curFrame == 13) {
                                    clearVx();
                                }
                                processOnAnimOver();
                                break;
                            case 32:
                                GetAFRect(s_tmp, 2);
                                if(!Actor.IsRectInvalid(s_tmp)) {
                                    setZorder(PlayerEntity.instance.m_z_order - 1);
                                }
                                processOnAnimOver();
                                break;
                            case 44: {
                                // Hard mode holds this sub-state for 7000 timer units instead of
                                // 1000 before moving to sub-state 22.
                                if(m_stateTimer >= (GameUtil.hardMode ? 7000 : 1000)) {
                                    switchSubState(22);
                                }
                            }
                            break;
                            case 49:
                                SetEnemyDoubt(this);
                                processOnAnimOver();
                                break;
                            case 50:
                                if(CheckEnemySeeHero()) {
                                    switchState(1, 2);
                                } else if(IsAnimOver()) {
                                    m_data[11] += m_stateTimer;
                                    // Once total doubt time passes 10000, the enemy shows hint 72
                                    // and attacks instead of patrolling again.
                                    if(m_data[11] > 10000) {
                                        // Hint is placed 200 px above the enemy: 40960 + 10240 =
                                        // 51200 = 200 << 8.
                                        ShowOnceHint(m_x, m_y - 40960 - 10240, 72);
                                        switchState(1, 2);
                                    } else {
                                        // Coming from a walk, the enemy turns before resuming
                                        // patrol.
                                        if(getPreSubState() == 1) {
                                            setFaceToReverse();
                                        }
                                        m_data[11] += m_stateTimer;
                                        switchState(0, 1);
                                    }
                                }
                                break;
                        }
                        break;
                    }
                    case 3: {
                        UpdateV();
                        switch(m_subState) {
                            case 38:
                                if(m_stateCounter == 3) {
                                    GameUtil.playSound(30);
                                }
                                processOnAnimOver();
                                break;
                            case 40:
                                processOnAnimOver();
                                break;
                            case 45:
                                GetAFRect(s_tmp, 1);
                                if(!Actor.IsRectInvalid(s_tmp)) {
                                    PlayerEntity.instance.switchState(14, 231);
                                }
                                break;
                        }
                        break;
                    }
                    case 4: {
                        Enemy_UpdateAttackNpc();
                        break;
                    }
                    case 5: {
                        switch(m_subState) {
                            case 0: {
                                if(CheckEnemySeeHero()) {
                                    switchState(1, 2);
                                }
                            }
                            break;
                            case 7:
                            case 18:
                                processOnAnimOver();
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    case 6: {
                        if(m_subState != 0) {
                            // Any sub-state of state 6 other than 0 renews a 16-unit stun on the
                            // hero every update.
                            PlayerEntity.instance.setStunTime(16);
                        }
                        GetRect(0);
                        switch(m_subState) {
                            case 0:
                                if(m_stateTimer > 2000) {
                                    switchSubState(3);
                                }
                                break;
                            case 10:
                                processOnAnimOver();
                                break;
                            case 4: {
                                if(m_stateCounter > 20) {
                                    switchSubState(3);
                                }
                            }
                            break;
                            case 20:
                                processOnAnimOver();
                                break;
                            case 3:
                                processOnAnimOver();
                                break;
                            case 5:
                                processOnAnimOver();
                                break;
                        }
                        break;
                    }
                }
                Enemy_UpdateEnd();
                break;
            case 2:
                // With flag 1048576 the FM palette is switched off around the sprite draw and
                // switched back on afterwards. Both calls must stay paired.
                if(CheckFlag(1048576)) {
                    UseFMPalette(false);
                }
                // Rope line 2 is drawn before the body and the other rope line after it, so the
                // body sits between the two.
                if(m_subState == 44) {
                    Draw_EnemyRopeLine2();
                }
                // In sub-state 19 with exflag 32768 the shadow follows the middle of the graphics
                // rect rather than posX.
                if(m_subState == 19 && hasExFlag(32768)) {
                    drawActorShadow(Actor.ComputeScreenPosX(midX(m_gfxRect)), posY);
                } else {
                    drawActorShadow(posX, posY);
                }
                // With exflag 1048576 the sprite is drawn directly, using only the two low bits of
                // m_flags.
                if(hasExFlag(1048576)) {
                    curFlags = m_flags & 3;
                    GameUtil.drawSprite(GameUtil.graphics, this, GameUtil.offsetX, GameUtil.offsetY, GameUtil.scaleX, GameUtil.scaleY);
                } else {
                    Anim_Render();
                }
                if(m_subState == 44) {
                    Draw_EnemyRopeLine();
                }
                if(CheckFlag(1048576)) {
                    UseFMPalette(true);
                }
                // The HP bar shows in state 1, and in state 6 except sub-states 0, 20 and 22. It
                // is never shown once the enemy is killed.
                if(m_state == 1 || (m_state == 6 && m_subState != 0 && m_subState != 20 && m_subState != 22)) {
                    if(!IsEnemyKilled()) {
                        drawEnemyHpBar();
                    }
                }
                break;
            case 5:
                Enemy_GetLogicRect();
                break;
            case 4:
                switch(m_state) {
                    case 0:
                    case 1:
                    case 2:
                        switch(m_subState) {
                            case 0:
                                if(m_state != 1) {
                                    // Exflag 65536 sends an idle enemy to state 4, sub-state 52,
                                    // instead of standing still.
                                    if(hasExFlag(65536)) {
                                        switchState(4, 52);
                                    } else {
                                        clearVAll();
                                        // Only animations 22 and 23 are accepted from m_params[5];
                                        // any other value falls back to 23.
                                        if(m_params[5] == 22 || m_params[5] == 23) {
                                            SetAnim(m_params[5], -1);
                                        } else {
                                            SetAnim(23, -1);
                                        }
                                    }
                                } else {
                                    SetAnim(35, -1);
                                    setStateSpeed(-1024, 0);
                                }
                                break;
                            case 1:
                                setStateSpeed(2048, 0);
                                if(getPreSubState() == 50) {
                                    SetAnim(34, -1);
                                } else {
                                    SetAnim(1, -1);
                                }
                                break;
                            case 2: {
                                clearVAll();
                                // Hero exflag 131072 shows hint 112 above the enemy, 200 px up.
                                if(PlayerEntity.instance.hasExFlag(131072)) {
                                    ShowOnceHint(m_x, m_y - 40960 - 10240, 112);
                                }
                                if(GetEnemySwordType() == 2) {
                                    Actor_SetAnimNoLoop(4);
                                } else if(CheckEnemyOnlyCanShoot()) {
                                    switchSubState(4);
                                } else if(CheckEnemySwordCanAttack()) {
                                    switchSubState(7);
                                } else if(Math.abs(m_x - PlayerEntity.instance.m_x) <= 51200 || GetEnemySwordType() == 1 || Math.abs(m_x - PlayerEntity.instance.m_x) >= 81920) {
                                    switchSubState(6);
                                } else {
                                    switchSubState(4);
                                }
                                // Runs after the sub-state switch above, so the enemy ends up
                                // facing the hero whichever branch was taken.
                                setFaceToActor(PlayerEntity.instance);
                            }
                            break;
                            case 3: {
                                clearVAll();
                                if(hasExFlag(4096)) {
                                    // The shot animation offset is used once and then reset.
                                    // Non-4096 enemies that can only shoot reuse the offset stored
                                    // when sub-state 4 was entered.
                                    m_data[12] = Enemy_GetShootAnimOff();
                                    Actor_SetAnim(9 + m_data[12], 5);
                                    m_data[12] = 0;
                                } else if(GetEnemySwordType() == 2) {
                                    switchSubState(45);
                                    m_data[12] = 0;
                                } else if(CheckEnemyOnlyCanShoot()) {
                                    Actor_SetAnim(9 + m_data[12], 5);
                                    m_data[12] = 0;
                                } else {
                                    Actor_SetAnim(9, 6);
                                    m_data[12] = 0;
                                }
                                // Must follow the Actor_SetAnim calls above, since it reads the
                                // attack frame time from curAnim. Sub-state 3 updates compare
                                // m_stateCounter with it.
                                m_data[0] = getAttFrameTime(curAnim);
                            }
                            break;
                            case 4: {
                                if(hasExFlag(4096)) {
                                    if(CheckEnemySeeHero() && GetEnemySwordType() == 1) {
                                        switchState(1, 6);
                                    } else {
                                        switchSubState(3);
                                    }
                                } else {
                                    clearVAll();
                                    m_data[12] = Enemy_GetShootAnimOff();
                                    Actor_SetAnim(4 + m_data[12], 3);
                                }
                            }
                            break;
                            case 5: {
                                if(hasExFlag(4096)) {
                                    if(CheckEnemySeeHero() && GetEnemySwordType() == 1) {
                                        switchState(1, 6);
                                    } else {
                                        Actor_SetAnim(14, 4);
                                    }
                                } else {
                                    clearVAll();
                                    if(CheckEnemyOutOfBalttle()) {
                                        switchState(0, 0);
                                    } else if(CheckEnemyOnlyCanShoot()) {
                                        Actor_SetAnim(14, 4);
                                    } else {
                                        switchSubState(6);
                                    }
                                }
                            }
                            break;
                            case 6:
                                if(m_params[16] == 1) {
                                    SetAnim(2, -1);
                                    setStateSpeed(4096, 0);
                                } else {
                                    if(CheckEnemyOutOfBalttle()) {
                                        switchState(0, 0);
                                    } else if(CheckEnemyOnlyCanShoot()) {
                                        switchSubState(4);
                                    } else if(CheckEnemySwordCanAttack()) {
                                        switchSubState(7);
                                    } else if(Math.abs(m_x - PlayerEntity.instance.m_x) >= 46080) {
                                        setFaceToActor(PlayerEntity.instance);
                                        SetAnim(2, -1);
                                        setStateSpeed(3072, 0);
                                    } else {
                                        setFaceToActor(PlayerEntity.instance);
                                        SetAnim(34, -1);
                                        setStateSpeed(2048, 0);
                                    }
                                }
                                break;
                            case 7:
                                clearVAll();
                                // Counter-attack 48 is taken about 40 times in 100 when the hero
                                // faces the enemy, its HP is at most half and the hero is not in a
                                // finisher.
                                if(PlayerEntity.instance.isFaceToActor(this) && (getBlood() <= getMaxBlood() / 2) && !PlayerEntity.instance.isInFinisher() && GameUtil.randomRange(0, 100) < 40) {
                                    switchSubState(48);
                                } else {
                                    if(PlayerEntity.instance.isInvulnerable()) {
                                        switchSubState(45);
                                    } else {
                                        Actor_SetAnim(20, 0);
                                    }

                                    // Global flag 1024 makes every attack start send message 2068
                                    // to the hero.
                                    if(Actor.CheckGlobeFlag(1024)) {
                                        PlayerEntity.instance.sendMessage(2068, -1, this);
                                    }
                                }
                                break;
                            case 9:
                                clearVAll();
                                Actor_SetAnim(38, 0);
                                break;
                            case 10:
                            case 11:
                            case 12:
                            case 13:
                            case 14:
                            case 15: {
                                int anim = 68;
                                if(m_subState == 11) {
                                    anim = 69;
                                } else if(m_subState == 12) {
                                    anim = 70;
                                } else if(m_subState == 13) {
                                    anim = 71;
                                } else if(m_subState == 14) {
                                    anim = 17;
                                } else if(m_subState == 15) {
                                    // Sub-state 15 snaps the enemy 160 px (40960) in front of the
                                    // hero before its animation starts.
                                    setX(IsFaceToLeft() ? PlayerEntity.instance.m_x + 40960 : PlayerEntity.instance.m_x - 40960);
                                    anim = 123;
                                }

                                clearVAll();
                                if(m_subState == 13 || m_subState == 14 || m_subState == 15) {
                                    Actor_SetAnim(anim, 22);
                                } else {
                                    Actor_SetAnim(anim, 6);
                                }

                                // These three reactions are drawn just behind the hero.
                                if(m_subState == 13 || m_subState == 14 || m_subState == 15) {
                                    setZorder(PlayerEntity.instance.m_z_order - 1);
                                }
                                CheckEnemySwordBeAttackOX();
                            }
                            break;
                            case 16:
                                clearVAll();
                                Actor_SetAnim(37, 17);
                                break;
                            case 17:
                                CreateBonus(GameUtil.randomRange(1, 3), this);
                                SetAnim(39, -1);
                                break;
                            case 18:
                                clearVAll();
                                if(m_params[16] == 6) {
                                    Actor_SetAnim(26, 48);
                                } else {
                                    Actor_SetAnim(26, 7);
                                }
                                break;
                            case 19: {
                                clearVAll();
                                // Places the enemy 120 px (30720) from the hero, on the side it
                                // faces away from.
                                setX(PlayerEntity.instance.m_x + (IsFaceToLeft() ? 30720 : -30720));
                                if(hasExFlag(32768)) {
                                    Actor_SetAnim(122, 20);
                                } else if(hasExFlag(16384)) {
                                    Actor_SetAnim(117, 20);
                                } else {
                                    Actor_SetAnim(62, 20);
                                }
                            }
                            break;
                            case 20:
                                clearVAll();
                                // Sub-states 20, 21, 24, 32 and 49 zero the blood at entry. Bonus
                                // drops are ranged for random 3 to 5 or 4 to 7.
                                RemoveFlag(2097152);
                                setBlood(0);
                                if(getPreSubState() == 23) {
                                    Actor_SetAnim(30, 22);
                                } else if(getPreSubState() == 19) {
                                    if(hasExFlag(32768)) {
                                        Actor_SetAnim(124, 22);
                                    } else if(hasExFlag(16384)) {
                                        Actor_SetAnim(18, 22);
                                    } else {
                                        Actor_SetAnim(63, 22);
                                    }
                                } else {
                                    Actor_SetAnim(17, 22);
                                }
                                // No bonus when the previous sub-state was 38.
                                if(getPreSubState() != 38) {
                                    CreateBonus(GameUtil.randomRange(3, 5), this);
                                }
                                break;
                            case 21:
                                clearVAll();
                                RemoveFlag(2097152);
                                setBlood(0);
                                if(IsFaceToLeft()) {
                                    Actor_SetAnim(125, 22);
                                } else {
                                    Actor_SetAnim(126, 22);
                                }
                                CreateBonus(GameUtil.randomRange(3, 5), this);
                                break;
                            case 48:
                                Actor_SetAnim(114, 0);
                                m_data[0] = getFrameTime(114, 2);
                                // Pulls the hero 120 px in front of the enemy unless the hero is
                                // in state 3.
                                if(PlayerEntity.instance.m_state != 3) {
                                    PlayerEntity.instance.setX(IsFaceToLeft() ? m_x - 30720 : m_x + 30720);
                                }
                                if(Actor.CheckGlobeFlag(1024)) {
                                    PlayerEntity.instance.sendMessage(2068, -1, this);
                                }
                                break;
                            case 22:
                                SetEnemyKilled();
                                break;
                            case 23:
                                clearVAll();
                                SetAnim(36, -1);
                                // The hero is placed on top of the enemy at entry, the same rule
                                // sub-state 23 applies every update.
                                PlayerEntity.instance.setXY(m_x, m_y - (m_phyRect[3] - m_phyRect[1]));
                                break;
                            case 24: {
                                clearVAll();
                                setX(PlayerEntity.instance.m_x + (PlayerEntity.instance.IsFaceToLeft() ? -20480 : 20480));
                                Actor_SetAnim(18, 22);
                                ((cEntity) PlayerEntity.instance).setFaceToActor(this);
                                CreateBonus(GameUtil.randomRange(4, 7), this);
                                setBlood(0);
                            }
                            break;
                            case 25: {
                                clearVAll();
                                if(PlayerEntity.instance.IsFaceToRight() && IsFaceToLeft() || PlayerEntity.instance.IsFaceToLeft() && IsFaceToRight()) {
                                    Actor_SetAnim(65, 35);
                                } else {
                                    Actor_SetAnim(28, 35);
                                }
                            }
                            break;
                            case 26:
                                Actor_SetAnim(83, 43);
                                break;
                            case 27: {
                                clearVAll();
                                CreateBonus(GameUtil.randomRange(4, 7), this);
                                Actor_SetAnim(45, 22);
                                // Alert the other living enemies that overlap the hero and face him
                                int j = 0;
                                // The scan stops at the first null slot. s_active_enemys must hold
                                // a null after the last enemy, or the index runs past the end.
                                while(true) {
                                    cEntity temp = (cEntity) Actor.s_active_enemys[j];
                                    if(temp != null) {
                                        if(temp.m_uniID != m_uniID) {
                                            // Builds each other enemy's rect from its
                                            // m_params[11..14], which are in pixels, into the
                                            // shared s_tmp.
                                            s_tmp[0] = temp.m_x + (temp.m_params[11] << 8);
                                            s_tmp[1] = temp.m_y + (temp.m_params[12] << 8);
                                            s_tmp[2] = s_tmp[0] + (temp.m_params[13] << 8);
                                            s_tmp[3] = s_tmp[1] + (temp.m_params[14] << 8);
                                            if(!temp.IsEnemyKilled()) {
                                                if(Actor.IsRectCrossing(PlayerEntity.instance.m_phyRect, s_tmp)) {
                                                    // Only living, non-friendly enemies that overlap the
                                                    // hero and face him are switched to alert.
                                                    if(temp.isFaceToActor(PlayerEntity.instance) && !temp.isFirendlyForces()) {
                                                        temp.switchState(1, 2);
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        break;
                                    }
                                    j++;
                                }
                            }
                            break;
                            case 28: {
                                clearVAll();
                                RemoveFlag(2097152);
                                // The enemy is turned to face the hero, then placed 80 px (20480)
                                // in front of him.
                                if(PlayerEntity.instance.IsFaceToRight() && IsFaceToRight()) {
                                    SetFaceLeft();
                                } else if(PlayerEntity.instance.IsFaceToLeft() && IsFaceToLeft()) {
                                    SetFaceRight();
                                }
                                setX(PlayerEntity.instance.m_x + (IsFaceToLeft() ? 20480 : -20480));
                                Actor_SetAnimNoLoop(43);
                            }
                            break;
                            case 29:
                                CreateBonus(GameUtil.randomRange(4, 7), this);
                                Actor_SetAnim(44, 22);
                                break;
                            case 30:
                                Actor_SetAnim(95, 22);
                                setStateSpeed(PlayerEntity.instance.m_vx, PlayerEntity.instance.m_vy);
                                CreateBonus(GameUtil.randomRange(4, 7), this);
                                break;
                            case 31: {
                                clearVAll();
                                // Pushed away from the hero at 10 px (2560) per update.
                                m_vx = isOnActorLeft(PlayerEntity.instance) ? -2560 : 2560;
                                Actor_SetAnim(96, 22);
                                CreateBonus(GameUtil.randomRange(4, 7), this);
                            }
                            break;
                            case 32: {
                                clearVAll();
                                setBlood(0);
                                if(IsFaceToLeft()) {
                                    Actor_SetAnim(118, 22);
                                } else {
                                    Actor_SetAnim(130, 22);
                                }
                                CreateBonus(GameUtil.randomRange(4, 7), this);
                            }
                            break;
                            case 33: {
                                clearVAll();
                                if(isFaceToActor(PlayerEntity.instance)) {
                                    Actor_SetAnim(120, 22);
                                } else {
                                    Actor_SetAnim(128, 22);
                                }
                                CreateBonus(GameUtil.randomRange(4, 7), this);
                            }
                            break;
                            case 34: {
                                clearVAll();
                                if(isFaceToActor(PlayerEntity.instance)) {
                                    Actor_SetAnim(116, 22);
                                } else {
                                    Actor_SetAnim(127, 22);
                                }
                                CreateBonus(GameUtil.randomRange(4, 7), this);
                            }
                            break;
                            case 35:
                                RemoveFlag(2097152);
                                CreateBonus(GameUtil.randomRange(4, 7), this);
                                if(PlayerEntity.instance.IsFaceToRight() && IsFaceToLeft() || PlayerEntity.instance.IsFaceToLeft() && IsFaceToRight()) {
                                    SetAnim(67, -1);
                                } else {
                                    SetAnim(39, -1);
                                }
                                break;
                            case 41:
                                clearVAll();
                                SetAnim(23, -1);
                                break;
                            case 42:
                                clearVAll();
                                SetAnim(22, -1);
                                break;
                            case 43:
                                SetAnim(84, -1);
                                break;
                            case 44:
                                Actor_SetAnimNoLoop(85);
                                CreateBonus(GameUtil.randomRange(4, 7), this);
                                break;
                            case 45: {
                                GameUtil.stopAllSounds();
                            }
                            break;
                            case 49: {
                                clearVAll();
                                int r = PlayerEntity.instance.isActorFaceToMe(this) ? 87 : 88;
                                GameUtil.playSound(20);
                                Actor_SetAnim(r, 22);
                                setBlood(0);
                            }
                            break;
                            case 50:
                                clearVAll();
                                SetAnim(93, GameUtil.randomRange(4, 6));
                                break;
                            case 51:
                                switchSubState(50);
                                break;
                            case 57:
                                clearVAll();
                                RemoveFlag(131072);
                                break;
                        }
                        break;
                    case 3:
                        switch(m_subState) {
                            case 36:
                                SetAnim(41, -1);
                                break;
                            case 37:
                                clearVAll();
                                SetAnim(31, -1);
                                RemoveFlag(2097152);
                                break;
                            case 38:
                                clearVAll();
                                Actor_SetAnim(32, 0, 20);
                                break;
                            case 39:
                                clearVAll();
                                // Takes the hero's horizontal speed, but never less than 6144.
                                setStateSpeed( PlayerEntity.instance.m_vx >= 6144 ? PlayerEntity.instance.m_vx : 6144, 0);
                                Actor_SetAnim(33, 37);
                                break;
                            case 40:
                                clearVAll();
                                Actor_SetAnim(42, 36);
                                break;
                            case 45:
                                GameUtil.playSound(21);
                                Actor_SetAnimNoLoop(110);
                                break;
                        }
                        break;
                    case 4:
                        Enemy_OnStateHasEnterSwitchStateAttackNpc();
                        break;
                    case 5:
                        switch(m_subState) {
                            case 0:
                                SetAnim(25, -1);
                                break;
                            case 7:
                                Actor_SetAnim(20, 0);
                                break;
                            case 18:
                                Actor_SetAnim(26, 0);
                                break;
                        }
                        break;
                    case 6:
                        switch(m_subState) {
                            case 0:
                                SetAnim(22, -1);
                                break;
                            case 3:
                                Actor_SetAnim(10, 5);
                                GameUtil.playSound(23);
                                break;
                            case 4: {
                                SetAnim(115, -1);
                                // The bullet starts at a random x inside the physics rect's width,
                                // at its bottom, and falls at 20 * 1024. m_data[0..3] keep the
                                // line from the rect top to that start point.
                                int off_x = GameUtil.randomRange(m_params[11], m_params[11] + m_params[13]) << 8;
                                Actor N8 = CreateBullet(m_x + off_x, m_y + ((m_params[12] + m_params[14]) << 8), 0, 20 * 1024, 0, 7, m_flags & 1, 1, true, this);
                                N8.m_data[0] = m_x + off_x;
                                N8.m_data[1] = m_phyRect[1];
                                N8.m_data[2] = m_x + off_x;
                                N8.m_data[3] = m_y + ((m_params[12] + m_params[14]) << 8);
                                // The bullet is kept in m_links[0] so sub-state 10 can remove it.
                                // Sub-state 5 drops the link.
                                m_links[0] = N8;
                            }
                            break;
                            case 5:
                                m_links[0] = null;
                                Actor_SetAnim(14, 4);
                                break;
                            case 10:
                                // Removes the linked bullet only if it still exists and has not
                                // already been removed.
                                if(m_links[0] != null) {
                                    if(!m_links[0].IsRemove()) {
                                        m_links[0].Remove();
                                    }
                                }
                                if(getPreSubState() == 3) {
                                    Actor_SetAnim(16, 4);
                                } else {
                                    Actor_SetAnim(16, getPreSubState());
                                }
                                break;
                            case 20:
                                RemoveFlag(2097152);
                                Actor_SetAnim(17, 22);
                                CreateBonus(GameUtil.randomRange(1, 3), this);
                                break;
                            case 22:
                                Remove();
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 3:
                Enemy_ExitState(motion, force);
                break;
            default:
                // Message ids start at 2000, matching the 20xx ids sent to the hero above. Lower
                // unknown ids are ignored.
                if(state_id >= 2000) {
                    EnemyParseMsg(state_id);
                }
                break;
        }
    }

	/**
 * Trigger zone entity. Its rectangle comes from its position and size parameters, and each update
 * applies the behaviour chosen by its type.
 */


	// Handles entity events; on update, runs the trigger behaviour selected by the entity type.
	public final void Event_Update( int event )
	{
		cEntity cur = null;
		switch( event )
		{
		case -2:
		case -1:
			{
				// The event-5 setup runs first so that m_gfxRect exists before anything else reads
				// it.
				Event_Update( 5 );
				if( m_params[5] == 55 )
				{
					ResetState();
				}
				// -1 in m_params[8] means "no link". In that case m_links[0] stays as it was, so
				// types that read m_links[0] need this id to be set.
				if( m_params[ 8 ] != -1 )
				{
					m_links[0] = Actor.ActorLists_GetActorInAll( m_params[ 8 ] );
				}
			}break;
		case 0:
			{
				int type = getType();
				switch( type )
				{
				case 0:
					{
						if( IsPointInRect( PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect ) )
						{
							GameUtil.fireZoneEvent();
						}
					}
					break;
				case 1:
					{
						if( IsPointInRect( PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect ) )
						{
							GameUtil.fireAltZoneEvent();
						}
					}
					break;
				case 2:
					{
						if( IsPointInRect( PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect ) )
						{
							( (cEntity) m_links[0] ).setActive();
							
						}
					}
					break;
				case 3:
					{
						if( IsPointInRect( PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect ) )
						{
							( (cEntity) m_links[0] ).setDeactive();
						}
					}break;
				case 4:
					{
						if( IsRectCrossing( PlayerEntity.instance.m_phyRect, m_gfxRect ) )
						{
							if( PlayerEntity.instance.m_subState != 44 
									&& PlayerEntity.instance.m_subState != 45 )
							{
								GameUtil.playSound( 45 );
								PlayerEntity.instance.setX( m_gfxRect[ 0 ] );
								PlayerEntity.instance.switchState( 2, 44 );
							}
						}
					}break;
				case 5:
					{
						boolean collidePlayer = IsRectCrossing( PlayerEntity.instance.m_gfxRect, m_gfxRect );
						boolean containPlayer = IsPointInRect( PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect );
						
						if( collidePlayer )
						{
							if( PlayerEntity.instance.m_links[1] == null && PlayerEntity.instance.hasExFlag( 16 ) )
							{
								// m_links[1] marks which zone currently holds the player. The exit
								// branch below clears it only if it still points here.
								PlayerEntity.instance.m_links[1] = this;
								PlayerEntity.instance.setZorder( 160 );
							}
							else if( PlayerEntity.instance.hasExFlag( 33554432 ) )
							{
								PlayerEntity.instance.setZorder( 160 );
							}
							else
							{
								if( !PlayerEntity.instance.hasExFlag( 16 ) )
								{
									if( containPlayer )
										PlayerEntity.instance.addExFlag( 16 );
									
									PlayerEntity.instance.m_links[1] = this;
									
									if( ( PlayerEntity.instance.m_subState == 19
											|| PlayerEntity.instance.m_subState == 20
											|| PlayerEntity.instance.m_subState == 21
											|| PlayerEntity.instance.m_subState == 23 )
											&& !PlayerEntity.instance.isStunned() )
									{
										PlayerEntity.instance.setZorder( 160 );
										if( containPlayer )
											PlayerEntity.instance.switchState( 8, PlayerEntity.instance.m_subState - 19 + 198 );
									}
								}
							}
						}
						else if( PlayerEntity.instance.m_links[1] == this )
						{
							if( PlayerEntity.instance.m_state == 8 
									&& ( PlayerEntity.instance.m_subState == 198
											|| PlayerEntity.instance.m_subState == 199
											|| PlayerEntity.instance.m_subState == 200 ) )
							{
								// On leaving, only 198, 199 and 200 are mapped back to 19, 20 and
								// 21.
								PlayerEntity.instance.switchState( 1, PlayerEntity.instance.m_subState - 198 + 19 );
							}
							
							PlayerEntity.instance.removeExFlag( 16 );
							PlayerEntity.instance.m_links[1] = null;
							PlayerEntity.instance.setZorder( 200 );
						}
					}break;
				case 6:
					{
						if( IsPointInRect( PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect ) )
						{
							if( PlayerEntity.instance.m_state == 1 )
							{
								PlayerEntity.instance.switchState( 1, 23 );
								PlayerEntity.instance.addExFlag( 131072 );
								Remove();
							}
						}
					}break;
				case 7:
					{
						if( IsPointInRect( PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect ) )
						{
							if( PlayerEntity.instance.m_subState == 19
									|| PlayerEntity.instance.m_subState == 20
									|| PlayerEntity.instance.m_subState == 21
									|| PlayerEntity.instance.m_subState == 22 )
							{
								PlayerEntity.instance.switchState( 1, 0 );
								PlayerEntity.instance.removeExFlag( 131072 );
								PlayerEntity.instance.setZorder( 200 );
								Remove();
							}
						}
					}break;
				case 8:
					{
						// The horse list ends at its first null entry, so the array must always
						// hold a null after the last active horse or the index runs past the end.
						for( int i = 0;; i++ )
						{
							cur = (cEntity)Actor.s_active_horses[i];
							if( cur == null )
								break;
							
							if( cur.m_subState == 1 )
							{
								if( cur.m_x > m_gfxRect[0] && cur.m_x < m_gfxRect[2] )
								{
									cur.switchSubState( 2 );
									( (cEntity) cur.m_links[0] ).switchState( 3, 39 );
								}
							}
						}
					}break;
				case 9:
					{
						if( IsRectCrossing( PlayerEntity.instance.m_phyRect, m_gfxRect ) )
						{
							if( PlayerEntity.instance.m_links[1] != this && PlayerEntity.instance.m_state == 1 )
							{
								PlayerEntity.instance.sendMessage( 2016, 1, this );
							}
						}
						else if( PlayerEntity.instance.m_links[1] == this )
						{
							PlayerEntity.instance.sendMessage( 2016, 0, this );
						}
					}break;
				case 10:
					{
						if( IsRectCrossing( PlayerEntity.instance.m_phyRect, m_gfxRect ) )
						{
							//the player not moving, trigger it.
							if( PlayerEntity.instance.m_x == PlayerEntity.instance.m_preX
									&& PlayerEntity.instance.m_y == PlayerEntity.instance.m_preY )
							{
								// m_stateCounter goes back to 0 whenever the player moves inside
								// the zone. The message is sent only once the counter reaches 16
								// while the player stands still.
								if( m_stateCounter >= 16 )
								{
									PlayerEntity.instance.sendMessage( 2002, 32, this );
								}
							}
							else
							{
								m_stateCounter = 0;
							}
						}
					}break;
				case 11:
					{
						if( IsRectCrossing( PlayerEntity.instance.m_phyRect, m_gfxRect ) )
						{
							cEntity top = (cEntity)m_links[0];
							top.switchSubState( 1 );
							
							cEntity cur2 = (cEntity)top.m_links[0];
							
							if( cur2 != null )
							{
								// The chain from top through m_links[0] must lead back to an actor
								// with top's m_uniID. A chain that ends in null would throw here.
								while( cur2.m_uniID != top.m_uniID )
								{
									if( cur2.m_subState == 0 )
									{
										cur2.switchSubState( 1 );
									}
									cur2 = (cEntity)cur2.m_links[0];
								}
								GameUtil.playSound( 40 );
							}
							Remove();
						}
					}break;
				case 14:
					{
						for( int i = 0;; i++ )
						{
							cur = (cEntity)Actor.s_active_horses[i];
							if( cur == null )
								break;

							if( cur.m_subState == 1 )
							{
								// A horse whose linked actor is in sub-state 45 is skipped, so it
								// is not switched again.
								if( ( (cEntity) cur.m_links[0] ).m_subState == 45 )
									continue;
								if( cur.m_x > m_gfxRect[0] && cur.m_x < m_gfxRect[2] )
								{
									cur.switchSubState( 5 );
									( (cEntity) cur.m_links[0] ).switchState( 3, 40 );
								}
							}
						}
					}break;
				case 15:
					{
						if( IsRectCrossing( PlayerEntity.instance.m_phyRect, m_gfxRect ) )
						{
							// Flag 8192 makes the entry actions run once per stay. The data reset
							// below still runs on every update in sub-state 1.
							if( !PlayerEntity.instance.hasExFlag( 8192 ) )
							{
								PlayerEntity.instance.addExFlag( 8192 );
								PlayerEntity.instance.m_links[1] = this;
								if( PlayerEntity.instance.m_subState == 1 )
								{
									PlayerEntity.instance.setStateSpeed( 2560, 0 );
								}
								else if( PlayerEntity.instance.m_subState == 2 
										|| PlayerEntity.instance.m_subState == 17
										|| PlayerEntity.instance.m_subState == 18 )
								{
									PlayerEntity.instance.sendMessage( 2019, 0, this );
								}
							}
							
							if( PlayerEntity.instance.m_subState == 1 )
							{
								PlayerEntity.instance.m_data[ 28 ] = 0;
							}
							
						}
						else if( PlayerEntity.instance.m_links[1] == this )
						{
							PlayerEntity.instance.removeExFlag( 8192 );
							PlayerEntity.instance.m_links[1] = null;
							if( PlayerEntity.instance.m_subState == 1 )
								PlayerEntity.instance.setStateSpeed( 5120, 0 );
						}
					}break;
				case 16:
					{
						if( IsRectCrossing( PlayerEntity.instance.m_phyRect, m_gfxRect ) )
						{
							PlayerEntity.instance.addExFlag( 16384 );
						}
						else 
						{
							PlayerEntity.instance.removeExFlag( 16384 );
						}
					}break;
				case 17:
					{
						if( IsRectCrossing( PlayerEntity.instance.m_phyRect, m_gfxRect ) )
						{
							PlayerEntity.instance.addExFlag( 32768 );
							PlayerEntity.instance.m_links[1] = this;
						}
						else
						{
							PlayerEntity.instance.removeExFlag( 32768 );
							PlayerEntity.instance.m_links[1] = null;
						}
						
					}break;
				case 18:
					{
						if( PlayerEntity.instance.m_subState == 163 )
						{
							if( IsRectCrossing( PlayerEntity.instance.m_phyRect, m_gfxRect ) )
							{
								PlayerEntity.instance.addExFlag( 65536 );
							}
						}
					}break;
				case 19:
					{
						if( IsRectCrossing( PlayerEntity.instance.m_phyRect, m_gfxRect ) )
						{
							PlayerEntity.instance.sendMessage( 2020, 0, this );
						}
					}break;
				case 20:
					{
						GameUtil.copyRect( m_gfxRect, s_midClipRect[s_midClipRectIndex] );
						Actor.CompetMapRect( s_midClipRect[s_midClipRectIndex] );
						// Every update appends one rectangle and raises the shared index. The
						// array needs a slot for each such zone updated before the index is reset.
						s_midClipRectIndex++;
					}break;
				case 21:
					{
						GameUtil.copyRect( m_gfxRect, s_bgClipRect[s_bgClipRectIndex] );
						Actor.CompetMapRect( s_bgClipRect[s_bgClipRectIndex] );
						// The background clip list fills the same way as the mid clip list above.
						s_bgClipRectIndex++;
					}break;
				case 22:
					{
						if( IsRectCrossing( PlayerEntity.instance.m_phyRect, m_gfxRect ) )
						{
							s_sunLight.AddFlag( 8 );
							// Types 22 and 23 set opposite states of the same four sun-light
							// flags, so crossing either one fully overrides the other.
							s_sunLight.RemoveFlag( 16 );
							s_sunLight.AddFlag( 4 );
							s_sunLight.RemoveFlag( 64 );
						}
					}break;
				case 23:
					{
						if( IsRectCrossing( PlayerEntity.instance.m_phyRect, m_gfxRect ) )
						{
							s_sunLight.RemoveFlag( 8 );
							s_sunLight.AddFlag( 16 );
							s_sunLight.RemoveFlag( 4 );
							s_sunLight.AddFlag( 64 );
						}
					}break;
				case 100:
					{
						if( IsRectCrossing( PlayerEntity.instance.m_phyRect, m_gfxRect ) )
						{
							PlayerEntity.instance.sendMessage( 2009, 0, this );
						}
					}break;
				case 101:
					{
						if( IsRectCrossing( PlayerEntity.instance.m_phyRect, m_gfxRect ) )
						{
							PlayerEntity.instance.sendMessage( 2066, 0, this );
						}
						
					}break;
					
				case 27:
					{
						if( IsPointInRect( PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect ) )
						{
							PlayerEntity.instance.addExFlag( 1048576 );
							PlayerEntity.instance.addExFlag( 524288 );
							Remove();
						}
					}break;
				case 28:
					{
						if( IsRectCrossing( PlayerEntity.instance.m_phyRect, m_gfxRect ) && PlayerEntity.instance.m_state == 1 )
						{
							PlayerEntity.instance.sendMessage( 2023, 64, this );
						}
					}break;
				case 29:
					{
						if( IsRectCrossing( PlayerEntity.instance.m_phyRect, m_gfxRect ) && PlayerEntity.instance.m_state == 1 )
						{
							PlayerEntity.instance.switchState( 1, 23 );
							Remove();
						}
					}break;
				case 30:
					{
						if( IsRectCrossing( PlayerEntity.instance.m_phyRect, m_gfxRect ) )
						{
							PlayerEntity.instance.applyLockFlag( 16 );
						}
					}break;
				case 31:
					{
						if( IsRectCrossing( s_bear.m_phyRect, m_gfxRect ) )
						{
							if( !CheckFlag( 16 ) )
							{
								// A pending link with the player off the edge, a player on the
								// edge more than 120 pixels ahead and flag 1 clear, or a link of
								// its own with the player off the edge each postpone the hand-off.
								if( ( s_bear.m_links[1] != null && !PlayerEntity.instance.isOnEdge() && s_bear.m_links[1].m_x > m_x )
										|| ( PlayerEntity.instance.isOnEdge() && PlayerEntity.instance.m_x - s_bear.m_x > 30720
												&& !CheckFlag( 1 ) )
										|| ( m_links[0] != null && !PlayerEntity.instance.isOnEdge() ) )
								{
									// This break leaves the type switch without setting flag 16,
									// so the bear hand-off is tried again on the next update.
									// defaultUpdateStateRate still runs.
									break;
								}
								s_bear.m_links[2] = this;
								s_bear.m_subState = -86065491;
								s_bear.sendMessage( 2051, -1, this );
								s_bear.m_links[1] = null;
							}
							// Flag 16 makes the bear hand-off happen once per entry. It is cleared
							// only after the bear leaves the zone while this entity's sub-state is
							// 2.
							AddFlag( 16 );
						}
						else
						{
							if( m_subState == 2 )
							{
								RemoveFlag( 16 );
								s_bear.m_links[2] = null;
							}
						}
					}break;
				case 32:
					{
						if( IsPointInRect( PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect ) )
						{
							s_bear.sendMessage( 2050, -1, this );
							s_bear.m_links[1] = this;
							Remove();
						}
					}break;
				case 33:
					{
						if( IsPointInRect( PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect ) )
						{
							PlayerEntity.instance.applyLockFlag( 32 );
						}
					}break;
				case 34:
					{
						if( IsPointInRect( PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect ) )
						{
							if( !PlayerEntity.instance.hasExFlag( 4194304 ) )
							{
								PlayerEntity.instance.m_links[1] = this;
								PlayerEntity.instance.setZorder( 200 );
								PlayerEntity.instance.addExFlag( 4194304 );
							}
						}
						else
						{
							if( PlayerEntity.instance.hasExFlag( 4194304 ) )
							{
								// Another zone may have claimed m_links[1] in the meantime. In
								// that case flag 4194304 is left set.
								if( PlayerEntity.instance.m_links[1] == this )
								{
									PlayerEntity.instance.removeExFlag( 4194304 );
									PlayerEntity.instance.m_links[1] = null;
								}
							}
						}
					}break;
				case 35:
					{
						if( IsPointInRect( PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect ) )
						{
							// Message 2029 goes out only on the update the player crosses into the
							// zone, because the previous position was outside.
							if( !IsPointInRect( PlayerEntity.instance.m_preX, PlayerEntity.instance.m_preY, m_gfxRect ) 
									&& !PlayerEntity.instance.hasExFlag( 8388608 ) )
							{
								PlayerEntity.instance.sendMessage( 2029, -1, this );
							}
							else
							{
								if( PlayerEntity.instance.hasBlockFlag( 64 ) )
								{
									PlayerEntity.instance.sendMessage( 2031, -1, this );
								}
							}
						}
						else if( PlayerEntity.instance.m_links[1] == this )
						{
							// The exit message is sent only if this zone still holds the player's
							// m_links[1].
							PlayerEntity.instance.sendMessage( 2030, -1, this );
						}
					}break;
				case 36:
					{
						if( IsPointInRect( PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect ) )
						{
							PlayerEntity.instance.applyLockFlag( 64 );
						}
					}break;
				case 37:
					{
						if( IsPointInRect( PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect ) )
						{
							PlayerEntity.instance.applyLockFlag( 128 );
						}
					}break;
				case 38:
					{
						if( IsPointInRect( PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect ) )
						{
							PlayerEntity.instance.applyLockFlag( 256 );
						}
					}break;
				case 39:
					{
						// The enemy list ends at its first null entry, in the same way as the
						// horse list.
						for( int i = 0;; i++ )
						{
							cur = (cEntity)Actor.s_active_enemys[i];
							if( cur == null )
								break;
							if( IsPointInRect( cur.m_x, cur.m_y, m_gfxRect ) && cur.m_subState == 6 )
							{
								cur.switchState( 0, 41 );
							}
						}
					}break;
				case 40:
					{
						if( IsPointInRect( PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect )
								&& !PlayerEntity.instance.isRetreating() )
						{
							PlayerEntity.instance.applyLockFlag( 512 );
						}
					}break;
				case 41:
					{
						if( IsPointInRect( PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect ) )
						{
							Actor.s_layers[1].addExFlag( 1 );
						}
					}break;
				case 42:
					{
						if( IsPointInRect( PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect ) )
						{
							Actor.s_layers[1].addExFlag( 1 );
							Actor.s_layers[2].removeExFlag( 1 );
							Actor.s_layers[3].removeExFlag( 1 );
							Actor.s_layers[0].removeExFlag( 1 );
							Actor.AddGlobeFlag( 32 );
						}
					}break;
				case 43:
					{
						if( !Actor.s_carriage.CheckFlag( 4 ) )
						{
							Actor.s_carriage.AddFlag( 4 );
						}
						if( Actor.s_carriage.CheckFlag( 64 ) )
						{
							Actor.s_carriage.RemoveFlag( 64 );
						}
						
						if( IsPointInRect( PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect ) )
						{
							Actor.s_carriage.switchSubState( 1 );
							Remove();
						}
					}break;
				case 44:
					{
						if( IsPointInRect( PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect ) )
						{
							
							if( !Actor.s_carriage.CheckFlag( 4 ) )
							{
								Actor.s_carriage.AddFlag( 4 );
							}
							if( Actor.s_carriage.CheckFlag( 64 ) )
							{
								Actor.s_carriage.RemoveFlag( 64 );
							}
							Actor.s_carriage.switchSubState( 2 );
							Remove();
						}
					}break;
				case 45:
					{
						if( IsPointInRect( Actor.s_carriage.m_x, Actor.s_carriage.m_y, m_gfxRect ) )
						{
							Actor.s_carriage.switchSubState( 3 );
							if( PlayerEntity.instance.m_subState == 127 )
							{
								PlayerEntity.instance.switchState( 9, 128 );
							}
							// These reverse the flag settings made by types 43 and 44.
							if( Actor.s_carriage.CheckFlag( 4 ) )
							{
								Actor.s_carriage.RemoveFlag( 4 );
							}
							if( !Actor.s_carriage.CheckFlag( 64 ) )
							{
								Actor.s_carriage.AddFlag( 64 );
							}
							Remove();
						}
					}break;
				case 46:
					{
						if( Actor._EagleisActive && m_links[0] != null )
						{
							m_links[0].setActive();
							Remove();
						}
					}break;
				case 47:
					{
						if( IsPointInRect( PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect ) )
						{
							PlayerEntity.instance.applyLockFlag( 1024 );
						}
					}break;
				case 50:
					{
						if( IsPointInRect( PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect ) )
						{
							PlayerEntity.instance.applyLockFlag( 2048 );
						}
					}break;
				case 51:
					{
						if( IsRectCrossing( PlayerEntity.instance.m_phyRect, m_gfxRect ) )
						{
							PlayerEntity.instance.applyLockFlag( 4096 );
						}
					}break;
				case 53:
					{
						if( IsRectCrossing( s_bear.m_phyRect, m_gfxRect ) )
						{
							s_bear.sendMessage( 2053, -1, this );
							s_bear.RemoveFlag( 4 );
							s_bear.m_links[2] = null;
							s_bear.m_links[1] = null;
						}
					}break;
				case 54:
					{
						if( PlayerEntity.instance.isStunned() )
						{
							if( !CheckFlag( 16 ) )
							{
								if( !PlayerEntity.instance.isInKnockdown()
										&& IsPointInRect( PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect ) )
								{
									PlayerEntity.instance.Hint_StaticDisable();
								}
							}
							// Flag 16 follows the player's stun. The hint is disabled only on the
							// first stunned update, while the flag is still clear.
							AddFlag( 16 );
						}
						else
						{
							RemoveFlag( 16 );
						}
						
						// Because flag 16 is set above while the player is stunned, this block
						// runs only for an unstunned player.
						if( !CheckFlag( 16 ) )
						{
							if( IsPointInRect( PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect ) )
							{
								if( !PlayerEntity.instance.isInKnockdown() )
									PlayerEntity.instance.Hint_StaticOnActorShow( midX( m_gfxRect ), m_gfxRect[1], 46 );
								else
								{
									PlayerEntity.instance.Hint_StaticDisable();
									PlayerEntity.instance.setX( midX( m_gfxRect ) );
								}
								PlayerEntity.instance.applyLockFlag( 8192 );
								if( m_links[0] != null )
								{
									if( PlayerEntity.instance.m_subState == 107 )
										m_links[0].setActive();
								}
							}
							else if( IsPointInRect( PlayerEntity.instance.m_preX, PlayerEntity.instance.m_preY, m_gfxRect ) )
							{
								PlayerEntity.instance.Hint_StaticDisable();
							}
						}
					}break;
				case 55:
					{
						PlayerEntity.instance.m_links[1] = this;
						Actor.AddGlobeFlag( 64 );
					}break;
				case 56:
					{
						if( IsRectCrossing( PlayerEntity.instance.m_phyRect, m_gfxRect ) )
						{
							m_links[0].AddFlag( 12 );
						}
					}break;
				case 57:
					{
						if( IsRectCrossing( PlayerEntity.instance.m_phyRect, m_gfxRect ) )
						{
							m_links[0].RemoveFlag( 12 );
						}
					}break;
				case 58:
					{
						if( IsRectCrossing( PlayerEntity.instance.m_phyRect, m_gfxRect ) )
						{
							PlayerEntity.instance.applyLockFlag( 32768 );
							int subState = PlayerEntity.instance.m_subState;
							if( m_stateCounter > 16 )
							{
								if( subState == 15
										|| subState == 1
										|| subState == 41
										|| subState == 42
										|| subState == 20 )
								{
									ResetState();
									PlayerEntity.instance.CreateSimpleAIActor( 13, 16, 12 );
								}
							}
						}
					}break;
				case 59:
					{
						if( IsRectCrossing( PlayerEntity.instance.m_phyRect, m_gfxRect ) )
						{
							PlayerEntity.instance.applyLockFlag( 65536 );
						}
					}break;
				case 60:
					{
						if( !IsRectInvalid( PlayerEntity.instance.m_phyRect ) 
								&& IsRectCrossing( PlayerEntity.instance.m_phyRect, m_gfxRect ) )
						{
							PlayerEntity.instance.sendMessage( 2045, 64, this );
						}
					}break;
				case 61:
					{
						for( int i = 0;; i++ )
						{
							cur = (cEntity)Actor.s_active_enemys[i];
							if( cur == null )
								break;
							if( IsPointInRect( cur.m_x, cur.m_y, m_gfxRect ) )
								cur.addExFlag( 131072 );
						}
					}break;
				case 62:
					{
						if( IsRectCrossing( PlayerEntity.instance.m_phyRect, m_gfxRect ) )
						{
							PlayerEntity.instance.sendMessage( 2049, 64, this );
						}
					}break;
				case 63:
					{
						if( IsPointInRect( PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect ) )
						{
							if( PlayerEntity.instance.m_subState != 58 )
							{
								PlayerEntity.instance.addExFlag( 33554432 );
								Remove();
							}
						}
					}break;
				case 64:
					{
						if( IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect) )
						{
							PlayerEntity.instance.applyLockFlag(131072);
						}
					}break;
				case 65:
				case 66:
				case 67:
				case 68:
					{
						if(IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect))
						{
							if(PlayerEntity.instance.m_links[1] != this)
							{
								// type - 65 gives attack mode 0 to 3 for types 65 to 68. It is
								// applied once per entry, because m_links[1] already points here
								// on later updates.
								PlayerEntity.instance.setAttackMode(type - 65, true);
								PlayerEntity.instance.m_links[1] = this;
							}
						}
						else
						{
							if(PlayerEntity.instance.m_links[1] == this)
							{
								PlayerEntity.instance.m_links[1] = null;
							}
						}
					}break;
				case 69:
					{
						if(IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect))
						{
							PlayerEntity.instance.m_data[27] = -306688;
						}
					}break;
				case 70:
					{
						if( IsRectCrossing( PlayerEntity.instance.m_phyRect, m_gfxRect ) )
						{
							if( !PlayerEntity.instance.isStunned() && PlayerEntity.instance.m_state == 1 )
							{
								PlayerEntity.instance.applyLockFlag( 8192 );
								// Flag 16 makes the state switch and recentering happen on the
								// first crossing only. Later crossings still apply the lock flag.
								if( !CheckFlag( 16 ) )
								{
									PlayerEntity.instance.switchState( 10, 106 );
									PlayerEntity.instance.setX( midX( m_gfxRect ) );
								}
							}
							
							if( m_links[0] != null )
							{
								if( PlayerEntity.instance.m_subState == 107 )
									m_links[0].setActive();
							}
							AddFlag( 16 );
						}
					}break;
				case 71:
					{
						if(IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect))
							PlayerEntity.instance.hasCharge = true;
					}break;
				case 72:
					{
						if(IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect))
							PlayerEntity.instance.hasCharge = false;
					}break;
				case 73:
					{
						// This is set on every update, even while the game flags keep the trigger
						// from firing.
						GameUtil.zoneTriggered = true;
						if(GameUtil.hasGameFlag(32) || GameUtil.hasGameFlag(1 << 14))
						{
							if (GameManager.current != null)
								GameManager.current.unpause();
							Remove();
						}
					}break;
				case 74:
					{
						if(IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect))
							PlayerEntity.instance.dashBlocked = true;
					}break;
				case 75:
					{
						if(IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect))
							PlayerEntity.instance.dashBlocked = false;
					}break;
				case 76:
					{
						if(IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect))
							Actor.s_snow.sendMessage(5007, -1,this);
						
					}break;
				case 77:
					{
						if(IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect))
							Actor.s_snow.sendMessage(5008, -1,this);
						
					}break;
				case 78:
					{
						if(IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect))
							Actor.AddGlobeFlag(1 << 7);
						
					}break;
				case 79:
					{
						if(IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect))
							PlayerEntity.instance.applyLockFlag(1 << 19);
						
					}break;
				case 80:
					{
						if(IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect))
							Actor.s_snow.setType(3);
						
					}break;
				case 81:
					{
						if(IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect))
							Actor.s_snow.setType(2);
					}break;
				case 82:
					{
						if(IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect))
							Actor.s_snow.setType(4);
					}break;
				case 92:
					{
						if(IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect))
							PlayerEntity.instance.applyLockFlag(1 << 24);
					}break;
				case 83:
					{
						if(GameUtil.hasGameFlag(1))
						{
							if (GameManager.current != null)
								GameManager.current.unpause();
							Remove();
						}
					}break;
				case 84:
					{
						if(IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect))
							PlayerEntity.instance.applyLockFlag(1048576);
					}break;
				case 85:
					{
						if(IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect))
						{
							PlayerEntity.instance.sendMessage(2065, m_params[8], this);
						}
					}break;
				case 86:
					{
						if(IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect))
						{
							PlayerEntity.instance.applyLockFlag(4194304);
						}
					}break;
				case 87:
					{
						if(IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect))
						{
							PlayerEntity.instance.applyLockFlag(8388608);
						}
					}break;
				case 88:
					{
						if(	IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect) && 
								( s_bear.m_subState == 2 || s_bear.m_subState == 4 ))
						{
							// Sub-state 4 is moved back to 2 before the bear is repositioned, so
							// both accepted sub-states continue as 2.
							if( s_bear.m_subState == 4 ) s_bear.switchSubState( 2 );
							
							// place the bear at the screen edge when it is off screen
							if( !Actor.IsRectCrossScreen(s_bear.m_phyRect) )
							{
								if( PlayerEntity.instance.m_x >= s_bear.m_x )
								{
									// setX takes shifted units, so the camera x in pixels is
									// shifted left by 8 before use.
									s_bear.setX(s_camx << 8);
								}
								else
								{
									s_bear.setX( ( s_camx + ScreenSize.screenWidthConst ) << 8 );
								}
							}
							
							if( PlayerEntity.instance.m_x >= s_bear.m_x )
							{
								// The speed is written only when it differs from the current m_vx.
								// 105 * 64 = 6720 when the bear is left of the player, and 168 *
								// 64 = 10752 otherwise.
								if( s_bear.m_vx != 105 * 64 )
									s_bear.setStateSpeed( 105 * 64 , 0 );
							}
							else
							{
								if( s_bear.m_vx != 168 * 64 )
									s_bear.setStateSpeed( 168 * 64 , 0 );
							}
						}
					}break;
				case 89:
					{
						if(IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect))
							Actor.AddGlobeFlag(1 << 4);
						
					}break;
				case 90:
					{
						if(IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect))
							Actor.AddGlobeFlag(1 << 9);
						
					}break;
				case 91:
					{
						if( IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect) )
						{
							if( PlayerEntity.instance.m_subState == 131
									|| PlayerEntity.instance.m_subState == 130
									|| PlayerEntity.instance.m_subState == 132
									|| PlayerEntity.instance.m_subState == 133
									|| PlayerEntity.instance.m_subState == 134
									|| PlayerEntity.instance.m_state == 2)
							{
								// Positions are stored in pixels shifted left by 8, so the shift
								// turns the horizontal gap to the linked actor back into pixels.
								int dis = ( m_links[0].m_x - m_x ) >> 8;//pixel unit
								int maxSpeed = m_links[0].m_data[3] * m_links[0].m_params[9] ;
								// The square root needs maxSpeed * maxSpeed >= dis * dis, that is
								// |dis| no larger than maxSpeed. For example, maxSpeed 50 and dis
								// 30 give sqrt(2500 - 900) = 40.
								int mthHeight =  GameUtil.arcHeight( GameUtil.sqrt( maxSpeed * maxSpeed - dis * dis), dis);
								// The height is capped at 16, and 16 is also the value written
								// back whenever the player is outside the zone.
								m_links[0].m_data[8] = mthHeight >= 16 ? 16 : mthHeight;
							}
						}
						else
						{
							m_links[0].m_data[8] = 16;
						}
					}break;
				default:
					break;
				}
				
				// This runs for every type, including those that called Remove() earlier in the
				// same update.
				defaultUpdateStateRate();
			}break;
		case 5:
			{
				InitGFXRect();
				m_gfxRect[ 0 ] = m_x;
				m_gfxRect[ 1 ] = m_y;
				// m_params[6] and m_params[7] are the zone width and height in pixels. For
				// example, a width of 10 becomes 2560 in position units.
				m_gfxRect[ 2 ] = m_x + ( m_params[ 6 ] << 8 );
				m_gfxRect[ 3 ] = m_y + ( m_params[ 7 ] << 8 );
			}break;
		case 6:
			{
				// This undoes what type 55 does on update: it drops the player's m_links[1] and
				// clears global flag 64.
				if( m_params[5] == 55 )
				{
					PlayerEntity.instance.m_links[1] = null;
					
					Actor.RemoveGlobeFlag( 64 );
				}
			}break;
		default:
			break;
		}
	}

	
	final void FallHangPlatform_Update(int event, int wParam, int lParam)
	{
		switch (event) {
		case -2:
		case -1:
			switchSubState(0);
			GetRect(0);
			break;
		case 4:
			// Substates run 0 idle, 1 triggered, 2 falling, 3 fallen. Substate 3 is never left
			// here.
			switch (m_subState) {
			case 0:
				SetAnim(m_params[5], -1);
				break;
			case 1:
				Actor_SetAnim(m_params[5] + 1, 2);
				break;
			case 2:
				Actor_SetAnim(m_params[5] + 2, 3);
				GameUtil.playSound(19);

				if (IsRectCrossing(m_phyRect,PlayerEntity.instance.m_phyRect))
				{
					// On entering the fall, a player under the platform gets message 2040 plus
					// lock flag 16384. The flag is reapplied every tick while overlapping.
					PlayerEntity.instance.sendMessage(2040, -1, this);
					PlayerEntity.instance.applyLockFlag(16384);
				}
				break;
			case 3:
				SetAnim(m_params[5] + 3, -1);
				if (IsRectCrossing(m_phyRect,PlayerEntity.instance.m_phyRect))
					PlayerEntity.instance.applyLockFlag(16384);
				break;
			}
			break;
		case 0:
			switch (m_subState) {
			case 0:
				if (IsRectCrossing(m_phyRect,PlayerEntity.instance.m_phyRect)) {
					switchSubState(1);
				}
				break;
			case 1:
				processOnAnimOver();
				break;
			case 2:
				processOnAnimOver();
				if (IsRectCrossing(m_phyRect,PlayerEntity.instance.m_phyRect))
					PlayerEntity.instance.applyLockFlag(16384);
				break;
			case 3:
				if (IsRectCrossing(m_phyRect,PlayerEntity.instance.m_phyRect))
					PlayerEntity.instance.applyLockFlag(16384);
				break;
			}
			break;
		case 2:
			Anim_Render();
			break;
		}
	}
	final void FallStandPlatform_Update(int event, int wParam, int lParam) {
		switch (event) {
		case -2:
		case -1:
			switchSubState(0);
			GetRect(0);
			break;
		case 4:
			switch (m_subState) {
			case 0:
				SetAnim(m_params[5], -1);
				break;
			case 1:
				Actor_SetAnim(m_params[5] + 1, 2);
				break;
			case 2:
				Actor_SetAnim(m_params[5] + 2, 3);
				GameUtil.playSound(19);

				// Unlike the hanging platform, this tests the player's position point, and message
				// 2053 repeats every tick while inside.
				if (IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y,m_phyRect))
				{
					PlayerEntity.instance.sendMessage(2053, -1, this);
				}
				break;
			case 3:
				if (IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y,m_phyRect))
					PlayerEntity.instance.sendMessage(2053, -1, this);
				break;
			}
			break;
		case 0:
			switch (m_subState) {
			case 0:
				if (IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_phyRect)) {
					switchSubState(1);
				}
				break;
			case 1:
				processOnAnimOver();
				break;
			case 2:
				processOnAnimOver();
				if (IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_phyRect))
				{
					PlayerEntity.instance.sendMessage(2053, -1, this);
				}
				break;
			case 3:
				if (IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_phyRect))
				{
					PlayerEntity.instance.sendMessage(2053, -1, this);
				}
				break;
			}
			break;
		case 2:
			Anim_Render();
			break;
		case 5:
			// The rect comes from params 8–11 and is converted to game positions.
			InitRect(m_phyRect);
			m_phyRect[0] = m_params[8];
			m_phyRect[1] = m_params[9];
			m_phyRect[2] = m_params[10];
			m_phyRect[3] = m_params[11];
			ConvertRectToGamePos(m_phyRect);
			break;
		}
	}
	final void Firebomb_Update(int event, int wParam, int lParam) {
		switch (event)
		{
			case -2:
			case -1:
				// Event 5 builds the trigger rect before the countdown fields are set from params.
				Firebomb_Update(5, -1, -1);
				switchSubState(0);
				m_data[0] = m_params[10];
				m_data[1] = m_params[11];
				break;
			case 4:
				int subState = m_subState;
				break;
			case 0:
				switch (m_subState) {
				case 0:
					if (IsRectCrossing(PlayerEntity.instance.m_phyRect,m_phyRect)) {
						switchSubState(1);
					}
					break;
				case 1:
					// m_data[2] counts update ticks and m_data[1] holds the interval. After a
					// volley the counter is reset and then incremented to 1 below.
					if (m_data[2] >= m_data[1]) {
						// Volley size is random and bounded by m_params[10].
						m_data[0] = GameUtil.randomRange(1, m_params[10] + 1);

						if (PlayerEntity.instance.pursuitTarget == null) {
							// The scratch bullet is created once and kept in pursuitTarget. Every
							// volley reuses it only to simulate the fall path.
							PlayerEntity.instance.pursuitTarget = CreateBullet(0, 0, 0, 0, 0, 0, 0, m_flags & 0x1 | 0x30, 0, true, this);
						}

						cEntity bomb = PlayerEntity.instance.pursuitTarget;
						for (int i = 0; i < m_data[0]; i++)
						{
							// Positions are fixed point with 8 fractional bits, so camera
							// coordinates are shifted left by 8.
							final int targetX = (s_camx + GameUtil.randomRange(ScreenSize.screenHeightConst, ScreenSize.screenWidthConst)) << 8;
							final int targetY = s_camy << 8;

							bomb.setXY(targetX, targetY);
							bomb.setV(-7168, 15360);
							bomb.setAcc(0, 2048);

							// Simulate the fall until the bomb passes the bottom of the trigger rect
							while (bomb.m_y <= m_phyRect[3])
							{
								bomb.m_preX = bomb.m_x;
								bomb.m_preY = bomb.m_y;
								bomb.UpdateV();
							}

							final int hitX = m_phyRect[3];
							// Linear interpolation between the last two simulated positions gives
							// the x where the path crosses the trigger rect's bottom edge. With
							// preY=100, y=140, bottom=120, preX=0 and x=40: (120-100)*40/40+0 =
							// 20.
							final int r = (hitX - bomb.m_preY) *
							(bomb.m_x - bomb.m_preX) /
							(bomb.m_y - bomb.m_preY) +
							bomb.m_preX;
							
							final int p6 = hitX;
							final int p7 = -7168;
							final int p8 = 15360;
							final int p9 = 0;
							final int p10 = 2048;
							final int p11 = 4;
							final int p12 = 12;
							final int p13 = 3;
							
							final int p5 = r;

							Actor bullet = CreateBullet(p5,p6,p7, p8, p9, p10, p11,p12,p13, true, this);
							bullet.m_data[0] = targetX;
							bullet.m_data[1] = targetY;
							bullet.m_data[2] = p5;
							bullet.m_data[3] = p6;
						}

						m_data[2] = 0;
					}

					m_data[2]++;

					if (!IsRectCrossing(PlayerEntity.instance.m_phyRect,m_phyRect))
					{
						switchSubState(0);
					}
					break;
				}
				break;
			case 5:
				InitRect(m_phyRect);
				m_phyRect[0] = m_x;
				// Width and height params are whole units, shifted into fixed point to match
				// m_x/m_y.
				m_phyRect[2] = m_phyRect[0] + (m_params[6] << 8);
				m_phyRect[1] = m_y;
				m_phyRect[3] = m_phyRect[1] + (m_params[7] << 8);
				break;
		}
	}
	
	public final void FreeFallActor_Update(int event, int wParam, int lParam) {
		Actor linkedActor = null;

		switch (event)
		{
			case 2002:
				// Event 2002 starts the fall, keeping a third of the last horizontal movement and
				// all of the vertical movement.
				setV((m_x - m_preX) / 3, (m_y - m_preY));
				switchSubState(2);
				break;
				
			case -2:
			case -1:
				
				switchSubState(0);
				if (m_params[9] != -1) {
					m_links[1] = ActorLists_GetActorInAll(m_params[9]);
				}
				break;
				
			case 4:
				switch (m_subState) {
					case 0:
						SetAnim(m_params[5], -1);
						break;
					case 1:
						// The player's link 4 is the chain he holds (update case 0 enters this
						// sub-state only then).
						linkedActor = PlayerEntity.instance.m_links[4];
						linkedActor.addExFlag(2);
						linkedActor.removeExFlag(1);
						linkedActor.m_data[9] = 40;
						break;
					case 2:
						setAcc(0, 2048);
						// When several actors match, m_links[0] ends up as the last one, but each
						// match has its eye effect hidden.
						for (int i = 0; i < s_actorUpdateListIndex; ++i)
						{
							if (s_actorUpdateList[i].m_type == 11 && s_actorUpdateList[i].hasExFlag(1))
							{
								m_links[0] = s_actorUpdateList[i];
								((cEntity) m_links[0]).HideElageEyeEffect();
							}
						}
						break;
					case 3:
						PlayerEntity.instance.sendMessage(2044, -1, this);
						break;
				}
				break;
			case 0:
				defaultUpdateStateRate();
				switch (m_subState)
				{
				case 0:
					// Reached by the player on its chain; one who jumped off it passes.
					if (PlayerEntity.instance.m_links[4] != null && IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect))
						switchSubState(1);
					break;
				case 2:
					UpdateV();
					// Caps fall speed at 12288 (48<<8) and stops vertical acceleration; horizontal
					// acceleration m_ax is kept.
					if (m_vy >= 12288) {
						m_vy = 12288;
						setAcc(m_ax, 0);
					}

					// Ground is probed 80 units (20480) below the actor's position.
					if (isOnGround(m_x, m_y + 20480)) {
						switchSubState(3);
						setStateSpeed(0, 0);
						// Relies on m_links[0] having been set by the type-11 scan when substate 2
						// began.
						if (IsRectCrossing(m_links[0].m_gfxRect, m_gfxRect)) {
							m_links[1].setActive();
						} else {
							GameUtil.resetHint();
						}
					}
					break;
				}
				break;
			case 2:
				Anim_Render();
				break;
		}
	}

	public final void HideElageEyeEffect() {
		Actor elageEyeEffectActor = getElageEyeEffectActor();
		if (elageEyeEffectActor != null)
		{
			elageEyeEffectActor.AddFlag(64);
			elageEyeEffectActor.AddFlag(16);
		}
	}
	
	final void FriendlyForces_Update(int event, int wParam, int lParam)
	{
		switch (event) {
		case -1:
			clearVx();
			ResetSubState();
			setActorShadow(0);
			AddFlag(0x200000);
			switchSubState(1);
			m_links[0] = ActorLists_GetActorInAll(m_params[8]);
			break;
		case -2:
			clearVx();
			m_links[0] = ActorLists_GetActorInAll(m_params[8]);

			// Falls back to substate 0 when the linked enemy is missing, removed or already
			// killed.
			if ((m_links[0] == null) || m_links[0].IsRemove() || ((cEntity) m_links[0]).IsEnemyKilled()) {
				switchSubState(0);
			}
			else {
				switchSubState(1);
			}
			break;
		case 5:
			InitRect(m_phyRect);
			m_phyRect[0] = -18;
			m_phyRect[1] = -116;
			m_phyRect[2] = 18;
			m_phyRect[3] = 0;
			ConvertRectToGamePos(m_phyRect);
			break;
		case 4:
			switch (m_subState)
					{
				case 0:
					clearVx();
					if ((m_links[0] == null) || m_links[0].IsRemove() || ((cEntity) m_links[0]).IsEnemyKilled())
						SetAnim(23, -1);
					else {
						SetAnim(25, -1);
					}
					break;
				case 1:
					clearVx();
					Actor_SetAnim(m_params[5], 0);
					break;
				case 2:
					clearVx();
					Actor_SetAnim(26, 0);
					break;
				case 3:
					clearVx();
					setFaceToActor((cEntity) m_links[0]);
					Actor_SetAnim(9,4);
					// Each attack removes 32 blood. At zero or below, the linked enemy is switched
					// to substate 20.
					m_links[0].addBlood(-32);
					if (m_links[0].getBlood() <= 0)
					{
						((cEntity) m_links[0]).switchSubState(20);
					}
					break;
				case 4:
					Actor_SetAnim(14,3);
					break;
				case 5:
					SetAnim(1, -1);
					setStateSpeed(2048, 0);
					break;
				case 6:
					SetAnim(2, -1);
					setStateSpeed(-3072, 0);
					break;
				case 7:
					clearVAll();
					Actor_SetAnim(17, 8);
					break;
				case 8:
					Remove();
					break;
			}
			break;
		case 2:
			drawActorShadow(posX, posY);
			UseFMPalette(false);
			Anim_Render();
			UseFMPalette(true);
			break;
		case 0:
		{
			if (m_vx != 0)
			{
				// Blocked if the tile 40 units ahead and 40 units up has type 9 or higher.
				if (GameUtil.getTile(m_x + (m_vx > 0 ? 10240 : -10240), m_y - 10240) >= 9)
				{
					if (((m_preFullState & 0xFFFF) == 0) && (m_subState != 6))
					{
						switchSubState(0);
					}
					else {
						switchSubState(3);
					}
				}
				
				// Ledge check: the tile 20 units ahead and 20 units down has type below 9.
				if (GameUtil.getTile(m_x + (m_vx > 0 ? 5120 : -5120), m_y + 5120) < 9)
				{
					if (((m_preFullState & 0xFFFF) == 0) && (m_subState != 6))
					{
						switchSubState(0);
					}
					else
					{
						switchSubState(3);
					}
				}
				
			}
				
			UpdateV();
			GetRect(0);
			
			// A missing linked enemy counts as killed, as the sub-state 0 animation takes it.
			cEntity entity = ((cEntity)m_links[0]);
			if ((entity == null || entity.IsEnemyKilled()) && (m_subState != 0) && (m_subState != 5))
			{
				switchSubState(0);
			}
			
			// Leash: if the linked enemy idles more than 120 units (30720) away, both actors go
			// back to their spawn positions and flags from params.
			if ((PlayerEntity.instance.m_state != 14) && entity != null && !entity.IsEnemyKilled() 
					&& entity.m_state == 0 && Math.abs(entity.m_x - m_x) > 30720)
			{
				entity.m_x = (entity.m_params[2] << 8);
				entity.m_y = (entity.m_params[3] << 8);
				entity.m_flags = (0x20000 | entity.m_params[6]);
				m_x = (m_params[2] << 8);
				m_y = (m_params[3] << 8);
				m_flags = (0x20000 | m_params[6]);
				switchSubState(1);
			}
		
			switch (m_subState)
			{
			case 0:
				if (entity == null || entity.IsEnemyKilled())
				{
					if (!(hasExFlag(1)))
                    {
						if ((m_preFullState & 0xFFFF) != 5)
                        {
							switchSubState(5);
                        }
						else if (m_stateTimer >= 1000)
                        {
							setFaceToReverse();
							switchSubState(5);
                        }
                    }
                }
				else
				{
					if (entity.m_state == 1)
					{
						switchSubState(6);
						setFaceToReverse();
					}else
						if (m_stateTimer >= 1000)
						{
							if (entity.m_type == 3)
							{
								if (entity.m_subState != 7 && entity.m_state == 5)
								{
									if (GameUtil.randomRange(0, 2) <= 0)
									{
										entity.switchState(5, 7);
									}
									else
									{
										switchSubState(1);
									}
								}
								if (entity.m_subState == 7 && entity.m_state == 5)
								{
									entity.GetAFRect(s_tmp, 1);
									if (!IsRectInvalid(s_tmp))
									{
										switchSubState(2);
									}
								}
							}
							else
							{
								int rand = GameUtil.randomRange(0, 100);
								if (rand < 50)
								{
									switchSubState(2);
								}
								else
								{
									switchSubState(1);
								}
							}
						}
					}
				break;
			case 1:
				if (entity.m_type != 26
					&& entity.m_state == 5)
				{
					GetAFRect(s_tmp, 1);
					if (!IsRectInvalid(s_tmp))
					{
						((cEntity)m_links[0]).switchState(5, 18);
					}
				}
				processOnAnimOver();
				break;
			case 2:
			case 7:
				processOnAnimOver();
				break;
			case 3:
				processOnAnimOver();
				break;
			case 4:
				if (Math.abs(entity.m_x - m_x) < 40960)
				{
					switchSubState(6);
					setFaceToReverse();
				}
				processOnAnimOver();
				break;
			case 5:
				if (m_stateTimer >= 3000)
				{
					switchSubState(0);
				}
				break;
			case 6:
				if (Math.abs(entity.m_x - m_x) > 71680)
				{
					switchSubState(3);
				}
				break;
			}

				// Any hit matching mask 0xC0000 interrupts every substate except 7 itself.
				if ((m_subState != 7) && ((Bullet_CheckHit(1048592, m_phyRect, null) & 0xC0000) != 0))
				{
					switchSubState(7);
				}

				defaultUpdateStateRate();
				break;
			}
		}
	}
	
	// Static hint effect functions	
	public final void Hint_StaticOnActorShow(int messageId)
	{
		// Places the hint centred horizontally, 40 units (10240) above the top of the graphic
		// rect.
		final int x = (m_gfxRect[0] + m_gfxRect[2]) >> 1;
		final int y = m_gfxRect[1] - 10240;
		Hint_StaticOnActorShow(x, y, messageId);
	}
	
	public final void Hint_StaticOnActorShow(int x, int y, int messageId)
	{
		// A y equal to the screen height in fixed point is a sentinel, replaced by two thirds of
		// the view height. A view height of 480 gives 320<<8.
		if (y == (ScreenSize.screenHeightConst << 8))
		{
			y = ((GameUtil.viewHeight * 2) / 3) << 8;
		}
		
		// One hint actor is shared by all callers and created only on first use.
		if (s_hint == null)
		{
			s_hint = Hint_OnActorCreate(x,y,messageId);
		}
		
		// Flag 32 marks the shared hint as unused. It is claimed only when this actor holds no
		// hint.
		if (s_hint.CheckFlag(32) && getHint() == null)
		{
			setHint(s_hint);
			s_hint.RemoveFlag(32);
			s_hint.RemoveFlag(16);
		}
		
		s_hint.setXY(x,y);
		s_hint.SetAnim(messageId, -1);
	}
	
	public final void Hint_StaticDisable()
	{
		Actor hint = getHint();
		
		if (hint != null)
		{
			// Returns the shared hint to the unused state so the next caller can claim it.
			hint.AddFlag(32);
			hint.AddFlag(16);
			setHint(null);
		}
	}
	
	public final void Hint_Update(int event)
	{
		cEntity initiator = null;	

		switch (event) 
		{
			case 5:
				InitRect(this.m_phyRect);
				this.m_phyRect[0] = this.m_x + (this.m_params[7] << 8);
				this.m_phyRect[2] = this.m_phyRect[0] + (this.m_params[9] << 8);
				this.m_phyRect[1] = this.m_y + (this.m_params[8] << 8);
				this.m_phyRect[3] = this.m_phyRect[1] + (this.m_params[10] << 8);
				break;
			case 2:
				if (this.m_params[12] == 1)
				{
					this.posY = this.m_params[3] - s_camy;
					this.posX = PlayerEntity.instance.posX - this.m_params[7];
				}
				else if (this.m_params[12] == 4)
				{
					if (GameUtil.isCinematicActive()) 
						this.posY = GameUtil.viewHeight / 2;
					else {
						this.posY = this.m_params[3] - s_camy;
						this.posX = Actor.s_carriage.posX - this.m_params[7];
					}
				}
				Anim_Render();
				break;
			case -2:
			case -1:
				// The trigger rect must exist before substate 0 starts testing the initiator
				// against it.
				Hint_Update(5);
				if (GameUtil.isCinematicActive()) {
					// During a cinematic the hint is tracked by depth: m_z holds the spawn y and
					// m_y is zeroed.
					this.m_y = 0;
					this.m_z = (this.m_params[3] << 8);
					switchSubState(2);
				}
				else {
					switchSubState(0);
				}
				break;
			case 0:
				switch (this.m_subState)
	            {
					case 0:
						if (this.m_params[12] == 4)
						{
							initiator = Actor.s_carriage;
						}
						else
						{
							initiator = PlayerEntity.instance;
						}

						// Active only while the initiator is inside the rect and, depending on the mode, in the required state
						boolean isActive = IsPointInRect(initiator.m_x,initiator.m_y,this.m_phyRect);
						// Mode 2 requires initiator state 4 and mode 3 excludes it. Mode 4 tracks
						// the carriage while the player is not in substate 127.
						if (this.m_params[12] == 2)
						{
				           isActive = isActive && (initiator.m_state == 4);
						}
						else if (this.m_params[12] == 3)
						{
				           isActive = isActive && (initiator.m_state != 4);
						}
						else if (this.m_params[12] == 4)
						{
				           isActive = isActive && (PlayerEntity.instance.m_subState != 127);
						}

						if (isActive)
						{
							RemoveFlag(16);
							if (this.hasExFlag(31))
							{
								switchSubState(1);
							}
						}
						else
						{
                            AddFlag(16);
						}
					break;
					
					case 1:
						initiator = PlayerEntity.instance;
						if (this.m_params[12] == 4)
		                {
							initiator = Actor.s_carriage;
		                }

						if (!IsPointInRect(initiator.m_x,initiator.m_y,this.m_phyRect))
		                {
							if (this.hasExFlag(1))
	                        {
								Remove();
	                        }
							else
							{
								switchSubState(0);
							}
		                }

						// Ex flags 8, 2, 4 and 16 remove the hint when the initiator leaves past
						// the top, left, right or bottom edge.
						if (this.hasExFlag(8))
	                    {
							if (initiator.m_y < this.m_phyRect[1])
							{
								Remove();
							}
	                    }

						if (this.hasExFlag(2))
	                    {
							if (initiator.m_x < this.m_phyRect[0])
							{
								Remove();
							}
	                    }
						
						if (this.hasExFlag(4)) 
	                    {
		                    if (initiator.m_x > this.m_phyRect[2])
							{
								Remove();
							}
	                    }
						
						if (this.hasExFlag(16)) 
	                    {
		                    if (initiator.m_y > this.m_phyRect[3])
							{
								Remove();
							}
	                    }
						break;
					
					case 2:
						// Shows the hint once the player's depth passes m_z less a fifth of
						// m_params[10]. For 500 that is 100<<8.
						if (this.m_z - ((this.m_params[10] / 5) << 8) < PlayerEntity.instance.m_z) {
							RemoveFlag(16);
						}
						break;
	            }
	            break;
			case 4:
				switch (this.m_subState)
	            {
				case 0:
					AddFlag(16);
					break;
				case 3:
					RemoveFlag(4194304);
					break;
				}
				break;			
		}
	}

	// Update and render routines for the horse, rope, rush-level and background
	// entities, plus their collision and hint helpers.



	/**
	 * Phases by param1: -1/-2 init, 0 update, 2 render, 4 sub-state begin, 5 physics rect, 5012
	 * stop request. Positions carry 8 fraction bits, so 256 is one unit and x >> 8 gives whole
	 * units.
	 */
	public final void Horse_Update(int param1, int param2, int type)
	{
	    int horseIndex = 0;
	    switch(param1)
	    {
	        case -2:
	        case -1:
	        {
	            clearVAll();
	            // m_links[0] is always cast to cEntity below, so the entity found by m_params[8]
	            // must be one; its position follows the horse every update except in sub-state 4.
	            m_links[0] = Actor.ActorLists_GetActorInAll(m_params[8]);
	            // With the low half zeroed, sub-state 0 moves on to 1 on the first update.
	            m_preFullState = 0;
	            switchSubState(0);
	            break;
	        }
	        case 0: // update
	        {
	            defaultUpdateStateRate();
	            GetRect(0);
	            switch(m_subState)
	            {
	                case 0:
	                {
	                    // Only the low 16 bits count; while they equal 5 the horse waits in
	                    // sub-state 0.
	                    if((m_preFullState & 0xffff) != 5) {
	                        switchSubState(1);
	                        cEntity ref = (cEntity)m_links[0];
	                        ref.switchState(3, 37);
	                    } else {
	                        // 20480 = 80 << 8 and 51200 = 200 << 8: the player is at most 80 units
	                        // right of the horse and within 200 units vertically.
	                        if(PlayerEntity.instance.m_x <= m_x + 20480 && Math.abs(PlayerEntity.instance.m_y - m_y) <= 51200) {
	                            GameUtil.triggerNearEvent();
	                        }
	                    }
	                    break;
	                }
	                case 1:
	                {
	                    if(GameUtil.hasGameFlag(1)) {
	                        PlayerEntity.instance.applyLockFlag(33554432);
	                    }
	                    
	                    // leading horse: no other walking horse has a lower order value
	                    boolean steed = false;
	                    if(m_subState == 1 || m_subState == 2) {
	                    	steed = true;
	                    	// The scan stops at the first null, so s_active_horses must hold a
	                    	// null after the last horse.
	                    	for(int i = 0; ; i++) {
	                    		cEntity a = (cEntity) Actor.s_active_horses[i];
	                    		if( a == null ) {
	                    			break;
	                    		}
	                    		// Horses in sub-states 3 or 4 are ignored. On equal m_params[9]
	                    		// both horses count as leaders.
	                    		if( a.m_uniID == m_uniID || a.m_subState == 4 || a.m_subState == 3 ) {
	                    			continue;
	                    		}
	                    		if( a.m_params[9] < m_params[9] ) {
	                    			steed = false;
	                    			break;
	                    		}
	                    	}
	                    }

	                    if(steed) {
	                    	// The leader runs one unit (256) faster than the player, but never
	                    	// below 6 << 10 = 6144.
	                    	setStateSpeed(PlayerEntity.instance.m_vx >= 6 << 10? PlayerEntity.instance.m_vx + 256 : 6 << 10, 0);
	                    } else {
	                    	int t1 = m_x;
	                    	int t2 = -1;
	                    	if(m_subState == 1 || m_subState == 2) {
	                    		t2 = 0;
	                    		// Unlike the leader scan, only horses in sub-states 1 or 2 are
	                    		// counted here.
	                    		for(int i = 0; ; i++) {
	                        		cEntity a = (cEntity) Actor.s_active_horses[i];
	                        		if( a == null ) {
	                        			break;
	                        		}
	                        		if( a.m_uniID == m_uniID ) {
	                        			continue;
	                        		}
	                        		if(a.m_subState == 1 || a.m_subState == 2) {
	                        			if( a.m_params[9] < m_params[9] ) {
	                        				t2++;
	                        			}
	                        		}
	                        	}
	                    	}
	                    	// The gap grows 40 units per rank. With 3 horses ahead, t2 = 2 and the
	                    	// gap is (2 * 40 + 320) << 8, 400 units. With one ahead it is 320.
	                    	t2 = t2 - 1 ;
	                    	// If the player is further ahead than the gap, this horse catches up
	                    	// at player speed + 512 or at least 6656. Otherwise it matches the
	                    	// player with a 6144 floor.
	                    	if(   t1 + ((t2 * 40 + 320) << 8) < PlayerEntity.instance.m_x ) {
	                    		setStateSpeed(PlayerEntity.instance.m_vx >= 6 << 10? PlayerEntity.instance.m_vx + 512 : 6656, 0);
	                    	} else {
	                    		setStateSpeed(PlayerEntity.instance.m_vx >= 6 << 10? PlayerEntity.instance.m_vx : 6 << 10, 0);
	                    	}
	                    }

	                    // True when the player enters the band m_x ± 80 units this frame from
	                    // outside it on either side. It needs both m_preX values from the previous
	                    // frame, so this check must stay before line 135.
	                    if(m_x + 20480 > PlayerEntity.instance.m_x && m_preX + 20480 <= PlayerEntity.instance.m_preX || m_x - 20480 < PlayerEntity.instance.m_x && m_preX - 20480 >= PlayerEntity.instance.m_preX) {
	                        if(Math.abs(PlayerEntity.instance.m_y - m_y) <= 51200) {
		                        cEntity ref = (cEntity)m_links[0];
		                        ref.switchSubState(45);
	                    	}
	                    }
	                    break;
	                }
	                case 2:
	                {
	                    // After switching the link, control falls through so processOnAnimOver
	                    // still runs.
	                    if(IsAnimOver()) {
	                        cEntity ref = (cEntity)m_links[0];
	                        ref.switchState(3, 37);
	                    }
	                    // falls through
	                }
	                case 3:
	                case 5:
	                {
	                    processOnAnimOver();
	                    break;
	                }
	            }
	            // Saved before UpdateV so next frame's crossing test compares against this frame.
	            m_preX = m_x;
	            m_preY = m_y;
	            UpdateV();
	            if (m_subState != 4)
	            {
	                m_links[0].setXY(m_x, m_y);
	            }
	            break;
	        }
	        case 2: // render
	        {
	            Anim_Render();
	            break;
	        }
	        case 4: // sub-state begin
	        {
	            switch(m_subState)
	            {
	                case 0:
	                {
	                    clearVAll();
	                    SetAnim(0, -1);
	                    break;
	                }
	                case 1:
	                {
	                    clearVAll();
	                    // Start speed is the same 6144 floor used while walking.
	                    this.setStateSpeed(6 << 10, 0);
	                    SetAnim(1, -1);
	                    break;
	                }
	                case 2:
	                {
	                    clearVAll();
	                    Actor_SetAnim(3, 1);
	                    // Starts at the player's speed, with the same 6144 floor.
	                    setStateSpeed(PlayerEntity.instance.m_vx >= 6 << 10? PlayerEntity.instance.m_vx : 6 << 10, 0);
	                    break;
	                }
	                case 3:
	                {
	                    clearVAll();
	                    // 7 << 10 = 7168. The 5012 stop reaches this begin step too, so a stopped
	                    // horse moves again at this speed.
	                    setStateSpeed(7 << 10, 0);
	                    Actor_SetAnim(2, 4);
	                    break;
	                }
	                case 4:
	                {
	                    clearVAll();
	                    SetAnim(5, -1);
	                    break;
	                }
	                case 5:
	                {
	                    clearVAll();
	                    Actor_SetAnim(4, 0);
	                    break;
	                }
	            }
	            break;
	        }
	        case 5012:
	        {
	            // Only a walking horse (sub-state 1 or 2) reacts; any other sub-state ignores the
	            // message.
	            if (m_subState != 1)
	            {
	                if (m_subState != 2)
	                {
	                    break;
	                }
	            }
	            clearVx();
	            horseIndex = 0;
	            while ((cEntity)s_active_horses[horseIndex] != null)
	            {
	                horseIndex++;
	            }
	            switchSubState(3);
	            break;
	        }
	        case 5: // physics rect
	        {
	            // Box 40 units left, 60 right and 120 up from the horse, with its bottom at m_y.
	            m_phyRect[0] = m_x - 10240;
	            m_phyRect[2] = m_x + 15360;
	            m_phyRect[1] = m_y - 30720;
	            m_phyRect[3] = m_y;
	            break;
	        }
	        default:
	        {
	            break;
	        }
	    }
	}

	public final boolean IsEnemyKilled()
	{
	    // Only exactly zero counts as killed; a negative value returns false.
	    if(getBlood() == 0) {
	        return true;
	    }
	    return false;
	}

	final boolean IsRectCrossScreen(int flag)
	{
	    // flag is not used; the test always uses m_gfxRect.
	    return Actor.IsRectCrossScreen(m_gfxRect);
	}



	public final void QteHint_Update(int param1)
	{
	    switch(param1)
	    {
	        case 0:
	        {
	            this.defaultUpdateStateRate();
	            switch(m_subState)
	            {
	                case 1:
	                case 2:
	                {
	                    this.processOnAnimOver();
	                    break;
	                }
	            }
	            break;
	        }
	        case 2:
	        {
	            // Nothing is drawn here; rendering only raises hitFlag.
	            GameUtil.hitFlag = true;
	            break;
	        }
	        case 4:
	        {
	            switch(m_subState)
	            {
	                case 1:
	                {
	                    GameUtil.scoreCounter += 3;
	                    // Plays the animation after the current one.
	                    int anim = curAnim + 1;
	                    Actor_SetAnim(anim, 3);
	                    break;
	                }
	                case 2:
	                {
	                    GameUtil.scoreCounter += 6;
	                    GameUtil.log("+++++++++++++++++++++: " + curAnim + 2);
	                    GameUtil.log("+++++++++++++++++++++: " + curAnim + 2);
	                    GameUtil.log("+++++++++++++++++++++: " + curAnim + 2);
	                    Actor_SetAnim(19, 3);
	                    break;
	                }
	                case 3:
	                {
	                    // Replaces the score with -1 instead of adding, then removes the hint.
	                    GameUtil.scoreCounter = -1;
	                    Remove();
	                    break;
	                }
	            }
	            break;
	        }
	    }
	}

	final void ResetState() {
		// 0xfadebead matches none of the state numbers handled in this class.
		m_state = 0xfadebead;
		m_subState = 0xfadebead;
		m_stateCounter = m_stateTimer = 0;
	}

	//rope
	final void Rope_Update(int param1, int param2, int origin)
	{
		    // Rope. index is the one-step margin used when clamping the player at the rope's ends.
		    int index = 1;
		    int Y1 = 0;
		    int X2 = 0;
		    int X1 = 0;
		    int Y2 = 0;
		    // Read before the switch, so it is the rope top from the last physics-rect pass.
		    int Y = m_phyRect[1];

		    switch(param1)
		    {

		        case -2:
		        case -1:
		        {
		            switchSubState(0);
		            CustomUpdate(5, param2, origin);
		            break;
		        }
		        case 0: // update
		        {
		            defaultUpdateStateRate();
		            switch(m_subState)
		            {
		                case 0:
		                {
		                	PlayerEntity p = PlayerEntity.instance;
		                	// m_params[4] is a signed length in units. X1 is always the left end
		                	// and X2 the right. Example: m_x = 1000 << 8 and m_params[4] = -200
		                	// give X1 = 800 << 8 and X2 = 1000 << 8.
		                	if (m_params[4] > 0)
		                    {
		                        X1 = m_x;
		                    }
		                    else
		                    {
		                        X1 = m_x + (m_params[4] << 8);
		                    }
		                    if (m_params[4] < 0)
		                    {
		                        X2 = m_x;
		                    }
		                    else
		                    {
		                        X2 = m_x + (m_params[4] << 8);
		                    }

		                    // A player in state 2 is only caught once this rope has spent more
		                    // than 5 ticks in sub-state 0; state 6 is caught at once.
		                    if((p.m_state == 2 && m_stateCounter > 5) || p.m_state == 6) {
		                		// Y1 is the player's rect top in the previous frame, so Y1 to Y2
		                		// is the path the top edge swept this frame.
		                		Y1 = p.m_phyRect[1] - p.m_y + p.m_preY;
		                		Y2 = p.m_phyRect[1];
		                		// player's fall path crosses the rope segment
		                		int t = GameUtil.sweepCollision(X1, Y, X2, Y, p.m_x, Y1, p.m_x, Y2);
		                		if(t == 1) {
		                			switchSubState(1);
		                			// Keeps a caught player 40 units (10240) in from either end.
		                			if(p.m_x < (X1 + 10240)) {
			                			p.setX(X1 + 10240);
			                		} else {
			                			if(p.m_x > (X2 - 10240)) {
			                				p.setX(X2 - 10240);
			                			}
			                		}
		                		}
		                	}
		                    break;
		                }

		                case 1:
		                {
		                	PlayerEntity p = PlayerEntity.instance;
			                // Any player state other than 11 releases the rope.
			                if (p.m_state != 11)
			                {
			                    switchSubState(0);
			                    break;
			                }
			                else
			                {
			                    if (m_params[4] > 0)
			                    {
			                        X1 = m_x;
			                    }
			                    else
			                    {
			                        X1 = m_x + (m_params[4] << 8);
			                    }
			                    if (m_params[4] < 0)
			                    {
			                        X2 = m_x;
			                    }
			                    else
			                    {
			                        X2 = m_x + (m_params[4] << 8);
			                    }
			                    X1 = X1 + 10240;
			                    X2 = X2 - 10240;
			                    int diff_side = 0;
			                    // min/max keep the range valid when the rope is shorter than 80
			                    // units and X1 passes X2.
			                    int low = Math.min(X1 + index, X2 - index);
			                    int high = Math.max(X1 + index, X2 - index);
			                	if(p.m_x >= low && p.m_x <= high) {
			                		diff_side++;
			                	}
			                	int t = 0;
		                    	if(diff_side != 0) {
		                    		t = 0;
		                    	} else {
		                    		if(p.m_vx < 0 ) {
		                    			// t = 1 means clamped at the left end and t = 2 at the
		                    			// right. The player is only stopped when moving outward.
		                    			if( p.m_x <= (X1 + index - 1)) {
		                    				t = 1;
		                    				p.setX(X1 + index - 1);
		                    			}
		                    		} else {
		                    			if(p.m_vx > 0 && p.m_x >= (X2 - index + 1)) {
		                    				t = 2;
		                    				p.setX(X2 - index + 1);
		                    			}
		                    		}
		                    	}
		                    	if(t != 0) {
		                    		p.m_vx = 0;
		                    		// Player sub-state 222 keeps the hanging animation 60;
		                    		// otherwise 12 is used.
		                    		if(p.m_subState == 222) {
		                    			p.SetAnim(60, -1);
		                    		} else {
		                    			p.SetAnim(12, -1);
		                    		}
		                
		                    	}
			                }
		                    break;
		                }
		            }
		            break;
		        }
		        case 2: // render
		        {
	            	switch(m_subState)
		            {
		                case 0:
		                {
		                	// Three lines one pixel apart, light, mid and dark. m_params[4] is
		                	// added after the shift, so it is in whole units here.
		                	GameUtil.graphics.setColor(0xB08031);
		                	GameUtil.drawLine(GameUtil.graphics, (m_x >> 8) - s_camx , (m_y >> 8) - s_camy, (m_x >> 8) + m_params[4] - s_camx, (m_y >> 8) - s_camy);
		                	GameUtil.graphics.setColor(0x6D4D1D);
		                	GameUtil.drawLine(GameUtil.graphics, (m_x >> 8) - s_camx , (m_y >> 8) - s_camy + 1, (m_x >> 8) + m_params[4] - s_camx, (m_y >> 8) - s_camy + 1);
		                	GameUtil.graphics.setColor(0x3C2300);
		                	GameUtil.drawLine(GameUtil.graphics, (m_x >> 8) - s_camx , (m_y >> 8) - s_camy + 2, (m_x >> 8) + m_params[4] - s_camx, (m_y >> 8) - s_camy + 2);
		                    break;
		                }
		                case 1:
		                {
		                	// rope bent down to the player's position
		                	int x1 = midX(PlayerEntity.instance.m_phyRect);
		            		// The sag point is 20 units (5120) below the rope top, under the
		            		// centre of the player's rect.
		            		int y1 = (Y + 5120);
		                    for(int i = 0; i < 3; i++) {
		                    	if(i == 0) {
		    		            	GameUtil.graphics.setColor(0x6D4D1D);
		    		            } else if( i == 1 ) {
		    		            	GameUtil.graphics.setColor(0xB08031);
		    		            } else {
		    		            	GameUtil.graphics.setColor(0x3C2300);
		    		            }
		                    	int x4 = (m_x >> 8) - s_camx;
		                		int y4 = (Y >> 8) - s_camy + i;
		                		int x3 = (x1 >> 8) - s_camx;
		                		int y3 = (y1 >> 8) - s_camy + i;
		                		GameUtil.drawLine(GameUtil.graphics, x4, y4, x3, y3);
		                		x4 = (x1 >> 8) - s_camx;
		                		y4 = (y1 >> 8) - s_camy + i;
		                		x3 = (m_x >> 8) + m_params[4] - s_camx;
		                		y3 = (Y >> 8) - s_camy + i;
		                		GameUtil.drawLine(GameUtil.graphics, x4, y4, x3, y3);

		                    }
		                    break;
		                }
		            }
		           
		            break;
		        }
		        case 4: // sub-state begin
		        {
		            switch(m_subState)
		            {
		                case 1:
		                {
		                    // State 11 is what sub-state 1 of the update checks; leaving it drops
		                    // the rope.
		                    PlayerEntity.instance.switchState(11, 221);
		                    PlayerEntity.instance.SetAnim(60, -1);
		                   
		                    int[] tYY = PlayerEntity.instance.GetRect(-1);
		                    int tt = midY(tYY);

		                    int camy = GameUtil.getCameraY();
		                   
		                    // 25600 = 100 << 8 below the camera top.
		                    int yyy = camy + 25600;
		                    PlayerEntity.instance.setYadjust(yyy, tt + 2000);
		                  
		                    PlayerEntity.instance.clearVAll();
		                    break;
		                }
		            }
		            break;
		        }

		        case 5: // physics rect
		        {
		            // Built from the origin and mirrored when facing left before conversion.
		            // m_gfxRect always extends right and down from m_x, m_y whatever the facing.
		            m_phyRect[0] = 0;
		            m_phyRect[1] = 0;
		            m_phyRect[2] = m_params[4];
		            m_phyRect[3] = m_params[5];
		            if (IsFaceToLeft())
		            {
		                m_phyRect[0] = -m_params[4];
		                m_phyRect[2] = 0;
		            }
		            ConvertRectToGamePos(m_phyRect);
		            InitGFXRect();
		            m_gfxRect[0] = m_x;
		            m_gfxRect[1] = m_y;
		            m_gfxRect[2] = m_x + (m_params[4] << 8);
		            m_gfxRect[3] = m_y + (m_params[5] << 8);
		            break;
		        }
		    }
	}




//-- rush level -----------------
public final void RushLevelActor_Update(int param1, int param2, int type)
    {
        // m_params: 5 palette, 9 scale, 12 y, 3 z, 11 z speed (all shifted by 8), 10 kind. Kind 0
        // pushes, 1 gets extra z speed, 2 and 3 fly off when touched, and only 2 gives a bonus.
        switch(param1)
        {
            case -2:
            case -1:
            {
                palette = m_params[5];
                setActorScale(m_params[9]);
                m_y = m_params[12] << 8;
                m_z = m_params[3] << 8;
                m_vz = m_params[11] << 8;
                switchSubState(1);
                break;
            }
            case 0: // update
            {
                switch(m_subState)
                {
                	case 0:
                		break;
                    case 1:
                    {
                        if(m_params[10] == 0) {
                        	for (int i = 0; i < PlayerEntity.activeEntities.length; ++i) {
                                // Every overlapping active entity gets message 2005.
                                if (PlayerEntity.activeEntities[i] != null && IsRectCrossing3D(getGfxRect(), 0, PlayerEntity.activeEntities[i])) {
                                    PlayerEntity.activeEntities[i].sendMessage(2005, -1, null);
                                }
                            }
                        	if(IsRectCrossing3D(getGfxRect(), 0, PlayerEntity.instance)) {
                        		// With equal posX both tests pass and the second wins, pushing the
                        		// player to negative x.
                        		if(PlayerEntity.instance.posX >= posX && !PlayerEntity.cameraLocked) {
                                    PlayerEntity.instance.m_vx = PlayerEntity.instance.m_data[53];
                                }

                                if(PlayerEntity.instance.posX <= posX && !PlayerEntity.cameraLocked) {
                                    PlayerEntity.instance.m_vx = -PlayerEntity.instance.m_data[53];
                                }
                                // Sent on every overlap, even when cameraLocked blocks the push.
                                PlayerEntity.instance.sendMessage(2047, 0x40, this);
                        	}
                            RushLevelCheckCollisionFriend(this);
                        }

                        if(m_params[10] == 2 || m_params[10] == 3) {
                        	if(IsRectCrossing3D(getGfxRect(), 0, PlayerEntity.instance)) {
                                switchSubState(2);
                            }
                        }
                        break;
                    }
                    case 2:
                    {
                        if(m_params[10] == 2 || m_params[10] == 3) {
                        	 // fly towards a fixed point near the right edge of the screen
                        	 m_vz = 0;
                        	 // Pinned 20 units (5120) in front of the camera with its own z motion
                        	 // stopped.
                        	 m_z = s_camz + 5120;
                        	 // Target is 20 units in from screen width at y = 276, both shifted by
                        	 // 8.
                        	 int nDstx = ((ScreenSize.screenWidthConst) - 20) << 8;
                        	 int nDsty = 276 << 8;
                        	 int dx = nDstx - m_x;
                        	 int dy = nDsty - m_y;
                        	 int angle = GameUtil.getAngle(dx, dy)  ;
                        	 int speed = 30 << 8;
                        	 m_vx = (GameUtil.sin(angle) * speed) >> 8;
                        	 m_vy = (GameUtil.sin((GameUtil.ANGLE_QUARTER- angle)) * speed) >> 8;
                        	 int d = Actor.fastDistance(m_x, m_y, nDstx, nDsty);
                        	 // Arrival switches to sub-state 3, which removes the actor on its
                        	 // next update.
                        	 if(d <= 30) {
                        		 switchSubState(3);
                        	 }
                        }
                        break;
                    }
                    case 3:
                    {
                    	// Kind 3 is removed without bonus or sound.
                    	if(m_params[10] == 2) {
                    		addHeroBonus(1);
                            GameUtil.playSound(14);
                    	}
                    	m_vx = 0;
                    	m_vy = 0;
                        Remove();
                        break;
                    }

                }
                // Actors with m_uniID -1 are also dropped once behind the camera in z.
                if(IsAnimOver() || (m_uniID == -1 && m_z < s_camz)) {
                    Remove();
                }
                // z speed follows the player's. Kind 1 trails by a further 256 per tick, and
                // s_reet keeps its own m_vz.
                if(m_params[10] == 1) {
                    m_vz = PlayerEntity.instance.m_vz - PlayerEntity.instance.m_data[54] - 256;
                } else {
                    if(this!= s_reet) {
                        m_vz = PlayerEntity.instance.m_vz - PlayerEntity.instance.m_data[54];
                    }
                }
                UpdateActorSpeed3D();
                break;
            }
            case 2: // render
            {
            	int scale = ComputeScreenPosition3D();
                setActorScale(scale);
                scale = getActorScale();
                // The projected scale is applied only in game modes 3 and 6 with scaling enabled.
                if( ((GameUtil.currentLevel == 3) || ((GameUtil.currentLevel == 6))) && (scale > 0 || scale != 100 ) && GameSettings.scaleEnabled ) {
                    curScale = scale;
                }
                Anim_Render();
                if( GameSettings.scaleEnabled ) {
                	// Reset after drawing so later renders are not scaled.
                	curScale = -1;
                }
                break;
            }
            case 4: // sub-state begin
            {
            	switch(m_subState) {
 				case 1:
 					// Kinds 2 and 3 hold still until the player touches them.
 					if(m_params[10] == 2 || m_params[10] == 3) {
 						m_vx = 0;
 						m_vy = 0;
 					}
 					break;
 				}
                break;
            }

        }
    }

    public final void RushLevelBG_Update(int param1, int param2, int type) {
        switch(param1)
        {
            case -2:
            case -1:
            {
                 // Only kind 2 is set up here. It faces left when placed in the right half of the
                 // screen, and m_data[0] counts ticks.
                 if(m_params[10] == 2) {
                    m_data[0] = 0;
                    if(m_params[2] > GameUtil.screenWidth / 2) {
                        SetFaceLeft();
                    } else {
                        SetFaceRight();
                    }
                    switchSubState(0);
                    setActorScale(m_params[11]);
                }
                break;
            }
            case 0: // update
            {
                switch(m_subState)
                {
                    case 0:
                    {
                        if(m_params[10] == 1) {
                            // scroll upwards and wrap back below the level
                            m_y -= 1 << 6;
                            if(m_y < s_camy - 2560) {
                                GetSpriteAFRect(s_tmp, 2);
                                m_y = (ScreenSize.levelBottom << 8) + 2560 ;
                            }
                        }
                         if(m_params[10] == 2) {
                             // The counter is tested before it grows. With m_params[13] = 3, the
                             // switch happens on the fifth update, when m_data[0] is 4.
                             if(m_data[0] > m_params[13]) {
                                 switchSubState(1);
                             }
                             m_data[0]++;
                        }
                        break;
                    }
                    case 1:
                    {
                        processOnAnimOver();
                    	break;
                    }
                    case 2:
                    {
                        // Moves 4 units (1 << 10) per tick. A left-facing actor goes right and a
                        // right-facing one goes left.
                        if(IsFaceToLeft()) {
                            m_x += 1 << 10;
                        } else {
                            m_x -= 1 << 10;
                        }
                        // Removed once further from the camera x than viewWidth + viewMargin.
                        if(Math.abs(m_x - s_camx) > (ScreenSize.viewWidth + ScreenSize.viewMargin) ) {
                            Remove();
                        }
                        break;
                    }
                }
                break;
            }
            // Render and physics-rect phases run the same drawing code.
            case 2:
            case 5:
            {
                if(m_params[10] == 1) {
                    int ww = GameUtil.getScreenWidth();
                    int hh = 200;
                    GameUtil.fillRect(GameUtil.graphics, 0, 0, ww, hh);
                }
                if(m_params[10] == 2) {
                	getActorScale();
                }
                Anim_Render();
                int ww = GameUtil.getScreenWidth();
                int hh = GameUtil.getScreenHeight();
                GameUtil.fillRect(GameUtil.graphics, 0, 0, ww, hh);

                break;
            }
            case 4: // sub-state begin
            {
                switch(m_subState)
                {
                    case 0:
                    {
                        m_data[0] = 0;
                        break;
                    }
                    case 1:
                    {
                        // Sub-states 1 and 2 use the animations one and two after m_params[6].
                        int anim = m_params[6] + 1;
                        Actor_SetAnim(anim, 2);
                        break;
                    }
                    case 2:
                    {
                        int anim = m_params[6] + 2;
                        SetAnim(anim, -1);
                        break;
                    }
                }
                break;
            }
        }
    }
    /**
     * Pushes x away from s_friend along x at the player's m_data[53] speed and 56 per call in z.
     * Type 32 is never pushed but still triggers the messages.
     */
    public final void RushLevelCheckCollisionFriend(cEntity x) {
        if(s_friend != null) {
            // The player is ignored while the friend is in sub-state 3.
            if(s_friend.m_subState == 3 && x == PlayerEntity.instance) {
                return;
            }
            if(IsRectCrossing3D(x.getGfxRect(), 0, s_friend)) {
                if(s_friend.posX >= x.posX  && (x.m_type != 32)) {
                    x.m_vx = -PlayerEntity.instance.m_data[53];
                }
                // With equal posX this second test wins, so x ends up with positive speed.
                if(s_friend.posX <= x.posX  && (x.m_type != 32)) {
                    x.m_vx =  PlayerEntity.instance.m_data[53];
                }
                if(s_friend.m_z < x.m_z  && (x.m_type != 32)) {
                    x.m_z += 56;
                }
                if(s_friend.m_z > x.m_z  && (x.m_type != 32)) {
                    x.m_z -=  56;
                }
                // The friend always gets 2002 on overlap. The player gets 2047, and only type 33
                // gets 2005.
                s_friend.sendMessage(2002, 0x40, this);
                if(x == PlayerEntity.instance) {
                    PlayerEntity.instance.sendMessage(2047, 0x40, this);
                } else {
                    if(x.m_type == 33 ) {
                        x.sendMessage(2005, -1, null);
                    }
                }
            }
        }
    }

    
    /**
     * Event dispatcher for rush-level enemies. -1/-2 initialise, 0 updates, 2 renders, 4 enters a
     * substate, 5 rebuilds m_phyRect, 2004/2005 apply a hit, and 2001/2002 set velocity from the
     * message parameter. Positions and speeds are fixed-point with 8 fraction bits.
     */
    public final void RushLevelEnemy_Update(final int n, final int n2, final int n3) {
        switch (n) {
            case -2:
            case -1: {
                // Runs case 5 first so m_phyRect exists before GetRect and the first collision
                // test.
                this.RushLevelEnemy_Update(5, -1, -1);
                this.GetRect(-1);
                this.m_data[2] = -1;
                this.palette = this.m_params[5];
                this.setActorScale(this.m_params[9]);
                this.m_y = this.m_params[18] << 8;
                this.m_z = this.m_params[3] << 8;
                this.m_vz = this.m_params[17] << 8;
                this.m_vx = 0;
                this.setMaxBlood(this.m_params[19]);
                this.setBlood(this.m_params[19]);
                this.switchSubState(0);
                this.m_links[6] = PlayerEntity.instance;
                break;
            }
            case 0: {
                switch (this.m_subState) {
                    case 0: {
                        // The integer division truncates before scaling. For example, params[11] =
                        // 12 gives 12 / 5 = 2, so the trigger distance is 512.
                        if ((this.m_params[14] == 0 || this.m_params[14] == 2) && this.m_z + 256 * (this.m_params[11] / 5) < this.m_links[6].m_z) {
                            this.switchSubState(1);
                            this.m_vx = this.m_params[15] << 8;
                        }
                        if (this.m_params[14] == 1) {
                            if (this.hasExFlag(8)) {
                                this.m_vz = PlayerEntity.instance.m_vz - PlayerEntity.instance.m_data[54];
                            }
                            else if (this.m_z + 256 * (this.m_params[11] / 5) < this.m_links[6].m_z) {
                                this.m_vz = this.m_params[16] << 8;
                                this.m_vx = this.m_params[15] << 8;
                            }
                        }
                        break;
                    }
                    case 1: {
                        if (this.m_vz < this.m_links[6].m_vz - 64) {
                            this.m_vz += PlayerEntity.instance.m_vz / 20;
                        }
                        // This runs after the acceleration above, so a stopped or reversing target
                        // always overrides it with a small backward speed.
                        if (this.m_links[6].m_vz <= 0) {
                            this.m_vz = -64;
                        }
                        if (this.m_z < this.m_links[6].m_z - 512) {
                            this.m_vz = 0;
                            this.switchSubState(3);
                            break;
                        }
                        break;
                    }
                    case 5: {
                        this.m_vz = PlayerEntity.instance.m_vz - 64;
                        this.AddFlag(4);
                        if (this.m_z < cEntity.s_camz && this.m_params[14] != 1) {
                            this.SetEnemyKilled();
                            break;
                        }
                        break;
                    }
                    case 2: {
                        this.m_links[0].GetAFRect(Actor.s_tmp, 1);
                        if (Actor.s_tmp[0] - Actor.s_tmp[2] != 0) {
                            int n4 = this.m_links[5].m_x;
                            if (this.m_links[6] == cEntity.s_friend && this.m_links[6].hasExFlag(65536)) {
                                this.m_links[6] = PlayerEntity.instance;
                                n4 = PlayerEntity.instance.m_x;
                                this.m_links[5].setX(n4);
                            }
                            for (int n5 = 0; n5 < PlayerEntity.activeEntities.length; ++n5) {
                                // The distance test uses the current target, not the candidate.
                                // Retargeting continues down the list only while the current
                                // target is more than 512 away on z, and the last entity taken
                                // before that test fails is the one kept.
                                if (PlayerEntity.activeEntities[n5] != null && PlayerEntity.activeEntities[n5] != this && Math.abs(this.m_z - this.m_links[6].m_z) > 512) {
                                    this.m_links[6] = PlayerEntity.activeEntities[n5];
                                    n4 = this.m_links[6].m_x;
                                    this.m_links[5].setX(n4);
                                }
                            }
                            // Shot depth steps back with each shot. m_data[1] is reset to 0 on
                            // entering substate 2, so shot k lands at m_z + (p9 << 6) - k * (p10
                            // << 6), where p9 and p10 are params 9 and 10 of the hero's linked
                            // actor.
                            final int n6 = this.m_z + (PlayerEntity.instance.m_links[6].m_params[9] << 6) - this.m_data[1] * (PlayerEntity.instance.m_links[6].m_params[10] << 6);
                            // A hit needs the target within 512 on z and the projected screen
                            // point inside its 3D rect. The message sent depends on the target's
                            // kind. Any other outcome spawns a miss effect at (n4, 0, n6).
                            if (Math.abs(this.m_z - this.m_links[6].m_z) <= 512 && IsPointInRect3D(cEntity.ComputerScreenPosX3D(n4, n6) << 8, n6, this.m_links[6])) {
                                if (this.m_links[6] == PlayerEntity.instance) {
                                    this.m_links[6].sendMessage(2046, 64, this);
                                }
                                else if (this.m_links[6].m_type == 33) {
                                    this.m_links[6].sendMessage(2004, -1, this);
                                }
                                else if (this.m_links[6].m_type == 37) {
                                    this.m_links[6].sendMessage(2001, 64, this);
                                }
                            }
                            else {
                                final Actor cEntity = this.CreateSimpleAIActor(4, 33, 0);
                                cEntity.CustomUpdate(-1, 0, 0);
                                cEntity.setXYZ(n4, 0, n6);
                                cEntity.addExFlag(65536);
                                GameUtil.playSound(29);
                            }
                            final int[] data = this.m_data;
                            ++data[1];
                        }
                        if (this.m_links[0].IsAnimOver()) {
                            this.switchSubState(3);
                            this.RemoveLockTriget();
                            this.RemoveFirePoint();
                            break;
                        }
                        break;
                    }
                    case 8:
                    case 9: {
                        this.m_vz = PlayerEntity.instance.m_vz >> 1;
                        break;
                    }
                    case 4: {
                        this.m_links[1].setXYZ(this.m_x, this.m_y, this.m_z + 768);
                        break;
                    }
                    case 7: {
                        if (this.posX > PlayerEntity.instance.posX && Math.abs(PlayerEntity.instance.m_x - this.m_x) >= 20480) {
                            this.m_vx = -256;
                        }
                        else if (this.posX < PlayerEntity.instance.posX && Math.abs(PlayerEntity.instance.m_x - this.m_x) >= 20480) {
                            this.m_vx = 256;
                        }
                        if (Math.abs(PlayerEntity.instance.m_x - this.m_x) < 20480) {
                            this.m_vx = 0;
                            this.switchSubState(4);
                            break;
                        }
                        break;
                    }
                    case 3: {
                        if (this.m_z < cEntity.s_camz + 4352) {
                            this.m_vz = 0;
                        }
                        if (this.m_z < this.m_links[6].m_z - 256) {
                            // m_data[4] counts frames spent out of z range. m_data[5] holds a
                            // value from GameUtil.randomRange(7, 15), set on entering substate
                            // 1. Lock-on fires only when the count equals it exactly, and only
                            // with the camera unlocked and ex flag 131072 cleared. Past 15 the
                            // entity stops counting and drifts back toward the target instead.
                            if (this.m_data[4] > 15) {
                                this.m_vz = 64;
                            }
                            else {
                                if (this.m_data[4] == this.m_data[5] && !PlayerEntity.cameraLocked && !this.hasExFlag(131072)) {
                                    this.switchSubState(2);
                                    ((cEntity)this.m_links[6]).LockTriget(this);
                                }
                                this.HiddenFirePoint();
                                final int[] data2 = this.m_data;
                                final int n7 = 4;
                                ++data2[n7];
                            }
                        }
                        else if (this.m_z > this.m_links[6].m_z + 256) {
                            if (this.m_data[4] > 15) {
                                this.m_vz = -64;
                            }
                            else {
                                if (this.m_data[4] == this.m_data[5] && !PlayerEntity.cameraLocked && !this.hasExFlag(131072)) {
                                    this.switchSubState(2);
                                    ((cEntity)this.m_links[6]).LockTriget(this);
                                }
                                this.HiddenFirePoint();
                                final int[] data3 = this.m_data;
                                final int n8 = 4;
                                ++data3[n8];
                            }
                        }
                        else {
                            // Inside the ±256 band the entity stops and resets the out-of-range
                            // counter. Ex flag 131072, added on entering substate 1, is cleared
                            // only here, so lock-on cannot start before the entity has once
                            // reached the band.
                            this.m_vz = 0;
                            this.m_data[4] = 0;
                            if (this.m_links[4] == null) {
                                final cEntity cEntity2 = (cEntity)this.m_links[6];
                                if (this.m_subState == 3) {
                                    if (Math.abs(this.m_z - this.m_links[6].m_z) <= 256 && !PlayerEntity.cameraLocked) {
                                        if (this.m_links[4] == null) {
                                            (this.m_links[4] = cEntity2.CreateShipAttackEffectRushLevel(this, cEntity2, 4, 15, 29, false)).addExFlag(262144);
                                        }
                                    }
                                    else {
                                        this.RemoveFirePoint();
                                    }
                                }
                                this.removeExFlag(131072);
                            }
                        }
                        if (Math.abs(this.m_z - this.m_links[6].m_z) <= 256) {
                            if (PlayerEntity.cameraLocked) {
                                this.switchSubState(7);
                            }
                            if (this.m_links[4] != null && this.m_links[4].IsAnimOver()) {
                                if (((cEntity)this.m_links[6]).LockTriget(this) && this.m_links[6] == cEntity.s_friend) {
                                    GameUtil.randomRange(0, 1000);
                                }
                                // The hint appears only at these exact hero offsets from the
                                // camera: 6400 (25 << 8) and 4352 (17 << 8). At any other distance
                                // it is disabled.
                                if (PlayerEntity.instance.m_z == cEntity.s_camz + 6400) {
                                    this.Hint_StaticOnActorShow(ScreenSize.hintOffset << 8, ScreenSize.hintOffset << 8, 7);
                                    cEntity.s_hint.setZ(this.m_z);
                                }
                                else if (PlayerEntity.instance.m_z == cEntity.s_camz + 4352) {
                                    this.Hint_StaticOnActorShow(ScreenSize.hintOffset << 8, ScreenSize.hintOffset << 8, 1);
                                    cEntity.s_hint.setZ(this.m_z);
                                }
                                else {
                                    this.Hint_StaticDisable();
                                }
                            }
                            // m_data[0] counts in-range frames, but only while m_links[5] is set.
                            // On the 21st frame it starts an attack run (substate 2). Leaving the
                            // band resets the count.
                            if (this.m_data[0] > 20) {
                                this.switchSubState(2);
                                this.m_data[0] = 0;
                                this.HiddenFirePoint();
                            }
                            if (this.m_links[5] != null) {
                                final int[] data4 = this.m_data;
                                final int n9 = 0;
                                ++data4[n9];
                                break;
                            }
                            break;
                        }
                        this.m_data[0] = 0;
                        break;
                    }
                }
                // Contact with the hero pushes the hero sideways by the hero's m_data[53]. When
                // posX values are equal, both branches run and the second wins, so the hero is
                // pushed left. Dying entities (substate 5) and a hero in state 14 or substate
                // 251/252 are skipped.
                if (this.IsRectCrossing3D(this.getGfxRect(), 0, PlayerEntity.instance) && !PlayerEntity.cameraLocked && PlayerEntity.instance.m_state != 14 && PlayerEntity.instance.m_subState != 252 && PlayerEntity.instance.m_subState != 251 && this.m_subState != 5) {
                    if (PlayerEntity.instance.posX >= this.posX) {
                        PlayerEntity.instance.m_vx = PlayerEntity.instance.m_data[53];
                    }
                    if (PlayerEntity.instance.posX <= this.posX) {
                        PlayerEntity.instance.m_vx = -PlayerEntity.instance.m_data[53];
                    }
                    if (this.m_params[14] == 1) {
                        PlayerEntity.instance.sendMessage(2047, 192, this);
                    }
                    else {
                        PlayerEntity.instance.sendMessage(2047, 64, this);
                    }
                    this.sendMessage(2005, -1, null);
                }
                this.RushLevelCheckCollisionFriend(this);
                this.UpdateActorSpeed3D();
                this.processOnAnimOver();
                // Only entities with m_uniID -1 are removed once they fall behind the camera.
                if (this.m_z < cEntity.s_camz && this.m_uniID == -1) {
                    this.Remove();
                }
                // Ex flag 1 suppresses this effect. It is set on entities spawned by event type 3
                // and cleared by event type 6.
                if (this.m_links[2] == null && !this.hasExFlag(1)) {
                    final int n10 = (this.m_params[14] == 1) ? -1 : 2;
                    (this.m_links[2] = this.CreateShipAttackEffectRushLevel(this, 5, 33, n10, false)).addExFlag(524288);
                }
                if (this.m_links[3] == null && this.m_params[14] != 1) {
                    (this.m_links[3] = this.CreateShipAttackEffectRushLevel(this, 5, 33, 3, false)).addExFlag(524288);
                }
                // The underside effect is dropped once its screen y exceeds the height by more
                // than a tenth, or goes above 0. For example, at a height of 480 the limit is 528.
                if (this.m_links[3] != null && this.m_params[14] != 1 && (this.m_links[3].posY > GameUtil.getScreenHeight() + GameUtil.getScreenHeight() / 10 || this.m_links[3].posY < 0)) {
                    this.m_params[5] = -1;
                    this.m_links[3].Remove();
                }
                if (this.m_links != null && this.m_links[2] != null && !this.m_links[2].IsNeedUpdate3D()) {
                    this.m_links[2].setXYZ(this.m_x, this.m_y, this.m_z);
                }
                if (this.m_links != null && this.m_links[3] != null && !this.m_links[3].IsNeedUpdate3D()) {
                    this.m_links[3].setXYZ(this.m_x, this.m_y, this.m_z);
                }
                // Death is delayed by the m_data[6] countdown, which is checked before it is
                // decremented. With m_data[6] = 5 (set by a hit on an entity with ex flag 4), the
                // count runs 5, 4, 3, 2, 1, 0 and substate 5 starts on the sixth frame at zero
                // blood. With m_data[6] left at 0, death is immediate.
                if (this.getBlood() <= 0 && this.m_data[6] == 0) {
                    this.switchSubState(5);
                }
                if (this.getBlood() <= 0) {
                    final int[] data5 = this.m_data;
                    final int n11 = 6;
                    --data5[n11];
                }
                // At or below half blood, m_data[2] = 0 makes render use palette 0. For example,
                // with max 100 this starts at 50.
                if (this.getBlood() << 1 <= this.getMaxBlood() && this.m_params[14] != 1) {
                    this.m_data[2] = 0;
                }
                // m_data[3] is a hit cooldown; while it is positive, 2004/2005 are ignored.
                if (this.m_data[3] > 0) {
                    final int[] data6 = this.m_data;
                    final int n12 = 3;
                    --data6[n12];
                }
                this.defaultUpdateStateRate();
                break;
            }
            case 2: {
                this.setActorScale(this.ComputeScreenPosition3D());
                final int actorScale = this.getActorScale();
                if ((actorScale > 0 || actorScale != 100) && (GameUtil.currentLevel == 3 || GameUtil.currentLevel == 6) && GameSettings.scaleEnabled) {
                    Actor.curScale = actorScale;
                }
                if (this.m_data[2] != -1) {
                    this.sprite.setPalette(this.m_data[2]);
                }
                // Palette and curScale are shared, so both are reset after drawing to keep them
                // from carrying over to the next actor.
                Anim_Render();
                this.sprite.setPalette(-1);
                if (GameSettings.scaleEnabled) {
                    Actor.curScale = -1;
                }
                // The HP bar is drawn only while the entity is damaged but still alive.
                if (this.getBlood() < this.getMaxBlood() && this.getBlood() > 0) {
                    drawEnemyHpBar();
                    break;
                }
                break;
            }
            case 4: {
                switch (this.m_subState) {
                    case 3: {
                        this.m_links[6] = PlayerEntity.instance;
                        if (this.m_params[14] == 0 || this.m_params[14] == 2) {
                            // The backward push is applied unless the low 16 bits of
                            // m_preFullState equal 2.
                            if ((this.m_preFullState & 0xFFFF) != 0x2) {
                                this.m_vz = -64;
                            }
                            PlayerEntity.resetCameraVelocity();
                            this.m_data[0] = 0;
                            break;
                        }
                        break;
                    }
                    case 4: {
                        // The hero is forced into substate 255 for the duration. m_links[1] is
                        // created once and faces the hero: anim 10 when the hero is to the right,
                        // 9 otherwise.
                        PlayerEntity.instance.switchSubState(255);
                        if (this.m_links[1] == null) {
                            (this.m_links[1] = this.CreateSimpleAIActor(150, 31, 9)).AddFlag(12);
                        }
                        if (this.posX < PlayerEntity.instance.posX) {
                            ((cEntity)this.m_links[1]).Actor_SetAnimNoLoopForce(10);
                        }
                        else {
                            ((cEntity)this.m_links[1]).Actor_SetAnimNoLoopForce(9);
                        }
                        GameUtil.playSound(33);
                        break;
                    }
                    case 5: {
                        this.Hint_StaticDisable();
                        if (PlayerEntity.cameraLocked) {
                            PlayerEntity.cameraLocked = false;
                        }
                        if (this.m_params[14] != 1) {
                            this.CreateShipAttackEffectRushLevel(PlayerEntity.instance, 5, 26, 7, false);
                            PlayerEntity.removeActiveEntity(this);
                        }
                        // A kind-1 death chains. Every other drawn type-33 kind-1 entity with ex
                        // flag 2 whose m_phyRect overlaps, and which is not already dying, gets
                        // 2005, which drains all its blood.
                        if (this.m_params[14] == 1) {
                            this.CreateShipAttackEffectRushLevel(PlayerEntity.instance, null, 4, 15, 4, false);
                            for (int n13 = 0; n13 < 75; ++n13) {
                                if (Actor.s_actorDrawList[n13] != null && Actor.s_actorDrawList[n13].m_type == 33 && Actor.s_actorDrawList[n13] != this) {
                                    if (Actor.s_actorDrawList[n13].m_params[14] == 1 && Actor.s_actorDrawList[n13].hasExFlag(2)) {
                                        if (Actor.IsRectCrossing(this.m_phyRect, ((cEntity)Actor.s_actorDrawList[n13]).m_phyRect)) {
                                            if (((cEntity)Actor.s_actorDrawList[n13]).m_subState != 5) {
                                                Actor.s_actorDrawList[n13].sendMessage(2005, -1, this);
                                            }
                                        }
                                    }
                                }
                            }
                            // m_links[2] exists only when ex flag 1 is absent.
                            if (!this.hasExFlag(1)) {
                                this.m_links[2].Remove();
                            }
                            this.Remove();
                        }
                        if (this.m_links[1] != null) {
                            this.m_links[1].Remove();
                        }
                        this.RemoveFirePoint();
                        this.RemoveLockTriget();
                        break;
                    }
                    case 1: {
                        PlayerEntity.instance.sendMessage(2048, this.posX, this);
                        this.m_data[5] = GameUtil.randomRange(7, 15);
                        this.addExFlag(131072);
                        break;
                    }
                    case 2: {
                        this.m_links[0] = this.CreateShipAttackEffectRushLevel(PlayerEntity.instance, 4, 31, 4, false);
                        this.m_data[1] = 0;
                        GameUtil.playSound(36);
                        this.Hint_StaticDisable();
                        break;
                    }
                    case 8: {
                        this.Actor_SetAnim(18, 8);
                        GameUtil.playSound(29);
                        this.m_vz = PlayerEntity.instance.m_vz >> 1;
                        break;
                    }
                    case 9: {
                        this.SetAnim(19, -1);
                        break;
                    }
                    case 7: {
                        this.m_vz = PlayerEntity.instance.m_vz;
                        break;
                    }
                    default: {
                        break;
                    }
                }
                break;
            }
            case 5: {
                Actor.InitRect(this.m_phyRect);
                // The rect is stored as [x0, z0, x1, z1] in fixed point. For example, m_x = 25600
                // with params[10] = -50 and params[12] = 100 gives x0 = 12800 and x1 = 38400.
                this.m_phyRect[0] = this.m_x + (this.m_params[10] << 8);
                this.m_phyRect[2] = this.m_phyRect[0] + (this.m_params[12] << 8);
                this.m_phyRect[1] = this.m_z + (this.m_params[11] << 8);
                this.m_phyRect[3] = this.m_phyRect[1] + (this.m_params[13] << 8);
                this.ScaleRect(this.m_phyRect, this.getActorScale());
                break;
            }
            case 2004:
            case 2005: {
                if (this.m_data[3] > 0) {
                    break;
                }
                // 2004 adds an extra effect at or below half blood. 2005 shows one of effect 26 or
                // 27 by the parity of a random value, and kind-1 entities show none.
                if (n == 2004) {
                    if (this.getBlood() <= this.getMaxBlood() >> 1) {
                        this.CreateShipAttackEffectRushLevel(PlayerEntity.instance, 5, 26, 1, true);
                    }
                    this.CreateShipAttackEffectRushLevel(PlayerEntity.instance, 4, 15, 4, false);
                }
                else if (this.m_params[14] != 1) {
                    this.CreateShipAttackEffectRushLevel(PlayerEntity.instance, 4, 15, (GameUtil.randomRange(0, 10) % 2 != 0) ? 26 : 27, false);
                }
                GameUtil.playSound(37);
                // Kind-1 entities die from any hit. Others lose params[11] of the hero's linked
                // actor.
                if (this.m_params[14] == 1) {
                    this.addBloodMode(-this.getBlood());
                }
                else {
                    this.addBloodMode(-PlayerEntity.instance.m_links[6].m_params[11]);
                }
                if (this.getBlood() <= 0 && this.hasExFlag(4)) {
                    this.m_data[6] = 5;
                    break;
                }
                break;
            }
            case 2001: {
                // Sets velocity straight from the parameter of the message being handled, as sent
                // by rush-level event triggers.
                this.m_vx = Actor.m_current_msg_param;
                break;
            }
            case 2002: {
                this.m_vz = Actor.m_current_msg_param;
                break;
            }
        }
    }
    
    /**
     * A one-shot trigger that fires once the hero passes its z, acts according to params[5], then
     * removes itself.
     */
    public final void RushLevelEvent_Update(final int n) {
        switch (n) {
            case -2:
            case -1: {
                this.m_y = 0;
                this.m_vz = 0;
                this.m_z = this.m_params[3] << 8;
                if (this.m_params[9] != -1) {
                    this.m_links[0] = Actor.ActorLists_GetActorInAll(this.m_params[9]);
                    break;
                }
                break;
            }
            case 0: {
                if (this.m_z < PlayerEntity.instance.m_z) {
                    if (this.m_params[5] == 2) {
                        // Each id in params 9 to 13 is looked up in turn, so m_links[0] ends up
                        // holding the last lookup.
                        for (int i = 9; i <= 13; ++i) {
                            this.m_links[0] = Actor.ActorLists_GetActorInAll(this.m_params[i]);
                            if (this.m_links[0] != null) {
                                this.m_links[0].sendMessage(2001, -1, this);
                            }
                        }
                    }
                    if (this.m_params[5] == 0) {
                        // With no linked actor the method returns before Remove, so the trigger
                        // stays and retries every frame.
                        if (this.m_links[0] == null) {
                            return;
                        }
                        this.m_links[0].sendMessage(2001, this.m_params[8] << 8, this);
                    }
                    if (this.m_params[5] == 1) {
                        if (this.m_links[0] == null) {
                            return;
                        }
                        this.m_links[0].sendMessage(2002, this.m_params[8] << 8, this);
                    }
                    if (this.m_params[5] == 3) {
                        if (this.m_links[0] == null) {
                            return;
                        }
                        final int n2 = this.m_links[0].m_x;
                        final int n3 = this.m_links[0].m_z;
                        final short[] array = new short[21];
                        array[0] = 33;
                        array[1] = -1;
                        // Indices 2 and 3 take the linked actor's x and z in whole units; >> 8
                        // drops the fraction bits.
                        array[2] = (short)(n2 >> 8);
                        array[3] = (short)(n3 >> 8);
                        array[4] = 33;
                        array[5] = 0;
                        array[6] = 17;
                        array[7] = 4;
                        array[8] = 199;
                        array[9] = 100;
                        array[10] = -50;
                        array[11] = -50;
                        array[12] = 100;
                        array[13] = 100;
                        array[14] = 1;
                        array[15] = 0;
                        array[16] = 0;
                        array[17] = 0;
                        array[18] = 0;
                        array[19] = 100;
                        array[20] = 0;
                        final cEntity cEntity = (cEntity)Actor.Create(33, array);
                        cEntity.CustomUpdate(-1, -1, -1);
                        cEntity.Actor_SetAnim(17, 8);
                        // Ex flag 1 keeps the spawned entity from creating its m_links[2] effect
                        // until event type 6 clears it.
                        cEntity.addExFlag(1);
                        cEntity.m_vz = PlayerEntity.instance.m_vz;
                    }
                    if (this.m_params[5] == 4) {
                        PlayerEntity.cameraLocked = true;
                        cEntity.s_reet = (cEntity)Actor.ActorLists_GetActorInAll(this.m_params[10]);
                        Actor.ActorLists_GetActorInAll(this.m_params[11]).RemoveFlag(32);
                    }
                    if (this.m_params[5] == 5) {
                        PlayerEntity.cameraLocked2 = true;
                    }
                    if (this.m_params[5] == 6) {
                        PlayerEntity.instance.addExFlag(134217728);
                    }
                    if (this.m_params[5] == 7) {
                        PlayerEntity.instance.removeExFlag(134217728);
                    }
                    // Type 6 also clears ex flag 1 on the actor whose id is in params[10], if that
                    // actor exists.
                    if (this.m_params[5] == 6) {
                        final Actor cEntity2 = Actor.ActorLists_GetActorInAll(this.m_params[10]);
                        if (cEntity2 != null) {
                            cEntity2.removeExFlag(1);
                        }
                    }
                    this.Remove();
                    break;
                }
                break;
            }
        }
    }


	final void RushLevelFriend_Update(int msg, int param1, int param2) 
	{

		switch (msg) {
		case -1:
			// Positions and speeds are 8.8 fixed point: a parameter of 10 becomes 2560.
			m_z = (m_params[3] << 8);
			m_vz = (m_params[16] << 8);
			setMaxBlood(m_params[18]);
			setBlood(m_params[18]);
			// -1 means no effect palette is applied while rendering.
			m_data[5] = -1;
			// falls through into the shared setup
		case -2:
			GetRect(-1);
			palette = m_params[5];
			setActorScale(m_params[9]);
			m_y = (m_params[17] << 8);
			m_vx = 0;

			switchSubState(0);
			break;

		case 0:
			switch (m_subState) {
			case 0: {
				// The parameter is divided by 5 before the shift. 6400 is 25 units in 8.8.
				if (m_z + (m_params[11] / 5 << 8) < s_camz + 6400) {
					m_vx = m_params[14] << 8;
					if (m_z < (s_camz + 1280 + 6400) && !hasExFlag(1))
						switchSubState(1);
				}
			}
				break;

			case 1: {
				m_vz = PlayerEntity.instance.m_vz;
				if (Math.abs(m_z - PlayerEntity.instance.m_z) < 512)
				{
					addExFlag(65536);
					// The flag stays only if no active entity is left of the player.
					for (int i = 0; i < PlayerEntity.activeEntities.length; ++i) {
						if (PlayerEntity.activeEntities[i] == null) {
							continue;
						}
						if (PlayerEntity.activeEntities[i].m_x < PlayerEntity.instance.m_x) {
							removeExFlag(65536);
						}
					}
					if (Math.abs(m_x - PlayerEntity.instance.m_x) < 20480 && PlayerEntity.cameraLocked2)
					{
						
						Hint_StaticOnActorShow(ScreenSize.hintOffset << 8, ScreenSize.hintOffset << 8, 40);
						s_hint.setZ(m_z);
					}
					else if(PlayerEntity.cameraLocked2)
					{
						Hint_StaticOnActorShow(ScreenSize.hintOffset << 8, ScreenSize.hintOffset << 8, 53);
						s_hint.setZ(m_z);
					}

				} else {
					if (m_z > PlayerEntity.instance.m_z && PlayerEntity.cameraLocked2 ) {
						Hint_StaticOnActorShow(ScreenSize.hintOffset << 8, ScreenSize.hintOffset << 8, 47);
						s_hint.setZ(m_z);
					} else if (m_z < PlayerEntity.instance.m_z && PlayerEntity.cameraLocked2) {
						Hint_StaticOnActorShow(ScreenSize.hintOffset << 8, ScreenSize.hintOffset << 8, 65);
						s_hint.setZ(m_z);
					} else {
						Hint_StaticDisable();
					}	
					removeExFlag(65536);
				}
			}
				break;

			case 3: {
				// Keeps the x offset from the player that was recorded on entering substate 3.
				setX(PlayerEntity.instance.m_x + m_data[2] - m_data[1]);
			}
				break;
			case 4: {
				m_vz = PlayerEntity.instance.m_vz - 64;
				if (m_z < s_camz) {
					this.Remove();
				}
			}
				break;

			case 5: {
				if (m_z < s_camz + 4352)
					switchSubState(6);
			}
				break;

			case 6: {
				if (m_z > s_camz + 6400 - 768) {
					switchSubState(1);
				}
			}
				break;

			case 7:
			case 8:
				m_vz = PlayerEntity.instance.m_vz;
				m_links[2].setXYZ(m_x, m_y, m_z);
				if (m_links[2].IsAnimOver()) {
					m_links[2].Remove();
					// Clearing the link keeps later updates from touching the finished effect.
					m_links[2] = null;
					switchSubState(0);
				}
				break;

			default:
				break;
			}
			UpdateActorSpeed3D();
			if (m_data[0] > 0) {
				--m_data[0];
			}
			// Once the low 16 bits of m_preFullState are 4, dead handling is not requested again.
			if (getBlood() <= 0 && (m_preFullState & 0xFFFF) != 4) {
				switchSubState(4);
			}
			// Effect links are recreated on the next update whenever they are null.
			if (m_links[0] == null) {
				m_links[0] = CreateShipAttackEffectRushLevel(this, 5, 33, 2,
						false);
				m_links[0].addExFlag(524288);
			}
			if (m_links[1] == null) {
				m_links[1] = CreateShipAttackEffectRushLevel(this, 5, 33, 3,
						false);
				m_links[1].addExFlag(524288);
			}
			if (!m_links[0].IsNeedUpdate3D()) {
				m_links[0].setXYZ(m_x, m_y,  m_z);
			}
			if (!m_links[1].IsNeedUpdate3D()) {
				m_links[1].setXYZ(m_x, m_y,  m_z);
			}
			// Doubling the blood avoids a division. 50 of 100 gives 100 <= 100, so palette 0
			// applies at half health or below.
			if ((getBlood() << 1) <= getMaxBlood()) {
				m_data[5] = 0;
			}
			defaultUpdateStateRate();
			break;

		case 2: {
			setActorScale(ComputeScreenPosition3D());

			int actor_scale = getActorScale();

			if ((actor_scale > 0 || actor_scale != 100) && GameSettings.scaleEnabled)
			{
				curScale = actor_scale;
			}
			if (m_data[5] != -1) {
				sprite.setPalette(m_data[5]);
			}
			Anim_Render();
			// Restores -1 so the effect palette does not stay set after this actor draws.
			sprite.setPalette(-1);

			if (GameSettings.scaleEnabled)
			{
				curScale = -1;
			}
			if (getBlood() < getMaxBlood() && getBlood() > 0) {
				drawEnemyHpBar();
			}
		}

			break;

		case 4: {
			switch (m_subState) {
			case 0:
				break;

			case 1: {
				// Registers this actor so RushLevelPoint can send hits to it.
				s_friend = this;
			}
				break;

			case 3: {
				Hint_StaticDisable();

				m_data[2] = m_x;
				m_data[1] = PlayerEntity.instance.m_x;
				m_data[4] = m_z;
				m_data[3] = PlayerEntity.instance.m_z;
			}
				break;

			case 4: {
				CreateShipAttackEffectRushLevel(PlayerEntity.instance, 5, 26, 7, false);
			}
				break;
			case 5:
				m_vz = PlayerEntity.instance.m_vz - 64;
				break;
			case 6: {
				m_vz = PlayerEntity.instance.m_vz + 64;
			}
				break;

			case 7:
				m_links[2] = CreateSimpleAIActor(150, 31, 4);
				((cEntity) m_links[2]).Actor_SetAnimNoLoopForce(3);
				GameUtil.playSound(36);
				break;

			case 8:
				m_links[2] = CreateSimpleAIActor(150, 31, 4);
				((cEntity) m_links[2]).Actor_SetAnimNoLoopForce(4);
				GameUtil.playSound(36);
				break;
			default:
				break;
			}
		}
			break;

		case 5:
			Actor.InitRect(m_phyRect);
			// Addition binds tighter than shift, so this is (posX + m_params[10]) << 8. For
			// example, posX 3 and offset 2 give 1280. Width and height are shifted on their own.
			m_phyRect[0] = posX
					+ m_params[10] << 8;
			m_phyRect[2] = m_phyRect[0]
					+ (m_params[12] << 8);
			m_phyRect[1] = posY
					+ m_params[11] << 8;
			m_phyRect[3] = m_phyRect[1]
					+ (m_params[13] << 8);
			ScaleRect(m_phyRect, getActorScale());
			break;

		case 2001:
		case 2002: {
			// m_data[0] is a hit cooldown counted down once per update. Only 2002 starts it, at 16
			// updates, so 2001 hits are never blocked by their own damage.
			if (m_data[0] <= 0) {
				if (msg == 2001) {
					// This fires about one hit in three, and only at or below half blood.
					if ((GameUtil.randomRange(0, 100) % 3) == 0
							&& getBlood() <= (getMaxBlood() >> 1)) {
						CreateShipAttackEffectRushLevel(
								((cEntity) Actor.m_current_msg_actor), 5, 26, 1,
								true);
					}

					CreateShipAttackEffectRushLevel(
							((cEntity) Actor.m_current_msg_actor), 4, 15, 4,
							false);
				} else {
					CreateShipAttackEffectRushLevel(
							((cEntity) Actor.m_current_msg_actor), 4, 15,
							((GameUtil.randomRange(0, 10) % 2) != 0) ? 26 : 27, false);
					m_data[0] = 16;
				}
				GameUtil.playSound(37);
				addBloodMode(-Actor.m_current_msg_param);
			}
		}

			break;

		case 2003:
			switchSubState(3);
			break;

		case 2004:
			switchSubState(5);
			break;

		case 2005:
			switchSubState(7);
			break;

		case 2006:
			switchSubState(8);
			break;

		case 2007: {
			CreateShipAttackEffectRushLevel(
					((cEntity) Actor.m_current_msg_actor), 4, 15, 4, false);
		}
			break;
		}
	}

	public final void RushLevelPoint_Update(int msg, int param1, int param2) {
		switch (msg) {
		case -2:
		case -1:
			m_y = 0;
			m_vz = 0;
			m_z = (m_params[3] << 8);
			switchSubState(0);
			m_data[0] = 0;
			break;

		case 0: {
			switch (m_subState) {
			case 1: {
				// m_data[0] counts updates since message 2001. The point fires once the count
				// exceeds m_params[8], then removes itself and its marker.
				if (m_data[0] > m_params[8]) {

					if (IsPointInRect3D(posX << 8, m_z, PlayerEntity.instance)) {
						PlayerEntity.instance.sendMessage(2046, 64, this);
					} else if (s_friend != null
							&& IsPointInRect3D(posX << 8, m_z, s_friend)) {
						s_friend.sendMessage(2001, 64, this);
					} else {
						Actor act = CreateSimpleAIActor(4, 33, 0);
						act.CustomUpdate(-1, 0, 0);
						act.setXYZ(m_x, 0, m_z);
						act.addExFlag(65536);
						GameUtil.playSound(29);
					}
					Remove();
					if (m_links[0] != null) {
						m_links[0].Remove();
					}
				} else {
					m_vz = PlayerEntity.instance.m_vz;
					// m_links[0] is the marker created on entering substate 1.
					m_links[0].setXYZ(m_x, m_y, m_z);
				}
				++m_data[0];
			}
				break;

			default:
				break;
			}
			UpdateActorSpeed3D();
		}
			break;

		case 2:
			if (m_subState == 1) {
				ComputeScreenPosition3D();
			}
			break;

		case 4:
			switch (m_subState) {
			case 1: {
				m_links[0] = CreateSimpleAIActor(150, 15, 33);
				m_links[0].AddFlag(12);
				m_links[0].addExFlag(262144);
			}
				break;
			default:
				break;
			}
			break;

		case 2001:
			m_vz = s_camVZ;
			switchSubState(1);
			break;
		}
	}

	final void SetCharlesLeeToNormal() {
		m_subState = 0;
		switchSubState(1);
	}



    final void SimpleAI_Update(int msgid, int msgparam, int z)
    {
        switch(msgid)
        {
        default:
            break;

        case -1:
        case -2:
            setActorScale(-1);
            palette = m_params[10];
            // Only msgid -1 sets the next state after the anim; -2 keeps the current one.
            if(msgid == -1)
                onAnimOverNextState = -86065491;
            if(IsUseingFMPalette())
                AddFlag(0x100000);
            // The gfx and physics rects are computed before sub-state 1 is entered, because update
            // checks on the first frame test against them.
            SimpleAI_Update(5, -1, -1);
            switchSubState(1);
            // Variant 15 gets either a short first spawn delay or a long one.
            if(m_params[7] == 15)
            {
                if(GameUtil.randomRange(0, 10) < 4)
                    setCounter(1000);
                else
                    setCounter(GameUtil.randomRange(10000, 15000));
            } else
            if(m_params[7] == 103)
            {
                int k = 0;
                // s_active_enemys is walked until its first null, so the list must hold a null
                // after the last enemy or the index runs past the array.
                do
                {
                    cEntity o3 = (cEntity)Actor.s_active_enemys[k];
                    if(o3 == null)
                        break;
                    if(!o3.IsEnemyKilled() && o3.IsRectCrossScreen(-1))
                        o3.sendMessage(2026, -1, this);
                    k++;
                } while(true);
            } else
            if(m_params[7] == 23)
            {
                AddFlag(0x200000);
                setActorShadow(0);
            } else
            if(m_params[7] == 22)
            {
                SetSprite(GameUtil.spriteIds[21]);
                SetAnim(1, -1);
                palette = 0;
                setXY(s_bear.m_x, s_bear.m_y);
            }
            // The link is cleared at the end of init, after variant 22 has used s_bear, so any
            // link must be set after this message.
            m_links[0] = null;
            break;

        case 2:
            // Variants 100 and 101 are drawn only in hard mode; the inner break and the outer one
            // both end the case.
            if(GameUtil.hardMode || m_params[7] != 100 && m_params[7] != 101)
            {
                if(GameUtil.is3DLevel())
                    if(hasExFlag(0x40000))
                        ComputeScreenPosition3D();
                    else
                        setActorScale(ComputeScreenPosition3D());
                if(m_params[7] == 17 || m_params[7] == 18)
                {
                    if(m_params[7] != 18 && m_links[0] != null)
                        GameUtil.drawLine(m_x >> 8, m_y >> 8, m_links[0].m_x >> 8, m_links[0].m_y >> 8);
                } else
                if(m_params[7] != 12)
                {
                    sprite.setPalette(m_params[9]);
                    palette = m_params[10];
                    if(m_params[7] == 101 && CheckFlag(0x80000))
                        palette = 1;
                    if(CheckFlag(0x100000))
                        UseFMPalette(false);
                    int i1 = getActorScale();
                    // curScale is used only on platform types 3 and 6 with shouldScale set.
                    if((i1 > 0 || i1 != 100) && (GameUtil.currentLevel == 3 || GameUtil.currentLevel == 6) && GameSettings.scaleEnabled)
                        curScale = i1;
                    drawActorShadow(posX, posY);
                    Anim_Render();
                    // The scale is reset after rendering whenever shouldScale is set, so later
                    // draws never inherit this actor's scale.
                    if(GameSettings.scaleEnabled)
                        curScale = -1;
                    // Palette 1 holds only for this draw; line 74 sets the palette again on every
                    // frame.
                    if(m_params[7] == 101 && CheckFlag(0x80000))
                        palette = 0;
                    // The FM palette is switched off only around this actor's render; the flag is
                    // set at init when the actor uses it.
                    if(CheckFlag(0x100000))
                        UseFMPalette(true);
                    sprite.setPalette(-1);
                } else
                {
                    // render once per background clip rect, clipped to the screen
                    Actor.s_tmp[0] = 0;
                    Actor.s_tmp[1] = 0;
                    Actor.s_tmp[2] = GameUtil.clipMaxX;
                    Actor.s_tmp[3] = GameUtil.clipMaxY;
                    for(int j1 = 0; j1 < Actor.s_bgClipRectIndex; j1++)
                    {
                        Actor.ComputeRectCrossArea(Actor.s_bgClipRect[j1], Actor.s_tmp, Actor.s_tmp2);
                        if(!Actor.IsRectInvalid(Actor.s_tmp2))
                        {
                            int i2 = Actor.s_tmp2[0];
                            int k2 = Actor.s_tmp2[1];
                            // The rects hold {left, top, right, bottom}, so width and height are
                            // the differences of the opposite edges.
                            int i3 = Actor.s_tmp2[2] - Actor.s_tmp2[0];
                            int j3 = Actor.s_tmp2[3] - Actor.s_tmp2[1];
                            GameUtil.setClip(GameUtil.graphics, i2, k2, i3, j3);
                            // The position is zeroed before each clipped render so every pass
                            // draws from the same origin.
                            posX = 0;
                            posY = 0;
                            Anim_Render();
                        }
                    }

                }
                break;
            }
            break;

        case 5:
            getGfxRect();
            GameUtil.copyRect(m_gfxRect, m_phyRect);
            if(m_params[7] == 21)
            {
                // Coordinates carry 8 fractional bits. Variant 21 raises the top of its trigger
                // rect by 120 px (30720) and lowers the bottom by 80 px (20480).
                m_phyRect[1] -= 30720;
                m_phyRect[3] += 20480;
            }
            break;

        case 5001:
            switchSubState(2);
            break;

        case 2002:
            switchSubState(3);
            break;

        case 2003:
            switchSubState(4);
            break;

        case 2001:
            switchSubState(2);
            break;

        case 2004:
            switchSubState(1);
            break;

        case 2006:
            SetAnim(23, -1);

        // 2006 falls through, so it both starts anim 23 and links to the message sender.
        case 2005:
            m_links[0] = Actor.m_current_msg_actor;
            break;

        case 2009:
            if(!CheckFlag(64))
            {
                setYadjust(0, Actor.m_current_msg_param);
                // Once the actor is below the bottom of the fixed camera rect and off screen, it
                // is put on the ground, and flag 64 makes later 2009 messages do nothing.
                if(m_y > s_CameraRectFixed[3])
                {
                    getGfxRect();
                    if(!Actor.IsRectCrossScreen(m_gfxRect))
                    {
                        GameUtil.copyRect(m_gfxRect, m_phyRect);
                        putOnGround();
                        AddFlag(64);
                        break;
                    }
                }
                // Otherwise the drop stops when the new position lands in a solid tile.
                if(isSolidTile(GameUtil.getTile(m_x, m_y)))
                    AddFlag(64);
            }
            break;

        case 0:
            defaultUpdateStateRate();
            // These variants live for one anim and are removed when it ends.
            if(m_params[7] == 3 || m_params[7] == 13 || m_params[7] == 101)
            {
                if(IsAnimOver())
                    Remove();
            } else
            {
                switch(m_params[7])
                {
                case 0:
                    switch(m_subState)
                    {
                    default:
                        break;

                    case 1:
                        if(Actor.IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect) && (PlayerEntity.instance.m_subState == 51 || PlayerEntity.instance.m_subState == 202 || PlayerEntity.instance.m_subState == 203))
                            switchSubState(2);
                        break;

                    case 2:
                        processOnAnimOver();
                        break;
                    }
                    break;

                case 1:
                case 2:
                    switch(m_subState)
                    {
                    default:
                        break;

                    case 1:
                        if(Actor.fastDistance(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_x, m_y) <= 160)
                            switchSubState(2);
                        break;

                    case 2:
                        if(m_params[7] == 1)
                            processOnAnimOver();
                        else
                        if(m_params[7] == 2 && IsAnimOver())
                            Remove();
                        break;

                    case 3:
                        processOnAnimOver();
                        break;
                    }
                    break;

                case 4:
                case 5:
                case 100:
                    if(m_links[0] != null)
                        AddFlag(m_links[0].m_flags & 3);
                    if(!GameUtil.is3DLevel())
                    {
                        // In depth mode the actor sits one whole unit (256) in front of or behind
                        // its link, depending on ex flag 0x80000. With no link, it moves with the
                        // player's z velocity instead.
                        setXY(m_links[0].m_x, m_links[0].m_y);
                    } else
                    if(m_links[0] != null)
                    {
                        if(hasExFlag(0x80000))
                            setXYZ(m_links[0].m_x + m_data[0], m_links[0].m_y + m_data[1], m_links[0].m_z + 256);
                        else
                            setXYZ(m_links[0].m_x + m_data[0], m_links[0].m_y + m_data[1], m_links[0].m_z - 256);
                    } else
                    {
                        m_vz = PlayerEntity.instance.m_vz;
                        UpdateActorSpeed3D();
                    }
                    // At anim end, or once behind the camera in depth mode, the actor gets flag
                    // 16, or is removed if it carries ex flag 0x10000.
                    if(IsAnimOver() || m_z < s_camz && GameUtil.is3DLevel())
                        if(!hasExFlag(0x10000))
                            AddFlag(16);
                        else
                            Remove();
                    break;

                case 6:
                    if(m_stateCounter > 10)
                        Remove();
                    break;

                case 16:
                    // flag: no live enemy waiting off screen on the left; flag1: none on the right
                    boolean flag = true;
                    boolean flag1 = true;
                    int j = 0;
                    do
                    {
                        cEntity o = (cEntity)Actor.s_active_enemys[j];
                        if(o == null)
                            break;
                        if(!o.IsEnemyKilled())
                        {
                            // Any live enemy on screen resets both sides and ends the scan, so the
                            // marker then gets flag 16.
                            if(Actor.IsRectCrossScreen(o.m_phyRect))
                            {
                                flag = true;
                                flag1 = true;
                                break;
                            }
                            // Only a live enemy with ex flag 0x10000 counts, and only one that
                            // lies on the same side of the player as m_params[2], given in pixels.
                            if(m_params[2] < (PlayerEntity.instance.m_x >> 8) && flag && o.m_x < PlayerEntity.instance.m_x && o.hasExFlag(0x10000))
                                flag = false;
                            else
                            if(m_params[2] > (PlayerEntity.instance.m_x >> 8) && flag1 && o.m_x > PlayerEntity.instance.m_x && o.hasExFlag(0x10000))
                                flag1 = false;
                        }
                        j++;
                    } while(true);
                    if(!flag && m_params[2] < (PlayerEntity.instance.m_x >> 8) || !flag1 && m_params[2] > (PlayerEntity.instance.m_x >> 8))
                    {
                        // The shift applies after the addition, so the result is (edge + s_camx)
                        // << 8. Example: with s_camx 1000 and flag false, x becomes 1080 << 8 =
                        // 276480, which is 80 px inside the left edge of the camera.
                        setXY((!flag ? 80 : CenterOffsets.centerX - 80) + s_camx << 8, m_y);
                        RemoveFlag(16);
                    } else
                    {
                        AddFlag(16);
                    }
                    break;

                case 7:
                    AddFlag(m_links[0].m_flags & 3);
                    m_x = m_links[0].m_x;
                    // 10240 + 5120 puts the actor 60 px above its link.
                    m_y = (m_links[0].m_y - 10240 - 5120);
                    break;

                case 8:
                    if(PlayerEntity.instance.hasExFlag(32))
                    {
                        RemoveFlag(16);
                        setZorder(259);
                    } else
                    {
                        AddFlag(16);
                    }
                    break;

                case 9:
                    switch(m_subState)
                    {
                    default:
                        break;

                    case 1:
                        if((Bullet_CheckHit(2, m_phyRect, null) & 0xc0000) != 0)
                            switchSubState(2);
                        break;

                    case 3:
                        UpdateV();
                        if(Actor.IsRectCrossing(cEntity.s_bear.m_gfxRect, m_gfxRect))
                            switchSubState(4);
                        break;

                    case 2:
                        processOnAnimOver();
                        break;
                    }
                    break;

                case 10:
                    switch(m_subState)
                    {
                    default:
                        break;

                    case 1:
                        // If the bear's current link also overlaps this, this becomes that link's
                        // link (never its own). Otherwise the bear links to this.
                        if(Actor.IsRectCrossing(cEntity.s_bear.m_phyRect, m_gfxRect))
                            if(cEntity.s_bear.m_links[0] != null && Actor.IsRectCrossing(cEntity.s_bear.m_links[0].m_gfxRect, m_gfxRect))
                            {
                                if(cEntity.s_bear.m_links[0] != this)
                                    cEntity.s_bear.m_links[0].m_links[0] = this;
                            } else
                            {
                                cEntity.s_bear.m_links[0] = this;
                                break;
                            }
                        break;

                    case 2:
                        processOnAnimOver();
                        break;
                    }
                    break;

                case 11:
                    switch(m_subState)
                    {
                    default:
                        break;

                    case 1:
                        if((Bullet_CheckHit(2, m_phyRect, null) & 0xc0000) != 0)
                            switchSubState(2);
                        break;

                    case 2:
                        processOnAnimOver();
                        break;
                    }
                    break;

                case 12:
                default:
                    break;

                case 14:
                    setXY(PlayerEntity.instance.getStandOn().m_x, PlayerEntity.instance.getStandOn().m_y);
                    if(IsAnimOver())
                        Remove();
                    break;

                case 15:
                    switch(m_subState)
                    {
                    default:
                        break;

                    case 1:
                        // The larger m_stateTimer grows, the likelier the switch to sub-state 2.
                        if(GameUtil.randomRange(0, 1000) < m_stateTimer)
                            switchSubState(2);
                        break;

                    case 2:
                        // A killed spawn frees the link and restarts the wait, so the next spawn
                        // waits a full counter period.
                        if(m_links[0] != null && ((cEntity)m_links[0]).IsEnemyKilled())
                        {
                            m_links[0] = null;
                            m_stateTimer = 0;
                        }
                        if(m_stateTimer > getCounter() && m_links[0] == null && GameUtil.flagActive)
                        {
                            // bounds of the camera zone the player stands in, widened by 400 on each side
                            int l = 0;
                            int i3 = 0;
                            for(int k3 = 0; k3 < Actor.s_active_CameraZone.length; k3++)
                            {
                                // The player must lie strictly inside the zone, which spans
                                // m_params[6] pixels from its x.
                                if(Actor.s_active_CameraZone[k3] == null || PlayerEntity.instance.m_x <= Actor.s_active_CameraZone[k3].m_x || PlayerEntity.instance.m_x >= ((Actor.s_active_CameraZone[k3].m_x >> 8) + Actor.s_active_CameraZone[k3].m_params[6]) << 8)
                                    continue;
                                l = (Actor.s_active_CameraZone[k3].m_x >> 8) - 400;
                                i3 = (Actor.s_active_CameraZone[k3].m_x >> 8) + Actor.s_active_CameraZone[k3].m_params[6] + 400;
                                break;
                            }

                            // The first wait comes from init (1000, or 10000 to 15000); each later
                            // wait is 25000 to 30000.
                            setCounter(GameUtil.randomRange(25000, 30000));
                            int spawnX = PlayerEntity.instance.m_x + (isOnActorLeft(PlayerEntity.instance) ? -1 : 1) * (CenterOffsets.centerX << 8);
                            // The spawn x is one centerX (in pixels) to the side of the player
                            // where this actor lies. When a camera zone was found, it is clamped
                            // into [l, i3] pixels. Example: a zone at 2000 px that is 800 wide
                            // gives l = 1600 and i3 = 3200, so a spawn at 3500 px is pulled back
                            // to 3200 << 8. An l or i3 of 0 is read as "no zone", and the spawn is
                            // then left unclamped.
                            m_links[0] = CreateEnemy(GameUtil.randomRange(0, 10) >= 3 ? 3 : 26, l == 0 || i3 == 0 ? spawnX : spawnX >= l << 8 ? spawnX <= i3 << 8 ? spawnX : i3 << 8 : l << 8, this.m_y - 80, 0x10000, -200, -60, 400, 60);
                            // The spawned enemy links back to this spawner.
                            m_links[0].m_links[0] = this;
                            m_links[0].CustomUpdate(-1, -1, -1);
                        }
                        GetAFRect(Actor.s_tmp, 0);
                        if(!Actor.IsRectInvalid(Actor.s_tmp))
                        {
                            if(m_z_order >= PlayerEntity.instance.m_z_order)
                                CreateSimpleAIActor(13, 28, 39, this.m_x, this.m_y, 128).setZorder(221);
                            // spawnCount never goes above 200.
                            if(GameUtil.flagActive && GameUtil.spawnCount < 200)
                                GameUtil.spawnCount++;
                        }
                        break;
                    }
                    break;

                case 19:
                    switch(m_subState)
                    {
                    default:
                        break;

                    case 1:
                        if((Bullet_CheckHit(32, m_phyRect, null) & 0xc0000) != 0)
                            switchSubState(2);
                        break;

                    case 2:
                        Remove();
                        break;
                    }
                    break;

                case 21:
                    if(PlayerEntity.instance.aimMode != 1)
                        if(Actor.IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_phyRect))
                        {
                            if(PlayerEntity.instance.isIdleState())
                            {
                                // The hint is shown 160 px (40960) above the actor.
                                PlayerEntity.instance.Hint_StaticOnActorShow(m_x, m_y - 40960, 127);
                                Actor.AddGlobeFlag(8);
                                if((GameUtil.isKeyHeld(32) || GameUtil.isKeyHeld(0x4000)) && PlayerEntity.instance.m_state == 1)
                                {
                                    PlayerEntity.instance.sendMessage(2054, -1, this);
                                    PlayerEntity.instance.Hint_StaticDisable();
                                }
                            }
                        } else
                        if(Actor.IsPointInRect(PlayerEntity.instance.m_preX, PlayerEntity.instance.m_preY, m_phyRect) && !Actor.IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_phyRect))
                            PlayerEntity.instance.Hint_StaticDisable();
                    break;

                case 22:
                    setXY(cEntity.s_bear.m_x, m_y);
                    break;

                case 102:
                    if(m_links[0] != null)
                    {
                        cEntity o1 = (cEntity)m_links[0];
                        // The actor is placed above the link's centre by a quarter of the link's
                        // physics height.
                        setXY(o1.midX(), o1.midY() - ((o1.m_phyRect[3] - o1.m_phyRect[1]) >> 2));
                    }
                    break;

                case 103:
                    setXY(Actor.ComputeMapPosX(0), Actor.ComputeMapPosY(0));
                    PlayerEntity.instance.GetAFRect(Actor.s_tmp, 2);
                    if(!Actor.IsRectInvalid(Actor.s_tmp))
                    {
                        int i2 = 0;
                        do
                        {
                            cEntity o2 = (cEntity)Actor.s_active_enemys[i2];
                            if(o2 == null)
                                break;
                            if(!o2.IsEnemyKilled() && o2.IsRectCrossScreen(-1))
                                o2.sendMessage(2027, -1, this);
                            i2++;
                        } while(true);
                    }
                    if(IsAnimOver())
                        Remove();
                    break;

                case 104:
                    // The actor lives only while the player is in sub-state 99.
                    if(PlayerEntity.instance.m_subState != 99)
                        Remove();
                    break;
                }
            }
            break;

        case 4:
            switch(m_params[7])
            {
            default:
                break;

            case 0:
                switch(m_subState)
                {
                default:
                    break;

                case 1:
                    SetAnim(m_params[5], -1);
                    break;

                case 2:
                    Actor_SetAnim(m_params[5] + 1, 1);
                    break;
                }
                break;

            case 3:
            case 4:
            case 13:
            case 14:
            case 100:
            case 101:
                Actor_SetAnimNoLoopForce(m_params[5]);
                break;

            case 1:
                switch(m_subState)
                {
                default:
                    break;

                case 1:
                    SetAnim(m_params[5], -1);
                    break;

                case 2:
                    SetAnim(m_params[5] + 1, -1);
                    break;

                case 3:
                    SetAnim(m_params[5] + 2, -1);
                    break;
                }
                break;

            case 2:
                switch(m_subState)
                {
                case 1:
                    SetAnim(m_params[5], -1);
                    break;

                case 2:
                    Actor_SetAnimNoLoop(m_params[5] + 1);
                    break;
                }
                break;

            case 8:
                AddFlag(16);
                break;

            case 9:
                switch(m_subState)
                {
                default:
                    break;

                case 1:
                    SetAnim(m_params[5], -1);
                    break;

                case 2:
                    Actor_SetAnim(m_params[5] + 1, 3);
                    break;

                case 3:
                    setAcc(0, 2048);
                    SetAnim(m_params[5], -1);
                    break;

                case 4:
                    clearVAll();
                    // The bear is told with 2052 before this actor removes itself.
                    cEntity.s_bear.sendMessage(2052, -1, this);
                    Remove();
                    break;
                }
                break;

            case 10:
                switch(m_subState)
                {
                default:
                    break;

                case 1:
                    SetAnim(m_params[5], -1);
                    break;

                case 2:
                    Actor_SetAnim(m_params[5] + 1, 3);
                    break;

                case 3:
                    // Clears the bear's link only when this actor's link points to itself.
                    if(m_links[0] == this)
                        cEntity.s_bear.m_links[0] = null;
                    break;
                }
                break;

            case 11:
                switch(m_subState)
                {
                default:
                    break;

                case 1:
                    SetAnim(m_params[5], -1);
                    break;

                case 2:
                    Actor_SetAnim(m_params[5], 3);
                    break;

                case 3:
                    SetAnim(m_params[5] + 2, -1);
                    AddFlag(32);
                    break;
                }
                break;

            case 15:
                switch(m_subState)
                {
                default:
                    break;

                case 1:
                    SetAnim(m_params[5], -1);
                    break;

                case 2:
                    SetAnim(m_params[5] + 1, -1);
                    break;

                case 3:
                    SetAnim(m_params[5] + 2, -1);
                    break;

                case 4:
                    SetAnim(19, -1);
                    break;
                }
                break;

            case 19:
                switch(m_subState)
                {
                default:
                    break;

                case 1:
                    SetAnim(m_params[5], -1);
                    break;

                case 2:
                    // The bullet takes this actor's facing from bit 0 of m_flags.
                    cEntity.CreateBullet(m_x, m_y, 0, 0, 0, 5, m_flags & 1, 7, true, this);
                    GameUtil.playSound(36);
                    cEntity.Camera_setShake(2, 4, 5);
                    break;
                }
                break;
            }
            break;
        }
    }



        /**
         * Message codes: -2 and -1 initialise, 0 updates, 2 renders, 4 sets up the current
         * sub-state, 5 builds the collision rect. The other handlers here use the same codes.
         */
        public final void StepPlatform_Update(int i, int i2, int i3) {
            int i4 = 0;
            switch (i) {
                case -2:
                case -1:
                    switchSubState(0);
                    StepPlatform_Update(5, -1, -1);
                    return;
                case 0:
                    defaultUpdateStateRate();
                    switch (this.m_subState) {
                        case 0:
                            boolean z;
                            // The hero counts as on the platform when its position lies in
                            // m_phyRect and it is not in state 14.
                            if (Actor.IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, this.m_phyRect) && PlayerEntity.instance.m_state != 14) {
                                z = true;
                            } else {
                                z = false;
                            }
                            if (!z) {
                                return;
                            }
                            // With ex flag 4, contact leads to sub-state 4 only once m_stateTimer
                            // reaches 1000; without it, contact goes straight to sub-state 1.
                            if (hasExFlag(4)) {
                                if (this.m_stateTimer >= 1000) {
                                    switchSubState(4);
                                    return;
                                }
                                return;
                            }
                            switchSubState(1);
                            return;
                        case 1:
                            // Sound 19 plays once: early if the hero leaves sub-state 139 before
                            // counter 7, else at counter 7. Ex flag 8 mutes it.
                            if (PlayerEntity.instance.m_subState != 139) {
                                switchSubState(2);
                                if (!hasExFlag(8) && this.m_stateCounter < 7) {
                                    GameUtil.playSound(19);
                                }
                            }
                            if (!hasExFlag(8) && this.m_stateCounter == 7) {
                                GameUtil.playSound(19);
                            }
                            processOnAnimOver();
                            return;
                        case 2:
                            processOnAnimOver();
                            return;
                        case 3:
                            if (hasExFlag(8)) {
                                // The (char) cast keeps the low 16 bits of m_preFullState, the
                                // previous sub-state, as & 65535 does elsewhere. Sound 29 plays
                                // only when the platform came from sub-state 2 and m_stateCounter
                                // is 1.
                                if (!(((char) this.m_preFullState) == 2 && this.m_stateCounter == 1)) {
                                    i4 = 1;
                                }
                                if (i4 == 0) {
                                    GameUtil.playSound(29);
                                    return;
                                }
                                return;
                            }
                            return;
                        case 4:
                            if (!(PlayerEntity.instance.m_subState == 140 || PlayerEntity.instance.m_subState == 120)) {
                                switchSubState(0);
                                return;
                            }
                            return;
                        default:
                            return;
                    }
                case 2:
                    Anim_Render();
                    return;
                case 4:
                    switch (this.m_subState) {
                        // Sub-state n uses animation m_params[5] + n for n 0 to 3.
                        case 0:
                            SetAnim(this.m_params[5], -1);
                            return;
                        case 1:
                            if (PlayerEntity.instance.m_state != 14) {
                                PlayerEntity.instance.sendMessage(2017, -1, (Actor) this);
                            }
                            // Ex flag 1 skips the sub-state 1 animation and goes straight to 2.
                            if (hasExFlag(1)) {
                                switchSubState(2);
                                return;
                            } else {
                                Actor_SetAnim(this.m_params[5] + 1, 2);
                                return;
                            }
                        case 2:
                            if (PlayerEntity.instance.m_subState == 139) {
                                PlayerEntity.instance.sendMessage(2018, -1, (Actor) this);
                            }
                            Actor_SetAnim(this.m_params[5] + 2, 3);
                            return;
                        case 3:
                            SetAnim(this.m_params[5] + 3, -1);
                            return;
                        case 4:
                            if (PlayerEntity.instance.m_state != 14) {
                                PlayerEntity.instance.sendMessage(2017, -1, (Actor) this);
                                return;
                            }
                            return;
                        default:
                            return;
                    }
                case 5:
                    Actor.InitRect(this.m_phyRect);
                    // Pixel offsets: 100 wide, from 50 above to 20 below; ConvertRectToGamePos
                    // turns them into game units.
                    this.m_phyRect[0] = -50;
                    this.m_phyRect[1] = -50;
                    this.m_phyRect[2] = 50;
                    this.m_phyRect[3] = 20;
                    ConvertRectToGamePos(this.m_phyRect);
                    return;
                default:
                    return;
            }
        }


        final void Transport_Update(int i, int i2, int i3) {
            switch (i) {
                case -2:
                case -1:
                    Transport_Update(5, -1, -1);
                    switchSubState(0);
                    return;
                case 0:
                    switch (this.m_subState) {
                        case 0:
                            boolean IsPointInRect = Actor.IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect);
                            if (IsPointInRect && hasExFlag(1)) {
                                Actor.AddGlobeFlag(16);
                            }
                            if (!IsPointInRect) {
                                return;
                            }
                            // Without ex flag 1, entering the rect starts the trip; with it, the
                            // hero must press key 1028, and global flag 16 is set every frame
                            // while inside.
                            if (GameUtil.isKeyPressed(1028) || !hasExFlag(1)) {
                                switchSubState(1);
                                return;
                            }
                            return;
                        case 1:
                            if (GameUtil.isTransitionDone()) {
                                switchSubState(2);
                                return;
                            }
                            return;
                        case 2:
                            Actor._disableActorKey = false;
                            switchSubState(0);
                            return;
                        default:
                            return;
                    }
                case 4:
                    switch (this.m_subState) {
                        case 0:
                            RemoveFlag(4);
                            return;
                        case 1:
                            // Keys stay disabled until sub-state 2's first update, after the
                            // teleport.
                            Actor._disableActorKey = true;
                            GameUtil.beginTransition();
                            return;
                        case 2:
                            // m_params[7] is the destination waypoint; the camera is reset to the
                            // hero before the transition ends.
                            Point2 WayPoint_Get = Actor.WayPoint_Get(this.m_params[7]);
                            PlayerEntity.instance.m_x = WayPoint_Get.x;
                            PlayerEntity.instance.m_y = WayPoint_Get.y;
                            s_camera.setCameraByHero(3);
                            syncCameraDestOnInit(s_camInfo[0], s_camInfo[1]);
                            PlayerEntity.instance.sendMessage(2015, 0, (Actor) this);
                            GameUtil.endTransition();
                            // Flag 4 is held from arrival until sub-state 0 is set up again.
                            AddFlag(4);
                            return;
                        default:
                            return;
                    }
                case 5:
                    InitGFXRect();
                    this.m_gfxRect[0] = this.m_x;
                    // m_params[5] and [6] are the trigger width and height in pixels, measured
                    // from the entity position.
                    this.m_gfxRect[2] = this.m_x + (this.m_params[5] << 8);
                    this.m_gfxRect[1] = this.m_y;
                    this.m_gfxRect[3] = this.m_y + (this.m_params[6] << 8);
                    return;
                default:
                    return;
            }
        }


        
        
        
        
        /**
         * Adds the raw velocities with no slow-motion scaling, unlike UpdateV.
         */
        public final void UpdateActorSpeed3D() {
            m_x += m_vx;
            m_y += m_vy;
            m_z += m_vz;
        }
        
        
        public void UpdateV() {
            // With nothing moving, the per-frame deltas are zeroed so m_framevx never holds a
            // stale step.
            if ((m_vx == 0) && (m_vy == 0) && (m_ax == 0) && (m_ay == 0)) {
                m_framevx = 0;
                m_framevy = 0;
                return;
            }
            // One nominal frame is 62 time units. Slow motion scales it by slowMotionRate percent:
            // rate 50 gives 31, which halves both the step and the velocity gain.
            int deltaTime = 62;
            if (GameUtil.slowMotion) {
                deltaTime = (deltaTime * GameUtil.slowMotionRate) / 100;
            }
            int accelX = ((m_ax) * deltaTime) / 62;
            int accelY = ((m_ay) * deltaTime) / 62;


            // Averages the start and end velocity over the step, so position moves by v*dt +
            // a*dt²/2. Example at dt 62 with m_vx 512 and m_ax 256: accelX is 256, and (256 +
            // 1024) >> 1 = 640, the mean of 512 and the next speed 768.
            m_framevx = (accelX * deltaTime) / 62 + ((m_vx * deltaTime) / 62 << 1) >> 1;
            m_framevy = (accelY * deltaTime) / 62 + ((m_vy * deltaTime) / 62 << 1) >> 1;

            m_x += m_framevx;
            m_y += m_framevy;

            m_vx += accelX;
            m_vy += accelY;
        }

        
        /*@ m_data
         * 0: current waypoint index
         * 1: des.x
         * 2: des.y
         * 3: des.speed
         * 4: des.waitTime in frames
         * 
         */
        public final void WayPointAI_Update(int msg) {
            switch(msg) {
                case -2:
                case -1:
                    m_data[0]=m_params[9];
                    Point2 start=Actor.WayPoint_Get(m_data[0]);
                    m_data[1]=start.x;
                    m_data[2]=start.y;
                    m_data[3]=start.speed;
                    // waitTime is in milliseconds and becomes frames, e.g. 500 ms at 20 fps is 10
                    // frames.
                    m_data[4]=start.waitTime*GameSettings.framesPerSecond/1000;
                    ResetState();
                    switchSubState(0);
                    return;
                case 0:
                    // Position before this frame's move.
                    m_preX=m_x;
                    m_preY=m_y;
                    
                    switch(m_subState) {
                    case 0:
                        if(m_data[4]>0) {
                            m_data[4]--;
                            // While waiting the ride check gets false; while moving, true.
                            if(hasExFlag(2)) {
                                WayPointAI_CheckHeroRideOn(false);
                            }
                            return;
                        }
                        else {
                            // gotoWaypoint returning true means arrival; the next waypoint is
                            // loaded and its wait is counted from the next frame.
                            if(gotoWaypoint(m_data[1], m_data[2], m_data[3])) {
                                m_data[0]=Actor.WayPoint_Get(m_data[0]).nextPointId;
                                if(m_data[0]!=-1) {
                                    Point2 point=Actor.WayPoint_Get(m_data[0]);
                                    m_data[1]=point.x;
                                    m_data[2]=point.y;
                                    m_data[3]=point.speed;
                                    m_data[4]=point.waitTime*GameSettings.framesPerSecond/1000;
                                }
                                else {
                                    // End of path (next is -1): with ex flags 2 and 4 the entity
                                    // stops and parks in sub-state 1, which has no update; with
                                    // only flag 2 the hero gets 2025 before removal.
                                    if(hasExFlag(2)) {
                                        if(this.hasExFlag(4)) {
                                            clearVAll();
                                            switchSubState(1);
                                        }
                                        else {
                                            PlayerEntity.instance.sendMessage(2025, -1, this);
                                            Remove();
                                        }
                                    }
                                    else {
                                        Remove();
                                    }
                                }
                                
                            }
                            if(hasExFlag(1)) {
                                // Ex flag 1 turns toward the target; equal x keeps the current
                                // facing.
                                if((m_data[1]>m_x) && (IsFaceToLeft())) {
                                    SetFaceRight();
                                }
                                else if((m_data[1]<m_x) && (IsFaceToRight())) {
                                    SetFaceLeft();
                                }
                            }
                            if(hasExFlag(2)) {
                                // Once parked, the ride check stops.
                                if(m_subState!=1) {
                                    WayPointAI_CheckHeroRideOn(true);
                                }
                            }
                        }
                        
                        return;
                    default:
                        return;
                    }
                    
                case 2: 
                    Anim_Render();
                    return;
                case 5: 
                    GetAFRect(m_phyRect, 0);
                    return;
                default:return;
            }
        }


//======== wolf AI ========
        public final void Wolf_Update(int msg, int para, int mapIndex) {
            switch(msg) {
                case -2:
                case -1:
                    clearVAll();
                    switchSubState(0);
                    // m_params[8] names the linked actor, -1 for none.
                    if(m_params[8]!=-1) {
                        m_links[0]=ActorLists_GetActorInAll(m_params[8]);
                    }
                    // m_params[9] picks variant 0 or 1; only variant 0 gets blood here, and other
                    // values do nothing in update or setup.
                    if(m_params[9]==0) {
                        this.setBlood(2);
                    }
                    break;
                case 0:
                    if(m_params[9]==0) {
                        int uint=0;
                        // A tile of 9 or above at the edge the wolf moves toward stops it before
                        // UpdateV runs.
                        if(m_vx==0) {
                            setAcc(0, 0);
                        }
                        else {
                            if(m_vx>0) {
                                uint=GameUtil.getTile(m_phyRect[2], midY());
                            }
                            else {
                                uint=GameUtil.getTile(m_phyRect[0], midY());
                            }
                            if(uint>=9) {
                                clearVAll();
                            }
                        }
                        UpdateV();
                        GetRect(0);
                        // Every sub-state except 0, 5 and 8 marks the hero threatened.
                        if(m_subState!=0 && m_subState!=5 && m_subState!=8) {
                            PlayerEntity.instance.applyLockFlag(16);
                        }
                        switch(m_subState) {
                            case 0:
                                // The watch zone comes from m_params[10..13]: pixel offset of the
                                // top-left corner, then width and height, each shifted into game
                                // units.
                                s_tmp[0]=m_x+(m_params[10]<<8);
                                s_tmp[1]=m_y+(m_params[11]<<8);
                                s_tmp[2]=s_tmp[0]+(m_params[12]<<8);
                                s_tmp[3]=s_tmp[1]+(m_params[13]<<8);
                                // Game units are pixels shifted left by 8: 30720 is 120 px, 40960
                                // is 160 px, 5120 is 20 px. The wolf wakes when the hero touches
                                // its body, or stands in the s_tmp watch zone within 120 px
                                // vertically with no tile of 9 or above 20 px past the wolf's edge
                                // toward the hero.
                                if(IsRectCrossing(PlayerEntity.instance.m_phyRect, m_phyRect)
                                        ||(IsRectCrossing(PlayerEntity.instance.m_phyRect, s_tmp)&&Math.abs(PlayerEntity.instance.m_y-m_y)<30720&&((PlayerEntity.instance.m_x<m_x&&GameUtil.getTile(m_phyRect[0]-5120, midY())<9)||(PlayerEntity.instance.m_x>m_x&&GameUtil.getTile(m_phyRect[2]+5120, midY())<9)))) {
                                    // Within 160 px horizontally with the hero on the ground the
                                    // wolf attacks at once; otherwise it goes to sub-state 1
                                    // first.
                                    if(Math.abs(PlayerEntity.instance.m_x-m_x)<=40960&&PlayerEntity.instance.isOnGround()) {
                                        switchSubState(3);
                                    }
                                    else {
                                        switchSubState(1);
                                    }
                                }
                                break;
                            case 1:
                                // Blocked toward the hero and not touching, it gives up only
                                // beyond 120 px; closer, it stays in sub-state 1.
                                if(!IsRectCrossing(PlayerEntity.instance.m_phyRect, m_phyRect)&&(PlayerEntity.instance.m_x<m_x&&GameUtil.getTile(m_phyRect[0], midY())>=9||PlayerEntity.instance.m_x>m_x&&GameUtil.getTile(m_phyRect[2], midY())>=9)) {
                                    if(Math.abs(PlayerEntity.instance.m_x-m_x)>30720) {
                                        switchSubState(0);
                                    }
                                }
                                else if(Math.abs(PlayerEntity.instance.m_y-m_y)>30720) {
                                    switchSubState(0);
                                }
                                else if(!((this.m_preFullState & 65535)!=0&&this.m_stateCounter<14&&Math.abs(PlayerEntity.instance.m_x-m_x)>40960)) {
                                    if(PlayerEntity.instance.isOnGround()) {
                                        switchSubState(2);
                                    }
                                }
                                break;

                            case 2:
                                // Coming from sub-state 4, the wolf runs with reversed facing
                                // until 160 px away, then goes back to 4.
                                if((this.m_preFullState & 65535)==4) {
                                    if(Math.abs(PlayerEntity.instance.m_x-m_x)>=40960) {
                                        switchSubState(4);
                                    }
                                }
                                else if(!IsRectCrossing(PlayerEntity.instance.m_phyRect, m_phyRect)&&(PlayerEntity.instance.m_x<m_x&&GameUtil.getTile(m_phyRect[0], midY())>=9||PlayerEntity.instance.m_x>m_x&&GameUtil.getTile(m_phyRect[2], midY())>=9)) {
                                    if(Math.abs(PlayerEntity.instance.m_x-m_x)>30720) {
                                        switchSubState(0);
                                    }
                                    else {
                                        switchSubState(3);
                                    }
                                }
                                else if(Math.abs(PlayerEntity.instance.m_x-m_x)<=40960&&Math.abs(PlayerEntity.instance.m_y-m_y)<51200) {
                                    switchSubState(3);
                                }
                                break;
                            case 3:
                                if(PlayerEntity.instance.m_state!=14) {
                                    GetAFRect(s_tmp, 1);
                                    // isActorFaceToMe is true when the argument faces this entity,
                                    // so these two calls need wolf and hero facing each other.
                                    // Between 40 and 120 px apart with the hero grounded, the hero
                                    // goes to state 1 sub-state 110, linked to this wolf.
                                    if(PlayerEntity.instance.m_subState!=110&&PlayerEntity.instance.m_subState!=111&&PlayerEntity.instance.m_subState!=11
                                            &&Math.abs(PlayerEntity.instance.m_x-m_x)<30720&&Math.abs(PlayerEntity.instance.m_x-m_x)>10240&&this.isActorFaceToMe(PlayerEntity.instance) &&PlayerEntity.instance.isActorFaceToMe(this)&&PlayerEntity.instance.isOnGround()) {
                                        PlayerEntity.instance.switchState(1,110);
                                        PlayerEntity.instance.m_links[0]=this;
                                    }
                                    else if(!this.isActorFaceToMe(PlayerEntity.instance)&&IsRectCrossing(s_tmp, PlayerEntity.instance.m_phyRect)) {
                                        PlayerEntity.instance.sendMessage(2010, 64, this);
                                    }
                                }
                                processOnAnimOver();
                                break;
                            case 4:
                            case 5:
                                // Stops vertical motion once the tile 20 px below the rect bottom
                                // is above 9.
                                if(GameUtil.getTile(m_x, m_phyRect[3]+5120)>9) {
                                    clearVy();
                                }
                                // Velocity is treated as forward along the facing; once it no
                                // longer points forward, it is zeroed rather than allowed to
                                // reverse.
                                if(IsFaceToLeft()&&m_vx>=0||IsFaceToRight()&&m_vx<=0) {
                                    clearVx();
                                }
                                processOnAnimOver();
                                break;
                            case 7:
                                // No tile 40 px below the position means the ground is gone, so
                                // the wolf falls.
                                if(GameUtil.getTile(m_x, m_y+10240)==0) {
                                    switchSubState(8);
                                }
                                else if(IsFaceToLeft()&&m_vx>=0||IsFaceToRight()&&m_vx<=0) {
                                    uint=0;
                                    if(IsFaceToRight()) {
                                        uint=GameUtil.getTile(m_phyRect[2], midY());
                                    }
                                    else {
                                        uint=GameUtil.getTile(m_phyRect[0], midY());
                                    }
                                    if(uint<9&&(IsFaceToLeft()&&PlayerEntity.instance.m_x<m_x||IsFaceToRight()&&PlayerEntity.instance.m_x>m_x)) {
                                        switchSubState(1);
                                    }
                                    else {
                                        switchSubState(4);
                                    }
                                }
                                break;
                            case 8:
                                // A falling wolf is removed on landing or once off screen.
                                if(isOnGround(m_x, m_y)||!IsRectCrossScreen(m_phyRect)) {
                                    this.Remove();
                                }
                        }
                        if((Bullet_CheckHit(1048577, m_phyRect, null)&786432)!=0) {
                            switchSubState(5);
                        }
                        defaultUpdateStateRate();
                    }
                    else {
                        if(m_params[9]==1) {
                            UpdateV();
                            switch(m_subState) {
                            case 1:
                                defaultUpdateStateRate();
                                int uint=6;
                                // A wolf whose linked actor has the higher m_uniID waits 9 counted
                                // frames instead of 6, so linked wolves do not start together.
                                if(m_links[0]!=null&&m_links[0].m_uniID>m_uniID) {
                                    uint=9;
                                }
                                if(m_stateCounter>uint && IsAnimOver()) {
                                    switchSubState(2);
                                }
                                if(checkWolfAttackHorse()) {
                                    switchSubState(3);
                                }
                                break;
                            case 2:
                                // The hero is caught once the wolf is past a point 40 px left of
                                // the hero and within 40 px vertically.
                                if(m_stateCounter>3&&m_x>PlayerEntity.instance.m_x-10240&&Math.abs(m_y-PlayerEntity.instance.m_y)<10240) {
                                    GameUtil.heroCaught();
                                }
                                else if(checkWolfAttackHorse()) {
                                    switchSubState(3);
                                }
                                break;
                            case 3:
                                processOnAnimOver();
                            }
                        }
                    }
                    break;
                case 2:
                    Anim_Render();
                    break;
                case 4:
                    if(m_params[9]==0) {
                        switch(m_subState) {
                            case 0:
                                clearVAll();
                                SetAnim(m_params[5], -1);
                                break;
                            case 1:
                                clearVAll();
                                setFaceToActor(PlayerEntity.instance);
                                SetAnim(2, -1);
                                break;
                            case 2:
                                SetAnim(0, -1);
                                if((this.m_preFullState & 65535)==4) {
                                    setFaceToReverse();
                                }
                                setStateSpeed(6144, 0);
                                break;
                            case 3:
                                clearVAll();
                                // A blocking tile 20 px past the edge toward the hero cancels the
                                // lunge and returns to sub-state 1.
                                if(!IsRectCrossing(PlayerEntity.instance.m_phyRect, m_phyRect)&&(PlayerEntity.instance.m_x<m_x&&GameUtil.getTile(m_phyRect[0]-5120, midY())>=9||PlayerEntity.instance.m_x>m_x&&GameUtil.getTile(m_phyRect[2]+5120, midY())>=9)) {
                                    switchSubState(1);
                                }
                                else {
                                    setStateSpeed(7168, 0);
                                    Actor_SetAnim(8, 7);
                                    GameUtil.playSound(40);
                                }
                                break;
                            case 4:
                                setStateAccX(-256, 0);
                                setStateSpeed(1024, 0);
                                // A blocking tile ahead, with the hero touching or within 80 px
                                // behind, sends this sub-state on to 2 when its animation ends;
                                // otherwise to 1.
                                if((IsFaceToRight()?GameUtil.getTile(m_phyRect[2], midY()):GameUtil.getTile(m_phyRect[0], midY()))>=9
                                        &&(IsRectCrossing(PlayerEntity.instance.m_phyRect, m_phyRect)
                                        ||IsFaceToRight()&&PlayerEntity.instance.m_x<=m_x&&Math.abs(PlayerEntity.instance.m_x-m_x)<=20480
                                        ||IsFaceToLeft()&&PlayerEntity.instance.m_x>=m_x&&Math.abs(PlayerEntity.instance.m_x-m_x)<=20480)) {
                                    Actor_SetAnim(6, 2);
                                }
                                else {
                                    Actor_SetAnim(6, 1);
                                }
                                break;
                            case 5:
                                // Snaps to the rect bottom; animation 7 then leads to sub-state 6,
                                // which removes the wolf.
                                setBlood(0);
                                setY(m_phyRect[3]);
                                setStateAccX(-1024, 256);
                                Actor_SetAnim(7, 6);
                                GameUtil.playSound(39);
                                break;
                            case 6:
                                Remove();
                                break;
                            case 7:
                                if(GameUtil.getTile(m_x, m_y+10240)==0) {
                                    switchSubState(8);
                                }
                                else {
                                    setStateAccX(-1024, 0);
                                    SetAnim(2, -1);
                                }
                                break;
                            case 8:
                                SetAnim(9, -1);
                                setStateAccX(-512, 1024);
                                break;
                        }
                    }
                    else if(m_params[9]==1) {
                        switch(m_subState) {
                            case 0:
                                SetAnim(m_params[5], -1);
                                break;
                            case 1:
                                Actor_SetAnimNoLoop(2);
                                if(CheckFlag(1)) {
                                    RemoveFlag(1);
                                }
                                break;
                            case 2:
                                clearVAll();
                                SetAnim(0, -1);
                                setStateSpeed(5632, 0);
                                break;
                            case 3:
                                clearVAll();
                                setStateSpeed(5632, 0);
                                Actor_SetAnim(1, 9);
                                GameUtil.playSound(40);
                                break;
                            case 9:
                                clearVAll();
                                SetAnim(0, -1);
                                break;
                        }
                    }
                    break;
                case 5: 
                    InitRect(m_phyRect);
                    if(m_params[9]==0) {
                        // While attacking, the body rect follows the animation frame; otherwise it
                        // is a fixed box 120 px wide and 53 px tall, bottom at the wolf's
                        // position.
                        if(m_subState==3) {
                            GetAFRect(m_phyRect,0);
                        }
                        else {
                            m_phyRect[1]=-53;
                            m_phyRect[3]=0;
                            m_phyRect[0]=-60;
                            m_phyRect[2]=60;
                            ConvertRectToGamePos(m_phyRect);
                        }
                    }
                    break;
                case 2001:
                    switchSubState(5);
                    break;
                case 5001:
                    // Variant 0 starts with blood 2, so the second 5001 hit reaches 0 and goes to
                    // death sub-state 5 instead of showing blood.
                    addBlood(-1);
                    int offset=0;
                    cEntity wolf;
                    // idle wolves inside the camera join the attack
                    while((wolf=(cEntity) s_active_wlofs[offset])!=null) {
                        if(wolf.m_subState==0&&IsRectCrossing(wolf.m_phyRect, s_CameraRectFixed)) {
                            wolf.switchSubState(1);
                        }
                        offset++;
                    }
                    if(getBlood()>0) {
                        ShowBlood(1);
                        GameUtil.playSound(39);
                    }
                    else {
                        switchSubState(5);
                    }
                    break;
            }
        }
        
        
        
        
        public final cEntity addQteHint(int qteStyle,int hintState) {
            // Default spot: this entity's x, 80 px above the top of its body rect.
            return addQteHint(qteStyle, hintState, m_x, m_phyRect[1]-20480);
        }
        
        /**
         * add a qte hint to some where
         * @param qteStyle
         * @param hintState
         * @param posX
         * @param posY
         * @return
         */
        public final cEntity addQteHint(int qteStyle,int hintState,int posX,int posY){
            // Creation params are in pixels (>>8), so positions must fit in a short; the hint is
            // one z step in front of this entity.
            AnimPlayer entity=Create(61, new short[] {61,-1,(short) (posX>>8),(short)(posY>>8),(short) (m_z_order+1),128});
            entity.SetSprite(GameUtil.sprites[4]);
            // Three animations per qte style starting at 40: style 2 starts at 46.
            entity.SetAnim(qteStyle*3+40, -1);
            ((cEntity)entity).m_state=hintState;
            // The same slot feature_getQteHint reads; an earlier hint stored there is overwritten.
            m_links[getLoff(m_type,5)+0]=(cEntity)entity;
            ((cEntity)entity).setZorder(220);
            return (cEntity) entity;
        }
        
        

        
        final void clearVAll() {
            m_vx=0;
            m_vy=0;
            m_ax=0;
            m_ay=0;
        }
        
        final void clearVx() {
            m_vx=0;
            m_ax=0;
        }


        /**
         * update state and timer by time
         */
        public final void defaultUpdateStateRate() {
            // m_stateCounter counts updates; m_stateTimer adds up frameTime.
            m_stateCounter++;
            m_stateTimer+=GameUtil.frameTime;
        }

        
        /**draw the shadow of actor
         * */
        public final void drawActorShadow(int pivotX,int pivotY) { // draw actor shadow
            // Needs flag 2097152; when shadows are limited, also needs flag 67108864 or shadows
            // not hidden.
            if(CheckFlag(2097152) && (!GameManager.shadowLimited||GameManager.shadowLimited&&(CheckFlag(67108864)||!GameManager.shadowHidden))) {
                m_shadowPlayer.posX=pivotX;
                m_shadowPlayer.posY=pivotY;
                m_shadowPlayer.Render();
            }
        }
        
        /**
         * fail the current qte hint and release it
         */
        final public void failAtuoQteHint() {
            cEntity qteHint =this.feature_getQteHint();
            // Only a hint still in sub-state 0 and not removed is switched to sub-state 2; the
            // link is released either way.
            if(qteHint!=null&&qteHint.m_subState==0&&!qteHint.IsRemove()) {
                qteHint.switchSubState(2);
            }
            this.feature_releaseQteHint();
        }
        
        /**
         * get qte entity
         * @return
         */
        final public cEntity feature_getQteHint() {
            int uint=0+getLoff(m_type, 5);
            return (cEntity) m_links[uint];
        }

        final public void feature_setQteHint(Actor actor) {
            int uint=0+getLoff(m_type, 5);
            m_links[uint]=actor;
        }
        
      
        
        final int getNextSubState() {
            // Only the low 16 bits of onAnimOverNextState are the sub-state.
            return this.onAnimOverNextState&65535;
        }
        
        final int getPreState() {
            // Arithmetic shift; the high half is the previous state.
            return this.m_preFullState>>16;
        }
        
        final int getPreSubState() {
            return this.m_preFullState&65535;
        }
        
        


        /**
         * actor是否面对着自己
         * 
         * @param actor
         * @return
         */
        public final boolean isActorFaceToMe(cEntity actor) {
            // True when actor faces this entity: facing right from at or left of my centre, or
            // facing left from at or right of it.
            return (actor.IsFaceToRight()&&actor.midX()<=midX())||(actor.IsFaceToLeft()&&actor.midX()>=midX());
        }


	final boolean isFaceToActor(cEntity target) {
		return target.isActorFaceToMe(this);
	}

	final boolean isFirendlyForces() {
		return m_type == 3 && m_params[16] == 5;
	}

	public final boolean isOnGround() {
		// Coordinates carry 8 fraction bits, so 256 is one pixel. Up to 41 pixels wide, only the
		// centre is probed, one pixel below the bottom; wider bodies pass if either edge is on
		// ground.
		if (m_phyRect[2] - m_phyRect[0] <= 41 * 256) {
			return isOnGround(m_x, m_phyRect[3] + 256);
		}
		return isOnGround(m_phyRect[0], m_phyRect[3] + 256) || isOnGround(m_phyRect[2], m_phyRect[3] + 256);
	}

	public final int midX() {
		// The shift binds looser than +, so this is (left + right) / 2; 1024 and 3072 give 2048.
		return m_phyRect[0] + m_phyRect[2] >> 1;
	}

	public final int midY() {
		return m_phyRect[1] + m_phyRect[3] >> 1;
	}

	// The pending state is packed as (state << 16) | subState; 0xfadebead means none is pending.
	final void processOnAnimOver() {
		if (onAnimOverNextState != 0xfadebead && IsAnimOver()) {
			int nextState = onAnimOverNextState;
			// Cleared before switching, so a pending state set during the switch hooks is kept.
			onAnimOverNextState = 0xfadebead;
			switchState(nextState >> 16, nextState & 0xffff);
		}
	}

	public final void putOnGround() {
		int vx = 0;
		if (PlayerEntity.instance != this || !PlayerEntity.instance.hasLockFlag(0x2000000)) {
			// The next step's x is used only if the tile under it is not solid and the hero lock
			// flag is off.
			if (m_vx == 0 || isSolidTile(GameUtil.getTileAtPixel(m_x + m_vx >> 8, (m_phyRect[3] >> 8) + 1))) {
				vx = 0;
			} else {
				vx = m_vx;
			}
		}

		int tx = (m_x + vx) >> 8;
		int nextY = (m_phyRect[3] >> 8) + 1;
		int mapHMax = GameUtil.getMapHeight();
		while (nextY < mapHMax) {
			if (isSolidTile(GameUtil.getTileAtPixel(tx, nextY))) {
				break;
			}
			// The search runs in steps of 40 and stops at the map height if nothing solid is
			// found.
			nextY += 40;
		}

		int _ty = m_y - m_phyRect[3] >> 8;
		// Rounds down to a multiple of 40 and lifts the body one unit above it. If the bottom is
		// 95 and solid is hit at 135, this gives 120 + offset - 1.
		nextY = nextY / 40 * 40 + _ty - 1;
		tx = (vx + m_x);
		_ty = nextY << 8;
		int tile1 = GameUtil.getTile(tx, _ty);
		int tile2 = GameUtil.getTile(tx, _ty + 256);
		// A slope at the target or one pixel below adjusts the height instead of snapping.
		if (PhyIsSlope(tile1) ) {
			putOnGroundAdjustSlope(tx, _ty);
		} else if (PhyIsSlope(tile2)) {
			putOnGroundAdjustSlope(tx, _ty + 256);
		} else {
			setXY(tx, _ty);
		}
		clearVy();
	}

	final void setAcc(int ax, int ay) {
		m_ax = ax;
		m_ay = ay;
	}

	final public void setActorShadow(int shadowID) {
		if (m_shadowPlayer == null) {
			m_shadowPlayer = new AnimPlayer(GameUtil.sprites[21], 0, 0);
		}
		m_shadowPlayer.SetAnim(0, -1);
	}

	public final void setCameraByHero(int priority) {
		boolean FaceToLeft = false;
		int speed = 56;
		PlayerEntity hero = PlayerEntity.instance;
		if (s_camera != null) {
			FaceToLeft = hero.IsFaceToLeft();
			// in these states the camera looks the other way
			switch (hero.m_subState) {
			case 144:
			case 145:
			case 180:
			case 181:
			case 182:
			case 183:
			case 184:
			case 185:
				FaceToLeft = !FaceToLeft;
				break;
			case 146:
				if ((hero.m_preFullState & 0xffff) == 0x91) {
					FaceToLeft = !FaceToLeft;
				}
				break;
			case 61:
				if ((hero.m_preFullState & 0xffff) == 0xb4 || (hero.m_preFullState & 0xffff) == 0x90) {
					FaceToLeft = !FaceToLeft;
				}
				break;
			}
			int oy;
			int objx = hero.m_x >> 8;
			int objy = hero.m_y >> 8;
			switch (hero.m_subState) {
			case 9:
			case 10:
				objx = midX(hero.m_gfxRect) >> 8;
				break;
			}
			// The hero is kept 2/5 of the width from the left edge when facing right and 3/5 when
			// facing left. On an 800-wide screen that is objx - 320 or objx - 480.
			int ox = objx - (FaceToLeft ? GameUtil.screenWidth * 3 / 5 : GameUtil.screenWidth * 2 / 5);
			oy = objy - (GameUtil.screenHeight * 3 >> 2) + (int)(10*2);
			int followSpeed;
			// While the hero moves, the speed ramps by 1 (3 when fast) up to 56; when the hero is
			// still, it is 10.
			if (s_lastCamObjX != objx) {
				int notUseVar2 = 1;
				if (Math.abs(hero.m_vx >> 8) > 20 * 256) {
					notUseVar2 = 3;
				}
				if (s_camSpeed < speed) {
					s_camSpeed += notUseVar2;
					followSpeed = s_camSpeed;
				} else {
					followSpeed = speed;
				}
			} else {
				followSpeed = 10;
			}
			switch (hero.m_subState) {
			case 2:
				break;
			case 115:
			case 160:
			case 164:
			case 233:
			case 234:
				speed = followSpeed;
				break;
			case 58:
			case 116:
			case 117:
			case 118:
				ox = objx - (FaceToLeft ? GameUtil.screenWidth * 5 >> 3 : GameUtil.screenWidth * 3 >> 3);
				oy = objy - GameUtil.screenHeight * 10 / 25 + 80;
				speed = followSpeed;
				break;
			case 52:
			case 53:
			case 136:
			case 137:
			case 138:
				oy = objy - GameUtil.screenHeight * 3 / 5;
				speed = followSpeed;
				break;
			case 156:
			case 157:
				oy = objy - GameUtil.screenHeight * 15 / 25 + 80;
				speed = followSpeed;
				break;
			case 97:
				if (hero.curAnim == 201) {
					objx = (midX(hero.m_gfxRect) >> 8);
				}
				// fall through
			case 92:
			case 88:
				ox = objx - (FaceToLeft ? (GameUtil.screenWidth * 5 >> 3) - 40 : (GameUtil.screenWidth * 3 >> 3) + 40);
				speed = 10;
				break;
			case 114:
				if (hero.curAnim == 202) {
					objx = (hero.midX() >> 8);
				}
				ox = objx - (FaceToLeft ? (GameUtil.screenWidth * 5 >> 3) - 200 : (GameUtil.screenWidth * 3 >> 3) + 200);
				speed = 10;
				break;
			case 100:
			case 102:
				if ((hero.m_subState == 100 && hero.curAnim == 115) || hero.m_subState == 102) {
					objx = (midX(hero.m_gfxRect) >> 8);
					ox = objx - (FaceToLeft ? (GameUtil.screenWidth * 3 >> 2) : (GameUtil.screenWidth >> 2));
				}
				speed = followSpeed;
				break;
			case 44:
			case 45:
				oy = objy - GameUtil.screenHeight * 2 / 5;
				break;
			case 9:
				oy = s_camy;
				speed = followSpeed;
				break;
			case 63:
				oy = s_camInfo[1];
				speed = followSpeed;
				break;
			case 166:
				if (hero.m_stateCounter <= 0) {
					Camera_Lock();
				}
				speed = 224;
				break;
			case 179:
				if (hero.m_stateCounter <= 4) {
					Camera_Lock();
				}
				speed = followSpeed;
				break;
			case 61:
				if ((hero.m_preFullState & 0xffff) == 52
						|| (hero.m_preFullState & 0xffff) == 53
						|| (hero.m_preFullState & 0xffff) == 147) {
					if (m_stateCounter <= 2) {
						Camera_Lock();
					}
				}
				speed = followSpeed;
				break;
			default:
				speed = followSpeed;
				break;
			}
			switch (hero.m_state) {
			case 4:
				if (hero.m_subState != 152) {
					oy = objy - GameUtil.screenHeight * 2 / 5;
				}
				break;
			default:
				break;
			}

			// These block flags override every vertical offset chosen above.
			if (hero.hasBlockFlag(0x10) || hero.hasBlockFlag(0x1000)) {
				oy = objy - (GameUtil.screenHeight >> 1) + (int)(10*2);
			}
			s_lastCamObjX = objx;

			int gA = GameUtil.frameTime;
			// The frame time is capped at 248; from 62 up the speed scales with it, so 124 doubles
			// it.
			if (gA > 31*8) {
				gA = 31*8;
			}

			// scale the camera speed with long frames
			if (gA >= 62) {
				speed = speed * gA / 62;
			}

			if (!hero.hasExFlag(8)) {
				// Stage flag 0x10000 forces priority 7.
				if ((GameUtil.levelFlags[GameUtil.currentLevel] & 0x10000) != 0) {
					SetCameraInfo(ox, oy, speed, 7);
				} else {
					SetCameraInfo(ox, oy, speed, priority);
				}
			} else {
				Camera_Lock();
			}
		}
	}
	protected final void setFaceToReverse() {
		if ((m_flags & 1) == 0) {
			m_flags |= 1;
		} else {
			// -2 clears only bit 0, the facing bit toggled here.
			m_flags &= -2;
		}
	}

	final void setStateAccX(int acc, int ay) {
		if (IsFaceToLeft()) {
			setAcc(-acc, ay);
		} else {
			setAcc(acc, ay);
		}
	}

	final void setStateSpeed(int vx, int vy) {
		if (IsFaceToLeft()) {
			vx = -vx;
		}
		setV(vx, vy);
	}
	final void setV(int vx, int vy) {
		m_vx = (vx);
		m_vy = (vy);
	}
	final void setVx(int vx) {
		m_vx = vx;
	}

	public final void setXYbyAnimMove(boolean flagX, boolean flagY) {
		GetRect(-1);
		// x comes from the centre of the graphic rect and y from its bottom.
		setXY(flagX ? m_gfxRect[0] + m_gfxRect[2] >> 1 : m_x, flagY ? m_gfxRect[3] : m_y);
	}

	public final void successAutoQteHint() {
		cEntity qteHint = feature_getQteHint();
		if (qteHint != null && qteHint.m_subState == 0 && !qteHint.IsRemove()) {
			qteHint.switchSubState(1);
		}
		feature_releaseQteHint();
	}

	final void switchState(int state, int subState) {
		// Re-entering the same state and subState does nothing, so the counter and timer keep
		// running.
		if (m_state != state || m_subState != subState) {
			CustomUpdate(3, state, subState);
			// A part that did not change is reported as -1 to the post-change hook; hook 3 runs
			// before the fields change and hook 4 after.
			int changedState = m_state != state ? state : -1;
			int changedSubState = m_subState != subState ? subState : -1;
			// The outgoing pair is packed as (state << 16) + subState before it is overwritten;
			// the camera code reads its low 16 bits as the previous subState.
			m_preFullState = (m_state << 16) + m_subState;
			m_state = state;
			m_subState = subState;
			CustomUpdate(4, changedState, changedSubState);
			m_stateCounter = 0;
			m_stateTimer = 0;
		}
	}
	final void switchSubState(int subState) {
		switchState(m_state, subState);
	}
}
