package com.solsatra.android.GAND.GloftASC3.S800x480;

// Per-state update routines of the player for stand, grab, release, catch and rush handling.
// Used here, declared in other parts:
//   private void playStateAnim(int i, int i1)
//   private void fireProjectile(int i)
//   private void broadcastMessage(int i)
//   private int[] predictPosition()
//   private void takeDamage()
//   private boolean isGroundBelow()
//   private boolean isOnGroundAhead()
//   private void setTalking(boolean z)
//   final int applyActions(int i)
//   public final void onMessage(int i, int i1, int i2)
public final class PlayerEntity extends cEntity implements ViewConstants {

    static PlayerEntity instance;
    static boolean cameraLocked = false;
    static boolean cameraLocked2 = false;
    static cEntity[] activeEntities = new cEntity[5];
    int attackMode;
    int aimMode;
    private int escapeTimer;
    private boolean exitFlag;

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
        return m_links[0].m_type == 3 ? 70 + GameUtil.randomInt(0, 3)
                                    : 71 + GameUtil.randomInt(0, 2);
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
            GameUtil.endQte();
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
                    GameUtil.endQte();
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
                    CreateShipAttackEffectRushLevel((cEntity) Actor.m_current_msg_actor, 4, 15, GameUtil.randomInt(0, 10) % 2 == 0 ? 27 : 26, false);
                } else {
                    escapeTimer = 0;
                    int typeIdx = GameUtil.randomInt(0, 10) % 2 == 0 ? 25 : 24;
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
}
