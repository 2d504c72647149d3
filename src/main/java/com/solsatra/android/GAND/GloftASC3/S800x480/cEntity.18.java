package com.solsatra.android.GAND.GloftASC3.S800x480;

public class cEntity extends Actor {
	private static int[] s_camInfo = new int[5];
	private static int s_camSpeed;
	static cEntity s_camera;
	static int s_camy;
	private static int s_lastCamObjX;
	private AnimPlayer m_shadowPlayer;
	int m_ax;

	int m_ay;

	int m_preFullState;

	int m_state;

	int m_stateCounter;
	int m_stateTimer;
	int m_subState;
	int onAnimOverNextState;
	int[] m_phyRect = new int[4];

	final boolean isFaceToActor(cEntity target) {
		return target.isActorFaceToMe(this);
	}

	final boolean isFirendlyForces() {
		return m_type == 3 && m_params[16] == 5;
	}

	public final boolean isOnGround() {
		// Coordinates carry 8 fraction bits, so 256 is one pixel. Up to 41 pixels wide, only the
		// centre is probed, one pixel below the bottom; wider bodies pass if either edge is on
		// ground.
		if (m_phyRect[2] - m_phyRect[0] <= 41 * 256) {
			return isOnGround(m_x, m_phyRect[3] + 256);
		}
		return isOnGround(m_phyRect[0], m_phyRect[3] + 256) || isOnGround(m_phyRect[2], m_phyRect[3] + 256);
	}

	public final int midX() {
		// The shift binds looser than +, so this is (left + right) / 2; 1024 and 3072 give 2048.
		return m_phyRect[0] + m_phyRect[2] >> 1;
	}

	public final int midY() {
		return m_phyRect[1] + m_phyRect[3] >> 1;
	}

	// The pending state is packed as (state << 16) | subState; 0xfadebead means none is pending.
	final void processOnAnimOver() {
		if (onAnimOverNextState != 0xfadebead && IsAnimOver()) {
			int nextState = onAnimOverNextState;
			// Cleared before switching, so a pending state set during the switch hooks is kept.
			onAnimOverNextState = 0xfadebead;
			switchState(nextState >> 16, nextState & 0xffff);
		}
	}

	public final void putOnGround() {
		int vx = 0;
		if (GameWorld.hero != this || !GameWorld.hero.hasLockFlag(0x2000000)) {
			// The next step's x is used only if the tile under it is not solid and the hero lock
			// flag is off.
			if (m_vx == 0 || isSolidTile(ErrorHandler.getTile(m_x + m_vx >> 8, (m_phyRect[3] >> 8) + 1))) {
				vx = 0;
			} else {
				vx = m_vx;
			}
		}

		int tx = (m_x + vx) >> 8;
		int nextY = (m_phyRect[3] >> 8) + 1;
		int mapHMax = ErrorHandler.getMapHeight();
		while (nextY < mapHMax) {
			if (isSolidTile(ErrorHandler.getTile(tx, nextY))) {
				break;
			}
			// The search runs in steps of 40 and stops at the map height if nothing solid is
			// found.
			nextY += 40;
		}

		int _ty = m_y - m_phyRect[3] >> 8;
		// Rounds down to a multiple of 40 and lifts the body one unit above it. If the bottom is
		// 95 and solid is hit at 135, this gives 120 + offset - 1.
		nextY = nextY / 40 * 40 + _ty - 1;
		tx = (vx + m_x);
		_ty = nextY << 8;
		int tile1 = ErrorHandler.getTileFixed(tx, _ty);
		int tile2 = ErrorHandler.getTileFixed(tx, _ty + 256);
		// A slope at the target or one pixel below adjusts the height instead of snapping.
		if (PhyIsSlope(tile1) ) {
			putOnGroundAdjustSlope(tx, _ty);
		} else if (PhyIsSlope(tile2)) {
			putOnGroundAdjustSlope(tx, _ty + 256);
		} else {
			setXY(tx, _ty);
		}
		clearVy();
	}

	final void setAcc(int ax, int ay) {
		m_ax = ax;
		m_ay = ay;
	}

	final public void setActorShadow(int shadowID) {
		if (m_shadowPlayer == null) {
			m_shadowPlayer = new AnimPlayer(ErrorHandler.sprites[21], 0, 0);
		}
		m_shadowPlayer.SetAnim(0, -1);
	}

