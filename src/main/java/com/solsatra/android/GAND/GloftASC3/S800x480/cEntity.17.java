package com.solsatra.android.GAND.GloftASC3.S800x480;

public class cEntity extends Actor {
    
    /*acceleration*/
    int m_ay;
    int m_ax;
    
    int m_preX;
    int m_preY;
    
    private static int[] s_camInfo=new int[5];
    static int[] s_CameraRectFixed;
    
    
    
    int m_preFullState;/*high 16bit: m_state ;low 16 bit:m_subState*/
    
    int m_state;
    int m_subState;
    
    int m_stateCounter;
    int m_stateTimer;
    
    int onAnimOverNextState;
    
    
    /**
     * [0] left, [1] top, [2] right, [3] bottom, in game units.
     */
    int[] m_phyRect=new int[4];
    
    static cEntity s_camera;
    
    
    private AnimPlayer m_shadowPlayer;


        /**
         * Message codes: -2 and -1 initialise, 0 updates, 2 renders, 4 sets up the current
         * sub-state, 5 builds the collision rect. The other handlers here use the same codes.
         */
        public final void StepPlatform_Update(int i, int i2, int i3) {
            int i4 = 0;
            switch (i) {
                case -2:
                case -1:
                    switchSubState(0);
                    StepPlatform_Update(5, -1, -1);
                    return;
                case 0:
                    defaultUpdateStateRate();
                    switch (this.m_subState) {
                        case 0:
                            boolean z;
                            // The hero counts as on the platform when its position lies in
                            // m_phyRect and it is not in state 14.
                            if (Actor.IsPointInRect(PlayerEntity.hero.m_x, PlayerEntity.hero.m_y, this.m_phyRect) && PlayerEntity.hero.m_state != 14) {
                                z = true;
                            } else {
                                z = false;
                            }
                            if (!z) {
                                return;
                            }
                            // With ex flag 4, contact leads to sub-state 4 only once m_stateTimer
                            // reaches 1000; without it, contact goes straight to sub-state 1.
                            if (hasExFlag(4)) {
                                if (this.m_stateTimer >= 1000) {
                                    switchSubState(4);
                                    return;
                                }
                                return;
                            }
                            switchSubState(1);
                            return;
                        case 1:
                            // Sound 19 plays once: early if the hero leaves sub-state 139 before
                            // counter 7, else at counter 7. Ex flag 8 mutes it.
                            if (PlayerEntity.hero.m_subState != 139) {
                                switchSubState(2);
                                if (!hasExFlag(8) && this.m_stateCounter < 7) {
                                    GameUtil.playSound(19);
                                }
                            }
                            if (!hasExFlag(8) && this.m_stateCounter == 7) {
                                GameUtil.playSound(19);
                            }
                            processOnAnimOver();
                            return;
                        case 2:
                            processOnAnimOver();
                            return;
                        case 3:
                            if (hasExFlag(8)) {
                                // The (char) cast keeps the low 16 bits of m_preFullState, the
                                // previous sub-state, as & 65535 does elsewhere. Sound 29 plays
                                // only when the platform came from sub-state 2 and m_stateCounter
                                // is 1.
                                if (!(((char) this.m_preFullState) == 2 && this.m_stateCounter == 1)) {
                                    i4 = 1;
                                }
                                if (i4 == 0) {
                                    GameUtil.playSound(29);
                                    return;
                                }
                                return;
                            }
                            return;
                        case 4:
                            if (!(PlayerEntity.hero.m_subState == 140 || PlayerEntity.hero.m_subState == 120)) {
                                switchSubState(0);
                                return;
                            }
                            return;
                        default:
                            return;
                    }
                case 2:
                    Anim_Render();
                    return;
                case 4:
                    switch (this.m_subState) {
                        // Sub-state n uses animation m_params[5] + n for n 0 to 3.
                        case 0:
                            SetAnim(this.m_params[5], -1);
                            return;
                        case 1:
                            if (PlayerEntity.hero.m_state != 14) {
                                PlayerEntity.hero.sendMessage(2017, -1, (Actor) this);
                            }
                            // Ex flag 1 skips the sub-state 1 animation and goes straight to 2.
                            if (hasExFlag(1)) {
                                switchSubState(2);
                                return;
                            } else {
                                Actor_SetAnim(this.m_params[5] + 1, 2);
                                return;
                            }
                        case 2:
                            if (PlayerEntity.hero.m_subState == 139) {
                                PlayerEntity.hero.sendMessage(2018, -1, (Actor) this);
                            }
                            Actor_SetAnim(this.m_params[5] + 2, 3);
                            return;
                        case 3:
                            SetAnim(this.m_params[5] + 3, -1);
                            return;
                        case 4:
                            if (PlayerEntity.hero.m_state != 14) {
                                PlayerEntity.hero.sendMessage(2017, -1, (Actor) this);
                                return;
                            }
                            return;
                        default:
                            return;
                    }
                case 5:
                    Actor.InitRect(this.m_phyRect);
                    // Pixel offsets: 100 wide, from 50 above to 20 below; ConvertRectToGamePos
                    // turns them into game units.
                    this.m_phyRect[0] = -50;
                    this.m_phyRect[1] = -50;
                    this.m_phyRect[2] = 50;
                    this.m_phyRect[3] = 20;
                    ConvertRectToGamePos(this.m_phyRect);
                    return;
                default:
                    return;
            }
        }


