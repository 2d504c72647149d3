package com.solsatra.android.GAND.GloftASC3.S800x480;

public final class PlayerEntity extends cEntity
        implements ViewConstants {

    static AnimPlayer auxEffectA;
    static AnimPlayer auxEffectB;
    private static int hitCount;
    public static byte[] actionFlags = {3, 3, 3, 3};
    private cEntity m_catchTarget;
    private cEntity m_arrow;
    AnimPlayer attachSprite;
    int attackState;
    int aimMode;
    int chargeCount;
    int jumpCount;
    boolean hasCharge;
    private boolean blockedLeft;
    private boolean blockedRight;
    private boolean exitFlag;
    private boolean playerChargingUp;
    private boolean playerDashState;
    private boolean hurt;
    boolean dashBlocked;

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

    private void resetHero(int lastSlot) {
        if (GameUtil.testFlag(32768)) {
            this.playerChargingUp = true;
        } else {
            this.playerChargingUp = false;
        }
        this.playerDashState = this.playerChargingUp;
        this.dashBlocked = this.playerChargingUp;

        this.hurt = false;
        // A stage with this flag only switches state and skips the rest of the reset.
        if ((GameUtil.stageFlags[GameUtil.stageIndex] & 65536) != 0) {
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
                if (GameUtil.testFlag(128)) {
                    addExFlag(1048576);
                }

                PlayerEntity.hitCount = 0;

                int slot = 0;
                // Flag bits 8 to 11 map to slots 0 to 3. A clear bit clears the slot's low two
                // bits, since -4 masks them off.
                for (int i = 8; i <= 11; ++i) {
                    boolean bk = GameUtil.testFlag(1 << i);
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

                if (GameUtil.testFlag(4096)) {
                    Actor.AddGlobeFlag(2);
                } else {
                    Actor.RemoveGlobeFlag(2);
                }

                if (GameUtil.testFlag(8192)) {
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

}
