package com.solsatra.android.GAND.GloftASC3.S800x480;

/**
 * The player entity. Its own messages and its wall and hang substates are handled here.
 */
public final class PlayerEntity extends cEntity implements ViewConstants {

    static PlayerEntity instance;
    /**
     * Five fixed slots, filled by message 2048.
     */
    static cEntity[] activeEntities = new cEntity[5];
    /**
     * Five key/value pairs: keys at even indices, values at the next odd index.
     */
    static int[] pendingPoints = new int[10];

    int attackMode;

    /**
     * While positive, most hurt messages are ignored.
     */
    private int escapeTimer;

    private boolean exitFlag;

    // Picks sound 41 instead of the usual hurt sound
    private boolean altHurtSound;

    private boolean isRetreating;

    int blockFlags;
    int hitMask;

    private boolean isInitialized = false;

    /**
     * Every pair whose key matches is zeroed, not just the first. A key of 0 also matches pairs
     * already cleared.
     */
    public static void removePairByKey(int key)
    {
        for (int i = 0; i < pendingPoints.length; i += 2)
        {
            if (pendingPoints[i] == key)
            {
                pendingPoints[i] = 0;
                pendingPoints[i + 1] = 0;
            }
        }
    }

    /**
     * Multiples below 4 and above 24 pass through. 4..8 becomes 4, 9..12 becomes 12 - val, 13..16
     * becomes val - 16, 17..19 becomes -1 and 20..24 becomes val - 24. For example 10 gives 2, 14
     * gives -2 and 22 gives -2.
     */
    private static int quantizeAngle(int angle) {
        int val = Actor.GetAngle15Multiple$255f288(angle);
        if (val >= 4) {
            if (val >= 4 && val <= 8) {
                val = 4;
            } else
            if (val > 8 && val <= 12) {
                // 12 lands here and gives 0, so the next branch sees only 13..16.
                val = 12 - val;
            } else
            if (val >= 12 && val <= 16) {
                val -= 16;
            } else
            if (val > 16 && val < 20) {
                val = -1;
            } else
            if (val <= 24) {
                val -= 24;
            }
        }
        return val;
    }

