package com.solsatra.android.GAND.GloftASC3.S800x480;

public class cEntity extends Actor
{
	int[] m_phyRect = new int[4];
	int m_state;
	int m_stateTimer;
	int m_subState;
	int m_ax;
	int m_preX;
	int m_preY;
	
	int m_preFullState;
	
	 static int s_camx;
	 static int s_camy;
	 
	static cEntity s_hint;
	
	final void FallHangPlatform_Update(int event, int wParam, int lParam)
	{
		switch (event) {
		case -2:
		case -1:
			switchSubState(0);
			GetRect(0);
			break;
		case 4:
			// Substates run 0 idle, 1 triggered, 2 falling, 3 fallen. Substate 3 is never left
			// here.
			switch (m_subState) {
			case 0:
				SetAnim(m_params[5], -1);
				break;
			case 1:
				Actor_SetAnim(m_params[5] + 1, 2);
				break;
			case 2:
				Actor_SetAnim(m_params[5] + 2, 3);
				ErrorHandler.playSound(19);

				if (IsRectCrossing(m_phyRect,PlayerEntity.instance.m_phyRect))
				{
					// On entering the fall, a player under the platform gets message 2040 plus
					// lock flag 16384. The flag is reapplied every tick while overlapping.
					PlayerEntity.instance.sendMessage(2040, -1, this);
					PlayerEntity.instance.applyLockFlag(16384);
				}
				break;
			case 3:
				SetAnim(m_params[5] + 3, -1);
				if (IsRectCrossing(m_phyRect,PlayerEntity.instance.m_phyRect))
					PlayerEntity.instance.applyLockFlag(16384);
				break;
			}
			break;
		case 0:
			switch (m_subState) {
			case 0:
				if (IsRectCrossing(m_phyRect,PlayerEntity.instance.m_phyRect)) {
					switchSubState(1);
				}
				break;
			case 1:
				processOnAnimOver();
				break;
			case 2:
				processOnAnimOver();
				if (IsRectCrossing(m_phyRect,PlayerEntity.instance.m_phyRect))
					PlayerEntity.instance.applyLockFlag(16384);
				break;
			case 3:
				if (IsRectCrossing(m_phyRect,PlayerEntity.instance.m_phyRect))
					PlayerEntity.instance.applyLockFlag(16384);
				break;
			}
			break;
		case 2:
			Anim_Render();
			break;
		}
	}
	final void FallStandPlatform_Update(int event, int wParam, int lParam) {
		switch (event) {
		case -2:
		case -1:
			switchSubState(0);
			GetRect(0);
			break;
		case 4:
			switch (m_subState) {
			case 0:
				SetAnim(m_params[5], -1);
				break;
			case 1:
				Actor_SetAnim(m_params[5] + 1, 2);
				break;
			case 2:
				Actor_SetAnim(m_params[5] + 2, 3);
				ErrorHandler.playSound(19);

				// Unlike the hanging platform, this tests the player's position point, and message
				// 2053 repeats every tick while inside.
				if (IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y,m_phyRect))
				{
					PlayerEntity.instance.sendMessage(2053, -1, this);
				}
				break;
			case 3:
				if (IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y,m_phyRect))
					PlayerEntity.instance.sendMessage(2053, -1, this);
				break;
			}
			break;
		case 0:
			switch (m_subState) {
			case 0:
				if (IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_phyRect)) {
					switchSubState(1);
				}
				break;
			case 1:
				processOnAnimOver();
				break;
			case 2:
				processOnAnimOver();
				if (IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_phyRect))
				{
					PlayerEntity.instance.sendMessage(2053, -1, this);
				}
				break;
			case 3:
				if (IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_phyRect))
				{
					PlayerEntity.instance.sendMessage(2053, -1, this);
				}
				break;
			}
			break;
		case 2:
			Anim_Render();
			break;
		case 5:
			// The rect comes from params 8–11 and is converted to game positions.
			InitRect(m_phyRect);
			m_phyRect[0] = m_params[8];
			m_phyRect[1] = m_params[9];
			m_phyRect[2] = m_params[10];
			m_phyRect[3] = m_params[11];
			ConvertRectToGamePos(m_phyRect);
			break;
		}
	}
	final void Firebomb_Update(int event, int wParam, int lParam) {
		switch (event)
		{
			case -2:
			case -1:
				// Event 5 builds the trigger rect before the countdown fields are set from params.
				Firebomb_Update(5, -1, -1);
				switchSubState(0);
				m_data[0] = m_params[10];
				m_data[1] = m_params[11];
				break;
			case 4:
				int subState = m_subState;
				break;
			case 0:
				switch (m_subState) {
				case 0:
					if (IsRectCrossing(PlayerEntity.instance.m_phyRect,m_phyRect)) {
						switchSubState(1);
					}
					break;
				case 1:
					// m_data[2] counts update ticks and m_data[1] holds the interval. After a
					// volley the counter is reset and then incremented to 1 below.
					if (m_data[2] >= m_data[1]) {
						// Volley size is random and bounded by m_params[10].
						m_data[0] = ErrorHandler.randomRange(1, m_params[10] + 1);

						if (PlayerEntity.instance.pursuitTarget == null) {
							// The scratch bullet is created once and kept in pursuitTarget. Every
							// volley reuses it only to simulate the fall path.
							PlayerEntity.instance.pursuitTarget = CreateBullet(0, 0, 0, 0, 0, 0, 0, m_flags & 0x1 | 0x30, 0, true, this);
						}

						cEntity bomb = PlayerEntity.instance.pursuitTarget;
						for (int i = 0; i < m_data[0]; i++)
						{
							// Positions are fixed point with 8 fractional bits, so camera
							// coordinates are shifted left by 8.
							final int targetX = (s_camx + ErrorHandler.randomRange(ScreenSize.screenHeightConst, ScreenSize.screenWidthConst)) << 8;
							final int targetY = s_camy << 8;

							bomb.setXY(targetX, targetY);
							bomb.setV(-7168, 15360);
							bomb.setAcc(0, 2048);

							// Simulate the fall until the bomb passes the bottom of the trigger rect
							while (bomb.m_y <= m_phyRect[3])
							{
								bomb.m_preX = bomb.m_x;
								bomb.m_preY = bomb.m_y;
								bomb.UpdateV();
							}

							final int hitX = m_phyRect[3];
							// Linear interpolation between the last two simulated positions gives
							// the x where the path crosses the trigger rect's bottom edge. With
							// preY=100, y=140, bottom=120, preX=0 and x=40: (120-100)*40/40+0 =
							// 20.
							final int r = (hitX - bomb.m_preY) *
							(bomb.m_x - bomb.m_preX) /
							(bomb.m_y - bomb.m_preY) +
							bomb.m_preX;
							
							final int p6 = hitX;
							final int p7 = -7168;
							final int p8 = 15360;
							final int p9 = 0;
							final int p10 = 2048;
							final int p11 = 4;
							final int p12 = 12;
							final int p13 = 3;
							
							final int p5 = r;

							Actor bullet = CreateBullet(p5,p6,p7, p8, p9, p10, p11,p12,p13, true, this);
							bullet.m_data[0] = targetX;
							bullet.m_data[1] = targetY;
							bullet.m_data[2] = p5;
							bullet.m_data[3] = p6;
						}

						m_data[2] = 0;
					}

					m_data[2]++;

					if (!IsRectCrossing(PlayerEntity.instance.m_phyRect,m_phyRect))
					{
						switchSubState(0);
					}
					break;
				}
				break;
			case 5:
				InitRect(m_phyRect);
				m_phyRect[0] = m_x;
				// Width and height params are whole units, shifted into fixed point to match
				// m_x/m_y.
				m_phyRect[2] = m_phyRect[0] + (m_params[6] << 8);
				m_phyRect[1] = m_y;
				m_phyRect[3] = m_phyRect[1] + (m_params[7] << 8);
				break;
		}
	}
	
	public final void FreeFallActor_Update(int event, int wParam, int lParam) {
		Actor linkedActor = null;

		switch (event)
		{
			case 2002:
				// Event 2002 starts the fall, keeping a third of the last horizontal movement and
				// all of the vertical movement.
				setV((m_x - m_preX) / 3, (m_y - m_preY));
				switchSubState(2);
				break;
				
			case -2:
			case -1:
				
				switchSubState(0);
				if (m_params[9] != -1) {
					m_links[1] = ActorLists_GetActorInAll(m_params[9]);
				}
				break;
				
			case 4:
				switch (m_subState) {
					case 0:
						SetAnim(m_params[5], -1);
						break;
					case 1:
						// Assumes the player's link 4 is set when this substate is entered.
						linkedActor = PlayerEntity.instance.m_links[4];
						linkedActor.addExFlag(2);
						linkedActor.removeExFlag(1);
						linkedActor.m_data[9] = 40;
						break;
					case 2:
						setAcc(0, 2048);
						// When several actors match, m_links[0] ends up as the last one, but each
						// match has its eye effect hidden.
						for (int i = 0; i < s_actorUpdateListIndex; ++i)
						{
							if (s_actorUpdateList[i].m_type == 11 && s_actorUpdateList[i].hasExFlag(1))
							{
								m_links[0] = s_actorUpdateList[i];
								((cEntity) m_links[0]).HideElageEyeEffect();
							}
						}
						break;
					case 3:
						PlayerEntity.instance.sendMessage(2044, -1, this);
						break;
				}
				break;
			case 0:
				defaultUpdateStateRate();
				switch (m_subState)
				{
				case 0:
					if (IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect))
						switchSubState(1);
					break;
				case 2:
					UpdateV();
					// Caps fall speed at 12288 (48<<8) and stops vertical acceleration; horizontal
					// acceleration m_ax is kept.
					if (m_vy >= 12288) {
						m_vy = 12288;
						setAcc(m_ax, 0);
					}

					// Ground is probed 80 units (20480) below the actor's position.
					if (isOnGround(m_x, m_y + 20480)) {
						switchSubState(3);
						setStateSpeed(0, 0);
						// Relies on m_links[0] having been set by the type-11 scan when substate 2
						// began.
						if (IsRectCrossing(m_links[0].m_gfxRect, m_gfxRect)) {
							m_links[1].setActive();
						} else {
							ErrorHandler.resetHint();
						}
					}
					break;
				}
				break;
			case 2:
				Anim_Render();
				break;
		}
	}

	public final void HideElageEyeEffect() {
		Actor elageEyeEffectActor = getElageEyeEffectActor();
		if (elageEyeEffectActor != null)
		{
			elageEyeEffectActor.AddFlag(64);
			elageEyeEffectActor.AddFlag(16);
		}
	}
	
	final void FriendlyForces_Update(int event, int wParam, int lParam)
	{
		switch (event) {
		case -1:
			clearVx();
			ResetSubState();
			setActorShadow(0);
			AddFlag(0x200000);
			switchSubState(1);
			m_links[0] = ActorLists_GetActorInAll(m_params[8]);
			break;
		case -2:
			clearVx();
			m_links[0] = ActorLists_GetActorInAll(m_params[8]);

			// Falls back to substate 0 when the linked enemy is missing, removed or already
			// killed.
			if ((m_links[0] == null) || m_links[0].IsRemove() || ((cEntity) m_links[0]).IsEnemyKilled()) {
				switchSubState(0);
			}
			else {
				switchSubState(1);
			}
			break;
		case 5:
			InitRect(m_phyRect);
			m_phyRect[0] = -18;
			m_phyRect[1] = -116;
			m_phyRect[2] = 18;
			m_phyRect[3] = 0;
			ConvertRectToGamePos(m_phyRect);
			break;
		case 4:
			switch (m_subState)
					{
				case 0:
					clearVx();
					if ((m_links[0] == null) || m_links[0].IsRemove() || ((cEntity) m_links[0]).IsEnemyKilled())
						SetAnim(23, -1);
					else {
						SetAnim(25, -1);
					}
					break;
				case 1:
					clearVx();
					Actor_SetAnim(m_params[5], 0);
					break;
				case 2:
					clearVx();
					Actor_SetAnim(26, 0);
					break;
				case 3:
					clearVx();
					setFaceToActor((cEntity) m_links[0]);
					Actor_SetAnim(9,4);
					// Each attack removes 32 blood. At zero or below, the linked enemy is switched
					// to substate 20.
					m_links[0].addBlood(-32);
					if (m_links[0].getBlood() <= 0)
					{
						((cEntity) m_links[0]).switchSubState(20);
					}
					break;
				case 4:
					Actor_SetAnim(14,3);
					break;
				case 5:
					SetAnim(1, -1);
					setStateSpeed(2048, 0);
					break;
				case 6:
					SetAnim(2, -1);
					setStateSpeed(-3072, 0);
					break;
				case 7:
					clearVAll();
					Actor_SetAnim(17, 8);
					break;
				case 8:
					Remove();
					break;
			}
			break;
		case 2:
			drawActorShadow(posX, posY);
			UseFMPalette(false);
			Anim_Render();
			UseFMPalette(true);
			break;
		case 0:
		{
			if (m_vx != 0)
			{
				// Blocked if the tile 40 units ahead and 40 units up has type 9 or higher.
				if (ErrorHandler.getTileType(m_x + (m_vx > 0 ? 10240 : -10240), m_y - 10240) >= 9)
				{
					if (((m_preFullState & 0xFFFF) == 0) && (m_subState != 6))
					{
						switchSubState(0);
					}
					else {
						switchSubState(3);
					}
				}
				
				// Ledge check: the tile 20 units ahead and 20 units down has type below 9.
				if (ErrorHandler.getTileType(m_x + (m_vx > 0 ? 5120 : -5120), m_y + 5120) < 9)
				{
					if (((m_preFullState & 0xFFFF) == 0) && (m_subState != 6))
					{
						switchSubState(0);
					}
					else
					{
						switchSubState(3);
					}
				}
				
			}
				
			UpdateV();
			GetRect(0);
			
			cEntity entity = ((cEntity)m_links[0]);
			if (entity.IsEnemyKilled() && (m_subState != 0) && (m_subState != 5))
			{
				switchSubState(0);
			}
			
			// Leash: if the linked enemy idles more than 120 units (30720) away, both actors go
			// back to their spawn positions and flags from params.
			if ((PlayerEntity.instance.m_state != 14) && !entity.IsEnemyKilled() 
					&& entity.m_state == 0 && Math.abs(entity.m_x - m_x) > 30720)
			{
				entity.m_x = (entity.m_params[2] << 8);
				entity.m_y = (entity.m_params[3] << 8);
				entity.m_flags = (0x20000 | entity.m_params[6]);
				m_x = (m_params[2] << 8);
				m_y = (m_params[3] << 8);
				m_flags = (0x20000 | m_params[6]);
				switchSubState(1);
			}
		
			switch (m_subState)
			{
			case 0:
				if (entity.IsEnemyKilled())
				{
					if (!(hasExFlag(1)))
                    {
						if ((m_preFullState & 0xFFFF) != 5)
                        {
							switchSubState(5);
                        }
						else if (m_stateTimer >= 1000)
                        {
							setFaceToReverse();
							switchSubState(5);
                        }
                    }
                }
				else
				{
					if (entity.m_state == 1)
					{
						switchSubState(6);
						setFaceToReverse();
					}else
						if (m_stateTimer >= 1000)
						{
							if (entity.m_type == 3)
							{
								if (entity.m_subState != 7 && entity.m_state == 5)
								{
									if (ErrorHandler.randomRange(0, 2) <= 0)
									{
										entity.switchState(5, 7);
									}
									else
									{
										switchSubState(1);
									}
								}
								if (entity.m_subState == 7 && entity.m_state == 5)
								{
									entity.GetAFRect(s_tmp, 1);
									if (!IsRectInvalid(s_tmp))
									{
										switchSubState(2);
									}
								}
							}
							else
							{
								int rand = ErrorHandler.randomRange(0, 100);
								if (rand < 50)
								{
									switchSubState(2);
								}
								else
								{
									switchSubState(1);
								}
							}
						}
					}
				break;
			case 1:
				if (entity.m_type != 26
					&& entity.m_state == 5)
				{
					GetAFRect(s_tmp, 1);
					if (!IsRectInvalid(s_tmp))
					{
						((cEntity)m_links[0]).switchState(5, 18);
					}
				}
				processOnAnimOver();
				break;
			case 2:
			case 7:
				processOnAnimOver();
				break;
			case 3:
				processOnAnimOver();
				break;
			case 4:
				if (Math.abs(entity.m_x - m_x) < 40960)
				{
					switchSubState(6);
					setFaceToReverse();
				}
				processOnAnimOver();
				break;
			case 5:
				if (m_stateTimer >= 3000)
				{
					switchSubState(0);
				}
				break;
			case 6:
				if (Math.abs(entity.m_x - m_x) > 71680)
				{
					switchSubState(3);
				}
				break;
			}

				// Any hit matching mask 0xC0000 interrupts every substate except 7 itself.
				if ((m_subState != 7) && ((Bullet_CheckHit(1048592, m_phyRect, null) & 0xC0000) != 0))
				{
					switchSubState(7);
				}

				defaultUpdateStateRate();
				break;
			}
		}
	}
	
	// Static hint effect functions	
	public final void Hint_StaticOnActorShow(int messageId)
	{
		// Places the hint centred horizontally, 40 units (10240) above the top of the graphic
		// rect.
		final int x = (m_gfxRect[0] + m_gfxRect[2]) >> 1;
		final int y = m_gfxRect[1] - 10240;
		Hint_StaticOnActorShow(x, y, messageId);
	}
	
	public final void Hint_StaticOnActorShow(int x, int y, int messageId)
	{
		// A y equal to the screen height in fixed point is a sentinel, replaced by two thirds of
		// the view height. A view height of 480 gives 320<<8.
		if (y == (ScreenSize.screenHeightConst << 8))
		{
			y = ((ErrorHandler.viewHeight * 2) / 3) << 8;
		}
		
		// One hint actor is shared by all callers and created only on first use.
		if (s_hint == null)
		{
			s_hint = Hint_OnActorCreate(x,y,messageId);
		}
		
		// Flag 32 marks the shared hint as unused. It is claimed only when this actor holds no
		// hint.
		if (s_hint.CheckFlag(32) && getHint() == null)
		{
			setHint(s_hint);
			s_hint.RemoveFlag(32);
			s_hint.RemoveFlag(16);
		}
		
		s_hint.setXY(x,y);
		s_hint.SetAnim(messageId, -1);
	}
	
	public final void Hint_StaticDisable()
	{
		Actor hint = getHint();
		
		if (hint != null)
		{
			// Returns the shared hint to the unused state so the next caller can claim it.
			hint.AddFlag(32);
			hint.AddFlag(16);
			setHint(null);
		}
	}
	
	public final void Hint_Update(int event)
	{
		cEntity initiator = null;	

		switch (event) 
		{
			case 5:
				InitRect(this.m_phyRect);
				this.m_phyRect[0] = this.m_x + (this.m_params[7] << 8);
				this.m_phyRect[2] = this.m_phyRect[0] + (this.m_params[9] << 8);
				this.m_phyRect[1] = this.m_y + (this.m_params[8] << 8);
				this.m_phyRect[3] = this.m_phyRect[1] + (this.m_params[10] << 8);
				break;
			case 2:
				if (this.m_params[12] == 1)
				{
					this.posY = this.m_params[3] - s_camy;
					this.posX = PlayerEntity.instance.posX - this.m_params[7];
				}
				else if (this.m_params[12] == 4)
				{
					if (ErrorHandler.isCinematicActive()) 
						this.posY = ErrorHandler.viewHeight / 2;
					else {
						this.posY = this.m_params[3] - s_camy;
						this.posX = Actor.s_carriage.posX - this.m_params[7];
					}
				}
				Anim_Render();
				break;
			case -2:
			case -1:
				// The trigger rect must exist before substate 0 starts testing the initiator
				// against it.
				Hint_Update(5);
				if (ErrorHandler.isCinematicActive()) {
					// During a cinematic the hint is tracked by depth: m_z holds the spawn y and
					// m_y is zeroed.
					this.m_y = 0;
					this.m_z = (this.m_params[3] << 8);
					switchSubState(2);
				}
				else {
					switchSubState(0);
				}
				break;
			case 0:
				switch (this.m_subState)
	            {
					case 0:
						if (this.m_params[12] == 4)
						{
							initiator = Actor.s_carriage;
						}
						else
						{
							initiator = PlayerEntity.instance;
						}

						// Active only while the initiator is inside the rect and, depending on the mode, in the required state
						boolean isActive = IsPointInRect(initiator.m_x,initiator.m_y,this.m_phyRect);
						// Mode 2 requires initiator state 4 and mode 3 excludes it. Mode 4 tracks
						// the carriage while the player is not in substate 127.
						if (this.m_params[12] == 2)
						{
				           isActive = isActive && (initiator.m_state == 4);
						}
						else if (this.m_params[12] == 3)
						{
				           isActive = isActive && (initiator.m_state != 4);
						}
						else if (this.m_params[12] == 4)
						{
				           isActive = isActive && (PlayerEntity.instance.m_subState != 127);
						}

						if (isActive)
						{
							RemoveFlag(16);
							if (this.hasExFlag(31))
							{
								switchSubState(1);
							}
						}
						else
						{
                            AddFlag(16);
						}
					break;
					
					case 1:
						initiator = PlayerEntity.instance;
						if (this.m_params[12] == 4)
		                {
							initiator = Actor.s_carriage;
		                }

						if (!IsPointInRect(initiator.m_x,initiator.m_y,this.m_phyRect))
		                {
							if (this.hasExFlag(1))
	                        {
								Remove();
	                        }
							else
							{
								switchSubState(0);
							}
		                }

						// Ex flags 8, 2, 4 and 16 remove the hint when the initiator leaves past
						// the top, left, right or bottom edge.
						if (this.hasExFlag(8))
	                    {
							if (initiator.m_y < this.m_phyRect[1])
							{
								Remove();
							}
	                    }

						if (this.hasExFlag(2))
	                    {
							if (initiator.m_x < this.m_phyRect[0])
							{
								Remove();
							}
	                    }
						
						if (this.hasExFlag(4)) 
	                    {
		                    if (initiator.m_x > this.m_phyRect[2])
							{
								Remove();
							}
	                    }
						
						if (this.hasExFlag(16)) 
	                    {
		                    if (initiator.m_y > this.m_phyRect[3])
							{
								Remove();
							}
	                    }
						break;
					
					case 2:
						// Shows the hint once the player's depth passes m_z less a fifth of
						// m_params[10]. For 500 that is 100<<8.
						if (this.m_z - ((this.m_params[10] / 5) << 8) < PlayerEntity.instance.m_z) {
							RemoveFlag(16);
						}
						break;
	            }
	            break;
			case 4:
				switch (this.m_subState)
	            {
				case 0:
					AddFlag(16);
					break;
				case 3:
					RemoveFlag(4194304);
					break;
				}
				break;			
		}
	}
}
