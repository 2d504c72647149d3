package com.solsatra.android.GAND.GloftASC3.S800x480;

public final class PlayerEntity extends cEntity implements ViewConstants {
    static PlayerEntity instance;
    private int headTile;
    private int footTile;
    private int sideTileLeft;
    private int sideTileRight;
    private int escapeTimer;
    private boolean blockedLeft;
    private boolean blockedRight;
    private boolean exitFlag;
    private int comboStep;
    private boolean hurt;
    private boolean alertDisabled;
    private boolean hasEnhanced;
    int blockFlags;
    int hitMask;

    /**
     * Updates ivy climbing (SubState: 187-191).
     *
     * <ol>
     *   <li>187 -> set exit flag</li>
     *   <li>188: jump off the ivy on a diagonal up key when the other side is open</li>
     *   <li>Combine directional input into movement velocity</li>
     *   <li>Determine sub-state (idle/up/down/side) from input flags</li>
     *   <li>Snap to the ivy from above, grab an overhead bar (tile 24)</li>
     *   <li>Keep the ivy under the body when moving sideways</li>
     *   <li>Fall when leaving the ivy downward</li>
     * </ol>
     */
    private void updateWalkState() {
        switch (m_subState) {
            case 187:
                this.exitFlag = true;
                return;
            case 188:
                // Jump off only when the tile half a tile past the right edge is empty and the
                // left edge is still on ivy; otherwise the mirrored test below applies.
                if (GameUtil.getTile(m_phyRect[2] + 5120, this.midY()) != 0 || !cEntity.isIVYPHY(GameUtil.getTile(m_phyRect[0], this.midY()))) {
                    if (GameUtil.getTile(m_phyRect[0] - 5120, this.midY()) == 0 && cEntity.isIVYPHY(GameUtil.getTile(m_phyRect[2], this.midY())) && Actor._keyLeftUp) {
                        this.SetFaceLeft();
                        this.Actor_SetAnim(71, 2, 153);
                        GameUtil.triggerEffect(15);
                    }
                } else if (Actor._keyRightUp) {
                    this.SetFaceRight();
                    this.Actor_SetAnim(71, 2, 153);
                    GameUtil.triggerEffect(15);
                }

                // Anim 71 is set just above for the jump-off; once it runs, movement handling is
                // skipped. Otherwise case 188 falls through into the shared movement code below.
                if (this.curAnim == 71) {
                    return;
                }
            case 189:
            case 190:
            case 191:
                break;
            default:
                return;
        }

        // Two diagonals held at once cancel all movement
        boolean diagonalHeld = Actor._keyLeftUpHold && Actor._keyRightUpHold || Actor._keyLeftUpHold && Actor._keyLeftDownHold
                || Actor._keyLeftUpHold && Actor._keyRightDownHold || Actor._keyRightUpHold && Actor._keyLeftDownHold
                || Actor._keyRightUpHold && Actor._keyRightDownHold;

        int velY;
        // Up and down held together cancel vertical motion, just as any two diagonals do.
        if ((!Actor._keyUpHold || !Actor._keyDownHold) && !diagonalHeld) {
            if (Actor._keyUp || Actor._keyUpHold || Actor._keyLeftUpHold || Actor._keyRightUpHold) {
                this.switchSubState(189);
                velY = -2560;
            } else if (Actor._keyDown || Actor._keyDownHold || Actor._keyLeftDownHold || Actor._keyRightDownHold) {
                this.switchSubState(190);
                velY = 2560;
            } else {
                velY = 0;
            }
        } else {
            velY = 0;
        }

        int velX;
        if ((!Actor._keyLeftHold || !Actor._keyRightHold) && !diagonalHeld) {
            // Both directions pass the same positive speed; only the facing set first differs.
            if (Actor._keyLeft || Actor._keyLeftHold || Actor._keyLeftUpHold || Actor._keyLeftDownHold) {
                this.SetFaceLeft();
                this.switchSubState(191);
                velX = 2560;
            } else if (Actor._keyRight || Actor._keyRightHold || Actor._keyRightUpHold || Actor._keyRightDownHold) {
                this.SetFaceRight();
                this.switchSubState(191);
                velX = 2560;
            } else {
                velX = 0;
            }
        } else {
            velX = 0;
        }

        // No input in either axis returns to the idle sub-state 188, even if 189-191 was chosen
        // earlier this frame.
        if (velX == 0 && velY == 0) {
            this.switchSubState(188);
        }

        this.setStateSpeed(velX, velY);
        // Set whenever not moving downward, which includes standing still.
        if (this.m_vy <= 0) {
            this.exitFlag = true;
        }

        int i;
        if (this.m_framevy < 0 || this.m_vy < 0) {
            int topTile = GameUtil.getTile(this.midX(), this.m_phyRect[1]);
            int bottomTile = GameUtil.getTile(this.midX(), this.m_phyRect[3]);
            // Head is in open air (tile below 9, not ivy) but feet are on ivy or solid. Scan down
            // from the head in steps of 40 until ivy or a tile of 9 or more is found, at most one
            // tile below the feet, and pull the body down so its top sits one unit into that tile.
            if (topTile < 9 && !cEntity.isIVYPHY(topTile) && (bottomTile >= 9 || cEntity.isIVYPHY(bottomTile))) {
                for (i = this.m_phyRect[1]; GameUtil.getTile(this.midX(), i) < 9 && !cEntity.isIVYPHY(GameUtil.getTile(this.midX(), i)) && i <= this.m_phyRect[3] + 10240; i += 40) {
                    ;
                }

                this.setYadjust(cEntity.getTilePosFixed(i) + 256, this.m_phyRect[1]);
            }

            // A bar (tile 24) at the head counts only within 768 (3 << 8) of the top of its tile.
            if (GameUtil.getTile(this.midX(), this.m_phyRect[1]) == 24 && this.m_phyRect[1] - cEntity.getTilePosFixed(this.m_phyRect[1]) <= 768) {
                this.switchState(4, 147);
                this.switchSubState(154);
                this.Actor_SetAnim(75, 1, 0);
                return;
            }
        }

        int ivyY;
        if (this.m_framevx <= 0 && this.m_vx <= 0) {
            if (this.m_framevx < 0 || this.m_vx < 0) {
                // Sentinel meaning no row was found where one edge is off the ivy and the other is
                // on it.
                ivyY = -86065491;
                if (!cEntity.isIVYPHY(GameUtil.getTile(this.m_phyRect[0], this.midY())) && cEntity.isIVYPHY(GameUtil.getTile(this.m_phyRect[2], this.midY()))) {
                    ivyY = this.midY();
                } else if (!cEntity.isIVYPHY(GameUtil.getTile(this.m_phyRect[0], this.m_phyRect[3])) && cEntity.isIVYPHY(GameUtil.getTile(this.m_phyRect[2], this.m_phyRect[3]))) {
                    ivyY = this.m_phyRect[3];
                }

                if (ivyY != -86065491) {
                    // Walk right one tile (10240) at a time from the left edge's tile until an ivy
                    // tile is found, bounded by the map width in fixed point (width << 8).
                    for (i = cEntity.getTilePosFixed(this.m_phyRect[0]); !cEntity.isIVYPHY(GameUtil.getTile(i, ivyY)) && i <= GameUtil.getMapWidth() << 8; i += 10240) {
                        ;
                    }

                    this.setXadjust(i, this.m_phyRect[0]);
                }
            }
        } else {
            ivyY = -86065491;
            if (!cEntity.isIVYPHY(GameUtil.getTile(this.m_phyRect[2], this.midY())) && cEntity.isIVYPHY(GameUtil.getTile(this.m_phyRect[0], this.midY()))) {
                ivyY = this.midY();
            } else if (!cEntity.isIVYPHY(GameUtil.getTile(this.m_phyRect[2], this.m_phyRect[3])) && cEntity.isIVYPHY(GameUtil.getTile(this.m_phyRect[0], this.m_phyRect[3]))) {
                ivyY = this.m_phyRect[3];
            }

            if (ivyY != -86065491) {
                // Starts at the last fixed-point position of the right edge's tile (start + 10240
                // - 256) and walks left a tile at a time, stopping at x = 0.
                for (i = cEntity.getTilePosFixed(this.m_phyRect[2]) + 10240 - 256; !cEntity.isIVYPHY(GameUtil.getTile(i, ivyY)) && i > 0; i -= 10240) {
                    ;
                }

                this.setXadjust(i, this.m_phyRect[2]);
            }
        }

        // While not moving down, or while the tile under the feet is 4 or more, a move that takes
        // the body centre off ivy is undone. Moving down over a lower tile starts a fall with the
        // feet at the body's centre height.
        if ((this.m_framevy <= 0 && this.m_vy <= 0) || (GameUtil.getTile(this.midX(), this.m_phyRect[3]) >= 4)) {
            if (!cEntity.isIVYPHY(GameUtil.getTile(this.midX(), this.midY()))) {
                this.setXY(this.m_preX, this.m_preY);
            }
        } else {
            this.switchState(2, 61);
            this.setYadjust(this.m_phyRect[3], this.midY());
        }
    }

