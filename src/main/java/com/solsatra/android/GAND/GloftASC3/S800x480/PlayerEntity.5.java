package com.solsatra.android.GAND.GloftASC3.S800x480;

public final class PlayerEntity extends cEntity implements ViewConstants
{
	static PlayerEntity instance;
	private static int hitCount;
	private static int lastFrame;
	public static boolean hasPendingAction;
	private static int[] animIds = 
		{
		67, 68, 69
		};
	private static byte[] dashSpeeds = 
		{
		24, 24, 24, 24, 24, 24, 24, 24, 24, 48
		};
	AnimPlayer attachSprite;
	int attackMode;
	int aimMode;
	private int footTile;
	private int groundProbeTile;
	private boolean attackBuffered;
	private boolean exitFlag;
	private boolean holdingAttack;
	private boolean hurt;
	boolean dashBlocked;
	private boolean isRetreating;
	private boolean hasEnhanced;
	private boolean isInitialized = false;

	/**
	 * Runs one frame of the player's logic. First come the movement and collision steps, which are
	 * skipped when the stage has flag 0x10000 set. Then comes the per-state logic, which runs
	 * every frame regardless. The outer switch is on m_state and the nested ones on m_subState.
	 */
	private void updateState()
	{
		boolean slopeSnapped = false;
		
		// The previous position is saved before UpdateV moves the entity, so m_preX/m_preY always
		// hold the start-of-frame position.
		m_preX = m_x;
		m_preY = m_y;

		if ((GameUtil.stageFlags[GameUtil.curStage] & 0x10000) == 0)
		{
			UpdateV();
			
			GetRect(0);
			// Tile collision is skipped for one frame when exitFlag was set by the previous
			// frame's state logic. It is also skipped in state 14 while there is vertical speed.
			// exitFlag is cleared just below and can be set again later in this same call.
			if ((this.exitFlag) || ((m_state == 14) && (this.m_vy != 0))) {}
			else {
				resolveTileCollision();
			}

			if ((this.m_state != 14) && (touchesTileType(9))) {
				switchState(14, 231);
			} else if ((this.m_state != 14) && (touchesTileType(2))) {
				if (this.m_subState == 62) {
					switchState(14, 234);
				} else {
					if (GameUtil.curStage == 1)
						GameUtil.playSound(29);
					switchState(14, 233);
				}
			}

			// This reset must stay after the collision check and before the state switch.
			// Otherwise a flag set in one frame would either never be seen or would stick.
			this.exitFlag = false;

			if ((this.isRetreating) && (this.m_state != 2))
				this.isRetreating = false;

			// While _EagleisActive is set, time is frozen every frame. Once it is cleared, time is
			// unfrozen only if ExFlag 32 is present.
			if (Actor._EagleisActive)
				setTimeFrozen(true);
			else if (hasExFlag(32)) {
				setTimeFrozen(false);
			}

			weaponSwitch:
			if ((this.m_state == 1) || (this.m_state == 9) || (this.m_state == 11))
			{
				if (((Actor._keySwitchWeapon) || (this.isInitialized)) && (hasExtraWeapon()))
				{
					if (Actor._keySwitchWeapon) {
						GameUtil.playSound(26);
						if ((this.aimMode == 1) && (this.m_state == 1)) {
							switchState(1, 26);
							this.aimMode = 0;
							break weaponSwitch;
						}
						this.aimMode = 0;
					}

					// This restarts the idle counter. The pending action is dropped the next time
					// lastFrame reaches a multiple of 50, but not while the switch key is down or
					// isInitialized is set.
					lastFrame = 1;
					hasPendingAction = true;

					// hitCount is shared by all instances. A value of 0 means no switch happened
					// in the current window, so the first switch plays anim 9. Later switches
					// within the window call spawnEffect instead, unless isInitialized forces anim
					// 10.
					if (hitCount == 0)
					{
						attachSprite.posX = 30;
						attachSprite.posY = 63;
						
						attachSprite.SetAnim(9, 1);

					}
					else if (this.isInitialized) {
						attachSprite.posX = 30;
						attachSprite.posY = 63;
						attachSprite.SetAnim(10, 1);

					} else {
						spawnEffect();
					}

					hitCount = 1;
					this.isInitialized = false;
				}

				if ((++lastFrame % 50 == 0) && (!Actor._keySwitchWeapon) && (!this.isInitialized)) {
					hasPendingAction = false;
					hitCount = 0;
				}
			}

			updateTargetLink();
		}
		stateSwitch:
		switch (this.m_state)
		{
		case 1:
			removeExFlag(256);

			// ExFlag 2097152 overrides the player's input with a held right key and clears the
			// diagonal keys for the rest of this frame.
			if (hasExFlag(2097152)) {
				Actor._keyRightHold = true;
				Actor._keyRight = true;
				Actor._keyLeftDownHold = false;
				Actor._keyLeftUpHold = false;
				Actor._keyLeftDown = false;
				Actor._keyLeftUp = false;
			}

			if ((this.m_subState != 5) && (this.m_subState != 101)) {
				if ((hasBlockFlag(16)) || (hasBlockFlag(4096))) {
					switchSubState(5);
					break;
				}
			}

			if ((hasLockFlag(128)) && (this.m_subState != 6) && (this.m_subState != 7) && (this.m_subState != 101) && (this.m_subState != 8)) {
				switchSubState(6);
				break;
			}

			if ((isStunned()) && (GetActualZOrder() == 160)) {
				setZorder(200);
			}

			if (hasLockFlag(32768))
			{
				if (isInIdleOrTalk()) {
					// m_data[49] accumulates frame time outside idle/talk while lock flag 32768 is
					// held. Once it exceeds 500, the player drops into state 2, sub-state 61,
					// unless the sub-state is one of those listed.
					this.m_data[49] = 0;
				} else {
					this.m_data[49] += GameUtil.frameTime;
					if ((this.m_data[49] > 500) && (
							(this.m_subState != 0) && (this.m_subState != 23) && 
							(this.m_subState != 24) && (this.m_subState != 41) && 
							(this.m_subState != 42) && (this.m_subState != 43))) {
						switchState(2, 61);
					}
				}
			}
			// only sub-states 0, 12 and 15 leave this switch to reach the standing logic below
			switch (this.m_subState)
			{
			case 0:
				updateSlopeAnim();
				break;
			// Sub-state 17 sets its dash speed and then falls through into the shared
			// ground-movement handling of cases 1–18. The speed is indexed by animation frame:
			// frames 0–8 give 24 and frame 9 gives 48, each shifted left 8 into fixed point. So 24
			// becomes 6144 per frame. Frames past the table give 0.
			case 17:
				{
					int dashSpeed = this.curFrame < dashSpeeds.length ? dashSpeeds[this.curFrame] : 0;
					this.m_vx = ((IsFaceToLeft()) ? -dashSpeed : dashSpeed) << 8;
				}
			case 1:
			case 2:
			case 3:
			case 4:
			case 18:
				if ((this.m_subState == 2) && (applyActions(262144) == 262144)) {
					switchState(10, 215);
					break stateSwitch;
				}
				if (((Actor._keyUpHold) || (Actor._keyLeftUpHold) || (Actor._keyRightUpHold)) && (!this.hurt) && ((hasFacingEnemy()) || (hasActiveWlof())) && (!this.holdingAttack)) {
					switchSubState(94);
					break stateSwitch;
				}

				if (this.m_subState == 1) {
					this.m_data[28] += 1;
					if ((Actor._keyLeftDown) || (Actor._keyRightDown)) {
						switchSubState(22);
						break stateSwitch;
					}
				}

				if ((!this.hurt) && ((Actor._keyUp) || ((Actor._keyLeftUp) && (IsFaceToLeft())) || ((Actor._keyRightUp) && (IsFaceToRight()))) && (shouldFlee())) 
				{
					if ((hasExFlag(16384)) || (hasExFlag(32768))) {
						switchState(1, 37);
						break stateSwitch;
					}

					if ((this.m_subState == 2) || (this.m_subState == 18)) {
						switchState(2, 36);
						break stateSwitch;
					}

					switchState(2, 33);
					break stateSwitch;
				}

				if (((Actor._keyDown) || (Actor._keyLeftDown) || (Actor._keyRightDown)) && ((this.m_subState == 2) || (this.m_subState == 17))) {
					// Without ExFlag 2048 this always enters 17. With it, entry waits until
					// m_stateCounter reaches 16.
					if (((this.m_stateCounter >= 16) && (hasExFlag(2048))) || (!hasExFlag(2048))) {
						switchSubState(17);
						break stateSwitch;
					}
				}
				else if (Actor._keyAttackPress) {
					// Switching to the linked anim happens only when applyActions returns exactly
					// 65536, not merely when that bit is among the others requested.
					if (applyActions(1114123) == 65536) {
						switchSubState(getLinkAnimOffset());
					}
				}
				else if (!tryUseCharge(false))
				{
					if (((Actor._keyRightHold) && (IsFaceToRight())) || ((Actor._keyLeftHold) && (IsFaceToLeft())))
					{
						if (((IsFaceToRight()) && (this.m_vx < 0)) || ((IsFaceToLeft()) && (this.m_vx > 0))) {
							this.m_vx = (-this.m_x);
						}
						if ((((this.m_subState == 1) && (this.m_data[28] > 21)) || ((this.m_subState == 18) && (IsAnimOver())) || ((this.m_subState == 17) && (IsAnimOver()))) && (!hasExFlag(8192))) {
							if (((this.m_subState == 17) || (this.m_subState == 18)) && (isOnEdge())) {
								switchState(1, 19);
								break stateSwitch;
							}
							if ((!this.dashBlocked) && (!hasLockFlag(65536)) && (!hasLockFlag(131072))) {
								if (shouldFlee())
									switchSubState(2);
								else
									switchSubState(20);
								break stateSwitch;
							}
						}
						if ((this.m_subState == 1) || (this.m_subState == 2) || ((this.m_subState == 18) && (IsAnimOver())))
						{
							if (hasLockFlag(65536))
								switchSubState(3);
							else if (hasLockFlag(131072))
								switchSubState(4);
						} else if ((this.m_subState == 3) && (!hasLockFlag(65536)) && (!hasLockFlag(131072))) {
							switchSubState(1);
						}
					}
					else if ((this.m_subState != 18) && (this.m_subState != 17)) {
						if (this.m_subState == 2) {
							switchState(1, 14);
						} else if (this.m_subState == 3) {
							switchState(1, 0);
						} else {
							switchState(1, 12);
						}
						break stateSwitch;
					}
					else if (IsAnimOver()) {
						if (isOnEdge()) {
							switchState(1, 19);
						} else if (shouldFlee()) {
							switchState(1, 0);
						} else {
							switchSubState(19);
						}
						break stateSwitch;
					}
				}

				if (((hasLockFlag(512)) || (hasBlockFlag(512))) && 
					(!hasBlockFlag(1024)) && (isTouchingLedge())) {
					switchState(7, 193);
					break stateSwitch;
				}

				if (!isOnGround()) {
					if (cEntity.isSolidTile(this.groundProbeTile)) {
						// If the feet are off the ground but the probe tile is solid, the entity
						// is snapped onto the tile grid before the ground test is repeated.
						// Positions are fixed point with 8 fraction bits, so 10240 is 40 units and
						// 256 is one unit.
						setY(cEntity.getTilePosFixed(this.m_phyRect[3] + 10240 - 256));
						GetRect(0);
					}
					if (!isOnGround()) {
						if (checkWallAhead()) {
							switchState(2, 63);
						}
						else {
							switchState(2, 61);
						}
					}
					break stateSwitch;
				}
				if (!tryClimbLedge()) {
					if ((this.m_stateCounter <= 2) || (!isWallAhead()) || (this.m_subState == 17)) {
						spawnAlert();
					} else {
						if (!tryClimbLedge()) {
							switchState(3, 158);
						}
					}
				}
				break stateSwitch;
			case 5:
				if (!isOnGround()) {
					switchState(2, 61);
				} else if ((Actor._keyUp) || (Actor._keyLeftUp) || (Actor._keyRightUp)) {
					switchState(2, 33);
				} else if ((!hasBlockFlag(16)) && (!hasBlockFlag(4096))) {
					switchSubState(0);
				}
				break stateSwitch;
			case 6:
			case 7:
				if (this.m_subState == 7) 
				{
					int x = this.m_x;
					int y = this.m_y;
					// Sub-state 7 samples tiles 20 units above the feet, at 20 and at 60 units
					// ahead in the facing direction.
					int checkY = y - 5120;
					int hereTile = GameUtil.getPhyTile(x, y);
					int nearX;
					int farX;
					if (IsFaceToLeft()) {
						nearX = x - 5120;
						farX = x - 15360;
					} else {
						nearX = x + 5120;
						farX = x + 15360;
					}
					int nearTile = GameUtil.getPhyTile(nearX, checkY);
					int farTile = GameUtil.getPhyTile(farX, checkY);
					// snap onto the slope peak ahead
					if (((IsFaceToRight()) && (cEntity.PhyIsLeftSlope(hereTile)) && (cEntity.PhyIsLeftSlope(nearTile)) && (cEntity.PhyIsRightSlope(farTile))) || ((IsFaceToLeft()) && (cEntity.PhyIsRightSlope(hereTile)) && (cEntity.PhyIsRightSlope(nearTile)) && (cEntity.PhyIsLeftSlope(farTile)))) {
						int tilePosX = cEntity.getTilePosFixed(x);
						// The snap puts x 40 units before or 80 units past the current tile
						// position, depending on facing, and y 40 units above the tile position.
						// The result is then handed to sub-state 8.
						setXY(((IsFaceToLeft()) ? -10240 : 20480) + tilePosX, cEntity.getTilePosFixed(y) - 10240);
						slopeSnapped = true;
					}
					if (slopeSnapped) {
						switchSubState(8);
						break stateSwitch;
					}
				}
				if (!isOnGround()) {
					switchState(2, 61);
				} else if (((Actor._keyLeftUp) && (cEntity.PhyIsLeftSlope(this.footTile))) || ((Actor._keyRightUp) && (cEntity.PhyIsRightSlope(this.footTile))) || ((Actor._keyUp) && (cEntity.PhyIsLeftSlope(this.footTile)) && (IsFaceToLeft())) || ((Actor._keyUp) && (cEntity.PhyIsRightSlope(this.footTile)) && (IsFaceToRight()))) 
				{
					if (Actor._keyLeftUp)
						SetFaceLeft();
					else {
						SetFaceRight();
					}
					switchState(2, 33);
				} else { if (!hasLockFlag(128)) {
					switchSubState(18);
				}
				else if ((Actor._keyLeftHold) || (Actor._keyRightHold) || (Actor._keyUpHold) || (Actor._keyLeftUpHold) || (Actor._keyRightUpHold)) {
					updateSlopeMove();
					switchSubState(7);
				}
				else if (hasLockFlag(128)) {
					switchSubState(6);
				} }
				break stateSwitch;
			case 10:
				this.exitFlag = true;
				break stateSwitch;
			case 11:
				checkStateTimeout();
				break stateSwitch;
			case 12:
			case 15:
				break;
			case 14:
				if (((IsFaceToLeft()) && (this.m_vx >= 0)) || ((IsFaceToRight()) && (this.m_vx <= 0))) {
					clearVAll();
				}

				if ((Actor._keyLeftUp) || (Actor._keyRightUp) || (Actor._keyUp)) {
					switchState(2, 36);
				} else if (Actor._keyDownHold) {
					switchSubState(17);
				}
				if (!isOnGround()) {
					if (cEntity.isSolidTile(this.groundProbeTile)) {
						setY(cEntity.getTilePosFixed(this.m_phyRect[3] + 10240 - 256));
						GetRect(0);
					}
					if (!isOnGround()) {
						if (checkWallAhead()) {
							switchState(2, 63);
						}
						else {
							switchState(2, 61);
						}
					}
				}
				break stateSwitch;
			case 16:
				updateSubStateSixteen();
				break stateSwitch;
			case 19:
			case 20:
			case 21:
			case 22:
				if (!isOnGround()) {
					if (checkWallAhead()) {
						switchState(2, 63);
					} else
						switchState(2, 61);
				}
				else if ((!tryClimbLedge()) && ((this.m_subState != 22) || (!checkStateTimeout())))
				{
					if ((this.m_subState == 19) && (Actor._keyDown) && (hasExFlag(64))) {
						switchState(10, 208);
					}
					else
					{
						if ((!Actor._keyUp) && (((!Actor._keyLeftUp) && (!Actor._keyRightUp)) || (this.hurt)) && (((this.m_subState != 22) && (this.m_subState != 21)) || (!IsAnimOver())))
						{
							if (Actor._keyAttackPress)
							{
								if (this.holdingAttack)
								{
									// Attack mode 2 only switches to sub-state 85 when the tile at
									// the leading edge of the graphic rect, at its vertical
									// middle, is not type 28.
									if ((this.attackMode == 2) && (((IsFaceToLeft()) && (GameUtil.getPhyTile(this.m_gfxRect[0], cEntity.midY(this.m_gfxRect)) != 28)) || ((IsFaceToRight()) && (cEntity.getPosFixedP(this.m_gfxRect[2], cEntity.midY(this.m_gfxRect)) != 28))))
									{
										switchSubState(85);
									}
								}
								else if ((this.m_subState != 19) && (this.m_subState != 20))
								{
									// If the next queued sub-state is 65 or 66, the press is
									// consumed here. Otherwise the current anim is relinked toward
									// sub-state 65.
									int nextSubState = getNextSubState();

									if ((nextSubState == 66) || (nextSubState == 65)) break stateSwitch;
									Actor_SetAnim(this.curAnim, 65);
								}
								else
								{
									if (this.attackMode == 1) {
										switchSubState(80);
										break stateSwitch;
									}
									if (applyActions(2) == 2) {
										break stateSwitch;
									}

									if ((shouldFlee()) && (!hasExFlag(128))) {
										if (applyActions(8) != 8) {
											switchSubState(66);
										}
									}
									else if (this.attackMode == 0)
										switchSubState(65);
								}
							}
							else if (!tryUseCharge(false))
							{
								if ((!Actor._keyRightHold) && (!Actor._keyLeftHold) && (!Actor._keyLeftDown) && (!Actor._keyRightDown)) {
									if (Actor._keyDown) {
										int leftTile = cEntity.getPosFixedP(this.m_phyRect[0], this.m_phyRect[3] + 256);
										int rightTile = cEntity.getPosFixedP(this.m_phyRect[2], this.m_phyRect[3] + 256);

										if ((leftTile == 24) && (rightTile == 24)) {
											switchState(4, 150);
										}
									}
								}
								else if (((!Actor._keyDoubleLeft) && (!Actor._keyDoubleRight) && (!Actor._keyLeftDown) && (!Actor._keyRightDown)) || (this.hasEnhanced)) {
									if ((this.m_subState != 21) && (this.m_subState != 22)) {
										switchSubState(20);
									}
								} else {
									switchSubState(21);
								}
							}
						}
						else if (!hasExFlag(128))
						{
							if (shouldFlee()) { 
								if (((!Actor._keyLeftUp) && (!Actor._keyRightUp)) || (this.hurt)) {
									if (getNextSubState() == 65)
										switchSubState(66);
									else
										switchSubState(24);
								}
								else
									switchState(1, 42);
							}
							else if (getNextSubState() == 65)
								switchSubState(65);
							else
								switchSubState(19);
						}
						else {
							switchSubState(19);
						}

						// After the choices above, sub-state 20 reverts to 19 unless the held
						// direction key matches the facing.
						if ((this.m_subState == 20) && ((!Actor._keyRightHold) || (!IsFaceToRight())) && ((!Actor._keyLeftHold) || (!IsFaceToLeft()))) {
							switchSubState(19);
						}
						spawnAlert();
					}
				}
				break stateSwitch;
			case 25:
				if (this.m_stateCounter == 7)
					GameUtil.playSound(26);
				break stateSwitch;
			case 51:
				if (this.curFrame == sprite.getFrameCount(this.curAnim) - 1) {
					setZorder(160);
				}
				break stateSwitch;
			case 65:
				damageEnemiesInRect();
				break stateSwitch;
			case 66:
				clearVAll();
				if (this.attackMode == 0) {
					// Only the low 16 bits of onAnimOverNextState hold the queued sub-state. When
					// a later combo step (67–72) is already queued, this frame does nothing more.
					int nextState = this.onAnimOverNextState & 0xFFFF;
					if ((GameUtil.inRange(nextState, 67, 72)) && (nextState > this.m_subState)) {
						break stateSwitch;
					}
					if (Actor._keyAttackPress)
						Actor_SetAnim(this.curAnim, 68);
				}
				damageEnemiesInRect();
				break stateSwitch;
			case 67:
			case 68:
			case 69:
				applyDashVelocity();
				if (Actor._keyAttackPress) {
					this.attackBuffered = true;
				}
				if (IsAnimOver()) {
					if (this.attackBuffered) {
						if (applyActions(65536) == 65536) {
							switchSubState(getLinkAnimOffset());
						} else {
							// The loop stops one short of the end so that animIds[comboIndex + 1]
							// stays in bounds. Sub-state 69 is the last step and never advances.
							for (int comboIndex = 0; comboIndex < animIds.length - 1; comboIndex++) {
								if (this.m_subState == animIds[comboIndex]) {
									if (this.m_subState != 69) {
										comboIndex++;
										switchSubState(animIds[comboIndex]);
									}
									break;
								}
							}
						}
					} else {
						switchSubState(0);
					}
				}
				// The anim-over test is repeated after the loop, so this branch only applies when
				// sub-state 69 was not replaced above. It overwrites any queued follow-up before
				// returning to sub-state 0.
				if ((IsAnimOver()) && (this.m_subState == 69))
				{
					onAnimOverNextState = 0xFADEBEAD;
					switchSubState(0);
				} else if (hasExFlag(1)) {
					switchSubState(93);
					removeExFlag(1);
				} else if (damageEnemiesInRect() == 2015) {
					addExFlag(1);
				}
				break stateSwitch;
			case 70:
			case 71:
			case 72:
				if ((this.m_links[0] != null) && (this.m_links[0].m_type != 26)) {
					applyDashVelocity();
				}
				GetAFRect(Actor.s_tmp, 1);
				if ((!Actor.IsRectInvalid(Actor.s_tmp)) && (Actor.IsRectCrossing(((cEntity)this.m_links[0]).m_phyRect, Actor.s_tmp))) {
					this.m_links[0].sendMessage(2001, 94, this);
				}

				break stateSwitch;
			case 73:
				GetAFRect(Actor.s_tmp, 1);
				if (!Actor.IsRectInvalid(Actor.s_tmp)) {
					cEntity.SetEnemyBattleOn();
					if (this.m_links[0] != null) {
						this.m_links[0].sendMessage(5001, GameUtil.attackPower + 32, this);
					}
				}
				break stateSwitch;
			case 74:
				GetAFRect(Actor.s_tmp, 1);
				if (!Actor.IsRectInvalid(Actor.s_tmp)) {
					cEntity.SetEnemyBattleOn();
					if (this.m_links[0] != null) {
						this.m_links[0].sendMessage(5001, this.m_links[0].getMaxBlood(), this);
					}
				}
				break stateSwitch;
			case 78:
				advanceAttack(78, 79);
				break stateSwitch;
			case 79:
				finishAttack(0);
				break stateSwitch;
			case 81:
				advanceAttack(81, 82);
				break stateSwitch;
			case 82:
				finishAttack(0);
				break stateSwitch;
			case 83:
			case 85:
				if (Actor._keyAttackHold) {
					applyActionFlag(8);
					break stateSwitch;
				}
				if (this.m_subState == 85) {
					switchSubState(86);
					break stateSwitch;
				}
				switchSubState(84);
				break stateSwitch;
			case 84:
			case 86:
				finishAttack(1);
				break stateSwitch;
			case 87:
				clearVAll();
				if (this.m_stateCounter == 6) {
					// The message is sent only when m_stateCounter is exactly 6. The link is
					// nulled at that moment, so the release happens once.
					this.m_links[0].sendMessage(2005, 0, this);
					this.m_links[0] = null;
				}
				break stateSwitch;
			case 88:
				clearVAll();
				if (this.m_stateCounter == 6) {
					this.m_links[0].sendMessage(2005, 0, this);
					this.m_links[0] = null;
				}
				GetAFRect(Actor.s_tmp, 2);
				if (!Actor.IsRectInvalid(Actor.s_tmp)) {
					Actor.s_fullScreenScale.sendMessage(5004, 0, this);
				}
				break stateSwitch;
			case 90:
				if (Actor._keyAttackPress) {
					if (this.m_links[0].hasExFlag(512)) {
						switchSubState(92);
					} else {
						switchSubState(91);
					}
				}
				break stateSwitch;
			case 91:
				if (this.m_stateCounter == 6) {
					this.m_links[0].sendMessage(2013, 0, this);
					this.m_links[0] = null;
				}
				break stateSwitch;
			case 92:
				if (this.m_stateCounter == 6) {
					this.m_links[0].sendMessage(2013, 0, this);
					this.m_links[0] = null;
				}
				GetAFRect(Actor.s_tmp, 2);
				if (!Actor.IsRectInvalid(Actor.s_tmp)) {
					Actor.s_fullScreenScale.sendMessage(5004, 0, this);
				}
				break stateSwitch;
			case 93:
				if (!isOnGround()) {
					switchState(2, 61);
					break stateSwitch;
				}
				if ((Actor._keyUpHold) || (Actor._keyLeftUpHold) || (Actor._keyRightUpHold)) {
					switchSubState(94);
				}
				break stateSwitch;
			case 94:
				this.m_data[47] += GameUtil.frameTime;
				if (!Actor._keyUpHold) {
					switchSubState(95);
					break stateSwitch;
				}
				if (this.m_data[47] <= 200) {}
				break stateSwitch;
			case 96:
				if (IsAnimOver()) {
					if ((!Actor._keyUpHold) && (!Actor._keyLeftUpHold) && (!Actor._keyRightUpHold)) {
						switchSubState(0);
					} else {
						switchSubState(94);
					}
				}
				break stateSwitch;
			case 97:
				if (this.curAnim == 201) {
					this.exitFlag = true;
				}
				GetAFRect(Actor.s_tmp, 2);
				if (!Actor.IsRectInvalid(Actor.s_tmp)) {
					Actor.s_fullScreenScale.sendMessage(5004, 0, this);
				}
				break stateSwitch;
			case 98:
				if (feature_getQteHint() != null) {
					// The QTE key index comes from the hint anim: (curAnim - 40) / 3. For example,
					// anims 40–42 give key 0 and 46 gives key 2.
					int qteKey = (feature_getQteHint().curAnim - 40) / 3;
					// Key presses are ignored until m_stateCounter passes 2.
					if ((this.m_stateCounter > 2) && (Actor.checkQTEKey(qteKey))) {
						successAutoQteHint();
						switchSubState(97);
						GameUtil.closeQte();
						break stateSwitch;
					}
					if (!GameUtil.qteActive) {
						GameUtil.closeQte();
						failAtuoQteHint();
						switchSubState(0);
					}
					break stateSwitch;
				}
				GameUtil.closeQte();
				failAtuoQteHint();
				break stateSwitch;
			case 99:
				GetAFRect(Actor.s_tmp2, 2);
				if (!Actor.IsRectInvalid(Actor.s_tmp2)) {
					GameUtil.onSpecialHit();
				}
				break stateSwitch;
			case 100:
			case 101:
				this.exitFlag = true;
				if ((this.curAnim == 115) && (IsAnimOver())) {
					if ((!Actor._keyRightHold) && (!Actor._keyLeftHold)) {
						setXYbyAnimMove(true, false);
						switchState(1, 0);
					} else {
						switchState(1, 102);
					}
				}
				break stateSwitch;
			case 103:
				if ((!isOnGround()) && (cEntity.isSolidTile(this.groundProbeTile))) {
					setY(cEntity.getTilePosFixed(this.m_phyRect[3] + 10240 - 256));
					GetRect(0);
				}
				break stateSwitch;
			case 110:
				if (feature_getQteHint() != null) {
					if (Actor.checkQTEKey((feature_getQteHint().curAnim - 40) / 3)) {
						GameUtil.closeQte();
						successAutoQteHint();
						switchSubState(111);
						break stateSwitch;
					}
					// While the QTE is running and its timer is positive, the state keeps waiting.
					// Otherwise it counts as a failure, and the link is released with message
					// 2010.
					if ((!GameUtil.isQteOver()) && (GameUtil.qteTimer > 0)) {
						break stateSwitch;
					}
					failAtuoQteHint();
					GameUtil.closeQte();
					sendMessage(2010, 64, this.m_links[0]);
					this.m_links[0] = null;
					break stateSwitch;
				}
				GameUtil.closeQte();
				failAtuoQteHint();
				sendMessage(2010, 64, this.m_links[0]);
				this.m_links[0] = null;
				break stateSwitch;
			case 111:
				GetAFRect(Actor.s_tmp, 1);
				if (!Actor.IsRectInvalid(Actor.s_tmp)) {
					this.m_links[0].sendMessage(2001, -1, this);
				}
				GameUtil.effects.trigger(52);
				GameUtil.effects.trigger(54);
				break stateSwitch;
			case 112:
				if (feature_getQteHint() != null) {
					if (Actor.checkQTEKey((feature_getQteHint().curAnim - 40) / 3)) {
						GameUtil.closeQte();
						successAutoQteHint();
						// Boss params are shifted by 8 into the same fixed point as m_x. If the
						// player is within 160 units (40960) of the boss edge it faces, sub-state
						// 115 is used instead of sending 2003.
						if (((IsFaceToLeft()) && (((cEntity.s_boss.m_params[2] + cEntity.s_boss.m_params[10]) << 8) - this.m_x < 40960)) || ((IsFaceToRight()) && (this.m_x - ((cEntity.s_boss.m_params[2] + cEntity.s_boss.m_params[9]) << 8) < 40960))) {
							switchSubState(115);
							break stateSwitch;
						}
						cEntity.s_boss.sendMessage(2003, -1, this);
						switchSubState(114);
						break stateSwitch;
					}
					if (GameUtil.qteTimer < 0) {
						GameUtil.closeQte();
						failAtuoQteHint();
						switchSubState(113);
					}
					break stateSwitch;
				}
				GameUtil.closeQte();
				failAtuoQteHint();
				switchSubState(113);
				break stateSwitch;
			case 113:
				cEntity.s_boss.GetAFRect(Actor.s_tmp, 1);
				if (!Actor.IsRectInvalid(Actor.s_tmp)) {
					switchSubState(11);
				}
				break stateSwitch;
			case 114:
				GetAFRect(Actor.s_tmp, 1);
				if (!Actor.IsRectInvalid(Actor.s_tmp)) {
					cEntity.s_boss.sendMessage(2002, -1, this);
				}
				if (IsAnimOver()) {
					setXYbyAnimMove(true, false);
				}
				break stateSwitch;
			default:
				break stateSwitch;
			}

			// Only sub-states 0, 12, 15 and the standing branch reach this shared logic. Ledge
			// grab and falling are checked before any jump input.
			if (((hasLockFlag(512)) || (hasBlockFlag(512))) && (!hasBlockFlag(1024)) && (isTouchingLedge())) {
				switchState(7, 193);
				break;
			}
			if (!isOnGround()) {
				if (checkWallAhead()) {
					switchState(2, 63);
				} else {
					switchState(2, 61);
				}
				break;
			}
			if ((Actor._keyUpHold) && ((hasFacingEnemy()) || (hasActiveWlof())) && (!this.holdingAttack)) {
				switchSubState(94);
				break;
			}
			boolean upForward = (!this.hurt) && (((Actor._keyLeftUp) && (IsFaceToLeft())) || ((Actor._keyRightUp) && (IsFaceToRight()))) && (!hasActiveWlof());
			boolean upBackward = (!this.hurt) && (((Actor._keyRightUp) && (IsFaceToLeft())) || ((Actor._keyLeftUp) && (IsFaceToRight()))) && (!hasActiveWlof());
			// When stunned, a forward jump is allowed only if no enemy is faced. Otherwise facing
			// does not matter.
			boolean jumpForward = ((upForward) && (!isStunned())) || ((upForward) && (isStunned()) && (!hasFacingEnemy()));
			boolean jumpBackward;
			if ((!upBackward) || (isStunned())) {
				if ((upBackward) && (isStunned())) {
					// look the other way to check for an enemy behind
					setFaceToReverse();
					// The facing is reversed twice, so it ends unchanged. Only the enemy check
					// sees the opposite side.
					boolean enemyBehind = hasFacingEnemy();
					setFaceToReverse();
					jumpBackward = !enemyBehind;
				} else {
					jumpBackward = false;
				}
			} else {
				jumpBackward = true;
			}
			if ((!jumpForward) && (!jumpBackward)) {
				if ((Actor._keyUp) && (!this.hurt)) {
					if (!hasBlockFlag(64)) {
						if ((isTouchingLedge()) && (!hasBlockFlag(1024))) {
							switchState(7, 193);
						} else if ((!hasExFlag(16384)) && (!hasExFlag(32768))) {
							if ((hasExFlag(16)) && (!isStunned())) {
								switchState(1, 51);
							} else if (hasBlockFlag(8192)) {
								switchState(10, 106);
							} else {
								switchState(1, 41);
							}
						} else {
							switchState(1, 37);
						}
					}
				} else if (Actor._keyAttackPress) {
					if (applyActions(1114123) == 65536) {
						switchSubState(getLinkAnimOffset());
					}
				} else if (!tryUseCharge(false)) {
					if (Actor._keyRightHold) {
						switchSubState(1);
					} else if (Actor._keyLeftHold) {
						switchSubState(1);
					} else if (Actor._keyDown) {
						if ((hasExFlag(16)) && (!isStunned()) && ((!instance.hasExFlag(131072)) || (!isStunned()))) {
							switchState(1, 51);
						} else if (this.footTile == 24) {
							int leftTile = GameUtil.getPhyTile(this.m_phyRect[0], this.m_phyRect[3] + 256);
							int rightTile = GameUtil.getPhyTile(this.m_phyRect[2], this.m_phyRect[3] + 256);
							if ((leftTile == 24) && (rightTile == 24)) {
								switchState(4, 150);
							} else {
								switchSubState(23);
							}
						} else {
							switchSubState(23);
						}
					} else if ((Actor._keyLeftDown) || (Actor._keyRightDown)) {
						switchSubState(22);
					}
				}
			} else if ((!hasExFlag(16384)) && (!hasExFlag(32768))) {
				switchState(1, 42);
			} else {
				switchState(1, 37);
			}
			// Every path through the standing logic ends here, whether or not a state change
			// happened above.
			spawnAlert();
			break;
		case 2:
			updateAirState();
			// Ledge climbing is tried only when tryFlagExit did not act and the sub-state is not
			// 58.
			if ((!tryFlagExit()) && (this.m_subState != 58)) {
				tryClimbLedge();
			}
			break;
		case 3:
			switch (this.m_subState)
			{
			case 156:
				if (!isHoldingOn()) {
					switchSubState(157);
				}
				break stateSwitch;
			case 157:
				if ((!Actor._keyDown) && (!Actor._keyDownHold)) {
					break stateSwitch;
				}
				if (hasExFlag(65536)) {
					switchSubState(156);
					removeExFlag(65536);
					break stateSwitch;
				}
				// ExFlag 8 is set just before dropping into state 2.
				addExFlag(8);
				switchState(2, 61);
				break stateSwitch;
			case 158:
				if (!tryClimbLedge()) {
					if (!isStillHanging()) {
						switchState(2, 61);
					} else if (((IsFaceToLeft()) ? ((!Actor._keyLeft) && (!Actor._keyLeftHold)) : ((!Actor._keyRight) && (!Actor._keyRightHold))) || (this.m_vy >= 0)) {
						switchSubState(159);
					}
				}
				break stateSwitch;
			case 159:
			case 164:
				if (!isStillHanging()) {
					switchState(2, 61);
					break stateSwitch;
				}
				// The player stands up as soon as either the top or the side allows it. Otherwise
				// the state falls to the shared handling after this switch.
				if ((canStandAtTop()) || (canStandAtSide())) {
					putOnGround();
					switchState(1, 15);
					break stateSwitch;
				}
				break;
			case 165:
				break;
			case 169:
				if (Actor._keyAttackPress) {
					applyActions(32);
					break stateSwitch;
				}
				if ((!hasLockFlag(2097152)) && ((Actor._keyUp) || ((IsFaceToLeft()) && ((Actor._keyLeft) || (Actor._keyLeftUp))) || ((IsFaceToRight()) && ((Actor._keyRight) || (Actor._keyRightUp))))) {
					if (getPreSubState() == 101) {
						applyActionFlag(2);
					}
					switchState(1, 100);
					break stateSwitch;
				}
				if (Actor._keyDown) {
					setXY(cEntity.midX(this.m_gfxRect), this.m_phyRect[3]);
					switchState(2, 61);
				}
				break stateSwitch;
			default:
				break stateSwitch;
			}
			// Sub-states 159/164 that could not stand, and sub-state 165, reach this point. Any
			// up, attack or forward-facing input then moves to 161 (from 165) or to 160.
			this.exitFlag = true;
			if ((!Actor._keyUp) && (!Actor._keyUpHold) && (!Actor._keyAttackPress) && (!Actor._keyAttackHold)
					&& ((!IsFaceToLeft()) || ((!Actor._keyRightUp) && (!Actor._keyRight)))
					&& ((!IsFaceToRight()) || ((!Actor._keyLeftUp) && (!Actor._keyLeft)))) {
				break;
			}
			if (this.m_subState == 165) {
				switchSubState(161);
				break;
			}
			switchSubState(160);
			break;
		case 4:
			updateFallThroughState();
			break;
		case 5:
			updateStateFive();
			break;
		case 6:
			updateStateSix();
			break;
		case 7:
			updateClimbState();
			break;
		case 8:
			updateStateEight();
			break;
		case 9:
			handleActionInput();
			break;
		case 10:
			updateSpecialMoveState();
			break;
		case 11:
			updateStateEleven();
			break;
		case 12:
			switch (this.m_subState)
			{
			case 27:
				if (Actor._keyDownHold) {
					switchSubState(28);
					break;
				}
				if ((Actor._keyUp) || (Actor._keyRightUp)) {
					switchSubState(29);
				}
				break;
			case 28:
				if (!Actor._keyDownHold) {
					switchSubState(27);
				}
				break;
			default:
				break;
			}
			break;
		case 13:
			updateStateThirteen();
			break;
		case 14:
			switch (this.m_subState)
			{
			case 233:
			case 234:
				cEntity.Camera_Lock();
				// In sub-states 233/234 the camera is locked every frame, and the off-screen
				// callback fires every frame while the rect is outside the screen.
				if (!IsRectCrossScreen(-1)) {
					GameUtil.onPlayerOffScreen();
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}
}
