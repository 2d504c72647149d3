package com.solsatra.android.GAND.GloftASC3.S800x480;

public final class PlayerEntity extends cEntity implements ViewConstants {
    static PlayerEntity instance;
    /**
     * Static effects are shared by every PlayerEntity.
     */
    static AnimPlayer auxEffectA;
    static AnimPlayer auxEffectB;
    private cEntity attachedEntity;
    int aimMode;
    private int headTile;
    private int footTile;

    /**
     * Overwritten each update with footTile.
     */
    private int attackCooldown;

    private boolean attackBuffered;
    private boolean exitFlag;

    /**
     * Time accumulated without a stun, counted in frameTime units up to 5000.
     */
    private int regenTimer;
    private boolean hurt;

    /**
     * Dispatches on param0. −1 and −2 set up, 0 runs the per-frame update, 1 advances effects, 2
     * renders, 3 changes state, 4 enters the current state and sub-state, and 5 computes the hit
     * rect.
     */
    public final void onMessage(int param0, int param1, int param2) {
        // Copies hurt into the shared GameUtil flag before every message is dispatched. Code
        // reading GameUtil.playerHurt during this message therefore sees the value from before any
        // change this message makes.
        GameUtil.playerHurt = this.hurt;
        switch (param0) {
            case -1: {
                // In special mode, setup enters state 13 with sub-state 240 or 242. Otherwise the
                // message code is passed to Actor_SetupActor.
                if (GameUtil.isSpecialMode()) {
                    this.switchState(13, 240);
                } else {
                    Actor_SetupActor(param0);
                }
                break;
            }
            case -2: {
                if (GameUtil.isSpecialMode()) {
                    this.switchState(13, 242);
                } else {
                    Actor_SetupActor(param0);
                }
                break;
            }
            // per-frame update
            case 0: {
                this.defaultUpdateStateRate();
                // While an entity is attached, it is deactivated again on every update.
                if (this.attachedEntity != null) {
                    this.attachedEntity.setDeactive();
                }

                // health regenerates after 5000 time units without being stunned
                if (GameUtil.gameMode != 2 || GameUtil.gameMode == 2 && GameUtil.isSpecialMode()) {
                    if (!this.isStunned() && this.m_state != 14) {
                        // The timer stops growing once it reaches 5000 but can overshoot it. For
                        // example, 4990 plus a frameTime of 33 gives 5023, which still counts as
                        // full.
                        if (this.regenTimer < 5000) {
                            this.regenTimer = this.regenTimer + GameUtil.frameTime;
                        }

                        if (this.regenTimer >= 5000 && this.getBlood() < this.getMaxBlood()) {
                            // Adds 4 health on every update once the delay has passed, whatever
                            // the frameTime is. The regeneration rate per second therefore follows
                            // the frame rate.
                            this.addBlood(4);
                        }
                    } else {
                        // Any stun, or state 14, resets the timer, so the full 5000-unit delay
                        // starts again after it.
                        this.regenTimer = 0;
                    }
                }

                this.updateState();
                // Runs after updateState, so attackCooldown receives the footTile value that
                // updateState left. Moving this line above updateState would give it the previous
                // frame's value.
                this.attackCooldown = this.footTile;
                this.processOnAnimOver();
                this.updateFrameEffects();
                // The camera is placed last, after state, animation and effects have moved the
                // player this frame.
                cEntity.s_camera.setCameraByHero(0);
                break;
            }
            // These conditions match the ones that draw the same effects in the render case. Keep
            // both in step, or an effect would be drawn without advancing, or advance while
            // hidden.
            case 1: {
                if (this.m_subState == 2) {
                    auxEffectA.Update(GameUtil.frameTime);
                }

                if (this.m_subState == 5 && this.hasBlockFlag(4096)) {
                    auxEffectB.Update(GameUtil.frameTime);
                }
                break;
            }
            // render
            case 2: {
                if (this.m_state == 12) {
                    this.posX = this.posX;
                    this.posY = this.posY;
                }

                if ((GameUtil.levelFlags[GameUtil.levelIndex] & 65536) != 0) {
                    this.setActorScale(this.ComputeScreenPosition3D());
                }

                // Effect A is drawn before the player, so it sits underneath. Effect B is drawn
                // after the health bar, so it sits on top.
                if (this.m_subState == 2) {
                    // Effect A copies the low two bits of the player's flags.
                    auxEffectA.curFlags = this.m_flags & 3;
                    auxEffectA.posX = this.posX;
                    auxEffectA.posY = this.posY;
                    auxEffectA.Render();
                }

                if (this.hasBlockFlag(8) && (
                        this.m_subState == 137 || this.m_subState == 81 || this.m_subState == 78 || this.m_subState == 229
                                || this.m_subState == 86 || this.m_subState == 83 || this.m_subState == 85
                )) {
                    this.drawTrail();
                }

                if (this.hasExFlag(2)) {
                    this.addCollisionRectA();
                }

                if (this.hasExFlag(4)) {
                    this.addCollisionRectB();
                }

                // Flags 16777216 and 33554432 each pick a palette for one render and set flag
                // 1048576. If both are set, palette 7 wins because it is assigned second.
                if (this.CheckFlag(16777216)) {
                    palette = 6;
                    this.AddFlag(1048576);
                }

                if (this.CheckFlag(33554432)) {
                    palette = 7;
                    this.AddFlag(1048576);
                }

                // Palette 4 is used while the flash colour is 0xFF0000, and palette 5 otherwise.
                // This flag is not removed after rendering, so the choice is re-made every frame
                // while it stays set.
                if (this.CheckFlag(524288)) {
                    if (GameUtil.getFlashColor() == 16711680) {
                        palette = 4;
                    } else {
                        palette = 5;
                    }
                }

                // UseFMPalette(false) before Anim_Render is paired with UseFMPalette(true) after
                // it. Both are guarded by the same flag, so a flag change between them would leave
                // the palette mode switched.
                if (this.CheckFlag(1048576)) {
                    this.UseFMPalette(false);
                }

                if (!this.hasBlockFlag(32)) {
                    if (this.m_subState == 97 && this.curAnim == 201) {
                        // For sub-state 97 with animation 201, the shadow follows the screen X of
                        // the graphic rect's centre instead of posX.
                        this.drawActorShadow(Actor.ComputeScreenPosX(cEntity.midX(this.m_gfxRect)), this.posY);
                    } else {
                        this.drawActorShadow(this.posX, this.posY);
                    }
                }

                int actorScale = this.getActorScale();
                // Scaling applies only on levels 3 and 6 with scaling enabled. curScale is then
                // set for this draw alone.
                if (actorScale > 0 || actorScale != 100) {
                    if (GameUtil.levelIndex == 3 || GameUtil.levelIndex == 6) {
                        if (GameSettings.scaleEnabled) {
                            curScale = actorScale;
                        }
                    }
                }

                this.Anim_Render();
                if (GameSettings.scaleEnabled) {
                    // Resets curScale after drawing whenever scaling is enabled, so a scale set
                    // for the player never carries over to later draws.
                    curScale = -1;
                }

                if (this.CheckFlag(1048576)) {
                    this.UseFMPalette(true);
                }

                // Palette is reset to 0 and the one-shot flags are cleared only after drawing.
                // This makes these tints last for exactly one rendered frame.
                if (this.CheckFlag(16777216)) {
                    palette = 0;
                    this.RemoveFlag(16777216);
                    this.RemoveFlag(1048576);
                }

                if (this.CheckFlag(33554432)) {
                    palette = 0;
                    this.RemoveFlag(33554432);
                    this.RemoveFlag(1048576);
                }

                if (this.CheckFlag(524288)) {
                    palette = 0;
                }

                // health bar above the head, at least one pixel wide while any health is left
                if (this.m_data[48] < 64 && this.m_state != 14 && !GameUtil.isSpecialMode()) {
                    int barX = this.posX - 16;
                    int barY = this.posY - 60 - 3;
                    // The fill scales health out of 64 onto 30 pixels. For example, 32 gives 15
                    // and 63 gives 29. A single point gives 0, which the next check raises to 1.
                    int barWidth = this.m_data[48] * 30 / 64;

                    if (barWidth == 0 && this.m_data[48] > 0) {
                        barWidth = 1;
                    }

                    GameUtil.graphics.setColor(0);
                    // The black box is 32 by 6 pixels with a 1-pixel border around a fill of at
                    // most 30 by 4. It is centred on posX and sits 63 pixels above posY.
                    GameUtil.fillRect(GameUtil.graphics, barX, barY, 32, 6);
                    GameUtil.graphics.setColor(16711680);
                    GameUtil.fillRect(GameUtil.graphics, barX + 1, barY + 1, barWidth, 4);
                }

                if (this.m_subState == 5 && this.hasBlockFlag(4096)) {
                    auxEffectB.curFlags = this.m_flags & 3;
                    auxEffectB.posX = this.posX;
                    auxEffectB.posY = this.posY;
                    auxEffectB.Render();
                }
                break;
            }
            case 3: {
                this.onStateChange(param1, param2);
                break;
            }
            // enter the current state and sub-state
            case 4: {
                // Only when param1 is 2: the vertical acceleration becomes 2048 and the horizontal
                // acceleration is kept.
                switch (param1) {
                    case 2:
                        this.setAcc(this.m_ax, 2048);
                    default:
                }

                switch (this.m_state) {
                    // State 1. Ex flag 16777216 mirrors lock flag 32768, and m_data[49] is cleared
                    // whenever that lock is off.
                    case 1: {
                        this.removeExFlag(8);
                        if (this.hasLockFlag(32768)) {
                            this.addExFlag(16777216);
                        } else {
                            this.removeExFlag(16777216);
                            this.m_data[49] = 0;
                        }

                        this.AddFlag(2097152);
                        // The redirects are checked in order. Block flags 16 or 4096 force
                        // sub-state 5 before lock flag 128 can force sub-state 6. The listed
                        // sub-states are exempt, which avoids re-entering the target or leaving
                        // 101.
                        if (this.m_subState != 5 && this.m_subState != 101 && (this.hasBlockFlag(16) || this.hasBlockFlag(4096))) {
                            this.switchSubState(5);
                        } else if (this.hasLockFlag(128) && this.m_subState != 6 && this.m_subState != 7 && this.m_subState != 8 && this.m_subState != 101) {
                            this.switchSubState(6);
                        } else {
                            switch (this.m_subState) {
                                case 0:
                                    this.clearVAll();
                                    this.updateSlopeAnim();
                                    break;
                                case 1:
                                case 2: {
                                    this.removeExFlag(67108864);
                                    if (this.m_subState == 1) {
                                        this.m_data[28] = 0;
                                    }

                                    // When both keys are held, right wins.
                                    if (Actor._keyRightHold) {
                                        this.SetFaceRight();
                                    } else if (Actor._keyLeftHold) {
                                        this.SetFaceLeft();
                                    }

                                    // Sub-state 1 uses animation 1 at 5120, and sub-state 2 uses
                                    // animation 3 at 6144. With ex flag 8192, sub-state 1 drops to
                                    // 2560, which is half its normal speed.
                                    int speed = 5120;
                                    int anim = 3;
                                    if (this.m_subState == 2) {
                                        speed = 6144;
                                    } else {
                                        anim = 1;
                                    }

                                    if (this.m_subState == 1 && this.hasExFlag(8192)) {
                                        speed = 2560;
                                    }

                                    this.setAcc(0, 0);
                                    this.Actor_SetAnim(anim);
                                    this.setStateSpeed(speed, 0);
                                    break;
                                }
                                case 3: {
                                    this.Actor_SetAnim(206);
                                    this.setStateSpeed(3072, 0);
                                    this.m_data[28] = 0;
                                    break;
                                }
                                case 4: {
                                    this.Actor_SetAnim(228);
                                    this.setStateSpeed(256 << 2, 0);
                                    this.m_data[28] = 0;
                                    break;
                                }
                                case 5: {
                                    this.getSlopeOffset();
                                    if (PhyIsLeftSlope(this.footTile)) {
                                        this.SetFaceLeft();
                                    } else {
                                        this.SetFaceRight();
                                    }

                                    this.setAcc(0, 0);
                                    // If neither block flag 16 nor 4096 is set, the current
                                    // animation is left unchanged.
                                    if (!this.hasBlockFlag(16)) {
                                        if (this.hasBlockFlag(4096)) {
                                            // The sprite and animation of effect B are reset only
                                            // when its sprite differs. Re-entering sub-state 5
                                            // therefore does not restart an effect that is already
                                            // running.
                                            if (auxEffectB.sprite != GameUtil.sprites[10]) {
                                                auxEffectB.SetSprite(GameUtil.sprites[10]);
                                                auxEffectB.SetAnim(41, -1);
                                            }

                                            this.Actor_SetAnim(323);
                                        }
                                    } else {
                                        this.Actor_SetAnim(323);
                                    }

                                    this.setStateSpeed(5120, 0);
                                    break;
                                }
                                case 6: {
                                    this.GetRect(0);
                                    // Probes one unit (256) below the bottom of the physics rect,
                                    // and falls back to the bottom edge itself when that tile is
                                    // not a slope.
                                    int tile = cEntity.getPosFixedP(this.m_x, this.m_phyRect[3] + 256);
                                    if (!PhyIsSlope(tile)) {
                                        tile = cEntity.getPosFixedP(this.m_x, this.m_phyRect[3]);
                                    }

                                    if (PhyIsLeftSlope(tile) && this.IsFaceToLeft()
                                            || PhyIsRightSlope(tile) && this.IsFaceToRight()) {
                                        this.Actor_SetAnim(120);
                                    } else {
                                        this.Actor_SetAnim(121);
                                    }

                                    // The slide direction follows the slope: negative X on a left
                                    // slope and positive X otherwise. The speed is 4096 when
                                    // facing the slide direction and 512 against it, which is
                                    // eight times slower.
                                    if (PhyIsLeftSlope(tile)) {
                                        if (this.IsFaceToLeft()) {
                                            this.setV(-256 << 4, 0);
                                        } else {
                                            this.setV(-256 << 1, 0);
                                        }
                                    } else if (this.IsFaceToLeft()) {
                                        this.setV(256 << 1, 0);
                                    } else {
                                        this.setV(256 << 4, 0);
                                    }
                                    break;
                                }
                                case 7: {
                                    this.updateSlopeMove();
                                    break;
                                }
                                case 8: {
                                    this.clearVAll();
                                    this.Actor_SetAnim(184, 6);
                                    break;
                                }
                                case 9: {
                                    if (this.getPreSubState() == 2) {
                                        this.Actor_SetAnim(184, 1, 2);
                                    } else {
                                        this.Actor_SetAnim(184, 1, 1);
                                    }
                                    break;
                                }
                                case 10: {
                                    this.clearVAll();
                                    this.setStateSpeed(6144, 0);
                                    this.setExitFlag();
                                    this.Actor_SetAnim(133, 1, 18);
                                    break;
                                }
                                case 11: {
                                    if (this.getPreSubState() == 221) {
                                        this.setY(this.m_phyRect[3]);
                                    }

                                    this.Actor_SetAnim(32, 0);
                                    this.clearVAll();
                                    this.takeDamage();
                                    break;
                                }
                                case 12: {
                                    this.clearVAll();
                                    // Animation 2 plays only after more than 5 state ticks.
                                    // Earlier entries go straight back to sub-state 0.
                                    if (this.m_stateCounter > 5) {
                                        this.Actor_SetAnim(2, 0);
                                    } else {
                                        this.switchSubState(0);
                                    }
                                    break;
                                }
                                case 13: {
                                    this.m_data[28] = 0;
                                    this.setAcc(0, 0);
                                    this.Actor_SetAnim(21, 1);
                                    this.setStateSpeed(5120, 0);
                                    GameUtil.playSound(16);
                                    break;
                                }
                                case 14: {
                                    this.setStateAccX(-1024, 0);
                                    this.Actor_SetAnim(4, 0);
                                    break;
                                }
                                case 15: {
                                    this.removeExFlag(8);
                                    this.clearVAll();
                                    // With ex flag 33554432, state 1 is left for state 8 /
                                    // sub-state 198 instead of playing an animation here.
                                    if (this.hasExFlag(33554432)) {
                                        this.switchState(8, 198);
                                    } else if (this.hasExFlag(128)) {
                                        this.Actor_SetAnim(16, 19);
                                    } else {
                                        this.Actor_SetAnim(16, 0);
                                    }
                                    break;
                                }
                                case 16: {
                                    this.clearVAll();
                                    this.Actor_SetAnim(127, 0);
                                    break;
                                }
                                case 17: {
                                    this.addExFlag(2048);
                                    this.Actor_SetAnimNoLoop(103);
                                    GameUtil.playSound(15);
                                    break;
                                }
                                case 18: {
                                    if (this.m_vx < 0) {
                                        this.SetFaceLeft();
                                    } else {
                                        this.SetFaceRight();
                                    }

                                    this.setAcc(0, 0);
                                    this.Actor_SetAnimNoLoop(22);
                                    this.setStateSpeed(5120, 0);
                                    GameUtil.playSound(16);
                                    break;
                                }
                                case 19: {
                                    this.clearVAll();
                                    this.Actor_SetAnim(12);
                                    break;
                                }
                                case 20:
                                case 21:
                                case 22: {
                                    // Fresh presses outrank held keys, and right is checked before
                                    // left within each.
                                    if (Actor._keyRightDown) {
                                        this.SetFaceRight();
                                    } else if (Actor._keyLeftDown) {
                                        this.SetFaceLeft();
                                    } else if (Actor._keyRightHold) {
                                        this.SetFaceRight();
                                    } else if (Actor._keyLeftHold) {
                                        this.SetFaceLeft();
                                    }

                                    this.clearVAll();
                                    if (this.m_subState == 22 || this.m_subState == 21) {
                                        this.setStateSpeed(6144, 0);
                                        this.Actor_SetAnimNoLoop(21);
                                        GameUtil.playSound(16);
                                    } else {
                                        this.setStateSpeed(2560, 0);
                                        this.Actor_SetAnim(19);
                                    }
                                    break;
                                }
                                case 23: {
                                    this.Actor_SetAnim(10, 19);
                                    break;
                                }
                                case 24: {
                                    // Z-order 160 is raised to 200 through the static instance,
                                    // not through this.
                                    if (this.GetActualZOrder() == 160) {
                                        instance.setZorder(200);
                                    }

                                    this.clearVAll();
                                    this.Actor_SetAnim(13, 0);
                                    break;
                                }
                                case 25: {
                                    this.clearVAll();
                                    this.Actor_SetAnim(237, 0);
                                    // aimMode is set here and is not cleared by any sub-state
                                    // shown.
                                    this.aimMode = 1;
                                    break;
                                }
                                case 26: {
                                    this.clearVAll();
                                    this.Actor_SetAnim(241, 0);
                                    break;
                                }
                                case 37: {
                                    if (Actor._keyRightUpHold) {
                                        this.SetFaceRight();
                                    } else if (Actor._keyLeftUpHold) {
                                        this.SetFaceLeft();
                                    }

                                    // Ex flag 1024 flips on every entry to sub-state 37. The jump
                                    // sub-states 38 and 39 read the same flag to choose 101/102
                                    // over 98/99, so the alternation carries into the jump.
                                    if (this.hasExFlag(1024)) {
                                        this.removeExFlag(1024);
                                    } else {
                                        this.addExFlag(1024);
                                    }

                                    this.clearVAll();
                                    this.Actor_SetAnim(this.hasExFlag(1024) ? 100 : 97, 2, 38);
                                    break;
                                }
                                case 41: {
                                    this.clearVAll();
                                    this.Actor_SetAnim(14, 2, 32);
                                    break;
                                }
                                case 42:
                                case 43: {
                                    if (Actor._keyRightUpHold) {
                                        this.SetFaceRight();
                                    } else if (Actor._keyLeftUpHold) {
                                        this.SetFaceLeft();
                                    }

                                    this.clearVAll();
                                    if (this.m_subState == 43) {
                                        this.Actor_SetAnim(14, 2, 36);
                                    } else {
                                        this.Actor_SetAnim(14, 2, 33);
                                    }
                                    break;
                                }
                                case 51: {
                                    this.Actor_SetAnim(112, 8, 198);
                                    GameUtil.playSound(43);
                                    break;
                                }
                                case 65: {
                                    this.Actor_SetAnim(52, 19);
                                    break;
                                }
                                case 66: {
                                    this.Actor_SetAnim(229, 0);
                                    break;
                                }
                                case 67:
                                case 68:
                                case 69:
                                case 70:
                                case 71:
                                case 72:
                                case 75: {
                                    this.attackBuffered = false;
                                    this.clearVAll();
                                    this.removeExFlag(1);
                                    if (this.m_subState == 75) {
                                        GameUtil.playSound(34);
                                        // Sub-state 75 takes its animation from
                                        // Actor.m_current_msg_actor, which must be set when this
                                        // sub-state is entered.
                                        this.Actor_SetAnim(Actor.m_current_msg_actor.m_params[13], 0);
                                    } else if (this.m_subState == 70) {
                                        this.Actor_SetAnim(48, 0);
                                    } else if (this.m_subState == 71) {
                                        this.Actor_SetAnim(204, 0);
                                    } else if (this.m_subState == 72) {
                                        GameUtil.playSound(15);
                                        this.Actor_SetAnim(258, 0);
                                    } else {
                                        // Only sub-states 67 to 69 reach this line, and they map
                                        // to animations 45 to 47. For example, 68 + 45 − 67 = 46.
                                        // Only these three refresh the attack rect.
                                        this.Actor_SetAnim(this.m_subState + 45 - 67, 0);
                                        this.updateAttackRect();
                                    }
                                    break;
                                }
                                case 73: {
                                    this.clearVAll();
                                    // param0 and param1 are reused as locals. param0 holds
                                    // m_data[50]; param1 holds the angle to m_links[0], or 0
                                    // without a link, which selects animation 217/216.
                                    param0 = this.m_data[50];
                                    if (this.m_links[0] != null) {
                                        param1 = GameUtil.getAngle(
                                                this.m_links[0].m_x - this.m_x, this.m_links[0].m_y - this.m_y);
                                    } else {
                                        param1 = 0;
                                    }

                                    // A value of 1 or less plays animations 217/219/222/223 with
                                    // phase 2. Larger values play 216/218/220/221 with phase value
                                    // − 1, so 2 gives phase 1 and 3 gives phase 2.
                                    if (param0 <= 1) {
                                        if (this.IsFaceToRight()) {
                                            // Facing right: angles 17 to 74 select 219 through two
                                            // branches, 181 to 207 select 223, 208 to 239 select
                                            // 222, and anything else selects 217.
                                            if (param1 > 16 && param1 < 48) {
                                                this.Actor_SetAnim(219, 0);
                                            } else if (param1 >= 48 && param1 <= 74) {
                                                this.Actor_SetAnim(219, 0);
                                            } else if (param1 >= 181) {
                                                if (param1 < 208) {
                                                    this.Actor_SetAnim(223, 0);
                                                } else if (param1 >= 208 && param1 < 240) {
                                                    this.Actor_SetAnim(222, 0);
                                                } else {
                                                    this.Actor_SetAnim(217, 0);
                                                }
                                            } else {
                                                this.Actor_SetAnim(217, 0);
                                            }
                                        } else if (param1 >= 54 && param1 < 80) {
                                            this.Actor_SetAnim(219, 0);
                                        } else if (param1 >= 80 && param1 < 112) {
                                            this.Actor_SetAnim(219, 0);
                                        } else if (param1 >= 144) {
                                            if (param1 < 176) {
                                                this.Actor_SetAnim(222, 0);
                                            } else if (param1 >= 176 && param1 <= 202) {
                                                this.Actor_SetAnim(223, 0);
                                            } else {
                                                this.Actor_SetAnim(217, 0);
                                            }
                                        } else {
                                            this.Actor_SetAnim(217, 0);
                                        }

                                        this.setPhase(2);
                                    } else {
                                        if (this.IsFaceToRight()) {
                                            if (param1 > 16 && param1 < 48) {
                                                this.Actor_SetAnim(218, 0);
                                            } else if (param1 >= 48 && param1 <= 74) {
                                                this.Actor_SetAnim(218, 0);
                                            } else if (param1 >= 181) {
                                                if (param1 < 208) {
                                                    this.Actor_SetAnim(221, 0);
                                                } else if (param1 >= 208 && param1 < 240) {
                                                    this.Actor_SetAnim(220, 0);
                                                } else {
                                                    this.Actor_SetAnim(216, 0);
                                                }
                                            } else {
                                                this.Actor_SetAnim(216, 0);
                                            }
                                        } else if (param1 >= 54 && param1 < 80) {
                                            this.Actor_SetAnim(218, 0);
                                        } else if (param1 >= 80 && param1 < 112) {
                                            this.Actor_SetAnim(218, 0);
                                        } else if (param1 >= 144) {
                                            if (param1 < 176) {
                                                this.Actor_SetAnim(220, 0);
                                            } else if (param1 >= 176 && param1 <= 202) {
                                                this.Actor_SetAnim(221, 0);
                                            } else {
                                                this.Actor_SetAnim(216, 0);
                                            }
                                        } else {
                                            this.Actor_SetAnim(216, 0);
                                        }

                                        this.setPhase(param0 - 1);
                                    }

                                    GameUtil.playSound(23);
                                    break;
                                }
                                case 74: {
                                    this.clearVAll();
                                    this.Actor_SetAnim(240, 0);
                                    GameUtil.playSound(23);
                                    break;
                                }
                                case 77: {
                                    this.clearVAll();
                                    this.Actor_SetAnim(153, 78);
                                    break;
                                }
                                case 78: {
                                    this.Actor_SetAnim(158);
                                    this.resetAttackParams();
                                    break;
                                }
                                case 79: {
                                    this.playStateAnim(79, 0);
                                    break;
                                }
                                case 80: {
                                    this.clearVAll();
                                    this.Actor_SetAnim(134, 81);
                                    break;
                                }
                                case 81: {
                                    this.Actor_SetAnim(143);
                                    this.resetAttackParams();
                                    break;
                                }
                                case 82: {
                                    this.playStateAnim(82, 19);
                                    break;
                                }
                                case 83:
                                case 85: {
                                    this.clearVAll();
                                    if (this.m_subState == 85) {
                                        this.Actor_SetAnimNoLoop(312);
                                    } else {
                                        this.Actor_SetAnimNoLoop(311);
                                    }

                                    this.resetAttackParams();
                                    break;
                                }
                                case 84: {
                                    this.Actor_SetAnim(308, 0);
                                    this.fireProjectile(1);
                                    break;
                                }
                                case 86: {
                                    this.Actor_SetAnim(310, 19);
                                    this.fireProjectile(1);
                                    break;
                                }
                                case 87: {
                                    this.clearVAll();
                                    this.Actor_SetAnim(51, 0);
                                    break;
                                }
                                case 88: {
                                    this.clearVAll();
                                    this.Actor_SetAnim(51, 0);
                                    Actor.s_fullScreenScale.sendMessage(5002, 0, this);
                                    break;
                                }
                                case 89: {
                                    this.removeExFlag(8);
                                    this.Actor_SetAnim(89, 90);
                                    break;
                                }
                                case 90: {
                                    this.Actor_SetAnim(90);
                                    break;
                                }
                                case 91: {
                                    this.Actor_SetAnim(91, 0);
                                    break;
                                }
                                case 92: {
                                    this.Actor_SetAnim(91, 0);
                                    Actor.s_fullScreenScale.sendMessage(5002, 0, this);
                                    break;
                                }
                                case 93: {
                                    this.clearVAll();
                                    this.Actor_SetAnim(39, 0);
                                    this.setStateSpeed(-512, 0);
                                    break;
                                }
                                case 94: {
                                    this.clearVAll();
                                    if (this.getPreSubState() != 96) {
                                        this.m_data[47] = 0;
                                    }

                                    this.Actor_SetAnim(34);
                                    break;
                                }
                                case 95: {
                                    this.Actor_SetAnim(35, 0);
                                    break;
                                }
                                case 96: {
                                    this.clearVAll();
                                    this.Actor_SetAnimNoLoop(36);
                                    break;
                                }
                                case 97: {
                                    this.clearVAll();
                                    // m_links[0] must be non-null on entry. It is cleared at the
                                    // end of this case, so every entry to sub-state 97 needs a
                                    // newly set link.
                                    this.m_links[0].sendMessage(2003, -1, this);
                                    Actor.s_fullScreenScale.sendMessage(5002, 0, this);
                                    // Link type 3 and 26 pick among animations 257, 201 and 38 by
                                    // the link's ex flags. Any other type picks 201 or 257. Only
                                    // the 201 path sets the exit flag.
                                    if (this.m_links[0].m_type == 3) {
                                        if (this.m_links[0].hasExFlag(32768)) {
                                            this.Actor_SetAnim(257, 0);
                                        } else if (this.m_links[0].hasExFlag(16384)) {
                                            this.Actor_SetAnim(201, 0);
                                            GameUtil.playSound(16);
                                            this.setExitFlag();
                                        } else {
                                            this.Actor_SetAnim(38, 0);
                                            GameUtil.playSound(22);
                                        }
                                    } else if (this.m_links[0].m_type == 26) {
                                        if (this.m_links[0].hasExFlag(32768)) {
                                            this.Actor_SetAnim(257, 0);
                                        } else {
                                            this.Actor_SetAnim(201, 0);
                                            GameUtil.playSound(16);
                                            this.setExitFlag();
                                        }
                                    } else if (this.m_links[0].hasExFlag(16384)) {
                                        this.Actor_SetAnim(201, 0);
                                        GameUtil.playSound(16);
                                        this.setExitFlag();
                                    } else {
                                        this.Actor_SetAnim(257, 0);
                                    }

                                    this.m_links[0] = null;
                                    // Sounds 52 and 54 are stopped on every entry to sub-state 97.
                                    GameUtil.soundPlayer.stopSound(52);
                                    GameUtil.soundPlayer.stopSound(54);
                                    break;
                                }
                                case 98: {
                                    this.clearVAll();
                                    // The same value is passed as both extra arguments to
                                    // computeHitRect in message 5.
                                    this.onAnimOverNextState = -86065491;
                                    GameUtil.qteButton = GameUtil.randomInt(0, 3);
                                    // The quick-time hint is placed 10240 ahead of the facing side
                                    // and 20480 above the top of the physics rect. Sub-states 98,
                                    // 110 and 112 differ only in duration (10, 5, 25) and target
                                    // (24, 18, 15).
                                    param0 = this.m_x + ((this.IsFaceToRight() ? 1 : -1) * 10240);
                                    this.feature_setQteHint(this.addQteHint(
                                            5, 24, param0, this.m_phyRect[1] - 20480));
                                    GameUtil.setQteDuration(10);
                                    GameUtil.setQteTarget(24);
                                    break;
                                }
                                case 99: {
                                    Actor.s_globInfo[1] = Actor.ComputeScreenPosY(this.m_y);
                                    this.clearVAll();
                                    this.CreateArrowAOE();
                                    this.CreateSimpleAIActor(13, 10, 0);
                                    this.Actor_SetAnim(259, 0);
                                    GameUtil.playSound(42);
                                    break;
                                }
                                case 100:
                                case 101: {
                                    if (this.m_subState == 101) {
                                        // Sub-state 101 turns around before anything else, so the
                                        // facing checks below see the reversed direction.
                                        this.setFaceToReverse();
                                    }

                                    // Sets the field directly rather than through setExitFlag.
                                    this.exitFlag = true;
                                    // param1 is reused as the animation id: 26 by default, or 94
                                    // after sub-state 169, 211 or 101.
                                    param1 = 26;
                                    // With lock flag 2 or sub-state 101, and when the previous
                                    // sub-state is not 169, 211 or 101, the entity moves to state
                                    // 3 / sub-state 169. In that case the method returns early and
                                    // skips the rest of this message.
                                    if (this.hasLockFlag(2) || this.m_subState == 101) {
                                        if (this.getPreSubState() == 169 || this.getPreSubState() == 211
                                                || this.getPreSubState() == 101
                                        ) {
                                            param1 = 94;
                                        } else {
                                            // X is saved before switchState and written back after
                                            // it, then tile collision is resolved at that
                                            // position.
                                            param0 = this.m_x;
                                            this.switchState(3, 169);
                                            this.setX(param0);
                                            this.resolveTileCollision();
                                            if (this.IsFaceToLeft()) {
                                                this.Actor_SetAnim(96);
                                            } else {
                                                this.Actor_SetAnim(73);
                                            }
                                            return;
                                        }
                                    }

                                    if (this.hasExFlag(128)) {
                                        this.Actor_SetAnim(26, 1, 19);
                                    } else if (this.getPreState() == 166 || this.getPreSubState() == 169
                                            || this.getPreSubState() == 167 || this.getPreSubState() == 211 || this.getPreState() == 2
                                    ) {
                                        this.Actor_SetAnim(param1, 1, 0);
                                    } else {
                                        this.Actor_SetAnimNoLoop(115);
                                    }
                                    break;
                                }
                                case 102: {
                                    this.Actor_SetAnim(116, 1, 1);
                                    break;
                                }
                                case 103: {
                                    this.removeExFlag(8);
                                    break;
                                }
                                case 110: {
                                    this.clearVAll();
                                    this.Actor_SetAnim(0);
                                    GameUtil.qteButton = GameUtil.randomInt(0, 3);
                                    param0 = this.m_x + ((this.IsFaceToRight() ? 1 : -1) * 10240);
                                    this.feature_setQteHint(this.addQteHint(
                                            5, 24, param0, this.m_phyRect[1] - 20480));
                                    GameUtil.setQteDuration(5);
                                    GameUtil.setQteTarget(18);
                                    break;
                                }
                                case 111: {
                                    this.Actor_SetAnim(209, 0);
                                    break;
                                }
                                case 112: {
                                    this.clearVAll();
                                    GameUtil.qteButton = GameUtil.randomInt(0, 3);
                                    param0 = this.m_x + ((this.IsFaceToRight() ? 1 : -1) * 10240);
                                    this.feature_setQteHint(this.addQteHint(
                                            5, 24, param0, this.m_phyRect[1] - 20480));
                                    GameUtil.setQteDuration(25);
                                    GameUtil.setQteTarget(15);
                                    break;
                                }
                                case 114: {
                                    this.clearVAll();
                                    this.Actor_SetAnim(202, 0);
                                    break;
                                }
                                case 115: {
                                    this.setStateSpeed(1280, 0);
                                    this.Actor_SetAnim(133, 22);
                                }
                            }
                        }
                        break;
                    }
                    case 2: {
                        switch (this.m_subState) {
                            case 30: {
                                // Vertical speeds here use 8 fraction bits: -46 << 8 is -11776.
                                // Sub-states 34 and 35 halve the horizontal speed of 33, from 7424
                                // to 3712.
                                this.setV(256 << 4, -15 << 8);
                                this.setAcc(this.m_ax, 1536 >> 1);
                                this.Actor_SetAnim(15);
                                break;
                            }
                            case 31: {
                                this.Actor_SetAnim(9);
                                break;
                            }
                            case 32: {
                                this.Actor_SetAnim(15);
                                this.setStateSpeed(0, -46 << 8);
                                this.setAcc(0, 2048);
                                GameUtil.playSound(15);
                                break;
                            }
                            case 33: {
                                this.Actor_SetAnim(15);
                                this.setStateSpeed(29 << 8, -46 << 8);
                                this.setAcc(0, 2048);
                                GameUtil.playSound(15);
                                break;
                            }
                            case 34: {
                                this.setYadjust(this.m_phyRect[3], this.m_phyRect[1]);
                                this.Actor_SetAnim(15);
                                this.setStateSpeed(29 << 7, -46 << 8);
                                this.setAcc(0, 2048);
                                GameUtil.playSound(15);
                                break;
                            }
                            case 35: {
                                this.Actor_SetAnim(15);
                                this.setStateSpeed(29 << 7, -46 << 8);
                                this.setAcc(0, 2048);
                                GameUtil.playSound(15);
                                break;
                            }
                            case 36: {
                                this.Actor_SetAnim(6);
                                this.addExFlag(256);
                                this.setAcc(0, 2048);
                                this.setStateSpeed(29 << 8, -46 << 8);
                                GameUtil.playSound(15);
                                break;
                            }
                            case 38: {
                                param0 = 98;
                                if (this.hasExFlag(1024)) {
                                    param0 = 101;
                                }

                                this.Actor_SetAnim(param0);
                                // The lower jump (−5120 vertical) is used when ex flag 16384 is
                                // clear and link 2 is absent or has a non-zero m_params[9].
                                // Otherwise the higher jump (−7680) is used.
                                if (!this.hasExFlag(16384) && (this.m_links[2] == null || this.m_links[2].m_params[9] != 0)) {
                                    this.setStateSpeed(1920 << 2, -1280 << 2);
                                    this.setAcc(0, 2048);
                                } else {
                                    this.setStateSpeed(1920 << 2, -1920 << 2);
                                    this.setAcc(0, 2048);
                                }
                                GameUtil.playSound(15);
                                break;
                            }
                            case 39: {
                                param0 = 99;
                                if (this.hasExFlag(1024)) {
                                    param0 = 102;
                                }

                                this.Actor_SetAnim(param0, 61);
                                break;
                            }
                            case 40: {
                                param0 = this.m_phyRect[1];
                                this.setYadjust(this.m_y, param0);
                                this.Actor_SetAnim(31);
                                this.setStateSpeed(19 << 8, -46 << 8);
                                this.setAcc(0, 2048);
                                GameUtil.playSound(15);
                                break;
                            }
                            case 44: {
                                this.Actor_SetAnim(68, 45);
                                this.setStateSpeed(0, -56 << 8);
                                this.setAcc(0, 2560);
                                break;
                            }
                            case 45: {
                                this.Actor_SetAnim(69);
                                this.setVx(0);
                                break;
                            }
                            case 47: {
                                this.Actor_SetAnim(231);
                                this.setStateSpeed(this.m_data[51], this.m_data[52]);
                                this.setAcc(0, 2048);
                                GameUtil.playSound(15);
                                break;
                            }
                            case 58: {
                                this.setExitFlag();
                                this.prepareLinkedLeap();
                                // m_links[0] must be a cEntity here. m_data[18] and [19] store its
                                // centre X and top in whole units, dropping the 8 fraction bits.
                                cEntity target = (cEntity)this.m_links[0];
                                this.m_data[4] = this.m_data[13];
                                this.m_data[5] = this.m_data[14];
                                this.m_data[16] = this.m_data[13];
                                this.m_data[17] = this.m_data[14];
                                this.m_data[18] = target.midX() >> 8;
                                this.m_data[19] = target.m_phyRect[1] >> 8;
                                this.m_data[24] = -15;
                                this.Actor_SetAnim(126);
                                this.setAcc(0, 4096);
                                // Ex flags 2 and 4 make every render add collision rects A and B.
                                this.addExFlag(2);
                                this.addExFlag(4);
                                break;
                            }
                            case 59: {
                                this.addExFlag(8);
                                this.Actor_SetAnim(25);
                                this.setStateSpeed(5120, -56 << 8);
                                this.setAcc(0, 4608);
                                GameUtil.playSound(15);
                                break;
                            }
                            case 60: {
                                this.setStateSpeed(6144, -36 << 8);
                                this.setAcc(0, 2048);
                                this.Actor_SetAnim(25, 167);
                                break;
                            }
                            case 61:
                            case 63: {
                                if (this.m_subState == 63) {
                                    this.clearVx();
                                }

                                // Animation 9 is used when param2 is 168, otherwise 66. Sub-states
                                // 61, 63 and 179 store the entry Y in m_data[27].
                                if (param2 == 168) {
                                    this.Actor_SetAnim(9);
                                } else {
                                    this.Actor_SetAnim(66);
                                }
                                this.m_data[27] = this.m_y;
                                break;
                            }
                            case 62: {
                                this.clearVAll();
                                this.setAcc(this.m_ax, 512);
                                this.Actor_SetAnim(331);
                                GameUtil.playSound(29);
                                break;
                            }
                            case 64: {
                                this.setVx(0);
                                break;
                            }
                            case 105: {
                                this.clearVx();
                                this.m_links[0].sendMessage(2012, 0, this);
                                this.Actor_SetAnim(88);
                                break;
                            }
                            case 118: {
                                this.Actor_SetAnim(64);
                                this.setStateSpeed(6144, -40 << 8);
                                break;
                            }
                            case 146: {
                                this.Actor_SetAnim(196);
                                this.setV(0, -40 << 8);
                                this.setAcc(0, 1024);
                                break;
                            }
                            case 153: {
                                // The second call overrides the first, giving 20 << 8 instead of
                                // 26 << 8 after previous state 6 or 4.
                                this.setStateSpeed(26 << 8, -46 << 8);
                                if (this.getPreState() == 6 || this.getPreState() == 4) {
                                    this.setStateSpeed(20 << 8, -46 << 8);
                                }

                                this.SetAnim(72, -1);
                                break;
                            }
                            case 166: {
                                // The graphic rect is captured before the turn in s_tmp and after
                                // the new animation in s_tmp2. The X and Y adjustments keep the
                                // leading edge and the bottom in place so the flip does not shift
                                // the sprite.
                                this.GetRect(-1);
                                GameUtil.copyRect(this.m_gfxRect, Actor.s_tmp);
                                this.setFaceToReverse();
                                if (this.getPreSubState() == 144 || this.getPreSubState() == 180) {
                                    this.Actor_SetAnim(25);
                                    this.setStateSpeed(5120, -45 << 8);
                                } else if ((this.headTile < 20 || this.headTile == 24)
                                        && (cEntity.getPosFixedP(this.m_x, this.m_phyRect[1]
                                        - 10240) < 20 || cEntity.getPosFixedP(this.m_x, this.m_phyRect[1] - 10240) == 24)
                                ) {
                                    this.Actor_SetAnim(25);
                                    this.setStateSpeed(5120, -40 << 8);
                                } else {
                                    this.switchState(2, 61);
                                }

                                this.GetRect(-1);
                                GameUtil.copyRect(this.m_gfxRect, Actor.s_tmp2);
                                if (this.IsFaceToRight()) {
                                    this.setXadjust(Actor.s_tmp[0], Actor.s_tmp2[0]);
                                } else {
                                    this.setXadjust(Actor.s_tmp[2], Actor.s_tmp2[2]);
                                }

                                // The bottom is offset by half of the current vertical speed.
                                this.setYadjust(Actor.s_tmp[3] + (this.m_vy / 2), Actor.s_tmp2[3]);
                                break;
                            }
                            case 167: {
                                this.Actor_SetAnim(65, 61);
                                break;
                            }
                            case 168: {
                                this.Actor_SetAnim(7, 61);
                                break;
                            }
                            case 170: {
                                this.Actor_SetAnim(80);
                                this.setV(0, -40 << 8);
                                this.setAcc(0, 1024);
                                break;
                            }
                            case 172:
                            case 175:
                            case 184: {
                                if (this.m_subState == 184) {
                                    this.Actor_SetAnim(189);
                                    GameUtil.playSound(15);
                                } else {
                                    this.Actor_SetAnim(80);
                                }

                                this.setV(0, -40 << 8);
                                this.setAcc(0, 1024);
                                break;
                            }
                            case 179: {
                                this.m_data[27] = this.m_y;
                                this.Actor_SetAnim(85);
                                this.setStateSpeed(5120, -30 << 8);
                            }
                        }
                        break;
                    }
                    case 3: {
                        this.removeExFlag(8);
                        switch (this.m_subState) {
                            case 156: {
                                this.Actor_SetAnim(20);
                                this.setAcc(0, 0);
                                this.setV(0, 3072);
                                break;
                            }
                            case 157: {
                                this.clearVAll();
                                this.Actor_SetAnim(17);
                                break;
                            }
                            case 158: {
                                if (this.IsFaceToRight()) {
                                    // Facing right, the right edge is placed 256 before
                                    // getTilePosFixed(edge) + 10240. Facing left, the left edge is
                                    // placed on getTilePosFixed(edge).
                                    this.setXadjust(cEntity.getTilePosFixed(this.m_phyRect[2]) + 10240 - 256, this.m_phyRect[2]);
                                } else {
                                    this.setXadjust(cEntity.getTilePosFixed(this.m_phyRect[0]), this.m_phyRect[0]);
                                }

                                this.Actor_SetAnim(23);
                                this.setV(0, -32 << 8);
                                this.setAcc(0, 1024);
                                break;
                            }
                            case 159: {
                                this.setV(0, 0);
                                this.setAcc(0, 512);
                                this.Actor_SetAnim(24, 2, 61);
                                break;
                            }
                            case 160:
                            case 161: {
                                this.clearVAll();
                                this.Actor_SetAnim(57, 2, 166);
                                GameUtil.playSound(15);
                                break;
                            }
                            case 163: {
                                this.setExitFlag();
                                this.Actor_SetAnim(56, 2, 61);
                                GameUtil.playSound(15);
                                break;
                            }
                            case 164: {
                                this.Actor_SetAnim(24, 2, 61);
                                this.clearVAll();
                                this.GetRect(0);
                                // param1 and param2 are reused to hold the left and right edges of
                                // the physics rect.
                                param1 = this.m_phyRect[0];
                                param2 = this.m_phyRect[2];
                                if (this.IsFaceToLeft()) {
                                    this.setXadjust(cEntity.getTilePosFixed(param1), param1);
                                } else {
                                    this.setXadjust(cEntity.getTilePosFixed(param2 + 10240), param2);
                                }
                                this.setV(0, 256 << 2);
                                break;
                            }
                            case 165: {
                                this.clearVAll();
                                this.Actor_SetAnim(203);
                                this.setExitFlag();
                                break;
                            }
                            case 211: {
                                this.Actor_SetAnim(93, 1, 100);
                                this.m_links[0].sendMessage(2007, 0, this);
                                break;
                            }
                        }
                        break;
                    }
                    case 4: {
                        this.updateHangStates(param1);
                        break;
                    }
                    case 5: {
                        this.updateWallStates(param1);
                        break;
                    }
                    case 6: {
                        switch (this.m_subState) {
                            case 187: {
                                this.Actor_SetAnim(78, 6, 188);
                                this.setExitFlag();
                                break;
                            }
                            case 188: {
                                this.clearVAll();
                                this.Actor_SetAnim(74);
                                // Animation 83 replaces 74 when the tile 5120 past the facing edge
                                // at mid height is empty (0) and the tile under the opposite edge
                                // is ivy.
                                if (this.IsFaceToRight()
                                        && cEntity.getPosFixedP(this.m_phyRect[2] + 5120, this.midY()) == 0 && cEntity.isIVYPHY(cEntity.getPosFixedP(this.m_phyRect[0], this.midY()))) {
                                    this.Actor_SetAnim(83);
                                } else if (this.IsFaceToLeft()
                                        && cEntity.getPosFixedP(this.m_phyRect[0] - 5120, this.midY()) == 0 && cEntity.isIVYPHY(cEntity.getPosFixedP(this.m_phyRect[2], this.midY()))) {
                                    this.Actor_SetAnim(83);
                                }

                                // The rect is refreshed after the animation has been chosen.
                                this.GetRect(0);
                                break;
                            }
                            case 189: {
                                this.Actor_SetAnim(58);
                                break;
                            }
                            case 190: {
                                this.Actor_SetAnim(58);
                                break;
                            }
                            case 191: {
                                if (this.getPreSubState() == 188) {
                                    this.Actor_SetAnim(76);
                                }
                            }
                        }
                        break;
                    }
                    case 7: {
                        this.updateSlideState();
                        break;
                    }
                    case 8: {
                        this.updateGrabAnims();
                        break;
                    }
                    case 9: {
                        this.enterSubState();
                        break;
                    }
                    case 10: {
                        this.updateReleaseState();
                        break;
                    }
                    case 11: {
                        this.updateAttackState();
                        break;
                    }
                    case 12: {
                        // Every state 12 sub-state starts at horizontal speed 8192.
                        this.setStateSpeed(1024 << 3, 0);
                        switch (this.m_subState) {
                            case 27: {
                                this.SetAnim(207, -1);
                                break;
                            }
                            case 28: {
                                this.SetAnim(208, -1);
                                break;
                            }
                            case 29: {
                                this.Actor_SetAnim(5, 2, 30);
                            }
                        }
                        break;
                    }
                    case 13: {
                        this.updateRushState();
                        break;
                    }
                    case 14: {
                        this.updateCutsceneState();
                    }
                }
                break;
            }
            case 5: {
                this.computeHitRect(null, -86065491, -86065491);
                break;
            }
            default: {
                // Codes from 2000 up, such as 2003, 2007 and 2012 sent above, go to handleMessage.
                // Other unlisted codes are ignored.
                if (param0 >= 2000) {
                    this.handleMessage(param0);
                    break;
                }
                break;
            }
        }
    }