    private void handleMessage(int message) {

        switch (message) {
            default:

                break;
            case 2001:
            case 2003:
            case 2010:
            case 2023:
            case 2039:
            case 2051:
            case 2052:
                // Hurt is ignored while escapeTimer is positive, unless the sender is type 26 in
                // substate 7 or type 30 in substate 48.
                if (escapeTimer <= 0
                        || Actor.m_current_msg_actor != null && Actor.m_current_msg_actor.m_type == 26 && ((cEntity) Actor.m_current_msg_actor).m_subState == 7
                        || Actor.m_current_msg_actor != null && Actor.m_current_msg_actor.m_type == 30 && ((cEntity) Actor.m_current_msg_actor).m_subState == 48) {
                    // State 14 and the substates listed below take no hurt from these messages.
                    boolean stateMatch = true;
                    switch (m_state) {
                        default:
                            break;
                        case 14:
                            stateMatch = false;

                            break;
                    }

                    switch (m_subState) {
                        default:
                            break;

                        case 88:
                        case 97:
                        case 99:
                            stateMatch = false;
                            break;

                        case 58:
                        case 120:
                        case 121:
                            stateMatch = false;
                            break;

                        case 21:
                        case 22:
                        case 92:
                            stateMatch = false;

                            break;

                        case 219:
                        case 220:
                            stateMatch = false;

                            break;

                        case 72:
                        case 70:
                        case 71:
                            stateMatch = false;

                            break;
                        case 16:
                            stateMatch = false;
                            break;
                    }

                    if (stateMatch) {
                        // Airborne outside state 11, or in substate 66 or 98, the player takes
                        // damage; otherwise it goes to state 1 substate 11.
                        if (!isOnGround() && m_state != 11 || m_subState == 66 || m_subState == 98) {
                            takeDamage();
                        } else
                            switchState(1, 11);
                        // The sound check reads the static instance, not this object. 2003 uses
                        // sound 31, the rest 21, and altHurtSound replaces either with 41.
                        if (instance.m_state != 14)
                            if (message == 2003)
                                GameUtil.playSound(altHurtSound ? 41 : 31);
                            else
                                GameUtil.playSound(altHurtSound ? 41 : 21);
                    }
                }
                if (message != 2023 && message != 2010 && attackMode != 3 && m_state == 1 && m_state == 10) {
                    if (attackMode != 0) {
                        isInitialized = true;
                    }
                    setAttackMode(0, false);
                }
                break;

            case 2049:
            case 2045:
            case 2002:
            case 2056:
                // These messages skip the immune-state check above.
                if (escapeTimer <= 0) {
                    takeDamage();
                    if (message == 2002) {
                        // Only 2002 mutes its sound in state 14; the others always play.
                        if (instance.m_state != 14)
                            GameUtil.playSound(altHurtSound ? 41 : 31);
                    } else
                        GameUtil.playSound(altHurtSound ? 41 : 21);
                }
                break;

            case 2004:
                switchState(9, 116);
                break;

            case 2005:
                switchState(9, 119);
                break;

            case 2006:
                switchState(2, 40);
                break;
            // 2066 falls through into 2009, so it sets both lock flags 2097152 and 2.
            case 2066:
                applyLockFlag(2097152);
            case 2009:
                applyLockFlag(2);
                break;
            case 2019:
                m_data[28] = 0;
                switchState(1, 1);
                break;
            case 2060:
                switchState(1, 5);
                break;

            case 2020:
                GameUtil.inputEnabled = false;
                applyLockFlag(4);
                break;

            case 2011:
                switchState(1, 94);
                break;

            case 2012:
                switchState(1, 96);
                break;

            case 2013:
                switchState(1, 97);
                break;

            case 2021:
                switchState(1, 13);
                break;

            case 2014:
                switchState(9, 127);
                break;
            case 2016:
                setTalking(Actor.m_current_msg_param == 1);
                break;

            case 2015:
                GetRect(0);
                switchState(1, 0);
                putOnGround();
                break;

            case 2007:
                // A left release, unless block flag 4 is set, beats a right release. Either plays
                // sound 15, turns, and returns 1. Held keys only turn and return 0, and with no
                // key the return value is left alone.
                if (!(Actor._keyLeftUp || Actor._keyLeftUpHold) || hasBlockFlag(4)) {
                    if ((Actor._keyRightUp || Actor._keyRightUpHold) && !hasBlockFlag(4)) {
                        GameUtil.playSound(15);
                        SetFaceRight();
                        switchState(2, 60);
                        Actor.m_current_msg_return = 1;
                        break;
                    }
                    if (Actor._keyLeft || Actor._keyLeftHold) {
                        SetFaceLeft();
                        Actor.m_current_msg_return = 0;
                        break;
                    }
                    if (Actor._keyRight || Actor._keyRightHold) {
                        SetFaceRight();
                        Actor.m_current_msg_return = 0;
                    }
                    break;
                }
                GameUtil.playSound(15);
                SetFaceLeft();
                switchState(2, 60);
                Actor.m_current_msg_return = 1;
                break;

            case 2008:
                switchState(2, 61);
                break;

            case 2017:
                if (Actor.m_current_msg_actor.hasExFlag(4))
                    switchState(9, 140);
                else
                    switchState(9, 139);
                m_links[2] = Actor.m_current_msg_actor;
                setXY(Actor.m_current_msg_actor.m_x, Actor.m_current_msg_actor.m_y);
                break;

            case 2018:
                switchState(2, 61);
                break;

            case 2024:
            {
                // true when the player lands on the platform with this message
                boolean justLanded = true;
                // A landing counts only when the player moves down (m_vy > 0) and is not already
                // standing on the sender. At m_vy 0 it keeps following a platform it stands on
                // without landing again.
                if (getStandOn() != null && getStandOn() == Actor.m_current_msg_actor || instance.m_vy <= 0) {
                    justLanded = false;
                } else {
                    removeExFlag(8);
                    switchState(9, 54);
                    setStandOn((cEntity) Actor.m_current_msg_actor);
                }
                if (getStandOn() == Actor.m_current_msg_actor && instance.m_vy >= 0) {
                    cEntity link = (cEntity) Actor.m_current_msg_actor;
                    // The player is moved by the platform's x plus its own m_vx, with the
                    // platform's m_preX passed along.
                    setXadjust(Actor.m_current_msg_actor.m_x + m_vx, link.m_preX);
                    setY(Actor.m_current_msg_actor.m_y);
                    if (justLanded) {
                        // Only on the landing frame is x clamped into the platform's horizontal
                        // span.
                        if (m_x < link.m_phyRect[0])
                            m_x = link.m_phyRect[0];
                        else if (m_x > link.m_phyRect[2])
                            m_x = link.m_phyRect[2];
                    }
                    clearVAll();
                    resolveTileCollision();
                    // If tile collision has pushed the player off the platform's span, it falls.
                    if (!GameUtil.isBetween(m_x, link.m_phyRect[0], link.m_phyRect[2])) {
                        switchState(2, 62);
                    }
                }
                break;
            }
            case 2025:
                if (getStandOn() == Actor.m_current_msg_actor)
                    setStandOn(null);
                break;

            case 2053:
                exitFlag = true;
                applyLockFlag(262144);
                if (m_state == 1)
                    switchState(2, 61);
                break;

            case 2054:
                switchState(1, 25);
                break;

            case 2055:
                clearVAll();
                switchState(3, 169);
                break;

            case 2026:
            {
                // The sender's ex flag 2 faces right, flag 4 faces left, and both use 144; with
                // neither, 141 keeps the current facing.
                cEntity m_current_msg_actor = (cEntity) Actor.m_current_msg_actor;
                if (m_current_msg_actor.hasExFlag(2)) {
                    SetFaceRight();
                    switchState(9, 144);
                } else
                if (m_current_msg_actor.hasExFlag(4)) {
                    SetFaceLeft();
                    switchState(9, 144);
                } else
                    switchState(9, 141);

                // GetRect(0) runs first so that m_phyRect holds the current height used for y.
                GetRect(0);
                int midX = m_current_msg_actor.midX();
                int midY = m_current_msg_actor.midY();

                setXY(midX, (m_phyRect[3] - m_phyRect[1]) + midY);
                // Slot 4 is checked by 2027 and used by 2036.
                m_links[4] = m_current_msg_actor;
                break;
            }

            case 2027:
                // A release is ignored unless it comes from the actor in slot 4 while in substate
                // 141 or 144.
                if (!(m_subState == 141 || m_subState == 144) || m_links[4] != Actor.m_current_msg_actor)
                    break;
                switchState(2, 61);
                break;

            case 2028:
                // 0x2800 is 10240, one tile.
                if (m_state != 7)
                    setY(m_y + 0x2800);
                switchState(2, 61);
                isRetreating = true;
                // Only bit 0x200 is cleared, in both masks.
                blockFlags &= 0xfffffdff;
                hitMask &= 0xfffffdff;
                break;

            case 2029:
                // Only substates 19, 20, 21 and 23 may attach (0x13 and 0x17 are 19 and 23). 2030
                // undoes the flag, z-order and link.
                if (m_subState != 0x13 && m_subState != 20 && m_subState != 21 && m_subState != 0x17)
                    break;
                addExFlag(1 << 23);
                m_links[1] = Actor.m_current_msg_actor;
                setZorder(160);
                switchState(8, 205);
                break;

            case 2030:
                removeExFlag(1 << 23);
                setZorder(200);
                m_links[1] = null;
                switchState(1, 19);
                break;

            case 2031:
                if (Actor._keyUp && m_state == 1) {
                    addExFlag(1 << 23);
                    m_links[1] = Actor.m_current_msg_actor;
                    switchState(8, 206);
                } else
                if (Actor._keyUp && m_state == 8 && m_subState != 0xce && m_subState != 207) {
                    removeExFlag(1 << 23);
                    setZorder(200);
                    m_links[1] = null;
                    switchState(8, 207);
                }
                break;

            case 2032:
                // The params are shifted into fixed point, for example 3 becomes 768.
                m_data[51] = Actor.m_current_msg_actor.m_params[8] << 8;
                m_data[52] = Actor.m_current_msg_actor.m_params[9] << 8;
                switchState(9, 46);
                break;

            case 2033:
                switchState(9, 48);
                setXY(Actor.m_current_msg_actor.m_data[2], Actor.m_current_msg_actor.m_data[3]);
                break;

            case 2034:
                setXY(Actor.m_current_msg_actor.m_x, m_y);
                switchState(1, 75);
                break;

            case 2035:
                // A zero parameter faces left.
                if (Actor.m_current_msg_actor.m_params[8] > 0)
                    SetFaceRight();
                else
                    SetFaceLeft();
                // -11776 is -46 << 8, an upward start speed.
                setStateSpeed(Actor.m_current_msg_actor.m_params[8] << 8, -11776);
                switchState(2, 167);
                break;

            case 2036:
            {
                // Input handling while attached to the entity linked in slot 4
                cEntity entity = (cEntity) m_links[4];
                if (Actor._keyDoubleLeft) {
                    SetFaceLeft();
                    break;
                }

                if (Actor._keyDoubleRight) {
                    SetFaceRight();
                    break;
                }

                if (Actor._keyAttackPress) {
                    if (entity.hasExFlag(1) || entity.m_links[0] == null || entity.m_links[0].m_type != 25)
                        break;

                    ((cEntity) entity.m_links[0]).sendMessage(2002, -1, entity);
                    // The climb index is the distance below the entity minus one step, divided by
                    // the step (m_params[9] << 8), so m_params[9] must be non-zero. With
                    // m_params[9] 16 the step is 4096, and 20480 below gives (20480 - 4096) / 4096
                    // = 4.
                    entity.m_data[3] = Math.abs((m_y - entity.m_y - (entity.m_params[9] << 8)) / (entity.m_params[9] << 8));
                    entity.m_data[4] = entity.m_data[3];
                    entity.switchSubState(0);
                    m_links[4] = entity.m_links[0];
                    switchState(9, 49);
                    break;
                }
                if (Actor._keyLeftUp) {
                    if (!hasBlockFlag(0x800000)) {
                        // Letting go by a left or right release sets m_data[3] to m_data[4] + 4,
                        // past the down-step limit below.
                        entity.m_data[3] = entity.m_data[4] + 4;
                        SetFaceLeft();
                        switchState(2, 34);
                        m_links[4] = null;
                        entity.switchSubState(0);
                    }
                    break;
                }
                if (Actor._keyRightUp) {
                    if (!hasBlockFlag(0x800000)) {
                        entity.m_data[3] = entity.m_data[4] + 4;
                        SetFaceRight();
                        switchState(2, 34);
                        m_links[4] = null;
                        entity.switchSubState(0);
                    }
                    break;
                }
                if (Actor._keyRightHold) {
                    if (entity.hasExFlag(1))
                        break;
                    if (entity.m_data[1] == 0 && entity.m_data[0] == 0)
                        entity.m_data[2] = 1;
                    if (entity.m_data[1] <= 0 && entity.m_data[0] >= 0)
                    {
                        // Pushing right acts only while m_data[1] <= 0 and m_data[0] >= 0. A speed
                        // within (-(m_data[5] << 8), 0] is reset to the opening kick, anything
                        // beyond it gains (m_data[6] << 8) / m_data[7]. m_data[7] and m_data[8]
                        // must be non-zero.
                        if (entity.m_data[1] <= 0 && entity.m_data[1] > -(entity.m_data[5] << 8))
                            entity.m_data[1] = -(entity.m_data[5] << 8) / entity.m_data[7];
                        else
                            entity.m_data[1] += (entity.m_data[6] << 8) / entity.m_data[7];
                        // For example, m_data[5] 4, m_data[7] 2 and m_data[8] 4 give m_data[1] =
                        // -1024 / 2 = -512 and a step of (-512 + 1024) / 4 / 2 = 64.
                        entity.m_data[0] += ((entity.m_data[1] + (entity.m_data[8] << 8)) / entity.m_data[8]) / entity.m_data[7];
                    }
                    if (!entity.hasExFlag(2))
                        if (entity.m_data[1] <= 0)
                            switchState(9, 134);
                        else
                            switchState(9, 133);
                    else
                        switchState(9, 135);
                    break;
                }
                if (Actor._keyLeftHold) {
                    if (entity.hasExFlag(1))
                        break;
                    if (entity.m_data[1] == 0 && entity.m_data[0] == 0)
                        entity.m_data[2] = -1;
                    // Mirror of the right-hold branch, with the signs swapped.
                    if (entity.m_data[1] >= 0 && entity.m_data[0] <= 0) {
                        if (entity.m_data[1] >= 0 && entity.m_data[1] < entity.m_data[5] << 8)
                            entity.m_data[1] = (entity.m_data[5] << 8) / entity.m_data[7];
                        else
                            entity.m_data[1] -= (entity.m_data[6] << 8) / entity.m_data[7];
                        entity.m_data[0] -= ((-entity.m_data[1] + (entity.m_data[8] << 8)) / entity.m_data[8]) / entity.m_data[7];
                    }
                    if (!entity.hasExFlag(2)) {
                        if (entity.m_data[1] >= 0)
                            switchState(9, 133);
                        else
                            switchState(9, 134);
                    } else {
                        switchState(9, 135);
                    }
                    break;
                }
                if (Actor._keyUpHold) {
                    if (entity.hasExFlag(2))
                        break;
                    if (hasBlockFlag(0x400000))
                        break;
                    // While the entity still moves, the first Up press only stops it; climbing
                    // starts on a later press.
                    if (entity.m_data[0] != 0 || entity.m_data[1] != 0) {
                        entity.m_data[1] = 0;
                        entity.m_data[0] = 0;
                        break;
                    }
                    // Climbing up moves m_data[3] down by 2 and floors it at 1, so 3 becomes 1 and
                    // 2 also ends at 1. Below 2 no step is taken and the pose returns to 130.
                    if (m_subState == 130 || m_subState == 132 || m_subState == 131 && IsAnimOver()) {
                        if (entity.m_data[3] - 2 >= 0) {
                            entity.m_data[3] -= 2;
                            if (entity.m_data[3] <= 0)
                                entity.m_data[3] = 1;
                            ResetState();
                            switchState(9, 131);
                            break;
                        }
                        switchState(9, 130);
                        break;
                    }
                    if (m_subState == 131 || !IsAnimOver())
                        break;
                    switchState(9, 130);
                    break;
                }
                if (Actor._keyDownHold) {
                    if (entity.hasExFlag(2)) {
                        switchState(9, 135);
                    } else
                    if (entity.m_data[0] == 0 && entity.m_data[1] == 0) {
                        // Stepping down adds 1 while m_data[3] <= m_data[4] - 4 (with m_data[4]
                        // 10, up to 6). Past that the player lets go and falls.
                        if (entity.m_data[3] + 2 <= entity.m_data[4] - 2) {
                            entity.m_data[3]++;
                            switchState(9, 132);
                        } else
                        {
                            m_links[4] = null;
                            setXYbyAnimMove(false, true);
                            switchState(2, 61);
                            entity.switchSubState(0);
                        }
                    } else {
                        entity.m_data[1] = 0;
                        entity.m_data[0] = 0;
                    }
                    break;
                }
                // With no key held, the idle pose is restored only after the current animation
                // ends.
                if (m_subState == 130 || !IsAnimOver())
                    break;
                if (!entity.hasExFlag(2))
                    switchState(9, 130);
                else
                    switchState(9, 135);
                break;
            }
            case 2058:
                switchState(13, 254);
                break;
            case 2057:
                switchState(13, 253);
                break;
            case 2046:
                switchState(13, 251);
                break;
            case 2047:
                switchState(13, 252);
                break;
            case 2068:
            {

                GameUtil.triggerEvent(1029, 1029, 16416);
                Actor.RemoveGlobeFlag(1024);
                Actor.AddGlobeFlag(4);
                break;

            }
            case 2062:
            {
                if(tryUseCharge(true)) {
                    break;
                } else{
                    break;
                }
            }
            case 2037:
                m_links[4] = Actor.m_current_msg_actor;
                switchState(9, 130);
                break;

            case 2038:
                // Only in state 1 does the player answer 1 and show the hint; the hint number
                // follows the sender's facing.
                if (m_state == 1) {
                    Actor.m_current_msg_return = 1;

                    switchSubState(0);
                    if (Actor.m_current_msg_actor.IsFaceToRight())
                        Hint_StaticOnActorShow(61);
                    else
                        Hint_StaticOnActorShow(67);
                    Actor.RemoveGlobeFlag(2);
                    Actor.AddGlobeFlag(4);
                }
                break;

            case 2040:
                switchState(2, 61);
                SetAnim(87, -1);
                break;
            case 2063:
                addExFlag(1 << 4);
                switchState(8, 198);
                m_links[1] = Actor.ActorLists_GetActorInAll(Actor.m_current_msg_param);
                break;
            case 2064:
                setZorder(160);
                break;
            case 2067:
                setZorder(200);
                break;
            case 2041:
                switchState(3, 165);
                break;

            case 2042:
                switchState(12, 27);
                break;

            case 2043:
                switchState(9, 50);
                break;

            case 2044:
                switchState(1, 42);
                break;
            case 2059:
                switchState(10, 107);
                break;

            case 2061:
                // Other substates ignore this message.
                if (m_subState == 222 || m_subState == 221)
                    switchState(11, 223);
                else
                if (m_subState == 224 || m_subState == 225)
                    switchState(11, 224);
                break;

            case 2050:
                setSlotFlags(Actor.m_current_msg_param);
                // The parameter is adopted only while attackMode is -1.
                if (attackMode == -1)
                    attackMode = Actor.m_current_msg_param;
                break;
            case 2048:
            {
                cEntity dd = (cEntity) Actor.m_current_msg_actor;
                // When all five slots are taken the sender is dropped, and the same sender can
                // fill several slots.
                for(int lp = 0 ; lp < activeEntities.length ; lp++){
                    if(activeEntities[lp] == null){
                        activeEntities[lp] = dd;
                        break;
                    }
                }
                break;
            }
            case 2065:
            {
                Point2 pt = Actor.WayPoint_Get(Actor.m_current_msg_param);
                // Waypoint coordinates are in tiles and are converted to fixed positions.
                setXY(cEntity.getTilePosFixed(pt.x) , cEntity.getTilePosFixed(pt.y));
                clearVAll();
                switchState(3, 163);
                break;
            }
        }
    }

