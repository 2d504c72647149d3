package com.solsatra.android.GAND.GloftASC3.S800x480;

import com.solsatra.android.wrapper.ResourceLoader;

import java.io.InputStream;

// This file is one section of the cEntity class. It covers enemy AI state handling, hint display,
// camera reset and hero-interaction helpers. The rest of the class lives in other sections.
// Members used here and declared in other sections:
//   static int Bullet_CheckHit(int hitMask, int[] rect)
//   static int Bullet_CheckHit(int hitMask, int[] rect, Actor actor)
//   private boolean CheckHeroBeFoundGameOver()
//   private static int ComputerScreenPosX3D(int x, int z)
//   private cEntity CreateShipAttackEffectRushLevel(Actor a, Actor b, int c, int d, int e, boolean f)
//   private void ShowBlood(int value)
//   private void ShowOnceHint(int posX, int posY, int hintId)
//   private void clearVy()
//   public static boolean isOnGround(int x, int y)
//   public static int midX(int[] rect)
//   public static int midY(int[] rect)
//   private void setFaceToActor(cEntity entity)
//   final void Actor_SetAnim(int anim)
//   final void Actor_SetAnim(int anim, int flags)
//   public final void Actor_SetAnim(int anim, int flags, int extra)
//   public final cEntity CreateShipAttackEffectRushLevel(Actor a, int b, int c, int d, boolean e)
//   public final cEntity CreateSimpleAIActor(int type, int param1, int param2)
//   public final cEntity CreateSimpleAIActor(int type, int param1, int param2, int param3, int param4, int param5)
//   public final void Hint_StaticDisable()
//   public final void Hint_StaticOnActorShow(int hintId)
//   public final void Hint_StaticOnActorShow(int posX, int posY, int hintId)
//   public final boolean IsEnemyKilled()
//   final void clearVAll()
//   public final boolean isActorFaceToMe(cEntity entity)
//   final boolean isFirendlyForces()
//   public final boolean isOnGround()
//   public final int midX()
//   public final int midY()
//   final void processOnAnimOver()
//   public final void putOnGround()
//   final void setAcc(int accX, int accY)
//   public final void setActorShadow(int shadow)
//   final void switchState(int state, int subState)
//   final void switchSubState(int subState)
public class cEntity extends Actor {
    private static int[] s_camInfo = new int[5];
    private static int s_camDestX;
    private static int s_camDestY;
    private static int s_camSpeed;
    private static int s_cameraXMove;
    private static int s_cameraYMove;
    static int s_camx;
    static int s_camy;
    static cEntity s_hint;
    int m_preFullState;
    int m_state;
    int m_stateCounter;
    int m_stateTimer;
    int m_subState;
    int[] m_phyRect = new int[4];
    int onAnimOverNextState;

    public static cEntity CreateWayPointAI(int mapID, int subid, int wpid, int moveamount, int wpcount) {
        WayPoint wayPoint = Actor.WayPoint_Get(wpid);
        // x and y drop their 8 fractional bits when stored as shorts. For example, 2560 becomes
        // 10.
        short[] custom = new short[]{(short) 18, (short) -1, (short) (wayPoint.x >> 8), (short) (wayPoint.y >> 8), (short) 8, (short) 10, (short) 0, (short) 180, (short) wpcount, (short) moveamount};
        cEntity e = (cEntity) Create(18, custom);
        e.CustomUpdate(-1, 0, 0);
        return e;
    }

    private void Draw_EnemyRopeLine() {
        ErrorHandler.drawLine(this.m_data[2], this.m_data[3], this.m_data[4], this.m_data[5]);
    }

    private void Draw_EnemyRopeLine2() {
        ErrorHandler.drawLine(this.m_data[6], this.m_data[7], this.m_data[8], this.m_data[9]);
    }

