package com.solsatra.android.GAND.GloftASC3.S800x480;

/**
 * Enemy actor driven by a two-level state machine: m_state picks the behaviour group and
 * m_subState the step inside it. Positions and speeds are fixed-point with 8 fractional bits, so
 * 10240 is 40 pixels (40 << 8).
 */
public class cEntity extends Actor {
    int m_state;
    int m_subState;
    int m_stateTimer;
    int m_stateCounter;
    /**
     * Position saved at the start of each update, before UpdateV moves the actor. Sub-states 17
     * and 35 restore it, and sub-state 6 compares the hero's distance against it.
     */
    int m_preX;
    int m_preY;
    /**
     * Physics rectangle as four ints. Index 1 is the top edge and index 3 the bottom, so
     * m_phyRect[3] - m_phyRect[1] is its height.
     */
    int[] m_phyRect = new int[4];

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
                            GameUtil.flushSounds();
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
                                            GameUtil.playSoundAt(1037, 1037, IsFaceToRight() ? 128 : 512);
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
                                            int angle = GameUtil.atan2Angle(Math.abs(PlayerEntity.instance.midX() - midX()), PlayerEntity.instance.m_phyRect[1] + 2560 - midY(s_tmp));

                                            int ve =(10240 * GameUtil.sinFixed(angle)) >> 8;

                                            // sin(quarterTurn - angle) equals cos(angle), so ve
                                            // and va split the same speed of 10240 scaled by the
                                            // two components of the aim angle.
                                            int va = (10240 * GameUtil.sinFixed(GameUtil.quarterTurn - angle)) >> 8;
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
                    GameUtil.drawSprite(GameUtil.renderer, this, GameUtil.offsetX, GameUtil.offsetY, GameUtil.scaleX, GameUtil.scaleY);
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
                                GameUtil.flushSounds();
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
}
