package com.solsatra.android.GAND.GloftASC3.S800x480;

public class cEntity extends Actor
{
	int[] m_phyRect = new int[4];
	static int s_camVZ = 0;
	static cEntity s_friend;
	static cEntity s_hint;
	static int s_camz;
	int m_preFullState;
	int m_subState;

	final void RushLevelFriend_Update(int msg, int param1, int param2) 
	{

		switch (msg) {
		case -1:
			// Positions and speeds are 8.8 fixed point: a parameter of 10 becomes 2560.
			m_z = (m_params[3] << 8);
			m_vz = (m_params[16] << 8);
			setMaxBlood(m_params[18]);
			setBlood(m_params[18]);
			// -1 means no effect palette is applied while rendering.
			m_data[5] = -1;
			// falls through into the shared setup
		case -2:
			GetRect(-1);
			palette = m_params[5];
			setActorScale(m_params[9]);
			m_y = (m_params[17] << 8);
			m_vx = 0;

			switchSubState(0);
			break;

		case 0:
			switch (m_subState) {
			case 0: {
				// The parameter is divided by 5 before the shift. 6400 is 25 units in 8.8.
				if (m_z + (m_params[11] / 5 << 8) < s_camz + 6400) {
					m_vx = m_params[14] << 8;
					if (m_z < (s_camz + 1280 + 6400) && !hasExFlag(1))
						switchSubState(1);
				}
			}
				break;

			case 1: {
				m_vz = PlayerEntity.instance.m_vz;
				if (Math.abs(m_z - PlayerEntity.instance.m_z) < 512)
				{
					addExFlag(65536);
					// The flag stays only if no active entity is left of the player.
					for (int i = 0; i < PlayerEntity.activeEntities.length; ++i) {
						if (PlayerEntity.activeEntities[i] == null) {
							continue;
						}
						if (PlayerEntity.activeEntities[i].m_x < PlayerEntity.instance.m_x) {
							removeExFlag(65536);
						}
					}
					if (Math.abs(m_x - PlayerEntity.instance.m_x) < 20480 && PlayerEntity.cameraLocked2)
					{
						
						Hint_StaticOnActorShow(GameConstants.tileSize << 8, GameConstants.tileSize << 8, 40);
						s_hint.setZ(m_z);
					}
					else if(PlayerEntity.cameraLocked2)
					{
						Hint_StaticOnActorShow(GameConstants.tileSize << 8, GameConstants.tileSize << 8, 53);
						s_hint.setZ(m_z);
					}

				} else {
					if (m_z > PlayerEntity.instance.m_z && PlayerEntity.cameraLocked2 ) {
						Hint_StaticOnActorShow(GameConstants.tileSize << 8, GameConstants.tileSize << 8, 47);
						s_hint.setZ(m_z);
					} else if (m_z < PlayerEntity.instance.m_z && PlayerEntity.cameraLocked2) {
						Hint_StaticOnActorShow(GameConstants.tileSize << 8, GameConstants.tileSize << 8, 65);
						s_hint.setZ(m_z);
					} else {
						Hint_StaticDisable();
					}	
					removeExFlag(65536);
				}
			}
				break;

			case 3: {
				// Keeps the x offset from the player that was recorded on entering substate 3.
				setX(PlayerEntity.instance.m_x + m_data[2] - m_data[1]);
			}
				break;
			case 4: {
				m_vz = PlayerEntity.instance.m_vz - 64;
				if (m_z < s_camz) {
					this.Remove();
				}
			}
				break;

			case 5: {
				if (m_z < s_camz + 4352)
					switchSubState(6);
			}
				break;

			case 6: {
				if (m_z > s_camz + 6400 - 768) {
					switchSubState(1);
				}
			}
				break;

			case 7:
			case 8:
				m_vz = PlayerEntity.instance.m_vz;
				m_links[2].setXYZ(m_x, m_y, m_z);
				if (m_links[2].IsAnimOver()) {
					m_links[2].Remove();
					// Clearing the link keeps later updates from touching the finished effect.
					m_links[2] = null;
					switchSubState(0);
				}
				break;

			default:
				break;
			}
			UpdateActorSpeed3D();
			if (m_data[0] > 0) {
				--m_data[0];
			}
			// Once the low 16 bits of m_preFullState are 4, dead handling is not requested again.
			if (getBlood() <= 0 && (m_preFullState & 0xFFFF) != 4) {
				switchSubState(4);
			}
			// Effect links are recreated on the next update whenever they are null.
			if (m_links[0] == null) {
				m_links[0] = CreateShipAttackEffectRushLevel(this, 5, 33, 2,
						false);
				m_links[0].addExFlag(524288);
			}
			if (m_links[1] == null) {
				m_links[1] = CreateShipAttackEffectRushLevel(this, 5, 33, 3,
						false);
				m_links[1].addExFlag(524288);
			}
			if (!m_links[0].IsNeedUpdate3D()) {
				m_links[0].setXYZ(m_x, m_y,  m_z);
			}
			if (!m_links[1].IsNeedUpdate3D()) {
				m_links[1].setXYZ(m_x, m_y,  m_z);
			}
			// Doubling the blood avoids a division. 50 of 100 gives 100 <= 100, so palette 0
			// applies at half health or below.
			if ((getBlood() << 1) <= getMaxBlood()) {
				m_data[5] = 0;
			}
			defaultUpdateStateRate();
			break;

		case 2: {
			setActorScale(ComputeScreenPosition3D());

			int actor_scale = getActorScale();

			if ((actor_scale > 0 || actor_scale != 100) && GameSettings.scaleRendering)
			{
				curScale = actor_scale;
			}
			if (m_data[5] != -1) {
				sprite.setEffectPalette(m_data[5]);
			}
			Anim_Render();
			// Restores -1 so the effect palette does not stay set after this actor draws.
			sprite.setEffectPalette(-1);

			if (GameSettings.scaleRendering)
			{
				curScale = -1;
			}
			if (getBlood() < getMaxBlood() && getBlood() > 0) {
				drawEnemyHpBar();
			}
		}

			break;

		case 4: {
			switch (m_subState) {
			case 0:
				break;

			case 1: {
				// Registers this actor so RushLevelPoint can send hits to it.
				s_friend = this;
			}
				break;

			case 3: {
				Hint_StaticDisable();

				m_data[2] = m_x;
				m_data[1] = PlayerEntity.instance.m_x;
				m_data[4] = m_z;
				m_data[3] = PlayerEntity.instance.m_z;
			}
				break;

			case 4: {
				CreateShipAttackEffectRushLevel(PlayerEntity.instance, 5, 26, 7, false);
			}
				break;
			case 5:
				m_vz = PlayerEntity.instance.m_vz - 64;
				break;
			case 6: {
				m_vz = PlayerEntity.instance.m_vz + 64;
			}
				break;

			case 7:
				m_links[2] = CreateSimpleAIActor(150, 31, 4);
				((cEntity) m_links[2]).Actor_SetAnimNoLoopForce(3);
				GameUtil.playSound(36);
				break;

			case 8:
				m_links[2] = CreateSimpleAIActor(150, 31, 4);
				((cEntity) m_links[2]).Actor_SetAnimNoLoopForce(4);
				GameUtil.playSound(36);
				break;
			default:
				break;
			}
		}
			break;

		case 5:
			Actor.InitRect(m_phyRect);
			// Addition binds tighter than shift, so this is (posX + m_params[10]) << 8. For
			// example, posX 3 and offset 2 give 1280. Width and height are shifted on their own.
			m_phyRect[0] = posX
					+ m_params[10] << 8;
			m_phyRect[2] = m_phyRect[0]
					+ (m_params[12] << 8);
			m_phyRect[1] = posY
					+ m_params[11] << 8;
			m_phyRect[3] = m_phyRect[1]
					+ (m_params[13] << 8);
			ScaleRect(m_phyRect, getActorScale());
			break;

		case 2001:
		case 2002: {
			// m_data[0] is a hit cooldown counted down once per update. Only 2002 starts it, at 16
			// updates, so 2001 hits are never blocked by their own damage.
			if (m_data[0] <= 0) {
				if (msg == 2001) {
					// This fires about one hit in three, and only at or below half blood.
					if ((GameUtil.getRandom(0, 100) % 3) == 0
							&& getBlood() <= (getMaxBlood() >> 1)) {
						CreateShipAttackEffectRushLevel(
								((cEntity) Actor.m_current_msg_actor), 5, 26, 1,
								true);
					}

					CreateShipAttackEffectRushLevel(
							((cEntity) Actor.m_current_msg_actor), 4, 15, 4,
							false);
				} else {
					CreateShipAttackEffectRushLevel(
							((cEntity) Actor.m_current_msg_actor), 4, 15,
							((GameUtil.getRandom(0, 10) % 2) != 0) ? 26 : 27, false);
					m_data[0] = 16;
				}
				GameUtil.playSound(37);
				addBloodMode(-Actor.m_current_msg_param);
			}
		}

			break;

		case 2003:
			switchSubState(3);
			break;

		case 2004:
			switchSubState(5);
			break;

		case 2005:
			switchSubState(7);
			break;

		case 2006:
			switchSubState(8);
			break;

		case 2007: {
			CreateShipAttackEffectRushLevel(
					((cEntity) Actor.m_current_msg_actor), 4, 15, 4, false);
		}
			break;
		}
	}

