package com.solsatra.android.GAND.GloftASC3.S800x480;

public class cEntity extends Actor {

    static int m_bossStage = 0;
    static boolean m_showCharlesLeeBloodBar;
    private static int s_camCenterY;
    static int s_camz;
    static cEntity s_hint;

    static int s_camCenterX;


    int m_state;
    int m_preFullState;
    int m_subState;
	int m_stateCounter;
    int m_stateTimer;
    int[] m_phyRect = new int[4];

    final void CharlesLee_Update(int msg, int arg1, int arg2) {
		switch (msg) {
		case -2:
			m_showCharlesLeeBloodBar = false;
			switchSubState(0);
			break;
		case -1:
			m_bossStage = 0;
			setMaxBlood(m_params[9]);
			setBlood(m_params[9]);
			m_showCharlesLeeBloodBar = false;
			switchSubState(0);
			break;
		case 0:
			this.GetRect(0);
			switch (m_subState) {
			case 0:
				switchSubState(1);
				break;
			case 1:
				if (m_stateTimer > m_params[8])
					switchSubState(2);
				// In stage 1, the anim switches a third of the way through the wait.
				if (m_bossStage==1&&m_stateTimer > m_params[8]/3)
					SetAnim(26, -1);
				break;
			case 4:
				GetAFRect(s_tmp, 1);
				if (!IsRectInvalid(s_tmp)) {
					CreateBullet((s_tmp[0] + s_tmp[2]) >> 1, (s_tmp[1] + s_tmp[3]) >> 1, 0, 1280, 256, 6, m_flags & 1, 3, true, this);
				}
				if (IsAnimOver()) {
					GameUtil.playSfx(33);
				}
			// subState 4 falls through to here on purpose. After firing, it must still run
			// processOnAnimOver like states 2, 3 and 5.
			case 2:
			case 3:
			case 5:
				processOnAnimOver();
				break;
			}
			// The mask 786432 is bits 18 and 19 (0xC0000). A hit in those bits starts subState 5,
			// unless the low 16 bits of m_preFullState already equal 5, so one hit cannot restart
			// the hurt state again and again.
			if (((Bullet_CheckHit(64, m_phyRect, null) & 786432) != 0) && (m_preFullState & 65535) != 5) {
				switchSubState(5);
			}
			defaultUpdateStateRate();
			break;
		case 2:
			Anim_Render();
			break;
		case 5:
			InitRect(m_phyRect);
			m_phyRect[0] = -18;
			m_phyRect[1] = -56;
			m_phyRect[2] = 18;
			m_phyRect[3] = 0;
			ConvertRectToGamePos(m_phyRect);
			break;
		case 5001:
			switchSubState(5);
			break;
		case 4:
			switch (m_subState) {
			case 0:
				SetAnim(0, -1);
				break;
			case 1:
				// 40960 is 160 pixels (160 << 8) from the home x in m_params[2]. The same band
				// also picks between the two anim sets below.
				if (m_x < (m_params[2] << 8) - 40960) {
					SetFaceLeft();
				} else {
					SetFaceRight();
				}
				if (Math.abs(m_x - (m_params[2] << 8)) < 40960) {
					SetAnim(12, -1);
				} else {
					SetAnim(39, -1);
				}
				break;
			case 2:
				if (m_x < (m_params[2] << 8) - 40960) {
					SetFaceLeft();
				} else {
					SetFaceRight();
				}
				if (m_bossStage == 1) {// 第二阶段
					// In stage 1 the boss jumps to a waypoint chosen at random from m_params slots
					// between 10 and 13. The anim is picked against the target point, not the
					// current x.
					Point2 point = WayPoint_Get(m_params[GameUtil.randomInRange(10, 13)]);
					if (Math.abs(point.x - (m_params[2] << 8)) < 40960) {
						Actor_SetAnim(13, 3);
					} else {
						Actor_SetAnim(33, 3);
					}
					setXY(point.x, point.y);
				} else {
					Actor_SetAnim(13, 3);
				}
				break;
			case 3:
				if (Math.abs(m_x - (m_params[2] << 8)) < 40960) {
					Actor_SetAnim(4, 4);
				} else {
					Actor_SetAnim(36, 4);
				}
				break;
			case 4:
				if (Math.abs(m_x - (m_params[2] << 8)) < 40960) {
					Actor_SetAnim(5, 1);
				} else {
					Actor_SetAnim(35, 1);
				}
				break;
			case 5:
				// Damage of 80 never takes blood from above a tenth of max to below it; it stops
				// at the tenth. Example with max 1000: blood 150 becomes 100, but blood 90 drops
				// to 10.
				if (getBlood() > (getMaxBlood() / 10) && getBlood() - 80 <= getMaxBlood() / 10) {
					setBlood(getMaxBlood() / 10);
				} else {
					addBloodMode(-80);
				}
				if (Math.abs(m_x - (m_params[2] << 8)) < 40960) {
					Actor_SetAnim(6, 1);
				} else {
					Actor_SetAnim(37, 1);
				}
				// The spawn sits 2 pixels left (0x200) and 30 pixels up (0x1e00).
				CreateSimpleAIActor(6, 15, 0, m_x - 0x200, m_y - 0x1e00, 0);
				GameUtil.playSfx(36);
				break;
			default:
				break;
			}
			break;
		}
	}
    