    /**
     * Entry actions for the climbing sub-states (SubState: 193-197).
     *
     * <ul>
     *   <li>193: snap onto the climbable column (tile 7), idle animation</li>
     *   <li>194-195: climb up / down animations</li>
     *   <li>196: jump off toward the pressed diagonal</li>
     *   <li>197: animation-driven move, then back to 193</li>
     * </ul>
     */
    private void updateSlideState() {
        switch (m_subState) {
            case 193:
                // The low 16 bits of the previous full state hold its sub-state; coming from the
                // bar sub-states 147/148, y is moved to the body's bottom edge before snapping.
                if ((this.m_preFullState & 0xffff) == 148 || (this.m_preFullState & 0xffff) == 147) {
                    this.setY(this.m_phyRect[3]);
                }

                this.clearVAll();
                int columnX = this.midX();
                int checkY = this.m_y;
                // Tile 7 is looked for at the centre, then the left edge, then the right edge; if
                // none match, the right edge is used anyway.
                if (GameUtil.getTile(columnX, checkY) != 7) {
                    columnX = this.m_phyRect[0];
                }

                if (GameUtil.getTile(columnX, checkY) != 7) {
                    columnX = this.m_phyRect[2];
                }

                // Centre on the column: tile start plus half a tile (5120 of 10240).
                this.m_x = cEntity.getTilePosFixed(columnX) + 5120;
                checkY += 256;
                // If the tile one unit (256) lower is 20 or more, lift the body one unit.
                if (GameUtil.getTile(columnX, checkY) >= 20) {
                    this.m_y -= 256;
                }

                this.SetAnim(319, -1);
                break;
            case 194:
                this.SetAnim(320, -1);
                break;
            case 195:
                this.SetAnim(321, -1);
                break;
            case 196:
                if (Actor._keyLeftUp) {
                    this.SetFaceLeft();
                } else {
                    this.SetFaceRight();
                }

                this.Actor_SetAnim(322, 2, 35);
                break;
            case 197:
                this.clearVAll();
                this.setXYbyAnimMove(false, true);
                this.Actor_SetAnim(326, 193);
                // Covers one tile over the animation's frame time; for example, a frame time of 8
                // gives 10240 / 8 = 1280 per tick.
                this.setStateSpeed(10240 / this.getAttFrameTime(this.curAnim), 0);
        }

    }

