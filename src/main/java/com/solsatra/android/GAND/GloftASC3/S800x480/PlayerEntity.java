package com.solsatra.android.GAND.GloftASC3.S800x480;

import com.solsatra.android.wrapper.ResourceLoader;
import java.io.InputStream;

public final class PlayerEntity extends cEntity implements ViewConstants
{
	// fields
	static PlayerEntity instance;
	private static PlayerEntity cachedActor;
	/**
	 * Static effects are shared by every PlayerEntity.
	 */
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
	/**
	 * Overwritten each update with footTile.
	 */
	private int attackCooldown;
	/**
	 * While positive, most hurt messages are ignored.
	 */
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
	boolean dashBlocked;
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
					int phy = GameUtil.getTile(x, probeY);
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
		boolean leftOk = !checkLeft || GameUtil.getTile(m_phyRect[0] + dx, m_phyRect[1] + dy) == phy;
		boolean rightOk = !checkRight || GameUtil.getTile(m_phyRect[2] + dx, m_phyRect[1] + dy) == phy;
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
	private boolean collideWithTiles(int[] tiles, boolean vertical, boolean applyX, boolean applyY)
	{
		// Entries start at index 2; index 1 is never read, and an empty list (tiles[0] below 2)
		// returns false.
		int index = 2;
		while (index <= tiles[0])
		{
			int tileX = tiles[index] >> 16;
			int tileY = tiles[index] & 0xffff;
			int phy = GameUtil.getTileAtCell(tileX, tileY);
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

	private boolean isLeftBlocked(int dx, int dy)
	{
		return !cornersMatchPhy(dx, dy, true, false, 0);
	}

	private boolean isRightBlocked(int dx, int dy)
	{
		return !cornersMatchPhy(dx, dy, false, true, 0);
	}

	private void playStateAnim(int subState, int param)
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
					Actor_SetAnimNoLoop(quantizeAngle(m_data[38]) + 158);
				}
				else
				{
					Actor_SetAnimNoLoop(quantizeAngle(m_data[38]) + 139);
				}
				// Holding attack moves these sub states into hold state 8 instead of switching to
				// param.
				if (Actor._keyAttackHold)
				{
					applyActions(8);
					break;
				}
				switchSubState(param);
				break;
			case 79:
				Actor_SetAnim(quantizeAngle(m_data[38]) + 167, param);
				fireProjectile(0);
				break;
			case 82:
			case 138:
			case 230:
				Actor_SetAnim(quantizeAngle(m_data[38]) + 148, param);
				fireProjectile(0);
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
	private int findNextActionFace(int index, int skip)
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
				GameUtil.closeQte();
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
				GameUtil.closeQte();
				Hint_StaticDisable();
				break;
			case 217:
				Hint_StaticDisable();
				GameUtil.closeQte();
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

	// The landing moved the body, so its physics rect is taken again.
	private void onLanded()
	{
		GetRect(0);
	}

	private void snapToWallEdge(boolean left, int offset)
	{
		if (left)
		{
			int edgeX = m_phyRect[0];
			if (GameUtil.getTile(edgeX, m_phyRect[1]) == 0)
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
			if (GameUtil.getTile(edgeX, m_phyRect[1]) == 0)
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
		int offsetX = sprite.getSpacing(anim, frame);
		int offsetY = sprite.getFrameIdAt(anim, frame);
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

	// Facing a wall, the standing body keeps clear of it on the facing side.
	private boolean isNarrowStance()
	{
		return isWallInFront();
	}

	// True when the top, middle and bottom of the body at column x are all physics type 7.
	private boolean isLadderColumn(int x)
	{
		// All three sample points must be type 7, so a partial overlap does not count.
		return GameUtil.getTile(x, m_phyRect[1]) == 7 && GameUtil.getTile(x, midY()) == 7 && GameUtil.getTile(x, m_phyRect[3]) == 7;
	}

	private boolean isLeftWallTile(int dx)
	{
		return cornersMatchPhy(dx, 0, true, false, 5);
	}

	private boolean isRightWallTile(int dx)
	{
		return cornersMatchPhy(dx, 0, false, true, 5);
	}

	private static boolean isSpecialBrick(int phy)
	{
		return phy == 20 || phy == 29;
	}

	// Fires one bullet from the attack frame rectangle, aimed at link 0 once charged enough.
	private void fireProjectile(int bulletType)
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
			velocity[0] = GameUtil.sin(m_data[37]) * speed;
			velocity[0] = GameUtil.fromFixed(velocity[0]);
			int angle = m_data[37];
			// The sine of a quarter turn minus the angle is its cosine, giving the vertical
			// component.
			velocity[1] = GameUtil.sin(GameUtil.ANGLE_QUARTER - angle) * speed;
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

    private cEntity m_catchTarget;
    private cEntity m_arrow;
    int attackState;
    int chargeCount;
    int jumpCount;
    private boolean playerChargingUp;
    private boolean playerDashState;

    // Returns the flag of the last condition that linked an enemy, or 0 if none did.
    private int findTarget(int flags) {
        int found = 0;
        // While the dash state is set, nothing is scanned, m_links[0] keeps its old value, and 0
        // is returned.
        if (!playerDashState) {
            this.m_links[0] = null;
            int linkMode;
            // Only a request of exactly this one bit picks link mode 1. Any other mix of bits,
            // including one that also holds this bit, uses mode 3.
            if (flags == 2097152)
                linkMode = 1;
            else
                linkMode = 3;

            found = 0;
            // The enemy list is read up to its first null entry. Every matching check overwrites
            // found, so the result is the flag of the last check that matched on the last enemy
            // that matched.
            for (int index = 0; ; ++index) {
                cEntity p = (cEntity) Actor.s_active_enemys[index];
                if (p == null)
                    return found;

                if ((flags & 0x10000) != 0
                        && !p.IsEnemyKilled() && p.m_type != 35
                        && p.m_subState != 18 && p.m_subState != 48 && p.isActorFaceToMe(this)
                        && Math.abs(p.m_x - m_x) < 40960
                        && Math.abs(p.m_y - m_y) < 10240
                        && p.getBlood() <= p.getMaxBlood() >> 2) {
                    this.chooseLinkTarget(p, linkMode);
                    found = 65536;
                    if (linkMode == 0)
                        return found;
                }

                if ((flags & 8) != 0 && this.isAttackTarget(p)) {
                    this.chooseLinkTarget(p, linkMode);
                    found = 8;
                    if (linkMode == 0)
                        return found;
                }
                if ((flags & 64) != 0
                        && !p.IsEnemyKilled()
                        && (p.hasExFlag(64))
                        && Math.abs(p.m_x - m_x) < 15360
                        && (p.m_y - m_y) < 40960
                        && (p.m_y - m_y) > 15360) {
                    this.chooseLinkTarget(p, linkMode);
                    found = 64;
                    if (linkMode == 0)
                        return found;
                }
                if ((flags & 128) != 0 && this.canBeAssistedBy(p)) {
                    this.chooseLinkTarget(p, linkMode);
                    found = 128;
                    if (linkMode == 0)
                        return found;
                }
                if ((flags & 32) != 0 && this.isCounterTarget(p)) {
                    this.chooseLinkTarget(p, linkMode);
                    found = 32;
                    if (linkMode == 0)
                        return found;
                }

                if ((flags & 4) != 0) {

                    if (!p.IsEnemyKilled() &&
                            p.hasExFlag(4) &&
                            Math.abs(p.m_x - m_x) < 15360
                            && (p.m_y - m_y) < 30720
                            && (p.m_y - m_y) > 15360) {
                        this.chooseLinkTarget(p, linkMode);
                        found = 4;
                        if (linkMode == 0)
                            return found;
                    }
                }

                if ((flags & 131072) != 0) {

                    if (!p.IsEnemyKilled()
                            && p.m_subState == 48
                            && p.m_data[0] == p.m_stateCounter
                            && (p.m_y - m_y) < 40960
                            && p.isActorFaceToMe(this)
                            && isActorFaceToMe(p)) {
                        this.chooseLinkTarget(p, linkMode);
                        found = 131072;
                        if (linkMode == 0)
                            return found;
                    }
                }

                if ((flags & 2) != 0) {
                    if (!p.IsEnemyKilled()
                            && attackState == 0
                            && p.hasExFlag(2)
                            && p.m_y - m_y > 51200
                            && (Math.abs(p.m_x - m_x) < 10240)) {
                        this.chooseLinkTarget(p, linkMode);
                        found = 2;
                        if (linkMode == 0)
                            return found;
                    }
                }
                if ((flags & 16) != 0 && this.isInRange(p)) {
                    this.chooseLinkTarget(p, linkMode);
                    found = 16;
                    if (linkMode == 0)
                        return found;
                }
                if ((flags & 262144) != 0
                        && !p.IsEnemyKilled()
                        && !p.isFirendlyForces()
                        && Math.abs(p.m_x - m_x) < 51200
                        && Math.abs(p.m_y - m_y) < 20480
                        && p.isActorFaceToMe(this)
                        && (IsFaceToLeft() && !blockedLeft
                        || IsFaceToRight() && !blockedRight)) {
                    this.chooseLinkTarget(p, linkMode);
                    found = 262144;
                    if (linkMode == 0)
                        return found;
                }

                int n;
                if ((flags & 524288) != 0) {
                    // This has no horizontal limit. The enemy needs to be alive and facing the
                    // player, within 20480 vertically.
                    n = p.IsEnemyKilled() ? 0 : ((p.isActorFaceToMe(this) && Math.abs(p.m_y - m_y) < 20480)
                            ? 1 : 0);
                    if (n != 0) {
                        this.chooseLinkTarget(p, linkMode);
                        found = 524288;
                        if (linkMode == 0)
                            return found;
                    }
                }

                if ((flags & 256) != 0 && this.isAheadTarget(p)) {
                    this.chooseLinkTarget(p, linkMode);
                    found = 256;
                    if (linkMode == 0)
                        return found;
                }

                if ((flags & 1048576) != 0) {
                    if (this.aimMode == 1 && !p.IsEnemyKilled() && p.isActorFaceToMe(this)) {
                        int ag = GameUtil.getAngle(p.m_x - m_x, p.m_y - m_y);
                        // Facing right matches angles of 21 or less, or 234 or more. Facing left
                        // matches angles from 106 to 149 inclusive.
                        n = ((IsFaceToRight())
                                ? ((ag < 234 && ag > 21)
                                ? 0 : 1)
                                : ((ag < 106 || ag > 149)
                                ? 0 : 1));
                    } else {
                        n = 0;
                    }
                    if (n != 0) {
                        this.chooseLinkTarget(p, linkMode);
                        found = 1048576;
                        if (linkMode == 0)
                            return found;
                    }
                }
                if ((flags & 2097152) != 0) {
                    n = ((!p.IsEnemyKilled()
                            && p.isActorFaceToMe(this)
                            && Math.abs(p.m_x - m_x) < 102400
                            && Math.abs(p.m_x - m_x) > 30720
                            && Math.abs(p.m_y - m_y) < 10240)
                            ? 1 : 0);
                    if (n != 0) {
                        this.chooseLinkTarget(p, linkMode);
                        found = 2097152;
                        if (linkMode == 0)
                            return found;
                    }
                }
            }
        }
        return found;
    }

    /**
     * Sets the low two bits of the slot and keeps its other bits.
     */
    private static void setSlotFlags(int index) {
        actionFlags[index] = (byte) (actionFlags[index] | 3);
    }

    private void setPhase(int phase) {
        m_data[50] = phase;
    }

    private void Actor_SetupActor(int lastSlot) {
        if (GameUtil.hasGameFlag(32768)) {
            this.playerChargingUp = true;
        } else {
            this.playerChargingUp = false;
        }
        this.playerDashState = this.playerChargingUp;
        this.dashBlocked = this.playerChargingUp;

        this.hurt = false;
        // A stage with this flag only switches state and skips the rest of the reset.
        if ((GameUtil.levelFlags[GameUtil.currentLevel] & 65536) != 0) {
            this.switchState(13, 240);
        } else {
            ResetState();
            switchState(1, 0);
            GetRect(0);
            this.putOnGround();

            // The previous position is taken after grounding, so the first movement step starts
            // from the grounded spot.
            this.m_preX = this.m_x;
            this.m_preY = this.m_y;
            this.exitFlag = false;

            // The effect players are static and shared. They are created once and kept for later
            // resets.
            if (auxEffectA == null) {
                PlayerEntity.auxEffectA = new AnimPlayer();
                PlayerEntity.auxEffectA.SetSprite(GameUtil.effectSprites[18]);
                PlayerEntity.auxEffectA.SetAnim(0, -1);
            }
            if (auxEffectB == null) {
                PlayerEntity.auxEffectB = new AnimPlayer();
            }
            this.m_catchTarget = null;
            this.m_arrow = null;
            this.hasCharge = false;

            setActorShadow(0);
            // -1 means a full reset. Other values keep the flags, the slots and the attack state.
            if (lastSlot == -1) {

                m_ex_flags = 0;
                if (GameUtil.hasGameFlag(128)) {
                    addExFlag(1048576);
                }

                PlayerEntity.hitCount = 0;

                int slot = 0;
                // Flag bits 8 to 11 map to slots 0 to 3. A clear bit clears the slot's low two
                // bits, since -4 masks them off.
                for (int i = 8; i <= 11; ++i) {
                    boolean bk = GameUtil.hasGameFlag(1 << i);
                    if (bk) {
                        setSlotFlags(slot);
                    } else {
                        actionFlags[slot] &= -4;
                    }
                    ++slot;
                }

                if (this.attachSprite == null) {
                    this.attachSprite = new AnimPlayer();
                    this.attachSprite.SetSprite(GameUtil.uiSprites[7]);
                    this.attachSprite.posX = 30;
                    this.attachSprite.posY = 63;
                }
                // The attach animation is restarted only when the state was not already -1.
                if (this.attackState != -1) {
                    this.attachSprite.SetAnim(9, 1);
                }
                this.attackState = -1;

                spawnEffect();

                if (GameUtil.hasGameFlag(4096)) {
                    Actor.AddGlobeFlag(2);
                } else {
                    Actor.RemoveGlobeFlag(2);
                }

                if (GameUtil.hasGameFlag(8192)) {
                    Actor.AddGlobeFlag(1024);
                } else {
                    Actor.RemoveGlobeFlag(1024);
                }

                cEntity.ResetCamera();

                this.chargeCount = 1;
                this.jumpCount = 1;
                refillCharges();
            }

            //Health
            if (GameUtil.gameMode == 1) {
                if (GameUtil.hasBonusHealth()) {
                    // Integer division truncates. For example, extraBlood 52 gives 500*70/100 =
                    // 350, or 250 at 50 percent.
                    setMaxBlood((448 + GameUtil.extraBlood) * 70 / 100);
                } else {
                    setMaxBlood((448 + GameUtil.extraBlood) * 50 / 100);
                }
                setBlood(getMaxBlood());
            } else if (GameUtil.gameMode == 2) {
                // In this mode, health is set only on a full reset, so blood carries over
                // otherwise.
                if (lastSlot == -1) {
                    setMaxBlood((448 + GameUtil.extraBlood) * 50 / 100);
                    setBlood(getMaxBlood());
                }
            } else {
                setMaxBlood(448 + GameUtil.extraBlood);
                setBlood(getMaxBlood());
            }

            //Camera
            cEntity.s_camera.setCameraByHero(3);
            // The camera must update before the sync, which reads s_camx/s_camy. Syncing the
            // destination to them stops the camera from panning after a reset.
            cEntity.s_camera.Actor_Update();
            cEntity.syncCameraDestOnInit(cEntity.s_camx, cEntity.s_camy);
            cEntity.Camera_disableShake();

            this.m_data[48] = 64;
            this.setPhase(2);
            this.aimMode = 0;

            this.setStunTime(0);

            setActorScale(-1);
        }
    }

    /**
 * The player entity. Its own messages and its wall and hang substates are handled here.
 */
    /**
     * Five fixed slots, filled by message 2048.
     */
    static cEntity[] activeEntities = new cEntity[5];
    /**
     * Five key/value pairs: keys at even indices, values at the next odd index.
     * Five (x, y) pairs of queued points, with x == 0 marking a free pair.
     */
    static int[] pendingPoints = new int[10];

    // Picks sound 41 instead of the usual hurt sound
    private boolean altHurtSound;

    int blockFlags;
    int hitMask;

    private boolean isInitialized = false;

    /**
     * Every pair whose key matches is zeroed, not just the first. A key of 0 also matches pairs
     * already cleared.
     */
    public static void removePairByKey(int key)
    {
        for (int i = 0; i < pendingPoints.length; i += 2)
        {
            if (pendingPoints[i] == key)
            {
                pendingPoints[i] = 0;
                pendingPoints[i + 1] = 0;
            }
        }
    }

    /**
     * Multiples below 4 and above 24 pass through. 4..8 becomes 4, 9..12 becomes 12 - val, 13..16
     * becomes val - 16, 17..19 becomes -1 and 20..24 becomes val - 24. For example 10 gives 2, 14
     * gives -2 and 22 gives -2.
     */
    private static int quantizeAngle(int angle) {
        int val = Actor.GetAngle15Multiple(angle);
        if (val >= 4) {
            if (val >= 4 && val <= 8) {
                val = 4;
            } else
            if (val > 8 && val <= 12) {
                // 12 lands here and gives 0, so the next branch sees only 13..16.
                val = 12 - val;
            } else
            if (val >= 12 && val <= 16) {
                val -= 16;
            } else
            if (val > 16 && val < 20) {
                val = -1;
            } else
            if (val <= 24) {
                val -= 24;
            }
        }
        return val;
    }

    private void handleMessage(int message) {

        switch (message) {
            default:

                break;
            case 2001:
            case 2003:
            case 2010:
            case 2023:
            case 2039:
            case 2051:
            case 2052:
                // Hurt is ignored while escapeTimer is positive, unless the sender is type 26 in
                // substate 7 or type 30 in substate 48.
                if (escapeTimer <= 0
                        || Actor.m_current_msg_actor != null && Actor.m_current_msg_actor.m_type == 26 && ((cEntity) Actor.m_current_msg_actor).m_subState == 7
                        || Actor.m_current_msg_actor != null && Actor.m_current_msg_actor.m_type == 30 && ((cEntity) Actor.m_current_msg_actor).m_subState == 48) {
                    // State 14 and the substates listed below take no hurt from these messages.
                    boolean stateMatch = true;
                    switch (m_state) {
                        default:
                            break;
                        case 14:
                            stateMatch = false;

                            break;
                    }

                    switch (m_subState) {
                        default:
                            break;

                        case 88:
                        case 97:
                        case 99:
                            stateMatch = false;
                            break;

                        case 58:
                        case 120:
                        case 121:
                            stateMatch = false;
                            break;

                        case 21:
                        case 22:
                        case 92:
                            stateMatch = false;

                            break;

                        case 219:
                        case 220:
                            stateMatch = false;

                            break;

                        case 72:
                        case 70:
                        case 71:
                            stateMatch = false;

                            break;
                        case 16:
                            stateMatch = false;
                            break;
                    }

                    if (stateMatch) {
                        // Airborne outside state 11, or in substate 66 or 98, the player takes
                        // damage; otherwise it goes to state 1 substate 11.
                        if (!isOnGround() && m_state != 11 || m_subState == 66 || m_subState == 98) {
                            takeDamage();
                        } else
                            switchState(1, 11);
                        // The sound check reads the static instance, not this object. 2003 uses
                        // sound 31, the rest 21, and altHurtSound replaces either with 41.
                        if (instance.m_state != 14)
                            if (message == 2003)
                                GameUtil.playSound(altHurtSound ? 41 : 31);
                            else
                                GameUtil.playSound(altHurtSound ? 41 : 21);
                    }
                }
                if (message != 2023 && message != 2010 && attackMode != 3 && (m_state == 1 || m_state == 10)) {
                    if (attackMode != 0) {
                        isInitialized = true;
                    }
                    setAttackMode(0, false);
                }
                break;

            case 2049:
            case 2045:
            case 2002:
            case 2056:
                // These messages skip the immune-state check above.
                if (escapeTimer <= 0) {
                    takeDamage();
                    if (message == 2002) {
                        // Only 2002 mutes its sound in state 14; the others always play.
                        if (instance.m_state != 14)
                            GameUtil.playSound(altHurtSound ? 41 : 31);
                    } else
                        GameUtil.playSound(altHurtSound ? 41 : 21);
                }
                break;

            case 2004:
                switchState(9, 116);
                break;

            case 2005:
                switchState(9, 119);
                break;

            case 2006:
                switchState(2, 40);
                break;
            // 2066 falls through into 2009, so it sets both lock flags 2097152 and 2.
            case 2066:
                applyLockFlag(2097152);
            case 2009:
                applyLockFlag(2);
                break;
            case 2019:
                m_data[28] = 0;
                switchState(1, 1);
                break;
            case 2060:
                switchState(1, 5);
                break;

            case 2020:
                GameUtil.inputEnabled = false;
                applyLockFlag(4);
                break;

            case 2011:
                switchState(1, 94);
                break;

            case 2012:
                switchState(1, 96);
                break;

            case 2013:
                switchState(1, 97);
                break;

            case 2021:
                switchState(1, 13);
                break;

            case 2014:
                switchState(9, 127);
                break;
            case 2016:
                setTalking(Actor.m_current_msg_param == 1);
                break;

            case 2015:
                GetRect(0);
                switchState(1, 0);
                putOnGround();
                break;

            case 2007:
                // A left release, unless block flag 4 is set, beats a right release. Either plays
                // sound 15, turns, and returns 1. Held keys only turn and return 0, and with no
                // key the return value is left alone.
                if (!(Actor._keyLeftUp || Actor._keyLeftUpHold) || hasBlockFlag(4)) {
                    if ((Actor._keyRightUp || Actor._keyRightUpHold) && !hasBlockFlag(4)) {
                        GameUtil.playSound(15);
                        SetFaceRight();
                        switchState(2, 60);
                        Actor.m_current_msg_return = 1;
                        break;
                    }
                    if (Actor._keyLeft || Actor._keyLeftHold) {
                        SetFaceLeft();
                        Actor.m_current_msg_return = 0;
                        break;
                    }
                    if (Actor._keyRight || Actor._keyRightHold) {
                        SetFaceRight();
                        Actor.m_current_msg_return = 0;
                    }
                    break;
                }
                GameUtil.playSound(15);
                SetFaceLeft();
                switchState(2, 60);
                Actor.m_current_msg_return = 1;
                break;

            case 2008:
                switchState(2, 61);
                break;

            case 2017:
                if (Actor.m_current_msg_actor.hasExFlag(4))
                    switchState(9, 140);
                else
                    switchState(9, 139);
                m_links[2] = Actor.m_current_msg_actor;
                setXY(Actor.m_current_msg_actor.m_x, Actor.m_current_msg_actor.m_y);
                break;

            case 2018:
                switchState(2, 61);
                break;

            case 2024:
            {
                // true when the player lands on the platform with this message
                boolean justLanded = true;
                // A landing counts only when the player moves down (m_vy > 0) and is not already
                // standing on the sender. At m_vy 0 it keeps following a platform it stands on
                // without landing again.
                if (getStandOn() != null && getStandOn() == Actor.m_current_msg_actor || instance.m_vy <= 0) {
                    justLanded = false;
                } else {
                    removeExFlag(8);
                    switchState(9, 54);
                    setStandOn((cEntity) Actor.m_current_msg_actor);
                }
                if (getStandOn() == Actor.m_current_msg_actor && instance.m_vy >= 0) {
                    cEntity link = (cEntity) Actor.m_current_msg_actor;
                    // The player is moved by the platform's x plus its own m_vx, with the
                    // platform's m_preX passed along.
                    setXadjust(Actor.m_current_msg_actor.m_x + m_vx, link.m_preX);
                    setY(Actor.m_current_msg_actor.m_y);
                    if (justLanded) {
                        // Only on the landing frame is x clamped into the platform's horizontal
                        // span.
                        if (m_x < link.m_phyRect[0])
                            m_x = link.m_phyRect[0];
                        else if (m_x > link.m_phyRect[2])
                            m_x = link.m_phyRect[2];
                    }
                    clearVAll();
                    resolveTileCollision();
                    // If tile collision has pushed the player off the platform's span, it falls.
                    if (!GameUtil.isInRange(m_x, link.m_phyRect[0], link.m_phyRect[2])) {
                        switchState(2, 62);
                    }
                }
                break;
            }
            case 2025:
                if (getStandOn() == Actor.m_current_msg_actor)
                    setStandOn(null);
                break;

            case 2053:
                exitFlag = true;
                applyLockFlag(262144);
                if (m_state == 1)
                    switchState(2, 61);
                break;

            case 2054:
                switchState(1, 25);
                break;

            case 2055:
                clearVAll();
                switchState(3, 169);
                break;

            case 2026:
            {
                // The sender's ex flag 2 faces right, flag 4 faces left, and both use 144; with
                // neither, 141 keeps the current facing.
                cEntity m_current_msg_actor = (cEntity) Actor.m_current_msg_actor;
                if (m_current_msg_actor.hasExFlag(2)) {
                    SetFaceRight();
                    switchState(9, 144);
                } else
                if (m_current_msg_actor.hasExFlag(4)) {
                    SetFaceLeft();
                    switchState(9, 144);
                } else
                    switchState(9, 141);

                // GetRect(0) runs first so that m_phyRect holds the current height used for y.
                GetRect(0);
                int midX = m_current_msg_actor.midX();
                int midY = m_current_msg_actor.midY();

                setXY(midX, (m_phyRect[3] - m_phyRect[1]) + midY);
                // Slot 4 is checked by 2027 and used by 2036.
                m_links[4] = m_current_msg_actor;
                break;
            }

            case 2027:
                // A release is ignored unless it comes from the actor in slot 4 while in substate
                // 141 or 144.
                if (!(m_subState == 141 || m_subState == 144) || m_links[4] != Actor.m_current_msg_actor)
                    break;
                switchState(2, 61);
                break;

            case 2028:
                // 0x2800 is 10240, one tile.
                if (m_state != 7)
                    setY(m_y + 0x2800);
                switchState(2, 61);
                isRetreating = true;
                // Only bit 0x200 is cleared, in both masks.
                blockFlags &= 0xfffffdff;
                hitMask &= 0xfffffdff;
                break;

            case 2029:
                // Only substates 19, 20, 21 and 23 may attach (0x13 and 0x17 are 19 and 23). 2030
                // undoes the flag, z-order and link.
                if (m_subState != 0x13 && m_subState != 20 && m_subState != 21 && m_subState != 0x17)
                    break;
                addExFlag(1 << 23);
                m_links[1] = Actor.m_current_msg_actor;
                setZorder(160);
                switchState(8, 205);
                break;

            case 2030:
                removeExFlag(1 << 23);
                setZorder(200);
                m_links[1] = null;
                switchState(1, 19);
                break;

            case 2031:
                if (Actor._keyUp && m_state == 1) {
                    addExFlag(1 << 23);
                    m_links[1] = Actor.m_current_msg_actor;
                    switchState(8, 206);
                } else
                if (Actor._keyUp && m_state == 8 && m_subState != 0xce && m_subState != 207) {
                    removeExFlag(1 << 23);
                    setZorder(200);
                    m_links[1] = null;
                    switchState(8, 207);
                }
                break;

            case 2032:
                // The params are shifted into fixed point, for example 3 becomes 768.
                m_data[51] = Actor.m_current_msg_actor.m_params[8] << 8;
                m_data[52] = Actor.m_current_msg_actor.m_params[9] << 8;
                switchState(9, 46);
                break;

            case 2033:
                switchState(9, 48);
                setXY(Actor.m_current_msg_actor.m_data[2], Actor.m_current_msg_actor.m_data[3]);
                break;

            case 2034:
                setXY(Actor.m_current_msg_actor.m_x, m_y);
                switchState(1, 75);
                break;

            case 2035:
                // A zero parameter faces left.
                if (Actor.m_current_msg_actor.m_params[8] > 0)
                    SetFaceRight();
                else
                    SetFaceLeft();
                // -11776 is -46 << 8, an upward start speed.
                setStateSpeed(Actor.m_current_msg_actor.m_params[8] << 8, -11776);
                switchState(2, 167);
                break;

            case 2036:
            {
                // Input handling while attached to the entity linked in slot 4
                cEntity entity = (cEntity) m_links[4];
                if (Actor._keyDoubleLeft) {
                    SetFaceLeft();
                    break;
                }

                if (Actor._keyDoubleRight) {
                    SetFaceRight();
                    break;
                }

                if (Actor._keyAttackPress) {
                    if (entity.hasExFlag(1) || entity.m_links[0] == null || entity.m_links[0].m_type != 25)
                        break;

                    ((cEntity) entity.m_links[0]).sendMessage(2002, -1, entity);
                    // The climb index is the distance below the entity minus one step, divided by
                    // the step (m_params[9] << 8), so m_params[9] must be non-zero. With
                    // m_params[9] 16 the step is 4096, and 20480 below gives (20480 - 4096) / 4096
                    // = 4.
                    entity.m_data[3] = Math.abs((m_y - entity.m_y - (entity.m_params[9] << 8)) / (entity.m_params[9] << 8));
                    entity.m_data[4] = entity.m_data[3];
                    entity.switchSubState(0);
                    m_links[4] = entity.m_links[0];
                    switchState(9, 49);
                    break;
                }
                if (Actor._keyLeftUp) {
                    if (!hasBlockFlag(0x800000)) {
                        // Letting go by a left or right release sets m_data[3] to m_data[4] + 4,
                        // past the down-step limit below.
                        entity.m_data[3] = entity.m_data[4] + 4;
                        SetFaceLeft();
                        switchState(2, 34);
                        m_links[4] = null;
                        entity.switchSubState(0);
                    }
                    break;
                }
                if (Actor._keyRightUp) {
                    if (!hasBlockFlag(0x800000)) {
                        entity.m_data[3] = entity.m_data[4] + 4;
                        SetFaceRight();
                        switchState(2, 34);
                        m_links[4] = null;
                        entity.switchSubState(0);
                    }
                    break;
                }
                if (Actor._keyRightHold) {
                    if (entity.hasExFlag(1))
                        break;
                    if (entity.m_data[1] == 0 && entity.m_data[0] == 0)
                        entity.m_data[2] = 1;
                    if (entity.m_data[1] <= 0 && entity.m_data[0] >= 0)
                    {
                        // Pushing right acts only while m_data[1] <= 0 and m_data[0] >= 0. A speed
                        // within (-(m_data[5] << 8), 0] is reset to the opening kick, anything
                        // beyond it gains (m_data[6] << 8) / m_data[7]. m_data[7] and m_data[8]
                        // must be non-zero.
                        if (entity.m_data[1] <= 0 && entity.m_data[1] > -(entity.m_data[5] << 8))
                            entity.m_data[1] = -(entity.m_data[5] << 8) / entity.m_data[7];
                        else
                            entity.m_data[1] += (entity.m_data[6] << 8) / entity.m_data[7];
                        // For example, m_data[5] 4, m_data[7] 2 and m_data[8] 4 give m_data[1] =
                        // -1024 / 2 = -512 and a step of (-512 + 1024) / 4 / 2 = 64.
                        entity.m_data[0] += ((entity.m_data[1] + (entity.m_data[8] << 8)) / entity.m_data[8]) / entity.m_data[7];
                    }
                    if (!entity.hasExFlag(2))
                        if (entity.m_data[1] <= 0)
                            switchState(9, 134);
                        else
                            switchState(9, 133);
                    else
                        switchState(9, 135);
                    break;
                }
                if (Actor._keyLeftHold) {
                    if (entity.hasExFlag(1))
                        break;
                    if (entity.m_data[1] == 0 && entity.m_data[0] == 0)
                        entity.m_data[2] = -1;
                    // Mirror of the right-hold branch, with the signs swapped.
                    if (entity.m_data[1] >= 0 && entity.m_data[0] <= 0) {
                        if (entity.m_data[1] >= 0 && entity.m_data[1] < entity.m_data[5] << 8)
                            entity.m_data[1] = (entity.m_data[5] << 8) / entity.m_data[7];
                        else
                            entity.m_data[1] -= (entity.m_data[6] << 8) / entity.m_data[7];
                        entity.m_data[0] -= ((-entity.m_data[1] + (entity.m_data[8] << 8)) / entity.m_data[8]) / entity.m_data[7];
                    }
                    if (!entity.hasExFlag(2)) {
                        if (entity.m_data[1] >= 0)
                            switchState(9, 133);
                        else
                            switchState(9, 134);
                    } else {
                        switchState(9, 135);
                    }
                    break;
                }
                if (Actor._keyUpHold) {
                    if (entity.hasExFlag(2))
                        break;
                    if (hasBlockFlag(0x400000))
                        break;
                    // While the entity still moves, the first Up press only stops it; climbing
                    // starts on a later press.
                    if (entity.m_data[0] != 0 || entity.m_data[1] != 0) {
                        entity.m_data[1] = 0;
                        entity.m_data[0] = 0;
                        break;
                    }
                    // Climbing up moves m_data[3] down by 2 and floors it at 1, so 3 becomes 1 and
                    // 2 also ends at 1. Below 2 no step is taken and the pose returns to 130.
                    if (m_subState == 130 || m_subState == 132 || m_subState == 131 && IsAnimOver()) {
                        if (entity.m_data[3] - 2 >= 0) {
                            entity.m_data[3] -= 2;
                            if (entity.m_data[3] <= 0)
                                entity.m_data[3] = 1;
                            ResetState();
                            switchState(9, 131);
                            break;
                        }
                        switchState(9, 130);
                        break;
                    }
                    if (m_subState == 131 || !IsAnimOver())
                        break;
                    switchState(9, 130);
                    break;
                }
                if (Actor._keyDownHold) {
                    if (entity.hasExFlag(2)) {
                        switchState(9, 135);
                    } else
                    if (entity.m_data[0] == 0 && entity.m_data[1] == 0) {
                        // Stepping down adds 1 while m_data[3] <= m_data[4] - 4 (with m_data[4]
                        // 10, up to 6). Past that the player lets go and falls.
                        if (entity.m_data[3] + 2 <= entity.m_data[4] - 2) {
                            entity.m_data[3]++;
                            switchState(9, 132);
                        } else
                        {
                            m_links[4] = null;
                            setXYbyAnimMove(false, true);
                            switchState(2, 61);
                            entity.switchSubState(0);
                        }
                    } else {
                        entity.m_data[1] = 0;
                        entity.m_data[0] = 0;
                    }
                    break;
                }
                // With no key held, the idle pose is restored only after the current animation
                // ends.
                if (m_subState == 130 || !IsAnimOver())
                    break;
                if (!entity.hasExFlag(2))
                    switchState(9, 130);
                else
                    switchState(9, 135);
                break;
            }
            case 2058:
                switchState(13, 254);
                break;
            case 2057:
                switchState(13, 253);
                break;
            case 2046:
                switchState(13, 251);
                break;
            case 2047:
                switchState(13, 252);
                break;
            case 2068:
            {

                GameUtil.triggerEvent(1029, 1029, 16416);
                Actor.RemoveGlobeFlag(1024);
                Actor.AddGlobeFlag(4);
                break;

            }
            case 2062:
            {
                if(tryUseCharge(true)) {
                    break;
                } else{
                    break;
                }
            }
            case 2037:
                m_links[4] = Actor.m_current_msg_actor;
                switchState(9, 130);
                break;

            case 2038:
                // Only in state 1 does the player answer 1 and show the hint; the hint number
                // follows the sender's facing.
                if (m_state == 1) {
                    Actor.m_current_msg_return = 1;

                    switchSubState(0);
                    if (Actor.m_current_msg_actor.IsFaceToRight())
                        Hint_StaticOnActorShow(61);
                    else
                        Hint_StaticOnActorShow(67);
                    Actor.RemoveGlobeFlag(2);
                    Actor.AddGlobeFlag(4);
                }
                break;

            case 2040:
                switchState(2, 61);
                SetAnim(87, -1);
                break;
            case 2063:
                addExFlag(1 << 4);
                switchState(8, 198);
                m_links[1] = Actor.ActorLists_GetActorInAll(Actor.m_current_msg_param);
                break;
            case 2064:
                setZorder(160);
                break;
            case 2067:
                setZorder(200);
                break;
            case 2041:
                switchState(3, 165);
                break;

            case 2042:
                switchState(12, 27);
                break;

            case 2043:
                switchState(9, 50);
                break;

            case 2044:
                switchState(1, 42);
                break;
            case 2059:
                switchState(10, 107);
                break;

            case 2061:
                // Other substates ignore this message.
                if (m_subState == 222 || m_subState == 221)
                    switchState(11, 223);
                else
                if (m_subState == 224 || m_subState == 225)
                    switchState(11, 224);
                break;

            case 2050:
                setSlotFlags(Actor.m_current_msg_param);
                // The parameter is adopted only while attackMode is -1.
                if (attackMode == -1)
                    attackMode = Actor.m_current_msg_param;
                break;
            case 2048:
            {
                cEntity dd = (cEntity) Actor.m_current_msg_actor;
                // When all five slots are taken the sender is dropped, and the same sender can
                // fill several slots.
                for(int lp = 0 ; lp < activeEntities.length ; lp++){
                    if(activeEntities[lp] == null){
                        activeEntities[lp] = dd;
                        break;
                    }
                }
                break;
            }
            case 2065:
            {
                Point2 pt = Actor.WayPoint_Get(Actor.m_current_msg_param);
                // Waypoint coordinates are in tiles and are converted to fixed positions.
                setXY(cEntity.getTilePosFixed(pt.x) , cEntity.getTilePosFixed(pt.y));
                clearVAll();
                switchState(3, 163);
                break;
            }
        }
    }

    private void updateWallStates(int wall) {

        removeExFlag(8);

        boolean hit;

        switch (m_subState) {
        default:
            break;
        case 171:
            clearVAll();
            SetAnim(79, -1);
            snapToHangPosition(wall, false);
            hit = false;
            // tile 5 with tile 0 one tile to the left, checked at the center and the right edge
            if ((GameUtil.getTile(m_x, m_phyRect[1] + 5120) == 5 && GameUtil.getTile(m_x - 10240, m_phyRect[1] + 5120) == 0)
                    || (GameUtil.getTile(m_phyRect[2], m_phyRect[1] + 5120) == 5 && GameUtil.getTile(m_phyRect[2] - 10240, m_phyRect[1] + 5120) == 0))
                hit = true;
            if (hit) {

                SetFaceRight();
                snapToWallEdge(IsFaceToRight(), 0x2800);
                switchSubState(180);

            } else if (isLeftBlocked(0, 0) && !isRightWallTile(0)) {
                SetFaceLeft();
                switchSubState(176);
            } else {
                hit = false;
                // tile 5 with tile 0 one tile to the right, checked at the center and the left edge
                if ((GameUtil.getTile(m_x, m_phyRect[1]) == 5 && GameUtil.getTile(m_x + 10240, m_phyRect[1]) == 0)
                        || (GameUtil.getTile(m_phyRect[0], m_phyRect[1]) == 5 && GameUtil.getTile(m_phyRect[0] + 10240, m_phyRect[1]) == 0))
                    hit = true;

                if (hit) {
                    SetFaceLeft();
                    snapToWallEdge(IsFaceToRight(), 0x2800);
                    switchSubState(180);
                }
                else if (isRightBlocked(0, 0)) {
                    SetFaceRight();
                    switchSubState(177);
                }
                else if (wall == 5 && ((m_preFullState & 0xffff) == 179 || (m_preFullState & 0xffff) == 175)) {

                    switchSubState(178);
                    if ((m_preFullState & 0xffff) == 179)
                        Actor_SetAnim(86, 171);
                    else
                        Actor_SetAnim(81, 171);
                }
            }
            break;
        case 176:
            clearVAll();
            SetAnim(83, -1);
            snapToWallEdge(true, 0);
            break;
        case 177:
            clearVAll();
            SetAnim(83, -1);

            snapToWallEdge(false, 0);
            break;

        case 173:
            if (Actor._keyLeft || Actor._keyLeftHold) {
                SetFaceLeft();
                SetAnim(76, -1);
            } else if (Actor._keyRight || Actor._keyRightHold) {
                SetFaceRight();
                SetAnim(76, -1);
            }
            // 3072 is 0.3 of a tile (10240).
            setStateSpeed(3072, 0);
            break;
        case 174:
            Actor_SetAnim(77, 2, 175);
            break;

        case 180:
            clearVAll();
            SetAnim(187, -1);
            snapToHangPosition(wall, true);
            break;

        case 181:
            clearVAll();
            Actor_SetAnim(185, 180);
            snapToWallEdge(IsFaceToRight(), 0x2800);

            break;
        case 182:

            Actor_SetAnimNoLoop(186);
            setXYByAnimOffset(true, false, true, false);
            break;
        case 183:
            Actor_SetAnim(188, 2, 184);
            break;
        case 185:
            Actor_SetAnim(190, 180);
            break;
        case 186:
            Actor_SetAnim(84, 2, 179);
            break;
        }
    }

    private void updateHangStates(int state) {
        removeExFlag(8);

        switch (m_subState) {

        default:
            break;
        case 147:
            clearVAll();
            SetAnim(60, -1);

            GetRect(0);
            boolean flag = true;
            int x_pos;
            int y_pos;
            // && binds tighter than ||. The snap runs when entering from state 4 whose previous
            // state was not 1, or from substate 152. m_preFullState keeps the state in its high 16
            // bits and the substate in its low 16.
            if (state == 4 && m_preFullState >> 16 != 1 || (m_preFullState & 0xffff) == 152) {
                x_pos = midX();
                // A zero m_framevy searches downward. The upward search starts one tile plus 256
                // above m_y and the downward one four tiles (40960) above.
                if (m_framevy < 0)
                {
                    y_pos = m_y - 10240 - (256);
                } else {
                    y_pos = m_y - 40960 - (256) ;
                }
                // step tile by tile (up or down, following m_framevy) until a solid tile is found
                while (flag && !cEntity.isSolidTile(GameUtil.getTile(x_pos, y_pos))) {
                    if (m_framevy < 0) {
                        y_pos -= 10240;
                        // The search stops at y 0 going up or at the rect bottom going down; if no
                        // solid tile is found, the last y_pos is used.
                        flag = y_pos > 0;
                        continue;
                    }
                    y_pos += 10240;
                    flag = y_pos < m_phyRect[3];
                }
                // The rect top is put one tile plus 256 below the solid tile's snapped position;
                // m_y - m_phyRect[1] turns that top into m_y.
                y_pos = (m_y - m_phyRect[1] + cEntity.getTilePosFixed(y_pos)
                        + 10240 +
                        256);
                setX(m_x);
                m_preX = m_x;
                setY(y_pos);
                m_preY = m_y;
            }
            break;
        case 148:
            if (Actor._keyLeft || Actor._keyLeftHold) {
                SetFaceLeft();
                SetAnim(61, -1);

            } else if (Actor._keyRight || Actor._keyRightHold) {
                SetFaceRight();
                SetAnim(62, -1);

            }
            setStateSpeed(3072, 0);
            // The player drops only if there is no ledge ahead, lock or block flag 512 is set,
            // block flag 1024 is clear, and it still touches a ledge.
            if (!checkLedgeAhead()
                    && (hasLockFlag(512) || hasBlockFlag(512))
                    && !hasBlockFlag(1024)
                    && isTouchingLedge()) {
               switchState(7,197);

            }

            break;
        case 149:
            Actor_SetAnim(63, 1, 0);
            break;
        case 150:
            clearVAll();

            Actor_SetAnim(59, 147);
            break;
        case 151:
            setYadjust(m_phyRect[3], m_y);
            Actor_SetAnim(84, 2, 179);
            break;
        case 152:
            clearVAll();
            Actor_SetAnim(326, 147);
            // Over the attack frame time the player crosses one tile: a time of 8 gives 10240 / 8
            // = 1280. getAttFrameTime must not return 0.
            setStateSpeed(10240/getAttFrameTime(curAnim), 0);
            break;

        }
    }


    /**
     * Only actors of type 11 in the update list, up to s_actorUpdateListIndex, receive the
     * message, with param 0 and this as sender.
     */
    private void broadcastMessage(int message) {
        for (int i = 0; i < Actor.s_actorUpdateListIndex; i++) {
            Actor actor = Actor.s_actorUpdateList[i];

            if (actor.m_type == 11)
                actor.sendMessage(message, 0, this);
        }

    }


	private static PlayerEntity s_predictor;

	private static byte[][] subStateDashSpeeds = { { 0 }, { 0 }, { 0, 0, 0, 28, -4 }, { 0, 0, 0, 12, 2, 2, 2, 6, 0 }, { 0, 0, 8, 2, 13, 1, 10, 0, 0 }, { 0, 0, 10, 0, 12, 4, 5, 6, 0 } };

	private cEntity linkedEntity;

	int actionFace;

	private int m_nPhyCA;

	private int m_nPhyCB;

	private int m_nPhyCD;

	private int m_nPhyCC;

	private int m_nPhyCH;

	private int m_nPhyCf;

	private int hurtTimer;

	/**
	 * Time accumulated without a stun, counted in frameTime units up to 5000.
	 */
	private int regenTimer;

	private boolean suppressStunAnim;

	private boolean touchesTileType(int i) {
		// Fast movement: check every tile crossed since the previous position
		if ((m_framevy > 9984 || m_framevx > 9984)) {
			// Positions are 8-bit fixed point, so 9984 is 39 pixels per frame. Above that, every
			// tile on the segment from the previous position is tested. r[0] holds the count, and
			// each entry packs x in the high 16 bits and y in the low 16.
			int r[] = Actor.getSegmentCrossedTiles(m_preX >> 8, m_preY >> 8, m_x >> 8, m_y >> 8);
			for (int j = 1; j <= r[0]; j++)
				if (GameUtil.getTileAtCell(r[j] >> 16, r[j] & 0xffff) == i)
					return true;

			return false;
		}
		return (((m_nPhyCH == i || m_nPhyCf == i) && m_framevx != 0 && m_framevy != 0) || m_nPhyCB == i || m_nPhyCA == i || m_nPhyCD == i || m_nPhyCC == i || GameUtil.getTile(m_x, m_y) == i);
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

	private void setExitFlag() {
		this.exitFlag = true;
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
				regenTimer += GameUtil.frameTime;
			}
			if (regenTimer >= 5000 && getBlood() < getMaxBlood()) {
				addBlood(4);
			}
		}
	}

	private boolean tryFlagExit() {
		boolean flag = false;
		if (hasExFlag(16777216) && hasLockFlag(32768)) {
			exitFlag = true;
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
			int dx = GameUtil.sin(dir) * scale;
			// sin(ANGLE_QUARTER - dir) is the cosine of dir.
			int dy = GameUtil.sin(GameUtil.ANGLE_QUARTER - dir) * scale;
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
				int cf = GameUtil.frameCounter % sprite.getAnimFrameCount(0);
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
		int vel = curFrame < subStateDashSpeeds[m_subState - 67].length ? subStateDashSpeeds[m_subState - 67][curFrame] : 0;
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
			AnimPlayer anim = attachSprite;
			anim.posX = 30;
			anim.posY = 63;
			attachSprite.SetAnim(10, 1);
		}
	}

	private void drawEffect() {
		final SpriteData sprite = attachSprite.sprite;
		final int anim_frame = attachSprite.GetAnimFrame();
		final int posX = attachSprite.posX;
		final int posY = attachSprite.posY;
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

	public static boolean hasPendingAction;
	private static int[] animIds = 
		{
		67, 68, 69
		};
	private static byte[] dashSpeeds = 
		{
		24, 24, 24, 24, 24, 24, 24, 24, 24, 48
		};
	private int groundProbeTile;
	private boolean holdingAttack;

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

		if ((GameUtil.levelFlags[GameUtil.currentLevel] & 0x10000) == 0)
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
					if (GameUtil.currentLevel == 1)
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
							this.m_vx = (-this.m_vx);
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
					int hereTile = GameUtil.getTile(x, y);
					int nearX;
					int farX;
					if (IsFaceToLeft()) {
						nearX = x - 5120;
						farX = x - 15360;
					} else {
						nearX = x + 5120;
						farX = x + 15360;
					}
					int nearTile = GameUtil.getTile(nearX, checkY);
					int farTile = GameUtil.getTile(farX, checkY);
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
									if ((this.attackMode == 2) && (((IsFaceToLeft()) && (GameUtil.getTile(this.m_gfxRect[0], cEntity.midY(this.m_gfxRect)) != 28)) || ((IsFaceToRight()) && (cEntity.getPosFixedP(this.m_gfxRect[2], cEntity.midY(this.m_gfxRect)) != 28))))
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
				if (this.curFrame == sprite.getAnimFrameCount(this.curAnim) - 1) {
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
					if ((GameUtil.isInRange(nextState, 67, 72)) && (nextState > this.m_subState)) {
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
					cEntity.SetEnemyBattle();
					if (this.m_links[0] != null) {
						this.m_links[0].sendMessage(5001, GameUtil.attackPower + 32, this);
					}
				}
				break stateSwitch;
			case 74:
				GetAFRect(Actor.s_tmp, 1);
				if (!Actor.IsRectInvalid(Actor.s_tmp)) {
					cEntity.SetEnemyBattle();
					if (this.m_links[0] != null) {
						this.m_links[0].sendMessage(5001, this.m_links[0].getMaxBlood(), this);
					}
				}
				break stateSwitch;
			case 78:
				playStateAnim(78, 79);
				break stateSwitch;
			case 79:
				fireProjectile(0);
				break stateSwitch;
			case 81:
				playStateAnim(81, 82);
				break stateSwitch;
			case 82:
				fireProjectile(0);
				break stateSwitch;
			case 83:
			case 85:
				if (Actor._keyAttackHold) {
					applyActions(8);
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
				fireProjectile(1);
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
				GameUtil.soundPlayer.stopSound(52);
				GameUtil.soundPlayer.stopSound(54);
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
							int leftTile = GameUtil.getTile(this.m_phyRect[0], this.m_phyRect[3] + 256);
							int rightTile = GameUtil.getTile(this.m_phyRect[2], this.m_phyRect[3] + 256);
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
				if (!fitBetweenWalls()) {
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
					if (!isWallInFront()) {
						switchState(2, 61);
					} else if (((IsFaceToLeft()) ? ((!Actor._keyLeft) && (!Actor._keyLeftHold)) : ((!Actor._keyRight) && (!Actor._keyRightHold))) || (this.m_vy >= 0)) {
						switchSubState(159);
					}
				}
				break stateSwitch;
			case 159:
			case 164:
				if (!isWallInFront()) {
					switchState(2, 61);
					break stateSwitch;
				}
				// The player stands up as soon as either the top or the side allows it. Otherwise
				// the state falls to the shared handling after this switch.
				if ((isGroundBelow()) || (isOnGroundAhead())) {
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
						applyActions(2);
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
			updateRunState();
			break;
		case 5:
			handleRunInput();
			break;
		case 6:
			updateWalkState();
			break;
		case 7:
			updateHangState();
			break;
		case 8:
			checkGrabInput();
			break;
		case 9:
			handleActionInput();
			break;
		case 10:
			updateCatchState();
			break;
		case 11:
			updateStandMoves();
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
			updateRushState2();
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

	// Landing from the dive: the body stays still until animation 127 ends in sub-state 0.
	private void updateSubStateSixteen()
	{
		clearVAll();
	}

    /**
 * Player character: per-tick handlers keyed on m_subState, plus the setup run on entering a
 * substate. The static instance is the field that substates 49 and 50 reposition.
 */
    /**
     * Per-frame horizontal speed in whole pixels for substate 44, indexed by curFrame. Frames past
     * the end give 0.
     */
    private static byte[] delayTable = { 20, 20, 20, 16, 16, 16, 16, 16, 16, 16, 16 };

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
        boolean isIVYPHY0 = isIVYPHY(GameUtil.getTile(m_phyRect[2], midY())) && isIVYPHY(GameUtil.getTile(m_phyRect[0], midY())) && isIVYPHY(GameUtil.getTile(midX(), midY())) && isIVYPHY(GameUtil.getTile(midX(), m_phyRect[1])) && isIVYPHY(GameUtil.getTile(midX(), m_phyRect[3]));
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
            updateCollisionRectOrigin();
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
                GameUtil.playSound(29);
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
                m_data[27] = GameUtil.randomValue() << 8;
            }
        } else {
            // Wall contact while descending enters 3/164, unless the previous substate was already
            // 159, 163 or 164.
            if (isWallAhead() && ((m_preFullState & 0xffff)!=163) && ((m_preFullState & 0xffff)!=159)&& ((m_preFullState & 0xffff)!=164) && m_framevy > 0) {
                switchState(3, 164);
            }
            // This can replace the 3/164 switch made just above in the same tick. Ex flag 65536
            // selects 157 over 156.
            if (m_subState == 61 && fitBetweenWalls()) {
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
            GameUtil.playSound(16);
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
            GameUtil.playSound(29);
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
            growRectHeight();
            GameUtil.playSound(35);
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
            GameUtil.playSound(43);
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
                    if (GameUtil.getTile(Actor.s_tmp2[0], Actor.s_tmp2[1]) < 20 &&
                        GameUtil.getTile(Actor.s_tmp2[2], Actor.s_tmp2[1]) < 20)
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
                    else {              SetAnim((m_subState==57) ? 325 : 304, -1); m_vx=-1536; }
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
            updateCollisionRectOrigin();
            // growRectHeight only runs once ex flag 2 is set, because of short-circuiting.
            if (hasExFlag(2) && growRectHeight() && IsAnimOver()) {
                m_links[0].sendMessage(2004, 0, this);
                switchSubState(121);
            }
            break;
        case 121:
            exitFlag = true;
        	updateCollisionRectOrigin();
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
            	GameUtil.playSound(15);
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
                	GameUtil.playSound(15);
                    switchState(2, 166);
                }
            } else if (_keyDown) {
                switchState(2, 61);
            }
            break;
        case 145:
            if (IsAnimOver()) GameUtil.playSound(15);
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
                if (cornersMatchPhy(0, 0, true, true, 24)) { switchState(4, 147); break; }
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
                    SetFaceLeft(); switchSubState(186); GameUtil.playSound(15); break;
                }
                if (_keyRightUp && isRightBlocked(11008, 0)) {
                    SetFaceRight(); switchSubState(186); GameUtil.playSound(15); break;
                }
                if (_keyDown) {
                    switchState(2, 61);
                    SetAnim(87, -1);
                } else if (_keyUp) {
                    switchSubState(174);
                    GameUtil.playSound(15);
                } else if (_keyLeft || _keyLeftHold) {
                    if (cornersMatchPhy(-3072, 0, true, true, 24)) { switchState(4, 147); break; }
                    if (isLeftBlocked(-3072, 0)) {
                        if (!isLeftWallTile(-3072)) { switchSubState(176); break; }
                        SetFaceRight(); switchSubState(180); break;
                    }
                    switchSubState(173);
                } else if (_keyRight || _keyRightHold) {
                	if (cornersMatchPhy(3072, 0, true, true, 24)) {
                		switchState(4, 147); break; }
                    if (isRightBlocked(3072, 0)) {
                        if (!isRightWallTile(3072)) { switchSubState(177); break; }
                        SetFaceLeft(); switchSubState(180); break;
                    }
                    switchSubState(173);
                }
                break;
            case 180:
                if (_keyRight && IsFaceToRight() && !isRightBlocked(3072, 0)) {
                    switchSubState(182);
                } else if (_keyLeft && IsFaceToLeft() && !isLeftBlocked(-3072, 0)) {
                    switchSubState(182);
                } else if (_keyUp) {
                    switchSubState(183);
                } else if ((_keyLeftUp && IsFaceToRight()) || (_keyRightUp && IsFaceToLeft())) {
                    switchState(2, 166);
                    GameUtil.playSound(15);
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

                        if (this.IsFaceToRight() && GameUtil.getTile(this.m_x + 10240, this.m_y) < 20) {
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
                // isLadderColumn.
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
        if ((GameUtil.levelFlags[GameUtil.currentLevel] & 65536) != 0) {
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
        return this.isLadderColumn(this.m_phyRect[0])
                || this.isLadderColumn(this.midX())
                || this.isLadderColumn(this.m_phyRect[2]);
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

   /**
 * Positions are fixed point with 8 fraction bits. A 40 px tile is 10240 units, 9984 is 39 px, and
 * pixel values are shifted left by 8 before setX or setY.
 */


   private cEntity attachedEntity;
   private cEntity aiHelper;

   // Checks the tiles in front of the player for a ledge to grab or climb and switches state if one is found.
   private boolean tryClimbLedge() {
      boolean climbed = true;
      // The row is one below the point half a tile above the top edge. The column is half a tile
      // past the leading edge.
      int row = (this.m_phyRect[1] - 5120) / 10240 + 1;
      boolean checkLeft;
      // In substate 63 the check goes to the side opposite the facing.
      if(this.m_subState != 63) {
         checkLeft = this.IsFaceToLeft();
      } else {
         checkLeft = this.IsFaceToRight();
      }

      int column;
      int innerColumn;
      int outerColumn;
      int farColumn;
      if(checkLeft) {
         column = (this.m_phyRect[0] - 5120) / 10240;
         innerColumn = column + 1;
         outerColumn = column - 1;
         farColumn = column - 2;
      } else {
         column = (this.m_phyRect[2] + 5120) / 10240;
         innerColumn = column - 1;
         outerColumn = column + 1;
         farColumn = column + 2;
      }

      int tile = GameUtil.getTileAtCell(column, row);
      // In these substates the lookup moves one row up.
      if(this.m_subState == 19 || this.m_subState == 20 || this.m_subState == 21 || this.m_subState == 22 || this.m_subState == 17 || this.m_subState == 18) {
         --row;
         tile = GameUtil.getTileAtCell(column, row);
      }

      boolean steppedDown;
      // A code below 18 at the first cell moves the search one row lower.
      if(tile < 18) {
         ++row;
         steppedDown = true;
      } else {
         steppedDown = false;
      }

      int edgeTile = GameUtil.getTileAtCell(column, row);
      if(edgeTile != 21 && edgeTile != 23 && edgeTile != 25 && edgeTile != 35) {
         if(steppedDown && edgeTile == 20 && this.m_state == 1) {
            int nearTile = GameUtil.getTileAtCell(column, row);
            int outerTile = GameUtil.getTileAtCell(outerColumn, row);
            int farTile = GameUtil.getTileAtCell(farColumn, row);
            if(nearTile >= 20 && outerTile >= 20 && farTile >= 20 || nearTile >= 20 && outerTile == 0 && farTile == 0) {
               this.clearVAll();
               if(checkLeft) {
                  // Places the body 6 px inside the ledge cell's edge. For example, column 3
                  // facing left gives (120 + 34) << 8. The feet then go 1 px above the row's top
                  // edge.
                  this.setX(column * 40 + 40 - 6 << 8);
               } else {
                  this.setX(column * 40 + 6 << 8);
               }

               this.setY(row * 40 - 1 << 8);
               if(outerTile == 0) {
                  this.switchState(1, 9);
                  return climbed;
               }

               if(this.m_subState != 63) {
                  this.switchState(1, 100);
                  return climbed;
               }

               this.switchState(1, 101);
               return climbed;
            }

            // Switching to substate 10 here still returns false.
            if(nearTile >= 20 && outerTile >= 20 && farTile == 0) {
               this.switchState(1, 10);
            }
         }
      } else if(GameUtil.getTileAtCell(column, row - 1) < 9 && GameUtil.getTileAtCell(innerColumn, row) < 9 && GameUtil.getTileAtCell(innerColumn, row - 1) < 9 && GameUtil.getTileAtCell(outerColumn, row - 1) < 18 && GameUtil.getTileAtCell(innerColumn, row + 1) < 9 && GameUtil.getTileAtCell(innerColumn, row + 2) < 9) {
         if(edgeTile == 25) {
            if(checkLeft) {
               this.setX(column * 40 + 40 << 8);
            } else {
               this.setX(column * 40 << 8);
            }

            // Tile 25 aligns the body to the cell edge and uses state 3 instead.
            this.switchState(3, 163);
         } else {
            if(checkLeft) {
               this.setX(column * 40 + 40 - 24 << 8);
            } else {
               this.setX(column * 40 + 24 << 8);
            }

            if(this.m_subState != 63) {
               this.switchState(1, 100);
            } else {
               this.switchState(1, 101);
            }
         }

         this.setY(row * 40 - 1 << 8);
         this.clearVAll();
         return climbed;
      }

      return false;
   }

   // True when moving toward the facing side and the whole column ahead is solid wall.
   private boolean isWallAhead() {
      if(this.m_vx < 0 && this.IsFaceToLeft() || this.m_vx > 0 && this.IsFaceToRight()) {
         // Codes below 20, and codes 24 and 29, count as open, so any such row means no wall.
         int column = this.m_vx < 0 ? this.m_phyRect[0] / 10240 - 1 : this.m_phyRect[2] / 10240 + 1;
         int row = this.m_phyRect[1] / 10240;
         int bottomRow = this.m_phyRect[3] / 10240;
         for(; row <= bottomRow; ++row) {
            int tile = GameUtil.getTileAtCell(column, row);
            if(tile < 20 || tile == 24 || tile == 29) {
               return false;
            }
         }

         return true;
      }

      return false;
   }

   /**
    * True when every row of the column beyond the facing edge holds a code of 20 or more other
    * than 24. Unlike the moving check, 29 counts as wall and velocity is ignored.
    */
   private boolean isWallInFront() {
      int column = this.IsFaceToLeft() ? this.m_phyRect[0] / 10240 - 1 : this.m_phyRect[2] / 10240 + 1;
      int row = this.m_phyRect[1] / 10240;
      int bottomRow = this.m_phyRect[3] / 10240;
      boolean blocked;
      for(; row <= bottomRow; ++row) {
         int tile = GameUtil.getTileAtCell(column, row);
         if(tile < 20 || tile == 24) {
            blocked = false;
            return blocked;
         }
      }

      blocked = true;
      return blocked;
   }

   // Wall codes as isWallInFront reads them: 20 and up, except 24.
   private boolean isWallTile(int tile) {
      return tile >= 20 && tile != 24;
   }

   // Platform tiles (28) are passed through while rising, or after a drop through that set ex flag 8.
   private boolean ignoresPlatform() {
      return this.m_vy < 0 || this.hasExFlag(8);
   }

   // Checks for walls on both sides of the body and, if found, aligns the player to the gap.
   private boolean fitBetweenWalls() {
      boolean fits = false;
      int leftColumn = this.m_phyRect[0] / 10240;
      int rightColumn = this.m_phyRect[2] / 10240;
      int row = this.m_phyRect[1] / 10240;
      int bottomRow = this.m_phyRect[3] / 10240;
      if(leftColumn != rightColumn) {
         for(; row <= bottomRow; ++row) {
            if(!isWallTile(GameUtil.getTileAtCell(leftColumn - 1, row)) || !isWallTile(GameUtil.getTileAtCell(rightColumn + 1, row))) {
               return fits;
            }
         }
      } else {
         // A body inside one column is tried in two gaps: first the column to its left plus its
         // own, then its own plus the one to its right.
         int shiftedColumn = leftColumn - 1;
         boolean shiftedFits = true;
         for(int scanRow = row; scanRow <= bottomRow; ++scanRow) {
            if(!isWallTile(GameUtil.getTileAtCell(shiftedColumn - 1, scanRow)) || !isWallTile(GameUtil.getTileAtCell(rightColumn + 1, scanRow))) {
               shiftedFits = false;
            }
         }

         if(!shiftedFits) {
            int nextColumn = shiftedColumn + 1;
            ++rightColumn;
            for(; row <= bottomRow; ++row) {
               if(!isWallTile(GameUtil.getTileAtCell(nextColumn - 1, row)) || !isWallTile(GameUtil.getTileAtCell(rightColumn + 1, row))) {
                  return fits;
               }
            }
         }
      }

      // Puts x on the left edge of rightColumn, which is the middle of the two-column gap that
      // passed the wall test.
      this.setX(rightColumn * 10240);
      return true;
   }

   // Resolves collisions against the tile map after movement: swept checks for fast moves, then ground and wall push-out.
   private void resolveTileCollision() {
      boolean movedFarX;
      // A move of 39 px or more in one frame could skip over a tile, so such moves are checked
      // along the swept segment.
      if(Math.abs(this.m_framevx) < 9984 && Math.abs(this.midX() - this.m_preX) < 9984) {
         movedFarX = false;
      } else {
         movedFarX = true;
      }

      boolean movedFarY;
      if(Math.abs(this.m_framevy) < 9984 && Math.abs(this.m_y - this.m_preY) < 9984) {
         movedFarY = false;
      } else {
         movedFarY = true;
      }

      if(movedFarX || movedFarY) {
         boolean risingHead = movedFarY && this.m_type == 0 && this.m_state == 2 && this.m_framevy < 0;
         boolean movingLeft = movedFarX && this.m_framevx < 0;
         boolean movingRight = movedFarX && this.m_framevx > 0;
         boolean sideSweep = (movingLeft || movingRight) && !movedFarY;
         int startX = this.m_preX + this.midX() - this.m_x >> 8;
         int endX = (sideSweep ? (movingLeft ? this.m_phyRect[0] : this.m_phyRect[2]) : this.midX()) >> 8;
         int startY = (risingHead && this.m_framevy < 0 ? this.m_preY + this.m_phyRect[1] - this.m_y : this.m_preY) >> 8;
         int endY = (risingHead && this.m_vy < 0 ? this.m_phyRect[1] : this.m_y) >> 8;
         if(sideSweep) {
            // Side sweeps run along a line 39 px above the feet at both the old and new position.
            startY = this.m_preY - 10240 + 256 >> 8;
            endY = this.m_y - 10240 + 256 >> 8;
         }

         // If the sweep hit nothing on a purely horizontal move, it is repeated at mid height or
         // at the top edge, whichever point is in a tile of code 9 or more.
         if(!this.collideWithTiles(Actor.getSegmentCrossedTiles(startX, startY, endX, endY), risingHead, movedFarX, movedFarY) && movedFarX && !movedFarY) {
            if(GameUtil.getTile(this.m_x, this.midY()) >= 9) {
               this.collideWithTiles(Actor.getSegmentCrossedTiles(startX, (this.m_y - this.midY() >> 8) + startY, endX, this.midY() >> 8), false, movedFarX, false);
            } else if(GameUtil.getTile(this.m_x, this.m_phyRect[1]) >= 9) {
               this.collideWithTiles(Actor.getSegmentCrossedTiles(startX, (this.m_phyRect[1] - this.m_y >> 8) + startY, endX, this.m_phyRect[1] >> 8), true, movedFarX, false);
            }
         }
      }

      int slopeOffset = this.getSlopeOffset();
      int topPixel = this.m_phyRect[1] >> 8;
      boolean hitLeft = false;
      boolean hitRight = false;
      int leftTile = 0;
      int previousRightTile = 0;
      int headProbe = GameUtil.getTile(this.m_x, this.m_phyRect[1] - 256);
      int footProbe = GameUtil.getTile(this.m_x, this.m_phyRect[3] + 256);
      if(this.isAirborne) {
         if(footProbe >= 9 && this.m_vy >= 0) {
            this.setY(this.m_y - slopeOffset);
            if(this.m_vy <= 0) {
               this.m_vy >>= 1;
            }
         } else if(headProbe >= 9 && headProbe != 23 && headProbe != 24 && (headProbe == 28 && !this.ignoresPlatform() || headProbe != 28)) {
            int currentY = this.m_y;
            --topPixel;
            // Pushes the body down to just below the tile edge above. With the top at pixel 85 it
            // moves 36 px, to 121.
            this.setY(currentY + (40 - topPixel % 40 << 8));
            if(this.m_vy <= 0) {
               this.m_vy >>= 1;
            }
         }
      }

      this.GetRect(0);
      int leftX = (this.m_phyRect[0] >> 8) - 1;
      int rightX = (this.m_phyRect[2] >> 8) + 1;
      int scanY = this.m_phyRect[1] >> 8;
      int scanBottom = (this.m_phyRect[3] >> 8) - 20;
      int rightPush;
      int leftPush;
      int rightTile;
      while(true) {
         if(scanY > scanBottom) {
            rightTile = previousRightTile;
            leftPush = 0;
            rightPush = 0;
            break;
         }

         int leftTileHere = GameUtil.getTileAtPixel(leftX, scanY);
         if(leftTileHere > leftTile) {
            // Walls are codes 9 and up, except slopes, 23 and 24, and 28 counts only when
            // ignoresPlatform is false. The kept code per side only grows as rows go down.
            if(leftTileHere >= 9 && !cEntity.PhyIsSlope(leftTileHere) && leftTileHere != 23 && leftTileHere != 24 && (leftTileHere == 28 && !this.ignoresPlatform() || leftTileHere != 28)) {
               hitLeft = true;
            }
         } else {
            leftTileHere = leftTile;
         }

         rightTile = GameUtil.getTileAtPixel(rightX, scanY);
         if(rightTile > previousRightTile) {
            if(rightTile >= 9 && !cEntity.PhyIsSlope(rightTile) && rightTile != 23 && rightTile != 24 && (rightTile == 28 && !this.ignoresPlatform() || rightTile != 28)) {
               hitRight = true;
            }
         } else {
            rightTile = previousRightTile;
         }

         // When both sides hit and another row still fits above scanBottom, the hits are dropped
         // and scanning goes on. Only a lower squeezed row can then decide the push.
         if(hitLeft == hitRight && hitLeft && scanY + 40 <= scanBottom) {
            hitRight = false;
            leftTile = 0;
            rightTile = 0;
            hitLeft = false;
         } else {
            leftTile = leftTileHere;
         }

         if(hitLeft || hitRight) {
            // rightPush is how far the right probe reaches into its tile. leftPush is the gap from
            // the left probe to its tile's last pixel, and the +40 keeps the modulo non-negative.
            // For example, leftX 83 gives 40 - 3 - 1 = 36 px, reaching pixel 119, and rightX 125
            // gives 5 px.
            rightPush = rightX % 40 << 8;
            leftPush = 40 - (leftX + 40) % 40 - 1 << 8;
            break;
         }

         scanY += 40;
         previousRightTile = rightTile;
      }

      // Wide bodies also probe one tile inward, one row up.
      if(this.m_type == 0 && this.m_phyRect[2] - this.m_phyRect[0] >> 8 >= 79) {
         if(!hitLeft && this.m_vx < 0) {
            leftTile = GameUtil.getTileAtPixel(leftX + 40, scanY - 40);
            if(leftTile >= 9 && !cEntity.PhyIsSlope(leftTile) && leftTile != 23 && leftTile != 24 && (leftTile == 28 && !this.ignoresPlatform() || leftTile != 28)) {
               leftPush = 40 - (leftX + 40) % 40 - 1 + 40 << 8;
               hitLeft = true;
            }
         }

         if(!hitRight && this.m_vx > 0) {
            rightTile = GameUtil.getTileAtPixel(rightX - 40, scanY - 40);
            if(rightTile >= 9 && !cEntity.PhyIsSlope(rightTile) && rightTile != 23 && rightTile != 24 && (rightTile == 28 && !this.ignoresPlatform() || rightTile != 28)) {
               hitRight = true;
               rightPush = rightX % 40 + 40 << 8;
            }
         }

         // With both sides hit, only the side the velocity points at is kept. Zero velocity keeps
         // both, which then cancels below.
         if(hitLeft && hitRight) {
            hitLeft &= this.m_vx <= 0;
            hitRight &= this.m_vx >= 0;
         }
      }

      if(this.m_state != 4) {
         // Hits on both sides or on neither give no push and clear both flags.
         if(hitLeft == hitRight) {
            hitRight = false;
            hitLeft = false;
         } else if(this.m_vx <= 0) {
            if(hitLeft) {
               this.setX(leftPush + this.m_x + 256);
               int groundOffset = this.getSlopeOffset();
               // A push can move the feet onto or off a slope, so ground height is read again. It
               // is applied only when airborne over a foot tile of code 9 or more.
               if(this.isAirborne && footProbe >= 9) {
                  this.setY(this.m_y - groundOffset);
               }
            } else {
               this.setX(this.m_x - rightPush - 256);
               int groundOffset = this.getSlopeOffset();
               if(this.isAirborne && footProbe >= 9) {
                  this.setY(this.m_y - groundOffset);
               }
            }
         } else if(hitRight) {
            this.setX(this.m_x - rightPush - 256);
            int groundOffset = this.getSlopeOffset();
            if(this.isAirborne && footProbe >= 9) {
               this.setY(this.m_y - groundOffset);
            }
         } else {
            this.setX(leftPush + this.m_x + 256);
            int groundOffset = this.getSlopeOffset();
            if(this.isAirborne && footProbe >= 9) {
               this.setY(this.m_y - groundOffset);
            }
         }
      }

      this.GetRect(0);
      // Overwrites the footTile stored by getSlopeOffset with the probe taken before the push.
      this.footTile = footProbe;
      this.leftWallCode = leftTile;
      this.rightWallCode = rightTile;
      this.blockedLeft = hitLeft;
      this.blockedRight = hitRight;
   }

   /**
    * Returns, in fixed point, how far to lift the body so its feet rest on the surface under x. It
    * is zero while rising in state 2 or when the ground tile is below code 10. It also records the
    * probe tiles and sets isAirborne, which decides whether callers apply the result.
    */
   private int getSlopeOffset() {
      int newY = 0;
      this.GetRect(0);
      int topY = this.m_phyRect[1];
      int bottomY = this.m_phyRect[3] + 256;
      // While holding attack in these substates, the head probe reaches one tile higher.
      if(this.holdingAttack && (this.m_subState == 19 || this.m_subState == 20 || this.m_subState == 21 || this.m_subState == 22 || this.m_subState == 198 || this.m_subState == 199 || this.m_subState == 200 || this.m_subState == 202 || this.m_subState == 201 || this.m_subState == 203 || this.m_subState == 65 || this.m_subState == 85 || this.m_subState == 86 || this.m_subState == 17 || this.m_subState == 18)) {
         topY = this.m_phyRect[1] - 10240;
      }

      // Starts as whether the body moves vertically this frame; the branches below can override
      // it.
      this.isAirborne = this.m_framevy != 0;
      int x = this.m_x;
      int topTile = GameUtil.getTile(x, topY);
      topY += 10240;
      int belowTopTile = GameUtil.getTile(x, topY);
      int groundTile = GameUtil.getTile(x, bottomY);
      int aboveGroundTile = GameUtil.getTile(x, bottomY - 10240);
      GameUtil.getTile(x, bottomY + 10240);
      int leftGroundTile = GameUtil.getTile(x - 10240, bottomY);
      int rightGroundTile = GameUtil.getTile(x + 10240, bottomY);
      this.headTile = topTile;
      this.footTile = groundTile;
      this.sideTileLeft = leftGroundTile;
      this.sideTileRight = rightGroundTile;
      if(this.m_state != 2 || this.m_vy > 0) {
         int offset;
         if(groundTile >= 9 && groundTile != 9) {
            // Depth in pixels of the probe, one pixel below the feet, inside its tile.
            offset = bottomY % 10240 >> 8;
            int slopeTile = groundTile;
            if(topTile >= 9 && belowTopTile >= 9) {
               this.isAirborne = false;
            } else if(aboveGroundTile >= 9) {
               offset += 40;
               slopeTile = aboveGroundTile;
            }

            int tileX = (this.m_x >> 8) % 40;
            // Example: tile 15 at tileX 10 gives slopeX 50, so the lift is reduced by 25 px.
            if(slopeTile >= 14 && slopeTile <= 17) {
               // Gentle slopes span two tiles, so the height rises at half rate.
               int slopeX = (this.m_x >> 8) % 40;
               if(slopeTile != 14) {
                  if(slopeTile == 15) {
                     slopeX += 40;
                  } else if(slopeTile == 16) {
                     slopeX = 80 - slopeX;
                  } else if(slopeTile == 17) {
                     slopeX = 40 - slopeX;
                  }
               }

               offset -= slopeX >> 1;
               this.isAirborne = true;
            } else if(slopeTile == 12 && this.m_vy >= 0) {
               // Tile 12 rises with tileX and tile 13 is its mirror; both apply only while not
               // moving up.
               offset -= 40 - (40 - tileX);
               this.isAirborne = true;
            } else if(slopeTile == 13 && this.m_vy >= 0) {
               offset -= 40 - tileX;
               this.isAirborne = true;
            }
         } else {
            offset = 0;
         }

         newY = offset << 8;
      }

      return newY;
   }

   private int spawnAlert() {
      int result;
      if(this.alertDisabled) {
         result = 0;
      } else {
         // findTarget overwrites m_links[0], so the current target is saved and put back.
         Actor attackTarget = this.m_links[0];
         int alertSize = this.findTarget(2);
         this.m_links[0] = attackTarget;
         // The alert shows only when bit 2 of the findTarget result is set. It is placed 80 px
         // beyond the facing edge, at mid height.
         if((alertSize & 2) != 0) {
            int alertX = this.m_phyRect[0] - 20480;
            int alertY = this.midY();
            if(this.IsFaceToRight()) {
               alertX = this.m_phyRect[2] + 20480;
            }

            GameUtil.hintVisible = true;
            // The hint entity is created once and reused on later calls.
            if(this.attachedEntity == null) {
               this.attachedEntity = cEntity.Hint_OnActorCreate(0, 0, 0);
            }

            this.attachedEntity.setActive();
            this.attachedEntity.setXY(alertX, alertY);
            this.attachedEntity.SetAnim(55, -1);
            result = 2;
         } else {
            result = 0;
         }
      }

      return result;
   }

   private void resetAttackParams() {
      this.m_data[31] = 25;
      this.m_data[30] = 0;
      this.m_data[33] = 7680;
      this.m_data[34] = 7680;
      this.m_data[35] = 215;
      this.m_data[32] = 25;
      this.m_data[36] = 5376;
      this.applyLockFlag(8);
   }

   // Picks the nearest valid target for the current attack mode and shows the aim marker for mode 3.
   private void updateTargetLink() {
      boolean canAim = false;
      boolean candidate;
      if(this.aimMode == 1 && (this.m_state == 1 || this.m_subState == 218) && this.m_subState != 74) {
         canAim = true;
      } else {
         switch(this.attackMode) {
         case 1:
         case 2:
            if(this.m_subState == 0 || this.m_subState == 12 || this.m_subState == 15 || this.m_subState == 1 || this.m_subState == 2 || this.m_subState == 3 || this.m_subState == 4 || this.m_subState == 18 || this.m_subState == 19 || this.m_subState == 224 || this.m_subState == 78 || this.m_subState == 81 || this.m_subState == 137 || this.m_subState == 229) {
               canAim = true;
            }
            break;
         case 3:
            if(this.m_subState == 0 || this.m_subState == 12 || this.m_subState == 15 || this.m_subState == 2 || this.m_subState == 3 || this.m_subState == 4 || this.m_subState == 18 || this.m_subState == 73) {
               canAim = true;
            }
         }
      }

      // Outside an aiming state the marker is hidden, except while in a substate listed for the
      // current attack mode.
      if(!canAim) {
         if(this.aiHelper != null && this.aiHelper.isActive()) {
            if(this.attackMode == 3) {
               candidate = this.m_subState != 73;
            } else if(this.attackMode == 2) {
               candidate = this.m_subState != 83 && this.m_subState != 84 && this.m_subState != 85 && this.m_subState != 86;
            } else if(this.attackMode == 1) {
               candidate = this.m_subState != 77 && this.m_subState != 78 && this.m_subState != 79 && this.m_subState != 80 && this.m_subState != 81 && this.m_subState != 82 && this.m_subState != 136 && this.m_subState != 137 && this.m_subState != 138;
            } else {
               candidate = true;
            }

            if(candidate) {
               this.aiHelper.sendMessage(2006, -1, (Actor) null);
               this.aiHelper.setDeactive();
            }
         }
      } else {
         int bestDistance = ViewConstants.TARGET_SEARCH_RANGE;
         // Cleared first so a target that is out of range or no longer valid is dropped.
         this.m_links[0] = null;

         int index;
         for(index = 0; index < Actor.s_actorDrawListIndex; ++index) {
            if(this.attackMode == 3) {
               Actor actor = Actor.s_actorDrawList[index];
               candidate = actor.m_type == 16 && actor.m_params[7] == 19 && ((cEntity)actor).m_subState == 1 && actor.isActive();
            } else {
               candidate = false;
            }

            if(this.attackMode == 2) {
               Actor actor = Actor.s_actorDrawList[index];
               candidate |= actor.m_type == 16 && (actor.m_params[7] == 9 || actor.m_params[7] == 11) && ((cEntity)actor).m_subState == 1;
            }

            if(this.attackMode == 1) {
               Actor actor = Actor.s_actorDrawList[index];
               candidate |= actor.m_type == 11 && actor.hasExFlag(4) && ((cEntity)actor).m_subState != 8;
            }

            if(candidate) {
               // Only aimMode 0 takes targets from the draw list.
               if(this.isAttackTarget((cEntity) Actor.s_actorDrawList[index]) && this.aimMode == 0) {
                  cEntity entity = (cEntity)Actor.s_actorDrawList[index];
                  int targetX = cEntity.midX(entity.m_phyRect);
                  int targetY = cEntity.midY(entity.m_phyRect);
                  int selfX = cEntity.midX(this.m_phyRect);
                  int selfY = this.m_phyRect[1];
                  int distance = Actor.fastDistance(targetX, targetY, selfX, selfY);
                  if(distance < bestDistance) {
                     this.m_links[0] = Actor.s_actorDrawList[index];
                     bestDistance = distance;
                  }
               }
            }
         }

         if(this.m_links[0] == null && this.attackMode == 2) {
            for(index = 0; index < Actor.s_actorDrawListIndex; ++index) {
               if(this.attackMode == 2 && Actor.s_actorDrawList[index].m_type == 20 && this.isAttackTarget((cEntity) Actor.s_actorDrawList[index])) {
                  cEntity entity = (cEntity)Actor.s_actorDrawList[index];
                  int targetX = cEntity.midX(entity.m_phyRect);
                  int targetY = cEntity.midY(entity.m_phyRect);
                  int selfX = cEntity.midX(this.m_phyRect);
                  int selfY = this.m_phyRect[1];
                  int distance = Actor.fastDistance(targetX, targetY, selfX, selfY);
                  if(distance < bestDistance) {
                     this.m_links[0] = Actor.s_actorDrawList[index];
                     bestDistance = distance;
                  }
               }
            }
         }

         // The fallback lists are searched only when the draw list gave nothing.
         if(this.m_links[0] == null && (this.attackMode == 3 || this.attackMode == 1 || this.aimMode == 1)) {
            // These arrays end at the first null entry, so they must keep a null after the last
            // live actor.
            for(index = 0; Actor.s_active_enemys[index] != null; ++index) {
               cEntity enemy = (cEntity)Actor.s_active_enemys[index];
               if(!this.IsEnemyKilled() && Actor.IsRectCrossing(enemy.m_phyRect, cEntity.s_CameraRectFixed) && this.isAttackTarget(enemy)) {
                  int targetX = cEntity.midX(enemy.m_phyRect);
                  int targetY = cEntity.midY(enemy.m_phyRect);
                  int selfX = cEntity.midX(this.m_phyRect);
                  int selfY = this.m_phyRect[1];
                  int distance = Actor.fastDistance(targetX, targetY, selfX, selfY);
                  if(distance < bestDistance) {
                     this.m_links[0] = enemy;
                     bestDistance = distance;
                  }
               }
            }

            for(index = 0; Actor.s_active_wlofs[index] != null; ++index) {
               cEntity wolf = (cEntity)Actor.s_active_wlofs[index];
               if(!(this.getBlood() <= 0) && Actor.IsRectCrossing(wolf.m_phyRect, cEntity.s_CameraRectFixed) && this.isAttackTarget(wolf)) {
                  int targetX = cEntity.midX(wolf.m_phyRect);
                  int targetY = cEntity.midY(wolf.m_phyRect);
                  int selfX = cEntity.midX(this.m_phyRect);
                  int selfY = this.m_phyRect[1];
                  int distance = Actor.fastDistance(targetX, targetY, selfX, selfY);
                  if(distance < bestDistance) {
                     this.m_links[0] = wolf;
                     bestDistance = distance;
                  }
               }
            }

            if(GameUtil.hasGameFlag(131072) && cEntity.m_bossStage == 0 && this.attackMode == 3) {
               for(index = 0; Actor.s_active_bullet[index] != null; ++index) {
                  cEntity bullet = (cEntity)Actor.s_active_bullet[index];
                  if(bullet.m_params[6] == 6 && bullet.m_subState == 1 && Actor.IsRectCrossing(bullet.m_phyRect, cEntity.s_CameraRectFixed) && this.isAttackTarget(bullet)) {
                     int targetX = cEntity.midX(bullet.m_phyRect);
                     int targetY = cEntity.midY(bullet.m_phyRect);
                     int selfX = cEntity.midX(this.m_phyRect);
                     int selfY = this.m_phyRect[1];
                     int distance = Actor.fastDistance(targetX, targetY, selfX, selfY);
                     if(distance < bestDistance) {
                        this.m_links[0] = bullet;
                        bestDistance = distance;
                     }
                  }
               }

               if(this.m_links[0] == null && cEntity.s_charlesLee != null && (cEntity.s_charlesLee.m_subState == 4 || cEntity.s_charlesLee.m_subState == 3)) {
                  candidate = Actor.IsRectCrossing(cEntity.s_charlesLee.m_phyRect, cEntity.s_CameraRectFixed);
                  if(candidate && this.isAttackTarget(cEntity.s_charlesLee)) {
                     int targetX = cEntity.midX(cEntity.s_charlesLee.m_phyRect);
                     int targetY = cEntity.midY(cEntity.s_charlesLee.m_phyRect);
                     int selfX = cEntity.midX(this.m_phyRect);
                     int selfY = this.m_phyRect[1];
                     int distance = Actor.fastDistance(targetX, targetY, selfX, selfY);
                     if(distance < bestDistance) {
                        this.m_links[0] = cEntity.s_charlesLee;
                     }
                  }
               }
            }
         }

         // The marker is created once, then reactivated and sent the target on each call.
         if(this.m_links[0] != null && this.attackMode == 3) {
            if(this.aiHelper == null) {
               this.aiHelper = this.CreateSimpleAIActor(102, 15, 23);
               this.aiHelper.AddFlag(12);
               this.aiHelper.setZorder(220);
            }

            this.aiHelper.setActive();
            this.aiHelper.sendMessage(2006, -1, this.m_links[0]);
         } else if(this.aiHelper != null) {
            this.aiHelper.setDeactive();
         }
      }
   }

    // Per-state update routines of the player for stand, grab, release, catch and rush handling.
    static boolean cameraLocked = false;
    static boolean cameraLocked2 = false;

    private int damageEnemiesInRect() {
        GetAFRect(Actor.s_tmp, 1);
        int hitRect[] = Actor.s_tmp;
        if (Actor.IsRectInvalid(hitRect)) {
            return 0;
        }

        int i = 0;
        boolean foundFriendly = false;
        cEntity enemy;
        // s_active_enemys is read until the first null entry and has no index bound, so the list
        // must always hold a null after its last enemy.
        while ((enemy = (cEntity) Actor.s_active_enemys[i]) != null) {
            if (Actor.IsRectCrossing(enemy.m_phyRect, hitRect)) {
                enemy.sendMessage(2001, 94 + GameUtil.attackPower, this);
                // m_current_msg_return is read straight after sendMessage, so it holds the reply
                // of this enemy only. The result is 2015 if any crossing enemy answered 2015.
                if (Actor.m_current_msg_return == 2015) {
                    foundFriendly = true;
                }
            }
            i++;
        }

        return foundFriendly ? 2015 : 0;
    }

    private boolean hasFacingEnemy() {
        int i = 0;
        while (true) {
            cEntity enemy = (cEntity) Actor.s_active_enemys[i];
            if (enemy == null) {
                return false;
            }
            if (!enemy.isFirendlyForces()) {
                // With ex flag 0x20000, the first non-friendly enemy this actor does not face ends
                // the scan with false, even if a later enemy would qualify.
                if (hasExFlag(0x20000) && !isActorFaceToMe(enemy)) {
                    return false;
                }
                if (enemy.isActorFaceToMe(this) && isActorFaceToMe(enemy)) {
                    // Gap between the facing edges of the two physics rects. It goes negative when
                    // the rects overlap, and Math.abs below treats overlap like distance.
                    int dist = enemy.midX() > midX()
                        ? enemy.m_phyRect[0] - m_phyRect[2]
                        : m_phyRect[0] - enemy.m_phyRect[2];
                    if (Math.abs(dist) <= 51200)
                        if (GameUtil.isInRange(m_y, enemy.m_y - 10240, enemy.m_y + 10240))
                            return true;
                }
            }
            i++;
        }
    }

    static boolean hasActiveWlof()
    {
        int i = 0;
        while (true)
        {
            cEntity cactor = (cEntity)Actor.s_active_wlofs[i];
            // Returns true if any listed wlof has a nonzero sub-state. The list must end with a
            // null entry.
            if (cactor == null)
                return false;
            if (cactor.m_subState != 0)
                return true;
            i++;
        }
    }

    private int getLinkAnimOffset() {
        // Needs a non-null m_links[0]. Type 3 links use base 70 and other links base 71, each with
        // a random offset.
        return m_links[0].m_type == 3 ? 70 + GameUtil.randomRange(0, 3)
                                    : 71 + GameUtil.randomRange(0, 2);
    }
    // === updateStandMoves ===
    // Stand/idle movement and walk transitions
    private void updateStandMoves() {
        switch (m_subState) {
        default:
            break;

        case 221: // standing - check movement direction
            // Left and right both enter 222, and the facing is set there from the keys.
            if (Actor._keyLeft || Actor._keyLeftHold) {
                switchSubState(222); // moving left
            } else if (Actor._keyRight || Actor._keyRightHold) {
                switchSubState(222); // moving right
            } else if (Actor._keyDown) {
                // Snaps y to the rect edge at index 3 before the state change.
                setY(m_phyRect[3]);
                switchState(2, 61);
            } else if (Actor._keyUp) {
                switchSubState(223);
            }
            break;

        case 222: // walking
            setStateSpeed(3072, 0);
            if (Actor._keyLeft || Actor._keyLeftHold) {
                SetFaceLeft();
                SetAnim(61, -1);
            } else if (Actor._keyRight || Actor._keyRightHold) {
                SetFaceRight();
                SetAnim(61, -1);
            } else {
                switchSubState(221); // stop walking
            }
            break;

        case 224:
            // Attack has priority over movement. With an attackMode other than 0 or 1, the press
            // is swallowed and nothing else happens this frame.
            if (Actor._keyAttackPress) {
                if (attackMode == 0)
                    switchSubState(227);
                else if (attackMode == 1)
                    switchSubState(228);
            } else if (Actor._keyLeft || Actor._keyLeftHold) {
                switchSubState(225);
            } else if (Actor._keyRight || Actor._keyRightHold) {
                switchSubState(225);
            } else if (Actor._keyDown) {
                switchSubState(226);
            } else if (Actor._keyUp) {
                switchState(2, 32);
            } else if (Actor._keyRightUp || Actor._keyLeftUp) {
                switchState(2, 33);
            }
            break;

        case 225:
            setStateSpeed(3072, 0);
            if (Actor._keyAttackPress) {
                if (attackMode == 0)
                    switchSubState(227);
                else if (attackMode == 1)
                    switchSubState(228);
            } else if (Actor._keyLeft || Actor._keyLeftHold) {
                SetFaceLeft();
                SetAnim(19, -1);
            } else if (Actor._keyRight || Actor._keyRightHold) {
                SetFaceRight();
                SetAnim(19, -1);
            } else {
                switchSubState(224);
            }
            break;

        case 229:
            playStateAnim(229, 230);
            break;

        case 230:
            fireProjectile(0);
            break;
        }
    }

    // === updateGrabAnims ===
    // Grab sub-state setup
    private void updateGrabAnims() {
        switch (m_subState) {
        default:
            break;

        case 198:
            // Z-order is set through the static instance, not through this object.
            instance.setZorder(160);
            removeExFlag(0x2000000);
            clearVAll();
            SetAnim(12, -1);
            break;

        case 200:
            // fall through
        case 199:
            // 199 and 200 share the facing update; only 200 plays the faster animation and the
            // sound.
            if (Actor._keyRightHold || Actor._keyRightDown) {
                SetFaceRight();
            } else if (Actor._keyLeftHold || Actor._keyLeftDown) {
                SetFaceLeft();
            }

            if (m_subState == 200) {
                Actor_SetAnim(21, 198);
                setStateSpeed(4096, 0);
                GameUtil.playSound(16);
            } else {
                SetAnim(19, -1);
                setStateSpeed(2048, 0);
            }
            break;

        case 201:
            Actor_SetAnim(10, 198);
            break;

        case 202:
            setZorder(200);
            Actor_SetAnim(111, 1, 0);
            GameUtil.playSound(43);
            break;

        case 205:
            // With no right hold, any input faces left.
            if (Actor._keyRightHold) {
                SetFaceRight();
            } else {
                SetFaceLeft();
            }
            setStateSpeed(2048, 0);
            SetAnim(314, -1);
            break;

        case 204:
            clearVAll();
            SetAnim(313, -1);
            break;

        case 203: // release the linked actor
            clearVAll();
            // The release message must be sent before the link is cleared. Later sub-states must
            // not use m_links[0] until it is linked again.
            m_links[0].sendMessage(2006, 0, this);
            m_links[0] = null;
            Actor_SetAnim(117, 198);
            break;

        case 206:
            Actor_SetAnim(317, 8, 204);
            break;

        case 207:
            Actor_SetAnim(318, 1, 0);
            break;
        }
    }

    // === checkGrabInput ===
    // Grab input checks: held keys, direction changes, attack
    private void checkGrabInput() {
        switch (m_subState) {
        default:
            return;

        case 198:
        case 199:
        case 200:
            // After switching to 202, the checks below still run in the same call.
            if (m_subState == 198 && (Actor._keyUp || Actor._keyDown))
                switchSubState(202);

            if (Actor._keyAttackPress) {
                applyActions(128);
            } else if (Actor._keyRightHold || Actor._keyLeftHold ||
                       Actor._keyLeftDown || Actor._keyRightDown) {
                // A double tap or a fresh press switches to running (200). A plain hold keeps 199
                // but never downgrades a run that is already active.
                if (Actor._keyDoubleLeft || Actor._keyDoubleRight
                    || Actor._keyLeftDown || Actor._keyRightDown) {
                    switchSubState(200);
                } else if (m_subState != 200) {
                    switchSubState(199);
                }
            }

            // Walking drops back to idle unless the held direction matches the facing.
            if (m_subState == 199) {
                if ((!Actor._keyRightHold || !IsFaceToRight()) &&
                    (!Actor._keyLeftHold || !IsFaceToLeft())) {
                    switchSubState(198);
                }
            }
            break;

        case 204:
        case 205:
            if (Actor._keyRightHold || Actor._keyLeftHold) {
                switchSubState(205);
            } else {
                switchSubState(204);
            }
            break;

        case 206:
            // The z-order is restored two frames before the animation ends.
            if (curFrame + 2 >= GetNbFrame()) {
                setZorder(160);
            }
            break;
        }
    }

    // === updateReleaseState ===
    // Sub-state setup for carrying, releasing and catching
    private void updateReleaseState() {
        switch (m_subState) {
        default:
            break;

        case 106:
            Actor_SetAnim(183, 107);
            break;

        case 107:
            clearVAll();
            onAnimOverNextState = -86065491;
            if (IsFaceToRight())
                SetAnim(180, -1);
            else
                SetAnim(181, -1);
            break;

        case 108:
            // The linked actor gets 2020 and is then placed 5120 ahead on x.
            Actor_SetAnim(182, 109);
            m_links[0].sendMessage(2020, 0, this);
            m_links[0].setX(m_x + 5120);
            break;

        case 109:
            Actor_SetAnim(183, 1, 0);
            break;

        case 209:
            exitFlag = true;
            setAcc(0, 2048);
            setStateSpeed(0, 0);
            setXYByAnimOffset(false, true, false, true);
            SetAnim(105, -1);
            break;

        case 210:
            if (m_links[0].hasExFlag(1))
                switchSubState(213);
            else {
                broadcastMessage(5015);
                Actor_SetAnim(91, 214);
            }
            // 5013 is sent on both paths before the link is cleared, because the message needs the
            // reference.
            m_links[0].sendMessage(5013, 0, this);
            m_links[0] = null;
            break;

        case 208:
            exitFlag = true;
            Actor_SetAnim(104, 209);
            m_links[0] = null;
            GameUtil.playSound(15);
            break;

        case 212:
            broadcastMessage(5015);
            Actor_SetAnim(0, 214);
            break;

        case 213:
            broadcastMessage(5014);
            setTalking(false);
            break;

        case 214:
            Actor_SetAnim(0, 14, 235);
            setTalking(false);
            break;

        case 215:
            Hint_StaticOnActorShow(55);
            GameUtil.setQteTimer(25);
            GameUtil.setQteMode(-1);
            break;

        case 217:
        case 218:
            clearVAll();
            // 217 and 218 share clearVAll, and only 217 keeps a forward speed.
            if (m_subState == 218) {
                Actor_SetAnim(239, 1, 0);
            } else {
                setStateSpeed(1280, 0);
                Actor_SetAnim(128, 1, 0);
            }
            break;

        case 219:
            SetAnim(255, -1);
            clearVAll();
            setStateSpeed(2048, 0);
            break;

        case 220:
            // Expects m_links[10], which is recorded during the catch in 217.
            m_links[10].sendMessage(5018, 0, this);
            Actor_SetAnim(260, 1, 0);
            clearVAll();
            GameUtil.closeQte();
            break;
        }
    }

    // === updateCatchState ===
    // Per-frame input and catch logic for the carry/catch sub-states
    private void updateCatchState() {
        switch (m_subState) {
        default:
            break;

        case 107:
            if (Actor._keyAttackPress)
                applyActions(256);
            else if (Actor._keyLeft) {
                SetFaceLeft();
                SetAnim(181, -1);
            } else if (Actor._keyRight) {
                SetFaceRight();
                SetAnim(180, -1);
            } else if (Actor._keyDown) {
                switchSubState(109);
            }
            break;

        case 209:
            // Fall speed is capped at 12800, and vertical acceleration is dropped once the cap is
            // reached.
            if (m_vy >= 12800) {
                m_vy = 12800;
                setAcc(m_ax, 0);
            }
            if (hasExFlag(64)) {
                exitFlag = true;
                break;
            }
            if (m_links[0] == null) {
                // pick an overlapping type-11 actor, preferring one with ex flag 1
                cEntity flagged = null;
                cEntity fallback = null;
                // Of the crossing type-11 actors, the last one with ex flag 1 wins, and otherwise
                // the last one without it. Only flagged candidates get HideElageEyeEffect.
                for (int i = 0; i < Actor.s_actorUpdateListIndex; i++) {
                    if (Actor.s_actorUpdateList[i].m_type == 11) {
                        cEntity candidate = (cEntity) Actor.s_actorUpdateList[i];
                        if (Actor.IsRectCrossing(m_phyRect, candidate.m_phyRect)) {
                            if (candidate.hasExFlag(1)) {
                                candidate.HideElageEyeEffect();
                                flagged = candidate;
                            } else {
                                fallback = candidate;
                            }
                        }
                    }
                }
                if (flagged != null) {
                    m_links[0] = flagged;
                } else if (fallback != null) {
                    m_links[0] = fallback;
                }
                if (m_links[0] != null) {
                    m_links[0].sendMessage(5011, 0, this);
                }
            }
            // Landing with no link goes to 212. Landing with a link goes to 210, which releases
            // it.
            if (isGroundBelow() || isOnGroundAhead()) {
                putOnGround();
                if (m_links[0] == null) {
                    switchSubState(212);
                    break;
                }
                m_links[0].hasExFlag(1);
                switchSubState(210);
            }
            break;

        case 208:
            exitFlag = true;
            if (m_vy >= 12800) {
                m_vy = 12800;
                setAcc(m_ax, 0);
            }
            break;

        case 219:
            if (Math.abs(m_links[10].m_x - m_x) <= 25600)
                switchSubState(220);
            break;

        case 215: // wait for the linked actor to be near but not overlapping
        {
            int dx = Math.abs(m_links[0].m_x - m_x);
            // While the target is within 51200 and not overlapping, attack starts the catch.
            // Otherwise the player goes to state 1 / 14.
            if (dx <= 51200 && !Actor.IsRectCrossing(m_phyRect, ((cEntity) m_links[0]).m_phyRect)) {
                if (Actor._keyAttackPress)
                    switchSubState(216);
            } else {
                switchState(1, 14);
            }
        }
        break;

        case 216:
        {
            int[] predPos = predictPosition();
            // aimMode 1 uses a 20480 window and message 2024 and leads to 218. Any other mode uses
            // 10240 and 2019 and leads to 217. Both compare x against the predicted position.
            if (aimMode == 1) {
                int dxd = Math.abs(m_links[0].m_x - predPos[0]);
                if (dxd <= 20480) {
                    m_links[0].sendMessage(2024, -1, this);
                    switchSubState(218);
                }
            } else {
                int dxd = Math.abs(m_links[0].m_x - predPos[0]);
                if (dxd <= 10240) {
                    m_links[0].sendMessage(2019, -1, this);
                    switchSubState(217);
                }
            }
        }
        break;

        case 217:
        {
            GetAFRect(Actor.s_tmp3, 2);
            if (!Actor.IsRectInvalid(Actor.s_tmp3)) {
                // applyActions can overwrite m_links[0], so the link is saved here and restored
                // after the call.
                Actor savedEnemy = m_links[0];
                if (m_links[0].m_type == 3) {
                    if (applyActions(2097152) == 2097152) {
                        Hint_StaticOnActorShow(40 + GameUtil.randomQteKey() * 3);
                        GameUtil.setQteTimer(10);
                        GameUtil.setQteMode(-1);
                        m_links[10] = m_links[0];
                    }
                }
                m_links[0] = savedEnemy;
            }

            if (m_links[10] != null && getHint() != null) {
                int animIdx = getHint().curAnim;
                // The hint animation index encodes the QTE key as 40 + key * 3 (set above), so
                // this recovers the key; for example, key 2 gives animation 46, and (46 - 40) / 3
                // = 2.
                if (Actor.checkQTEKey((animIdx - 40) / 3)) {
                    Hint_StaticDisable();
                    GameUtil.closeQte();
                }
            }

            if (IsAnimOver() && m_links[10] != null && getHint() == null)
                switchState(10, 219);
        }
        break;

        case 218:
        {
            GetAFRect(Actor.s_tmp, 1);
            // The sound plays once, on state counter 11.
            if (m_stateCounter == 11)
                GameUtil.playSound(23);

            if (!Actor.IsRectInvalid(Actor.s_tmp)) {
                if (applyActions(524288) == 524288 && m_links[0] != null)
                    m_links[0].sendMessage(2025, -1, this);
            }
        }
        break;
        }
    }

    // The leap to the linked target starts from the current position, in whole units.
    private void prepareLinkedLeap() {
        m_data[13] = m_x >> 8;
        m_data[14] = m_y >> 8;
    }

    /**
     * Zeroes both this player's z speed and the shared camera z speed, so neither keeps drifting.
     */
    public static void resetCameraVelocity() {
        instance.m_vz = 0;
        cEntity.s_camVZ = 0;
    }

    // === updateRushState ===
    // Ship/rush level sub-state setup
    private void updateRushState() {
        switch (m_subState) {
        default:
            break;

        case 241:
            if ((m_preFullState & 0xffff) == 250) {
                // Subtracting the truncated half rounds the kept half up; for example, 7 becomes
                // 4. The player's z speed then trails the camera by 512.
                cEntity.s_camVZ -= cEntity.s_camVZ / 2;
                m_vz = cEntity.s_camVZ - 512;
            }
            SetAnim(0, -1);
            break;

        case 243:
        {
            m_data[0x37] = 0;
            cEntity target = activeEntities[0] != null ? activeEntities[0] : activeEntities[1];

            // A target is passed only when exactly one of the two slots is set. Both set or both
            // empty uses variant 5 with no target.
            if (activeEntities[0] != null && activeEntities[1] != null) {
                target = null;
            } else if (activeEntities[0] == null && activeEntities[1] == null) {
                target = null;
            }

            if (target == null) {
                m_links[5] = CreateShipAttackEffectRushLevel(null, 4, 31, 5, false);
            } else {
                m_links[5] = CreateShipAttackEffectRushLevel(target, 4, 31, 4, false);
            }

            GameUtil.playSound(36);
        }
        break;

        case 251:
        case 252:
            // Returns to 241 unless a camera lock is on, in which case it returns to the previous
            // sub-state stored in the low 16 bits.
            if (!cameraLocked2 && !cameraLocked) {
                Actor_SetAnim(7, 241);
            } else {
                Actor_SetAnim(7, m_preFullState & 0xffff);
            }

            if (escapeTimer <= 0) {
                takeDamage();
                GameUtil.playSound(37);

                if (m_subState == 252) {
                    // 252 chooses effect 26 or 27, while 251 also zeroes escapeTimer and chooses
                    // 24 or 25. Each pair is picked about evenly.
                    CreateShipAttackEffectRushLevel((cEntity) Actor.m_current_msg_actor, 4, 15, GameUtil.randomRange(0, 10) % 2 == 0 ? 27 : 26, false);
                } else {
                    escapeTimer = 0;
                    int typeIdx = GameUtil.randomRange(0, 10) % 2 == 0 ? 25 : 24;
                    CreateShipAttackEffectRushLevel((cEntity) Actor.m_current_msg_actor, 4, 15, typeIdx, false);
                }
            }
            break;

        case 255:
            SetAnim(0, -1);
            break;

        case 253:
            // The effect is created only while slot 9 is empty, so re-entering this sub-state does
            // not spawn a second one.
            if (m_links[9] == null) {
                m_links[9] = CreateSimpleAIActor(150, 31, 9);
                m_links[9].AddFlag(12);
                ((cEntity) m_links[9]).Actor_SetAnimNoLoopForce(9);
                GameUtil.playSound(33);
            }
            break;

        case 254:
            if (m_links[9] == null) {
                m_links[9] = CreateSimpleAIActor(150, 31, 10);
                m_links[9].AddFlag(12);
                ((cEntity) m_links[9]).Actor_SetAnimNoLoopForce(10);
                GameUtil.playSound(33);
            }
            break;
        }
    }



    private void updateRushState2()
    {
        // Positions are fixed point with 8 fraction bits, so 0x9600 is ±150 units around the
        // camera centre.
        camMinX = (s_camCenterX << 8) - 0x9600;
        camMaxX = (s_camCenterX << 8) + 0x9600;
        switch(m_subState)
        {
        default:
            break;

        // Entry substate: it places the player first and then shares 242's setup. The order
        // matters because 242 reads m_z before resetting speed.
        case 240: 
            m_z = 0x1400;
            m_x = s_camCenterX << 8;
            // fall through

        case 242: 
            m_y = 0;
            // This uses the old s_camVZ before it is overwritten on the next lines.
            s_camz = m_z + s_camVZ;
            m_vz = m_data[54];
            s_camVZ = m_vz;
            setMaxBlood(448);
            setBlood(getTmpBlood());
            palette = m_links[6].m_params[13];
            switchSubState(241);
            break;

        case 241: 
            m_vy = 0;
            m_vx = 0;
            if(m_links[7] == null)
            {
                m_links[7] = CreateShipAttackEffectRushLevel(this, 5, 33, 2, false);
                m_links[7].AddFlag(12);
                m_links[7].addExFlag(0x80000);
            }
            if(m_links[8] == null)
            {
                m_links[8] = CreateShipAttackEffectRushLevel(this, 5, 33, 3, false);
                m_links[8].AddFlag(12);
                m_links[8].addExFlag(0x80000);
            }
            // The first matching key wins, because each branch breaks out of the switch. Only when
            // nothing matches does the idle animation below play.
            if(!cameraLocked)
            {
                if(Actor._keyLeftUpHold)
                {
                    // While cameraLocked2 and the friend is in substate 3, the up/down moves that
                    // go left or straight are ignored. The right-side diagonals are not checked
                    // here.
                    if(cameraLocked2 && s_friend.m_subState == 3)
                    {
                        break;
                    }
                    m_vx = -m_data[53];
                    m_z += m_data[53] >> 2;
                    m_links[8].SetAnim(4, -1);
                    SetAnim(1, -1);
                    break;
                }
                if(Actor._keyUpHold)
                {
                    if(cameraLocked2 && s_friend.m_subState == 3)
                    {
                        break;
                    }
                    m_z += m_data[53] >> 2;
                    break;
                }
                if(Actor._keyRightUpHold)
                {
                    m_vx = m_data[53];
                    m_z += m_data[53] >> 2;
                    m_links[8].SetAnim(5, -1);
                    SetAnim(2, -1);
                    break;
                }
                if(Actor._keyLeftHold)
                {
                    m_vx = -m_data[53];
                    m_links[8].SetAnim(4, -1);
                    SetAnim(1, -1);
                    break;
                }
                if(Actor._keyAttackPress)
                {
                    // Only a friend within 0x5000 in x and 512 in z reacts. 2057 is sent when the
                    // friend is left of instance and 2058 when right; equal x sends neither.
                    if(cameraLocked2 && Math.abs(s_friend.m_x - instance.m_x) < 0x5000 && Math.abs(s_friend.m_z - instance.m_z) < 512)
                    {
                        if(s_friend.m_x < instance.m_x)
                        {
                            instance.sendMessage(2057, -1, this);
                        }
                        if(s_friend.m_x > instance.m_x)
                        {
                            instance.sendMessage(2058, -1, this);
                        }
                        s_friend.sendMessage(2003, -1, this);
                    }
                    // The shooting substate is entered only when not cameraLocked2.
                    if(!cameraLocked2)
                    {
                        switchSubState(243);
                    }
                    break;
                }
                if(Actor._keyRightHold)
                {
                    m_vx = m_data[53];
                    m_links[8].SetAnim(5, -1);
                    SetAnim(2, -1);
                    break;
                }
                if(Actor._keyLeftDownHold)
                {
                    if(cameraLocked2 && s_friend.m_subState == 3)
                    {
                        break;
                    }
                    m_vx = -m_data[53];
                    m_z -= m_data[53] >> 2;
                    m_links[8].SetAnim(4, -1);
                    SetAnim(1, -1);
                    break;
                }
                if(Actor._keyDownHold)
                {
                    if(cameraLocked2 && s_friend.m_subState == 3)
                    {
                        break;
                    }
                    m_z -= m_data[53] >> 2;
                    break;
                }
                if(Actor._keyRightDownHold)
                {
                    m_vx = m_data[53];
                    m_z -= m_data[53] >> 2;
                    m_links[8].SetAnim(5, -1);
                    SetAnim(2, -1);
                    break;
                }
                if(Actor._Key0)
                {
                    if(cameraLocked2 && Math.abs(s_friend.m_x - instance.m_x) < 0x5000 && Math.abs(s_friend.m_z - instance.m_z) < 512)
                    {
                        if(s_friend.m_x < instance.m_x)
                        {
                            instance.sendMessage(2057, -1, this);
                        }
                        if(s_friend.m_x > instance.m_x)
                        {
                            instance.sendMessage(2058, -1, this);
                        }
                        s_friend.sendMessage(2003, -1, this);
                    }
                    break;
                }
                m_links[8].SetAnim(3, -1);
                SetAnim(0, -1);
            }
            break;

        case 243: 
            m_links[5].GetAFRect(Actor.s_tmp, 1);
            // A zero-width frame rectangle means the attack frame has no hit box yet, so no point
            // is queued and the counter does not advance.
            if(Actor.s_tmp[0] - Actor.s_tmp[2] != 0)
            {
                int posx = m_x;
                if(Actor.s_tmp[0] > m_x)
                {
                    posx -= Actor.s_tmp[0] - Actor.s_tmp[2];
                } else
                {
                    posx += Actor.s_tmp[0] - Actor.s_tmp[2];
                }
                int posy = m_z + (m_links[6].m_params[9] << 8);
                if(m_links[5].curAnim != 5)
                {
                    // Each successive point is pushed further along the same axis by m_data[55]
                    // steps of params[10]. Animation 5 uses half the step. The multiplication
                    // happens before the division by 2.
                    posy -= m_data[55] * (m_links[6].m_params[10] << 8);
                } else
                {
                    posy = posy - m_data[55] * (m_links[6].m_params[10] << 8) / 2;
                }
                // Pairs are (x, y), and an x of 0 marks a pair as empty. There is no break, so
                // every empty pair receives this same point. The array length must stay even for i
                // + 1.
                for(int i = 0; i < pendingPoints.length; i++)
                {
                    if(i % 2 == 0 && pendingPoints[i] == 0)
                    {
                        pendingPoints[i] = posx;
                        pendingPoints[i + 1] = posy;
                    }
                }

                m_data[55]++;
            }
            if(m_links[5].IsAnimOver())
            {
                // The low 16 bits of m_preFullState hold the substate to return to.
                switchSubState(m_preFullState & 0xffff);
            }
            break;

        case 251: 
        case 252: 
            processOnAnimOver();
            break;

        case 253: 
            if(m_links[9].IsAnimOver())
            {
                switchSubState(m_preFullState & 0xffff);
            }
            break;

        case 254: 
            if(m_links[9].IsAnimOver())
            {
                switchSubState(m_preFullState & 0xffff);
            }
            break;

        case 255: 
            // Both returns skip the limit, collision and z-clamp steps after the switch.
            if(!cameraLocked)
            {
                Hint_StaticDisable();
                switchSubState(241);
                m_vz = m_data[54];
                s_camVZ = m_vz;
                return;
            } else
            if(activeEntities[0] != null && activeEntities[0].m_links[1] != null)
            {
                if(activeEntities[0].m_links[1].IsAnimOver())
                {
                    boolean KeyDirection = false;
                    s_reet.m_vz = instance.m_vz - m_data[54];
                    if(activeEntities[0].posX < posX)
                    {
                        KeyDirection = Actor._keyRight;
                        Hint_StaticOnActorShow(ScreenSize.hintOffset << 8, ScreenSize.hintOffset << 8, 5);
                    } else
                    {
                        KeyDirection = Actor._keyLeft;
                        Hint_StaticOnActorShow(ScreenSize.hintOffset << 8, ScreenSize.hintOffset << 8, 3);
                    }
                    s_hint.AddFlag(4);
                    // Pressing the key away from activeEntities[0] moves at 768. Otherwise the
                    // player is pulled toward it at 128. A side limit zeroes speed in that
                    // direction.
                    if(KeyDirection)
                    {
                        if(activeEntities[0].posX < posX)
                        {
                            m_vx = 768;
                        } else
                        {
                            m_vx = -768;
                        }
                        if((CheckLimitRight(this) || CheckLimitRight(activeEntities[0])) && m_vx >= 0 || (CheckLimitLeft(this) || CheckLimitLeft(activeEntities[0])) && m_vx <= 0)
                        {
                            m_vx = 0;
                        }
                        // Within 0x5000 the other entity stays put; farther away it moves with the
                        // player.
                        if(Math.abs(activeEntities[0].m_x - m_x) < 0x5000)
                        {
                            activeEntities[0].m_vx = 0;
                        } else
                        {
                            activeEntities[0].m_vx = m_vx;
                        }
                        GameUtil.playSound(38);
                    } else
                    {
                        if(activeEntities[0].posX < posX)
                        {
                            m_vx = -128;
                        } else
                        {
                            m_vx = 128;
                        }
                        if((CheckLimitRight(this) || CheckLimitRight(activeEntities[0])) && m_vx >= 0 || (CheckLimitLeft(this) || CheckLimitLeft(activeEntities[0])) && m_vx <= 0)
                        {
                            m_vx = 0;
                        }
                        activeEntities[0].m_vx = m_vx;
                    }
                }
            } else
            {
                return;
            }
            break;
        }
        CheckLimitLeft(this);
        CheckLimitRight(this);
        UpdateActorSpeed3D();
        RushLevleCheckBeHeroAttack();
        RushLevelCheckCollisionFriend(this);
        // Keeps the player between 4352 and 6400 ahead of the camera z. The upper bound is applied
        // first.
        if(m_z - s_camz > 6400)
        {
            m_z = s_camz + 6400;
        }
        if(m_z - s_camz < 4352)
        {
            m_z = s_camz + 4352;
        }
    }

    /**
     * Writes two endpoints at distance dist from the origin in m_data[39..40]. sin(ANGLE_QUARTER
     * − a) supplies the second axis component. Indices 41–42 are the left endpoint and 43–44 the
     * right.
     */
    private void setAimVectors(int dist, int leftAngle, int rightAngle)
    {
        m_data[41] = GameUtil.sin(leftAngle) * dist;
        m_data[42] = GameUtil.sin(GameUtil.ANGLE_QUARTER - leftAngle) * dist;
        m_data[41] += m_data[39];
        m_data[42] += m_data[40];
        m_data[43] = GameUtil.sin(rightAngle) * dist;
        m_data[44] = GameUtil.sin(GameUtil.ANGLE_QUARTER - rightAngle) * dist;
        m_data[43] += m_data[39];
        m_data[44] += m_data[40];
    }

    private void setTalking(boolean enable)
    {
        if(enable)
        {
            // The linked actor is whoever is currently delivering the message. Disabling does not
            // change substate.
            m_links[1] = Actor.m_current_msg_actor;
            addExFlag(64);
            addExFlag(128);
            switchSubState(19);
        } else
        {
            m_links[1] = null;
            removeExFlag(64);
            removeExFlag(128);
        }
    }

    private void snapToTile(boolean onGround)
    {
        if(IsFaceToRight())
        {
            // Facing right aligns the left edge 10240 past the tile origin; facing left aligns the
            // right edge 256 before it.
            int dilationPixel = m_phyRect[0];
            setXadjust(cEntity.getTilePosFixed(m_x) + 10240, dilationPixel);
        } else
        {
            int dilationPixel = m_phyRect[2];
            setXadjust(cEntity.getTilePosFixed(m_x) - 256, dilationPixel);
        }
        // The rectangle is refreshed before grounding, which reads it.
        GetRect(0);
        if(onGround)
        {
            putOnGround();
        }
    }

    private boolean tryUseCharge(boolean orbPickup)
    {
        if((Actor._keyArrowAOE || orbPickup) && hasCharge && charges > 0)
        {
            // On level 5 the single-use flag is spent instead of the count, yet a positive count
            // is still required.
            if(GameUtil.currentLevel == 5)
            {
                hasCharge = false;
            } else
            {
                charges--;
            }
            switchState(1, 99);
            return true;
        }
        return false;
    }

    private static InputStream openResource(String path)
    {
        return ResourceLoader.getResourceAsStream(path);
    }

    @Override
    public final void UpdateV()
    {
        if(m_vx == 0 && m_vy == 0 && m_ax == 0 && m_ay == 0)
        {
            m_framevy = 0;
            m_framevx = 0;
        } else
        {
            boolean in3dPlane = false;
            // Slope following only applies with horizontal speed in states 1, 12 or 10.
            if(m_vx != 0 && (m_state == 1 || m_state == 12 || m_state == 10))
            {
                in3dPlane = true;
            }
            int rate = 62;
            if(GameUtil.slowMotion)
            {
                // Slow motion scales the 62 baseline by a percentage. A rate of 50 gives 31, which
                // halves every velocity and acceleration this frame.
                rate = (62 * GameUtil.slowMotionRate) / 100;
            }
            int adjust_ax = (rate * m_ax) / 62;
            int adjust_ay = (rate * m_ay) / 62;
            // Java shifts bind looser than addition, so this is (2·v' + a') >> 1, i.e. the scaled
            // velocity plus half the scaled acceleration. At rate 62, v=512 and a=256 give 640;
            // then v grows by the full a below.
            m_framevx = ((rate * m_vx) / 62 << 1) + (rate * adjust_ax) / 62 >> 1;
            m_framevy = ((rate * m_vy) / 62 << 1) + (rate * adjust_ay) / 62 >> 1;
            if(in3dPlane)
            {
                // The slope tile is looked up just below the feet. If that is type 0, the next
                // tile row down (10240 lower) is tried. Types 12/13 make vertical speed follow
                // horizontal at 1:1, and 14–17 at 1:2.
                int terrainType = GameUtil.getTile(m_x, m_phyRect[3] + 256);
                if(terrainType == 0)
                {
                    terrainType = GameUtil.getTile(m_x, m_phyRect[3] + 10240 + 256);
                }
                switch(terrainType)
                {
                case 12:
                    m_framevy = m_framevx;
                    break;

                case 13:
                    m_framevy = -m_framevx;
                    break;

                case 14:
                case 15:
                    m_framevy = m_framevx >> 1;
                    break;

                case 16:
                case 17:
                    m_framevy = -m_framevx >> 1;
                    break;
                }
            }
            m_x += m_framevx;
            m_y += m_framevy;
            m_vx += adjust_ax;
            m_vy += adjust_ay;
        }
    }

    final boolean isAttackTarget(cEntity entity)
    {
        return !entity.IsEnemyKilled() && entity.hasExFlag(8) && m_state != 8 && m_subState != 107 && entity.isActorFaceToMe(this) && !isActorFaceToMe(entity) && Math.abs(entity.m_x - m_x) < 0x5000 && Math.abs(entity.m_y - m_y) < 0x2800;
    }

    public final void setAttackMode(int mode, boolean forceUpdate)
    {
        if(hasActionFlag(mode, 1))
        {
            // An unchanged mode cancels forceUpdate. A mode without action flag 1 is ignored, but
            // forceUpdate still applies.
            if(attackMode == mode)
            {
                forceUpdate = false;
            }
            attackMode = mode;
        }
        if(forceUpdate)
        {
            isInitialized = true;
        }
    }

    final boolean isGrabbedBy(cEntity entity)
    {
        return m_links[0] == entity && m_subState == 90;
    }

    final boolean canBeAssistedBy(cEntity entity)
    {
        return !entity.IsEnemyKilled() && entity.hasExFlag(128) && entity.m_state != 1 && m_subState != 107 && Math.abs(entity.m_x - m_x) < 0x2800 && Math.abs(entity.m_y - m_y) < 0x2800;
    }

    final int applyActions(int animData)
    {
        int actionFlag = 0;
        if(alertDisabled)
        {
            return actionFlag;
        }
        if(hasLockFlag(0x1000000))
        {
            // Lock flag 0x1000000 strips bit 0x40000 from the animation data before targeting.
            animData &= 0xfffbffff;
        }
        int extraData = 0;
        // In attack modes 1 and 2, target search only runs when one of these animation bits is
        // set.
        if(attackMode != 1 && attackMode != 2 || (animData & 0x20) != 0 || (animData & 0x40) != 0 || (animData & 4) != 0 || (animData & 0x100) != 0 || (animData & 0x80) != 0 || (animData & 0x10) != 0)
        {
            extraData = findTarget(animData);
        }
        // Only the first set bit in this chain acts, in this priority order. Several branches
        // switch state but still return 0.
        if((0x200000 & extraData) != 0)
        {
            actionFlag = 0x200000;
        } else
        if((extraData & 8) != 0)
        {
            if(m_links[0].hasExFlag(512))
            {
                switchSubState(88);
            } else
            {
                switchSubState(87);
            }
            actionFlag = 8;
        } else
        if((extraData & 0x40) != 0)
        {
            switchState(9, 124);
        } else
        if((0x10000 & extraData) != 0)
        {
            actionFlag = 0x10000;
        } else
        if((extraData & 0x80) != 0)
        {
            switchSubState(203);
        } else
        if((extraData & 2) != 0)
        {
            switchState(9, 120);
            actionFlag = 2;
        } else
        if((extraData & 0x20) != 0)
        {
            switchSubState(211);
        } else
        if((extraData & 4) != 0)
        {
            switchState(2, 105);
        } else
        if((0x20000 & extraData) != 0)
        {
            switchState(1, 98);
            actionFlag = 0x20000;
        } else
        if((extraData & 0x10) != 0)
        {
            switchState(9, 129);
        } else
        if((0x40000 & extraData) != 0)
        {
            actionFlag = 0x40000;
        } else
        if((0x80000 & extraData) != 0)
        {
            actionFlag = 0x80000;
        } else
        if((extraData & 0x100) != 0)
        {
            switchState(10, 108);
            actionFlag = 256;
        } else
        if((extraData & 0x100000) != 0)
        {
            switchSubState(74);
        } else
        if((animData & 1) != 0)
        {
            if(aimMode == 1)
            {
                switchSubState(74);
            } else
            if(attackMode == 0)
            {
                switchSubState(67);
            } else
            if(attackMode == 2)
            {
                switchSubState(83);
            } else
            if(attackMode == 3)
            {
                updateTargetLink();
                switchSubState(73);
            } else
            if(attackMode == 1)
            {
                switchSubState(77);
            }
        }
        return actionFlag;
    }

    public final void setStunTime(int stunTime)
    {
        // comboStep doubles as stun time. Passing 0 ends the stun. Substate 24 is entered only
        // from substates 19–22 when not already stunned.
        if(!isStunned() && (m_subState == 19 || m_subState == 20 || m_subState == 21 || m_subState == 22))
        {
            switchSubState(24);
        }
        comboStep = stunTime;
    }

    final boolean hasBlockFlag(int blockType)
    {
        return (blockFlags & blockType) != 0;
    }

    final boolean hasLockFlag(int lockType)
    {
        return (hitMask & lockType) != 0;
    }

    final void applyLockFlag(int lockType)
    {
        hitMask |= lockType;
        switch(lockType)
        {
        case 8:
        {
            GetAFRect(Actor.s_tmp, 2);
            int i = curAnim;
            // Animations 153–171 take the second aim origin from sprite animation 158; all others
            // use 139.
            if(i >= 153 && i <= 171)
            {
                Actor.GetSpriteAFrameRect(sprite, 158, 0, 2, Actor.s_tmp2, m_flags);
                ConvertRectToGamePos(Actor.s_tmp2);
            } else
            {
                Actor.GetSpriteAFrameRect(sprite, 139, 0, 2, Actor.s_tmp2, m_flags);
                ConvertRectToGamePos(Actor.s_tmp2);
            }
            cEntity entity = (cEntity)m_links[0];
            m_data[45] = 15;
            m_data[46] = 8;
            // While the counter is within m_data[31], the spread m_data[36] narrows by m_data[35]
            // per call, floored at 0. Its high part (>> 8) is the angle offset on each side.
            if(m_data[30] <= m_data[31])
            {
                m_data[36] -= m_data[35];
                if(m_data[36] <= 0)
                {
                    m_data[36] = 0;
                }
                m_data[30]++;
                // With no target the counter restarts, so the narrowing phase never ends.
                if(entity == null)
                {
                    m_data[30] = 0;
                }
                if(entity == null)
                {
                    if(IsFaceToLeft())
                    {
                        m_data[37] = 128;
                    } else
                    {
                        m_data[37] = 0;
                    }
                    m_data[38] = m_data[37];
                } else
                {
                    // The aim point is a quarter of the way down the target's body. With top 0 and
                    // bottom 4096, y is 1024.
                    m_data[37] = GameUtil.getAngle(entity.midX() - Actor.s_tmp[0], (entity.m_phyRect[1] + (entity.m_phyRect[3] - entity.m_phyRect[1] >> 2)) - Actor.s_tmp[1]);
                    m_data[38] = GameUtil.getAngle(entity.midX() - Actor.s_tmp2[0], (entity.m_phyRect[1] + (entity.m_phyRect[3] - entity.m_phyRect[1] >> 2)) - Actor.s_tmp2[1]);
                }
                // 320 is used as the reach when nothing is targeted.
                int distance = entity != null ? Actor.fastDistance(m_x, m_y, entity.m_x, entity.m_y) : 320;
                m_data[39] = Actor.s_tmp[0];
                m_data[40] = Actor.s_tmp[1];

                setAimVectors(distance, m_data[37] + (m_data[36] >> 8), m_data[37] - (m_data[36] >> 8));
            } else
            if(entity == null)
            {
                if(IsFaceToLeft())
                {
                    m_data[37] = 128;
                } else
                {
                    m_data[37] = 0;
                }
                m_data[38] = m_data[37];
                m_data[39] = Actor.s_tmp[0];
                m_data[40] = Actor.s_tmp[1];

                setAimVectors(320, m_data[37], m_data[37]);
            } else
            {
                m_data[39] = Actor.s_tmp[0];
                m_data[40] = Actor.s_tmp[1];

                m_data[41] = entity.midX();
                m_data[42] = entity.m_phyRect[1] + (entity.m_phyRect[3] - entity.m_phyRect[1] >> 2);
                m_data[43] = entity.midX();
                m_data[44] = entity.m_phyRect[1] + (entity.m_phyRect[3] - entity.m_phyRect[1] >> 2);
                m_data[38] = GameUtil.getAngle(entity.midX() - Actor.s_tmp2[0], (entity.m_phyRect[1] + (entity.m_phyRect[3] - entity.m_phyRect[1] >> 2)) - Actor.s_tmp2[1]);
            }
            break;
        }
        case 256:
            // Falls through so that 256 also sets hurt.
            alertDisabled = true;
            // fall through

        case 1048576:
            hurt = true;
            break;

        case 131072:
            hurt = true;
            hasEnhanced = true;
            break;
        }
    }

    final boolean isCounterTarget(cEntity entity)
    {
        return !entity.IsEnemyKilled() && entity.hasExFlag(32) && entity.isActorFaceToMe(this) && m_subState == 169 && Math.abs(entity.m_x - m_x) < 0x5000 && Math.abs(entity.m_y - m_y) < 0x2800;
    }

    final boolean isInRange(cEntity entity)
    {
        return !entity.IsEnemyKilled() && entity.hasExFlag(16) && m_subState == 127 && Math.abs(entity.m_x - m_x) < 0x7800 && Math.abs(entity.m_y - m_y) < 0x7800;
    }

    final boolean isAheadTarget(cEntity entity)
    {
        return !entity.IsEnemyKilled() && entity.hasExFlag(256) && entity.m_state != 1 && entity.m_x - m_x > 0 && entity.m_x - m_x < 0x5000 && Math.abs(entity.m_y - m_y) < 0x2800;
    }

    public final int getPowerLevel()
    {
        return escapeTimer;
    }

    public final boolean isUntargetable()
    {
        // holdingAttack is read from instance here, not from this object.
        return hasExFlag(16) && m_state == 8 || hasBlockFlag(256) || m_subState == 107 || hasExFlag(0x800000) || instance.holdingAttack && isOnEdge() || m_subState == 127;
    }

    // The hiding pose that cEntity.SeekerCheckHeroHide tests: state 8 with ex flag 16, not stunned.
    public final boolean isHiding()
    {
        return hasExFlag(16) && m_state == 8 && !isStunned();
    }

    public final boolean isNoticeable()
    {
        return !isUntargetable();
    }

    public final boolean isInvulnerable()
    {
        return holdingAttack;
    }

    public final boolean isInSpecialMove()
    {
        return m_subState == 65 || m_subState == 67 || m_subState == 68 || m_subState == 69 || m_subState == 70 || m_subState == 71 || m_subState == 72 || m_subState == 66;
    }

    public final boolean isIdleState()
    {
        switch(m_subState)
        {
        default:
            return false;

        case 12:
        case 13:
        case 15:
        case 18:
        case 19:
        case 20:
        case 21:
        case 22:
            return true;

        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 17:
        case 103:
            return true;
        }
    }

    public final boolean isInFinisher()
    {
        return m_subState == 70 || m_subState == 71 || m_subState == 72;
    }

    public final boolean isStunned()
    {
        return comboStep > 0;
    }

    final boolean isRetreating()
    {
        return isRetreating;
    }

    public final void clearLinks()
    {
        for(int i = 0; i < m_links.length; i++)
        {
            m_links[i] = null;
        }

    }

    public final boolean isInKnockdown()
    {
        return m_subState == 106 || m_subState == 107 || m_subState == 108 || m_subState == 109;
    }

    public final boolean isInIdleOrTalk()
    {
        return m_subState == 19 || m_subState == 20 || m_subState == 21 || m_subState == 22 || m_subState == 85 || m_subState == 86 || m_subState == 80 || m_subState == 81 || m_subState == 82;
    }

    final void resetToIdle()
    {
        switchState(1, 0);
        m_links[1] = null;
        m_links[0] = null;
        // Only ex flags 0x300000 survive the reset.
        m_ex_flags &= 0x300000;
    }

    final void startFall()
    {
        switchState(2, 61);
        clearVAll();
        setAcc(m_ax, 2048);
    }

    final void resetToStand()
    {
        clearVAll();
        switchState(1, 19);
        m_links[1] = null;
        m_links[0] = null;
        m_ex_flags &= 0x300000;
    }

    final void refillCharges()
    {
        if(holdingAttack || GameUtil.hasGameFlag(0x10000))
        {
            hasCharge = false;
        } else
        {
            int i = GameUtil.getCollectedCount();
            // One charge per 4 collected items, or per 4 of all entries once unlock 7 is held. For
            // example, 9 collected gives 2.
            int j = (GameUtil.hasUnlock(7) ? LevelData.entries.length : i) / 4;
            // jumpCount records charges already granted, so only the increase is added and
            // repeated calls give nothing extra.
            if(j > jumpCount)
            {
                int k = j - jumpCount;
                jumpCount += k;
                charges += k;
            }
        }
    }

    public final void updateAttack()
    {
        if(!holdingAttack && hasPendingAction && hasActionFlag(attackMode, 2) && GameUtil.pauseTimer <= 0)
        {
            attachSprite.Update(GameUtil.frameTime);
            if(hasActionFlag(attackMode, 3))
            {
                drawEffect();
                // The event value is 2 on level 1 and 1 elsewhere.
                GameUtil.postEvent(13, GameUtil.currentLevel != 1 ? 1 : 2, 0, 0);
            } else
            {
                drawEffect();
            }
        }
    }

    public final boolean shouldFlee()
    {
        boolean flee = true;
        if((GameUtil.levelFlags[GameUtil.currentLevel] & 0x10000) != 0)
        {
            return false;
        }
        int frontRight;
        if(IsFaceToRight())
        {
            frontRight = GameUtil.getTile(m_phyRect[2], m_phyRect[1] - 10240);
        } else
        {
            frontRight = GameUtil.getTile(m_phyRect[0], m_phyRect[1] - 10240);
        }
        // Tile types 9 and above one tile above the front top corner prevent fleeing.
        if(frontRight >= 9)
        {
            flee = false;
        }
        if(isOnEdge())
        {
            flee = false;
        }
        return flee;
    }

    final boolean isOnEdge()
    {
        // Only bodies no taller than 10240 count as on an edge.
        return (GameUtil.getTile(m_phyRect[0], m_phyRect[3]) == 28 || GameUtil.getTile(m_phyRect[2], m_phyRect[3]) == 28) && m_phyRect[3] - m_phyRect[1] <= 10240;
    }

    final boolean isGroundBlocked()
    {
        return hasFacingEnemy();
    }
    static int camMinX;
    static int camMaxX;
    int charges;


    /**
     * Dispatches on param0. −1 and −2 set up, 0 runs the per-frame update, 1 advances effects, 2
     * renders, 3 changes state, 4 enters the current state and sub-state, and 5 computes the hit
     * rect.
     */
    public final void Player_Update(int param0, int param1, int param2) {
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

                if ((GameUtil.levelFlags[GameUtil.currentLevel] & 65536) != 0) {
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
                    if (GameUtil.currentLevel == 3 || GameUtil.currentLevel == 6) {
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
                this.onLeaveState(param1, param2);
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
                                        this.updateCollisionRectOrigin();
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
                                    GameUtil.qteButton = GameUtil.randomRange(0, 3);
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
                                    GameUtil.qteButton = GameUtil.randomRange(0, 3);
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
                                    GameUtil.qteButton = GameUtil.randomRange(0, 3);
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
                    GameUtil.setSoftKeys(-1, -2, false);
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
                    GameUtil.setSoftKeys(-3, -2, false);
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