    private void EnemyParseMsg(int message) {
        switch (message) {
            case 2001:
                if (!IsEnemyKilled() && !CheckHeroBeFoundGameOver()) {
                    // In substate 48 a hit is ignored unless the hero is in a finisher.
                    if (this.m_subState == 48 && !PlayerEntity.instance.isInFinisher()) {
                        return;
                    }
                    if (this.m_type == 30 && this.m_subState != 48 && !PlayerEntity.instance.isInFinisher() && ErrorHandler.randomInt(0, 100) < 40) {
                        switchSubState(54);
                        return;
                    }
                    // m_data[1] counts entries into substate 18. Below half blood the first entry
                    // always happens, and later ones have a 5% chance. The 2015 return value tells
                    // the sender.
                    if (this.m_type != 30 && this.m_state == 1 && !PlayerEntity.instance.isInFinisher() && getBlood() < getMaxBlood() / 2 && (this.m_data[1] == 0 || ErrorHandler.randomInt(0, 100) < 5)) {
                        switchSubState(18);
                        m_current_msg_return = 2015;
                        this.m_data[1]++;
                        return;
                    }
                    if (this.m_subState != 18) {
                        if (!PlayerEntity.instance.isInFinisher()) {
                            ErrorHandler.playSound(20);
                            addBloodMode((short) -m_current_msg_param);
                            if (getBlood() <= 0) {
                                switchSubState(20);
                                return;
                            }
                        } else {
                            setBlood(0);
                        }
                        if (this.m_type == 3) {
                            // Coordinates carry 8 fractional bits, so 5120 is 20 units and 256 is
                            // 1 unit. This probes the tile 20 units behind the facing direction
                            // and one unit down.
                            if (ErrorHandler.getTileType((IsFaceToLeft() ? 5120 : -5120) + this.m_x, this.m_y + 256) < 9) {
                                switchSubState(16);
                                setBlood(0);
                                return;
                            }
                        }
                        // Read as (type 3 and not (low 16 bits of m_preFullState are 18 with
                        // substate 7)), or type 26, or type 30.
                        if (this.m_type == 3 && ((this.m_preFullState & 65535) != 18 || this.m_subState != 7) || this.m_type == 26 || this.m_type == 30) {
                            if (this.m_subState != 65 && this.m_subState != 66) {
                                // The reaction substate follows the hero's substate: hero 67 gives
                                // 10, 68 gives 11 and 69 gives 12. Lines below act only on the
                                // 10..12 range.
                                switchState(1, (PlayerEntity.instance.m_subState + 10) - 67);
                            } else {
                                switchState(1, 10);
                            }
                        }
                        if (this.m_subState != 10 && this.m_subState != 11 && this.m_subState != 12) {
                            break;
                        }
                        CreateSimpleAIActor(3, 10, 4).m_links[0] = this;
                        // Maps substates 10, 11 and 12 to 1, 2 and 3.
                        ShowBlood(this.m_subState - 10 + 1);
                    }
                }
                break;
            case 2002:
                if (!IsEnemyKilled()) {
                    ShowOnceHint(this.m_x, (this.m_y - 40960) - 10240, 77);
                    switchState(1, 2);
                }
                break;
            case 2003:
                switchState(1, 19);
                setZorder(PlayerEntity.instance.m_z_order + 1);
                break;
            case 2004:
                switchState(2, 26);
                break;
            case 2005:
                switchState(2, 24);
                ErrorHandler.playSound(20);
                break;
            case 2006:
                switchState(2, 27);
                ErrorHandler.playSound(20);
                break;
            case 2007:
                switchState(2, 25);
                ErrorHandler.playSound(24);
                break;
            case 2008:
                switchState(2, 23);
                break;
            case 2009:
                ErrorHandler.playSound(18);
                switchSubState(20);
                break;
            case 2010:
                switchSubState(20);
                break;
            case 2011:
                switchState(3, 38);
                break;
            case 2012:
                switchState(2, 28);
                ErrorHandler.playSound(17);
                break;
            case 2013:
                switchState(2, 29);
                ErrorHandler.playSound(18);
                break;
            case 2014:
                if (IsEnemyKilled()) {
                    // The return value is left unchanged while the enemy is alive.
                    m_current_msg_return = 1;
                }
                break;
            case 2016:
                switchSubState(42);
                RemoveFlag(2097152);
                break;
            case 2017:
                switchSubState(44);
                // The hero's two line segments, m_data[2..5] and m_data[16..19], become this
                // enemy's m_data[2..9]. The rope-line draw methods read them from there.
                this.m_data[2] = PlayerEntity.instance.m_data[2];
                this.m_data[3] = PlayerEntity.instance.m_data[3];
                this.m_data[4] = PlayerEntity.instance.m_data[4];
                this.m_data[5] = PlayerEntity.instance.m_data[5];
                this.m_data[6] = PlayerEntity.instance.m_data[16];
                this.m_data[7] = PlayerEntity.instance.m_data[17];
                this.m_data[8] = PlayerEntity.instance.m_data[18];
                this.m_data[9] = PlayerEntity.instance.m_data[19];
                break;
            case 2018:
                switchState(2, 30);
                ErrorHandler.playSound(20);
                break;
            case 2019:
                switchState(2, 31);
                ErrorHandler.playSound(18);
                break;
            case 2020:
                switchState(2, 32);
                ErrorHandler.playSound(20);
                break;
            case 2021:
                // Param 1 sets ex flag 262144, and any other value clears it.
                if (m_current_msg_param == 1) {
                    addExFlag(262144);
                } else {
                    removeExFlag(262144);
                }
                break;
            case 2022:
                GetAFRect(s_tmp, 1);
                // Returns 0 when the attack-frame rect is invalid, and 1 otherwise.
                if (IsRectInvalid(s_tmp)) {
                    m_current_msg_return = 0;
                } else {
                    m_current_msg_return = 1;
                }
                break;
            case 2024:
                switchState(2, 33);
                setZorder(PlayerEntity.instance.m_z_order + 1);
                ErrorHandler.playSound(18);
                break;
            case 2025:
                ErrorHandler.playSound(23);
                switchSubState(20);
                break;
            case 2026:
                switchState(0, 57);
                break;
            case 2027:
                switchState(0, 21);
                break;
            case 5001:
                if (!IsEnemyKilled() && !CheckHeroBeFoundGameOver()) {
                    if (this.m_type == 30 && this.m_data[10] < 0 && PlayerEntity.instance.m_subState != 74) {
                        switchState(1, 54);
                        // m_data[10] is a cooldown of 16. Enemy_UpdateEnd decrements it while it
                        // is at least 0, so it reaches -1 after 17 updates, and only then can
                        // substate 54 trigger again.
                        this.m_data[10] = 16;
                        return;
                    }
                    addBloodMode((short) -m_current_msg_param);
                    if (getBlood() <= 0) {
                        ErrorHandler.playSound(20);
                        switchSubState(20);
                        return;
                    }
                    if (this.m_type == 30) {
                        this.m_data[10] = 16;
                    }
                    if (this.m_state == 0) {
                        switchState(1, 10);
                    } else if (this.m_state == 6) {
                        switchState(6, 10);
                    } else if (this.m_state == 5) {
                        switchState(1, 10);
                    }
                    ErrorHandler.playSound(20);
                }
                break;
            case 5009:
                setZorder(260);
                addExFlag(1048576);
                break;
            case 5010:
                // 5010 undoes 5009, restoring the z order from params[7].
                setZorder(this.m_params[7]);
                removeExFlag(1048576);
                break;
            case 5018:
                switchState(2, 34);
                setZorder(PlayerEntity.instance.m_z_order + 1);
                ErrorHandler.playSound(18);
                break;
            default:
                break;
        }
        // Any message other than 2001 or 2014 that leaves the enemy in state 2 zeroes its blood.
        // The exceptions are substates 23, 24, 26, 28 and 42, so for example 2006 (state 2,
        // substate 27) kills, while 2005 (substate 24) does not.
        if (!(message == 2014 || message == 2001 || this.m_state != 2 || this.m_subState == 42 || this.m_subState == 23 || this.m_subState == 26 || this.m_subState == 42 || this.m_subState == 28 || this.m_subState == 24)) {
            setBlood(0);
        }
    }

