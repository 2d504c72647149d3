package com.solsatra.android.GAND.GloftASC3.S800x480;

/**
 * Trigger zone entity. Its rectangle comes from its position and size parameters, and each update
 * applies the behaviour chosen by its type.
 */
public class cEntity extends Actor {
	
	
	static cEntity s_bear;
	static int s_camx;
	int m_preX;
	int m_preY;
	int m_state;
	int m_stateCounter;
	int m_subState;
	int[] m_phyRect = new int[4];


	// Handles entity events; on update, runs the trigger behaviour selected by the entity type.
	public final void Event_Update( int event )
	{
		cEntity cur = null;
		switch( event )
		{
		case -2:
		case -1:
			{
				// The event-5 setup runs first so that m_gfxRect exists before anything else reads
				// it.
				Event_Update( 5 );
				if( m_params[5] == 55 )
				{
					ResetState();
				}
				// -1 in m_params[8] means "no link". In that case m_links[0] stays as it was, so
				// types that read m_links[0] need this id to be set.
				if( m_params[ 8 ] != -1 )
				{
					m_links[0] = Actor.ActorLists_GetActorInAll( m_params[ 8 ] );
				}
			}break;
		case 0:
			{
				int type = getType();
				switch( type )
				{
				case 0:
					{
						if( IsPointInRect( PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect ) )
						{
							GameUtil.fireZoneEvent();
						}
					}
					break;
				case 1:
					{
						if( IsPointInRect( PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect ) )
						{
							GameUtil.fireAltZoneEvent();
						}
					}
					break;
				case 2:
					{
						if( IsPointInRect( PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect ) )
						{
							( (cEntity) m_links[0] ).setActive();
							
						}
					}
					break;
				case 3:
					{
						if( IsPointInRect( PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect ) )
						{
							( (cEntity) m_links[0] ).setDeactive();
						}
					}break;
				case 4:
					{
						if( IsRectCrossing( PlayerEntity.instance.m_phyRect, m_gfxRect ) )
						{
							if( PlayerEntity.instance.m_subState != 44 
									&& PlayerEntity.instance.m_subState != 45 )
							{
								GameUtil.playSound( 45 );
								PlayerEntity.instance.setX( m_gfxRect[ 0 ] );
								PlayerEntity.instance.switchState( 2, 44 );
							}
						}
					}break;
				case 5:
					{
						boolean collidePlayer = IsRectCrossing( PlayerEntity.instance.m_gfxRect, m_gfxRect );
						boolean containPlayer = IsPointInRect( PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect );
						
						if( collidePlayer )
						{
							if( PlayerEntity.instance.m_links[1] == null && PlayerEntity.instance.hasExFlag( 16 ) )
							{
								// m_links[1] marks which zone currently holds the player. The exit
								// branch below clears it only if it still points here.
								PlayerEntity.instance.m_links[1] = this;
								PlayerEntity.instance.setZorder( 160 );
							}
							else if( PlayerEntity.instance.hasExFlag( 33554432 ) )
							{
								PlayerEntity.instance.setZorder( 160 );
							}
							else
							{
								if( !PlayerEntity.instance.hasExFlag( 16 ) )
								{
									if( containPlayer )
										PlayerEntity.instance.addExFlag( 16 );
									
									PlayerEntity.instance.m_links[1] = this;
									
									if( ( PlayerEntity.instance.m_subState == 19
											|| PlayerEntity.instance.m_subState == 20
											|| PlayerEntity.instance.m_subState == 21
											|| PlayerEntity.instance.m_subState == 23 )
											&& !PlayerEntity.instance.isStunned() )
									{
										PlayerEntity.instance.setZorder( 160 );
										if( containPlayer )
											PlayerEntity.instance.switchState( 8, PlayerEntity.instance.m_subState - 19 + 198 );
									}
								}
							}
						}
						else if( PlayerEntity.instance.m_links[1] == this )
						{
							if( PlayerEntity.instance.m_state == 8 
									&& ( PlayerEntity.instance.m_subState == 198
											|| PlayerEntity.instance.m_subState == 199
											|| PlayerEntity.instance.m_subState == 200 ) )
							{
								// On leaving, only 198, 199 and 200 are mapped back to 19, 20 and
								// 21.
								PlayerEntity.instance.switchState( 1, PlayerEntity.instance.m_subState - 198 + 19 );
							}
							
							PlayerEntity.instance.removeExFlag( 16 );
							PlayerEntity.instance.m_links[1] = null;
							PlayerEntity.instance.setZorder( 200 );
						}
					}break;
				case 6:
					{
						if( IsPointInRect( PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect ) )
						{
							if( PlayerEntity.instance.m_state == 1 )
							{
								PlayerEntity.instance.switchState( 1, 23 );
								PlayerEntity.instance.addExFlag( 131072 );
								Remove();
							}
						}
					}break;
				case 7:
					{
						if( IsPointInRect( PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect ) )
						{
							if( PlayerEntity.instance.m_subState == 19
									|| PlayerEntity.instance.m_subState == 20
									|| PlayerEntity.instance.m_subState == 21
									|| PlayerEntity.instance.m_subState == 22 )
							{
								PlayerEntity.instance.switchState( 1, 0 );
								PlayerEntity.instance.removeExFlag( 131072 );
								PlayerEntity.instance.setZorder( 200 );
								Remove();
							}
						}
					}break;
				case 8:
					{
						// The horse list ends at its first null entry, so the array must always
						// hold a null after the last active horse or the index runs past the end.
						for( int i = 0;; i++ )
						{
							cur = (cEntity)Actor.s_active_horses[i];
							if( cur == null )
								break;
							
							if( cur.m_subState == 1 )
							{
								if( cur.m_x > m_gfxRect[0] && cur.m_x < m_gfxRect[2] )
								{
									cur.switchSubState( 2 );
									( (cEntity) cur.m_links[0] ).switchState( 3, 39 );
								}
							}
						}
					}break;
				case 9:
					{
						if( IsRectCrossing( PlayerEntity.instance.m_phyRect, m_gfxRect ) )
						{
							if( PlayerEntity.instance.m_links[1] != this && PlayerEntity.instance.m_state == 1 )
							{
								PlayerEntity.instance.sendMessage( 2016, 1, this );
							}
						}
						else if( PlayerEntity.instance.m_links[1] == this )
						{
							PlayerEntity.instance.sendMessage( 2016, 0, this );
						}
					}break;
				case 10:
					{
						if( IsRectCrossing( PlayerEntity.instance.m_phyRect, m_gfxRect ) )
						{
							//the player not moving, trigger it.
							if( PlayerEntity.instance.m_x == PlayerEntity.instance.m_preX
									&& PlayerEntity.instance.m_y == PlayerEntity.instance.m_preY )
							{
								// m_stateCounter goes back to 0 whenever the player moves inside
								// the zone. The message is sent only once the counter reaches 16
								// while the player stands still.
								if( m_stateCounter >= 16 )
								{
									PlayerEntity.instance.sendMessage( 2002, 32, this );
								}
							}
							else
							{
								m_stateCounter = 0;
							}
						}
					}break;
				case 11:
					{
						if( IsRectCrossing( PlayerEntity.instance.m_phyRect, m_gfxRect ) )
						{
							cEntity top = (cEntity)m_links[0];
							top.switchSubState( 1 );
							
							cEntity cur2 = (cEntity)top.m_links[0];
							
							if( cur2 != null )
							{
								// The chain from top through m_links[0] must lead back to an actor
								// with top's m_uniID. A chain that ends in null would throw here.
								while( cur2.m_uniID != top.m_uniID )
								{
									if( cur2.m_subState == 0 )
									{
										cur2.switchSubState( 1 );
									}
									cur2 = (cEntity)cur2.m_links[0];
								}
								GameUtil.playSound( 40 );
							}
							Remove();
						}
					}break;
				case 14:
					{
						for( int i = 0;; i++ )
						{
							cur = (cEntity)Actor.s_active_horses[i];
							if( cur == null )
								break;

							if( cur.m_subState == 1 )
							{
								// A horse whose linked actor is in sub-state 45 is skipped, so it
								// is not switched again.
								if( ( (cEntity) cur.m_links[0] ).m_subState == 45 )
									continue;
								if( cur.m_x > m_gfxRect[0] && cur.m_x < m_gfxRect[2] )
								{
									cur.switchSubState( 5 );
									( (cEntity) cur.m_links[0] ).switchState( 3, 40 );
								}
							}
						}
					}break;
				case 15:
					{
						if( IsRectCrossing( PlayerEntity.instance.m_phyRect, m_gfxRect ) )
						{
							// Flag 8192 makes the entry actions run once per stay. The data reset
							// below still runs on every update in sub-state 1.
							if( !PlayerEntity.instance.hasExFlag( 8192 ) )
							{
								PlayerEntity.instance.addExFlag( 8192 );
								PlayerEntity.instance.m_links[1] = this;
								if( PlayerEntity.instance.m_subState == 1 )
								{
									PlayerEntity.instance.setStateSpeed( 2560, 0 );
								}
								else if( PlayerEntity.instance.m_subState == 2 
										|| PlayerEntity.instance.m_subState == 17
										|| PlayerEntity.instance.m_subState == 18 )
								{
									PlayerEntity.instance.sendMessage( 2019, 0, this );
								}
							}
							
							if( PlayerEntity.instance.m_subState == 1 )
							{
								PlayerEntity.instance.m_data[ 28 ] = 0;
							}
							
						}
						else if( PlayerEntity.instance.m_links[1] == this )
						{
							PlayerEntity.instance.removeExFlag( 8192 );
							PlayerEntity.instance.m_links[1] = null;
							if( PlayerEntity.instance.m_subState == 1 )
								PlayerEntity.instance.setStateSpeed( 5120, 0 );
						}
					}break;
				case 16:
					{
						if( IsRectCrossing( PlayerEntity.instance.m_phyRect, m_gfxRect ) )
						{
							PlayerEntity.instance.addExFlag( 16384 );
						}
						else 
						{
							PlayerEntity.instance.removeExFlag( 16384 );
						}
					}break;
				case 17:
					{
						if( IsRectCrossing( PlayerEntity.instance.m_phyRect, m_gfxRect ) )
						{
							PlayerEntity.instance.addExFlag( 32768 );
							PlayerEntity.instance.m_links[1] = this;
						}
						else
						{
							PlayerEntity.instance.removeExFlag( 32768 );
							PlayerEntity.instance.m_links[1] = null;
						}
						
					}break;
				case 18:
					{
						if( PlayerEntity.instance.m_subState == 163 )
						{
							if( IsRectCrossing( PlayerEntity.instance.m_phyRect, m_gfxRect ) )
							{
								PlayerEntity.instance.addExFlag( 65536 );
							}
						}
					}break;
				case 19:
					{
						if( IsRectCrossing( PlayerEntity.instance.m_phyRect, m_gfxRect ) )
						{
							PlayerEntity.instance.sendMessage( 2020, 0, this );
						}
					}break;
				case 20:
					{
						GameUtil.copyRect( m_gfxRect, s_midClipRect[s_midClipRectIndex] );
						Actor.CompetMapRect( s_midClipRect[s_midClipRectIndex] );
						// Every update appends one rectangle and raises the shared index. The
						// array needs a slot for each such zone updated before the index is reset.
						s_midClipRectIndex++;
					}break;
				case 21:
					{
						GameUtil.copyRect( m_gfxRect, s_bgClipRect[s_bgClipRectIndex] );
						Actor.CompetMapRect( s_bgClipRect[s_bgClipRectIndex] );
						// The background clip list fills the same way as the mid clip list above.
						s_bgClipRectIndex++;
					}break;
				case 22:
					{
						if( IsRectCrossing( PlayerEntity.instance.m_phyRect, m_gfxRect ) )
						{
							s_sunLight.AddFlag( 8 );
							// Types 22 and 23 set opposite states of the same four sun-light
							// flags, so crossing either one fully overrides the other.
							s_sunLight.RemoveFlag( 16 );
							s_sunLight.AddFlag( 4 );
							s_sunLight.RemoveFlag( 64 );
						}
					}break;
				case 23:
					{
						if( IsRectCrossing( PlayerEntity.instance.m_phyRect, m_gfxRect ) )
						{
							s_sunLight.RemoveFlag( 8 );
							s_sunLight.AddFlag( 16 );
							s_sunLight.RemoveFlag( 4 );
							s_sunLight.AddFlag( 64 );
						}
					}break;
				case 100:
					{
						if( IsRectCrossing( PlayerEntity.instance.m_phyRect, m_gfxRect ) )
						{
							PlayerEntity.instance.sendMessage( 2009, 0, this );
						}
					}break;
				case 101:
					{
						if( IsRectCrossing( PlayerEntity.instance.m_phyRect, m_gfxRect ) )
						{
							PlayerEntity.instance.sendMessage( 2066, 0, this );
						}
						
					}break;
					
				case 27:
					{
						if( IsPointInRect( PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect ) )
						{
							PlayerEntity.instance.addExFlag( 1048576 );
							PlayerEntity.instance.addExFlag( 524288 );
							Remove();
						}
					}break;
				case 28:
					{
						if( IsRectCrossing( PlayerEntity.instance.m_phyRect, m_gfxRect ) && PlayerEntity.instance.m_state == 1 )
						{
							PlayerEntity.instance.sendMessage( 2023, 64, this );
						}
					}break;
				case 29:
					{
						if( IsRectCrossing( PlayerEntity.instance.m_phyRect, m_gfxRect ) && PlayerEntity.instance.m_state == 1 )
						{
							PlayerEntity.instance.switchState( 1, 23 );
							Remove();
						}
					}break;
				case 30:
					{
						if( IsRectCrossing( PlayerEntity.instance.m_phyRect, m_gfxRect ) )
						{
							PlayerEntity.instance.applyLockFlag( 16 );
						}
					}break;
				case 31:
					{
						if( IsRectCrossing( s_bear.m_phyRect, m_gfxRect ) )
						{
							if( !CheckFlag( 16 ) )
							{
								// A pending link with the player off the edge, a player on the
								// edge more than 120 pixels ahead and flag 1 clear, or a link of
								// its own with the player off the edge each postpone the hand-off.
								if( ( s_bear.m_links[1] != null && !PlayerEntity.instance.isOnEdge() && s_bear.m_links[1].m_x > m_x )
										|| ( PlayerEntity.instance.isOnEdge() && PlayerEntity.instance.m_x - s_bear.m_x > 30720
												&& !CheckFlag( 1 ) )
										|| ( m_links[0] != null && !PlayerEntity.instance.isOnEdge() ) )
								{
									// This break leaves the type switch without setting flag 16,
									// so the bear hand-off is tried again on the next update.
									// defaultUpdateStateRate still runs.
									break;
								}
								s_bear.m_links[2] = this;
								s_bear.m_subState = -86065491;
								s_bear.sendMessage( 2051, -1, this );
								s_bear.m_links[1] = null;
							}
							// Flag 16 makes the bear hand-off happen once per entry. It is cleared
							// only after the bear leaves the zone while this entity's sub-state is
							// 2.
							AddFlag( 16 );
						}
						else
						{
							if( m_subState == 2 )
							{
								RemoveFlag( 16 );
								s_bear.m_links[2] = null;
							}
						}
					}break;
				case 32:
					{
						if( IsPointInRect( PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect ) )
						{
							s_bear.sendMessage( 2050, -1, this );
							s_bear.m_links[1] = this;
							Remove();
						}
					}break;
				case 33:
					{
						if( IsPointInRect( PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect ) )
						{
							PlayerEntity.instance.applyLockFlag( 32 );
						}
					}break;
				case 34:
					{
						if( IsPointInRect( PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect ) )
						{
							if( !PlayerEntity.instance.hasExFlag( 4194304 ) )
							{
								PlayerEntity.instance.m_links[1] = this;
								PlayerEntity.instance.setZorder( 200 );
								PlayerEntity.instance.addExFlag( 4194304 );
							}
						}
						else
						{
							if( PlayerEntity.instance.hasExFlag( 4194304 ) )
							{
								// Another zone may have claimed m_links[1] in the meantime. In
								// that case flag 4194304 is left set.
								if( PlayerEntity.instance.m_links[1] == this )
								{
									PlayerEntity.instance.removeExFlag( 4194304 );
									PlayerEntity.instance.m_links[1] = null;
								}
							}
						}
					}break;
				case 35:
					{
						if( IsPointInRect( PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect ) )
						{
							// Message 2029 goes out only on the update the player crosses into the
							// zone, because the previous position was outside.
							if( !IsPointInRect( PlayerEntity.instance.m_preX, PlayerEntity.instance.m_preY, m_gfxRect ) 
									&& !PlayerEntity.instance.hasExFlag( 8388608 ) )
							{
								PlayerEntity.instance.sendMessage( 2029, -1, this );
							}
							else
							{
								if( PlayerEntity.instance.hasBlockFlag( 64 ) )
								{
									PlayerEntity.instance.sendMessage( 2031, -1, this );
								}
							}
						}
						else if( PlayerEntity.instance.m_links[1] == this )
						{
							// The exit message is sent only if this zone still holds the player's
							// m_links[1].
							PlayerEntity.instance.sendMessage( 2030, -1, this );
						}
					}break;
				case 36:
					{
						if( IsPointInRect( PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect ) )
						{
							PlayerEntity.instance.applyLockFlag( 64 );
						}
					}break;
				case 37:
					{
						if( IsPointInRect( PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect ) )
						{
							PlayerEntity.instance.applyLockFlag( 128 );
						}
					}break;
				case 38:
					{
						if( IsPointInRect( PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect ) )
						{
							PlayerEntity.instance.applyLockFlag( 256 );
						}
					}break;
				case 39:
					{
						// The enemy list ends at its first null entry, in the same way as the
						// horse list.
						for( int i = 0;; i++ )
						{
							cur = (cEntity)Actor.s_active_enemys[i];
							if( cur == null )
								break;
							if( IsPointInRect( cur.m_x, cur.m_y, m_gfxRect ) && cur.m_subState == 6 )
							{
								cur.switchState( 0, 41 );
							}
						}
					}break;
				case 40:
					{
						if( IsPointInRect( PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect )
								&& !PlayerEntity.instance.isRetreating() )
						{
							PlayerEntity.instance.applyLockFlag( 512 );
						}
					}break;
				case 41:
					{
						if( IsPointInRect( PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect ) )
						{
							Actor.s_layers[1].addExFlag( 1 );
						}
					}break;
				case 42:
					{
						if( IsPointInRect( PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect ) )
						{
							Actor.s_layers[1].addExFlag( 1 );
							Actor.s_layers[2].removeExFlag( 1 );
							Actor.s_layers[3].removeExFlag( 1 );
							Actor.s_layers[0].removeExFlag( 1 );
							Actor.AddGlobeFlag( 32 );
						}
					}break;
				case 43:
					{
						if( !Actor.s_carriage.CheckFlag( 4 ) )
						{
							Actor.s_carriage.AddFlag( 4 );
						}
						if( Actor.s_carriage.CheckFlag( 64 ) )
						{
							Actor.s_carriage.RemoveFlag( 64 );
						}
						
						if( IsPointInRect( PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect ) )
						{
							Actor.s_carriage.switchSubState( 1 );
							Remove();
						}
					}break;
				case 44:
					{
						if( IsPointInRect( PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect ) )
						{
							
							if( !Actor.s_carriage.CheckFlag( 4 ) )
							{
								Actor.s_carriage.AddFlag( 4 );
							}
							if( Actor.s_carriage.CheckFlag( 64 ) )
							{
								Actor.s_carriage.RemoveFlag( 64 );
							}
							Actor.s_carriage.switchSubState( 2 );
							Remove();
						}
					}break;
				case 45:
					{
						if( IsPointInRect( Actor.s_carriage.m_x, Actor.s_carriage.m_y, m_gfxRect ) )
						{
							Actor.s_carriage.switchSubState( 3 );
							if( PlayerEntity.instance.m_subState == 127 )
							{
								PlayerEntity.instance.switchState( 9, 128 );
							}
							// These reverse the flag settings made by types 43 and 44.
							if( Actor.s_carriage.CheckFlag( 4 ) )
							{
								Actor.s_carriage.RemoveFlag( 4 );
							}
							if( !Actor.s_carriage.CheckFlag( 64 ) )
							{
								Actor.s_carriage.AddFlag( 64 );
							}
							Remove();
						}
					}break;
				case 46:
					{
						if( Actor._EagleisActive && m_links[0] != null )
						{
							m_links[0].setActive();
							Remove();
						}
					}break;
				case 47:
					{
						if( IsPointInRect( PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect ) )
						{
							PlayerEntity.instance.applyLockFlag( 1024 );
						}
					}break;
				case 50:
					{
						if( IsPointInRect( PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect ) )
						{
							PlayerEntity.instance.applyLockFlag( 2048 );
						}
					}break;
				case 51:
					{
						if( IsRectCrossing( PlayerEntity.instance.m_phyRect, m_gfxRect ) )
						{
							PlayerEntity.instance.applyLockFlag( 4096 );
						}
					}break;
				case 53:
					{
						if( IsRectCrossing( s_bear.m_phyRect, m_gfxRect ) )
						{
							s_bear.sendMessage( 2053, -1, this );
							s_bear.RemoveFlag( 4 );
							s_bear.m_links[2] = null;
							s_bear.m_links[1] = null;
						}
					}break;
				case 54:
					{
						if( PlayerEntity.instance.isStunned() )
						{
							if( !CheckFlag( 16 ) )
							{
								if( !PlayerEntity.instance.isInKnockdown()
										&& IsPointInRect( PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect ) )
								{
									PlayerEntity.instance.Hint_StaticDisable();
								}
							}
							// Flag 16 follows the player's stun. The hint is disabled only on the
							// first stunned update, while the flag is still clear.
							AddFlag( 16 );
						}
						else
						{
							RemoveFlag( 16 );
						}
						
						// Because flag 16 is set above while the player is stunned, this block
						// runs only for an unstunned player.
						if( !CheckFlag( 16 ) )
						{
							if( IsPointInRect( PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect ) )
							{
								if( !PlayerEntity.instance.isInKnockdown() )
									PlayerEntity.instance.Hint_StaticOnActorShow( midX( m_gfxRect ), m_gfxRect[1], 46 );
								else
								{
									PlayerEntity.instance.Hint_StaticDisable();
									PlayerEntity.instance.setX( midX( m_gfxRect ) );
								}
								PlayerEntity.instance.applyLockFlag( 8192 );
								if( m_links[0] != null )
								{
									if( PlayerEntity.instance.m_subState == 107 )
										m_links[0].setActive();
								}
							}
							else if( IsPointInRect( PlayerEntity.instance.m_preX, PlayerEntity.instance.m_preY, m_gfxRect ) )
							{
								PlayerEntity.instance.Hint_StaticDisable();
							}
						}
					}break;
				case 55:
					{
						PlayerEntity.instance.m_links[1] = this;
						Actor.AddGlobeFlag( 64 );
					}break;
				case 56:
					{
						if( IsRectCrossing( PlayerEntity.instance.m_phyRect, m_gfxRect ) )
						{
							m_links[0].AddFlag( 12 );
						}
					}break;
				case 57:
					{
						if( IsRectCrossing( PlayerEntity.instance.m_phyRect, m_gfxRect ) )
						{
							m_links[0].RemoveFlag( 12 );
						}
					}break;
				case 58:
					{
						if( IsRectCrossing( PlayerEntity.instance.m_phyRect, m_gfxRect ) )
						{
							PlayerEntity.instance.applyLockFlag( 32768 );
							int subState = PlayerEntity.instance.m_subState;
							if( m_stateCounter > 16 )
							{
								if( subState == 15
										|| subState == 1
										|| subState == 41
										|| subState == 42
										|| subState == 20 )
								{
									ResetState();
									PlayerEntity.instance.CreateSimpleAIActor( 13, 16, 12 );
								}
							}
						}
					}break;
				case 59:
					{
						if( IsRectCrossing( PlayerEntity.instance.m_phyRect, m_gfxRect ) )
						{
							PlayerEntity.instance.applyLockFlag( 65536 );
						}
					}break;
				case 60:
					{
						if( !IsRectInvalid( PlayerEntity.instance.m_phyRect ) 
								&& IsRectCrossing( PlayerEntity.instance.m_phyRect, m_gfxRect ) )
						{
							PlayerEntity.instance.sendMessage( 2045, 64, this );
						}
					}break;
				case 61:
					{
						for( int i = 0;; i++ )
						{
							cur = (cEntity)Actor.s_active_enemys[i];
							if( cur == null )
								break;
							if( IsPointInRect( cur.m_x, cur.m_y, m_gfxRect ) )
								cur.addExFlag( 131072 );
						}
					}break;
				case 62:
					{
						if( IsRectCrossing( PlayerEntity.instance.m_phyRect, m_gfxRect ) )
						{
							PlayerEntity.instance.sendMessage( 2049, 64, this );
						}
					}break;
				case 63:
					{
						if( IsPointInRect( PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect ) )
						{
							if( PlayerEntity.instance.m_subState != 58 )
							{
								PlayerEntity.instance.addExFlag( 33554432 );
								Remove();
							}
						}
					}break;
				case 64:
					{
						if( IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect) )
						{
							PlayerEntity.instance.applyLockFlag(131072);
						}
					}break;
				case 65:
				case 66:
				case 67:
				case 68:
					{
						if(IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect))
						{
							if(PlayerEntity.instance.m_links[1] != this)
							{
								// type - 65 gives attack mode 0 to 3 for types 65 to 68. It is
								// applied once per entry, because m_links[1] already points here
								// on later updates.
								PlayerEntity.instance.setAttackMode(type - 65, true);
								PlayerEntity.instance.m_links[1] = this;
							}
						}
						else
						{
							if(PlayerEntity.instance.m_links[1] == this)
							{
								PlayerEntity.instance.m_links[1] = null;
							}
						}
					}break;
				case 69:
					{
						if(IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect))
						{
							PlayerEntity.instance.m_data[27] = -306688;
						}
					}break;
				case 70:
					{
						if( IsRectCrossing( PlayerEntity.instance.m_phyRect, m_gfxRect ) )
						{
							if( !PlayerEntity.instance.isStunned() && PlayerEntity.instance.m_state == 1 )
							{
								PlayerEntity.instance.applyLockFlag( 8192 );
								// Flag 16 makes the state switch and recentering happen on the
								// first crossing only. Later crossings still apply the lock flag.
								if( !CheckFlag( 16 ) )
								{
									PlayerEntity.instance.switchState( 10, 106 );
									PlayerEntity.instance.setX( midX( m_gfxRect ) );
								}
							}
							
							if( m_links[0] != null )
							{
								if( PlayerEntity.instance.m_subState == 107 )
									m_links[0].setActive();
							}
							AddFlag( 16 );
						}
					}break;
				case 71:
					{
						if(IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect))
							PlayerEntity.instance.hasCharge = true;
					}break;
				case 72:
					{
						if(IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect))
							PlayerEntity.instance.hasCharge = false;
					}break;
				case 73:
					{
						// This is set on every update, even while the game flags keep the trigger
						// from firing.
						GameUtil.zoneTriggered = true;
						if(GameUtil.hasGameFlag(32) || GameUtil.hasGameFlag(1 << 14))
						{
							if (GameManager.instance != null)
								GameManager.instance.handleTrigger();
							Remove();
						}
					}break;
				case 74:
					{
						if(IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect))
							PlayerEntity.instance.dashBlocked = true;
					}break;
				case 75:
					{
						if(IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect))
							PlayerEntity.instance.dashBlocked = false;
					}break;
				case 76:
					{
						if(IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect))
							Actor.s_snow.sendMessage(5007, -1,this);
						
					}break;
				case 77:
					{
						if(IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect))
							Actor.s_snow.sendMessage(5008, -1,this);
						
					}break;
				case 78:
					{
						if(IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect))
							Actor.AddGlobeFlag(1 << 7);
						
					}break;
				case 79:
					{
						if(IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect))
							PlayerEntity.instance.applyLockFlag(1 << 19);
						
					}break;
				case 80:
					{
						if(IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect))
							Actor.s_snow.setType(3);
						
					}break;
				case 81:
					{
						if(IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect))
							Actor.s_snow.setType(2);
					}break;
				case 82:
					{
						if(IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect))
							Actor.s_snow.setType(4);
					}break;
				case 92:
					{
						if(IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect))
							PlayerEntity.instance.applyLockFlag(1 << 24);
					}break;
				case 83:
					{
						if(GameUtil.hasGameFlag(1))
						{
							if (GameManager.instance != null)
								GameManager.instance.handleTrigger();
							Remove();
						}
					}break;
				case 84:
					{
						if(IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect))
							PlayerEntity.instance.applyLockFlag(1048576);
					}break;
				case 85:
					{
						if(IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect))
						{
							PlayerEntity.instance.sendMessage(2065, m_params[8], this);
						}
					}break;
				case 86:
					{
						if(IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect))
						{
							PlayerEntity.instance.applyLockFlag(4194304);
						}
					}break;
				case 87:
					{
						if(IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect))
						{
							PlayerEntity.instance.applyLockFlag(8388608);
						}
					}break;
				case 88:
					{
						if(	IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect) && 
								( s_bear.m_subState == 2 || s_bear.m_subState == 4 ))
						{
							// Sub-state 4 is moved back to 2 before the bear is repositioned, so
							// both accepted sub-states continue as 2.
							if( s_bear.m_subState == 4 ) s_bear.switchSubState( 2 );
							
							// place the bear at the screen edge when it is off screen
							if( !Actor.IsRectCrossScreen(s_bear.m_phyRect) )
							{
								if( PlayerEntity.instance.m_x >= s_bear.m_x )
								{
									// setX takes shifted units, so the camera x in pixels is
									// shifted left by 8 before use.
									s_bear.setX(s_camx << 8);
								}
								else
								{
									s_bear.setX( ( s_camx + ScreenSize.screenWidthConst ) << 8 );
								}
							}
							
							if( PlayerEntity.instance.m_x >= s_bear.m_x )
							{
								// The speed is written only when it differs from the current m_vx.
								// 105 * 64 = 6720 when the bear is left of the player, and 168 *
								// 64 = 10752 otherwise.
								if( s_bear.m_vx != 105 * 64 )
									s_bear.setStateSpeed( 105 * 64 , 0 );
							}
							else
							{
								if( s_bear.m_vx != 168 * 64 )
									s_bear.setStateSpeed( 168 * 64 , 0 );
							}
						}
					}break;
				case 89:
					{
						if(IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect))
							Actor.AddGlobeFlag(1 << 4);
						
					}break;
				case 90:
					{
						if(IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect))
							Actor.AddGlobeFlag(1 << 9);
						
					}break;
				case 91:
					{
						if( IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect) )
						{
							if( PlayerEntity.instance.m_subState == 131
									|| PlayerEntity.instance.m_subState == 130
									|| PlayerEntity.instance.m_subState == 132
									|| PlayerEntity.instance.m_subState == 133
									|| PlayerEntity.instance.m_subState == 134
									|| PlayerEntity.instance.m_state == 2)
							{
								// Positions are stored in pixels shifted left by 8, so the shift
								// turns the horizontal gap to the linked actor back into pixels.
								int dis = ( m_links[0].m_x - m_x ) >> 8;//pixel unit
								int maxSpeed = m_links[0].m_data[3] * m_links[0].m_params[9] ;
								// The square root needs maxSpeed * maxSpeed >= dis * dis, that is
								// |dis| no larger than maxSpeed. For example, maxSpeed 50 and dis
								// 30 give sqrt(2500 - 900) = 40.
								int mthHeight =  GameUtil.arcHeight( GameUtil.sqrt( maxSpeed * maxSpeed - dis * dis), dis);
								// The height is capped at 16, and 16 is also the value written
								// back whenever the player is outside the zone.
								m_links[0].m_data[8] = mthHeight >= 16 ? 16 : mthHeight;
							}
						}
						else
						{
							m_links[0].m_data[8] = 16;
						}
					}break;
				default:
					break;
				}
				
				// This runs for every type, including those that called Remove() earlier in the
				// same update.
				defaultUpdateStateRate();
			}break;
		case 5:
			{
				InitGFXRect();
				m_gfxRect[ 0 ] = m_x;
				m_gfxRect[ 1 ] = m_y;
				// m_params[6] and m_params[7] are the zone width and height in pixels. For
				// example, a width of 10 becomes 2560 in position units.
				m_gfxRect[ 2 ] = m_x + ( m_params[ 6 ] << 8 );
				m_gfxRect[ 3 ] = m_y + ( m_params[ 7 ] << 8 );
			}break;
		case 6:
			{
				// This undoes what type 55 does on update: it drops the player's m_links[1] and
				// clears global flag 64.
				if( m_params[5] == 55 )
				{
					PlayerEntity.instance.m_links[1] = null;
					
					Actor.RemoveGlobeFlag( 64 );
				}
			}break;
		default:
			break;
		}
	}

}
