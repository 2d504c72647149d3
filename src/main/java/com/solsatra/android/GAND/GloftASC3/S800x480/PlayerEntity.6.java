package com.solsatra.android.GAND.GloftASC3.S800x480;

/**
 * Player character: per-tick handlers keyed on m_subState, plus the setup run on entering a
 * substate. The static instance is the field that substates 49 and 50 reposition.
 */
public final class PlayerEntity extends cEntity implements LicenseManager {
    static PlayerEntity instance;
    /**
     * Per-frame horizontal speed in whole pixels for substate 44, indexed by curFrame. Frames past
     * the end give 0.
     */
    private static byte[] delayTable = { 20, 20, 20, 16, 16, 16, 16, 16, 16, 16, 16 };
    int attackMode;
    private boolean exitFlag;

    /**
     * Sets horizontal speed to 8192 and vertical to 0, then picks the recoil animation for
     * substates 27 to 29. Any other substate keeps its current animation.
     */
    private void playRecoilAnim() {
        setStateSpeed(8192, 0);
        switch (m_subState) {
        case 27:
            SetAnim(207, -1);
            break;
        case 28:
            SetAnim(208, -1);
            break;
        case 29:
            Actor_SetAnim(5, 2, 30);
            break;
        }
    }

    private void updateAirState() {
        // Five probe points are tested: left-mid, right-mid, centre, top-mid and bottom-mid.
        // m_phyRect[0] and [2] pair with midY, and [1] and [3] with midX. All five must pass, and
        // then state 6 preempts every substate below.
        boolean isIVYPHY0 = isIVYPHY(ErrorHandler.distance(m_phyRect[2], midY())) && isIVYPHY(ErrorHandler.distance(m_phyRect[0], midY())) && isIVYPHY(ErrorHandler.distance(midX(), midY())) && isIVYPHY(ErrorHandler.distance(midX(), m_phyRect[1])) && isIVYPHY(ErrorHandler.distance(midX(), m_phyRect[3]));
        if (isIVYPHY0) {
            switchState(6, 188);
            return;
        }
        // Cases that return skip the shared ledge, carriage and landing checks after the switch.
        // Only the cases that reach break run them.
        switch (m_subState) {
        case 30:
            if (m_vy > 0)
                switchSubState(31);
            return;
        case 31:
        case 59:
        case 61:
        case 63:
        case 105:
        case 118:
        case 146:
        case 153:
        case 170:
        case 172:
        case 175:
        case 179:
        case 184:
        case 45:
            break;
        case 32:
        case 33:
            // Skipped on the first tick (m_stateCounter 0) and when not moving sideways. Replaces
            // horizontal speed with 3712 and keeps the current vertical speed.
            if ((m_stateCounter != 0) && (m_vx != 0)) {
                setStateSpeed(3712, m_vy);
            }
            // fall through
        case 34:
        case 35:
        case 36:
        case 38:
        case 166:
            // Rising ends when the animation finishes or vertical frame speed stops being
            // negative. 36 goes to 168, 38 to 39, and the rest to 167. Execution then falls
            // through to the ground check.
            if (IsAnimOver() || m_framevy >= 0) {
                if (m_subState == 36) {
                    switchSubState(168);
                } else if (m_subState == 38) {
                    switchSubState(39);
                } else {
                    switchSubState(167);
                }
            }
            // fall through
        case 40:
        case 47:
        case 64:
        case 167:
            // A true result ends the tick. Otherwise the shared checks below run with whatever
            // substate is current now.
            if (updateGroundState()) return;
            break;
        case 44: {
            // The bounds check gives 0 speed on frames beyond the table instead of indexing past
            // it.
            int dt = (curFrame < delayTable.length) ? delayTable[curFrame] : 0;
            // The shift converts pixels to the <<8 units used for positions and speeds. Frame 0
            // facing left: -20 << 8 = -5120.
            m_vx = (IsFaceToLeft() ? -dt : dt) << 8;
            return;
        }
        case 58:
            // Caps falling speed at 9216 (36 << 8) and zeroes vertical acceleration so it stays at
            // the cap.
            if (m_vy >= 9216) {
                m_vy = 9216;
                setAcc(m_ax, 0);
            }
            updateAttackRect();
            // m_data[19] grows by m_data[24] each tick, with m_data[14] as its lower bound.
            m_data[19] += m_data[24];
            if (m_data[19] <= m_data[14]) m_data[19] = m_data[14];
            // Landing is not tested while m_stateCounter is 5 or less.
            if (m_stateCounter <= 5) {
                exitFlag = true;
                return;
            }
            if (isGroundBelow() || isOnGroundAhead()) {
                switchState(1, 16);
                putOnGround();
            }
            return;
        case 62:
            // Slower fall cap for substate 62: 1536, which is 6 << 8.
            if (m_vy >= 1536) {
                m_vy = 1536;
                setAcc(m_ax, 0);
            }
            return;
        default:
            return;
        }

        // Ledge grab needs flag 512 from either the lock or the block flags, no block flag 1024,
        // and any substate but 35.
        if ((hasLockFlag(512) || hasBlockFlag(512)) && !hasBlockFlag(1024) && m_subState != 35 &&
    		isTouchingLedge()) {
            switchState(7, 193);
            return;
        } 

        if ((m_subState == 175 || m_subState == 172 || m_subState == 146) && m_vy > 0) {
            SetAnim(87, -1);
        }
        if ((m_subState == 61 || m_subState == 59 || m_subState == 45) && m_subState != 105) {
            applyActions(68);
        }
        if ((m_subState == 179 || m_subState == 172 || m_subState == 146) && m_framevy >= 0) {
            SetAnim(66, -1);
        }
        // When a brick hang is taken, nothing else this tick runs.
        if ((m_subState == 175 || m_subState == 184 || m_subState == 179 || m_subState == 61 || m_subState == 153 || m_subState == 118 || m_subState == 172
        	|| m_subState == 146 || m_subState == 166)
        		&& checkBrickHang()) {
            return;
        }
        // A successful landing ends the tick only while the camera is not shaking. During a shake
        // the checks below still run.
        if ((m_subState == 170 || m_subState == 167 || m_subState == 172 || m_subState == 175 || m_subState == 146
        	|| (m_subState == 61 && m_stateCounter<4))
        			&& updateGroundState()) {
            if (!cEntity.Camera_isShake()) return;
        }
        if ((m_subState == 45 || m_subState == 179 || m_subState == 61 )) {
            boolean gotCarriage = false;
            // Boarding needs a carriage that is not in substate 3, with the player's origin inside
            // its physics rect. Facing is copied from the carriage. Its ex flag 1 selects substate
            // 126 over 127.
            if (Actor.s_carriage != null && Actor.s_carriage.m_subState != 3 &&
                Actor.IsPointInRect(m_x, m_y, Actor.s_carriage.m_phyRect)) {
                if (Actor.s_carriage.IsFaceToRight()) SetFaceRight(); else SetFaceLeft();
                removeExFlag(8);
                if (Actor.s_carriage.hasExFlag(1)) {
                    switchState(9, 126);
                } else {
                    switchState(9, 127);
                }
                gotCarriage = true;
            }
            if (gotCarriage) return;
        }

        // General fall-speed cap: 12288, which is 48 << 8.
        if (m_vy >= 12288) {
            m_vy = 12288;
            setAcc(m_ax, 0);
        }
        // tryFlagExit is evaluated only when ground is detected, because of short-circuiting. Lock
        // flag 262144 suppresses landing.
        boolean inGround = (isGroundBelow() || isOnGroundAhead()) && !tryFlagExit() && !hasLockFlag(262144);
        if (inGround) {
            if (hasBlockFlag(4096)) {
                ErrorHandler.playSound(29);
            }
            putOnGround();
            if (m_subState == 31) {
                switchState(12, 27);
            } else if (hasExFlag(67108864)) {
                switchState(1, 13);
            } else if (m_subState == 105) {
                switchState(1, 89);
            } else if (m_subState != 40 && !hasExFlag(256)) {
                // A running landing (state 1/103) needs frame vertical speed under the cap, a held
                // direction and no ex flag 33554432.
                if (m_framevy < 12288 && (_keyLeftHold || _keyRightHold) && !hasExFlag(33554432)) {
                    switchState(1, 103);
                    if(hasExFlag(128)) Actor_SetAnim(67, 20);else Actor_SetAnim(67, 1);
                } else {
                    switchState(1, 15);
                }
            } else {
            	switchState(1, 18);
            }
            // The low 16 bits of m_preFullState hold the previous substate. A drop of more than
            // 306688 (1198 << 8) below m_data[27] from 61 or 153 overrides the landing state just
            // chosen.
            if (((m_preFullState & 0xffff) == 61 || (m_preFullState & 0xffff) == 153)
            	&& m_y - m_data[27] > 306688) {
                switchState(14, 231);
            } else {
                m_data[27] = ErrorHandler.randomValue() << 8;
            }
        } else {
            // Wall contact while descending enters 3/164, unless the previous substate was already
            // 159, 163 or 164.
            if (isWallAhead() && ((m_preFullState & 0xffff)!=163) && ((m_preFullState & 0xffff)!=159)&& ((m_preFullState & 0xffff)!=164) && m_framevy > 0) {
                switchState(3, 164);
            }
            // This can replace the 3/164 switch made just above in the same tick. Ex flag 65536
            // selects 157 over 156.
            if (m_subState == 61 && tryStepOverWall()) {
                if (hasExFlag(65536)) switchState(3, 157);
                else switchState(3, 156);
            }
        }
    }

