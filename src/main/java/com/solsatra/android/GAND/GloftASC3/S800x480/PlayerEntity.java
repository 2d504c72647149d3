package com.solsatra.android.GAND.GloftASC3.S800x480;

public final class PlayerEntity extends cEntity implements ViewConstants
{
	// fields
	static PlayerEntity instance;
	private static PlayerEntity cachedActor;
	static AnimPlayer auxEffectA;
	static AnimPlayer auxEffectB;
	private static int lastFrame;
	private static int hitCount;
	public static boolean inputLocked;
	static int savedX;
	static int savedY;
	private static int[] extraAnims = {67, 68, 69};
	private static byte[][] offsetTable = {{0}, {0}, {0, 0, 0, 28, -4}, {0, 0, 0, 12, 2, 2, 2, 6, 0},
			{0, 0, 8, 2, 13, 1, 10, 0, 0}, {0, 0, 10, 0, 12, 4, 5, 6, 0}};
	private static byte[] comboDelays = {24, 24, 24, 24, 24, 24, 24, 24, 24, 48};
	private static byte[] comboWindows = {20, 20, 20, 16, 16, 16, 16, 16, 16, 16, 16};
	public static byte[] actionFlags = {3, 3, 3, 3};
	static boolean eventPending = false;
	static boolean eventHandled = false;
	static cEntity[] nearbyEntities = new cEntity[5];
	static int[] scratch = new int[10];
	private cEntity heldEntity;
	private cEntity carrierEntity;
	AnimPlayer attachSprite;
	int aimMode;
	int attackMode;
	int comboCounter;
	int comboTimer;
	boolean hasCharge;
	private int headTile;
	private int footTile;
	private int leftWallCode;
	private int rightWallCode;
	private int sideTileLeft;
	private int sideTileRight;
	private int attackCooldown;
	private int escapeTimer;
	private boolean attackBuffered;
	private boolean isAirborne;
	private boolean blockedLeft;
	private boolean blockedRight;
	private boolean exitFlag;
	private int comboStep;
	private int comboLimit;
	cEntity pursuitTarget;
	private boolean specialMode;
	private boolean alertDisabled;
	private boolean dashBlocked;
	private boolean hurt;
	boolean hasEnhanced;
	private boolean isRetreating;
	private boolean dashUsed;
	int targetX;
	int targetY;
	private boolean initialized = false;

	// Moves the player vertically onto the nearest hang brick (mode 5 only),
	// optionally probing the facing side as well and aligning to the wall.
	private void snapToHangPosition(int mode, boolean checkSides)
	{
		GetRect(0);
		if (mode == 5)
		{
			int x = this.m_x;
			int probeY;
			if (m_framevy <= 0)
			{
				probeY = m_phyRect[1] - 10240 - 256;
			}
			else
			{
				probeY = m_y - 10240 + 256;
			}
			boolean found = false;
			for (int pass = 0; pass < (checkSides ? 2 : 1); pass++)
			{
				if (pass == 1)
				{
					if (m_framevy <= 0)
					{
						probeY = m_phyRect[1] - 10240 - 256;
					}
					else
					{
						probeY = m_y - 10240 + 256;
					}
					// The second pass probes again from the body edge on the facing side instead
					// of from the centre.
					if (IsFaceToLeft())
					{
						x = m_phyRect[0];
					}
					else
					{
						x = m_phyRect[2];
					}
				}
				// Positions are fixed point with 256 per pixel and tiles are 40 pixels (10240)
				// high, so each step moves one tile and the 256 terms keep the probe one pixel
				// inside a tile.
				for (; m_framevy < 0 ? probeY <= m_y + 10240 - 256 : probeY >= m_phyRect[1] - 20480 + 256; probeY += m_framevy > 0
						? -10240 : 10240)
				{
					int phy = GameUtil.getPhyAt(x, probeY);
					if (cEntity.isBrickHangSideAndHangPHY(phy) || 24 == phy)
					{
						found = true;
						break;
					}
				}
				if (found)
				{
					break;
				}
			}
			// Keeps the gap between the position and the body top, so the body top lands one pixel
			// below the top of the found tile.
			int offsetY = m_y - m_phyRect[1];
			setXY(x, cEntity.getTilePosFixed(probeY) + offsetY + 256);
			if (checkSides)
			{
				GetRect(0);
				if (IsFaceToLeft())
				{
					setXadjust(cEntity.getTilePosFixed(this.m_x) + 10240 - 256, m_phyRect[2]);
				}
				else
				{
					setXadjust(cEntity.getTilePosFixed(this.m_x), m_phyRect[0]);
				}
			}
		}
		GetRect(0);
	}