    /**
     * Handles climbing input (SubState: 193-195).
     *
     * <p>193: idle on the column, 194: climb up, 195: climb down.
     * A diagonal up key jumps off (196); left/right grabs a bar, climbs onto a ledge or drops off.
     */
    private void updateHangState() {
        int velY = 0;
        switch (m_subState) {
            case 193:
                if (Actor._keyLeftUp || Actor._keyRightUp) {
                    this.switchSubState(196);
                    return;
                }

                // When none of the bar, ledge or drop cases returns, sub-state 193 falls through
                // into the climb handling of 194/195.
                if (Actor._keyLeft || Actor._keyRight) {
                    if (Actor._keyLeft) {
                        // Overhead bar beside the column
                        if (GameUtil.getTile(m_phyRect[0] - 10240, m_phyRect[1]) == 24) {
                            this.SetFaceLeft();
                            this.switchState(4, 152);
                            return;
                        }

                        // Solid tile beside with free space above: climb onto the ledge
                        if (this.IsFaceToLeft() && GameUtil.getTile(this.m_x - 10240, this.m_y) >= 20 && GameUtil.getTile(this.m_x - 10240, this.m_y + 10240) < 20) {
                            this.setY(this.m_y - 10240);
                            this.snapToTile(true);
                            this.switchState(1, 0);
                            return;
                        }

                        // Nothing solid beside: drop off
                        if (this.IsFaceToLeft() && GameUtil.getTile(this.m_x - 10240, this.m_y) < 20) {
                            this.snapToTile(false);
                            this.switchState(2, 61);
                            return;
                        }

                        this.SetFaceLeft();
                    } else if (Actor._keyRight) {
                        if (GameUtil.getTile(m_phyRect[2] + 10240, m_phyRect[1]) == 24) {
                            this.SetFaceRight();
                            this.switchState(4, 152);
                            return;
                        }

                        if (this.IsFaceToRight() && GameUtil.getTile(this.m_x + 10240, this.m_y) >= 20 && GameUtil.getTile(this.m_x + 10240, this.m_y + 10240) < 20) {
                            this.setY(this.m_y - 10240);
                            this.snapToTile(true);
                            this.switchState(1, 0);
                            return;
                        }

                        if (this.IsFaceToRight() && GameUtil.getTile(this.m_x - 10240, this.m_y) < 20) {
                            this.snapToTile(false);
                            this.switchState(2, 61);
                            return;
                        }

                        this.SetFaceRight();
                    }
                }
            case 194:
            case 195:
                if (Actor._keyUpHold) {
                    this.switchSubState(194);
                    velY = -2560;
                } else if (Actor._keyDownHold) {
                    this.switchSubState(195);
                    // Climbing down (5120) is twice as fast as climbing up (2560).
                    velY = 5120;
                }

                if (velY == 0) {
                    this.switchSubState(193);
                }

                this.setStateSpeed(0, velY);
                // Upward motion stops when the tile at the head, shifted by this tick's velocity,
                // is no longer column tile 7.
                if ((this.m_framevy < 0 || this.m_vy < 0) && GameUtil.getTile(this.m_x, this.m_phyRect[1] + this.m_vy) != 7) {
                    this.setStateSpeed(0, 0);
                }

                // Landing happens only while moving down onto a foot tile of 20 or more; the body
                // is raised 40 before being put on the ground.
                if ((this.m_framevy <= 0 && this.m_vy <= 0) || this.footTile < 20) {
                    return;
                }

                this.m_y -= 40;
                this.putOnGround();
                this.switchState(1, 0);
        }

    }