	public final void setCameraByHero(int priority) {
		boolean FaceToLeft = false;
		int speed = 56;
		GameWorld hero = GameWorld.hero;
		if (s_camera != null) {
			FaceToLeft = hero.IsFaceToLeft();
			// in these states the camera looks the other way
			switch (hero.m_subState) {
			case 144:
			case 145:
			case 180:
			case 181:
			case 182:
			case 183:
			case 184:
			case 185:
				FaceToLeft = !FaceToLeft;
				break;
			case 146:
				if ((hero.m_preFullState & 0xffff) == 0x91) {
					FaceToLeft = !FaceToLeft;
				}
				break;
			case 61:
				if ((hero.m_preFullState & 0xffff) == 0xb4 || (hero.m_preFullState & 0xffff) == 0x90) {
					FaceToLeft = !FaceToLeft;
				}
				break;
			}
			int oy;
			int objx = hero.m_x >> 8;
			int objy = hero.m_y >> 8;
			switch (hero.m_subState) {
			case 9:
			case 10:
				objx = midX(hero.m_gfxRect) >> 8;
				break;
			}
			// The hero is kept 2/5 of the width from the left edge when facing right and 3/5 when
			// facing left. On an 800-wide screen that is objx - 320 or objx - 480.
			int ox = objx - (FaceToLeft ? ErrorHandler.screenWidth * 3 / 5 : ErrorHandler.screenWidth * 2 / 5);
			oy = objy - (ErrorHandler.screenHeight * 3 >> 2) + (int)(10*2);
			int followSpeed;
			// While the hero moves, the speed ramps by 1 (3 when fast) up to 56; when the hero is
			// still, it is 10.
			if (s_lastCamObjX != objx) {
				int notUseVar2 = 1;
				if (Math.abs(hero.m_vx >> 8) > 20 * 256) {
					notUseVar2 = 3;
				}
				if (s_camSpeed < speed) {
					s_camSpeed += notUseVar2;
					followSpeed = s_camSpeed;
				} else {
					followSpeed = speed;
				}
			} else {
				followSpeed = 10;
			}
			switch (hero.m_subState) {
			case 2:
				break;
			case 115:
			case 160:
			case 164:
			case 233:
			case 234:
				speed = followSpeed;
				break;
			case 58:
			case 116:
			case 117:
			case 118:
				ox = objx - (FaceToLeft ? ErrorHandler.screenWidth * 5 >> 3 : ErrorHandler.screenWidth * 3 >> 3);
				oy = objy - ErrorHandler.screenHeight * 10 / 25 + 80;
				speed = followSpeed;
				break;
			case 52:
			case 53:
			case 136:
			case 137:
			case 138:
				oy = objy - ErrorHandler.screenHeight * 3 / 5;
				speed = followSpeed;
				break;
			case 156:
			case 157:
				oy = objy - ErrorHandler.screenHeight * 15 / 25 + 80;
				speed = followSpeed;
				break;
			case 97:
				if (hero.curAnim == 201) {
					objx = (midX(hero.m_gfxRect) >> 8);
				}
				// fall through
			case 92:
			case 88:
				ox = objx - (FaceToLeft ? (ErrorHandler.screenWidth * 5 >> 3) - 40 : (ErrorHandler.screenWidth * 3 >> 3) + 40);
				speed = 10;
				break;
			case 114:
				if (hero.curAnim == 202) {
					objx = (hero.midX() >> 8);
				}
				ox = objx - (FaceToLeft ? (ErrorHandler.screenWidth * 5 >> 3) - 200 : (ErrorHandler.screenWidth * 3 >> 3) + 200);
				speed = 10;
				break;
			case 100:
			case 102:
				if ((hero.m_subState == 100 && hero.curAnim == 115) || hero.m_subState == 102) {
					objx = (midX(hero.m_gfxRect) >> 8);
					ox = objx - (FaceToLeft ? (ErrorHandler.screenWidth * 3 >> 2) : (ErrorHandler.screenWidth >> 2));
				}
				speed = followSpeed;
				break;
			case 44:
			case 45:
				oy = objy - ErrorHandler.screenHeight * 2 / 5;
				break;
			case 9:
				oy = s_camy;
				speed = followSpeed;
				break;
			case 63:
				oy = s_camInfo[1];
				speed = followSpeed;
				break;
			case 166:
				if (hero.m_stateCounter <= 0) {
					Camera_Lock();
				}
				speed = 224;
				break;
			case 179:
				if (hero.m_stateCounter <= 4) {
					Camera_Lock();
				}
				speed = followSpeed;
				break;
			case 61:
				if ((hero.m_preFullState & 0xffff) == 52
						|| (hero.m_preFullState & 0xffff) == 53
						|| (hero.m_preFullState & 0xffff) == 147) {
					if (m_stateCounter <= 2) {
						Camera_Lock();
					}
				}
				speed = followSpeed;
				break;
			default:
				speed = followSpeed;
				break;
			}
			switch (hero.m_state) {
			case 4:
				if (hero.m_subState != 152) {
					oy = objy - ErrorHandler.screenHeight * 2 / 5;
				}
				break;
			default:
				break;
			}

			// These block flags override every vertical offset chosen above.
			if (hero.hasBlockFlag(0x10) || hero.hasBlockFlag(0x1000)) {
				oy = objy - (ErrorHandler.screenHeight >> 1) + (int)(10*2);
			}
			s_lastCamObjX = objx;

			int gA = ErrorHandler.frameTime;
			// The frame time is capped at 248; from 62 up the speed scales with it, so 124 doubles
			// it.
			if (gA > 31*8) {
				gA = 31*8;
			}

			// scale the camera speed with long frames
			if (gA >= 62) {
				speed = speed * gA / 62;
			}

			if (!hero.hasExFlag(8)) {
				// Stage flag 0x10000 forces priority 7.
				if ((ErrorHandler.stageFlags[ErrorHandler.currentStage] & 0x10000) != 0) {
					SetCameraInfo(ox, oy, speed, 7);
				} else {
					SetCameraInfo(ox, oy, speed, priority);
				}
			} else {
				Camera_Lock();
			}
		}
	}
	protected final void setFaceToReverse() {
		if ((m_flags & 1) == 0) {
			m_flags |= 1;
		} else {
			// -2 clears only bit 0, the facing bit toggled here.
			m_flags &= -2;
		}
	}