    public final void CircleRope_Update(int msg, int arg1, int arg2) {
        switch (msg) {
            case 0: {
                switch (m_subState) {
                    case 0: {
                        if (IsRectCrossing(PlayerEntity.instance.m_phyRect, m_phyRect)) {
                            PlayerEntity.instance.sendMessage(2005, 0, this);
                            switchSubState(1);
                        }
                        break;
                    }
                    case 1: {
                        // The rect is rebuilt every frame so the player stays pinned to the rope's
                        // current center. The case then falls through into processOnAnimOver.
                        CircleRope_Update(5, -1, -1);
                        PlayerEntity.instance.setXY(midX(), midY());
                    }
                    case 2: {
                        this.processOnAnimOver();
                    }
                }
                break;
            }
            case 4: {
                switch (m_subState) {
                    case 0: {
                        this.SetAnim(this.m_params[5], -1);
                        this.CircleRope_Update(5, -1, -1);
                        break;
                    }
                    case 1: {
                        this.Actor_SetAnim(this.m_params[5] + 1, 2);
                        PlayerEntity.instance.setXY(this.midX(), this.midY());
                        break;
                    }
                    case 2: {
                        this.Actor_SetAnim(this.m_params[5] + 2, 0);
                        // Releases the player when the swing-out anim starts.
                        PlayerEntity.instance.sendMessage(2006, 0, this);
                    }
                }
                break;
            }
            case 2: {
                this.Anim_Render();
                break;
            }
            case 5: {
                this.GetAFRect(this.m_phyRect, 0);
                break;
            }
            // -2 falls through to -1, so both re-init the rect and reset the subState.
            case -2: {}
            case -1: {
                this.CircleRope_Update(5, -1, -1);
                this.switchSubState(0);
                break;
            }
        }
    }

    public final cEntity CreateArrowAOE() {
        cEntity entity = this.CreateSimpleAIActor(103, 15, 31);
        // Clears the creator link that CreateSimpleAIActor sets.
        entity.m_links[0] = null;
        entity.setZorder(225);
        entity.Actor_SetAnimNoLoopForce(31);
        entity.AddFlag(268435456);
        return entity;
    }

    public final void CreateJumpToCarriageEffectActor() {
        Actor effect = this.CreateSimpleAIActor(14, 6, 10);
        effect.m_params[2] = (short)(Actor.s_carriage.m_x >> 8);
        effect.m_params[3] = (short)(Actor.s_carriage.m_y >> 8);
        effect.m_x = Actor.s_carriage.m_x;
        effect.m_y = Actor.s_carriage.m_y;
        GameUtil.playSfx(43);
    }