    /**
     * Death state handler (SubState: 231-235).
     */
    private void updateCutsceneState() {
        // Called on every tick of every death sub-state.
        this.setBlood(0);
        switch (m_subState) {
            case 231:
                // An actor of type 24 in link slot 4 switches to the 233 fall with gravity instead
                // of the plain death animation.
                if (instance.m_links[4] != null && instance.m_links[4].m_type == 24) {
                    this.switchSubState(233);
                } else {
                    this.Actor_SetAnim(11, 232);
                    this.clearVAll();
                }
                break;
            case 232:
                GameUtil.handleDeath();
                break;
            case 233:
                cEntity.Camera_Lock();
                this.SetAnim(18, -1);
                this.m_vy = 1024;
                this.setAcc(0, 2048);
                break;
            case 234:
                cEntity.Camera_Lock();
                this.SetAnim(333, -1);
                this.setAcc(0, 512);
                break;
            case 235:
                this.Actor_SetAnim(0, 232);
        }

    }

    /**
     * Handles hanging from overhead bars (SubState: 147-148).
     *
     * <p>147: idle. 148: moving hand over hand; leaves the bar when none is ahead.
     */
    private void updateRunState() {
        switch (m_subState) {
            case 147:
                if (Actor._keyDown) {
                    this.switchState(2, 61);
                } else if (Actor._keyUp && !this.hasLockFlag(2048)) {
                    this.switchSubState(149);
                } else if (Actor._keyLeft || Actor._keyLeftHold || Actor._keyRight || Actor._keyRightHold) {
                    this.switchSubState(148);
                }

                // A diagonal up key may override the sub-state chosen above in the same tick.
                if (Actor._keyLeftUp && this.isLeftBlocked(-11008, -5120)) {
                    this.SetFaceLeft();
                    this.switchSubState(151);
                    GameUtil.triggerEffect(15);
                } else if (Actor._keyRightUp && this.isRightBlocked(11008, -5120)) {
                    this.SetFaceRight();
                    this.switchSubState(151);
                    GameUtil.triggerEffect(15);
                }
                break;
            case 148:
                // With no bar ahead, the state has already been switched; sub-state 193 is entered
                // only when flag 512 is set, block flag 1024 is clear and a body column passes
                // isSolidColumn.
                if (!this.checkLedgeAhead()) {
                    if ((this.hasLockFlag(512) || this.hasBlockFlag(512)) && !this.hasBlockFlag(1024) && this.isTouchingLedge()) {
                        this.switchState(7, 193);
                    }
                } else {
                    this.setStateSpeed(3072, 0);
                    if (Actor._keyLeft || Actor._keyLeftHold) {
                        this.SetFaceLeft();
                        this.SetAnim(61, -1);
                    } else if (Actor._keyRight || Actor._keyRightHold) {
                        this.SetFaceRight();
                        this.SetAnim(62, -1);
                    } else {
                        this.switchSubState(147);
                    }
                }
        }

    }

