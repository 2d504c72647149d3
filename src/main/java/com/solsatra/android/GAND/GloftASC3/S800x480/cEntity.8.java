package com.solsatra.android.GAND.GloftASC3.S800x480;

/**
 * Actor with a state/sub-state machine driven by EnemyAxe_Update. Positions and speeds use values
 * shifted left by 8, as the << 8 conversions show.
 */
public class cEntity extends Actor {
    /**
     * Indices 1 and 3 give the height as m_phyRect[3] - m_phyRect[1].
     */
    int[] m_phyRect = new int[4];
    int m_preFullState;
    int m_preX;
    int m_preY;
    int m_state;
    int m_stateCounter;
    int m_stateTimer;
    int m_subState;
    /**
     * Horizontal push per animation frame for sub-states 10 to 15. The row is m_subState - 10 and
     * the column is curFrame. Only the row for sub-state 10 holds nonzero values. Rows must stay
     * in sub-state order.
     */
    private static byte[][] ENEMY_AXE_BE_ATATCK_OX = {new byte[]{(byte) 4, (byte) 16, (byte) 6}, new byte[]{(byte) 0}, new byte[]{(byte) 0}, new byte[]{(byte) 0}, new byte[]{(byte) 0}, new byte[]{(byte) 0}};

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
                                    int angle = GameUtil.computeAngle(Math.abs(PlayerEntity.instance.midX() - midX()), (PlayerEntity.instance.m_phyRect[1] + 2560) - midY(s_tmp));
                                    int x = (GameUtil.lookupSinCos(angle) * 10240) >> 8;
                                    int y = (GameUtil.lookupSinCos(GameUtil.ANGLE_FULL - angle) * 10240) >> 8;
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
}
