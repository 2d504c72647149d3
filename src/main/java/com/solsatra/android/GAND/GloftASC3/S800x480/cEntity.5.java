package com.solsatra.android.GAND.GloftASC3.S800x480;

public class cEntity extends Actor
{
    static int[] s_CameraRectFixed;
    /**
     * Sprite per step of GetAngle15Multiple of the flight angle, used only by kind 0.
     */
    private static short s_bulletAnim[] =
   	{
   		11, 12, 13, 14, 15, 15, 15, 15, 15, 14, 13, 12, 11, 10, 9, 8, 7, 7, 7, 7, 7, 8, 9, 10, 11
   	};
    int m_preFullState;
    int m_preX;
    int m_preY;
    int m_stateCounter;
    int m_stateTimer;
    int m_subState;
    int[] m_phyRect = new int[4];
    
    public final void Branch_Update(int message, int wParam, int lParam)
    {
    	switch (message)
    	{
    		// Init and reset both return to substate 0. A timer of 1000 already meets the
    		// threshold in substate 0, so the first overlap grabs.
    		case -1:
    		case -2:
                switchSubState(0);
                m_stateTimer = 1000;
    			// Message 5 builds the collision rect.
    			CustomUpdate(5, wParam, lParam);
    			break;

    		case 2:
    			Anim_Render();
    			break;

    		case 0:
                defaultUpdateStateRate();
    			switch (m_subState)
    			{
                    case 0:
                        if ((PlayerEntity.instance.m_state != 14)
                        && (Actor.IsRectCrossing(m_phyRect, PlayerEntity.instance.m_phyRect))
                        && (m_stateTimer >= 1000))
                        {
                                switchSubState(1);
                        }
                        break;

                    case 1:
                        if (PlayerEntity.instance.m_state != 14
                        && PlayerEntity.instance.m_subState != 58
                        && PlayerEntity.instance.m_subState != 120
                        && PlayerEntity.instance.m_subState != 121
                        && PlayerEntity.instance.m_subState != 121
                        && PlayerEntity.instance.m_subState != 121
                        && PlayerEntity.instance.m_subState != 121)
                        {
                                // Left or right input sends 2007. A reply of 1 ends the hold and
                                // skips the overlap test.
                                if (Actor._keyLeftUp
                                || Actor._keyLeftUpHold
                                || Actor._keyRightUp
                                || Actor._keyRightUpHold
                                || Actor._keyLeft
                                || Actor._keyLeftHold
                                || Actor._keyRight
                                || Actor._keyRightHold)
                                {
                                	PlayerEntity.instance.sendMessage(2007, -1, this);
                                	if (m_current_msg_return == 1)
                                	{
                                        switchSubState(0);
                                        break;
                                	}
                                }
                                else if (Actor._keyDown)
                                {
                                    // Down sends 2008 and always ends the hold.
                                    PlayerEntity.instance.sendMessage(2008, -1, this);
                                    switchSubState(0);
                                    break;
                                }
                        }

                        // Otherwise the hold ends as soon as the player no longer overlaps the
                        // rect.
                        if (!Actor.IsRectCrossing(m_phyRect, PlayerEntity.instance.m_phyRect))
                        {
                                switchSubState(0);
                        }
                        break;

                    default:
                        break;
    			}
    			break;

    		case 4:
    			switch (m_subState)
    			{
                    case 0:
                        SetAnim(m_params[5], -1);
                        break;

                    case 1:
                        // Entering substate 1 puts the player into state 9/52 and snaps him onto
                        // this entity's position.
                        PlayerEntity.instance.switchState(9, 52);
                        PlayerEntity.instance.setXY(m_x, m_y);
                        SetAnim(m_params[5], -1);
                        break;

                    default:
                        break;
    			}
    			break;

    		case 5:
    			InitRect(m_phyRect);
                // A local 40 × 40 box around the origin is converted to world position.
                m_phyRect[0] = -20;
                m_phyRect[1] = -20;
                m_phyRect[2] = 20;
                m_phyRect[3] = 20;
                ConvertRectToGamePos(m_phyRect);
                break;

    		default:
                if (message < 2000) 
                {
                    break;
                }
                switch(message) 
                {
                    // 2001 grabs regardless of overlap or the timer.
                    case 2001:
                        switchSubState(1);
                        break;
                }
           	break;
    	}
    }
    
