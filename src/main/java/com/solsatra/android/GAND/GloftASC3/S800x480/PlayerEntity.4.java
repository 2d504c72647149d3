package com.solsatra.android.GAND.GloftASC3.S800x480;

public final class PlayerEntity extends cEntity implements ViewConstants {
	
	static PlayerEntity instance;

	private static PlayerEntity s_predictor;

	private static byte[][] dashSpeeds = { { 0 }, { 0 }, { 0, 0, 0, 28, -4 }, { 0, 0, 0, 12, 2, 2, 2, 6, 0 }, { 0, 0, 8, 2, 13, 1, 10, 0, 0 }, { 0, 0, 10, 0, 12, 4, 5, 6, 0 } };

	static cEntity[] activeEntities = new cEntity[5];

	private cEntity linkedEntity;

	AnimPlayer weaponEffectAnim;

	int actionFace;

	int aimMode;

	private int m_nPhyCA;

	private int m_nPhyCB;

	private int m_nPhyCD;

	private int m_nPhyCC;

	private int m_nPhyCH;

	private int m_nPhyCf;

	private int hurtTimer;

	private boolean pendingExit;

	private int regenTimer;

	private boolean suppressStunAnim;

	private boolean isTouchTile(int i) {
		// Fast movement: check every tile crossed since the previous position
		if ((m_framevy > 9984 || m_framevx > 9984)) {
			// Positions are 8-bit fixed point, so 9984 is 39 pixels per frame. Above that, every
			// tile on the segment from the previous position is tested. r[0] holds the count, and
			// each entry packs x in the high 16 bits and y in the low 16.
			int r[] = Actor.getSegmentCrossedTiles(m_preX >> 8, m_preY >> 8, m_x >> 8, m_y >> 8);
			for (int j = 1; j <= r[0]; j++)
				if (GameUtil.getTileAt(r[j] >> 16, r[j] & 0xffff) == i)
					return true;

			return false;
		}
		return (((m_nPhyCH == i || m_nPhyCf == i) && m_framevx != 0 && m_framevy != 0) || m_nPhyCB == i || m_nPhyCA == i || m_nPhyCD == i || m_nPhyCC == i || GameUtil.getTileAtPosition(m_x, m_y) == i);
	}

	public static boolean removeActiveEntity(cEntity aactor) {
		boolean removed = false;
		for (int i = 0; i < activeEntities.length; i++) {
			if (activeEntities[i] == aactor) {
				activeEntities[i] = null;
				removed = true;
			}
		}
		// When no active entity is left, restore the player's and camera's vertical speed
		for (int i = 0; i < activeEntities.length && activeEntities[i] == null; i++)
			if (i == activeEntities.length - 1) {
				instance.m_vz = instance.m_data[54];
				cEntity.s_camVZ = instance.m_vz;
			}
		return removed;
	}

	private void requestExit() {
		this.pendingExit = true;
	}

	private int[] predictPosition() {
		if (s_predictor == null)
			s_predictor = new PlayerEntity();

		s_predictor.m_type = this.m_type;
		s_predictor.m_state = this.m_state;
		s_predictor.m_subState = this.m_subState;

		s_predictor.setXY(this.m_x, this.m_y);
		s_predictor.setV(this.m_vx, this.m_vy);
		s_predictor.setAcc(this.m_ax, this.m_ay);

		// Keep only the vertical acceleration
		s_predictor.setAcc(0, s_predictor.m_ay);

		s_predictor.UpdateV();
		// The result is the shared Actor.s_tmp array, so callers must read it before anything else
		// writes s_tmp.
		Actor.s_tmp[0] = s_predictor.m_x;
		Actor.s_tmp[1] = s_predictor.m_y;
		return Actor.s_tmp;
	}

	private boolean isDeadOrHurt() {
		return (isInIdleOrTalk() || m_subState == 17 || m_subState == 18);
	}

