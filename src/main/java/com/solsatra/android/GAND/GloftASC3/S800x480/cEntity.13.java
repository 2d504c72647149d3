package com.solsatra.android.GAND.GloftASC3.S800x480;

// Update and render routines for the horse, rope, rush-level and background
// entities, plus their collision and hint helpers.
public class cEntity extends Actor {

	static cEntity s_friend;
	static int s_camx;
	static int s_camy;
	static int s_camz;
	static cEntity s_reet;

	int m_state;
	int m_subState;
	int m_stateCounter;
	int m_stateTimer;
	int[] m_phyRect = new int[4];
	int m_preX, m_preY;
	int m_preFullState;



	/**
	 * Phases by param1: -1/-2 init, 0 update, 2 render, 4 sub-state begin, 5 physics rect, 5012
	 * stop request. Positions carry 8 fraction bits, so 256 is one unit and x >> 8 gives whole
	 * units.
	 */
	public final void Horse_Update(int param1, int param2, int type)
	{
	    int horseIndex = 0;
	    switch(param1)
	    {
	        case -2:
	        case -1:
	        {
	            clearVAll();
	            // m_links[0] is always cast to cEntity below, so the entity found by m_params[8]
	            // must be one; its position follows the horse every update except in sub-state 4.
	            m_links[0] = Actor.ActorLists_GetActorInAll(m_params[8]);
	            // With the low half zeroed, sub-state 0 moves on to 1 on the first update.
	            m_preFullState = 0;
	            switchSubState(0);
	            break;
	        }
	        case 0: // update
	        {
	            defaultUpdateStateRate();
	            GetRect(0);
	            switch(m_subState)
	            {
	                case 0:
	                {
	                    // Only the low 16 bits count; while they equal 5 the horse waits in
	                    // sub-state 0.
	                    if((m_preFullState & 0xffff) != 5) {
	                        switchSubState(1);
	                        cEntity ref = (cEntity)m_links[0];
	                        ref.switchState(3, 37);
	                    } else {
	                        // 20480 = 80 << 8 and 51200 = 200 << 8: the player is at most 80 units
	                        // right of the horse and within 200 units vertically.
	                        if(PlayerEntity.instance.m_x <= m_x + 20480 && Math.abs(PlayerEntity.instance.m_y - m_y) <= 51200) {
	                            ErrorHandler.triggerNearEvent();
	                        }
	                    }
	                    break;
	                }
	                case 1:
	                {
	                    if(ErrorHandler.isFlagSet(1)) {
	                        PlayerEntity.instance.applyLockFlag(33554432);
	                    }
	                    
	                    // leading horse: no other walking horse has a lower order value
	                    boolean steed = false;
	                    if(m_subState == 1 || m_subState == 2) {
	                    	steed = true;
	                    	// The scan stops at the first null, so s_active_horses must hold a
	                    	// null after the last horse.
	                    	for(int i = 0; ; i++) {
	                    		cEntity a = (cEntity) Actor.s_active_horses[i];
	                    		if( a == null ) {
	                    			break;
	                    		}
	                    		// Horses in sub-states 3 or 4 are ignored. On equal m_params[9]
	                    		// both horses count as leaders.
	                    		if( a.m_uniID == m_uniID || a.m_subState == 4 || a.m_subState == 3 ) {
	                    			continue;
	                    		}
	                    		if( a.m_params[9] < m_params[9] ) {
	                    			steed = false;
	                    			break;
	                    		}
	                    	}
	                    }

	                    if(steed) {
	                    	// The leader runs one unit (256) faster than the player, but never
	                    	// below 6 << 10 = 6144.
	                    	setStateSpeed(PlayerEntity.instance.m_vx >= 6 << 10? PlayerEntity.instance.m_vx + 256 : 6 << 10, 0);
	                    } else {
	                    	int t1 = m_x;
	                    	int t2 = -1;
	                    	if(m_subState == 1 || m_subState == 2) {
	                    		t2 = 0;
	                    		// Unlike the leader scan, only horses in sub-states 1 or 2 are
	                    		// counted here.
	                    		for(int i = 0; ; i++) {
	                        		cEntity a = (cEntity) Actor.s_active_horses[i];
	                        		if( a == null ) {
	                        			break;
	                        		}
	                        		if( a.m_uniID == m_uniID ) {
	                        			continue;
	                        		}
	                        		if(a.m_subState == 1 || a.m_subState == 2) {
	                        			if( a.m_params[9] < m_params[9] ) {
	                        				t2++;
	                        			}
	                        		}
	                        	}
	                    	}
	                    	// The gap grows 40 units per rank. With 3 horses ahead, t2 = 2 and the
	                    	// gap is (2 * 40 + 320) << 8, 400 units. With one ahead it is 320.
	                    	t2 = t2 - 1 ;
	                    	// If the player is further ahead than the gap, this horse catches up
	                    	// at player speed + 512 or at least 6656. Otherwise it matches the
	                    	// player with a 6144 floor.
	                    	if(   t1 + ((t2 * 40 + 320) << 8) < PlayerEntity.instance.m_x ) {
	                    		setStateSpeed(PlayerEntity.instance.m_vx >= 6 << 10? PlayerEntity.instance.m_vx + 512 : 6656, 0);
	                    	} else {
	                    		setStateSpeed(PlayerEntity.instance.m_vx >= 6 << 10? PlayerEntity.instance.m_vx : 6 << 10, 0);
	                    	}
	                    }

	                    // True when the player enters the band m_x ± 80 units this frame from
	                    // outside it on either side. It needs both m_preX values from the previous
	                    // frame, so this check must stay before line 135.
	                    if(m_x + 20480 > PlayerEntity.instance.m_x && m_preX + 20480 <= PlayerEntity.instance.m_preX || m_x - 20480 < PlayerEntity.instance.m_x && m_preX - 20480 >= PlayerEntity.instance.m_preX) {
	                        if(Math.abs(PlayerEntity.instance.m_y - m_y) <= 51200) {
		                        cEntity ref = (cEntity)m_links[0];
		                        ref.switchSubState(45);
	                    	}
	                    }
	                    break;
	                }
	                case 2:
	                {
	                    // After switching the link, control falls through so processOnAnimOver
	                    // still runs.
	                    if(IsAnimOver()) {
	                        cEntity ref = (cEntity)m_links[0];
	                        ref.switchState(3, 37);
	                    }
	                    // falls through
	                }
	                case 3:
	                case 5:
	                {
	                    processOnAnimOver();
	                    break;
	                }
	            }
	            // Saved before UpdateV so next frame's crossing test compares against this frame.
	            m_preX = m_x;
	            m_preY = m_y;
	            UpdateV();
	            if (m_subState != 4)
	            {
	                m_links[0].setXY(m_x, m_y);
	            }
	            break;
	        }
	        case 2: // render
	        {
	            Anim_Render();
	            break;
	        }
	        case 4: // sub-state begin
	        {
	            switch(m_subState)
	            {
	                case 0:
	                {
	                    clearVAll();
	                    SetAnim(0, -1);
	                    break;
	                }
	                case 1:
	                {
	                    clearVAll();
	                    // Start speed is the same 6144 floor used while walking.
	                    this.setStateSpeed(6 << 10, 0);
	                    SetAnim(1, -1);
	                    break;
	                }
	                case 2:
	                {
	                    clearVAll();
	                    Actor_SetAnim(3, 1);
	                    // Starts at the player's speed, with the same 6144 floor.
	                    setStateSpeed(PlayerEntity.instance.m_vx >= 6 << 10? PlayerEntity.instance.m_vx : 6 << 10, 0);
	                    break;
	                }
	                case 3:
	                {
	                    clearVAll();
	                    // 7 << 10 = 7168. The 5012 stop reaches this begin step too, so a stopped
	                    // horse moves again at this speed.
	                    setStateSpeed(7 << 10, 0);
	                    Actor_SetAnim(2, 4);
	                    break;
	                }
	                case 4:
	                {
	                    clearVAll();
	                    SetAnim(5, -1);
	                    break;
	                }
	                case 5:
	                {
	                    clearVAll();
	                    Actor_SetAnim(4, 0);
	                    break;
	                }
	            }
	            break;
	        }
	        case 5012:
	        {
	            // Only a walking horse (sub-state 1 or 2) reacts; any other sub-state ignores the
	            // message.
	            if (m_subState != 1)
	            {
	                if (m_subState != 2)
	                {
	                    break;
	                }
	            }
	            clearVx();
	            horseIndex = 0;
	            while ((cEntity)s_active_horses[horseIndex] != null)
	            {
	                horseIndex++;
	            }
	            switchSubState(3);
	            break;
	        }
	        case 5: // physics rect
	        {
	            // Box 40 units left, 60 right and 120 up from the horse, with its bottom at m_y.
	            m_phyRect[0] = m_x - 10240;
	            m_phyRect[2] = m_x + 15360;
	            m_phyRect[1] = m_y - 30720;
	            m_phyRect[3] = m_y;
	            break;
	        }
	        default:
	        {
	            break;
	        }
	    }
	}

