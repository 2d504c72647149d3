package com.solsatra.android.GAND.GloftASC3.S800x480;

public class cEntity extends Actor {
    int[] m_phyRect = new int[4];
    int m_state;
    int m_subState;
    int m_preFullState;
    static cEntity s_reet;
    static cEntity s_friend;
    static cEntity s_hint;
    /**
     * Camera z, compared directly with m_z values in the same fixed-point scale.
     */
    static int s_camz;
    
    /**
     * Event dispatcher for rush-level enemies. -1/-2 initialise, 0 updates, 2 renders, 4 enters a
     * substate, 5 rebuilds m_phyRect, 2004/2005 apply a hit, and 2001/2002 set velocity from the
     * message parameter. Positions and speeds are fixed-point with 8 fraction bits.
     */
    public final void RushLevelEnemy_Update(final int n, final int n2, final int n3) {
        switch (n) {
            case -2:
            case -1: {
                // Runs case 5 first so m_phyRect exists before GetRect and the first collision
                // test.
                this.RushLevelEnemy_Update(5, -1, -1);
                this.GetRect(-1);
                this.m_data[2] = -1;
                this.palette = this.m_params[5];
                this.setActorScale(this.m_params[9]);
                this.m_y = this.m_params[18] << 8;
                this.m_z = this.m_params[3] << 8;
                this.m_vz = this.m_params[17] << 8;
                this.m_vx = 0;
                this.setMaxBlood(this.m_params[19]);
                this.setBlood(this.m_params[19]);
                this.switchSubState(0);
                this.m_links[6] = GameWorld.hero;
                break;
            }
            case 0: {
                switch (this.m_subState) {
                    case 0: {
                        // The integer division truncates before scaling. For example, params[11] =
                        // 12 gives 12 / 5 = 2, so the trigger distance is 512.
                        if ((this.m_params[14] == 0 || this.m_params[14] == 2) && this.m_z + 256 * (this.m_params[11] / 5) < this.m_links[6].m_z) {
                            this.switchSubState(1);
                            this.m_vx = this.m_params[15] << 8;
                        }
                        if (this.m_params[14] == 1) {
                            if (this.hasExFlag(8)) {
                                this.m_vz = GameWorld.hero.m_vz - GameWorld.hero.m_data[54];
                            }
                            else if (this.m_z + 256 * (this.m_params[11] / 5) < this.m_links[6].m_z) {
                                this.m_vz = this.m_params[16] << 8;
                                this.m_vx = this.m_params[15] << 8;
                            }
                        }
                        break;
                    }
                    case 1: {
                        if (this.m_vz < this.m_links[6].m_vz - 64) {
                            this.m_vz += GameWorld.hero.m_vz / 20;
                        }
                        // This runs after the acceleration above, so a stopped or reversing target
                        // always overrides it with a small backward speed.
                        if (this.m_links[6].m_vz <= 0) {
                            this.m_vz = -64;
                        }
                        if (this.m_z < this.m_links[6].m_z - 512) {
                            this.m_vz = 0;
                            this.switchSubState(3);
                            break;
                        }
                        break;
                    }
                    case 5: {
                        this.m_vz = GameWorld.hero.m_vz - 64;
                        this.AddFlag(4);
                        if (this.m_z < cEntity.s_camz && this.m_params[14] != 1) {
                            this.SetEnemyKilled();
                            break;
                        }
                        break;
                    }
                    case 2: {
                        this.m_links[0].GetAFRect(Actor.s_tmp, 1);
                        if (Actor.s_tmp[0] - Actor.s_tmp[2] != 0) {
                            int n4 = this.m_links[5].m_x;
                            if (this.m_links[6] == cEntity.s_friend && this.m_links[6].hasExFlag(65536)) {
                                this.m_links[6] = GameWorld.hero;
                                n4 = GameWorld.hero.m_x;
                                this.m_links[5].setX(n4);
                            }
                            for (int n5 = 0; n5 < GameWorld.activeEntities.length; ++n5) {
                                // The distance test uses the current target, not the candidate.
                                // Retargeting continues down the list only while the current
                                // target is more than 512 away on z, and the last entity taken
                                // before that test fails is the one kept.
                                if (GameWorld.activeEntities[n5] != null && GameWorld.activeEntities[n5] != this && Math.abs(this.m_z - this.m_links[6].m_z) > 512) {
                                    this.m_links[6] = GameWorld.activeEntities[n5];
                                    n4 = this.m_links[6].m_x;
                                    this.m_links[5].setX(n4);
                                }
                            }
                            // Shot depth steps back with each shot. m_data[1] is reset to 0 on
                            // entering substate 2, so shot k lands at m_z + (p9 << 6) - k * (p10
                            // << 6), where p9 and p10 are params 9 and 10 of the hero's linked
                            // actor.
                            final int n6 = this.m_z + (GameWorld.hero.m_links[6].m_params[9] << 6) - this.m_data[1] * (GameWorld.hero.m_links[6].m_params[10] << 6);
                            // A hit needs the target within 512 on z and the projected screen
                            // point inside its 3D rect. The message sent depends on the target's
                            // kind. Any other outcome spawns a miss effect at (n4, 0, n6).
                            if (Math.abs(this.m_z - this.m_links[6].m_z) <= 512 && IsPointInRect3D(cEntity.ComputerScreenPosX3D(n4, n6) << 8, n6, this.m_links[6])) {
                                if (this.m_links[6] == GameWorld.hero) {
                                    this.m_links[6].sendMessage(2046, 64, this);
                                }
                                else if (this.m_links[6].m_type == 33) {
                                    this.m_links[6].sendMessage(2004, -1, this);
                                }
                                else if (this.m_links[6].m_type == 37) {
                                    this.m_links[6].sendMessage(2001, 64, this);
                                }
                            }
                            else {
                                final Actor cEntity = this.CreateSimpleAIActor(4, 33, 0);
                                cEntity.CustomUpdate(-1, 0, 0);
                                cEntity.setXYZ(n4, 0, n6);
                                cEntity.addExFlag(65536);
                                ErrorHandler.playSound(29);
                            }
                            final int[] data = this.m_data;
                            ++data[1];
                        }
                        if (this.m_links[0].IsAnimOver()) {
                            this.switchSubState(3);
                            this.RemoveLockTriget();
                            this.RemoveFirePoint();
                            break;
                        }
                        break;
                    }
                    case 8:
                    case 9: {
                        this.m_vz = GameWorld.hero.m_vz >> 1;
                        break;
                    }
                    case 4: {
                        this.m_links[1].setXYZ(this.m_x, this.m_y, this.m_z + 768);
                        break;
                    }
                    case 7: {
                        if (this.posX > GameWorld.hero.posX && Math.abs(GameWorld.hero.m_x - this.m_x) >= 20480) {
                            this.m_vx = -256;
                        }
                        else if (this.posX < GameWorld.hero.posX && Math.abs(GameWorld.hero.m_x - this.m_x) >= 20480) {
                            this.m_vx = 256;
                        }
                        if (Math.abs(GameWorld.hero.m_x - this.m_x) < 20480) {
                            this.m_vx = 0;
                            this.switchSubState(4);
                            break;
                        }
                        break;
                    }
                    case 3: {
                        if (this.m_z < cEntity.s_camz + 4352) {
                            this.m_vz = 0;
                        }
                        if (this.m_z < this.m_links[6].m_z - 256) {
                            // m_data[4] counts frames spent out of z range. m_data[5] holds a
                            // value from ErrorHandler.randomInt(7, 15), set on entering substate
                            // 1. Lock-on fires only when the count equals it exactly, and only
                            // with the camera unlocked and ex flag 131072 cleared. Past 15 the
                            // entity stops counting and drifts back toward the target instead.
                            if (this.m_data[4] > 15) {
                                this.m_vz = 64;
                            }
                            else {
                                if (this.m_data[4] == this.m_data[5] && !GameWorld.cameraLocked && !this.hasExFlag(131072)) {
                                    this.switchSubState(2);
                                    ((cEntity)this.m_links[6]).LockTriget(this);
                                }
                                this.HiddenFirePoint();
                                final int[] data2 = this.m_data;
                                final int n7 = 4;
                                ++data2[n7];
                            }
                        }
                        else if (this.m_z > this.m_links[6].m_z + 256) {
                            if (this.m_data[4] > 15) {
                                this.m_vz = -64;
                            }
                            else {
                                if (this.m_data[4] == this.m_data[5] && !GameWorld.cameraLocked && !this.hasExFlag(131072)) {
                                    this.switchSubState(2);
                                    ((cEntity)this.m_links[6]).LockTriget(this);
                                }
                                this.HiddenFirePoint();
                                final int[] data3 = this.m_data;
                                final int n8 = 4;
                                ++data3[n8];
                            }
                        }
                        else {
                            // Inside the ±256 band the entity stops and resets the out-of-range
                            // counter. Ex flag 131072, added on entering substate 1, is cleared
                            // only here, so lock-on cannot start before the entity has once
                            // reached the band.
                            this.m_vz = 0;
                            this.m_data[4] = 0;
                            if (this.m_links[4] == null) {
                                final cEntity cEntity2 = (cEntity)this.m_links[6];
                                if (this.m_subState == 3) {
                                    if (Math.abs(this.m_z - this.m_links[6].m_z) <= 256 && !GameWorld.cameraLocked) {
                                        if (this.m_links[4] == null) {
                                            (this.m_links[4] = cEntity2.CreateShipAttackEffectRushLevel(this, cEntity2, 4, 15, 29, false)).addExFlag(262144);
                                        }
                                    }
                                    else {
                                        this.RemoveFirePoint();
                                    }
                                }
                                this.removeExFlag(131072);
                            }
                        }
                        if (Math.abs(this.m_z - this.m_links[6].m_z) <= 256) {
                            if (GameWorld.cameraLocked) {
                                this.switchSubState(7);
                            }
                            if (this.m_links[4] != null && this.m_links[4].IsAnimOver()) {
                                if (((cEntity)this.m_links[6]).LockTriget(this) && this.m_links[6] == cEntity.s_friend) {
                                    ErrorHandler.randomInt(0, 1000);
                                }
                                // The hint appears only at these exact hero offsets from the
                                // camera: 6400 (25 << 8) and 4352 (17 << 8). At any other distance
                                // it is disabled.
                                if (GameWorld.hero.m_z == cEntity.s_camz + 6400) {
                                    this.Hint_StaticOnActorShow(GameLayout.hintOffset << 8, GameLayout.hintOffset << 8, 7);
                                    cEntity.s_hint.setZ(this.m_z);
                                }
                                else if (GameWorld.hero.m_z == cEntity.s_camz + 4352) {
                                    this.Hint_StaticOnActorShow(GameLayout.hintOffset << 8, GameLayout.hintOffset << 8, 1);
                                    cEntity.s_hint.setZ(this.m_z);
                                }
                                else {
                                    this.Hint_StaticDisable();
                                }
                            }
                            // m_data[0] counts in-range frames, but only while m_links[5] is set.
                            // On the 21st frame it starts an attack run (substate 2). Leaving the
                            // band resets the count.
                            if (this.m_data[0] > 20) {
                                this.switchSubState(2);
                                this.m_data[0] = 0;
                                this.HiddenFirePoint();
                            }
                            if (this.m_links[5] != null) {
                                final int[] data4 = this.m_data;
                                final int n9 = 0;
                                ++data4[n9];
                                break;
                            }
                            break;
                        }
                        this.m_data[0] = 0;
                        break;
                    }
                }
                // Contact with the hero pushes the hero sideways by the hero's m_data[53]. When
                // posX values are equal, both branches run and the second wins, so the hero is
                // pushed left. Dying entities (substate 5) and a hero in state 14 or substate
                // 251/252 are skipped.
                if (this.IsRectCrossing3D(this.getGfxRect(), 0, GameWorld.hero) && !GameWorld.cameraLocked && GameWorld.hero.m_state != 14 && GameWorld.hero.m_subState != 252 && GameWorld.hero.m_subState != 251 && this.m_subState != 5) {
                    if (GameWorld.hero.posX >= this.posX) {
                        GameWorld.hero.m_vx = GameWorld.hero.m_data[53];
                    }
                    if (GameWorld.hero.posX <= this.posX) {
                        GameWorld.hero.m_vx = -GameWorld.hero.m_data[53];
                    }
                    if (this.m_params[14] == 1) {
                        GameWorld.hero.sendMessage(2047, 192, this);
                    }
                    else {
                        GameWorld.hero.sendMessage(2047, 64, this);
                    }
                    this.sendMessage(2005, -1, null);
                }
                this.RushLevelCheckCollisionFriend(this);
                this.UpdateActorSpeed3D();
                this.processOnAnimOver();
                // Only entities with m_uniID -1 are removed once they fall behind the camera.
                if (this.m_z < cEntity.s_camz && this.m_uniID == -1) {
                    this.Remove();
                }
                // Ex flag 1 suppresses this effect. It is set on entities spawned by event type 3
                // and cleared by event type 6.
                if (this.m_links[2] == null && !this.hasExFlag(1)) {
                    final int n10 = (this.m_params[14] == 1) ? -1 : 2;
                    (this.m_links[2] = this.CreateShipAttackEffectRushLevel(this, 5, 33, n10, false)).addExFlag(524288);
                }
                if (this.m_links[3] == null && this.m_params[14] != 1) {
                    (this.m_links[3] = this.CreateShipAttackEffectRushLevel(this, 5, 33, 3, false)).addExFlag(524288);
                }
                // The underside effect is dropped once its screen y exceeds the height by more
                // than a tenth, or goes above 0. For example, at a height of 480 the limit is 528.
                if (this.m_links[3] != null && this.m_params[14] != 1 && (this.m_links[3].posY > ErrorHandler.getScreenHeight() + ErrorHandler.getScreenHeight() / 10 || this.m_links[3].posY < 0)) {
                    this.m_params[5] = -1;
                    this.m_links[3].Remove();
                }
                if (this.m_links != null && this.m_links[2] != null && !this.m_links[2].IsNeedUpdate3D()) {
                    this.m_links[2].setXYZ(this.m_x, this.m_y, this.m_z);
                }
                if (this.m_links != null && this.m_links[3] != null && !this.m_links[3].IsNeedUpdate3D()) {
                    this.m_links[3].setXYZ(this.m_x, this.m_y, this.m_z);
                }
                // Death is delayed by the m_data[6] countdown, which is checked before it is
                // decremented. With m_data[6] = 5 (set by a hit on an entity with ex flag 4), the
                // count runs 5, 4, 3, 2, 1, 0 and substate 5 starts on the sixth frame at zero
                // blood. With m_data[6] left at 0, death is immediate.
                if (this.getBlood() <= 0 && this.m_data[6] == 0) {
                    this.switchSubState(5);
                }
                if (this.getBlood() <= 0) {
                    final int[] data5 = this.m_data;
                    final int n11 = 6;
                    --data5[n11];
                }
                // At or below half blood, m_data[2] = 0 makes render use palette 0. For example,
                // with max 100 this starts at 50.
                if (this.getBlood() << 1 <= this.getMaxBlood() && this.m_params[14] != 1) {
                    this.m_data[2] = 0;
                }
                // m_data[3] is a hit cooldown; while it is positive, 2004/2005 are ignored.
                if (this.m_data[3] > 0) {
                    final int[] data6 = this.m_data;
                    final int n12 = 3;
                    --data6[n12];
                }
                this.defaultUpdateStateRate();
                break;
            }
            case 2: {
                this.setActorScale(this.ComputeScreenPosition3D());
                final int actorScale = this.getActorScale();
                if ((actorScale > 0 || actorScale != 100) && (ErrorHandler.gameState == 3 || ErrorHandler.gameState == 6) && Config.scaleEnabled) {
                    Actor.curScale = actorScale;
                }
                if (this.m_data[2] != -1) {
                    this.sprite.setPalette(this.m_data[2]);
                }
                // Palette and curScale are shared, so both are reset after drawing to keep them
                // from carrying over to the next actor.
                Anim_Render();
                this.sprite.setPalette(-1);
                if (Config.scaleEnabled) {
                    Actor.curScale = -1;
                }
                // The HP bar is drawn only while the entity is damaged but still alive.
                if (this.getBlood() < this.getMaxBlood() && this.getBlood() > 0) {
                    drawEnemyHpBar();
                    break;
                }
                break;
            }
            case 4: {
                switch (this.m_subState) {
                    case 3: {
                        this.m_links[6] = GameWorld.hero;
                        if (this.m_params[14] == 0 || this.m_params[14] == 2) {
                            // The backward push is applied unless the low 16 bits of
                            // m_preFullState equal 2.
                            if ((this.m_preFullState & 0xFFFF) != 0x2) {
                                this.m_vz = -64;
                            }
                            GameWorld.resetCameraVelocity();
                            this.m_data[0] = 0;
                            break;
                        }
                        break;
                    }
                    case 4: {
                        // The hero is forced into substate 255 for the duration. m_links[1] is
                        // created once and faces the hero: anim 10 when the hero is to the right,
                        // 9 otherwise.
                        GameWorld.hero.switchSubState(255);
                        if (this.m_links[1] == null) {
                            (this.m_links[1] = this.CreateSimpleAIActor(150, 31, 9)).AddFlag(12);
                        }
                        if (this.posX < GameWorld.hero.posX) {
                            ((cEntity)this.m_links[1]).Actor_SetAnimNoLoopForce(10);
                        }
                        else {
                            ((cEntity)this.m_links[1]).Actor_SetAnimNoLoopForce(9);
                        }
                        ErrorHandler.playSound(33);
                        break;
                    }
                    case 5: {
                        this.Hint_StaticDisable();
                        if (GameWorld.cameraLocked) {
                            GameWorld.cameraLocked = false;
                        }
                        if (this.m_params[14] != 1) {
                            this.CreateShipAttackEffectRushLevel(GameWorld.hero, 5, 26, 7, false);
                            GameWorld.removeActiveEntity(this);
                        }
                        // A kind-1 death chains. Every other drawn type-33 kind-1 entity with ex
                        // flag 2 whose m_phyRect overlaps, and which is not already dying, gets
                        // 2005, which drains all its blood.
                        if (this.m_params[14] == 1) {
                            this.CreateShipAttackEffectRushLevel(GameWorld.hero, null, 4, 15, 4, false);
                            for (int n13 = 0; n13 < 75; ++n13) {
                                if (Actor.s_actorDrawList[n13] != null && Actor.s_actorDrawList[n13].m_type == 33 && Actor.s_actorDrawList[n13] != this) {
                                    if (Actor.s_actorDrawList[n13].m_params[14] == 1 && Actor.s_actorDrawList[n13].hasExFlag(2)) {
                                        if (Actor.IsRectCrossing(this.m_phyRect, ((cEntity)Actor.s_actorDrawList[n13]).m_phyRect)) {
                                            if (((cEntity)Actor.s_actorDrawList[n13]).m_subState != 5) {
                                                Actor.s_actorDrawList[n13].sendMessage(2005, -1, this);
                                            }
                                        }
                                    }
                                }
                            }
                            // m_links[2] exists only when ex flag 1 is absent.
                            if (!this.hasExFlag(1)) {
                                this.m_links[2].Remove();
                            }
                            this.Remove();
                        }
                        if (this.m_links[1] != null) {
                            this.m_links[1].Remove();
                        }
                        this.RemoveFirePoint();
                        this.RemoveLockTriget();
                        break;
                    }
                    case 1: {
                        GameWorld.hero.sendMessage(2048, this.posX, this);
                        this.m_data[5] = ErrorHandler.randomInt(7, 15);
                        this.addExFlag(131072);
                        break;
                    }
                    case 2: {
                        this.m_links[0] = this.CreateShipAttackEffectRushLevel(GameWorld.hero, 4, 31, 4, false);
                        this.m_data[1] = 0;
                        ErrorHandler.playSound(36);
                        this.Hint_StaticDisable();
                        break;
                    }
                    case 8: {
                        this.Actor_SetAnim(18, 8);
                        ErrorHandler.playSound(29);
                        this.m_vz = GameWorld.hero.m_vz >> 1;
                        break;
                    }
                    case 9: {
                        this.SetAnim(19, -1);
                        break;
                    }
                    case 7: {
                        this.m_vz = GameWorld.hero.m_vz;
                        break;
                    }
                    default: {
                        break;
                    }
                }
                break;
            }
            case 5: {
                Actor.InitRect(this.m_phyRect);
                // The rect is stored as [x0, z0, x1, z1] in fixed point. For example, m_x = 25600
                // with params[10] = -50 and params[12] = 100 gives x0 = 12800 and x1 = 38400.
                this.m_phyRect[0] = this.m_x + (this.m_params[10] << 8);
                this.m_phyRect[2] = this.m_phyRect[0] + (this.m_params[12] << 8);
                this.m_phyRect[1] = this.m_z + (this.m_params[11] << 8);
                this.m_phyRect[3] = this.m_phyRect[1] + (this.m_params[13] << 8);
                this.ScaleRect(this.m_phyRect, this.getActorScale());
                break;
            }
            case 2004:
            case 2005: {
                if (this.m_data[3] > 0) {
                    break;
                }
                // 2004 adds an extra effect at or below half blood. 2005 shows one of effect 26 or
                // 27 by the parity of a random value, and kind-1 entities show none.
                if (n == 2004) {
                    if (this.getBlood() <= this.getMaxBlood() >> 1) {
                        this.CreateShipAttackEffectRushLevel(GameWorld.hero, 5, 26, 1, true);
                    }
                    this.CreateShipAttackEffectRushLevel(GameWorld.hero, 4, 15, 4, false);
                }
                else if (this.m_params[14] != 1) {
                    this.CreateShipAttackEffectRushLevel(GameWorld.hero, 4, 15, (ErrorHandler.randomInt(0, 10) % 2 != 0) ? 26 : 27, false);
                }
                ErrorHandler.playSound(37);
                // Kind-1 entities die from any hit. Others lose params[11] of the hero's linked
                // actor.
                if (this.m_params[14] == 1) {
                    this.addBloodMode(-this.getBlood());
                }
                else {
                    this.addBloodMode(-GameWorld.hero.m_links[6].m_params[11]);
                }
                if (this.getBlood() <= 0 && this.hasExFlag(4)) {
                    this.m_data[6] = 5;
                    break;
                }
                break;
            }
            case 2001: {
                // Sets velocity straight from the parameter of the message being handled, as sent
                // by rush-level event triggers.
                this.m_vx = Actor.m_current_msg_param;
                break;
            }
            case 2002: {
                this.m_vz = Actor.m_current_msg_param;
                break;
            }
        }
    }
    