	private void updateRegen() {
		// The linked entity is deactivated on every call, even when regeneration is skipped below.
		if (linkedEntity != null)
			linkedEntity.setDeactive();

		// In game mode 2, regeneration runs only if isRegenEnabled(); other modes always
		// regenerate.
		if (GameUtil.gameMode == 2 && !(GameUtil.gameMode == 2 && GameUtil.isRegenEnabled()))
			return;

		if (isStunned() || m_state == 14) {
			regenTimer = 0;
		}
		else {
			// The timer stops growing at 5000. After that, 4 blood is added per call until the
			// maximum is reached.
			if (regenTimer < 5000) {
				regenTimer += GameUtil.frameDeltaTime;
			}
			if (regenTimer >= 5000 && getBlood() < getMaxBlood()) {
				addBlood(4);
			}
		}
	}

	private boolean tryFlagExit() {
		boolean flag = false;
		if (hasExFlag(16777216) && hasLockFlag(32768)) {
			pendingExit = true;
			flag = true;
		}
		return flag;
	}

	private void updateCollisionRectOrigin() {
		GetAFRect(Actor.s_tmp2, 2);
		if (!Actor.IsRectInvalid(Actor.s_tmp2)) {
			addExFlag(2);
			// Only a valid rect marks ex flag 2 and stores its origin, converted from fixed point
			// to pixels.
			m_data[2] = Actor.s_tmp2[0] >> 8;
			m_data[3] = Actor.s_tmp2[1] >> 8;
		}
		else {
			removeExFlag(2);
		}
	}

	private void addCollisionRectA() {
		GameUtil.addCollisionRect(m_data[2], m_data[3], m_data[4], m_data[5]);
	}

	private void addCollisionRectB() {
		GameUtil.addCollisionRect(m_data[16], m_data[17], m_data[18], m_data[19]);
	}

	private boolean growRectHeight() {
		boolean ret = false;
		// For example, height 20, step 8 and cap 30 give 28, then 30 with true.
		m_data[5] += m_data[10];
		if (m_data[5] >= m_data[7]) {
			m_data[5] = m_data[7];
			ret = true;
		}
		return ret;
	}

	//
	// Rendering
	//

	// Draws the sword trail as a row of sprite frames along each trail segment
	private void drawTrail() {
		final SpriteData sprite = GameUtil.sprites[46];
		for (int i = 0; i < 2; i++) {
			// The second segment is skipped when its end equals the first one.
			if (i == 1 && m_data[41] == m_data[43] && m_data[42] == m_data[44])
				break;
			// Draw trail
			final int x0 = (m_data[39] >> 8);
			final int y0 = (m_data[40] >> 8);
			final int x1 = (i == 0 ? m_data[41] : m_data[43]) >> 8;
			final int y1 = (i == 0 ? m_data[42] : m_data[44]) >> 8;

			// The frame count is clamped to m_data[31], which must be nonzero. With 45=256,
			// 46=512, 31=10 and count 5, scale is 384.
			final int frame_count = m_data[30] > m_data[31] ? m_data[31] : m_data[30];
			int scale = m_data[45] + (m_data[46] - m_data[45]) * frame_count / m_data[31];

			int dir = GameUtil.getAngle(x1 - x0, y1 - y0);
			int dx = GameUtil.cos(dir) * scale;
			// cos(angle90 - dir) is the sine of dir.
			int dy = GameUtil.cos(GameUtil.angle90 - dir) * scale;
			int px0 = (x0 - cEntity.s_camx) << 8;
			int py0 = (y0 - cEntity.s_camy) << 8;
			int px1 = (x1 - cEntity.s_camx) << 8;
			int py1 = (y1 - cEntity.s_camy) << 8;
			// Stepping along the larger axis keeps the step count meaningful; no forward progress
			// stops drawing.
			boolean loopY = Math.abs(dx) < Math.abs(dy);
			int count = loopY ? (py1 - py0) / dy : (px1 - px0) / dx;
			if (count <= 0)
				break;

			int alpha = 0;
			int alpha_delta = 768;
			// For example, 31=10, frame 5 and count 4 give 768*5/10/4 = 96 alpha per step.
			alpha_delta *= (m_data[31] - frame_count);
			alpha_delta /= m_data[31];
			alpha_delta /= count;

			do {
				int cf = GameUtil.frameCounter % sprite.getFrameByte(0);
				sprite.drawFrame(GameUtil.graphics, 0 + (alpha >> 8), cf, px0 >> 8, py0 >> 8, 0);
				px0 += dx;
				py0 += dy;
				alpha += alpha_delta;
			} while (loopY ? dy > 0 ? py0 < py1 : py0 > py1 : dx > 0 ? px0 < px1 : px0 > px1);
		}
	}