	public final boolean IsEnemyKilled()
	{
	    // Only exactly zero counts as killed; a negative value returns false.
	    if(getBlood() == 0) {
	        return true;
	    }
	    return false;
	}

	final boolean IsRectCrossScreen(int flag)
	{
	    // flag is not used; the test always uses m_gfxRect.
	    return Actor.IsRectCrossScreen(m_gfxRect);
	}



	public final void QteHint_Update(int param1)
	{
	    switch(param1)
	    {
	        case 0:
	        {
	            this.defaultUpdateStateRate();
	            switch(m_subState)
	            {
	                case 1:
	                case 2:
	                {
	                    this.processOnAnimOver();
	                    break;
	                }
	            }
	            break;
	        }
	        case 2:
	        {
	            // Nothing is drawn here; rendering only raises hitFlag.
	            ErrorHandler.hitFlag = true;
	            break;
	        }
	        case 4:
	        {
	            switch(m_subState)
	            {
	                case 1:
	                {
	                    ErrorHandler.scoreCounter += 3;
	                    // Plays the animation after the current one.
	                    int anim = curAnim + 1;
	                    Actor_SetAnim(anim, 3);
	                    break;
	                }
	                case 2:
	                {
	                    ErrorHandler.scoreCounter += 6;
	                    ErrorHandler.logMessage("+++++++++++++++++++++: " + curAnim + 2);
	                    ErrorHandler.logMessage("+++++++++++++++++++++: " + curAnim + 2);
	                    ErrorHandler.logMessage("+++++++++++++++++++++: " + curAnim + 2);
	                    Actor_SetAnim(19, 3);
	                    break;
	                }
	                case 3:
	                {
	                    // Replaces the score with -1 instead of adding, then removes the hint.
	                    ErrorHandler.scoreCounter = -1;
	                    Remove();
	                    break;
	                }
	            }
	            break;
	        }
	    }
	}