    private void Enemy_ExitState(int nextState, int nextSubState) {
        int n2;
        // -86065491 is the "none" sentinel. When the state or substate is not changing, the
        // sentinel matches no case below, so re-entering the same state runs no exit action.
        int n3 = m_state != nextState ? m_state : -86065491;
        if (this.m_subState != nextSubState) {
            n2 = this.m_subState;
        } else {
            n2 = -86065491;
        }
        switch (n3) {
            case 4:
                // Leaving state 4 sends 2001 to the linked actor, with this enemy as sender.
                this.m_links[0].sendMessage(2001, -1, this);
                break;
            default:
                break;
        }
        switch (n2) {
            case 1:
                // Substates 1 and 50 share the m_data[11] value. Moving between them keeps it, and
                // leaving to any other substate clears it.
                if (nextSubState != 50) {
                    this.m_data[11] = 0;
                    return;
                }
                return;
            case 13:
                setBlood(0);
                return;
            case 50:
                if (nextSubState != 1) {
                    this.m_data[11] = 0;
                    return;
                }
                return;
            case 57:
                AddFlag(131072);
                return;
            default:
                return;
        }
    }

    private void Enemy_GetLogicRect() {
        InitRect(this.m_phyRect);
        // Other types keep the InitRect result. The offsets are in units and are converted after
        // this.
        if (this.m_type == 3) {
            this.m_phyRect[0] = -18;
            this.m_phyRect[1] = -116;
            this.m_phyRect[2] = 18;
            this.m_phyRect[3] = 0;
        } else if (this.m_type == 26) {
            this.m_phyRect[0] = -28;
            this.m_phyRect[1] = -116;
            this.m_phyRect[2] = 16;
            this.m_phyRect[3] = 0;
        } else if (this.m_type == 30) {
            this.m_phyRect[0] = -18;
            this.m_phyRect[1] = -116;
            this.m_phyRect[2] = 18;
            this.m_phyRect[3] = 0;
        }
        ConvertRectToGamePos(this.m_phyRect);
    }