	// Keeps the closest (flag 1) or the hostile (flags 1|2) candidate in link slot 0.
	private void chooseLinkTarget(cEntity entity, int flags)
	{
		if (m_links[0] == null)
		{
			m_links[0] = entity;
		}
		else
		{
			// The closeness test runs first, so a hostile candidate can still replace a nearer
			// friendly one below.
			if ((flags & 1) != 0 && Math.abs(m_links[0].m_x - m_x) > Math.abs(entity.m_x - m_x))
			{
				m_links[0] = entity;
			}
			// A mask of 3 also matches flag 1 alone, so plain closest selection also prefers
			// hostile over friendly.
			if ((flags & 3) != 0 && ((cEntity) m_links[0]).isFirendlyForces() && !entity.isFirendlyForces())
			{
				m_links[0] = entity;
			}
		}
	}

	// True when each checked top corner, shifted by (dx, dy), lies on the given physics type.
	private boolean cornersMatchPhy(int dx, int dy, boolean checkLeft, boolean checkRight, int phy)
	{
		// An unchecked corner counts as matching, so with both checks off the result is always
		// true.
		boolean leftOk = !checkLeft || GameUtil.getPhyAt(m_phyRect[0] + dx, m_phyRect[1] + dy) == phy;
		boolean rightOk = !checkRight || GameUtil.getPhyAt(m_phyRect[2] + dx, m_phyRect[1] + dy) == phy;
		return leftOk && rightOk;
	}

	private boolean isInAimCone(Actor target)
	{
		boolean result;
		// Outside aim mode 3 a target behind the player is never in the cone; mode 3 skips this
		// check and widens the cone.
		if (aimMode != 3 && !(IsFaceToLeft() ? m_x - target.m_x >= 0 : m_x - target.m_x <= 0))
		{
			result = false;
		}
		else
		{
			// Angles run 256 to a full turn, so 128 is straight behind and a half width of 42 is
			// about 59 degrees each side.
			int angle = GameUtil.getAngle(target.m_x - m_x, target.m_y - m_y);
			int halfWidth;
			if (aimMode == 3)
			{
				halfWidth = 74;
			}
			else
			{
				halfWidth = 42;
			}
			if (IsFaceToLeft())
			{
				if (angle >= 128 - halfWidth)
				{
					halfWidth += 128;
					if (angle <= halfWidth)
					{
						return true;
					}
				}
				result = false;
			}
			else
			{
				// Folds angles above a half turn to negatives, e.g. 240 becomes -16, so the
				// right-facing cone is a single range around 0.
				if (angle > 128)
				{
					angle -= 256;
				}
				result = angle >= -halfWidth && angle <= halfWidth;
			}
		}
		return result;
	}

	// tiles[0] holds the last used index; entries pack the tile x in the high and the tile y in the low 16 bits.
	private boolean snapToFirstSolidTile(int[] tiles, boolean vertical, boolean applyX, boolean applyY)
	{
		// Entries start at index 2; index 1 is never read, and an empty list (tiles[0] below 2)
		// returns false.
		int index = 2;
		while (index <= tiles[0])
		{
			int tileX = tiles[index] >> 16;
			int tileY = tiles[index] & 0xffff;
			int phy = GameUtil.getPhyAtTile(tileX, tileY);
			// Physics types below 9 count as passable; only the first solid tile is used.
			if (phy < 9)
			{
				index++;
				continue;
			}
			int left = tileX * 40;
			int top = tileY * 40;
			int newX;
			int newY;
			if (cEntity.PhyIsSlope(phy) && !vertical)
			{
				newX = left + 20;
				newY = top + 20;
			}
			else
			{
				// Places the leading body edge one pixel inside the tile when moving right, or at
				// pixel 38 of it when moving left, working in pixels and shifting back to fixed
				// point.
				newX = m_framevx >= 0 ? (m_x - m_phyRect[2] >> 8) + (left + 1)
						: (m_x - m_phyRect[0] >> 8) + (left + 40 - 2);
				newY = vertical ? m_framevy >= 0 ? top + 1 + (m_y - m_phyRect[3] >> 8) : top + 40 - 2 + (m_y - m_phyRect[1] >> 8)
						: top + 1 + (m_y - m_phyRect[3] >> 8);
			}
			if (applyX)
			{
				setX(newX << 8);
			}
			if (applyY)
			{
				setY(newY << 8);
			}
			return true;
		}
		return false;
	}