    private void updateWallStates(int wall) {

        removeExFlag(8);

        boolean hit;

        switch (m_subState) {
        default:
            break;
        case 171:
            clearVAll();
            SetAnim(79, -1);
            findGroundBelow(wall, false);
            hit = false;
            // tile 5 with tile 0 one tile to the left, checked at the center and the right edge
            if ((GameUtil.getTile(m_x, m_phyRect[1] + 5120) == 5 && GameUtil.getTile(m_x - 10240, m_phyRect[1] + 5120) == 0)
                    || (GameUtil.getTile(m_phyRect[2], m_phyRect[1] + 5120) == 5 && GameUtil.getTile(m_phyRect[2] - 10240, m_phyRect[1] + 5120) == 0))
                hit = true;
            if (hit) {

                SetFaceRight();
                snapToWallEdge(IsFaceToRight(), 0x2800);
                switchSubState(180);

            } else if (isLeftBlocked(0, 0) && !isRightWallTile(0)) {
                SetFaceLeft();
                switchSubState(176);
            } else {
                hit = false;
                // tile 5 with tile 0 one tile to the right, checked at the center and the left edge
                if ((GameUtil.getTile(m_x, m_phyRect[1]) == 5 && GameUtil.getTile(m_x + 10240, m_phyRect[1]) == 0)
                        || (GameUtil.getTile(m_phyRect[0], m_phyRect[1]) == 5 && GameUtil.getTile(m_phyRect[0] + 10240, m_phyRect[1]) == 0))
                    hit = true;

                if (hit) {
                    SetFaceLeft();
                    snapToWallEdge(IsFaceToRight(), 0x2800);
                    switchSubState(180);
                }
                else if (isRightBlocked(0, 0)) {
                    SetFaceRight();
                    switchSubState(177);
                }
                else if (wall == 5 && ((m_preFullState & 0xffff) == 179 || (m_preFullState & 0xffff) == 175)) {

                    switchSubState(178);
                    if ((m_preFullState & 0xffff) == 179)
                        Actor_SetAnim(86, 171);
                    else
                        Actor_SetAnim(81, 171);
                }
            }
            break;
        case 176:
            clearVAll();
            SetAnim(83, -1);
            snapToWallEdge(true, 0);
            break;
        case 177:
            clearVAll();
            SetAnim(83, -1);

            snapToWallEdge(false, 0);
            break;

        case 173:
            if (Actor._keyLeft || Actor._keyLeftHold) {
                SetFaceLeft();
                SetAnim(76, -1);
            } else if (Actor._keyRight || Actor._keyRightHold) {
                SetFaceRight();
                SetAnim(76, -1);
            }
            // 3072 is 0.3 of a tile (10240).
            setStateSpeed(3072, 0);
            break;
        case 174:
            Actor_SetAnim(77, 2, 175);
            break;

        case 180:
            clearVAll();
            SetAnim(187, -1);
            findGroundBelow(wall, true);
            break;

        case 181:
            clearVAll();
            Actor_SetAnim(185, 180);
            snapToWallEdge(IsFaceToRight(), 0x2800);

            break;
        case 182:

            Actor_SetAnimNoLoop(186);
            setXYByAnimOffset(true, false, true, false);
            break;
        case 183:
            Actor_SetAnim(188, 2, 184);
            break;
        case 185:
            Actor_SetAnim(190, 180);
            break;
        case 186:
            Actor_SetAnim(84, 2, 179);
            break;
        }
    }

