package com.solsatra.android.GAND.GloftASC3.S800x480;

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
    private static short s_bulletAnim[] = {
        11, 12, 13, 14, 15, 15, 15, 15, 15, 14, 
        13, 12, 11, 10, 9, 8, 7, 7, 7, 7, 
        7, 8, 9, 10, 11
    };
    static int m_bossStage = 0;
    boolean is_disable_Jump_button;
    int m_ax;
    int m_ay;
    int m_preFullState;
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
        // QUARTER_ANGLE - angle turns the sine into the cosine, giving the horizontal leg of the
        // chain.
        int dx = ErrorHandler.sin(ErrorHandler.QUARTER_ANGLE - angle) * length;
        int dy = length * ErrorHandler.sin(angle);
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
            m_data[0] = speed - (ErrorHandler.sin(ErrorHandler.QUARTER_ANGLE - angle) << 1);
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
        return Math.abs(m_x - GameLevel.hero.m_x) <= (ErrorHandler.randomRange(-16, 18) << 8) + 14080;
    }

    // Stops a walking enemy in front of walls and ledges.
    private void CheckEnemyCloseEdge()
    {
        // The else branch runs in subState 6, or in subState 0 with stateCounter 1, when the tile
        // just below the feet is not solid. The enemy is then snapped to the ground instead of
        // being probed.
        if(m_subState != 6 && (m_subState != 0 || m_stateCounter != 1) || ErrorHandler.getTileType(m_x, m_y + 256) >= 9)
        {
            if(!hasExFlag(0x20000) && m_vx != 0 && m_state != 3 && m_subState != 1 && m_state != 16)
            {
                // Tile types 9 and up block, except 28. 10240 is 40 px (40 << 8) ahead at foot
                // height.
                int tile = ErrorHandler.getTileType((m_vx > 0 ? 10240 : -10240) + m_x, m_y);
                if(tile >= 9 && tile != 28)
                {
                    clearVx();
                    if(m_subState == 6)
                        switchState(0, 0);
                }
                // A wall at head height makes the enemy stand if it can shoot from here, and
                // otherwise switches to subState 41.
                int topTile = ErrorHandler.getTileType(m_x + (m_vx > 0 ? 10240 : -10240), m_phyRect[1]);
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
                if(ErrorHandler.getTileType((m_vx > 0 ? 5120 : -5120) + m_x, m_y + 256) < 9)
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
        if(Actor.fastDistance(GameLevel.hero.m_x, GameLevel.hero.m_y, m_x, m_y) > 40)
        {
            if((GameLevel.hero.m_y == m_y || Enemy_GetShootAnimOff() == 0) && !hasExFlag(0x80000))
            {
                if(hasExFlag(0x20000))
                    return false;
                // When far and at the same height, returns false if the tile toward the hero is
                // open with solid ground under it, so the enemy can walk instead.
                if(ErrorHandler.getTileType((GameLevel.hero.m_x > m_x ? 10240 : -10240) + m_x, m_y) < 9
                        && ErrorHandler.getTileType(m_x + (GameLevel.hero.m_x <= m_x ? -10240 : 10240), m_y + 256) >= 9)
                    return false;
            }
            return true;
        }
        return false;
    }

    private boolean CheckEnemyOnlyCanThrowBomb()
    {
        // True only when the hero's top is below this enemy's bottom.
        return GameLevel.hero.m_phyRect[1] > m_phyRect[3];
    }

    private boolean CheckEnemyOutOfBalttle()
    {
        boolean outOfBattle = false;
        // Both off-screen and beyond battleRange are required. Even then the hero keeps the battle
        // going while inside the view box and facing the enemy.
        if(!Actor.IsRectCrossScreen(m_phyRect) && Actor.fastDistance(m_x, m_y, GameLevel.hero.m_x, GameLevel.hero.m_y) >= GameConfig.battleRange)
        {
            // m_params[11..14] hold the view box as pixel offset x, offset y, width and height
            // from the enemy. s_tmp is shared scratch that other methods overwrite.
            s_tmp[0] = m_x + (m_params[11] << 8);
            s_tmp[1] = m_y + (m_params[12] << 8);
            s_tmp[2] = s_tmp[0] + (m_params[13] << 8);
            s_tmp[3] = s_tmp[1] + (m_params[14] << 8);
            if(!Actor.IsRectCrossing(GameLevel.hero.m_phyRect, s_tmp) || !GameLevel.hero.isActorFaceToMe(this))
                outOfBattle = true;
        }
        return outOfBattle;
    }

    private boolean CheckEnemySeeHero()
    {
        boolean seen = true;
        if(!IsEnemyKilled() && GameLevel.hero.m_state != 14 && m_subState != 41 && !GameLevel.hero.isHiding() && !isFirendlyForces()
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
            if(Actor.IsRectCrossing(GameLevel.hero.m_phyRect, s_tmp)
                    ? !GameLevel.hero.isNoticeable() && (GameLevel.hero.m_phyRect[3] <= m_phyRect[1] - 10240 || !GameLevel.hero.isActorFaceToMe(this))
                    : !Actor.IsRectCrossScreen(m_phyRect) || GameLevel.hero.m_subState != 78 || !GameLevel.hero.isActorFaceToMe(this)
                    || Math.abs(GameLevel.hero.m_y - m_y) >= 30720)
                seen = false;
        } else
        {
            seen = false;
        }
        return seen;
    }

    private boolean CheckEnemySeekerCanAttack()
    {
        return Math.abs(m_x - GameLevel.hero.m_x) <= (ErrorHandler.randomRange(-16, 18) << 8) + 28160;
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
        return Math.abs(m_x - GameLevel.hero.m_x) <= (ErrorHandler.randomRange(-16, 18) << 8) + 25600;
    }

    private boolean CheckForceSetInRange(int minX, int maxX)
    {
        boolean outOfRange = true;
        // Out of range when moving further past maxX or minX. Otherwise a step without ground or
        // into a blocking tile is undone and also reported as out of range.
        if((m_vx <= 0 || m_x < maxX) && (m_vx >= 0 || m_x > minX))
        {
            int tile = ErrorHandler.getTileType(m_x + m_framevx, m_y);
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
        if(entity.m_x <= GameLevel.limitLeft)
        {
            entity.m_x = GameLevel.limitLeft + entity.m_vx;
            entity.m_vx = 0;
            limited = true;
        }
        return limited;
    }

    public static boolean CheckLimitRight(cEntity entity)
    {
        boolean limited = false;
        if(entity.m_x >= GameLevel.limitRight)
        {
            entity.m_x = GameLevel.limitRight + entity.m_vx;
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
        ErrorHandler.copyRect(GameLevel.hero.m_phyRect, s_tmp);
        s_tmp[3] = midY(GameLevel.hero.m_phyRect);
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
            bonus.m_data[0] = ErrorHandler.randomRange(0, 360);
            bonus.m_data[1] = ErrorHandler.randomRange(70, 90);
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
        entity.setFaceToActor(GameLevel.hero);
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
            entity.m_data[0] = ErrorHandler.randomRange(s_tmp[0], s_tmp[2] + 1) << 6;
            entity.m_data[1] = ErrorHandler.randomRange(10, s_tmp[3] - s_tmp[1]) << 8;
        }
        entity.m_links[0] = player;
        entity.setXYZ(entity.m_x + entity.m_data[0], entity.m_y + entity.m_data[1], m_z);
        entity.addExFlag(65536);
        return entity;
    }
}