	final int ComputeScreenPosition3D() {
		int scale = 0;
		final int newZ = m_type == 16 ? (hasExFlag(524288) ? -256 : 256) : 0;
		// Positions are in 1/256 units, so offsetZ is in whole units. When it is 0, scale stays 0
		// and posX/posY keep their old values.
		int offsetZ = (m_z + newZ - s_camz) >> 8;
		if (offsetZ != 0) {
			// Worked example: offsetZ 38 gives (362*2000)/(-14440) = -50, which becomes 50 after
			// the sign flip. That is 1:1 after the /50 below. offsetZ 10 gives 205, about 4.1x.
			scale = ((400 - offsetZ) * 20 * 100) / (offsetZ * -380);
			if (scale < 0) {
				scale = -scale;
			}
			posX = ((m_x >> 8) - s_camCenterX) * scale / 50;
			// Y is flipped around 296 before scaling.
			posY = (296 - (m_y >> 8) - s_camCenterY) * scale / 50;
			posX += s_camCenterX;
			posY += s_camCenterY;
		}
		return scale;
	}

    public final cEntity CreateShipAttackEffectRushLevel(Actor target, int param1, int param2, int param3, boolean flag) {
        return this.CreateShipAttackEffectRushLevel(target, this, param1, param2, param3, flag);
    }

    public final cEntity CreateSimpleAIActor(int kind, int aiType, int anim) {
        return this.CreateSimpleAIActor(kind, aiType, anim, this.m_x, this.m_y, 0);
    }

    public final cEntity CreateSimpleAIActor(int kind, int aiType, int anim, int worldX, int worldY, int extra) {
        int mode = 0;
        short[] params = new short[11];
        params[0] = 16;
        params[1] = -1;
        // World coordinates are turned to pixels and cut to short. Anything past 32767 pixels
        // wraps.
        params[2] = (short)(worldX >> 8);
        params[3] = (short)(worldY >> 8);
        params[6] = (short)extra;
        params[7] = (short)kind;
        params[4] = (short)aiType;
        // One above the creator's z-order, so the spawn draws over it.
        params[8] = (short)(this.m_z_order + 1);
        params[5] = (short)anim;
        params[9] = -1;
        if (GameUtil.hasOption(8)) {
            mode = aiType == 3 || aiType == 8 ? 1 : 0;
        } else if (GameUtil.hasOption(2) && aiType == 3) {
            mode = 2;
        }
        params[10] = (short)mode;
        cEntity entity = (cEntity)Actor.Create(16, params);
        // The init message runs before m_links[0] is set, so the new actor's init cannot see its
        // creator.
        entity.CustomUpdate(-1, 0, 0);
        entity.m_links[0] = this;
        return entity;
    }

	final void ConvexStone_Update(int msg, int arg1, int arg2) {
		switch (msg) {
		case -2:
			ConvexStone_Update(5, arg1, arg2);
			return;
		case -1:
			switchSubState(0);
			ConvexStone_Update(5, arg1, arg2);
			return;
		case 0:
			defaultUpdateStateRate();
			switch (m_subState) {
			case 0:
				if (ConvexStone_CheckHeroCross()) {
					// The hero must keep overlapping until m_stateCounter passes 4 before the
					// stone triggers.
					if (m_stateCounter > 4) {
						switchSubState(1);
						PlayerEntity.instance.sendMessage(2026, -1, this);
					}
				}
				break;
			case 1:
				if (hasExFlag(0x1)) {
					if (IsAnimOver()) {
						GameUtil.playSfx(19);
					}
					processOnAnimOver();
				} else if (!ConvexStone_CheckHeroCross()) {
					switchSubState(0);
				}
				break;
			case 2:
				processOnAnimOver();
				break;
			}
			break;
		case 2:
			Anim_Render();
			break;
		case 4:
			switch (m_subState) {
			case 0:
				SetAnim(m_params[5], -1);
				break;
			case 1:
				if (hasExFlag(0x1)) {
					Actor_SetAnim(m_params[5] + 1, 2);
				}
				break;
			case 2:
				Actor_SetAnim(m_params[5] + 2, 3);
				PlayerEntity.instance.sendMessage(2027, -1, this);
				break;
			case 3:
				SetAnim(m_params[5] + 3, -1);
				break;
			}
			break;
		case 5:
			InitRect(m_phyRect);
			m_phyRect[0] = -20;
			m_phyRect[1] = -20;
			m_phyRect[2] = 20;
			m_phyRect[3] = 20;
			ConvertRectToGamePos(m_phyRect);
			break;
		}
	}