    /**
     * Only has an effect while ex flag 1048576 is set. Ex flag 32 marks the frozen state, and this
     * method is the only shown place that sets or clears it.
     */
    public final void setTimeFrozen(boolean enable) {
        if (this.hasExFlag(1048576)) {
            // Acts only when the request changes the frozen state, because this test is true
            // exactly when enable differs from ex flag 32. Repeated calls with the same value do
            // nothing, so the saved z-order is not overwritten with 260 by a second freeze.
            if ((!this.hasExFlag(32) || !enable) && (this.hasExFlag(32) || enable)) {
                if (enable) {
                    GameUtil.setScreenEffect(-1, -2, false);
                    this.addExFlag(32);
                    if (Actor.s_sunLight != null) {
                        Actor.s_sunLight.AddFlag(16);
                    }

                    if (this.hasExFlag(524288)) {
                        this.removeExFlag(524288);
                    }

                    Actor.s_alphaPaint.sendMessage(5000, 0, this);
                    // The z-order is saved before it is raised to 260. Reversing these two lines
                    // would save 260 and lose the real order, which is restored on unfreeze.
                    this.setSavingZOrder(this.m_z_order);
                    this.setZorder(260);
                    GameUtil.playSound(28);
                } else {
                    GameUtil.setScreenEffect(-3, -2, false);
                    this.removeExFlag(32);
                    Actor.s_alphaPaint.sendMessage(5001, 0, this);
                    if (Actor.s_sunLight != null) {
                        Actor.s_sunLight.RemoveFlag(16);
                    }

                    // Writes the saved value straight into m_z_order rather than through
                    // setZorder.
                    this.m_z_order = this.getSavingZOrder();
                }

                // Only actors of type 11 with ex flag 1, or of type 3 with m_params[16] == 5, are
                // told about the change. The scan covers the first s_actorListIndex entries of
                // s_actorList.
                for (int i = 0; i < Actor.s_actorListIndex; i++) {
                    Actor actor = Actor.s_actorList[i];
                    if (actor.m_type == 11 && actor.hasExFlag(1) || actor.m_type == 3 && actor.m_params[16] == 5) {
                        if (enable) {
                            if (actor.m_type == 11 && actor.hasExFlag(1)) {
                                if (actor.IsActorNeedUpdate()) {
                                    actor.sendMessage(5009, 0, this);
                                }
                            } else {
                                actor.sendMessage(5009, 0, this);
                            }
                        } else {
                            // Unfreezing sends 5010 to every matching actor without the
                            // IsActorNeedUpdate check. A type 11 actor that was skipped when
                            // freezing still receives it.
                            actor.sendMessage(5010, 0, this);
                        }
                    }
                }
            }
        }
    }
}