    final void Boss_Update(int message, int wParam, int lParam)
    {
    	switch (message)
    	{
    		case -2:
    		case -1:
    			// Health starts from m_params[8]. m_data[0] is the melee hit counter.
    			setMaxBlood(m_params[8]);
				setBlood(m_params[8]);
    			switchSubState(0);
    			m_data[0] = 0;
    			break;
    			
            case 5:
    			InitRect(m_phyRect);
                m_phyRect[0] = -28;
                m_phyRect[1] = -116;
                m_phyRect[2] = 28;
                m_phyRect[3] = 0;
                ConvertRectToGamePos(m_phyRect);
    			break;
    	
    		case 2:
    			Anim_Render();
    			// No health bar is drawn in substates 19 and 20.
    			if (m_subState != 19
    			&& m_subState != 20)
    			{
    				// health bar above the boss
    				int maxBlood = getMaxBlood();
    				int blood = getBlood();
    				
    				// The 60 px bar is centred on the boss and placed 40 px above the top of its
    				// body rect. Both coordinates go from 8-bit fixed point to pixels relative to
    				// tileset layer 2.
    				int x = ((m_x >> 8) - 30) - AnimPlayer.s_TilesetLayerInfo[2][13];
    				int y = ((m_phyRect[1] >> 8) - 40) - AnimPlayer.Tileset_GetCameraY(2);
    				
    				int color;
    				// The bar flashes white on even frames when health is below half, and only in
    				// game state 15.
    				if (blood << 1 < maxBlood
    				&& (GameUtil.frameCounter & 1) == 0
    				&& GameUtil.gameState == 15)
    					color = 0xFFFFFF;
    				else
    					color = 0xFF0000;
    				// A full bar is 60 px. For example, 10 of 400 health gives 600 / 400 = 1,
    				// which is raised to 2 below.
    				int barWidth = blood * 60 / maxBlood;
    				// a living boss always shows at least a sliver of bar
    				if (barWidth < 2 && blood > 0)
    					barWidth = 2;
    				GameUtil.graphics.setColor(color);
                    GameUtil.fillRect(GameUtil.graphics, x, y,
                    barWidth, 10);
    				GameUtil.graphics.setColor(0);
                    GameUtil.drawRect(GameUtil.graphics, x, y,
                    60, 10);
    			}
    			break;

    		case 4:
    			switch (m_subState)
    			{
    				case 0:
    					clearVAll();
    					SetAnim(0, -1);
    					setFaceToActor(PlayerEntity.instance);
    					break;

    				case 1:
    					clearVAll();
    					setFaceToActor(PlayerEntity.instance);
    					// Already within 120 px, the boss skips walking and goes to the attack of
    					// substate 2.
    					if (Math.abs(m_x - PlayerEntity.instance.m_x) <= 30720)
    					{
    						switchSubState(2);
    						break;
    					}
    					SetAnim(8, -1);
    					setStateSpeed(2560, 0);
    					break;

    				case 2:
    					clearVAll();
    					Actor_SetAnim(4, 3);
    					setFaceToActor(PlayerEntity.instance);
    					break;

    				case 3:
    					if (getBlood() > getMaxBlood() * 3 / 10)
    					{
    						Actor_SetAnim(5, 12);
    						break;
    					}
    					Actor_SetAnim(5, 4);
    					break;

    				case 4:
    					Actor_SetAnim(4, 1);
    					break;

    				case 5:
    					clearVAll();
    					setFaceToActor(PlayerEntity.instance);
    					if ((m_preFullState & 0xffff) == 12)
    					{
    						Actor_SetAnim(6, 8);
    						break;
    					}
    					Actor_SetAnim(6, 6);
    					break;

    				case 6:
    					Actor_SetAnim(7, 1);
    					break;

    				case 8:
    					clearVAll();
    					Actor_SetAnim(7, 0);
    					break;

    				case 10:
    					clearVAll();
    					Actor_SetAnim(17, 0);
    					break;

    				case 11:
    					clearVAll();
    					// The choice between 12 and 13 depends on whether the player is within 80
    					// px of the bound the boss faces.
    					if (IsFaceToLeft() && Math.abs(PlayerEntity.instance.m_x - ((m_params[2] + m_params[9]) << 8)) <= 20480
    					|| IsFaceToRight() && Math.abs(PlayerEntity.instance.m_x - ((m_params[2] + m_params[10]) << 8)) <= 20480)
    					{
    						Actor_SetAnim(12, 12);
    						break;
    					}
    					Actor_SetAnim(12, 13);
    					break;

    				case 12:
    					clearVAll();
    					// Coming from substate 22, the boss turns around before the speed is set.
    					if ((m_preFullState & 0xffff) == 22)
    					{
    						setFaceToReverse();
    					}
    					Actor_SetAnim(10, 5);
    					setStateSpeed(-2560, 0);
    					break;

    				case 13:
    					clearVAll();
    					Actor_SetAnim(14, 14);
    					break;

    				case 14:
    					Actor_SetAnimNoLoop(15);
    					setStateSpeed(4608, 0);
    					break;

    				case 15:
    					clearVAll();
    					Actor_SetAnim(16, 16);
    					break;

    				case 16:
    					clearVAll();
    					Actor_SetAnim(1, 17);
    					setFaceToReverse();
    					break;

    				case 17:
    					clearVAll();
    					if (Math.abs(m_x - PlayerEntity.instance.m_x) <= 20480)
    					{
    						switchSubState(18);
    						break;
    					}
    					Actor_SetAnimNoLoop(1);
    					setStateSpeed(4608, 0);
    					break;

    				case 18:
    					clearVAll();
    					if (GameUtil.getRandom(0, 10) < 3)
    					{
    						Actor_SetAnim(3, 12);
    						break;
    					}
    					Actor_SetAnim(3, 0);
    					break;

    				case 19:
    					clearVAll();
    					Actor_SetAnim(19, 20);
    					break;

    				case 20:
    					Remove();
    					break;

    				case 21:
    				{
    					clearVAll();
    					int playerX = PlayerEntity.instance.m_x;
    					// The boss is placed 80 px from the player so that it faces him: to his
    					// right when facing left.
    					setX((IsFaceToLeft() ? 20480 : -20480) + playerX);
    					break;
    				}

    				case 22:
    					clearVAll();
    					// A 2002 costs 200 health. A kill plays sound 18 and goes to the death
    					// animation.
    					addBloodMode(-200);
    					if (getBlood() <= 0)
    					{
    						GameUtil.playSound(18);
    						switchSubState(19);
    						break;
    					}
    					Actor_SetAnim(18, 12);
    					break;

    				default:
    					break;
    			}
    			break;
    			
    		case 0:
    			// The player's stun time is reapplied on every tick the boss updates.
    			PlayerEntity.instance.setStunTime(16);
    			UpdateV();
    			// keep x inside the range given by m_params[9] .. m_params[10]
                if (m_vx >= 0 && m_x > (m_params[2] + m_params[10]) << 8)
                {
                	setX((m_params[2] + m_params[10]) << 8);
                }
                else if (m_vx <= 0 && m_x < (m_params[2] + m_params[9]) << 8)
                {
                	setX((m_params[2] + m_params[9]) << 8);
                }
                GetRect(0);
                if (PlayerEntity.instance.isInSpecialMove())
                {
                	processBlockHero(true);
                }
                else
                {
                	processBlockHero(false);
                }
    			
    			switch (m_subState)
    			{
    				case 0:
    					// Over 160 px away (40960 = 160 << 8) with more than 30% health starts
    					// substate 5. Otherwise the boss walks in via substate 1.
    					if (Math.abs(m_x - PlayerEntity.instance.m_x) > 40960
    					&& getBlood() > getMaxBlood() * 3 / 10)
    					{
    						switchSubState(5);
    					}
    					else
    					{
    						switchSubState(1);
    					}
    					break;

    				case 1:
    					// Within 120 px (30720 = 120 << 8) the walk ends.
    					if (Math.abs(m_x - PlayerEntity.instance.m_x) <= 30720)
    						switchSubState(2);
    					break;

    				case 2:
    				case 3:
    				case 4:
    					GetAFRect(Actor.s_tmp, 1);
    					if (!Actor.IsRectInvalid(Actor.s_tmp) &&
    					Actor.IsRectCrossing(Actor.s_tmp,
    					PlayerEntity.instance.m_phyRect))
    					{
    						// A player in substate 94 or 96 who faces the boss gets 2012 instead
    						// of the damage message 2001 (wParam 32; substate 18 sends 64).
    						if ((PlayerEntity.instance.m_subState == 94
    						|| PlayerEntity.instance.m_subState == 96)
    						&& isActorFaceToMe(PlayerEntity.instance))
    							PlayerEntity.instance.sendMessage(2012, 0, this);
    						else
    							PlayerEntity.instance.sendMessage(2001, 32, this);
    					}
    					processOnAnimOver();
    					break;

    				case 5:
    				case 10:
    				case 11:
    				case 13:
    				case 15:
    				case 19:
    				case 22:
    					processOnAnimOver();
    					break;

    				case 6:
    				case 8:
    					GetAFRect(Actor.s_tmp, 1);
    					if (!Actor.IsRectInvalid(Actor.s_tmp))
    					{
    						// A bullet is created on every tick whose frame has a valid attack
    						// rect, at speed 10240 (40 << 8), with direction from m_flags & 1.
    						CreateBullet(midX(), midY(Actor.s_tmp), 10240, 0, 0, 2, m_flags & 1, 1, true, this);
    						GameUtil.playSound(23);
    					}
    					processOnAnimOver();
    					break;

    				case 12:
    					// This stops the slide of substate 12 once the boss reaches the bound it
    					// is moving toward.
    					if (IsFaceToLeft() &&
    					m_x >=
    					(m_params[2] + m_params[10]) << 8
    					|| IsFaceToRight() &&
    					m_x <=
    					(m_params[2] + m_params[9]) << 8)
    					{
    						clearVAll();
    					}
    					processOnAnimOver();
    					break;

    				case 14:
    					// The boss holds while the player stays within 80 px, unless the player is
    					// in substate 21.
    					if (Math.abs(m_x - PlayerEntity.instance.m_x) < 20480
    					&& PlayerEntity.instance.m_subState != 21)
    						break;
    					switchSubState(15);
    					break;

    				case 16:
    					// The player is switched only on the tick where m_stateCounter equals 2.
    					if (m_stateCounter == 2)
    					{
    						PlayerEntity.instance.switchState(1, 112);
    					}
    					// No break here, so the distance checks of substate 17 also run on this
    					// tick.
    					processOnAnimOver();
    					// falls through

    				case 17:
    					if (Math.abs(m_x - PlayerEntity.instance.m_x) <= 20480)
    						switchSubState(18);
    					else if (Math.abs(m_x - PlayerEntity.instance.m_x) > 30720)
    						switchSubState(0);
    					break;

    				case 18:
    					GetAFRect(Actor.s_tmp, 1);
    					if (!Actor.IsRectInvalid(Actor.s_tmp) &&
    					Actor.IsRectCrossing(Actor.s_tmp,
    					PlayerEntity.instance.m_phyRect))
    					{
    						PlayerEntity.instance.sendMessage(2001, 64, this);
    					}
    					processOnAnimOver();
    					break;

    				case 21:
    					// The boss holds until the player leaves substate 114.
    					if (PlayerEntity.instance.m_subState != 114)
    						switchSubState(17);
    					break;
    						
    				default:
    					break;
    			}

    			// hurt invincibility countdown
    			if (m_data[1] > 0)
    			{
    				m_data[1]--;
    			}
    			// A hit needs the boss alive and the invincibility counter run out, and only the
    			// 0xc0000 bits of the result count.
    			if (getBlood() > 0 && m_data[1] <= 0
    			&& (Bullet_CheckHit(1048640, m_phyRect, null) & 0xc0000) != 0)
    			{
    				addBloodMode(-100);
    				if (getBlood() <= 0)
    				{
    					switchSubState(20);
    				}
    				else
    				{
    					GameUtil.playSound(20);
    					switchSubState(10);
    				}
    				// Sixteen ticks pass before a bullet can hurt again. A bullet kill goes
    				// straight to substate 20 and skips the death animation of 19.
    				m_data[1] = 16;
    			}
    			defaultUpdateStateRate();
    			break;

    		default:
    			if (message < 2000)
    			{
    				break;
    			}
    			switch (message)
    			{
    				case 2001:
    					// Melee hits are ignored in substate 11 and in substates 13 to 19.
    					if (m_subState != 13 && m_subState != 14 && m_subState != 15 && m_subState != 11
    					&& m_subState != 19 && m_subState != 16 && m_subState != 17 && m_subState != 18)
    					{
    						m_data[0]++;
    						addBloodMode(-40);
    						if (getBlood() <= 0)
    						{
    							GameUtil.playSound(18);
    							switchSubState(19);
    							break;
    						}
    						// m_data[0] counts melee hits since the last escape. Once it reaches a
    						// random threshold from getRandom(2, 4), the boss escapes instead of
    						// flinching.
    						if (m_data[0] >= GameUtil.getRandom(2, 4))
    						{
    							m_data[0] = 0;
    							// If the bound behind the boss (the right one when facing left) is
    							// within 80 px (20480 = 80 << 8), only substate 11 is used.
    							// Otherwise 12 or 11 is picked at random.
    							if (IsFaceToLeft() && Math.abs(m_x -
    							((m_params[2] + m_params[10]) << 8))
    							<= 20480 ||
    							IsFaceToRight() && Math.abs(m_x - 
    							((m_params[2] + m_params[9]) << 8))
    							<= 20480)
    							{
    								switchSubState(11);
    							}
    							else
    							{
    								if (GameUtil.getRandom(0, 2) == 0)
    								{
    									switchSubState(12);
    								}
    								else
    								{
    									switchSubState(11);
    								}	
    							}
    							break;
    						}
    						GameUtil.playSound(20);
    						switchSubState(10);
    					}
    					break;

    				case 2002:
    					GameUtil.playSound(20);
    					switchSubState(22);
    					break;

    				case 2003:
    					switchSubState(21);
    					break;

    				case 5001:
    					// Only a living boss takes this damage. A kill here also skips the death
    					// animation.
    					if (getBlood() > 0)
    					{
    						addBloodMode(-50);
    						if (getBlood() <= 0)
    						{
    							switchSubState(20);
    						}
    					}
    					break;

    				default:
    					break;
    			}
    			break;
    	}
    }
    