        final void Transport_Update(int i, int i2, int i3) {
            switch (i) {
                case -2:
                case -1:
                    Transport_Update(5, -1, -1);
                    switchSubState(0);
                    return;
                case 0:
                    switch (this.m_subState) {
                        case 0:
                            boolean IsPointInRect = Actor.IsPointInRect(PlayerEntity.hero.m_x, PlayerEntity.hero.m_y, m_gfxRect);
                            if (IsPointInRect && hasExFlag(1)) {
                                Actor.AddGlobeFlag(16);
                            }
                            if (!IsPointInRect) {
                                return;
                            }
                            // Without ex flag 1, entering the rect starts the trip; with it, the
                            // hero must press key 1028, and global flag 16 is set every frame
                            // while inside.
                            if (GameUtil.isKeyPressed(1028) || !hasExFlag(1)) {
                                switchSubState(1);
                                return;
                            }
                            return;
                        case 1:
                            if (GameUtil.isTransitionDone()) {
                                switchSubState(2);
                                return;
                            }
                            return;
                        case 2:
                            Actor._disableActorKey = false;
                            switchSubState(0);
                            return;
                        default:
                            return;
                    }
                case 4:
                    switch (this.m_subState) {
                        case 0:
                            RemoveFlag(4);
                            return;
                        case 1:
                            // Keys stay disabled until sub-state 2's first update, after the
                            // teleport.
                            Actor._disableActorKey = true;
                            GameUtil.beginTransition();
                            return;
                        case 2:
                            // m_params[7] is the destination waypoint; the camera is reset to the
                            // hero before the transition ends.
                            Point2 WayPoint_Get = Actor.WayPoint_Get(this.m_params[7]);
                            PlayerEntity.hero.m_x = WayPoint_Get.x;
                            PlayerEntity.hero.m_y = WayPoint_Get.y;
                            s_camera.setCameraByHero(3);
                            syncCameraDestOnInit(s_camInfo[0], s_camInfo[1]);
                            PlayerEntity.hero.sendMessage(2015, 0, (Actor) this);
                            GameUtil.endTransition();
                            // Flag 4 is held from arrival until sub-state 0 is set up again.
                            AddFlag(4);
                            return;
                        default:
                            return;
                    }
                case 5:
                    InitGFXRect();
                    this.m_gfxRect[0] = this.m_x;
                    // m_params[5] and [6] are the trigger width and height in pixels, measured
                    // from the entity position.
                    this.m_gfxRect[2] = this.m_x + (this.m_params[5] << 8);
                    this.m_gfxRect[1] = this.m_y;
                    this.m_gfxRect[3] = this.m_y + (this.m_params[6] << 8);
                    return;
                default:
                    return;
            }
        }


        
        
        
        