	public final void RushLevelPoint_Update(int msg, int param1, int param2) {
		switch (msg) {
		case -2:
		case -1:
			m_y = 0;
			m_vz = 0;
			m_z = (m_params[3] << 8);
			switchSubState(0);
			m_data[0] = 0;
			break;

		case 0: {
			switch (m_subState) {
			case 1: {
				// m_data[0] counts updates since message 2001. The point fires once the count
				// exceeds m_params[8], then removes itself and its marker.
				if (m_data[0] > m_params[8]) {

					if (IsPointInRect3D(posX << 8, m_z, PlayerEntity.instance)) {
						PlayerEntity.instance.sendMessage(2046, 64, this);
					} else if (s_friend != null
							&& IsPointInRect3D(posX << 8, m_z, s_friend)) {
						s_friend.sendMessage(2001, 64, this);
					} else {
						Actor act = CreateSimpleAIActor(4, 33, 0);
						act.CustomUpdate(-1, 0, 0);
						act.setXYZ(m_x, 0, m_z);
						act.addExFlag(65536);
						GameUtil.playSound(29);
					}
					Remove();
					if (m_links[0] != null) {
						m_links[0].Remove();
					}
				} else {
					m_vz = PlayerEntity.instance.m_vz;
					// m_links[0] is the marker created on entering substate 1.
					m_links[0].setXYZ(m_x, m_y, m_z);
				}
				++m_data[0];
			}
				break;

			default:
				break;
			}
			UpdateActorSpeed3D();
		}
			break;

		case 2:
			if (m_subState == 1) {
				ComputeScreenPosition3D();
			}
			break;

		case 4:
			switch (m_subState) {
			case 1: {
				m_links[0] = CreateSimpleAIActor(150, 15, 33);
				m_links[0].AddFlag(12);
				m_links[0].addExFlag(262144);
			}
				break;
			default:
				break;
			}
			break;

		case 2001:
			m_vz = s_camVZ;
			switchSubState(1);
			break;
		}
	}

	final void SetCharlesLeeToNormal() {
		m_subState = 0;
		switchSubState(1);
	}
}