	private boolean isLeftTopEmpty(int dx, int dy)
	{
		return cornersMatchPhy(dx, dy, true, false, 0);
	}

	private boolean isRightTopEmpty(int dx, int dy)
	{
		return cornersMatchPhy(dx, dy, false, true, 0);
	}

	private void playShootAnim(int subState, int param)
	{
		switch (subState)
		{
			case 78:
			case 81:
			case 137:
			case 229:
				if (subState == 78)
				{
					// Animation numbers are offsets from the current weapon's base animation.
					Actor_SetAnimNoLoop(getWeaponAnimBase(m_data[38]) + 158);
				}
				else
				{
					Actor_SetAnimNoLoop(getWeaponAnimBase(m_data[38]) + 139);
				}
				// Holding attack moves these sub states into hold state 8 instead of switching to
				// param.
				if (Actor._keyAttackHold)
				{
					enterHoldState(8);
					break;
				}
				switchSubState(param);
				break;
			case 79:
				Actor_SetAnim(getWeaponAnimBase(m_data[38]) + 167, param);
				fireBullet(0);
				break;
			case 82:
			case 138:
			case 230:
				Actor_SetAnim(getWeaponAnimBase(m_data[38]) + 148, param);
				fireBullet(0);
				break;
			default:
				break;
		}
	}

	private static boolean hasActionFlag(int index, int mask)
	{
		return (actionFlags[index] & mask) != 0;
	}

	// Returns the index of the (skip + 1)-th following action that has flag 1 set.
	private int getNextActionIndex(int index, int skip)
	{
		// At least one action flag must have bit 1 set or this never returns; with all flags 3,
		// index 3 and skip 1 give 1.
		while (true)
		{
			index = (index + 1) % 4;
			if (hasActionFlag(index, 1))
			{
				if (skip == 0)
				{
					return index;
				}
				skip--;
			}
		}
	}

	// Cleanup for the state and sub state being left; -86065491 marks "unchanged".
	private void onLeaveState(int newState, int newSubState)
	{
		// A state or sub state left unchanged maps to -86065491, so a sub-state change inside the
		// same state runs only the sub-state cleanup, and re-entering the same pair runs none.
		int oldState = m_state != newState ? m_state : -86065491;
		int oldSubState = m_subState != newSubState ? m_subState : -86065491;
		switch (oldState)
		{
			case 1:
				RemoveFlag(2097152);
				break;
			case 4:
				{
					GetRect(-1);
					// Drops the position to the bottom of the drawn rectangle, then on ground
					// lifts it to one pixel (256) above that tile's top.
					setY(m_gfxRect[3]);
					if (cEntity.isOnGround(m_x, m_y))
					{
						setY(cEntity.getTilePosFixed(m_y) - 256);
					}
					break;
				}
			default:
				break;
		}
		switch (oldSubState)
		{
			case 2:
				if (newSubState != 17)
				{
					removeExFlag(2048);
				}
				break;
			case 8:
				{
					setXYbyAnimMove(true, false);
					putOnGround();
					onLanded();
					break;
				}
			case 9:
				{
					setXYbyAnimMove(true, true);
					GetRect(0);
					putOnGround();
					break;
				}
			case 16:
				removeExFlag(2);
				removeExFlag(4);
				// Link 0 must be set when sub state 16 is left; the release message goes out
				// before the slot is cleared.
				m_links[0].sendMessage(2017, -1, this);
				m_links[0] = null;
				break;
			case 17:
			case 160:
				setXYbyAnimMove(true, false);
				break;
			case 26:
			case 74:
				{
					attackMode = 0;
					CreateSimpleAIActor(13, 0, 256, m_x, m_y, m_flags & 1);
					break;
				}
			case 38:
				removeExFlag(16384);
				removeExFlag(32768);
				m_links[2] = null;
				break;
			case 51:
				setZorder(160);
				break;
			case 97:
				if (curAnim == 201)
				{
					setXYbyAnimMove(true, false);
					setFaceToReverse();
				}
				break;
			case 98:
			case 110:
			case 112:
				GameUtil.clearQteHint();
				failAtuoQteHint();
				break;
			case 99:
				GameUtil.finishScriptedEvent();
				CreateSimpleAIActor(13, 15, 32).setXY(Actor.ComputeMapPosX(0), Actor.ComputeMapPosY(Actor.s_globInfo[1]));
				break;
			case 100:
			case 101:
				if (!specialMode)
				{
					if (newSubState == 102)
					{
						setXYbyAnimMove(true, false);
						break;
					}
					setXYByAnimOffset(true, false, false, false);
					break;
				}
				setXYbyAnimMove(true, false);
				break;
			case 102:
				setXYbyAnimMove(true, true);
				break;
			case 121:
				setXYbyAnimMove(true, false);
				break;
			case 125:
				m_links[0] = null;
				break;
			case 128:
				setStandOn(null);
				setZorder(200);
				break;
			case 139:
				if (newSubState != 37)
				{
					m_links[2] = null;
				}
				break;
			case 141:
			case 144:
				m_links[4] = null;
				break;
			case 152:
				setXYbyAnimMove(false, true);
				break;
			case 163:
				{
					if (IsFaceToLeft())
					{
						Actor.s_tmp[0] = m_x - 20480;
					}
					else
					{
						Actor.s_tmp[0] = m_x + 20480;
					}
					GetRect(-1);
					Actor.s_tmp[1] = m_phyRect[3] + 2048;
					setXY(Actor.s_tmp[0], Actor.s_tmp[1]);
					break;
				}
			case 181:
				setXYByAnimOffset(true, false, false, false);
				break;
			case 206:
				setZorder(160);
				break;
			case 215:
				GameUtil.clearQteHint();
				Hint_StaticDisable();
				break;
			case 217:
				Hint_StaticDisable();
				GameUtil.clearQteHint();
				if (newSubState != 219)
				{
					m_links[10] = null;
				}
				break;
			case 218:
				attackMode = 0;
				break;
			case 220:
				m_links[10] = null;
				break;
			default:
				break;
		}
	}