        /**
         * Adds the raw velocities with no slow-motion scaling, unlike UpdateV.
         */
        public final void UpdateActorSpeed3D() {
            m_x += m_vx;
            m_y += m_vy;
            m_z += m_vz;
        }
        
        
        public void UpdateV() {
            // With nothing moving, the per-frame deltas are zeroed so m_framevx never holds a
            // stale step.
            if ((m_vx == 0) && (m_vy == 0) && (m_ax == 0) && (m_ay == 0)) {
                m_framevx = 0;
                m_framevy = 0;
                return;
            }
            // One nominal frame is 62 time units. Slow motion scales it by slowMotionRate percent:
            // rate 50 gives 31, which halves both the step and the velocity gain.
            int deltaTime = 62;
            if (GameUtil.slowMotion) {
                deltaTime = (deltaTime * GameUtil.slowMotionRate) / 100;
            }
            int accelX = ((m_ax) * deltaTime) / 62;
            int accelY = ((m_ay) * deltaTime) / 62;


            // Averages the start and end velocity over the step, so position moves by v*dt +
            // a*dt²/2. Example at dt 62 with m_vx 512 and m_ax 256: accelX is 256, and (256 +
            // 1024) >> 1 = 640, the mean of 512 and the next speed 768.
            m_framevx = (accelX * deltaTime) / 62 + ((m_vx * deltaTime) / 62 << 1) >> 1;
            m_framevy = (accelY * deltaTime) / 62 + ((m_vy * deltaTime) / 62 << 1) >> 1;

            m_x += m_framevx;
            m_y += m_framevy;

            m_vx += accelX;
            m_vy += accelY;
        }

        
        /*@ m_data
         * 0: current waypoint index
         * 1: des.x
         * 2: des.y
         * 3: des.moveTime
         * 4: des.waitTime in frames
         * 
         */
        public final void WayPointAI_Update(int msg) {
            switch(msg) {
                case -2:
                case -1:
                    m_data[0]=m_params[9];
                    Point2 start=Actor.WayPoint_Get(m_data[0]);
                    m_data[1]=start.x;
                    m_data[2]=start.y;
                    m_data[3]=start.moveTime;
                    // waitTime is in milliseconds and becomes frames, e.g. 500 ms at 20 fps is 10
                    // frames.
                    m_data[4]=start.waitTime*GameSettings.fps/1000;
                    ResetState();
                    switchSubState(0);
                    return;
                case 0:
                    // Position before this frame's move.
                    m_preX=m_x;
                    m_preY=m_y;
                    
                    switch(m_subState) {
                    case 0:
                        if(m_data[4]>0) {
                            m_data[4]--;
                            // While waiting the ride check gets false; while moving, true.
                            if(hasExFlag(2)) {
                                WayPointAI_CheckHeroRideOn(false);
                            }
                            return;
                        }
                        else {
                            // gotoWaypoint returning true means arrival; the next waypoint is
                            // loaded and its wait is counted from the next frame.
                            if(gotoWaypoint(m_data[1], m_data[2], m_data[3])) {
                                m_data[0]=Actor.WayPoint_Get(m_data[0]).next;
                                if(m_data[0]!=-1) {
                                    Point2 point=Actor.WayPoint_Get(m_data[0]);
                                    m_data[1]=point.x;
                                    m_data[2]=point.y;
                                    m_data[3]=point.moveTime;
                                    m_data[4]=point.waitTime*GameSettings.fps/1000;
                                }
                                else {
                                    // End of path (next is -1): with ex flags 2 and 4 the entity
                                    // stops and parks in sub-state 1, which has no update; with
                                    // only flag 2 the hero gets 2025 before removal.
                                    if(hasExFlag(2)) {
                                        if(this.hasExFlag(4)) {
                                            clearVAll();
                                            switchSubState(1);
                                        }
                                        else {
                                            PlayerEntity.hero.sendMessage(2025, -1, this);
                                            Remove();
                                        }
                                    }
                                    else {
                                        Remove();
                                    }
                                }
                                
                            }
                            if(hasExFlag(1)) {
                                // Ex flag 1 turns toward the target; equal x keeps the current
                                // facing.
                                if((m_data[1]>m_x) && (IsFaceToLeft())) {
                                    SetFaceRight();
                                }
                                else if((m_data[1]<m_x) && (IsFaceToRight())) {
                                    SetFaceLeft();
                                }
                            }
                            if(hasExFlag(2)) {
                                // Once parked, the ride check stops.
                                if(m_subState!=1) {
                                    WayPointAI_CheckHeroRideOn(true);
                                }
                            }
                        }
                        
                        return;
                    default:
                        return;
                    }
                    
                case 2: 
                    Anim_Render();
                    return;
                case 5: 
                    GetAFRect(m_phyRect, 0);
                    return;
                default:return;
            }
        }


//======== wolf AI ========
        public final void Wolf_Update(int msg, int para, int mapIndex) {
            switch(msg) {
                case -2:
                case -1:
                    clearVAll();
                    switchSubState(0);
                    // m_params[8] names the linked actor, -1 for none.
                    if(m_params[8]!=-1) {
                        m_links[0]=ActorLists_GetActorInAll(m_params[8]);
                    }
                    // m_params[9] picks variant 0 or 1; only variant 0 gets blood here, and other
                    // values do nothing in update or setup.
                    if(m_params[9]==0) {
                        this.setBlood(2);
                    }
                    break;
                case 0:
                    if(m_params[9]==0) {
                        int uint=0;
                        // A tile of 9 or above at the edge the wolf moves toward stops it before
                        // UpdateV runs.
                        if(m_vx==0) {
                            setAcc(0, 0);
                        }
                        else {
                            if(m_vx>0) {
                                uint=GameUtil.getTileAt(m_phyRect[2], midY());
                            }
                            else {
                                uint=GameUtil.getTileAt(m_phyRect[0], midY());
                            }
                            if(uint>=9) {
                                clearVAll();
                            }
                        }
                        UpdateV();
                        GetRect(0);
                        // Every sub-state except 0, 5 and 8 marks the hero threatened.
                        if(m_subState!=0 && m_subState!=5 && m_subState!=8) {
                            PlayerEntity.hero.markThreatened(16);
                        }
                        switch(m_subState) {
                            case 0:
                                // The watch zone comes from m_params[10..13]: pixel offset of the
                                // top-left corner, then width and height, each shifted into game
                                // units.
                                s_tmp[0]=m_x+(m_params[10]<<8);
                                s_tmp[1]=m_y+(m_params[11]<<8);
                                s_tmp[2]=s_tmp[0]+(m_params[12]<<8);
                                s_tmp[3]=s_tmp[1]+(m_params[13]<<8);
                                // Game units are pixels shifted left by 8: 30720 is 120 px, 40960
                                // is 160 px, 5120 is 20 px. The wolf wakes when the hero touches
                                // its body, or stands in the s_tmp watch zone within 120 px
                                // vertically with no tile of 9 or above 20 px past the wolf's edge
                                // toward the hero.
                                if(IsRectCrossing(PlayerEntity.hero.m_phyRect, m_phyRect)
                                        ||(IsRectCrossing(PlayerEntity.hero.m_phyRect, s_tmp)&&Math.abs(PlayerEntity.hero.m_y-m_y)<30720&&((PlayerEntity.hero.m_x<m_x&&GameUtil.getTileAt(m_phyRect[0]-5120, midY())<9)||(PlayerEntity.hero.m_x>m_x&&GameUtil.getTileAt(m_phyRect[2]+5120, midY())<9)))) {
                                    // Within 160 px horizontally with the hero on the ground the
                                    // wolf attacks at once; otherwise it goes to sub-state 1
                                    // first.
                                    if(Math.abs(PlayerEntity.hero.m_x-m_x)<=40960&&PlayerEntity.hero.isOnGround()) {
                                        switchSubState(3);
                                    }
                                    else {
                                        switchSubState(1);
                                    }
                                }
                                break;
                            case 1:
                                // Blocked toward the hero and not touching, it gives up only
                                // beyond 120 px; closer, it stays in sub-state 1.
                                if(!IsRectCrossing(PlayerEntity.hero.m_phyRect, m_phyRect)&&(PlayerEntity.hero.m_x<m_x&&GameUtil.getTileAt(m_phyRect[0], midY())>=9||PlayerEntity.hero.m_x>m_x&&GameUtil.getTileAt(m_phyRect[2], midY())>=9)) {
                                    if(Math.abs(PlayerEntity.hero.m_x-m_x)>30720) {
                                        switchSubState(0);
                                    }
                                }
                                else if(Math.abs(PlayerEntity.hero.m_y-m_y)>30720) {
                                    switchSubState(0);
                                }
                                else if(!((this.m_preFullState & 65535)!=0&&this.m_stateCounter<14&&Math.abs(PlayerEntity.hero.m_x-m_x)>40960)) {
                                    if(PlayerEntity.hero.isOnGround()) {
                                        switchSubState(2);
                                    }
                                }
                                break;

                            case 2:
                                // Coming from sub-state 4, the wolf runs with reversed facing
                                // until 160 px away, then goes back to 4.
                                if((this.m_preFullState & 65535)==4) {
                                    if(Math.abs(PlayerEntity.hero.m_x-m_x)>=40960) {
                                        switchSubState(4);
                                    }
                                }
                                else if(!IsRectCrossing(PlayerEntity.hero.m_phyRect, m_phyRect)&&(PlayerEntity.hero.m_x<m_x&&GameUtil.getTileAt(m_phyRect[0], midY())>=9||PlayerEntity.hero.m_x>m_x&&GameUtil.getTileAt(m_phyRect[2], midY())>=9)) {
                                    if(Math.abs(PlayerEntity.hero.m_x-m_x)>30720) {
                                        switchSubState(0);
                                    }
                                    else {
                                        switchSubState(3);
                                    }
                                }
                                else if(Math.abs(PlayerEntity.hero.m_x-m_x)<=40960&&Math.abs(PlayerEntity.hero.m_y-m_y)<51200) {
                                    switchSubState(3);
                                }
                                break;
                            case 3:
                                if(PlayerEntity.hero.m_state!=14) {
                                    GetAFRect(s_tmp, 1);
                                    // isActorFaceToMe is true when the argument faces this entity,
                                    // so these two calls need wolf and hero facing each other.
                                    // Between 40 and 120 px apart with the hero grounded, the hero
                                    // goes to state 1 sub-state 110, linked to this wolf.
                                    if(PlayerEntity.hero.m_subState!=110&&PlayerEntity.hero.m_subState!=111&&PlayerEntity.hero.m_subState!=11
                                            &&Math.abs(PlayerEntity.hero.m_x-m_x)<30720&&Math.abs(PlayerEntity.hero.m_x-m_x)>10240&&this.isActorFaceToMe(PlayerEntity.hero) &&PlayerEntity.hero.isActorFaceToMe(this)&&PlayerEntity.hero.isOnGround()) {
                                        PlayerEntity.hero.switchState(1,110);
                                        PlayerEntity.hero.m_links[0]=this;
                                    }
                                    else if(!this.isActorFaceToMe(PlayerEntity.hero)&&IsRectCrossing(s_tmp, PlayerEntity.hero.m_phyRect)) {
                                        PlayerEntity.hero.sendMessage(2010, 64, this);
                                    }
                                }
                                processOnAnimOver();
                                break;
                            case 4:
                            case 5:
                                // Stops vertical motion once the tile 20 px below the rect bottom
                                // is above 9.
                                if(GameUtil.getTileAt(m_x, m_phyRect[3]+5120)>9) {
                                    clearVy();
                                }
                                // Velocity is treated as forward along the facing; once it no
                                // longer points forward, it is zeroed rather than allowed to
                                // reverse.
                                if(IsFaceToLeft()&&m_vx>=0||IsFaceToRight()&&m_vx<=0) {
                                    clearVx();
                                }
                                processOnAnimOver();
                                break;
                            case 7:
                                // No tile 40 px below the position means the ground is gone, so
                                // the wolf falls.
                                if(GameUtil.getTileAt(m_x, m_y+10240)==0) {
                                    switchSubState(8);
                                }
                                else if(IsFaceToLeft()&&m_vx>=0||IsFaceToRight()&&m_vx<=0) {
                                    uint=0;
                                    if(IsFaceToRight()) {
                                        uint=GameUtil.getTileAt(m_phyRect[2], midY());
                                    }
                                    else {
                                        uint=GameUtil.getTileAt(m_phyRect[0], midY());
                                    }
                                    if(uint<9&&(IsFaceToLeft()&&PlayerEntity.hero.m_x<m_x||IsFaceToRight()&&PlayerEntity.hero.m_x>m_x)) {
                                        switchSubState(1);
                                    }
                                    else {
                                        switchSubState(4);
                                    }
                                }
                                break;
                            case 8:
                                // A falling wolf is removed on landing or once off screen.
                                if(isOnGround(m_x, m_y)||!IsRectCrossScreen(m_phyRect)) {
                                    this.Remove();
                                }
                        }
                        if((Bullet_CheckHit(1048577, m_phyRect, null)&786432)!=0) {
                            switchSubState(5);
                        }
                        defaultUpdateStateRate();
                    }
                    else {
                        if(m_params[9]==1) {
                            UpdateV();
                            switch(m_subState) {
                            case 1:
                                defaultUpdateStateRate();
                                int uint=6;
                                // A wolf whose linked actor has the higher m_uniID waits 9 counted
                                // frames instead of 6, so linked wolves do not start together.
                                if(m_links[0]!=null&&m_links[0].m_uniID>m_uniID) {
                                    uint=9;
                                }
                                if(m_stateCounter>uint && IsAnimOver()) {
                                    switchSubState(2);
                                }
                                if(checkWolfAttackHorse()) {
                                    switchSubState(3);
                                }
                                break;
                            case 2:
                                // The hero is caught once the wolf is past a point 40 px left of
                                // the hero and within 40 px vertically.
                                if(m_stateCounter>3&&m_x>PlayerEntity.hero.m_x-10240&&Math.abs(m_y-PlayerEntity.hero.m_y)<10240) {
                                    GameUtil.heroCaught();
                                }
                                else if(checkWolfAttackHorse()) {
                                    switchSubState(3);
                                }
                                break;
                            case 3:
                                processOnAnimOver();
                            }
                        }
                    }
                    break;
                case 2:
                    Anim_Render();
                    break;
                case 4:
                    if(m_params[9]==0) {
                        switch(m_subState) {
                            case 0:
                                clearVAll();
                                SetAnim(m_params[5], -1);
                                break;
                            case 1:
                                clearVAll();
                                setFaceToActor(PlayerEntity.hero);
                                SetAnim(2, -1);
                                break;
                            case 2:
                                SetAnim(0, -1);
                                if((this.m_preFullState & 65535)==4) {
                                    setFaceToReverse();
                                }
                                setStateSpeed(6144, 0);
                                break;
                            case 3:
                                clearVAll();
                                // A blocking tile 20 px past the edge toward the hero cancels the
                                // lunge and returns to sub-state 1.
                                if(!IsRectCrossing(PlayerEntity.hero.m_phyRect, m_phyRect)&&(PlayerEntity.hero.m_x<m_x&&GameUtil.getTileAt(m_phyRect[0]-5120, midY())>=9||PlayerEntity.hero.m_x>m_x&&GameUtil.getTileAt(m_phyRect[2]+5120, midY())>=9)) {
                                    switchSubState(1);
                                }
                                else {
                                    setStateSpeed(7168, 0);
                                    Actor_SetAnim(8, 7);
                                    GameUtil.playSound(40);
                                }
                                break;
                            case 4:
                                setStateAccX(-256, 0);
                                setStateSpeed(1024, 0);
                                // A blocking tile ahead, with the hero touching or within 80 px
                                // behind, sends this sub-state on to 2 when its animation ends;
                                // otherwise to 1.
                                if((IsFaceToRight()?GameUtil.getTileAt(m_phyRect[2], midY()):GameUtil.getTileAt(m_phyRect[0], midY()))>=9
                                        &&(IsRectCrossing(PlayerEntity.hero.m_phyRect, m_phyRect)
                                        ||IsFaceToRight()&&PlayerEntity.hero.m_x<=m_x&&Math.abs(PlayerEntity.hero.m_x-m_x)<=20480
                                        ||IsFaceToLeft()&&PlayerEntity.hero.m_x>=m_x&&Math.abs(PlayerEntity.hero.m_x-m_x)<=20480)) {
                                    Actor_SetAnim(6, 2);
                                }
                                else {
                                    Actor_SetAnim(6, 1);
                                }
                                break;
                            case 5:
                                // Snaps to the rect bottom; animation 7 then leads to sub-state 6,
                                // which removes the wolf.
                                setBlood(0);
                                setY(m_phyRect[3]);
                                setStateAccX(-1024, 256);
                                Actor_SetAnim(7, 6);
                                GameUtil.playSound(39);
                                break;
                            case 6:
                                Remove();
                                break;
                            case 7:
                                if(GameUtil.getTileAt(m_x, m_y+10240)==0) {
                                    switchSubState(8);
                                }
                                else {
                                    setStateAccX(-1024, 0);
                                    SetAnim(2, -1);
                                }
                                break;
                            case 8:
                                SetAnim(9, -1);
                                setStateAccX(-512, 1024);
                                break;
                        }
                    }
                    else if(m_params[9]==1) {
                        switch(m_subState) {
                            case 0:
                                SetAnim(m_params[5], -1);
                                break;
                            case 1:
                                Actor_SetAnimNoLoop(2);
                                if(CheckFlag(1)) {
                                    RemoveFlag(1);
                                }
                                break;
                            case 2:
                                clearVAll();
                                SetAnim(0, -1);
                                setStateSpeed(5632, 0);
                                break;
                            case 3:
                                clearVAll();
                                setStateSpeed(5632, 0);
                                Actor_SetAnim(1, 9);
                                GameUtil.playSound(40);
                                break;
                            case 9:
                                clearVAll();
                                SetAnim(0, -1);
                                break;
                        }
                    }
                    break;
                case 5: 
                    InitRect(m_phyRect);
                    if(m_params[9]==0) {
                        // While attacking, the body rect follows the animation frame; otherwise it
                        // is a fixed box 120 px wide and 53 px tall, bottom at the wolf's
                        // position.
                        if(m_subState==3) {
                            GetAFRect(m_phyRect,0);
                        }
                        else {
                            m_phyRect[1]=-53;
                            m_phyRect[3]=0;
                            m_phyRect[0]=-60;
                            m_phyRect[2]=60;
                            ConvertRectToGamePos(m_phyRect);
                        }
                    }
                    break;
                case 2001:
                    switchSubState(5);
                    break;
                case 5001:
                    // Variant 0 starts with blood 2, so the second 5001 hit reaches 0 and goes to
                    // death sub-state 5 instead of showing blood.
                    addBlood(-1);
                    int offset=0;
                    cEntity wolf;
                    // idle wolves inside the camera join the attack
                    while((wolf=(cEntity) s_active_wlofs[offset])!=null) {
                        if(wolf.m_subState==0&&IsRectCrossing(wolf.m_phyRect, s_CameraRectFixed)) {
                            wolf.switchSubState(1);
                        }
                        offset++;
                    }
                    if(getBlood()>0) {
                        ShowBlood(1);
                        GameUtil.playSound(39);
                    }
                    else {
                        switchSubState(5);
                    }
                    break;
            }
        }
        
        
        
        
        public final cEntity addQteHint(int qteStyle,int hintState) {
            // Default spot: this entity's x, 80 px above the top of its body rect.
            return addQteHint(qteStyle, hintState, m_x, m_phyRect[1]-20480);
        }
        