    private int Enemy_GetShootAnimOff() {
        int distance = ErrorHandler.getDistance(PlayerEntity.instance.midX() - midX(), PlayerEntity.instance.midY() - midY());
        // Bands 32 wide. 112..143, 240 or more, and under 16 return 0. For example, distance 100
        // gives 1 and 190 gives 4.
        if (distance >= 16 && distance < 48) {
            return 1;
        }
        if (distance >= 48 && distance < 80) {
            return 2;
        }
        if (distance >= 80 && distance < 112) {
            return 1;
        }
        if (distance >= 144 && distance < 176) {
            return 3;
        }
        if (distance >= 176 && distance < 208) {
            return 4;
        }
        if (distance >= 208 && distance < 240) {
            return 3;
        }
        return 0;
    }

    private void Enemy_Init(int arg) {
        GetRect(0);
        setMaxBlood(this.m_params[15]);
        setBlood(this.m_params[15]);
        this.m_data[1] = 0;
        this.m_data[11] = 0;
        // -2 re-reads blood and links but keeps the current state. Otherwise the state is set to
        // the sentinel so the switchState below always counts as a change.
        if (arg != -2) {
            setActorShadow(0);
            AddFlag(2097152);
            this.onAnimOverNextState = -86065491;
            this.m_state = -86065491;
            this.m_subState = -86065491;
            this.m_preFullState = 0;
        }
        if (!(CheckFlag(64) || CheckFlag(32))) {
            putOnGround();
        }
        if (this.m_type == 3) {
            this.m_links[1] = ActorLists_GetActorInAll(this.m_params[19]);
        } else if (this.m_type == 26) {
            this.m_links[1] = ActorLists_GetActorInAll(this.m_params[18]);
        } else if (this.m_type == 30) {
            this.m_links[1] = ActorLists_GetActorInAll(this.m_params[18]);
        }
        // Being linked to a type-50 actor is recorded as ex flag 2097152.
        if (this.m_links[1] != null && this.m_links[1].m_type == 50) {
            addExFlag(2097152);
        }
        if (arg != -2) {
            if (hasExFlag(4096)) {
                switchState(1, ErrorHandler.randomInt(0, 100) < 50 ? 3 : 5);
            } else if (hasExFlag(65536)) {
                switchState(4, 52);
            } else if (this.m_params[16] == 3) {
                switchState(5, 0);
            } else if (this.m_params[16] == 4) {
                switchState(6, 0);
                // Random start offset in steps of 100.
                this.m_stateTimer = ErrorHandler.randomInt(0, 20) * 100;
            } else {
                switchState(0, 0);
                SetAnim(this.m_params[5], -1);
            }
        }
    }