	private void alignToWall(boolean left, int offset)
	{
		if (left)
		{
			int edgeX = m_phyRect[0];
			if (GameUtil.getPhyAt(edgeX, m_phyRect[1]) == 0)
			{
				// If the top corner cell is empty, snaps to the following tile boundary, otherwise
				// to the current one; offset is in fixed point.
				setXadjust(cEntity.getTilePosFixed(edgeX + 10240) + offset, edgeX);
			}
			else
			{
				setXadjust(cEntity.getTilePosFixed(edgeX + 10240) - 10240 + offset, edgeX);
			}
		}
		else
		{
			int edgeX = m_phyRect[2];
			if (GameUtil.getPhyAt(edgeX, m_phyRect[1]) == 0)
			{
				setXadjust(cEntity.getTilePosFixed(edgeX - 10240) + 10240 - offset - 256, edgeX);
			}
			else
			{
				setXadjust(cEntity.getTilePosFixed(edgeX) + 10240 - offset - 256, edgeX);
			}
		}
	}

	// Builds the body rectangle for the given state/sub state; null and -86065491 mean "current".
	private void computeHitRect(int[] rect, int state, int subState)
	{
		if (rect == null)
		{
			rect = m_phyRect;
		}
		if (state == -86065491)
		{
			state = m_state;
		}
		if (subState == -86065491)
		{
			subState = m_subState;
		}
		// Offsets come from the current frame and are mirrored when facing left; values are in
		// pixels until ConvertRectToGamePos.
		Actor.InitRect(rect);
		int anim = this.curAnim;
		int frame = this.curFrame;
		int offsetX = sprite.getFrameOffsetX(anim, frame);
		int offsetY = sprite.getFrameOffsetY(anim, frame);
		if (IsFaceToLeft())
		{
			offsetX = -offsetX;
			offsetY = -offsetY;
		}
		rect[0] = offsetX;
		rect[1] = offsetY;
		rect[2] = offsetX;
		rect[3] = offsetY;
		stateSwitch: switch (state)
		{
			case 1:
				switch (subState)
				{
					case 0:
						// Without the narrow stance, or in special mode, this falls through to
						// default.
						if (isNarrowStance() && !specialMode)
						{
							rect[0] -= 18;
							rect[1] -= 116;
							rect[2] += 4;
							rect[3] = rect[3];
							break;
						}
					default:
						if (specialMode)
						{
							// Special mode lowers the top edge, giving a shorter body.
							rect[1] += 16;
						}
						// Sub state 97 on animation 201 yields an empty rectangle with no
						// game-space conversion.
						if (subState == 97 && this.curAnim == 201)
						{
							Actor.InitRect(rect);
							break stateSwitch;
						}
						rect[0] -= 18;
						rect[1] -= 116;
						rect[2] += 18;
						rect[3] = rect[3];
						break;
					case 17:
					case 18:
					case 19:
					case 20:
					case 21:
					case 22:
					case 65:
					case 85:
					case 86:
					case 198:
					case 199:
					case 200:
					case 201:
					case 202:
					case 203:
						if (specialMode)
						{
							rect[1] += 32;
						}
						rect[0] -= 18;
						rect[1] -= 70;
						rect[2] += 18;
						rect[3] = rect[3];
						break;
					case 102:
						if (specialMode)
						{
							rect[1] += 16;
						}
						rect[0] += 50;
						rect[1] -= 116;
						rect[2] += 86;
						rect[3] = rect[3];
						break;
				}
				ConvertRectToGamePos(rect);
				break;
			case 2:
				if (specialMode)
				{
					rect[1] += 16;
				}
				switch (subState)
				{
					case 61:
						rect[0] -= 18;
						rect[1] -= 92;
						rect[2] += 18;
						rect[3] = rect[3];
						ConvertRectToGamePos(rect);
						break;
					default:
						rect[0] -= 18;
						rect[1] -= 116;
						rect[2] += 18;
						rect[3] = rect[3];
						ConvertRectToGamePos(rect);
						break;
				}
				break;
			case 3:
				if (specialMode)
				{
					rect[1] += 16;
					if (subState == 156)
					{
						rect[1] += 16;
					}
				}
				else if (subState == 156)
				{
					rect[1] += 14;
				}
				switch (subState)
				{
					case 169:
						rect[0] -= 14;
						rect[1] = rect[1];
						rect[2] += 14;
						rect[3] += 116;
						ConvertRectToGamePos(rect);
						break;
					default:
						rect[0] -= 18;
						rect[1] -= 116;
						rect[2] += 18;
						rect[3] = rect[3];
						ConvertRectToGamePos(rect);
						break;
				}
				break;
			case 4:
				switch (subState)
				{
					case 149:
					case 151:
					case 152:
						if (specialMode)
						{
							rect[1] += 16;
						}
						rect[0] -= 18;
						rect[1] -= 116;
						rect[2] += 18;
						rect[3] = rect[3];
						ConvertRectToGamePos(rect);
						break;
					default:
						if (specialMode)
						{
							rect[3] -= 16;
						}
						rect[0] -= 18;
						rect[1] += 44;
						rect[2] += 18;
						rect[3] += 144;
						ConvertRectToGamePos(rect);
						break;
				}
				break;
			case 7:
				switch (subState)
				{
					case 193:
						if (specialMode)
						{
							rect[1] += 8;
						}
						rect[0] -= 9;
						rect[1] -= 75;
						rect[2] += 9;
						rect[3] -= 8;
						ConvertRectToGamePos(rect);
						break;
					default:
						if (specialMode)
						{
							rect[1] += 8;
						}
						rect[0] -= 9;
						rect[1] -= 58;
						rect[2] += 9;
						rect[3] = rect[3];
						ConvertRectToGamePos(rect);
						break;
				}
				break;
			case 9:
				if (specialMode)
				{
					rect[1] += 16;
				}
				switch (subState)
				{
					case 54:
					case 55:
						rect[0] -= 18;
						rect[1] -= 60;
						rect[2] += 18;
						rect[3] = rect[3];
						ConvertRectToGamePos(rect);
						break;
					case 56:
					case 57:
						rect[0] -= 18;
						rect[1] -= 20;
						rect[2] += 18;
						rect[3] += 20;
						ConvertRectToGamePos(rect);
						break;
					case 130:
					case 131:
					case 132:
					case 133:
					case 134:
						rect[0] -= 18;
						rect[1] = rect[1];
						rect[2] += 18;
						rect[3] += 116;
						ConvertRectToGamePos(rect);
						break;
					default:
						rect[0] -= 18;
						rect[1] -= 116;
						rect[2] += 18;
						rect[3] = rect[3];
						ConvertRectToGamePos(rect);
						break;
				}
				break;
			case 11:
				if (specialMode)
				{
					rect[1] += 16;
				}
				switch (subState)
				{
					case 221:
					case 222:
						rect[0] -= 18;
						rect[1] += 20;
						rect[2] += 18;
						rect[3] += 136;
						ConvertRectToGamePos(rect);
						break;
					case 223:
					case 224:
					case 225:
						rect[0] -= 18;
						rect[1] -= 70;
						rect[2] += 18;
						rect[3] = rect[3];
						ConvertRectToGamePos(rect);
						break;
					default:
						rect[0] -= 18;
						rect[1] -= 116;
						rect[2] += 18;
						rect[3] = rect[3];
						ConvertRectToGamePos(rect);
						break;
				}
				break;
			case 12:
				switch (subState)
				{
					case 28:
						if (specialMode)
						{
							rect[1] += 32;
						}
						rect[0] -= 18;
						rect[1] -= 70;
						rect[2] += 18;
						rect[3] = rect[3];
						ConvertRectToGamePos(rect);
						break;
					default:
						if (specialMode)
						{
							rect[1] += 16;
						}
						rect[0] -= 18;
						rect[1] -= 116;
						rect[2] += 18;
						rect[3] = rect[3];
						ConvertRectToGamePos(rect);
						break;
				}
				break;
			default:
				if (specialMode)
				{
					rect[1] += 16;
				}
				rect[0] -= 18;
				rect[1] -= 116;
				rect[2] += 18;
				rect[3] = rect[3];
				ConvertRectToGamePos(rect);
				break;
		}
	}

