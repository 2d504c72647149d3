package com.solsatra.android.GAND.GloftASC3.S800x480;

public class cEntity extends Actor {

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
                if(GameUtil.random(0, 10) < 4)
                    setCounter(1000);
                else
                    setCounter(GameUtil.random(10000, 15000));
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
                if(GameUtil.isDepthEnabled())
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
                    sprite.setLayer(m_params[9]);
                    palette = m_params[10];
                    if(m_params[7] == 101 && CheckFlag(0x80000))
                        palette = 1;
                    if(CheckFlag(0x100000))
                        UseFMPalette(false);
                    int i1 = getActorScale();
                    // curScale is used only on platform types 3 and 6 with shouldScale set.
                    if((i1 > 0 || i1 != 100) && (GameUtil.platformType == 3 || GameUtil.platformType == 6) && GameSettings.shouldScale)
                        curScale = i1;
                    drawActorShadow(posX, posY);
                    Anim_Render();
                    // The scale is reset after rendering whenever shouldScale is set, so later
                    // draws never inherit this actor's scale.
                    if(GameSettings.shouldScale)
                        curScale = -1;
                    // Palette 1 holds only for this draw; line 74 sets the palette again on every
                    // frame.
                    if(m_params[7] == 101 && CheckFlag(0x80000))
                        palette = 0;
                    // The FM palette is switched off only around this actor's render; the flag is
                    // set at init when the actor uses it.
                    if(CheckFlag(0x100000))
                        UseFMPalette(true);
                    sprite.setLayer(-1);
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
                            GameUtil.setClipRect(GameUtil.g, i2, k2, i3, j3);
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
                if(isSolidTile(GameUtil.getTileAt(m_x, m_y)))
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
                    if(!GameUtil.isDepthEnabled())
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
                    if(IsAnimOver() || m_z < s_camz && GameUtil.isDepthEnabled())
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
                        if(GameUtil.random(0, 1000) < m_stateTimer)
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
                            setCounter(GameUtil.random(25000, 30000));
                            int spawnX = PlayerEntity.instance.m_x + (isOnActorLeft(PlayerEntity.instance) ? -1 : 1) * (CenterOffsets.centerX << 8);
                            // The spawn x is one centerX (in pixels) to the side of the player
                            // where this actor lies. When a camera zone was found, it is clamped
                            // into [l, i3] pixels. Example: a zone at 2000 px that is 800 wide
                            // gives l = 1600 and i3 = 3200, so a spawn at 3500 px is pulled back
                            // to 3200 << 8. An l or i3 of 0 is read as "no zone", and the spawn is
                            // then left unclamped.
                            m_links[0] = CreateEnemy(GameUtil.random(0, 10) >= 3 ? 3 : 26, l == 0 || i3 == 0 ? spawnX : spawnX >= l << 8 ? spawnX <= i3 << 8 ? spawnX : i3 << 8 : l << 8, this.m_y - 80, 0x10000, -200, -60, 400, 60);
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

    static int s_camx;
    static int s_camz;
    int m_preX;
    int m_preY;
    int m_state;
    int m_stateCounter;
    int m_stateTimer;
    int m_subState;
    int onAnimOverNextState;
    static int s_CameraRectFixed[];
    static cEntity s_bear;
    static cEntity s_camera;
    int m_phyRect[] = new int[4];
}