    private void Enemy_OnStateHasEnterSwitchStateAttackNpc() {
        switch (this.m_subState) {
            case 0:
                SetAnim(this.m_type == 3 ? 25 : 1, -1);
                return;
            case 7:
                clearVAll();
                Actor_SetAnim(this.m_type == 3 ? 97 : 51, 0);
                this.m_links[0].sendMessage(2002, -1, this);
                setFaceToActor((cEntity) this.m_links[0]);
                return;
            case 52:
                setFaceToActor((cEntity) this.m_links[0]);
                SetAnim(this.m_type == 3 ? 2 : 3, -1);
                return;
            default:
                return;
        }
    }

    private void Enemy_UpdateAttackNpc() {
        int n2 = 2;
        GetRect(0);
        // Sight rect in game coordinates. Params are whole units shifted by 8, so params[11] = -10
        // gives an offset of -2560.
        s_tmp[0] = this.m_x + (this.m_params[11] << 8);
        s_tmp[1] = this.m_y + (this.m_params[12] << 8);
        s_tmp[2] = s_tmp[0] + (this.m_params[13] << 8);
        s_tmp[3] = s_tmp[1] + (this.m_params[14] << 8);
        // 10240 is 40 units. A hero touching the body rect always triggers the switch, even from
        // behind.
        if (!IsEnemyKilled() && ((IsRectCrossing(PlayerEntity.instance.m_phyRect, s_tmp) && (PlayerEntity.instance.isStunned() || fastDistance(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, this.m_x, this.m_y) <= 10240) && PlayerEntity.instance.isActorFaceToMe(this)) || IsRectCrossing(PlayerEntity.instance.m_phyRect, this.m_phyRect))) {
            switchState(1, 6);
        }
        switch (this.m_subState) {
            case 0:
                // Stays idle until the timer passes 1000 and link 0 has left substate 3.
                if (this.m_stateTimer > 1000 && ((cEntity) this.m_links[0]).m_subState != 3) {
                    switchSubState(7);
                    return;
                }
                return;
            case 7:
                processOnAnimOver();
                return;
            case 52:
                int facePosX = this.m_links[0].m_x;
                // Stops 40 units to the left or right of link 0, depending on the parity of its
                // counter, with a 12-unit (3072) tolerance.
                if (this.m_links[0].getCounter() % 2 == 0) {
                    n2 = -2;
                }
                if (gotoWaypoint(facePosX + (n2 * 10240), this.m_y, 3072)) {
                    switchSubState(7);
                    return;
                }
                return;
            default:
                return;
        }
    }