	final void setStateAccX(int acc, int ay) {
		if (IsFaceToLeft()) {
			setAcc(-acc, ay);
		} else {
			setAcc(acc, ay);
		}
	}

	final void setStateSpeed(int vx, int vy) {
		if (IsFaceToLeft()) {
			vx = -vx;
		}
		setV(vx, vy);
	}
	final void setV(int vx, int vy) {
		m_vx = (vx);
		m_vy = (vy);
	}
	final void setVx(int vx) {
		m_vx = vx;
	}

	public final void setXYbyAnimMove(boolean flagX, boolean flagY) {
		GetRect(-1);
		// x comes from the centre of the graphic rect and y from its bottom.
		setXY(flagX ? m_gfxRect[0] + m_gfxRect[2] >> 1 : m_x, flagY ? m_gfxRect[3] : m_y);
	}

	public final void successAutoQteHint() {
		cEntity qteHint = feature_getQteHint();
		if (qteHint != null && qteHint.m_subState == 0 && !qteHint.IsRemove()) {
			qteHint.switchSubState(1);
		}
		feature_releaseQteHint();
	}

	final void switchState(int state, int subState) {
		// Re-entering the same state and subState does nothing, so the counter and timer keep
		// running.
		if (m_state != state || m_subState != subState) {
			CustomUpdate(3, state, subState);
			// A part that did not change is reported as -1 to the post-change hook; hook 3 runs
			// before the fields change and hook 4 after.
			int changedState = m_state != state ? state : -1;
			int changedSubState = m_subState != subState ? subState : -1;
			// The outgoing pair is packed as (state << 16) + subState before it is overwritten;
			// the camera code reads its low 16 bits as the previous subState.
			m_preFullState = (m_state << 16) + m_subState;
			m_state = state;
			m_subState = subState;
			CustomUpdate(4, changedState, changedSubState);
			m_stateCounter = 0;
			m_stateTimer = 0;
		}
	}
	final void switchSubState(int subState) {
		switchState(m_state, subState);
	}
}