	final void ResetState() {
		// 0xfadebead matches none of the state numbers handled in this class.
		m_state = 0xfadebead;
		m_subState = 0xfadebead;
		m_stateCounter = m_stateTimer = 0;
	}

	//rope
	final void Rope_Update(int param1, int param2, int origin)
	{
		    // Rope. index is the one-step margin used when clamping the player at the rope's ends.
		    int index = 1;
		    int Y1 = 0;
		    int X2 = 0;
		    int X1 = 0;
		    int Y2 = 0;
		    // Read before the switch, so it is the rope top from the last physics-rect pass.
		    int Y = m_phyRect[1];

		    switch(param1)
		    {

		        case -2:
		        case -1:
		        {
		            switchSubState(0);
		            CustomUpdate(5, param2, origin);
		            break;
		        }
		        case 0: // update
		        {
		            defaultUpdateStateRate();
		            switch(m_subState)
		            {
		                case 0:
		                {
		                	PlayerEntity p = PlayerEntity.instance;
		                	// m_params[4] is a signed length in units. X1 is always the left end
		                	// and X2 the right. Example: m_x = 1000 << 8 and m_params[4] = -200
		                	// give X1 = 800 << 8 and X2 = 1000 << 8.
		                	if (m_params[4] > 0)
		                    {
		                        X1 = m_x;
		                    }
		                    else
		                    {
		                        X1 = m_x + (m_params[4] << 8);
		                    }
		                    if (m_params[4] < 0)
		                    {
		                        X2 = m_x;
		                    }
		                    else
		                    {
		                        X2 = m_x + (m_params[4] << 8);
		                    }

		                    // A player in state 2 is only caught once this rope has spent more
		                    // than 5 ticks in sub-state 0; state 6 is caught at once.
		                    if((p.m_state == 2 && m_stateCounter > 5) || p.m_state == 6) {
		                		// Y1 is the player's rect top in the previous frame, so Y1 to Y2
		                		// is the path the top edge swept this frame.
		                		Y1 = p.m_phyRect[1] - p.m_y + p.m_preY;
		                		Y2 = p.m_phyRect[1];
		                		// player's fall path crosses the rope segment
		                		int t = ErrorHandler.sweepCollision(X1, Y, X2, Y, p.m_x, Y1, p.m_x, Y2);
		                		if(t == 1) {
		                			switchSubState(1);
		                			// Keeps a caught player 40 units (10240) in from either end.
		                			if(p.m_x < (X1 + 10240)) {
			                			p.setX(X1 + 10240);
			                		} else {
			                			if(p.m_x > (X2 - 10240)) {
			                				p.setX(X2 - 10240);
			                			}
			                		}
		                		}
		                	}
		                    break;
		                }

		                case 1:
		                {
		                	PlayerEntity p = PlayerEntity.instance;
			                // Any player state other than 11 releases the rope.
			                if (p.m_state != 11)
			                {
			                    switchSubState(0);
			                    break;
			                }
			                else
			                {
			                    if (m_params[4] > 0)
			                    {
			                        X1 = m_x;
			                    }
			                    else
			                    {
			                        X1 = m_x + (m_params[4] << 8);
			                    }
			                    if (m_params[4] < 0)
			                    {
			                        X2 = m_x;
			                    }
			                    else
			                    {
			                        X2 = m_x + (m_params[4] << 8);
			                    }
			                    X1 = X1 + 10240;
			                    X2 = X2 - 10240;
			                    int diff_side = 0;
			                    // min/max keep the range valid when the rope is shorter than 80
			                    // units and X1 passes X2.
			                    int low = Math.min(X1 + index, X2 - index);
			                    int high = Math.max(X1 + index, X2 - index);
			                	if(p.m_x >= low && p.m_x <= high) {
			                		diff_side++;
			                	}
			                	int t = 0;
		                    	if(diff_side != 0) {
		                    		t = 0;
		                    	} else {
		                    		if(p.m_vx < 0 ) {
		                    			// t = 1 means clamped at the left end and t = 2 at the
		                    			// right. The player is only stopped when moving outward.
		                    			if( p.m_x <= (X1 + index - 1)) {
		                    				t = 1;
		                    				p.setX(X1 + index - 1);
		                    			}
		                    		} else {
		                    			if(p.m_vx > 0 && p.m_x >= (X2 - index + 1)) {
		                    				t = 2;
		                    				p.setX(X2 - index + 1);
		                    			}
		                    		}
		                    	}
		                    	if(t != 0) {
		                    		p.m_vx = 0;
		                    		// Player sub-state 222 keeps the hanging animation 60;
		                    		// otherwise 12 is used.
		                    		if(p.m_subState == 222) {
		                    			p.SetAnim(60, -1);
		                    		} else {
		                    			p.SetAnim(12, -1);
		                    		}
		                
		                    	}
			                }
		                    break;
		                }
		            }
		            break;
		        }
		        case 2: // render
		        {
	            	switch(m_subState)
		            {
		                case 0:
		                {
		                	// Three lines one pixel apart, light, mid and dark. m_params[4] is
		                	// added after the shift, so it is in whole units here.
		                	ErrorHandler.gfx.setColor(0xB08031);
		                	ErrorHandler.drawLine(ErrorHandler.gfx, (m_x >> 8) - s_camx , (m_y >> 8) - s_camy, (m_x >> 8) + m_params[4] - s_camx, (m_y >> 8) - s_camy);
		                	ErrorHandler.gfx.setColor(0x6D4D1D);
		                	ErrorHandler.drawLine(ErrorHandler.gfx, (m_x >> 8) - s_camx , (m_y >> 8) - s_camy + 1, (m_x >> 8) + m_params[4] - s_camx, (m_y >> 8) - s_camy + 1);
		                	ErrorHandler.gfx.setColor(0x3C2300);
		                	ErrorHandler.drawLine(ErrorHandler.gfx, (m_x >> 8) - s_camx , (m_y >> 8) - s_camy + 2, (m_x >> 8) + m_params[4] - s_camx, (m_y >> 8) - s_camy + 2);
		                    break;
		                }
		                case 1:
		                {
		                	// rope bent down to the player's position
		                	int x1 = midX(PlayerEntity.instance.m_phyRect);
		            		// The sag point is 20 units (5120) below the rope top, under the
		            		// centre of the player's rect.
		            		int y1 = (Y + 5120);
		                    for(int i = 0; i < 3; i++) {
		                    	if(i == 0) {
		    		            	ErrorHandler.gfx.setColor(0x6D4D1D);
		    		            } else if( i == 1 ) {
		    		            	ErrorHandler.gfx.setColor(0xB08031);
		    		            } else {
		    		            	ErrorHandler.gfx.setColor(0x3C2300);
		    		            }
		                    	int x4 = (m_x >> 8) - s_camx;
		                		int y4 = (Y >> 8) - s_camy + i;
		                		int x3 = (x1 >> 8) - s_camx;
		                		int y3 = (y1 >> 8) - s_camy + i;
		                		ErrorHandler.drawLine(ErrorHandler.gfx, x4, y4, x3, y3);
		                		x4 = (x1 >> 8) - s_camx;
		                		y4 = (y1 >> 8) - s_camy + i;
		                		x3 = (m_x >> 8) + m_params[4] - s_camx;
		                		y3 = (Y >> 8) - s_camy + i;
		                		ErrorHandler.drawLine(ErrorHandler.gfx, x4, y4, x3, y3);

		                    }
		                    break;
		                }
		            }
		           
		            break;
		        }
		        case 4: // sub-state begin
		        {
		            switch(m_subState)
		            {
		                case 1:
		                {
		                    // State 11 is what sub-state 1 of the update checks; leaving it drops
		                    // the rope.
		                    PlayerEntity.instance.switchState(11, 221);
		                    PlayerEntity.instance.SetAnim(60, -1);
		                   
		                    int[] tYY = PlayerEntity.instance.GetRect(-1);
		                    int tt = midY(tYY);

		                    int camy = ErrorHandler.getCameraY();
		                   
		                    // 25600 = 100 << 8 below the camera top.
		                    int yyy = camy + 25600;
		                    PlayerEntity.instance.setYadjust(yyy, tt + 2000);
		                  
		                    PlayerEntity.instance.clearVAll();
		                    break;
		                }
		            }
		            break;
		        }

		        case 5: // physics rect
		        {
		            // Built from the origin and mirrored when facing left before conversion.
		            // m_gfxRect always extends right and down from m_x, m_y whatever the facing.
		            m_phyRect[0] = 0;
		            m_phyRect[1] = 0;
		            m_phyRect[2] = m_params[4];
		            m_phyRect[3] = m_params[5];
		            if (IsFaceToLeft())
		            {
		                m_phyRect[0] = -m_params[4];
		                m_phyRect[2] = 0;
		            }
		            ConvertRectToGamePos(m_phyRect);
		            InitGFXRect();
		            m_gfxRect[0] = m_x;
		            m_gfxRect[1] = m_y;
		            m_gfxRect[2] = m_x + (m_params[4] << 8);
		            m_gfxRect[3] = m_y + (m_params[5] << 8);
		            break;
		        }
		    }
	}




//-- rush level -----------------
public final void RushLevelActor_Update(int param1, int param2, int type)
    {
        // m_params: 5 palette, 9 scale, 12 y, 3 z, 11 z speed (all shifted by 8), 10 kind. Kind 0
        // pushes, 1 gets extra z speed, 2 and 3 fly off when touched, and only 2 gives a bonus.
        switch(param1)
        {
            case -2:
            case -1:
            {
                palette = m_params[5];
                setActorScale(m_params[9]);
                m_y = m_params[12] << 8;
                m_z = m_params[3] << 8;
                m_vz = m_params[11] << 8;
                switchSubState(1);
                break;
            }
            case 0: // update
            {
                switch(m_subState)
                {
                	case 0:
                		break;
                    case 1:
                    {
                        if(m_params[10] == 0) {
                        	for (int i = 0; i < PlayerEntity.activeEntities.length; ++i) {
                                // Every overlapping active entity gets message 2005.
                                if (PlayerEntity.activeEntities[i] != null && IsRectCrossing3D(getGfxRect(), 0, PlayerEntity.activeEntities[i])) {
                                    PlayerEntity.activeEntities[i].sendMessage(2005, -1, null);
                                }
                            }
                        	if(IsRectCrossing3D(getGfxRect(), 0, PlayerEntity.instance)) {
                        		// With equal posX both tests pass and the second wins, pushing the
                        		// player to negative x.
                        		if(PlayerEntity.instance.posX >= posX && !PlayerEntity.cameraLocked) {
                                    PlayerEntity.instance.m_vx = PlayerEntity.instance.m_data[53];
                                }

                                if(PlayerEntity.instance.posX <= posX && !PlayerEntity.cameraLocked) {
                                    PlayerEntity.instance.m_vx = -PlayerEntity.instance.m_data[53];
                                }
                                // Sent on every overlap, even when cameraLocked blocks the push.
                                PlayerEntity.instance.sendMessage(2047, 0x40, this);
                        	}
                            RushLevelCheckCollisionFriend(this);
                        }

                        if(m_params[10] == 2 || m_params[10] == 3) {
                        	if(IsRectCrossing3D(getGfxRect(), 0, PlayerEntity.instance)) {
                                switchSubState(2);
                            }
                        }
                        break;
                    }
                    case 2:
                    {
                        if(m_params[10] == 2 || m_params[10] == 3) {
                        	 // fly towards a fixed point near the right edge of the screen
                        	 m_vz = 0;
                        	 // Pinned 20 units (5120) in front of the camera with its own z motion
                        	 // stopped.
                        	 m_z = s_camz + 5120;
                        	 // Target is 20 units in from screen width at y = 276, both shifted by
                        	 // 8.
                        	 int nDstx = ((ScreenSize.screenWidthConst) - 20) << 8;
                        	 int nDsty = 276 << 8;
                        	 int dx = nDstx - m_x;
                        	 int dy = nDsty - m_y;
                        	 int angle = ErrorHandler.atan2Angle(dx, dy)  ;
                        	 int speed = 30 << 8;
                        	 m_vx = (ErrorHandler.fixedCos(angle) * speed) >> 8;
                        	 m_vy = (ErrorHandler.fixedCos((ErrorHandler.fullCircle- angle)) * speed) >> 8;
                        	 int d = Actor.fastDistance(m_x, m_y, nDstx, nDsty);
                        	 // Arrival switches to sub-state 3, which removes the actor on its
                        	 // next update.
                        	 if(d <= 30) {
                        		 switchSubState(3);
                        	 }
                        }
                        break;
                    }
                    case 3:
                    {
                    	// Kind 3 is removed without bonus or sound.
                    	if(m_params[10] == 2) {
                    		addHeroBonus(1);
                            ErrorHandler.playSound(14);
                    	}
                    	m_vx = 0;
                    	m_vy = 0;
                        Remove();
                        break;
                    }

                }
                // Actors with m_uniID -1 are also dropped once behind the camera in z.
                if(IsAnimOver() || (m_uniID == -1 && m_z < s_camz)) {
                    Remove();
                }
                // z speed follows the player's. Kind 1 trails by a further 256 per tick, and
                // s_reet keeps its own m_vz.
                if(m_params[10] == 1) {
                    m_vz = PlayerEntity.instance.m_vz - PlayerEntity.instance.m_data[54] - 256;
                } else {
                    if(this!= s_reet) {
                        m_vz = PlayerEntity.instance.m_vz - PlayerEntity.instance.m_data[54];
                    }
                }
                UpdateActorSpeed3D();
                break;
            }
            case 2: // render
            {
            	int scale = ComputeScreenPosition3D();
                setActorScale(scale);
                scale = getActorScale();
                // The projected scale is applied only in game modes 3 and 6 with scaling enabled.
                if( ((ErrorHandler.gameMode == 3) || ((ErrorHandler.gameMode == 6))) && (scale > 0 || scale != 100 ) && GameSettings.scaleEnabled ) {
                    curScale = scale;
                }
                Anim_Render();
                if( GameSettings.scaleEnabled ) {
                	// Reset after drawing so later renders are not scaled.
                	curScale = -1;
                }
                break;
            }
            case 4: // sub-state begin
            {
            	switch(m_subState) {
 				case 1:
 					// Kinds 2 and 3 hold still until the player touches them.
 					if(m_params[10] == 2 || m_params[10] == 3) {
 						m_vx = 0;
 						m_vy = 0;
 					}
 					break;
 				}
                break;
            }

        }
    }