    public final void Door_Update(int msg, int arg1, int arg2) {
        switch (msg) {
            case 0: {
                switch (this.m_subState) {
                    case 0: {
                        this.processBlockHero(false, this.m_gfxRect);
                        if (PlayerEntity.instance.m_state != 1 || !PlayerEntity.instance.isInSpecialMove()) break;
                        PlayerEntity.instance.GetAFRect(Actor.s_tmp, 1);
                        if (!Actor.IsRectCrossing(this.m_gfxRect, Actor.s_tmp)) break;
                        GameUtil.playSfx(19);
                        this.switchSubState(1);
                        break;
                    }
                    case 1: {
                        int index = 0;
                        while (true) {
                            // The enemy list ends at its first null. Only the first live enemy
                            // that overlaps the door gets 2010. Both exits call processOnAnimOver,
                            // so the door always moves on once it is opened.
                            if (Actor.s_active_enemys[index] == null) {
                                this.processOnAnimOver();
                                break;
                            }
                            cEntity enemy = (cEntity)Actor.s_active_enemys[index];
                            if (!enemy.IsEnemyKilled()) {
                                this.getGfxRect();
                                if (Actor.IsRectCrossing(enemy.m_phyRect, this.m_gfxRect)) {
                                    enemy.sendMessage(2010, -1, this);
                                    GameUtil.playSfx(17);
                                    this.processOnAnimOver();
                                    break;
                                }
                            }
                            ++index;
                        }
                    }
                }
                break;
            }
            case 4: {
                switch (this.m_subState) {
                    case 1: {
                        // Only an id above 0 is looked up. m_params[8] is 1 to activate that actor
                        // and 2 to deactivate it; any other value leaves it alone.
                        if (this.m_params[9] > 0) {
                            Actor linked = Actor.ActorLists_GetActorInAll(this.m_params[9]);
                            if (this.m_params[8] == 1) {
                                linked.setActive();
                            } else if (this.m_params[8] == 2) {
                                linked.setDeactive();
                            }
                        }
                        this.Actor_SetAnim(this.m_params[5] + 1, 2);
                        break;
                    }
                    case 2: {
                        this.SetAnim(this.m_params[5] + 2, -1);
                    }
                }
                break;
            }
            case 2: {
                this.Anim_Render();
                break;
            }
            case 5: {
                this.GetRect(-1);
                break;
            }
            case -2: {
                this.GetRect(-1);
                break;
            }
            case -1: {
                this.switchSubState(0);
                this.GetRect(-1);
            }
        }
    }