    /**
     * Entry actions for sub-states 221-230.
     */
    private void updateAttackState() {
        // Cleared on every entry, before any sub-state runs.
        this.removeExFlag(8);
        switch (m_subState) {
            case 221:
                this.SetAnim(60, -1);
                this.clearVAll();
                break;
            case 222:
                if (Actor._keyLeft || Actor._keyLeftHold) {
                    this.SetFaceLeft();
                    this.SetAnim(61, -1);
                } else if (Actor._keyRight || Actor._keyRightHold) {
                    this.SetFaceRight();
                    this.SetAnim(61, -1);
                }

                this.setStateSpeed(3072, 0);
                break;
            case 223:
                this.Actor_SetAnim(63, 224);
                break;
            case 224:
                this.SetAnim(12, -1);
                this.clearVAll();
                break;
            case 225:
                if (Actor._keyLeft || Actor._keyLeftHold) {
                    this.SetFaceLeft();
                    this.SetAnim(19, -1);
                } else if (Actor._keyRight || Actor._keyRightHold) {
                    this.SetFaceRight();
                    this.SetAnim(19, -1);
                }

                this.setStateSpeed(3072, 0);
                break;
            case 226:
                this.Actor_SetAnim(59, 221);
                break;
            case 227:
                this.clearVAll();
                this.Actor_SetAnim(52, 224);
                break;
            case 228:
                this.clearVAll();
                this.Actor_SetAnim(134, 229);
                break;
            case 229:
                this.SetAnim(143, -1);
                this.resetAttackParams();
                break;
            case 230:
                this.playStateAnim(230, 224);
        }

    }