	// Sets the horizontal velocity from the dash speed table for the current frame (8 bits fixed point)

	@SuppressWarnings("unused")
	private void applyDashVelocity() {
		// Substates are assumed to start at 67. Frames past a row's end give zero speed.
		int vel = curFrame < dashSpeeds[m_subState - 67].length ? dashSpeeds[m_subState - 67][curFrame] : 0;
		if (IsFaceToLeft())
			vel = -vel;
		m_vx = vel << 8;
	}

	// Play animation appropriate to tile
	@SuppressWarnings("unused")
	private void updateSlopeAnim() {
		final int cc = this.m_nPhyCB;
		if (aimMode == 1)
			SetAnim(238, -1);
		else if (cEntity.PhyIsLeftSlope(cc)) {
			if (IsFaceToRight()) {
				SetAnim(119, -1);
			}
			else if (IsFaceToLeft()) {
				SetAnim(118, -1);
			}
		}
		else if (cEntity.PhyIsRightSlope(cc)) {
			if (IsFaceToRight())
				
				SetAnim(118, -1);
			else if (IsFaceToLeft())
				
				SetAnim(119, -1);
		}
		else if (isStunned() && !suppressStunAnim) {
			SetAnim(40, -1);
		}
		else {
			SetAnim(0, -1);
		}
	}

	private boolean hasExtraWeapon() {
		return countActiveWeapons() > 0;
	}

	private static int countActiveWeapons() {
		int n = 0;
		for (int i = 0; i < 4; i++) {
			if (hasActionFlag(i, 3))
				n++;
		}
		return n;
	}

	private void spawnEffect() {
		if (hasExtraWeapon()) {
			actionFace = findNextActionFace(actionFace, 0);
			AnimPlayer anim = weaponEffectAnim;
			anim.posX = 30;
			anim.posY = 63;
			weaponEffectAnim.SetAnim(10, 1);
		}
	}

	private void drawEffect() {
		final SpriteData sprite = weaponEffectAnim.sprite;
		final int anim_frame = weaponEffectAnim.GetAnimFrame();
		final int posX = weaponEffectAnim.posX;
		final int posY = weaponEffectAnim.posY;
		final int n = actionFace;
		final int count = countActiveWeapons();

		for (int i = 0; i < sprite.getFrameModuleCount(anim_frame); i++) {
			int frame = sprite.getFrameModuleId(anim_frame, i);
			int x = sprite.getFrameModuleX(anim_frame, i);
			int y = sprite.getFrameModuleY(anim_frame, i);

			// Module 34 shows the current face, and modules 22 to 24 show further weapons only
			// when enough are active.
			if (frame == 34) {
				sprite.paintModule(GameUtil.graphics, actionFace + 34, posX + x + 30, posY + y + 60, 0);
			}
			else if ((frame == 22 + 0 && count >= 2) || (frame == 22 + 1 && count == 3) || (frame == 22 + 2 && count == 3)) {
				sprite.paintModule(GameUtil.graphics, findNextActionFace(actionFace, frame - (22 + 0)) + 38, posX + x + 30, posY + y + 60, 0);
			}
		}
	}

	private void takeDamage() {
		hurtTimer = 16;
		addBlood(-Actor.m_current_msg_param);

		int hp = getBlood();

		if (hp < 64) {
			// State 14 also resets regeneration every frame while it lasts.
			switchState(14, 231);
		}
		
		regenTimer = 0;
	}
}