    public final void Elevator_Update(int msg, int arg1, int arg2) {
        switch (msg) {
            case 0: {
                switch (this.m_subState) {
                    case 0: {
                        if (PlayerEntity.instance.isStunned()) break;
                        PlayerEntity.instance.GetAFRect(Actor.s_tmp, 1);
                        if (Actor.IsRectCrossing(this.m_phyRect, PlayerEntity.instance.m_phyRect) && (PlayerEntity.instance.m_state == 1 || PlayerEntity.instance.m_state == 5 || PlayerEntity.instance.m_subState == 127)) {
                            GameUtil.hintVisible = true;
                            Actor.AddGlobeFlag(8);
                            // 60*2*512 is 61440, that is 240 pixels above the player.
                            this.Hint_StaticOnActorShow(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y - 60 * 2 * 512, 81);
                            if (GameUtil.isButtonHeld(32) || GameUtil.isButtonHeld(16384)) {
                                PlayerEntity.instance.sendMessage(2034, -1, this);
                                // s_tmp is read again because message 2034 can change the player's
                                // attack-frame rect.
                                PlayerEntity.instance.GetAFRect(Actor.s_tmp, 1);
                            }
                            // Needs s_hint set, so the ride starts only while a hint is shown.
                            if (Actor.IsRectCrossing(this.m_phyRect, Actor.s_tmp) && s_hint != null) {
                                this.switchSubState(1);
                            }
                        } else {
                            GameUtil.hintVisible = false;
                            this.Hint_StaticDisable();
                        }
                        break;
                    }
                    case 1: {
                        this.Hint_StaticDisable();
                        // m_data still holds the values from the previous update. It is refreshed
                        // only after this switch. The ride ends when the bottom edge, less half
                        // the player's gfx height, reaches m_data[1].
                        if (this.m_data[3] - (PlayerEntity.instance.m_gfxRect[3] - PlayerEntity.instance.m_gfxRect[1] >> 1) <= this.m_data[1]) {
                            this.switchSubState(2);
                            break;
                        }
                        this.m_phyRect[3] += this.m_params[9] << 8;
                        // m_links[0] is set from m_params[12] at init. It is used only when that
                        // id is not -1.
                        if (this.m_params[12] != -1) {
                            this.m_links[0].sendMessage(2009, this.m_params[9] << 8, this);
                        }
                        PlayerEntity.instance.sendMessage(2033, -1, this);
                        break;
                    }
                }
                this.m_data[2] = this.m_phyRect[0] + (this.m_params[6] << 8);
                this.m_data[3] = this.m_phyRect[3];
                this.m_data[0] = this.m_phyRect[0] + (this.m_params[6] << 8);
                this.m_data[1] = this.m_phyRect[1] + (this.m_params[7] << 8);
                break;
            }
            case 2: {
                GameUtil.graphics.setColor(7163165);
                // Three lines, 1, 0 and 2 pixels apart in x, draw the cable three pixels wide.
                GameUtil.drawLine(GameUtil.graphics, Actor.ComputeScreenPosX(this.m_data[2]) + 1, Actor.ComputeScreenPosY(this.m_data[3]), Actor.ComputeScreenPosX(this.m_data[0]) + 1, Actor.ComputeScreenPosY(this.m_gfxRect[1]));
                GameUtil.graphics.setColor(11567153);
                GameUtil.drawLine(GameUtil.graphics, Actor.ComputeScreenPosX(this.m_data[2]), Actor.ComputeScreenPosY(this.m_data[3]), Actor.ComputeScreenPosX(this.m_data[0]), Actor.ComputeScreenPosY(this.m_gfxRect[1]));
                GameUtil.graphics.setColor(3941120);
                GameUtil.drawLine(GameUtil.graphics, Actor.ComputeScreenPosX(this.m_data[2]) + 2, Actor.ComputeScreenPosY(this.m_data[3]), Actor.ComputeScreenPosX(this.m_data[0]) + 2, Actor.ComputeScreenPosY(this.m_gfxRect[1]));
                break;
            }
            case 4: {
                switch (this.m_subState) {
                    case 2: {
                        PlayerEntity.instance.sendMessage(2035, -1, this);
                        // Returns right away, because the actor is gone.
                        this.Remove();
                        return;
                    }
                    case 1: {
                        break;
                    }
                }
                break;
            }
            case 5: {
                this.InitGFXRect();
                this.m_gfxRect[0] = this.m_x;
                this.m_gfxRect[1] = this.m_y;
                this.m_gfxRect[2] = this.m_x + (this.m_params[4] << 8);
                this.m_gfxRect[3] = this.m_y + (this.m_params[5] << 8);
                break;
            }
            case -2: {}
            case -1: {
                this.Elevator_Update(5, -1, -1);
                // phyRect starts as a copy of the gfx rect. Only its bottom edge then grows while
                // riding.
                GameUtil.copyRect(this.m_gfxRect, this.m_phyRect);
                this.switchSubState(0);
                this.m_links[0] = Actor.ActorLists_GetActorInAll(this.m_params[12]);
            }
        }
    }

}