    /**
     * Switches to falling once the state has lasted 100 ticks while lock flag 0x8000 is set.
     *
     * @return true if the state was switched
     */
    private boolean checkStateTimeout() {
        if (this.hasLockFlag(32768) && this.m_stateTimer >= 100) {  // 32768 = 0x8000
            this.switchState(2, 61);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Per-frame update: bullet hits, timers, flags released since the last frame,
     * the m_data[48] gauge, the linked actor's position and the rush level actors.
     */
    private void updateFrameEffects() {
        this.hasEnhanced = false;

        // At most one message is sent per frame; the first mask whose result has bits 0xc0000 set
        // wins.
        if ((cEntity.Bullet_CheckHit(1048724, m_phyRect, this) & 0xc0000) != 0) {
            this.sendMessage(2003, 64, null);
        } else if ((cEntity.Bullet_CheckHit(1048648, m_phyRect, this) & 0xc0000) != 0) {
            this.sendMessage(2051, 64, null);
        } else if ((cEntity.Bullet_CheckHit(544, m_phyRect, this) & 0xc0000) != 0) {
            this.sendMessage(2052, 64, null);
        }

        // Both timers count down one per frame and stop at zero.
        if (this.comboStep > 0) {
            --this.comboStep;
        }

        if (this.escapeTimer > 0) {
            --this.escapeTimer;
        }

        // Flags set last frame but not this one
        if ((this.blockFlags & ~this.hitMask) != 0) {
            // Bits set in last frame's mask but not in this one. After each bit is handled, j
            // moves up and the shift pair clears all bits below j. Example: blockFlags 0x20100 and
            // hitMask 0x20000 give k = 0x100, so only the 256 case runs, at j = 8.
            int k = this.blockFlags & ~this.hitMask;
            int j = 0;

            while (k != 0) {
                if ((k >>> j & 1) != 0) {
                    switch (1 << j) {
                        case 256:
                            this.alertDisabled = false;
                            this.hurt = false;
                            break;
                        case 131072:
                            this.hurt = false;
                            this.hasEnhanced = false;
                            break;
                        case 1048576:
                            this.hurt = false;
                            break;
                    }
                }

                ++j;
                k = k >>> j << j;
            }
        }

        // This frame's hits become the previous set, and collection restarts from zero.
        this.blockFlags = this.hitMask;
        this.hitMask = 0;

        // Sub-state 57 drains the gauge by 1 per frame and ends in 234 once it goes below 0; from
        // full (64) that takes 65 frames. Other sub-states, except 55 and 56, refill 4 per frame,
        // so 0 to 64 takes 16 frames.
        if (this.m_subState == 57) {
            --this.m_data[48];
            if (this.m_data[48] < 0) {
                this.m_data[48] = 0;
                this.switchState(14, 234);
            }
        } else if (this.m_subState != 56 && this.m_subState != 55) {
            this.m_data[48] += 4;
            if (this.m_data[48] > 64) {
                this.m_data[48] = 64;
            }
        }

        if (this.m_links[9] != null) {
            // The linked actor is kept 521 above the player and 512 further in z than the greater
            // of the player's and s_friend's z.
            if (this.m_z > cEntity.s_friend.m_z) {
                this.m_links[9].setXYZ(this.m_x, this.m_y - 521, this.m_z + 512);
            } else {
                this.m_links[9].setXYZ(this.m_x, this.m_y - 521, cEntity.s_friend.m_z + 512);
            }
        }

        // Flag bit 0x10000 of the current flag entry enables the rush level actors below.
        if ((GameUtil.flagTable[GameUtil.flagIndex] & 65536) != 0) {
            if (cEntity.s_reet != null) {
                if (instance.m_vz > 0) {
                    cEntity.s_reet.m_vz = 0;
                }

                // Once s_reet reaches the camera's z, it is removed if the player moves forward in
                // z. Otherwise it is pushed back to 35840 (38400 - 2560) past the camera.
                if (cEntity.s_reet.m_z <= cEntity.s_camz) {
                    if (instance.m_vz > 0) {
                        cEntity.s_reet.Remove();
                        cEntity.s_reet = null;
                    } else {
                        cEntity.s_reet.m_z = cEntity.s_camz + 38400 - 2560;
                    }
                }
            }

            // Ex flag 0x8000000 stops new waves from being spawned.
            if (instance.hasExFlag(134217728)) {
                return;
            }

            if (cEntity.s_waves == null) {
                // Waves spawn 38400 ahead of the player in z; a new one is added when that point
                // has moved more than s_waves_space (16384) past the last wave.
                cEntity.s_waves = cEntity.CreateRushLevelActor(32, 103936, instance.m_z + 38400, 1, 33, 1);
                cEntity.s_waves_space = 16384;
            } else if (instance.m_z + 38400 - cEntity.s_waves.m_z > cEntity.s_waves_space) {
                cEntity.s_waves = cEntity.CreateRushLevelActor(32, 103936, instance.m_z + 38400, 1, 33, 1);
                cEntity.s_waves_space = 16384;
            }
        }
    }

    /**
     * Checks the tile above the body in the moving direction.
     *
     * @return true if a bar (24) or climbable tile (7) continues there; otherwise the state is switched
     */
    private boolean checkLedgeAhead() {
        int i;
        if (this.m_vx > 0) {
            // Looks one tile above the head top at the leading edge, moved by this tick's velocity
            // and pulled 256 back inside the body.
            i = GameUtil.getTile(this.m_phyRect[2] + this.m_vx - 256, this.m_phyRect[1] - 10240);
            if (cEntity.isBrickHangPHY(i)) {
                this.switchState(5, 171);
                return false;
            }

            if (i != 24 && i != 7) {
                this.switchSubState(147);
                return false;
            }
        }

        if (this.m_vx < 0) {
            i = GameUtil.getTile(this.m_phyRect[0] + this.m_vx + 256, this.m_phyRect[1] - 10240);
            if (cEntity.isBrickHangPHY(i)) {
                this.switchState(5, 171);
                return false;
            }

            if (i != 24 && i != 7) {
                this.switchSubState(147);
                return false;
            }
        }

        return true;
    }

    /**
     * Checks if ground exists directly below player.
     * Returns false while moving upward.
     *
     * @return true if on solid ground and not moving upward
     */
    private boolean isGroundBelow() {
        return this.m_vy < 0 ? false : cEntity.isOnGround(this.m_x, this.m_phyRect[3] + 256);
    }

    /**
     * Scans along movement path for ground beneath destination.
     * Uses incremental scanning on fall frames to avoid tile-skipping.
     * Keeps the current X when the side in the moving direction is blocked.
     *
     * @return true if ground found at any checked position
     */
    private boolean isOnGroundAhead() {
        // No ground is reported when the next vertical velocity (speed plus acceleration) points
        // upward.
        if (this.m_vy + this.m_ay < 0) {
            return false;
        } else {
            int[] dest = this.predictPosition();

            int checkX = dest[0];
            if (this.blockedLeft && this.m_vx < 0
                    || this.blockedRight && this.m_vx > 0
                    || this.m_vx < 0 && this.sideTileLeft >= 9
                    || this.m_vx > 0 && this.sideTileRight >= 9) {
                // A blocked side, or a side tile of 9 or more in the moving direction, keeps the
                // test at the current x instead of the predicted one.
                checkX = this.m_x;
            }

            // When a falling frame moves a tile or more, each tile step is tested so a floor is
            // not jumped over. Example: a 25600 drop tests +10240, +20480, then the destination.
            boolean largeFallGap = Math.abs(this.m_y - dest[1]) >= 10240;
            int tileCenterOffset = 256;

            if (largeFallGap && this.m_framevy > 0) {  // Falling frame
                for (int scanY = this.m_y + 10240; scanY <= dest[1]; scanY += 10240) {
                    // Converts the scanned body y into a feet y, then adds one unit to test just
                    // below the feet.
                    if (cEntity.isOnGround(checkX, scanY - this.m_y + this.m_phyRect[3] + tileCenterOffset)) {
                        return true;
                    }
                }
            }

            return cEntity.isOnGround(checkX, dest[1] - this.m_y + this.m_phyRect[3] + tileCenterOffset);
        }
    }

    // ===== Private Helper Methods =====

    /**
     * Moves along a slope, turning with the held direction.
     */
    private void updateSlopeMove() {
        if (Actor._keyLeftHold) {
            this.SetFaceLeft();
        } else if (Actor._keyRightHold) {
            this.SetFaceRight();
        }

        // ── Move on slope — 123 = sliding, 122 = walking on incline ──
        if (this.IsFaceToLeft()) {
            // Facing down a matching slope slides at 5120; otherwise the incline walk uses 2048.
            if (cEntity.PhyIsLeftSlope(this.footTile)) {
                this.SetAnim(123, -1);
                this.setV(-5120, 0);
            } else {
                this.SetAnim(122, -1);
                this.setV(-2048, 0);
            }
        } else if (cEntity.PhyIsRightSlope(this.footTile)) {
            this.SetAnim(123, -1);
            this.setV(5120, 0);
        } else {
            this.SetAnim(122, -1);
            this.setV(2048, 0);
        }
    }

    /**
     * Checks the left edge, center and right edge columns of the body.
     * @return true if any of the three columns passes the check
     */
    private boolean isTouchingLedge() {
        return this.isSolidColumn(this.m_phyRect[0])
                || this.isSolidColumn(this.midX())
                || this.isSolidColumn(this.m_phyRect[2]);
    }

    /**
     * Grabs an overhead bar (tile 24) when both sides reach it, else checks for brick hangs.
     * @return true if state was switched
     */
    private boolean updateGroundState() {
        int pedalOffset = 20;
        // ap is 20 above the head top and cp is one tile lower than ap.
        int ap = this.m_phyRect[1] - pedalOffset;
        int bp = this.m_phyRect[1];
        int cp = this.m_phyRect[1] - pedalOffset + 10240;
        if (this.headTile == 24 || GameUtil.getTile(this.m_x, ap) == 24 || GameUtil.getTile(this.m_x, cp) == 24) {
            // Despite the name, this is one unit left of the body's left edge.
            int midX = this.m_phyRect[0] - 256;
            int rightX = this.m_phyRect[2] + 256;
            boolean leftOnBar = GameUtil.getTile(midX, ap) == 24 || GameUtil.getTile(midX, bp) == 24;
            boolean rightOnBar = GameUtil.getTile(rightX, ap) == 24 || GameUtil.getTile(rightX, bp) == 24;
            // The bar is grabbed only when points past both edges touch it, so one edge under a
            // bar end does not count.
            if (leftOnBar && rightOnBar) {
                this.switchState(4, 147);
                return true;
            }

            // While moving, a bar one tile lower also counts if both sides reach it.
            if (this.m_vx != 0) {
                leftOnBar = GameUtil.getTile(midX, cp) == 24;
                rightOnBar = GameUtil.getTile(rightX, cp) == 24;
                if (leftOnBar && rightOnBar) {
                    this.switchState(4, 147);
                    return true;
                }
            }
        }

        return this.checkBrickHang();
    }

    /**
     * Checks for brick hang tiles at the head, also along the path of a fast fall.
     * @return true if state was switched
     */
    private boolean checkBrickHang() {
        boolean stateChanged;
        // Lock flag 0x4000 turns off all brick hang checks.
        if (this.hasLockFlag(16384)) {
            stateChanged = false;
        } else {
            boolean sideHang = false;

            int checkX;
            // The first pass tests the body centre and the second tests the front edge.
            for (int i = 0; i < 2; i++) {
                if (i == 0) {
                    checkX = this.m_x;
                } else if (this.IsFaceToLeft()) {
                    checkX = this.m_phyRect[0];
                } else {
                    checkX = this.m_phyRect[2];
                }

                int ap2 = this.m_phyRect[1] + 5120;
                int type = GameUtil.getTile(checkX, ap2);
                sideHang = cEntity.isBrickHangSidePHY(type);

                int t;
                // On a falling frame of a tile or more, rows from the previous head position to
                // the current one are also tested, a tile apart, each half a tile below.
                if (Math.abs(this.m_y - this.m_preY) >= 10240 && this.m_framevy > 0) {
                    for (int cp2 = this.m_preY + (this.m_phyRect[1] - this.m_y); cp2 <= this.m_phyRect[1]; cp2 += 10240) {
                        t = cp2 + 5120;
                        type = GameUtil.getTile(checkX, t);
                        if (cEntity.isBrickHangSidePHY(type)) {
                            sideHang = true;
                        }
                    }
                }
            }

            if (sideHang) {
                this.switchState(5, 180);
                stateChanged = true;
            } else {
                // Despite the name, this holds a y: half a tile below the head top.
                checkX = this.m_phyRect[1] + 5120;
                int type = GameUtil.getTile(this.m_x, checkX);

                boolean hang = cEntity.isBrickHangSideAndHangPHY(type);
                if (Math.abs(this.m_y - this.m_preY) >= 10240 && this.m_framevy > 0) {
                    for (int ap2 = this.m_preY + (this.m_phyRect[1] - this.m_y); ap2 <= this.m_phyRect[1]; ap2 += 10240) {
                        int t = ap2 + 5120;
                        type = GameUtil.getTile(this.m_x, t);
                        if (cEntity.isBrickHangSideAndHangPHY(type)) {
                            hang = true;
                        }
                    }
                }

                if (hang) {
                    this.switchState(5, 171);
                    stateChanged = true;
                } else {
                    stateChanged = false;
                }
            }
        }

        return stateChanged;
    }

    /**
     * With lock flag 0x80000 set, checks for tile 21 under the back edge and one tile behind it.
     */
    private boolean checkWallAhead() {
        boolean result;
        if (!this.hasLockFlag(524288)) {
            result = false;
        } else {
            // Tests the back edge and one tile behind it: the left side when facing right, the
            // right side when facing left, one unit below the feet.
            int midX = this.IsFaceToRight() ? this.m_phyRect[0] : this.m_phyRect[2];
            int rightX = this.IsFaceToRight() ? this.m_phyRect[0] - 10240 : this.m_phyRect[2] + 10240;
            int bp = this.m_phyRect[3] + 256;
            int aTile = GameUtil.getTile(midX, bp);
            int bTile = GameUtil.getTile(rightX, bp);
            result = aTile == 21 || bTile == 21;
        }

        return result;
    }

}
