package com.solsatra.android.GAND.GloftASC3.S800x480;

public class cEntity extends Actor
{	
	int[] 		m_phyRect 	= new int[4];
	int       		m_preX,m_preY;
	int			m_state;
	int			m_stateCounter;
	int			m_subState;

	static int[]	s_CameraRect; 
	static int[]	s_CameraRectFixed;
	
	static int	s_camVZ     = 0;
	
	static boolean s_stopUpdateCamera;
	
	
	static int   s_camx, s_camy,s_camz;
	static int   s_camCenterX;												// 镜头中心X
	private static int   s_camCenterY;                                                 // 镜头中心Y	
	private static int   s_cameraYMove;
	private static int   s_cameraXMove;
	private static int   s_ShakeHzX;
	private static int   s_ShakeHzY;
	private static int   s_ShakeFrame;		
	static int[] s_activeZone;
	
	private static int[]  s_camInfo = new int[5];
	
	private static int   s_camDestX;
	private static int   s_camDestY;
	private static int   s_camSpeed;

	
	////////////////////////////////////////////////////////////////////////////////////////////////////////
	// CAMERA Zone
	////////////////////////////////////////////////////////////////////////////////////////////////////////
	public final void CameraZone_Update(int event)
	{
		switch(event)
		{
			case -2:
			case -1:
				// The zone rect is built before the first update can test the player against it.
				CameraZone_Update(5);
				switchSubState(0);
				m_data[0] = m_params[5];
				ResetState();
				break;
				
			case 0:
				defaultUpdateStateRate();
				if (IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect))
				{
					if (m_subState == 0)
					{
						switchSubState(1);
					}
					int destX = s_camInfo[0];
					int destY = s_camInfo[1];
					int camMode = s_camInfo[3];
					
					// 区域矩形转换为像素坐标
					GameUtil.copyRect(m_gfxRect, Actor.s_tmp);
					int[] zone = Actor.s_tmp;
					// The zone rect is 8.8 fixed point; shifting by 8 gives pixels to compare with
					// s_camx.
					zone[0] >>= 8;
					zone[1] >>= 8;
					zone[2] >>= 8;
					zone[3] >>= 8;
					
					int modeX;
					if ((m_data[0] & 0x10) != 0)
					{
						destX = ((zone[0] + zone[2]) >> 1) - GameUtil.screenWidth / 2;
						if (s_camx < zone[0])
						{
							modeX = 1;
						}
						else
						{
							modeX = camMode;
						}
					}
					else
					{
						modeX = camMode;
					}
					
					int modeY;
					if ((m_data[0] & 0x20) != 0)
					{
						destY = ((zone[1] + zone[3]) >> 1) - GameUtil.screenHeight / 2;
						modeY = s_camy < zone[1] ? 2 : camMode;
					}
					else
					{
						modeY = camMode;
					}
					
					if ((m_data[0] & 0x40) != 0)
					{
						int playerX = PlayerEntity.instance.m_x >> 8;
						int dir = PlayerEntity.instance.IsFaceToRight() ? 1 : -1;
						int centerX = playerX - GameUtil.screenWidth / 2;
						// Leads the camera m_params[8] percent of a screen width ahead of the
						// player's facing.
						destX = dir * m_params[8] * GameUtil.screenWidth / 100 + centerX;
						if (s_camx < zone[0])
						{
							modeX = 1;
						}
					}
					
					if ((m_data[0] & 0x80) != 0)
					{
						int playerY = PlayerEntity.instance.m_y >> 8;
						// Vertical lead also follows left/right facing, so facing right moves the
						// target down by m_params[9] percent.
						int dir = PlayerEntity.instance.IsFaceToRight() ? 1 : -1;
						int centerY = playerY - GameUtil.screenHeight / 2;
						destY = dir * m_params[9] * GameUtil.screenHeight / 100 + centerY;
						if (s_camy < zone[1])
						{
							modeY = 2;
						}
					}
					
					// The edge flags below run after the centring and lead flags, so they clamp
					// whatever target those set.
					if ((m_data[0] & 1) != 0)
					{
						destX = Math.max(s_camInfo[0], zone[0]);
						if (s_camx < zone[0])
						{
							modeX = 1;
						}
					}
					
					if ((m_data[0] & 4) != 0)
					{
						destX = Math.min(destX, zone[2] - GameUtil.screenWidth);
						if (s_camx > zone[2] - GameUtil.screenWidth)
						{
							modeX = 1;
						}
					}
					
					if ((m_data[0] & 2) != 0)
					{
						destY = Math.max(s_camInfo[1], zone[1]);
						if (s_camy < zone[1])
						{
							modeY = 2;
						}
					}
					
					if ((m_data[0] & 8) != 0)
					{
						destY = Math.min(destY, zone[3] - GameUtil.screenHeight);
						if (s_camy > zone[3] - GameUtil.screenHeight)
						{
							modeY = 2;
						}
					}
					
					// 合并横向与纵向的镜头模式
					if (modeX != 3)
					{
						if (modeX == 1 && modeY == 2)
						{
							camMode = 3;
						}
						else if (camMode == 1 && modeY == 2)
						{
							camMode = 3;
						}
						else if (camMode == 2 && modeX == 1)
						{
							camMode = 3;
						}
						else if (modeX == 1)
						{
							camMode = 1;
						}
						else if (modeY == 2)
						{
							camMode = 2;
						}
					}
					
					// 进入区域后的过渡
					if (m_subState == 1)
					{
						if (m_stateCounter > 16)
						{
							switchSubState(2);
						}
						else
						{
							// During the first 16 frames in the zone the target is eased in:
							// camera 100, target 260, counter 4 gives 140.
							destX = (destX - s_camx) * m_stateCounter / 16 + s_camx;
							destY = s_camy + (destY - s_camy) * m_stateCounter / 16;
						}
					}
					SetCameraInfo(destX, destY, s_camInfo[2], camMode);
				}
				else
				{
					if (m_subState != 0)
					{
						switchSubState(0);
					}
				}
				break;
				
			case 5:
				InitGFXRect();
				m_gfxRect[0] = m_x;
				m_gfxRect[2] = m_x + (m_params[6] << 8);
				m_gfxRect[1] = m_y;
				m_gfxRect[3] = m_y + (m_params[7] << 8);
				break;
				
			default:
				break;
		}
	}
    
	////////////////////////////////////////////////////////////////////////////////////////////////////////
	// CAMERA Method
	////////////////////////////////////////////////////////////////////////////////////////////////////////
	public final void Camera_Update(int event)
	{
		if (event != -1 && event != -2)
		{
			if (event == 0)
				{							
					if ( !s_stopUpdateCamera )
					{
						
						s_camDestX = s_camInfo[0];
						s_camDestY = s_camInfo[1];
						s_camSpeed = s_camInfo[2];
						int camMode = s_camInfo[3];
						
						switch(camMode)
						{	
						case 0:
						case 1:
						case 2:
						case 5:
						case 6:
							{									
								{
								   // 62 is the unscaled baseline: at scalePercent 150 camAmend is
								   // 93, X speed is scaled by 1.5 and Y speed is 93*56/62=84.
								   int camAmend = 62;
								   
								    if (GameUtil.useScale) 
									{
										camAmend = GameUtil.scalePercent*camAmend/100;
									}
									
									s_camSpeed = (s_camSpeed * camAmend / 62);
									int sy = camAmend * 56 / 62;
								

									// 平滑移动
									s_cameraXMove = GetCamSmoothMove(s_camDestX - s_camx,s_camSpeed);
									s_cameraYMove = GetCamSmoothMove(s_camDestY - s_camy,sy);
									
									s_camx += s_cameraXMove;
									
									// Mode 6 follows only horizontally.
									if (camMode != 6) 
									{
										s_camy += s_cameraYMove;
									}
									
									// Modes 1 and 2 smooth one axis and snap the other straight to
									// its target.
									if (camMode == 1) 
									{
										s_camx = s_camDestX;
									}
									else if (camMode == 2) 
									{
										s_camy = s_camDestY;
									}
								}
							}
							break;
						case 3:
						case 4:
							s_camx = s_camDestX;
							s_camy = s_camDestY;
							break;
						case 7:
							
							if ( !GameUtil.isBlocked(0) )
							{
								s_camz += s_camVZ;								
								s_camx = s_camy = 0;
								s_camCenterX = (s_camx >> 8) + GameUtil.screenWidth / 2;
							    s_camCenterY = 0xBE + (s_camy >> 8);	
							}							
							break;
							
							
						default:
							break;																					
						}								
					}
					
					// Unless level flag 0x10000 is set, the camera is kept within [0, level size
					// minus screen]; clamping also zeroes that axis's move.
					if ((GameUtil.levelFlags[GameUtil.levelIndex] & 0x10000) == 0)
					{
					{
						int levelMaxX = GameUtil.s_TilesetInfo[2],
				        levelMaxY = GameUtil.s_TilesetInfo[3];							
						if (0 > s_camx) 
						{
							s_camx = 0;
							s_cameraXMove = 0;
						}
						else if (levelMaxX - GameUtil.screenWidth < s_camx) 
						{
							s_camx = levelMaxX - GameUtil.screenWidth;
							s_cameraXMove = 0;
						}

						if (0 > s_camy) 
						{
							s_camy = 0;
							s_cameraYMove = 0;
						}
						else if (levelMaxY - GameUtil.screenHeight < s_camy) 
						{
							s_camy = levelMaxY - GameUtil.screenHeight;
							s_cameraYMove = 0;
						}
						
	                	{
	                   		if (( 0 == s_ShakeHzX ) && (0 == s_ShakeHzY))
	                    		{
	                    		}
	                    	else
	                   		{                   		 
	                   			// The offset flips sign every frame while s_ShakeFrame is
	                   			// positive, then both offsets are zeroed, which ends the shake.
	                   			if (s_ShakeFrame > 0)
	                       			{                        
	                       				s_ShakeHzX = -s_ShakeHzX;   
	                        			s_ShakeHzY = -s_ShakeHzY;			
	                    			}
	                    		else
	                     			{                                
	                       				s_ShakeHzX = s_ShakeHzY = 0;
	                    			}
	                    	
	                    		s_ShakeFrame -= 1;
	        	
							}
						}
						               		
							// Shake is added after the level clamp, so for a frame the view can
							// sit up to the shake amplitude outside the level.
							s_camx = s_camx + s_ShakeHzX;
							s_camy = s_camy + s_ShakeHzY;		
					}
							                      

					{
					    {
				        		s_CameraRect[0] = s_camx;
				        		s_CameraRect[1] = s_camy;
				        		s_CameraRect[2] = s_camx + GameUtil.screenWidth;
				        		s_CameraRect[3] = s_camy + GameUtil.screenHeight;	
				        		
				        		// Fixed-point copy of the view, for comparing with actor
				        		// coordinates.
				        		s_CameraRectFixed[0] = s_CameraRect[0]<<8;
				        		s_CameraRectFixed[1] = s_CameraRect[1]<<8;
				        		s_CameraRectFixed[2] = s_CameraRect[2]<<8;
				        		s_CameraRectFixed[3] = s_CameraRect[3]<<8;				        						        		
				        		
				        		// The active zone reaches 70% of a screen past each edge, in 8.8
				        		// fixed point; with an 800-wide screen and s_camx 1000, left is
				        		// (1000-560)<<8 and right is (1000+800+560)<<8.
				        		s_activeZone[1] = (s_camy - ((GameUtil.screenHeight * 70)/100))<<8;
				        		s_activeZone[0] = (s_camx - ((GameUtil.screenWidth * 70)/100))<<8;
				        		s_activeZone[3] = (s_camy + (GameUtil.screenHeight + ((GameUtil.screenHeight * 70)/100)))<<8;
				        		s_activeZone[2] = (s_camx + (GameUtil.screenWidth + ((GameUtil.screenWidth * 70)/100))) <<8;
				        		
				        		m_x = s_camx;
				        		m_y = s_camy;
				        		
				        		// Runs last, after this frame's s_camInfo has been read.
				        		ResetCameraInfo();
					    }	
					}
					}
				}
			else if (event == -2)
			{
				ActorLists_InsertInList(this);
			}
		}
		else
		{
				// Clears the camera freeze whenever the camera actor is initialised.
				s_stopUpdateCamera = false;
				{
				    if ((GameUtil.levelFlags[GameUtil.levelIndex] & 0x10000) != 0)
				    {	
				    	s_camCenterX = (s_camx >> 8) + GameUtil.screenWidth / 2;
				    	s_camCenterY = 0xBE + (s_camy >> 8);
				    }						
				}
		}
	}

	
    final void Carriage_Update(int event, int paramX, int paramY)
    {
        switch( event )
        {
            case    -2:
            case    -1:
            {
                switchSubState( 0 );
                CustomUpdate( 5, -1, -1 );
                m_links[0] = ActorLists_GetActorInAll( m_params[8] );
                break;
            }

            case    0:
            {
                // m_links[0] must be non-null, so m_params[8] has to name an existing actor.
                m_links[0].setXY(m_x,m_y);
                switch ( m_subState )
                {
                    case 1 :
                    case 2 :
						UpdateV();                      
                        GetRect(0);
                        
                        if ( GameUtil.hasFlag( 131072 ) )
                        {
							GetRect( -1 );
                    		
                    		// Both rects are fixed point, so this fires once the carriage's left
                    		// edge passes the right edge of the view.
                    		if(m_gfxRect[0] > s_CameraRectFixed[2])
							   	GameUtil.onCarriageExit();
                        }
                        
                        break;
                }
                break;
            }

            case 2:
            {
            	Anim_Render();
                break;
            }

            case    4:
            {
                switch( m_subState )
                {
                    case  0 :
                    case  3 :
                    {
                        clearVAll();
                        SetAnim( m_params[5], -1 );
                        break;
                    }

                    case  1 :
                    {
                        SetAnim( m_params[5]+2, -1 );
                        {
                            // Odd m_params[9] adds half a pixel (128 in 8.8): 5 gives 128+512=640
                            // (2.5 px) and -3 gives 128-512=-384 (-1.5 px), passed on doubled.
                            int targetX = (((m_params[9] % 2) == 0 ) ? 0 : 128) + (((m_params[9] >> 1) << 8));
                        setStateSpeed(targetX << 1, 0);
                        }
                        break;
                    }

                    case  2 :
                    {
                        int targetX = (((m_params[10] % 2) == 0 ) ? 0 : 128) + (((m_params[10] >> 1) << 8));
                        SetAnim( m_params[5]+1, -1 );
                        setStateSpeed(targetX<<1, 0);
                        break;
                    }
                }

                break;
            }
            case    5:
            {
                // With flag 131072 the physics rect is left as it was.
                if(GameUtil.hasFlag( 131072 ))
                    return;

                InitRect(m_phyRect);

                if( hasExFlag( 1 ))
                {
                    m_phyRect[0] =	    -180;
                    m_phyRect[1] =	    -140;
                    m_phyRect[2] =	    -60;
                    m_phyRect[3] =	    -60;
                    ConvertRectToGamePos(m_phyRect);
                }
                else
                {
                    m_phyRect[0] =	    -160;
                    m_phyRect[1] =	    -100;
                    m_phyRect[2] =	         0;
                    m_phyRect[3] =	    -40;
                    ConvertRectToGamePos(m_phyRect);
                }

                break;
            }
        }
    }

	public final void CatchPoint_Update(int event, int paramX, int paramY)
	{
		switch(event)
		{
			case -2:
			case -1:
				
					switchSubState( 0 );
					CatchPoint_Update(
						5, -1, -1 );		
				
				break;
			case 0:
				{
					if(getType()==0)	
					{				
				
				switch( m_subState )
				{
				case 0:
				{						
					if(IsRectCrossing( PlayerEntity.instance.m_phyRect,m_gfxRect)) 
					{
						switchSubState( 1 );
					}							
				}
				break;
					
				case 1:
				{
					// Up or down releases with an 8-frame cooldown, attack with a 32-frame one;
					// the point cannot catch again until the counter runs out.
					if(  ( Actor._keyLeftUp || Actor._keyRightUp || Actor._keyDown ) )
					{                                         
						switchSubState( 2 );
					}		
					else
					{
						if(  Actor._keyAttack )
						{    
								switchSubState( 3 ); 
						}
					}                      
				}
				break;
					
				case 2:
				case 3:
				{
					int stateCounter = getCounter();
						
					if(stateCounter<=0)					
						switchSubState(0);
					else
					{
						stateCounter--;							
						setCounter(stateCounter);
					}
				}
				break;
				}
					}
				}
			break;			
		case 4:
				{
					if(getType()==0)
					{											
				switch( m_subState )
				{
				// On entering substate 1 the player is told it is caught and snapped onto the
				// point.
				case 1:					
				{
					(PlayerEntity.instance).sendMessage( 2004, 0, this );
					(PlayerEntity.instance).setXY( m_x, m_y );
				}
				break;
						
				case 2:
				{			
					 setCounter(8);
				}
				break;			
					
				case 3:
				{					
					setCounter(32);				
				}
				break;
				default:
					break;
				}
					}
				}
			break;
			case 5:				
				{				
					InitGFXRect();
					m_gfxRect[0] =	-20;
					m_gfxRect[1] =	-20;
					m_gfxRect[2] =	20;
					m_gfxRect[3] =	20;	
					ConvertRectToGamePos(m_gfxRect);
				}
				break;
				
			default:
				break;
		}
	}
	

	final void Chain_Update(int event, int paramX, int paramY)
	{
			switch(event)
			{
			case -2:
			case -1:
				{
					m_data[4] = m_params[8];
					m_data[0] = 0;
					m_data[1] = 0;
					m_data[9] = 0;
					m_links[0] = ActorLists_GetActorInAll( m_params[10] );
					getGfxRect();
					Chain_Update( 5, -1, -1 );						
					m_data[5] = 5;
					m_data[6] = 2;
					m_data[8] = 32;
					m_data[7] = 1;
					if( m_links[0]!=null )
					{ 						
						// A type 24 link makes the chain span two anchors: it starts at +-16384
						// toward the link and stays in substate 2.
						if( m_links[0].m_type == 24 )
						{
							if( m_links[0].m_x-m_x > 0 )
								m_data[1] = 16384;
							else
								m_data[1] = -16384;								
							switchSubState( 2 );								
						}
						else
						{
							m_data[7] = 2;
							m_data[5] = 1;
							m_data[6] = 1;
							m_data[8] = 16;
							switchSubState( 0 );
						}
					}								
				}			
				break;		
			case 0:
				{ 
					
					defaultUpdateStateRate();
					
					switch ( m_subState )
					{
						case 0:								
							{
								Chain_UpdateAngle( );
								
								// Catches only a player in state 2 who is not already on this
								// chain, and only after 8 frames in substate 0.
								if ( (( PlayerEntity.instance ).m_state == 2 ) && ( (PlayerEntity.instance ).m_links[4] != this ) && ( m_stateCounter >= 8 ) )
								{									
									int tmp = -1;
									final Actor pawn = (Actor)PlayerEntity.instance;
									
									// The player must be below the anchor to be caught.
									if(pawn.m_y < m_y)
									{
									}
									else
									{
										final int catchRect[] = pawn.GetRect( 0 );
	
										if( !IsRectCrossing( m_gfxRect, catchRect ) ||(m_phyRect[3] <= 1) )
										{
										}
										else
										{
											int cosV = GameUtil.sinTable( GameUtil.quarterTurn - ( m_data[1]>>8 ) );
											int sinV = GameUtil.sinTable( m_data[1]>>8 );
											
											
											int t1 = pawn.m_y - m_y-( m_params[9]<<8 );
											int t2 =( m_params[9]<<8 );
											tmp = t1/t2;
											if ( tmp < 0 )
											{
												tmp = 0;
											}
											if ( tmp > m_data[4]-2 )
											{
												tmp = m_data[4]-2;
											}
											// With fewer than two segments the upper clamp goes
											// negative, tmp becomes -1 and no catch happens.
											if ( tmp < 0 )
											{
												tmp = -1;
											}
											
											else
											{
												// Clearing bit 0 makes the caught segment even: a 10
												// px segment (2560) with the player 12000 below
												// gives (12000-2560)/2560=3, stored as 2.
												tmp = (tmp & 0xFFFE); 
											}
										}										
									}						
									
									if ( tmp >= 0 )
									{
										m_data[3] = tmp;
										switchSubState( 1 );
									}
								}
								Chain_AngleLimit( );
							}
						break;
							
						case 1:								
							if ( (( PlayerEntity.instance ).m_state == 14 ) )
							{
								switchSubState( 0 );
							}
							else
							{
								Chain_UpdateAngle( );
								if ( ( PlayerEntity.instance ).m_links[4] == this )
								{									
								     ( PlayerEntity.instance ).sendMessage( 2036, -1, this );
								}
								if ( (PlayerEntity.instance).m_links[4] == this )
								{
									Chain_ApplyChainCatchPos( PlayerEntity.instance );
								}
								if ( ( m_links[0] != null ) && ( m_links[0].m_type == 25 ) )
								{   
									cEntity chainTail = (cEntity)m_links[0];
									// The tail's previous position is saved before moving it, so
									// segment hit tests see this frame's movement.
									chainTail.m_preX = chainTail.m_x;
									chainTail.m_preY = chainTail.m_y;
									m_links[0].setXY( 
										m_x + GameUtil.sinTable( GameUtil.quarterTurn-( m_data[1]>>8 ) )*( ( m_data[3]-m_data[9] )*m_params[9] ), 
										( m_data[9]*m_params[9]<<8 )+
											( ( m_data[3]-m_data[9] )*m_params[9]*GameUtil.sinTable( m_data[1]>>8 ) + m_y )+
											( ( m_data[4]-m_data[3] )*m_params[9]<<8 ) );
								}
								Chain_AngleLimit( );
							}
						break;
						case 2:								
							{
								m_data[3] = m_params[8];
								
								// The hit box is 80 px wide, centred between the two anchors, and
								// 4 units tall at the anchor height.
								int boundLX = ((m_links[0].m_x+m_x)>>1) - (0x28<<8);
								int boundRX = ((m_links[0].m_x+m_x)>>1) + (0x28<<8);
								int boundTY = m_y;
								cEntity tmpBullet = null;
								// 检测是否有子弹穿过链条
								for(int loop_count=0; loop_count<s_active_bullet_num; ++loop_count)
								{
									tmpBullet = (cEntity)s_active_bullet[loop_count];															
									// True only when m_params[6] is 0, or a multiple of 32,
									// because Java takes the shift count mod 32.
									if( (((1<<tmpBullet.m_params[6])&1) != 0)
										&&IsSegmentRectCrossing(tmpBullet.m_preX,tmpBullet.m_preY,tmpBullet.m_x,tmpBullet.m_y
										,boundLX,boundTY,(boundRX-boundLX),4) )
										break;
									else
									{
										// Resetting on every miss means a non-null tmpBullet after
										// the loop always marks a hit.
										tmpBullet = null;
									}
								}
								if(null != tmpBullet)
								{
									switchSubState( 0 ); // 断链
									// Breaking lengthens both ends by half, e.g. 8 segments become
									// 12, and shows them fully extended.
									m_data[4] = m_data[4]*3/2;
									m_data[3] = m_data[4];
									
									( (cEntity) m_links[0]).switchSubState( 0 ); // 断链
									m_links[0].m_data[4] = m_links[0].m_data[4]*3/2;
									m_links[0].m_data[3] = m_links[0].m_data[4];
								}
							}
						break;
					}
				}
			break;
				
			case 4:						
				switch( m_subState )
				{
				case 0:	
					Chain_Update(5,-1,-1);					
					break;						
				case 1:
					if ( PlayerEntity.instance.IsFaceToLeft() )
					{
						// Each frame on the chain the player's facing pushes the angle one table
						// step (256) and m_data[0] by 512.
						m_data[1] -= 256;
						m_data[0] -= 512;
					}
					else
					{
						m_data[1] += 256;
						m_data[0] += 512;
					}
					Chain_ApplyChainCatchPos( PlayerEntity.instance );
					( PlayerEntity.instance ).sendMessage( 2037, -1, this );
					break;								
				}
									
			break;
				
			case 2:				
				{
					final int degree =  (m_data[1] );
					final int sinSegSize =  ( m_params[9]*( GameUtil.sinTable( GameUtil.quarterTurn-( ( degree )>>8 ) ) ) );
					final int cosSegSize =  ( m_params[9]*GameUtil.sinTable( ( degree )>>8 ) );
					{
						int catchSeg = m_data[3];
						int nSegmentNum = m_data[4];
						int movedsegment = m_data[9];
						
						int x=( posX<<8 ),y=( posY<<8 );
						
						// 水平偏移为0时只画一节斜链
						int angledSegmentNum = ( sinSegSize == 0 ) ? 1 : catchSeg;
						sprite.drawFrame(GameUtil.spriteSet, m_params[5],0, posX , posY , m_flags & 3 );
						
						y += m_params[9];
						int j;
						for(j = 1; j<=movedsegment;j++)
						{
							sprite.drawFrame(GameUtil.spriteSet, m_params[5],0, x>>8 , y>>8 , m_flags & 3 );	
							y += m_params[9]<<8;
						}						
						while(j<=angledSegmentNum)
						{								
							sprite.drawFrame(GameUtil.spriteSet, m_params[5],0, x>>8 , y>>8 , m_flags & 3 );								
							y += cosSegSize;
							j++;
							x += sinSegSize;								
						}						
						// A hanging chain with no link, or one linked to a type 24 actor, is drawn
						// 4 segments longer than its count.
						if ( m_subState != 2 && ( m_links[0] == null || m_links[0].m_type == 24 ) )
						{
							nSegmentNum+=4;
						}
						for(;j<=nSegmentNum;j++)
						{								
							sprite.drawFrame(GameUtil.spriteSet, m_params[5],0, x>>8 , y>>8 , m_flags & 3 );								
							y = (m_params[9]<<8) + y;								
						}
						
					}
					
									
				}	
			break;
				
			case 5:
			{
				GameUtil.copyRect(m_gfxRect,m_phyRect);
				// The physics rect is the drawn rect with its bottom raised 4 segments, e.g. 40 px
				// (10240) for 10 px segments.
				m_phyRect[3] -= ( m_params[9]<<8 )<<2;
			}
			break;
								
			default:
			{
				// Message 2001 is answered with 1 only while the chain is stretched between two
				// anchors.
				if ( (event == 2001) && ( m_subState == 2 ) )
				{
					m_current_msg_return = 1;
				}
			}
			break;
		}
	}
}