        /**
         * add a qte hint to some where
         * @param qteStyle
         * @param hintState
         * @param posX
         * @param posY
         * @return
         */
        public final cEntity addQteHint(int qteStyle,int hintState,int posX,int posY){
            // Creation params are in pixels (>>8), so positions must fit in a short; the hint is
            // one z step in front of this entity.
            AnimPlayer entity=Create(61, new short[] {61,-1,(short) (posX>>8),(short)(posY>>8),(short) (m_z_order+1),128});
            entity.SetSprite(GameUtil.sprites[4]);
            // Three animations per qte style starting at 40: style 2 starts at 46.
            entity.SetAnim(qteStyle*3+40, -1);
            ((cEntity)entity).m_state=hintState;
            // The same slot feature_getQteHint reads; an earlier hint stored there is overwritten.
            m_links[getLoff(m_type,5)+0]=(cEntity)entity;
            ((cEntity)entity).setZorder(220);
            return (cEntity) entity;
        }
        
        

        
        final void clearVAll() {
            m_vx=0;
            m_vy=0;
            m_ax=0;
            m_ay=0;
        }
        
        final void clearVx() {
            m_vx=0;
            m_ax=0;
        }


        /**
         * update state and timer by time
         */
        public final void defaultUpdateStateRate() {
            // m_stateCounter counts updates; m_stateTimer adds up frameTime.
            m_stateCounter++;
            m_stateTimer+=GameUtil.frameTime;
        }

        
        /**draw the shadow of actor
         * */
        public final void drawActorShadow(int pivotX,int pivotY) { // draw actor shadow
            // Needs flag 2097152; when shadows are limited, also needs flag 67108864 or shadows
            // not hidden.
            if(CheckFlag(2097152) && (!GameManager.shadowLimited||GameManager.shadowLimited&&(CheckFlag(67108864)||!GameManager.shadowHidden))) {
                m_shadowPlayer.posX=pivotX;
                m_shadowPlayer.posY=pivotY;
                m_shadowPlayer.Render();
            }
        }
        