    private void Enemy_UpdateEnd() {
        // m_data[13] suppresses all bullet checks below while positive. It is set to 16 after a
        // 1048640 hit.
        if (this.m_data[13] > 0) {
            this.m_data[13]--;
        }
        if (this.m_type == 30 && this.m_data[10] >= 0) {
            this.m_data[10]--;
        }
        if (hasExFlag(131072)) {
            removeExFlag(131072);
        }
        if (hasExFlag(524288)) {
            removeExFlag(524288);
        }
        if (!IsEnemyKilled() && PlayerEntity.instance.m_state != 14 && !IsEnemyKilled() && this.m_data[13] <= 0 && !PlayerEntity.instance.isInFinisher() && this.m_subState != 13 && this.m_subState != 14 && this.m_subState != 15 && PlayerEntity.instance.m_subState != 97) {
            // 0xc0000 is 262144 | 524288. Either bit means a hit. Line 485 tests 524288 alone.
            if (this.m_type == 3 && (this.m_subState == 0 || this.m_subState == 1) && (Bullet_CheckHit(1048578, this.m_phyRect, this) & 0xc0000) != 0) {
                switchState(1, 2);
            }
            int n2 = Bullet_CheckHit(1048577, this.m_phyRect, this);
            if ((n2 & 0xc0000) != 0) {
                if ((this.m_state == 0 || this.m_state == 5) && (n2 & 524288) != 0) {
                    switchState(2, 49);
                    ErrorHandler.playSound(20);
                } else {
                    // Damage per mask: 1048577 costs 64, 1048592 costs 250, 1048640 costs 150, and
                    // mask 32 kills outright.
                    addBloodMode(-64);
                    if (getBlood() <= 0) {
                        ErrorHandler.playSound(20);
                        switchState(1, 20);
                    } else {
                        switchState(1, 10);
                    }
                }
            } else if ((Bullet_CheckHit(1048592, this.m_phyRect, this) & 0xc0000) != 0) {
                addBloodMode(-250);
                if (getBlood() <= 0) {
                    ErrorHandler.playSound(20);
                    switchState(1, 20);
                } else {
                    switchState(1, 10);
                }
            } else if ((Bullet_CheckHit(1048640, this.m_phyRect, this) & 0xc0000) != 0) {
                addBloodMode(-150);
                if (getBlood() <= 0) {
                    ErrorHandler.playSound(20);
                    switchState(1, 20);
                } else {
                    switchState(1, 10);
                }
                this.m_data[13] = 16;
            } else if ((Bullet_CheckHit(32, this.m_phyRect, this) & 0xc0000) != 0) {
                ErrorHandler.playSound(20);
                switchSubState(20);
            }
        }
        // The hint is hidden while the hero is in state 14, in state 10 (except substate 107), or
        // when this enemy is friendly.
        if (PlayerEntity.instance.m_state == 14 || ((PlayerEntity.instance.m_state == 10 && PlayerEntity.instance.m_subState != 107) || isFirendlyForces())) {
            Hint_StaticDisable();
        } else if (PlayerEntity.instance.canBeAssistedBy(this) || PlayerEntity.instance.isGrabbedBy(this) || PlayerEntity.instance.isCounterTarget(this) || PlayerEntity.instance.isInRange(this) || PlayerEntity.instance.isAheadTarget(this) || PlayerEntity.instance.isAttackTarget(this) || (PlayerEntity.instance.m_subState == 124 && this.m_subState == 23)) {
            ErrorHandler.hintVisible = true;
            if (PlayerEntity.instance.m_subState == 124 && this.m_subState == 23) {
                // 61440 is 240 units above the enemy, and 40960 is 160 units.
                Hint_StaticOnActorShow(this.m_x, this.m_y - 61440, 4);
            } else if (PlayerEntity.instance.isGrabbedBy(this)) {
                Hint_StaticOnActorShow(this.m_x, this.m_y - 40960, 4);
            } else {
                Hint_StaticOnActorShow(4);
            }
        } else {
            Hint_StaticDisable();
        }
        // An idle enemy that has gained a link 0 switches to approaching it, state 4, substate 52.
        if (this.m_state == 0 && !IsEnemyKilled() && this.m_links[0] != null) {
            switchState(4, 52);
        }
    }

    private void GeneralEnemyFall() {
        if (!isOnGround(this.m_x, this.m_y)) {
            // Falls with a downward acceleration of 2048 until grounded, and then vertical speed
            // is cleared.
            setAcc(0, 2048);
        } else {
            clearVy();
        }
    }

    /**
     * Clamps dis to [-speed, speed] and expects a speed of at least 0. With a speed of 8, a dis of
     * 30 gives 8, -30 gives -8, and 5 gives 5.
     */
    private static int GetCamSmoothMove(int dis, int speed) {
        if (dis > speed) {
            return speed;
        }
        if (dis < (-speed)) {
            return -speed;
        }
        return dis;
    }