    /**
     * One-time setup when a substate starts. Substates not listed need none.
     */
    private void enterSubState() {
        switch (m_subState) {
        case 37:
            removeExFlag(8);
            // Flag 1024 toggles on every entry, and the animation reads the toggled value: 100
            // when now set, 97 when now cleared. Substate 131 uses the same pattern with 177 and
            // 176.
            if (hasExFlag(1024)) {
                removeExFlag(1024);
            } else {
                addExFlag(1024);
            }
            Actor_SetAnim(hasExFlag(1024) ? 100 : 97, 2, 38);
            break;
        case 46:
            clearVAll();
            Actor_SetAnim(230, 2, 47);
            break;
        case 48:
            SetAnim(132, -1);
            break;
        case 49:
        	Actor_SetAnim(199, 50);
            break;
        case 50:
            SetAnim(200, -1);
            break;
        case 52:
            Actor_SetAnim(27, 53);
            clearVAll();
            ErrorHandler.playSound(16);
            break;
        case 53:
            SetAnim(28, -1);
            break;
        case 54:
            clearVAll();
            SetAnim(302, -1);
            break;
        case 55:
        case 56:
            // 55 and 56 share the sound and the spawned actor. They differ only in animation and
            // follow-up substate: 56 goes to 57, 55 goes to 54.
            if (m_subState == 56) Actor_SetAnim(306, 57); else Actor_SetAnim(307, 54);
            ErrorHandler.playSound(29);
            CreateSimpleAIActor(14, 8, 37);
            break;
        case 57:
            SetAnim(305, -1);
            break;
        case 76:
            Actor_SetAnimNoLoop(199);
            break;
        case 116:
            clearVAll();
            SetAnim(12, -1);
            break;
        case 117:
            Actor_SetAnim(12, 2, 118);
            break;
        case 119:
            clearVAll();
            SetAnim(30, -1);
            exitFlag = true;
            break;
        case 120:
            clearVAll();
            // m_links[0] must be set before entry, as substate 116 does. Positions are cached in
            // whole pixels (>> 8). m_data[14] is also the lower bound used by air substate 58.
            m_links[0].sendMessage(2016, -1, this);
            Actor_SetAnimNoLoop(124);
        	cEntity link = (cEntity) m_links[0];
            m_data[6] = link.midX() >> 8;
            m_data[7] = link.m_phyRect[1] >> 8;
            m_data[4] = m_data[6];
            m_data[5] = m_y >> 8;
            m_data[10] = 20;
            m_data[13] = m_x >> 8;
            m_data[14] = m_y >> 8;
            advanceTimer();
            ErrorHandler.playSound(35);
            break;
        case 121:
            Actor_SetAnim(125, 2, 58);
            break;
        case 122:
            clearVAll();
            Actor_SetAnim(16, 123);
            break;
        case 123:
            SetAnim(70, -1);
            break;
        case 124:
        	clearVAll();
            SetAnim(53, -1);
            m_links[0].sendMessage(2008, 0, this);
            break;
        case 125:
            Actor_SetAnimNoLoop(54);
            break;
        case 126:
            exitFlag = true;
            SetAnim(12, -1);
        	// Actor.s_carriage must be non-null here. The player matches the carriage's velocity
        	// and sits at its top-centre (m_phyRect[1]).
        	setStandOn(Actor.s_carriage);
            clearVAll();
            setV(Actor.s_carriage.m_vx, Actor.s_carriage.m_vy);
            setXY(Actor.s_carriage.midX(), Actor.s_carriage.m_phyRect[1]);
            break;
        case 127:
            clearVAll();
            if ((Actor.s_carriage.m_vx != m_vx )|| (Actor.s_carriage.m_vy != m_vy)) setStateSpeed(Actor.s_carriage.m_vx, Actor.s_carriage.m_vy);
            setZorder(180);
            SetAnim(12, -1);
            setXY(Actor.s_carriage.midX(), Actor.s_carriage.midY());
        	setStandOn(Actor.s_carriage);
            // No jump effect when arriving from 129.
            if ((m_preFullState & 0xffff) != 129) CreateJumpToCarriageEffectActor();
            break;
        case 128:
            clearVAll();
            Actor_SetAnim(133, 1, 0);
            ErrorHandler.playSound(43);
            break;
        case 129:
        	m_links[0].sendMessage(2018, 0, this);
            Actor_SetAnim(179, 127);
            m_links[0].setX(m_x);
            // Z order 200 holds until frame 6 of the animation, when handleActionInput lowers it
            // to 180.
            m_z_order = 200;
            break;
        case 130:
            clearVAll();
            exitFlag = true;
            SetAnim(172, -1);
            break;
        case 131:
            if (hasExFlag(1024)) removeExFlag(1024); else addExFlag(1024);
            Actor_SetAnimNoLoop(hasExFlag(1024) ? 177 : 176);
            break;
        case 132:
            Actor_SetAnimNoLoop(178);
            break;
        case 133:
            Actor_SetAnimNoLoop(173);
            break;
        case 134:
            Actor_SetAnimNoLoop(174);
            break;
        case 135:
            Actor_SetAnimNoLoop(198);
            break;
        case 136:
            clearVAll();
            Actor_SetAnim(134, 137);
            break;
        case 137:
            SetAnim(143, -1);
            resetAttackParams();
            break;
        case 138:
            playStateAnim(138, 53);
            break;
        case 139:
            clearVAll();
            SetAnim(95, -1);
            break;
        case 140:
            clearVAll();
            SetAnim(193, -1);
            break;
        case 141:
            clearVAll();
            SetAnim(79, -1);
            removeExFlag(8);
            break;
        case 144:
            clearVAll();
            SetAnim(194, -1);
            removeExFlag(8);
            break;
        case 145:
            Actor_SetAnim(195, 2, 146);
            break;
        }
    }

