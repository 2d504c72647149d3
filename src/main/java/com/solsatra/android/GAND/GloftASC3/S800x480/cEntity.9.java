package com.solsatra.android.GAND.GloftASC3.S800x480;

public class cEntity extends Actor {
    // knock-back offsets per animation frame for the hit sub-states 10..15
    private static byte[][] ENEMY_SEEKER_BE_ATATCK_OX = {new byte[]{(byte) 0, (byte) 2}, new byte[]{(byte) 0}, new byte[]{(byte) 0}, new byte[]{(byte) 0}, new byte[]{(byte) 0}, new byte[]{(byte) 0}};
    int m_preFullState;
    int m_preX;
    int m_preY;
    int m_state;
    int m_stateCounter;
    int m_stateTimer;
    int[] m_phyRect = new int[4]; // collision box
    int m_subState;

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
}
