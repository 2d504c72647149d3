package com.solsatra.android.GAND.GloftASC3.S800x480;

import com.solsatra.android.wrapper.ResourceLoader;
import java.io.InputStream;

public final class PlayerEntity extends cEntity
    implements ViewConstants
{

    private void updateRushState2()
    {
        // Positions are fixed point with 8 fraction bits, so 0x9600 is ±150 units around the
        // camera centre.
        camMinX = (s_camCenterX << 8) - 0x9600;
        camMaxX = (s_camCenterX << 8) + 0x9600;
        switch(m_subState)
        {
        default:
            break;

        // Entry substate: it places the player first and then shares 242's setup. The order
        // matters because 242 reads m_z before resetting speed.
        case 240: 
            m_z = 0x1400;
            m_x = s_camCenterX << 8;
            // fall through

        case 242: 
            m_y = 0;
            // This uses the old s_camVZ before it is overwritten on the next lines.
            s_camz = m_z + s_camVZ;
            m_vz = m_data[54];
            s_camVZ = m_vz;
            setMaxBlood(448);
            setBlood(getTmpBlood());
            palette = m_links[6].m_params[13];
            switchSubState(241);
            break;

        case 241: 
            m_vy = 0;
            m_vx = 0;
            if(m_links[7] == null)
            {
                m_links[7] = CreateShipAttackEffectRushLevel(this, 5, 33, 2, false);
                m_links[7].AddFlag(12);
                m_links[7].addExFlag(0x80000);
            }
            if(m_links[8] == null)
            {
                m_links[8] = CreateShipAttackEffectRushLevel(this, 5, 33, 3, false);
                m_links[8].AddFlag(12);
                m_links[8].addExFlag(0x80000);
            }
            // The first matching key wins, because each branch breaks out of the switch. Only when
            // nothing matches does the idle animation below play.
            if(!cameraLocked)
            {
                if(Actor._keyLeftUpHold)
                {
                    // While cameraLocked2 and the friend is in substate 3, the up/down moves that
                    // go left or straight are ignored. The right-side diagonals are not checked
                    // here.
                    if(cameraLocked2 && s_friend.m_subState == 3)
                    {
                        break;
                    }
                    m_vx = -m_data[53];
                    m_z += m_data[53] >> 2;
                    m_links[8].SetAnim(4, -1);
                    SetAnim(1, -1);
                    break;
                }
                if(Actor._keyUpHold)
                {
                    if(cameraLocked2 && s_friend.m_subState == 3)
                    {
                        break;
                    }
                    m_z += m_data[53] >> 2;
                    break;
                }
                if(Actor._keyRightUpHold)
                {
                    m_vx = m_data[53];
                    m_z += m_data[53] >> 2;
                    m_links[8].SetAnim(5, -1);
                    SetAnim(2, -1);
                    break;
                }
                if(Actor._keyLeftHold)
                {
                    m_vx = -m_data[53];
                    m_links[8].SetAnim(4, -1);
                    SetAnim(1, -1);
                    break;
                }
                if(Actor._keyAttackPress)
                {
                    // Only a friend within 0x5000 in x and 512 in z reacts. 2057 is sent when the
                    // friend is left of instance and 2058 when right; equal x sends neither.
                    if(cameraLocked2 && Math.abs(s_friend.m_x - instance.m_x) < 0x5000 && Math.abs(s_friend.m_z - instance.m_z) < 512)
                    {
                        if(s_friend.m_x < instance.m_x)
                        {
                            instance.sendMessage(2057, -1, this);
                        }
                        if(s_friend.m_x > instance.m_x)
                        {
                            instance.sendMessage(2058, -1, this);
                        }
                        s_friend.sendMessage(2003, -1, this);
                    }
                    // The shooting substate is entered only when not cameraLocked2.
                    if(!cameraLocked2)
                    {
                        switchSubState(243);
                    }
                    break;
                }
                if(Actor._keyRightHold)
                {
                    m_vx = m_data[53];
                    m_links[8].SetAnim(5, -1);
                    SetAnim(2, -1);
                    break;
                }
                if(Actor._keyLeftDownHold)
                {
                    if(cameraLocked2 && s_friend.m_subState == 3)
                    {
                        break;
                    }
                    m_vx = -m_data[53];
                    m_z -= m_data[53] >> 2;
                    m_links[8].SetAnim(4, -1);
                    SetAnim(1, -1);
                    break;
                }
                if(Actor._keyDownHold)
                {
                    if(cameraLocked2 && s_friend.m_subState == 3)
                    {
                        break;
                    }
                    m_z -= m_data[53] >> 2;
                    break;
                }
                if(Actor._keyRightDownHold)
                {
                    m_vx = m_data[53];
                    m_z -= m_data[53] >> 2;
                    m_links[8].SetAnim(5, -1);
                    SetAnim(2, -1);
                    break;
                }
                if(Actor._Key0)
                {
                    if(cameraLocked2 && Math.abs(s_friend.m_x - instance.m_x) < 0x5000 && Math.abs(s_friend.m_z - instance.m_z) < 512)
                    {
                        if(s_friend.m_x < instance.m_x)
                        {
                            instance.sendMessage(2057, -1, this);
                        }
                        if(s_friend.m_x > instance.m_x)
                        {
                            instance.sendMessage(2058, -1, this);
                        }
                        s_friend.sendMessage(2003, -1, this);
                    }
                    break;
                }
                m_links[8].SetAnim(3, -1);
                SetAnim(0, -1);
            }
            break;

        case 243: 
            m_links[5].GetAFRect(Actor.s_tmp, 1);
            // A zero-width frame rectangle means the attack frame has no hit box yet, so no point
            // is queued and the counter does not advance.
            if(Actor.s_tmp[0] - Actor.s_tmp[2] != 0)
            {
                int posx = m_x;
                if(Actor.s_tmp[0] > m_x)
                {
                    posx -= Actor.s_tmp[0] - Actor.s_tmp[2];
                } else
                {
                    posx += Actor.s_tmp[0] - Actor.s_tmp[2];
                }
                int posy = m_z + (m_links[6].m_params[9] << 8);
                if(m_links[5].curAnim != 5)
                {
                    // Each successive point is pushed further along the same axis by m_data[55]
                    // steps of params[10]. Animation 5 uses half the step. The multiplication
                    // happens before the division by 2.
                    posy -= m_data[55] * (m_links[6].m_params[10] << 8);
                } else
                {
                    posy = posy - m_data[55] * (m_links[6].m_params[10] << 8) / 2;
                }
                // Pairs are (x, y), and an x of 0 marks a pair as empty. There is no break, so
                // every empty pair receives this same point. The array length must stay even for i
                // + 1.
                for(int i = 0; i < pendingPoints.length; i++)
                {
                    if(i % 2 == 0 && pendingPoints[i] == 0)
                    {
                        pendingPoints[i] = posx;
                        pendingPoints[i + 1] = posy;
                    }
                }

                m_data[55]++;
            }
            if(m_links[5].IsAnimOver())
            {
                // The low 16 bits of m_preFullState hold the substate to return to.
                switchSubState(m_preFullState & 0xffff);
            }
            break;

        case 251: 
        case 252: 
            processOnAnimOver();
            break;

        case 253: 
            if(m_links[9].IsAnimOver())
            {
                switchSubState(m_preFullState & 0xffff);
            }
            break;

        case 254: 
            if(m_links[9].IsAnimOver())
            {
                switchSubState(m_preFullState & 0xffff);
            }
            break;

        case 255: 
            // Both returns skip the limit, collision and z-clamp steps after the switch.
            if(!cameraLocked)
            {
                Hint_StaticDisable();
                switchSubState(241);
                m_vz = m_data[54];
                s_camVZ = m_vz;
                return;
            } else
            if(activeEntities[0] != null && activeEntities[0].m_links[1] != null)
            {
                if(activeEntities[0].m_links[1].IsAnimOver())
                {
                    boolean KeyDirection = false;
                    s_reet.m_vz = instance.m_vz - m_data[54];
                    if(activeEntities[0].posX < posX)
                    {
                        KeyDirection = Actor._keyRight;
                        Hint_StaticOnActorShow(ScreenSize.hintOffset << 8, ScreenSize.hintOffset << 8, 5);
                    } else
                    {
                        KeyDirection = Actor._keyLeft;
                        Hint_StaticOnActorShow(ScreenSize.hintOffset << 8, ScreenSize.hintOffset << 8, 3);
                    }
                    s_hint.AddFlag(4);
                    // Pressing the key away from activeEntities[0] moves at 768. Otherwise the
                    // player is pulled toward it at 128. A side limit zeroes speed in that
                    // direction.
                    if(KeyDirection)
                    {
                        if(activeEntities[0].posX < posX)
                        {
                            m_vx = 768;
                        } else
                        {
                            m_vx = -768;
                        }
                        if((CheckLimitRight(this) || CheckLimitRight(activeEntities[0])) && m_vx >= 0 || (CheckLimitLeft(this) || CheckLimitLeft(activeEntities[0])) && m_vx <= 0)
                        {
                            m_vx = 0;
                        }
                        // Within 0x5000 the other entity stays put; farther away it moves with the
                        // player.
                        if(Math.abs(activeEntities[0].m_x - m_x) < 0x5000)
                        {
                            activeEntities[0].m_vx = 0;
                        } else
                        {
                            activeEntities[0].m_vx = m_vx;
                        }
                        GameUtil.playSound(38);
                    } else
                    {
                        if(activeEntities[0].posX < posX)
                        {
                            m_vx = -128;
                        } else
                        {
                            m_vx = 128;
                        }
                        if((CheckLimitRight(this) || CheckLimitRight(activeEntities[0])) && m_vx >= 0 || (CheckLimitLeft(this) || CheckLimitLeft(activeEntities[0])) && m_vx <= 0)
                        {
                            m_vx = 0;
                        }
                        activeEntities[0].m_vx = m_vx;
                    }
                }
            } else
            {
                return;
            }
            break;
        }
        CheckLimitLeft(this);
        CheckLimitRight(this);
        UpdateActorSpeed3D();
        RushLevleCheckBeHeroAttack();
        RushLevelCheckCollisionFriend(this);
        // Keeps the player between 4352 and 6400 ahead of the camera z. The upper bound is applied
        // first.
        if(m_z - s_camz > 6400)
        {
            m_z = s_camz + 6400;
        }
        if(m_z - s_camz < 4352)
        {
            m_z = s_camz + 4352;
        }
    }

    /**
     * Writes two endpoints at distance dist from the origin in m_data[39..40]. cosine(quarterAngle
     * − a) supplies the second axis component. Indices 41–42 are the left endpoint and 43–44 the
     * right.
     */
    private void setAimVectors(int dist, int leftAngle, int rightAngle)
    {
        m_data[41] = GameUtil.cosine(leftAngle) * dist;
        m_data[42] = GameUtil.cosine(GameUtil.quarterAngle - leftAngle) * dist;
        m_data[41] += m_data[39];
        m_data[42] += m_data[40];
        m_data[43] = GameUtil.cosine(rightAngle) * dist;
        m_data[44] = GameUtil.cosine(GameUtil.quarterAngle - rightAngle) * dist;
        m_data[43] += m_data[39];
        m_data[44] += m_data[40];
    }

    private void setTalking(boolean enable)
    {
        if(enable)
        {
            // The linked actor is whoever is currently delivering the message. Disabling does not
            // change substate.
            m_links[1] = Actor.m_current_msg_actor;
            addExFlag(64);
            addExFlag(128);
            switchSubState(19);
        } else
        {
            m_links[1] = null;
            removeExFlag(64);
            removeExFlag(128);
        }
    }

    private void snapToTile(boolean onGround)
    {
        if(IsFaceToRight())
        {
            // Facing right aligns the left edge 10240 past the tile origin; facing left aligns the
            // right edge 256 before it.
            int dilationPixel = m_phyRect[0];
            setXadjust(cEntity.getTilePosFixed(m_x) + 10240, dilationPixel);
        } else
        {
            int dilationPixel = m_phyRect[2];
            setXadjust(cEntity.getTilePosFixed(m_x) - 256, dilationPixel);
        }
        // The rectangle is refreshed before grounding, which reads it.
        GetRect(0);
        if(onGround)
        {
            putOnGround();
        }
    }

    private boolean tryUseCharge(boolean orbPickup)
    {
        if((Actor._keyArrowAOE || orbPickup) && hasCharge && charges > 0)
        {
            // On level 5 the single-use flag is spent instead of the count, yet a positive count
            // is still required.
            if(GameUtil.currentLevel == 5)
            {
                hasCharge = false;
            } else
            {
                charges--;
            }
            switchState(1, 99);
            return true;
        }
        return false;
    }

    private static InputStream openResource(String path)
    {
        return ResourceLoader.getResourceAsStream(path);
    }

    @Override
    public final void UpdateV()
    {
        if(m_vx == 0 && m_vy == 0 && m_ax == 0 && m_ay == 0)
        {
            m_framevy = 0;
            m_framevx = 0;
        } else
        {
            boolean in3dPlane = false;
            // Slope following only applies with horizontal speed in states 1, 12 or 10.
            if(m_vx != 0 && (m_state == 1 || m_state == 12 || m_state == 10))
            {
                in3dPlane = true;
            }
            int rate = 62;
            if(GameUtil.slowMotion)
            {
                // Slow motion scales the 62 baseline by a percentage. A rate of 50 gives 31, which
                // halves every velocity and acceleration this frame.
                rate = (62 * GameUtil.slowMotionRate) / 100;
            }
            int adjust_ax = (rate * m_ax) / 62;
            int adjust_ay = (rate * m_ay) / 62;
            // Java shifts bind looser than addition, so this is (2·v' + a') >> 1, i.e. the scaled
            // velocity plus half the scaled acceleration. At rate 62, v=512 and a=256 give 640;
            // then v grows by the full a below.
            m_framevx = ((rate * m_vx) / 62 << 1) + (rate * adjust_ax) / 62 >> 1;
            m_framevy = ((rate * m_vy) / 62 << 1) + (rate * adjust_ay) / 62 >> 1;
            if(in3dPlane)
            {
                // The slope tile is looked up just below the feet. If that is type 0, the next
                // tile row down (10240 lower) is tried. Types 12/13 make vertical speed follow
                // horizontal at 1:1, and 14–17 at 1:2.
                int terrainType = GameUtil.getTileType(m_x, m_phyRect[3] + 256);
                if(terrainType == 0)
                {
                    terrainType = GameUtil.getTileType(m_x, m_phyRect[3] + 10240 + 256);
                }
                switch(terrainType)
                {
                case 12:
                    m_framevy = m_framevx;
                    break;

                case 13:
                    m_framevy = -m_framevx;
                    break;

                case 14:
                case 15:
                    m_framevy = m_framevx >> 1;
                    break;

                case 16:
                case 17:
                    m_framevy = -m_framevx >> 1;
                    break;
                }
            }
            m_x += m_framevx;
            m_y += m_framevy;
            m_vx += adjust_ax;
            m_vy += adjust_ay;
        }
    }

    final boolean isAttackTarget(cEntity entity)
    {
        return !entity.IsEnemyKilled() && entity.hasExFlag(8) && m_state != 8 && m_subState != 107 && entity.isActorFaceToMe(this) && !isActorFaceToMe(entity) && Math.abs(entity.m_x - m_x) < 0x5000 && Math.abs(entity.m_y - m_y) < 0x2800;
    }

    public final void setAttackMode(int mode, boolean forceUpdate)
    {
        if(hasActionFlag(mode, 1))
        {
            // An unchanged mode cancels forceUpdate. A mode without action flag 1 is ignored, but
            // forceUpdate still applies.
            if(attackMode == mode)
            {
                forceUpdate = false;
            }
            attackMode = mode;
        }
        if(forceUpdate)
        {
            isInitialized = true;
        }
    }

    final boolean isGrabbedBy(cEntity entity)
    {
        return m_links[0] == entity && m_subState == 90;
    }

    final boolean canBeAssistedBy(cEntity entity)
    {
        return !entity.IsEnemyKilled() && entity.hasExFlag(128) && entity.m_state != 1 && m_subState != 107 && Math.abs(entity.m_x - m_x) < 0x2800 && Math.abs(entity.m_y - m_y) < 0x2800;
    }

    final int applyActions(int animData)
    {
        int actionFlag = 0;
        if(alertDisabled)
        {
            return actionFlag;
        }
        if(hasLockFlag(0x1000000))
        {
            // Lock flag 0x1000000 strips bit 0x40000 from the animation data before targeting.
            animData &= 0xfffbffff;
        }
        int extraData = 0;
        // In attack modes 1 and 2, target search only runs when one of these animation bits is
        // set.
        if(attackMode != 1 && attackMode != 2 || (animData & 0x20) != 0 || (animData & 0x40) != 0 || (animData & 4) != 0 || (animData & 0x100) != 0 || (animData & 0x80) != 0 || (animData & 0x10) != 0)
        {
            extraData = findTarget(animData);
        }
        // Only the first set bit in this chain acts, in this priority order. Several branches
        // switch state but still return 0.
        if((0x200000 & extraData) != 0)
        {
            actionFlag = 0x200000;
        } else
        if((extraData & 8) != 0)
        {
            if(m_links[0].hasExFlag(512))
            {
                switchSubState(88);
            } else
            {
                switchSubState(87);
            }
            actionFlag = 8;
        } else
        if((extraData & 0x40) != 0)
        {
            switchState(9, 124);
        } else
        if((0x10000 & extraData) != 0)
        {
            actionFlag = 0x10000;
        } else
        if((extraData & 0x80) != 0)
        {
            switchSubState(203);
        } else
        if((extraData & 2) != 0)
        {
            switchState(9, 120);
            actionFlag = 2;
        } else
        if((extraData & 0x20) != 0)
        {
            switchSubState(211);
        } else
        if((extraData & 4) != 0)
        {
            switchState(2, 105);
        } else
        if((0x20000 & extraData) != 0)
        {
            switchState(1, 98);
            actionFlag = 0x20000;
        } else
        if((extraData & 0x10) != 0)
        {
            switchState(9, 129);
        } else
        if((0x40000 & extraData) != 0)
        {
            actionFlag = 0x40000;
        } else
        if((0x80000 & extraData) != 0)
        {
            actionFlag = 0x80000;
        } else
        if((extraData & 0x100) != 0)
        {
            switchState(10, 108);
            actionFlag = 256;
        } else
        if((extraData & 0x100000) != 0)
        {
            switchSubState(74);
        } else
        if((animData & 1) != 0)
        {
            if(aimMode == 1)
            {
                switchSubState(74);
            } else
            if(attackMode == 0)
            {
                switchSubState(67);
            } else
            if(attackMode == 2)
            {
                switchSubState(83);
            } else
            if(attackMode == 3)
            {
                updateTargetLink();
                switchSubState(73);
            } else
            if(attackMode == 1)
            {
                switchSubState(77);
            }
        }
        return actionFlag;
    }

    public final void setStunTime(int stunTime)
    {
        // comboStep doubles as stun time. Passing 0 ends the stun. Substate 24 is entered only
        // from substates 19–22 when not already stunned.
        if(!isStunned() && (m_subState == 19 || m_subState == 20 || m_subState == 21 || m_subState == 22))
        {
            switchSubState(24);
        }
        comboStep = stunTime;
    }

    final boolean hasBlockFlag(int blockType)
    {
        return (blockFlags & blockType) != 0;
    }

    final boolean hasLockFlag(int lockType)
    {
        return (hitMask & lockType) != 0;
    }

    final void applyLockFlag(int lockType)
    {
        hitMask |= lockType;
        switch(lockType)
        {
        case 8:
        {
            GetAFRect(Actor.s_tmp, 2);
            int i = curAnim;
            // Animations 153–171 take the second aim origin from sprite animation 158; all others
            // use 139.
            if(i >= 153 && i <= 171)
            {
                Actor.GetSpriteAFrameRect(sprite, 158, 0, 2, Actor.s_tmp2, m_flags);
                ConvertRectToGamePos(Actor.s_tmp2);
            } else
            {
                Actor.GetSpriteAFrameRect(sprite, 139, 0, 2, Actor.s_tmp2, m_flags);
                ConvertRectToGamePos(Actor.s_tmp2);
            }
            cEntity entity = (cEntity)m_links[0];
            m_data[45] = 15;
            m_data[46] = 8;
            // While the counter is within m_data[31], the spread m_data[36] narrows by m_data[35]
            // per call, floored at 0. Its high part (>> 8) is the angle offset on each side.
            if(m_data[30] <= m_data[31])
            {
                m_data[36] -= m_data[35];
                if(m_data[36] <= 0)
                {
                    m_data[36] = 0;
                }
                m_data[30]++;
                // With no target the counter restarts, so the narrowing phase never ends.
                if(entity == null)
                {
                    m_data[30] = 0;
                }
                if(entity == null)
                {
                    if(IsFaceToLeft())
                    {
                        m_data[37] = 128;
                    } else
                    {
                        m_data[37] = 0;
                    }
                    m_data[38] = m_data[37];
                } else
                {
                    // The aim point is a quarter of the way down the target's body. With top 0 and
                    // bottom 4096, y is 1024.
                    m_data[37] = GameUtil.angleTo(entity.midX() - Actor.s_tmp[0], (entity.m_phyRect[1] + (entity.m_phyRect[3] - entity.m_phyRect[1] >> 2)) - Actor.s_tmp[1]);
                    m_data[38] = GameUtil.angleTo(entity.midX() - Actor.s_tmp2[0], (entity.m_phyRect[1] + (entity.m_phyRect[3] - entity.m_phyRect[1] >> 2)) - Actor.s_tmp2[1]);
                }
                // 320 is used as the reach when nothing is targeted.
                int distance = entity != null ? Actor.fastDistance(m_x, m_y, entity.m_x, entity.m_y) : 320;
                m_data[39] = Actor.s_tmp[0];
                m_data[40] = Actor.s_tmp[1];

                setAimVectors(distance, m_data[37] + (m_data[36] >> 8), m_data[37] - (m_data[36] >> 8));
            } else
            if(entity == null)
            {
                if(IsFaceToLeft())
                {
                    m_data[37] = 128;
                } else
                {
                    m_data[37] = 0;
                }
                m_data[38] = m_data[37];
                m_data[39] = Actor.s_tmp[0];
                m_data[40] = Actor.s_tmp[1];

                setAimVectors(320, m_data[37], m_data[37]);
            } else
            {
                m_data[39] = Actor.s_tmp[0];
                m_data[40] = Actor.s_tmp[1];

                m_data[41] = entity.midX();
                m_data[42] = entity.m_phyRect[1] + (entity.m_phyRect[3] - entity.m_phyRect[1] >> 2);
                m_data[43] = entity.midX();
                m_data[44] = entity.m_phyRect[1] + (entity.m_phyRect[3] - entity.m_phyRect[1] >> 2);
                m_data[38] = GameUtil.angleTo(entity.midX() - Actor.s_tmp2[0], (entity.m_phyRect[1] + (entity.m_phyRect[3] - entity.m_phyRect[1] >> 2)) - Actor.s_tmp2[1]);
            }
            break;
        }
        case 256:
            // Falls through so that 256 also sets hurt.
            alertDisabled = true;
            // fall through

        case 1048576:
            hurt = true;
            break;

        case 131072:
            hurt = true;
            hasEnhanced = true;
            break;
        }
    }

    final boolean isCounterTarget(cEntity entity)
    {
        return !entity.IsEnemyKilled() && entity.hasExFlag(32) && entity.isActorFaceToMe(this) && m_subState == 169 && Math.abs(entity.m_x - m_x) < 0x5000 && Math.abs(entity.m_y - m_y) < 0x2800;
    }

    final boolean isInRange(cEntity entity)
    {
        return !entity.IsEnemyKilled() && entity.hasExFlag(16) && m_subState == 127 && Math.abs(entity.m_x - m_x) < 0x7800 && Math.abs(entity.m_y - m_y) < 0x7800;
    }

    final boolean isAheadTarget(cEntity entity)
    {
        return !entity.IsEnemyKilled() && entity.hasExFlag(256) && entity.m_state != 1 && entity.m_x - m_x > 0 && entity.m_x - m_x < 0x5000 && Math.abs(entity.m_y - m_y) < 0x2800;
    }

    public final int getPowerLevel()
    {
        return escapeTimer;
    }

    public final boolean isUntargetable()
    {
        // holdingAttack is read from instance here, not from this object.
        return hasExFlag(16) && m_state == 8 || hasBlockFlag(256) || m_subState == 107 || hasExFlag(0x800000) || instance.holdingAttack && isOnEdge() || m_subState == 127;
    }

    public final boolean isInvulnerable()
    {
        return holdingAttack;
    }

    public final boolean isInSpecialMove()
    {
        return m_subState == 65 || m_subState == 67 || m_subState == 68 || m_subState == 69 || m_subState == 70 || m_subState == 71 || m_subState == 72 || m_subState == 66;
    }

    public final boolean isIdleState()
    {
        switch(m_subState)
        {
        default:
            return false;

        case 12:
        case 13:
        case 15:
        case 18:
        case 19:
        case 20:
        case 21:
        case 22:
            return true;

        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 17:
        case 103:
            return true;
        }
    }

    public final boolean isInFinisher()
    {
        return m_subState == 70 || m_subState == 71 || m_subState == 72;
    }

    public final boolean isStunned()
    {
        return comboStep > 0;
    }

    final boolean isRetreating()
    {
        return isRetreating;
    }

    public final void clearLinks()
    {
        for(int i = 0; i < m_links.length; i++)
        {
            m_links[i] = null;
        }

    }

    public final boolean isInKnockdown()
    {
        return m_subState == 106 || m_subState == 107 || m_subState == 108 || m_subState == 109;
    }

    public final boolean isInIdleOrTalk()
    {
        return m_subState == 19 || m_subState == 20 || m_subState == 21 || m_subState == 22 || m_subState == 85 || m_subState == 86 || m_subState == 80 || m_subState == 81 || m_subState == 82;
    }

    final void resetToIdle()
    {
        switchState(1, 0);
        m_links[1] = null;
        m_links[0] = null;
        // Only ex flags 0x300000 survive the reset.
        m_ex_flags &= 0x300000;
    }

    final void startFall()
    {
        switchState(2, 61);
        clearVAll();
        setAcc(m_ax, 2048);
    }

    final void resetToStand()
    {
        clearVAll();
        switchState(1, 19);
        m_links[1] = null;
        m_links[0] = null;
        m_ex_flags &= 0x300000;
    }

    final void refillCharges()
    {
        if(holdingAttack || GameUtil.hasGameFlag(0x10000))
        {
            hasCharge = false;
        } else
        {
            int i = GameUtil.getCollectedCount();
            // One charge per 4 collected items, or per 4 of all entries once unlock 7 is held. For
            // example, 9 collected gives 2.
            int j = (GameUtil.hasUnlock(7) ? LevelData.entries.length : i) / 4;
            // jumpCount records charges already granted, so only the increase is added and
            // repeated calls give nothing extra.
            if(j > jumpCount)
            {
                int k = j - jumpCount;
                jumpCount += k;
                charges += k;
            }
        }
    }

    public final void updateAttack()
    {
        if(!holdingAttack && hasPendingAction && hasActionFlag(attackMode, 2) && GameUtil.pauseTimer <= 0)
        {
            attachSprite.Update(GameUtil.frameTime);
            if(hasActionFlag(attackMode, 3))
            {
                drawEffect();
                // The event value is 2 on level 1 and 1 elsewhere.
                GameUtil.postEvent(13, GameUtil.currentLevel != 1 ? 1 : 2, 0, 0);
            } else
            {
                drawEffect();
            }
        }
    }

    public final boolean shouldFlee()
    {
        boolean flee = true;
        if((GameUtil.levelFlags[GameUtil.currentLevel] & 0x10000) != 0)
        {
            return false;
        }
        int frontRight;
        if(IsFaceToRight())
        {
            frontRight = GameUtil.getTileType(m_phyRect[2], m_phyRect[1] - 10240);
        } else
        {
            frontRight = GameUtil.getTileType(m_phyRect[0], m_phyRect[1] - 10240);
        }
        // Tile types 9 and above one tile above the front top corner prevent fleeing.
        if(frontRight >= 9)
        {
            flee = false;
        }
        if(isOnEdge())
        {
            flee = false;
        }
        return flee;
    }

    final boolean isOnEdge()
    {
        // Only bodies no taller than 10240 count as on an edge.
        return (GameUtil.getTileType(m_phyRect[0], m_phyRect[3]) == 28 || GameUtil.getTileType(m_phyRect[2], m_phyRect[3]) == 28) && m_phyRect[3] - m_phyRect[1] <= 10240;
    }

    final boolean isGroundBlocked()
    {
        return hasFacingEnemy();
    }

    static PlayerEntity instance;
    public static boolean hasPendingAction;
    private boolean isInitialized = false;
    static boolean cameraLocked = false;
    static boolean cameraLocked2 = false;
    static int camMinX;
    static int camMaxX;
    static cEntity activeEntities[] = new cEntity[5];
    /**
     * Five (x, y) pairs of queued points, with x == 0 marking a free pair.
     */
    static int pendingPoints[] = new int[10];
    AnimPlayer attachSprite;
    int attackMode;
    private int comboStep;
    int aimMode;
    private boolean holdingAttack;
    int charges;
    int jumpCount;
    boolean hasCharge;
    private int escapeTimer;
    private boolean hurt;
    private boolean alertDisabled;
    private boolean isRetreating;
    private boolean hasEnhanced;
    int blockFlags;
    int hitMask;

}