    public final void RushLevelBG_Update(int param1, int param2, int type) {
        switch(param1)
        {
            case -2:
            case -1:
            {
                 // Only kind 2 is set up here. It faces left when placed in the right half of the
                 // screen, and m_data[0] counts ticks.
                 if(m_params[10] == 2) {
                    m_data[0] = 0;
                    if(m_params[2] > ErrorHandler.screenWidth / 2) {
                        SetFaceLeft();
                    } else {
                        SetFaceRight();
                    }
                    switchSubState(0);
                    setActorScale(m_params[11]);
                }
                break;
            }
            case 0: // update
            {
                switch(m_subState)
                {
                    case 0:
                    {
                        if(m_params[10] == 1) {
                            // scroll upwards and wrap back below the level
                            m_y -= 1 << 6;
                            if(m_y < s_camy - 2560) {
                                GetSpriteAFRect(s_tmp, 2);
                                m_y = (ScreenSize.levelBottom << 8) + 2560 ;
                            }
                        }
                         if(m_params[10] == 2) {
                             // The counter is tested before it grows. With m_params[13] = 3, the
                             // switch happens on the fifth update, when m_data[0] is 4.
                             if(m_data[0] > m_params[13]) {
                                 switchSubState(1);
                             }
                             m_data[0]++;
                        }
                        break;
                    }
                    case 1:
                    {
                        processOnAnimOver();
                    	break;
                    }
                    case 2:
                    {
                        // Moves 4 units (1 << 10) per tick. A left-facing actor goes right and a
                        // right-facing one goes left.
                        if(IsFaceToLeft()) {
                            m_x += 1 << 10;
                        } else {
                            m_x -= 1 << 10;
                        }
                        // Removed once further from the camera x than viewWidth + viewMargin.
                        if(Math.abs(m_x - s_camx) > (ScreenSize.viewWidth + ScreenSize.viewMargin) ) {
                            Remove();
                        }
                        break;
                    }
                }
                break;
            }
            // Render and physics-rect phases run the same drawing code.
            case 2:
            case 5:
            {
                if(m_params[10] == 1) {
                    int ww = ErrorHandler.getScreenWidth();
                    int hh = 200;
                    ErrorHandler.fillRect(ErrorHandler.gfx, 0, 0, ww, hh);
                }
                if(m_params[10] == 2) {
                	getActorScale();
                }
                Anim_Render();
                int ww = ErrorHandler.getScreenWidth();
                int hh = ErrorHandler.getScreenHeight();
                ErrorHandler.fillRect(ErrorHandler.gfx, 0, 0, ww, hh);

                break;
            }
            case 4: // sub-state begin
            {
                switch(m_subState)
                {
                    case 0:
                    {
                        m_data[0] = 0;
                        break;
                    }
                    case 1:
                    {
                        // Sub-states 1 and 2 use the animations one and two after m_params[6].
                        int anim = m_params[6] + 1;
                        Actor_SetAnim(anim, 2);
                        break;
                    }
                    case 2:
                    {
                        int anim = m_params[6] + 2;
                        SetAnim(anim, -1);
                        break;
                    }
                }
                break;
            }
        }
    }
    /**
     * Pushes x away from s_friend along x at the player's m_data[53] speed and 56 per call in z.
     * Type 32 is never pushed but still triggers the messages.
     */
    public final void RushLevelCheckCollisionFriend(cEntity x) {
        if(s_friend != null) {
            // The player is ignored while the friend is in sub-state 3.
            if(s_friend.m_subState == 3 && x == PlayerEntity.instance) {
                return;
            }
            if(IsRectCrossing3D(x.getGfxRect(), 0, s_friend)) {
                if(s_friend.posX >= x.posX  && (x.m_type != 32)) {
                    x.m_vx = -PlayerEntity.instance.m_data[53];
                }
                // With equal posX this second test wins, so x ends up with positive speed.
                if(s_friend.posX <= x.posX  && (x.m_type != 32)) {
                    x.m_vx =  PlayerEntity.instance.m_data[53];
                }
                if(s_friend.m_z < x.m_z  && (x.m_type != 32)) {
                    x.m_z += 56;
                }
                if(s_friend.m_z > x.m_z  && (x.m_type != 32)) {
                    x.m_z -=  56;
                }
                // The friend always gets 2002 on overlap. The player gets 2047, and only type 33
                // gets 2005.
                s_friend.sendMessage(2002, 0x40, this);
                if(x == PlayerEntity.instance) {
                    PlayerEntity.instance.sendMessage(2047, 0x40, this);
                } else {
                    if(x.m_type == 33 ) {
                        x.sendMessage(2005, -1, null);
                    }
                }
            }
        }
    }
}