    private void handleActionInput() {
        boolean fire;
        switch (m_subState) {
        case 5:
            switchState(1, 5);
            break;
        case 49:
        case 50:
            // Moves the static instance, not this, to the position of link 4.
            instance.m_x = m_links[4].m_x;
            instance.m_y = m_links[4].m_y;
            break;
        case 52:
        case 53:
            if (_keyAttackPress) {
                if (attackMode == 1) switchSubState(136); else applyActions(2);
            } else {
                spawnAlert();
            }
            exitFlag = true;
            break;
        case 54:
        case 57:
            // Losing the standing surface drops into fall substate 62, which has the 1536 speed
            // cap.
            if (getStandOn() == null) {
                switchState(2, 62);
                break;
            }
            if (_keyUp || _keyRightUp || _keyLeftUp) {
                if (m_subState == 54) {
            	if (_keyLeftUp) SetFaceLeft(); else if (_keyRightUp) SetFaceRight();
                switchState(2, 33);
                } else {
        			// From 57, up only leads to 55 when both measured distances are under 20.
        			computeHitRect(Actor.s_tmp2, 9, 54);
                    if (ErrorHandler.distance(Actor.s_tmp2[0], Actor.s_tmp2[1]) < 20 &&
                        ErrorHandler.distance(Actor.s_tmp2[2], Actor.s_tmp2[1]) < 20)
                        switchSubState(55);
                }
            } else if (_keyDown && m_subState != 57) {
                switchSubState(56);
            } else if (_keyLeftHold || _keyRightHold) {
                if (IsFaceToLeft()) {
                    if (_keyLeftHold) { SetAnim((m_subState==57) ? 324 : 303, -1); m_vx=-1536; }
                    else {              SetAnim((m_subState==57) ? 325 : 304, -1); m_vx=1536; }
                } else {
                    if (_keyRightHold) { SetAnim((m_subState==57) ? 324 : 303, -1); m_vx=1536; }
                    else {              SetAnim((m_subState==57) ? 325 : 303, -1); m_vx=-1536; }
                }
            } else {
                if (m_subState == 54) SetAnim(302, -1); else SetAnim(305, -1);
            }
            break;
        case 116:
            exitFlag = true;
            if (_keyLeftUp) {
                SetFaceLeft();
                switchSubState(117);
            } else if (_keyRightUp) {
                SetFaceRight();
                switchSubState(117);
            } else if (_keyDown) {
                switchState(2, 61);
            } else if (_keyAttackPress) {
                fire = false;
                // Cleared first so that a failed search leaves no stale target.
                m_links[0] = null;
                // Target the last active enemy within horizontal range
                Actor tahiti = null;
                // The scan stops at the first null entry, so s_active_enemys must hold one after
                // the last enemy. The last enemy within 102400 (400 << 8) horizontally wins.
                for (int z = 0; ; z++) {
                    Actor tahohu = (cEntity) s_active_enemys[z];
                    if (tahohu == null )break;
                    if(Math.abs(m_x-tahohu.m_x) < 102400 )  tahiti = tahohu;
                }
                if (tahiti != null ) { m_links[0] = tahiti; fire = true; }
                if (fire) switchSubState(120);
            }
            break;
        case 119:
            exitFlag = true;
            break;
        case 120:
            exitFlag = true;
            updateAttackRect();
            // advanceTimer only ticks once ex flag 2 is set, because of short-circuiting.
            if (hasExFlag(2) && advanceTimer() && IsAnimOver()) {
                m_links[0].sendMessage(2004, 0, this);
                switchSubState(121);
            }
            break;
        case 121:
            exitFlag = true;
        	updateAttackRect();
            break;
        case 123:
            if (IsFaceToLeft() && (_keyRight || _keyRightUp)) SetFaceRight();
            else if (IsFaceToRight() && (_keyLeft || _keyLeftUp)) SetFaceLeft();
            if  (_keyUp || IsFaceToLeft() && _keyLeftUp || IsFaceToRight() && _keyRightUp) switchState(1, 41);
            break;
        case 124:
            exitFlag = true;
            if (_keyAttackPress) switchSubState(125);
            break;
        case 125:
            exitFlag = true;
            GetAFRect(Actor.s_tmp, 1);
            // Message 2009 is sent on every tick that the attack-frame rect is valid.
            if(m_links[0] != null && !Actor.IsRectInvalid(Actor.s_tmp) ) m_links[0].sendMessage(2009, 0, this);
            if (IsAnimOver())
                if (m_links[0].hasExFlag(64))
					switchState(2, 59);
				else
					switchState(2, 61);
            break;
        case 126:
            exitFlag = true;
            // 126 follows the carriage with setV, while 127 uses setStateSpeed.
            if ((Actor.s_carriage.m_vx != m_vx)|| (Actor.s_carriage.m_vy != m_vy)) 
            	setV(Actor.s_carriage.m_vx, Actor.s_carriage.m_vy);
            break;
        case 127:
            if((Actor.s_carriage.m_vx != m_vx )|| (Actor.s_carriage.m_vy != m_vy)) 
            	setStateSpeed(Actor.s_carriage.m_vx, Actor.s_carriage.m_vy);
            if (_keyAttackPress) applyActions(16);
            break;
        case 129:
            if (curFrame >= 6) setZorder(180);
            break;
        case 130:
        case 131:
        case 132:
        case 133:
        case 134:
            exitFlag = true;
            break;
        case 137:
        	playStateAnim(137, 138);
            break;
        case 138:
            fireProjectile(0);
            break;
        case 139:
            exitFlag = true;
            if (IsFaceToLeft() && (_keyRight || _keyRightUp)) SetFaceRight();
            else if (IsFaceToRight() && (_keyLeft || _keyLeftUp)) SetFaceLeft();
            // Block flag 4 prevents climbing. Link 2's ex flag 2 picks 1/42 over substate 37.
            if (_keyUpHold || IsFaceToLeft() && _keyLeftUpHold || IsFaceToRight() && _keyRightUpHold)
                if (!hasBlockFlag(4)) {
                    if (m_links[2].hasExFlag(2)) {
                        switchState(1, 42);
                    } else {
                        switchSubState(37);
                    }
                }
            break;
        case 140:
            if (_keyUpHold || (IsFaceToLeft() && _keyLeftUpHold) || (IsFaceToRight() && _keyRightUpHold)) {
                switchState(1, 42);
            } else if (_keyAttackPress) {
                applyActions(2);
            } else if (_keyDown) {
                switchState(2, 61);
            } else {
                spawnAlert();
            }
            break;
        case 141:
            exitFlag = true;
            if (IsFaceToLeft() && (_keyRight || _keyRightUp)) SetFaceRight();
            else if (IsFaceToRight() && (_keyLeft || _keyLeftUp)) SetFaceLeft();
            if (_keyUp || (IsFaceToLeft() && _keyLeftUp) || (IsFaceToRight() && _keyRightUp)) {
            	ErrorHandler.playSound(15);
                if (_keyUp) {
                    switchState(2, 172);
                } else {
                    switchState(2, 33);
                }
            } else if (_keyDown) {
                switchState(2, 61);
            }
            break;
        case 144:
            exitFlag = true;
            if (_keyUp || (IsFaceToRight() && _keyLeftUp) || (IsFaceToLeft() && _keyRightUp)) {
                if (_keyUp) {
                    switchSubState(145);
                } else {
                	ErrorHandler.playSound(15);
                    switchState(2, 166);
                }
            } else if (_keyDown) {
                switchState(2, 61);
            }
            break;
        case 145:
            if (IsAnimOver()) ErrorHandler.playSound(15);
            break;
        }
    }