	// True when the top, middle and bottom of the body at column x are all physics type 7.
	private boolean isLadderColumn(int x)
	{
		// All three sample points must be type 7, so a partial overlap does not count.
		return GameUtil.getPhyAt(x, m_phyRect[1]) == 7 && GameUtil.getPhyAt(x, midY()) == 7 && GameUtil.getPhyAt(x, m_phyRect[3]) == 7;
	}

	private boolean isLeftTopOnEdge(int dx)
	{
		return cornersMatchPhy(dx, 0, true, false, 5);
	}

	private boolean isRightTopOnEdge(int dx)
	{
		return cornersMatchPhy(dx, 0, false, true, 5);
	}

	private static boolean isSpecialBrick(int phy)
	{
		return phy == 20 || phy == 29;
	}

	// Fires one bullet from the attack frame rectangle, aimed at link 0 once charged enough.
	private void fireBullet(int bulletType)
	{
		GetAFRect(Actor.s_tmp, 1);
		if (!Actor.IsRectInvalid(Actor.s_tmp))
		{
			int[] velocity = Actor.s_tmp2;
			int[] origin = Actor.s_tmp;
			int minSpeed = m_data[33];
			// Speed moves linearly from m_data[33] to m_data[34] as charge m_data[30] rises toward
			// m_data[31]; min 4, max 12, charge 5 of 10 gives 8. Charge past full gives more than
			// the max, and m_data[31] must not be 0.
			int speed = (m_data[34] - m_data[33]) * m_data[30] / m_data[31] + minSpeed;
			// Re-aims at link 0 only when charge is strictly above full; at exactly full only the
			// bullet flags change.
			if (m_links[0] != null && m_data[30] > m_data[31])
			{
				cEntity entity = (cEntity) m_links[0];
				m_data[37] = GameUtil.getAngle(entity.midX() - origin[0], entity.midY() - origin[1]);
			}
			// Spread is m_data[36] >> 8 on each side of the aim angle.
			int minAngle = m_data[37] - (m_data[36] >> 8);
			int maxAngle = m_data[37] + (m_data[36] >> 8);
			m_data[37] = GameUtil.randomRange(minAngle, maxAngle + 1);
			velocity[0] = GameUtil.cos(m_data[37]) * speed;
			velocity[0] = GameUtil.fromFixed(velocity[0]);
			int angle = m_data[37];
			// The cosine of a quarter turn minus the angle is its sine, giving the vertical
			// component.
			velocity[1] = GameUtil.cos(GameUtil.quarterAngle - angle) * speed;
			velocity[1] = GameUtil.fromFixed(velocity[1]);
			int bulletFlags = 2;
			if (m_data[30] >= m_data[31])
			{
				bulletFlags = 524290;
			}
			GameUtil.playSound(33);
			// The sound plays on every call, but a bullet is created only while no bullet is
			// active.
			if (Actor.s_active_bullet_num == 0)
			{
				cEntity.CreateBullet(Actor.s_tmp[0], Actor.s_tmp[1], Actor.s_tmp2[0], Actor.s_tmp2[1], 0, bulletType, m_flags & 1, bulletFlags, false,
						this);
			}
		}
	}
}