    private void updateHangStates(int state) {
        removeExFlag(8);

        switch (m_subState) {

        default:
            break;
        case 147:
            clearVAll();
            SetAnim(60, -1);

            GetRect(0);
            boolean flag = true;
            int x_pos;
            int y_pos;
            // && binds tighter than ||. The snap runs when entering from state 4 whose previous
            // state was not 1, or from substate 152. m_preFullState keeps the state in its high 16
            // bits and the substate in its low 16.
            if (state == 4 && m_preFullState >> 16 != 1 || (m_preFullState & 0xffff) == 152) {
                x_pos = midX();
                // A zero m_framevy searches downward. The upward search starts one tile plus 256
                // above m_y and the downward one four tiles (40960) above.
                if (m_framevy < 0)
                {
                    y_pos = m_y - 10240 - (256);
                } else {
                    y_pos = m_y - 40960 - (256) ;
                }
                // step tile by tile (up or down, following m_framevy) until a solid tile is found
                while (flag && !cEntity.isSolidTile(GameUtil.getTile(x_pos, y_pos))) {
                    if (m_framevy < 0) {
                        y_pos -= 10240;
                        // The search stops at y 0 going up or at the rect bottom going down; if no
                        // solid tile is found, the last y_pos is used.
                        flag = y_pos > 0;
                        continue;
                    }
                    y_pos += 10240;
                    flag = y_pos < m_phyRect[3];
                }
                // The rect top is put one tile plus 256 below the solid tile's snapped position;
                // m_y - m_phyRect[1] turns that top into m_y.
                y_pos = (m_y - m_phyRect[1] + cEntity.getTilePosFixed(y_pos)
                        + 10240 +
                        256);
                setX(m_x);
                m_preX = m_x;
                setY(y_pos);
                m_preY = m_y;
            }
            break;
        case 148:
            if (Actor._keyLeft || Actor._keyLeftHold) {
                SetFaceLeft();
                SetAnim(61, -1);

            } else if (Actor._keyRight || Actor._keyRightHold) {
                SetFaceRight();
                SetAnim(62, -1);

            }
            setStateSpeed(3072, 0);
            // The player drops only if there is no ledge ahead, lock or block flag 512 is set,
            // block flag 1024 is clear, and it still touches a ledge.
            if (!checkLedgeAhead()
                    && (hasLockFlag(512) || hasBlockFlag(512))
                    && !hasBlockFlag(1024)
                    && isTouchingLedge()) {
               switchState(7,197);

            }

            break;
        case 149:
            Actor_SetAnim(63, 1, 0);
            break;
        case 150:
            clearVAll();

            Actor_SetAnim(59, 147);
            break;
        case 151:
            setYadjust(m_phyRect[3], m_y);
            Actor_SetAnim(84, 2, 179);
            break;
        case 152:
            clearVAll();
            Actor_SetAnim(326, 147);
            // Over the attack frame time the player crosses one tile: a time of 8 gives 10240 / 8
            // = 1280. getAttFrameTime must not return 0.
            setStateSpeed(10240/getAttFrameTime(curAnim), 0);
            break;

        }
    }


    /**
     * Only actors of type 11 in the update list, up to s_actorUpdateListIndex, receive the
     * message, with param 0 and this as sender.
     */
    private void broadcastMessage(int message) {
        for (int i = 0; i < Actor.s_actorUpdateListIndex; i++) {
            Actor actor = Actor.s_actorUpdateList[i];

            if (actor.m_type == 11)
                actor.sendMessage(message, 0, this);
        }

    }
}