        /**
         * fail the current qte hint and release it
         */
        final public void failAtuoQteHint() {
            cEntity qteHint =this.feature_getQteHint();
            // Only a hint still in sub-state 0 and not removed is switched to sub-state 2; the
            // link is released either way.
            if(qteHint!=null&&qteHint.m_subState==0&&!qteHint.IsRemove()) {
                qteHint.switchSubState(2);
            }
            this.feature_releaseQteHint();
        }
        
        /**
         * get qte entity
         * @return
         */
        final public cEntity feature_getQteHint() {
            int uint=0+getLoff(m_type, 5);
            return (cEntity) m_links[uint];
        }

        final public void feature_setQteHint(Actor actor) {
            int uint=0+getLoff(m_type, 5);
            m_links[uint]=actor;
        }
        
      
        
        final int getNextSubState() {
            // Only the low 16 bits of onAnimOverNextState are the sub-state.
            return this.onAnimOverNextState&65535;
        }
        
        final int getPreState() {
            // Arithmetic shift; the high half is the previous state.
            return this.m_preFullState>>16;
        }
        
        final int getPreSubState() {
            return this.m_preFullState&65535;
        }
        
        


        /**
         * actor是否面对着自己
         * 
         * @param actor
         * @return
         */
        public final boolean isActorFaceToMe(cEntity actor) {
            // True when actor faces this entity: facing right from at or left of my centre, or
            // facing left from at or right of it.
            return (actor.IsFaceToRight()&&actor.midX()<=midX())||(actor.IsFaceToLeft()&&actor.midX()>=midX());
        }

}