    /**
     * A one-shot trigger that fires once the hero passes its z, acts according to params[5], then
     * removes itself.
     */
    public final void RushLevelEvent_Update(final int n) {
        switch (n) {
            case -2:
            case -1: {
                this.m_y = 0;
                this.m_vz = 0;
                this.m_z = this.m_params[3] << 8;
                if (this.m_params[9] != -1) {
                    this.m_links[0] = Actor.ActorLists_GetActorInAll(this.m_params[9]);
                    break;
                }
                break;
            }
            case 0: {
                if (this.m_z < GameWorld.hero.m_z) {
                    if (this.m_params[5] == 2) {
                        // Each id in params 9 to 13 is looked up in turn, so m_links[0] ends up
                        // holding the last lookup.
                        for (int i = 9; i <= 13; ++i) {
                            this.m_links[0] = Actor.ActorLists_GetActorInAll(this.m_params[i]);
                            if (this.m_links[0] != null) {
                                this.m_links[0].sendMessage(2001, -1, this);
                            }
                        }
                    }
                    if (this.m_params[5] == 0) {
                        // With no linked actor the method returns before Remove, so the trigger
                        // stays and retries every frame.
                        if (this.m_links[0] == null) {
                            return;
                        }
                        this.m_links[0].sendMessage(2001, this.m_params[8] << 8, this);
                    }
                    if (this.m_params[5] == 1) {
                        if (this.m_links[0] == null) {
                            return;
                        }
                        this.m_links[0].sendMessage(2002, this.m_params[8] << 8, this);
                    }
                    if (this.m_params[5] == 3) {
                        if (this.m_links[0] == null) {
                            return;
                        }
                        final int n2 = this.m_links[0].m_x;
                        final int n3 = this.m_links[0].m_z;
                        final short[] array = new short[21];
                        array[0] = 33;
                        array[1] = -1;
                        // Indices 2 and 3 take the linked actor's x and z in whole units; >> 8
                        // drops the fraction bits.
                        array[2] = (short)(n2 >> 8);
                        array[3] = (short)(n3 >> 8);
                        array[4] = 33;
                        array[5] = 0;
                        array[6] = 17;
                        array[7] = 4;
                        array[8] = 199;
                        array[9] = 100;
                        array[10] = -50;
                        array[11] = -50;
                        array[12] = 100;
                        array[13] = 100;
                        array[14] = 1;
                        array[15] = 0;
                        array[16] = 0;
                        array[17] = 0;
                        array[18] = 0;
                        array[19] = 100;
                        array[20] = 0;
                        final cEntity cEntity = (cEntity)Actor.Create(33, array);
                        cEntity.CustomUpdate(-1, -1, -1);
                        cEntity.Actor_SetAnim(17, 8);
                        // Ex flag 1 keeps the spawned entity from creating its m_links[2] effect
                        // until event type 6 clears it.
                        cEntity.addExFlag(1);
                        cEntity.m_vz = GameWorld.hero.m_vz;
                    }
                    if (this.m_params[5] == 4) {
                        GameWorld.cameraLocked = true;
                        cEntity.s_reet = (cEntity)Actor.ActorLists_GetActorInAll(this.m_params[10]);
                        Actor.ActorLists_GetActorInAll(this.m_params[11]).RemoveFlag(32);
                    }
                    if (this.m_params[5] == 5) {
                        GameWorld.cameraLocked2 = true;
                    }
                    if (this.m_params[5] == 6) {
                        GameWorld.hero.addExFlag(134217728);
                    }
                    if (this.m_params[5] == 7) {
                        GameWorld.hero.removeExFlag(134217728);
                    }
                    // Type 6 also clears ex flag 1 on the actor whose id is in params[10], if that
                    // actor exists.
                    if (this.m_params[5] == 6) {
                        final Actor cEntity2 = Actor.ActorLists_GetActorInAll(this.m_params[10]);
                        if (cEntity2 != null) {
                            cEntity2.removeExFlag(1);
                        }
                    }
                    this.Remove();
                    break;
                }
                break;
            }
        }
    }
}