    final void Bullet_Update(int nMessageID, int wParam, int lParam)
	{
		switch(nMessageID) 
		{
            case -1:
            case -2:
            		// The collision rect is built first, and m_params[6] selects the kind. Kinds
            		// 4, 5, 6, 7 and 9 get flag 131072, all others 65536.
            		Bullet_Update(5, -1, -1);
                    if(m_params[6] == 4)
                    {
                    	addExFlag(131072);
                    	switchSubState(3);
                    }
                    else if(m_params[6] == 5)
                    {
                    	addExFlag(131072);
                        Actor_SetAnimNoLoopForce(m_params[5]);
                        switchSubState(1);
                        GetRect(0);
                    }
                    else if(m_params[6] == 6)
                   	{
                   		addExFlag(131072);
                        switchSubState(1);
                   	}
                   	else if(m_params[6] == 7)
                   	{
                   		addExFlag(131072);
                   		ResetSubState();
                        switchSubState(0);
                   	}
                   	else if(m_params[6] == 9)
                   	{
                   		addExFlag(131072);
                   		ResetSubState();
                        switchSubState(6);
                   	}
                    else
                    {
                    	addExFlag(65536);
                        switchSubState(1);
                    }
                    // Seeding the previous position gives the first tick a valid one.
                    m_preX = m_x;
                    m_preY = m_y;
                    break;

            case 2:
                    // Kind 2 is never drawn, and kind 7 is hidden in substate 1.
                    if(m_params[6] == 2 || (m_params[6] == 7 && m_subState == 1))
                            break;
                    Anim_Render();
                    break;

            case 0:
                    // The previous position is saved before UpdateV moves the bullet. Substates 0
                    // and 3 do not move.
                    m_preX = m_x;
                    m_preY = m_y;
                    if(m_subState != 3 && m_subState != 0)
                        UpdateV();
                    if(m_params[6] == 6 || m_params[6] == 7 || m_params[6] == 9)
                        GetRect(0);
                    switch ( m_subState )
                    {
                            case 0:
                                    // Kind 7 waits more than 20 ticks, then jumps to m_data[0],
                                    // m_data[1].
                                    if(m_params[6] == 7)
                                    {
                                        defaultUpdateStateRate();
                                        if(m_stateCounter > 20)
                                        {
                                            m_x = m_data[0];
                                            m_y = m_data[1];
                                            GetRect(0);
                                            switchSubState(1);
                                        }
                                    }
                                    break;

                            case 1:
                                    if(m_params[6] == 5)
                                    {
                                        if(IsAnimOver())
                                        {
                                            Remove();
                                            break;
                                        }
                                        break;
                                    }
                                    if(!Actor.IsRectCrossScreen(m_gfxRect))
                                    {
                                        Remove();
                                        break;
                                    }
                                    if(m_params[6] == 0)
                                    {
                                        // pick the sprite matching the flight direction
                                        int animIndex = Actor.GetAngle15Multiple(GameUtil.getAngle(m_vx, m_vy))
                                        % s_bulletAnim.length;
                                        SetAnim(s_bulletAnim[animIndex], -1);
                                    }
                                    else if(m_params[6] == 6)
                                    {
                                        // Kind 6 bursts once it is 280 px below m_params[3]
                                        // (0x11800 = 280 << 8).
                                        if(m_y - (m_params[3] << 8) > 0x00011800)
                                        {
                                            Bullet_Update(2002, -1, -1);
                                            break;
                                        }
                                    }
                                    else
                                    {
                                    	// Kind 3 bursts when it meets tile type 9 or higher.
                                    	if(m_params[6] == 3)
                                        {
	                                        if(GameUtil.getTileType(m_x, m_y) >= 9)
	                                        {
	                                            Bullet_Update(2002, -1, -1);
	                                        }
                                        }
                                        break;
                                    }
                                    break;

                            case 2:
                                    if(IsAnimOver())
                                    {
                                        Remove();
                                        break;
                                    }
                                    break;

                            case 3:
                                    processOnAnimOver();
                                    break;

                            case 4:
                                    GetRect(0);
                                    // The bullet falls until it reaches the landing y held in
                                    // m_data[3].
                                    if(m_y >= m_data[3])
                                        switchSubState(5);
                                    break;

                            case 5:
                                    if(IsAnimOver())
                                    {
                                        Remove();
                                        break;
                                    }
                                    break;

                            case 6:
                                    // Fall speed is capped at 10240 (40 << 8). The bullet is
                                    // removed once its top passes index 3 of the camera rect.
                                    if (m_vy > 10240)
                                    {
                                            m_vy = 10240;
                                    }
                                    if(m_gfxRect[1] > s_CameraRectFixed[3])
                                        Remove();
                                    break;

                            default:
                                    break;

                    }
                    break;

                case 4:
                    switch ( m_subState ) {
                            case 0:
                                    if(m_params[6] == 7) {
                                        SetAnim(33, -1);
                                        removeExFlag(131072);
                                    }
                                    break;

                            case 1:
                                    if(m_params[6] == 7) {
                                        SetAnim(m_params[5], -1);
                                        addExFlag(131072);
                                    }
                                    break;

                            case 2:
                                clearVAll();
                                GameUtil.playSound(36);
                                Actor_SetAnimNoLoop(0);
                                    break;
                            case 3:
                                Actor_SetAnim(m_params[5] + 1, 4);
                                removeExFlag(131072);
                                break;
                            case 4:
                                SetAnim(m_params[5], -1);
                                // m_data[0] and m_data[1] hold the start point, m_data[2] and
                                // m_data[3] the landing point.
                                setXY(m_data[0], m_data[1]);
                                addExFlag(131072);
                                GetRect(0);
                                    break;
                            case 5:
                                Actor_SetAnimNoLoop(m_params[5] + 2);
                                setXY(m_data[2], m_data[3]);
                                clearVAll();
                                removeExFlag(131072);
                                Camera_setShake(1, 1, 4);
                                GameUtil.playSound(36);
                                break;

                            default:
                                    break;

                    }
                    break;

                case 5:
                    if(m_params[6] == 4) {
                            // Kind 4 builds its rect directly in world units: 20 px each side of
                            // m_x (5120 = 20 << 8) and 80 px above m_y.
                            m_phyRect[0] = m_x - 5120;
                            m_phyRect[2] = m_x + 5120;
                            m_phyRect[1] = m_y - 20480;
                            m_phyRect[3] = m_y;
                    } else {
                            if(m_params[6] == 5) {
                                getGfxRect();
                                GameUtil.copyRect(m_gfxRect, m_phyRect);
                            } else {
                                    if(m_params[6] == 6) {
                                        Actor.InitRect(m_phyRect);
                                        m_phyRect[0] = -40;
                                        m_phyRect[1] = -40;
                                        m_phyRect[2] = 40;
                                        m_phyRect[3] = 0;
                                        ConvertRectToGamePos(m_phyRect);
                                    } else {

                                            if(m_params[6] == 7) {
                                                    Actor.InitRect(m_phyRect);
                                                    m_phyRect[0] = -20;
                                                    m_phyRect[1] = -40;
                                                    m_phyRect[2] = 20;
                                                    m_phyRect[3] = 0;
                                                    ConvertRectToGamePos(m_phyRect);
                                            } else if(m_params[6] == 9) {
                                                    Actor.InitRect(m_phyRect);
                                                    m_phyRect[0] = -20;
                                                    m_phyRect[1] = -40;
                                                    m_phyRect[2] = 40;
                                                    m_phyRect[3] = 0;
                                                    ConvertRectToGamePos(m_phyRect);
                                            }
                                    }
                            }
                    }
                    break;

                default:
                        if(nMessageID < 2000) {
                                break;
                        }
                        // Kind 6 also treats 5001 as a hit. A 2002 plays sound 36, kinds 3 and 6
                        // spawn actor 13/15, and then every kind reaches Remove() below. A 2001 is
                        // sorted by kind in the branches that follow.
                        if(nMessageID != 2001 &&
                        !(nMessageID == 5001 &&
                        m_params[6] == 6))
                        {
                            if(nMessageID != 2002) {
                                    break;
                            }
                            GameUtil.playSound(36);
                            if(m_params[6] == 3) {
                                    CreateSimpleAIActor(13, 15, 0);
                            } else if(m_params[6] == 6) {
                                    CreateSimpleAIActor(13, 15, 0);
                            }
                        } else if(m_params[6] == 1) {
                            // Kind 1 spawns actor 13/15 with parameter 6, mirrored when the bullet
                            // was flying left, and is then removed.
                            Actor spawned = CreateSimpleAIActor(13, 15, 6);
                            if (m_vx < 0)
                            	spawned.SetFaceLeft();
                            GameUtil.playSound(26);
                        } else {
                                if(m_params[6] == 2 || m_params[6] == 7) {
                                        Remove();
                                        break;
                                }
                                if(m_params[6] ==  3) {
                                        switchSubState(2);
                                        break;
                                }
                                if (m_params[6] == 6) {
                                    switchSubState(2);
                                    break;
                                }
                                // Any other non-zero kind, kind 4 included, survives the hit. Only
                                // kind 0 falls through to Remove().
                                if(m_params[6] == 4 || m_params[6] != 0) {
                                        break;
                                }
                        }
                        Remove();
                        break;
    }

	}
}