    private void handleRunInput() {
        // Lock flag 16384 overrides all run input and forces the fall substate 61.
        if (hasLockFlag(16384)) {
            switchState(2, 61);
            SetAnim(87, -1);
        } else {
            switch (m_subState) {
            case 173:
                // A type 24 tile under the player takes priority over movement and enters 4/147.
                if (isTileMatch(0, 0, true, true, 24)) { switchState(4, 147); break; }
                if (m_framevx < 0) {
                    if (isLeftWallTile(0)) {
                        SetFaceRight(); switchSubState(181); break;
                    }
                    if (isLeftBlocked(0, 0)) {
                        switchSubState(176);
                        break;
                    }
                } else if (m_framevx > 0) {
                    if (isRightWallTile(0)) {
                        SetFaceLeft(); switchSubState(181); break;
                    }
                    if (isRightBlocked(0, 0)) {
                        switchSubState(177);
                        break;
                    }
                }
                setStateSpeed(3072, 0);
                if (_keyLeft || _keyLeftHold) {
                    SetFaceLeft(); SetAnim(76, -1);
                } else if (_keyRight || _keyRightHold) {
                    SetFaceRight(); SetAnim(76, -1);
                } else {
                    switchSubState(171);
                }
                break;
            case 171:
            case 176:
            case 177:
                // Probes 11008 (43 << 8) to the side, so wall jumps need a wall within that
                // distance.
                if (_keyLeftUp && isLeftBlocked(-11008, 0)) {
                    SetFaceLeft(); switchSubState(186); ErrorHandler.playSound(15); break;
                }
                if (_keyRightUp && isRightBlocked(11008, 0)) {
                    SetFaceRight(); switchSubState(186); ErrorHandler.playSound(15); break;
                }
                if (_keyDown) {
                    switchState(2, 61);
                    SetAnim(87, -1);
                } else if (_keyUp) {
                    switchSubState(174);
                    ErrorHandler.playSound(15);
                } else if (_keyLeft || _keyLeftHold) {
                    if (isTileMatch(-3072, 0, true, true, 24)) { switchState(4, 147); break; }
                    if (isLeftBlocked(-3072, 0)) {
                        if (!isLeftWallTile(-3072)) { switchSubState(176); break; }
                        SetFaceRight(); switchSubState(180); break;
                    }
                    switchSubState(173);
                } else if (_keyRight || _keyRightHold) {
                	if (isTileMatch(3072, 0, true, true, 24)) {
                		switchState(4, 147); break; }
                    if (isRightBlocked(3072, 0)) {
                        if (!isRightWallTile(3072)) { switchSubState(177); break; }
                        SetFaceLeft(); switchSubState(180); break;
                    }
                    switchSubState(173);
                }
                break;
            case 180:
                if (_keyRight && IsFaceToRight() && !isRightBlocked(-3072, 0)) {
                    switchSubState(182);
                } else if (_keyLeft && IsFaceToLeft() && !isLeftBlocked(-3072, 0)) {
                    switchSubState(182);
                } else if (_keyUp) {
                    switchSubState(183);
                } else if ((_keyLeftUp && IsFaceToRight()) || (_keyRightUp && IsFaceToLeft())) {
                    switchState(2, 166);
                    ErrorHandler.playSound(15);
                } else if (_keyDown) {
                    setXYbyAnimMove(true, false);
                    switchState(2, 61);
                }
                break;
            case 182:
                if (IsAnimOver()) {
                    setStateSpeed(3072, 0);
                    // Applies one step of m_vx directly before returning to 171.
                    setXY(m_x + m_vx, m_y);
                    switchSubState(171);
                }
                break;
            }
        }
    }
}