    private int GetEnemySwordType() {
        return this.m_params[16];
    }

    public static final InputStream GetResourceAsStream(Class x0, String str) {
        return ResourceLoader.getResourceAsStream(str);
    }

    private void HiddenFirePoint() {
        if (this.m_links[4] != null) {
            this.m_links[4].AddFlag(16);
        }
        if (this.m_links[5] != null) {
            this.m_links[5].AddFlag(16);
        }
    }

    /**
     * Same conversion as above. x and y are game coordinates and are stored as whole units.
     */
    public static cEntity Hint_OnActorCreate(int x, int y, int alpha) {
        short[] custom = new short[14];
        custom[0] = (short) 10;
        custom[1] = (short) -1;
        custom[2] = (short) (x >> 8);
        custom[3] = (short) (y >> 8);
        custom[4] = (short) 5;
        custom[5] = (short) alpha;
        custom[6] = (short) 56;
        custom[7] = (short) 0;
        custom[8] = (short) 0;
        custom[9] = (short) 0;
        custom[10] = (short) 0;
        custom[11] = (short) 220;
        custom[12] = (short) 0;
        custom[13] = (short) 0;
        cEntity e = (cEntity) Create(10, custom);
        e.AddFlag(134217728);
        e.switchSubState(3);
        return e;
    }

    public static void Hint_StaticSetXY(int x, int y) {
        // Does nothing while no hint exists.
        if (s_hint != null) {
            s_hint.setXY(x, y);
        }
    }

    private boolean IsPhyRectCrossScreen() {
        return IsRectCrossScreen(this.m_phyRect);
    }

    /**
     * Called before m_gfxRect is read. Accepts a z gap up to 1024 (4 units) inclusive, with x
     * strictly inside the horizontal bounds.
     */
    private static boolean IsPointInRect3D(int x, int z, Actor act) {
        act.getGfxRect();
        return Math.abs(act.m_z - z) <= 1024 && x > act.m_gfxRect[0] && x < act.m_gfxRect[2];
    }

    private boolean IsRectCrossing3D(int[] rect, int z, Actor act) {
        act.getGfxRect();
        // Unlike IsPointInRect3D, a z gap of exactly 1024 is rejected here.
        if (Math.abs(this.m_z - act.m_z) >= 1024 || !IsRectCrossing(rect, act.m_gfxRect)) {
            return false;
        }
        return true;
    }

    private boolean LockTriget(cEntity myplane) {
        boolean isLockTriget = false;
        // The lock marker is created once and then reused. True is returned only on the call that
        // creates it.
        if (myplane.m_links[5] == null) {
            myplane.m_links[5] = CreateShipAttackEffectRushLevel(myplane.m_links[6], null, 5, 15, 30, false);
            myplane.m_links[5].addExFlag(262144);
            if (myplane.m_links[4] != null) {
                // Without a fire point, the marker keeps its creation position.
                myplane.m_links[5].setXYZ(myplane.m_links[4].m_x, myplane.m_links[4].m_y, myplane.m_links[4].m_z);
            }
            isLockTriget = true;
        }
        return isLockTriget;
    }

    /**
     * Rows 13, 16 and 17 are left slopes, and 12, 14 and 15 are right slopes.
     */
    static boolean PhyIsLeftSlope(int row) {
        return row == 13 || row == 17 || row == 16;
    }

    static boolean PhyIsRightSlope(int row) {
        return row == 12 || row == 14 || row == 15;
    }

    public static boolean PhyIsSlope(int row) {
        return PhyIsLeftSlope(row) || PhyIsRightSlope(row);
    }

    private void RemoveFirePoint() {
        if (this.m_links[4] != null) {
            this.m_links[4].Remove();
            this.m_links[4] = null;
        }
    }

    private void RemoveLockTriget() {
        if (this.m_links[5] != null) {
            this.m_links[5].Remove();
            this.m_links[5] = null;
        }
    }

    /**
     * ResetCameraInfo copies s_camx and s_camy, so it must run after they are zeroed. s_camInfo[4]
     * is left as is.
     */
    public static void ResetCamera() {
        s_camy = 0;
        s_camx = 0;
        s_camDestY = 0;
        s_camDestX = 0;
        s_cameraYMove = 0;
        s_cameraXMove = 0;
        s_camSpeed = 0;
        ErrorHandler.cameraX = 0;
        ErrorHandler.cameraY = 0;
        ResetCameraInfo();
    }

    private static void ResetCameraInfo() {
        s_camInfo[0] = s_camx;
        s_camInfo[1] = s_camy;
        s_camInfo[2] = 10;
        s_camInfo[3] = 0;
    }

    /**
     * The sentinel matches no real substate, so the next switchSubState is always a change.
     */
    private void ResetSubState() {
        this.m_subState = -86065491;
        this.m_stateCounter = 0;
        this.m_stateTimer = 0;
    }

    public static void RushLevleCheckBeHeroAttack() {
        int i = 0;
        while (true) {
            // pendingPoints holds (x, z) pairs, hence the step of 2.
            if (i >= PlayerEntity.pendingPoints.length) {
                break;
            }
            for (int j = 0; j < PlayerEntity.activeEntities.length; j++) {
                // The screen x is shifted back to game coordinates before the test. Nothing is hit
                // while the camera is locked.
                if (PlayerEntity.activeEntities[j] != null && IsPointInRect3D(ComputerScreenPosX3D(PlayerEntity.pendingPoints[i], PlayerEntity.pendingPoints[i + 1]) << 8, PlayerEntity.pendingPoints[i + 1], PlayerEntity.activeEntities[j]) && !PlayerEntity.cameraLocked) {
                    // Only entities whose params[14] is 0 or 2 receive 2004, but the pair is
                    // consumed either way.
                    if (PlayerEntity.activeEntities[j].m_params[14] == 0 || PlayerEntity.activeEntities[j].m_params[14] == 2) {
                        PlayerEntity.activeEntities[j].sendMessage(2004, -1, null);
                    }
                    PlayerEntity.removePairByKey(PlayerEntity.pendingPoints[i]);
                }
            }
            i += 2;
        }
        for (i = 0; i < PlayerEntity.pendingPoints.length; i++) {
            // Pairs still nonzero after the hit pass missed every entity. Each one spawns a point
            // actor at (x, 0, z).
            if (PlayerEntity.pendingPoints[i] != 0 && PlayerEntity.pendingPoints[i + 1] != 0) {
                cEntity point = PlayerEntity.instance.CreateSimpleAIActor(4, 33, 0);
                point.CustomUpdate(-1, 0, 0);
                point.setXYZ(PlayerEntity.pendingPoints[i], 0, PlayerEntity.pendingPoints[i + 1]);
                point.addExFlag(65536);
                ErrorHandler.playSound(29);
                PlayerEntity.removePairByKey(PlayerEntity.pendingPoints[i]);
            }
        }
    }

    private boolean SeekerCheckHeroHide() {
        boolean isHide = false;
        // Checked only while the hero is in state 8 with ex flag 16 and is not stunned. The result
        // is true when the hero is inside the sight rect and facing this enemy.
        if (!IsEnemyKilled() && PlayerEntity.instance.hasExFlag(16) && PlayerEntity.instance.m_state == 8 && !PlayerEntity.instance.isStunned()) {
            s_tmp[0] = this.m_x + (this.m_params[11] << 8);
            s_tmp[1] = this.m_y + (this.m_params[12] << 8);
            s_tmp[2] = s_tmp[0] + (this.m_params[13] << 8);
            s_tmp[3] = s_tmp[1] + (this.m_params[14] << 8);
            if (IsRectCrossing(s_tmp, PlayerEntity.instance.m_phyRect) && PlayerEntity.instance.isActorFaceToMe(this)) {
                isHide = true;
            }
        }
        return isHide;
    }
}
