package com.solsatra.android.GAND.GloftASC3.S800x480;

/**
 * Each *_Update method dispatches on _msg: 0 runs the sub-state logic, 2 renders, 4 sets the
 * animation for the current sub-state, 5 rebuilds a rectangle where handled, and -1 returns to
 * sub-state 0. Positions are fixed point with 8 fraction bits, so 30*256 is 30 whole units.
 */
public class cEntity extends Actor  {
	static cEntity s_bear;

	int m_state,
		m_subState,
		m_preX,
		m_preFullState,
		m_stateCounter;

     /**
      * Laid out as left, top, right, bottom. Blocker_Update sets [2] from [0] plus a width and [3]
      * from [1] plus a height.
      */
     int[] m_phyRect = new int[4];

    public final void BonusJar_Update(int _msg,int _data,int _pa)
    {
        switch (_msg)
        {
        case 0:
        {
            switch(m_subState)
            {
            case 0:
            {
                // In sub-state 0 the jar blocks the hero on every update, before either break
                // check runs.
                processBlockHero(false,this.m_gfxRect);
                // During a special move in state 1, only the attack rectangle can break the jar.
                // The break below skips the landing check.
                if(GameWorld.hero.m_state == 1 && GameWorld.hero.isInSpecialMove())
                {
                    GameWorld.hero.GetAFRect(s_tmp,1);
                    if(IsRectCrossing(this.m_gfxRect,s_tmp))
                    {
                        switchSubState(1);
                    }
                    break;
                }
                // Landing check: the hero's position point is inside the jar and the hero's
                // vertical speed is positive.
                if(GameWorld.hero.m_state == 2 && IsPointInRect(GameWorld.hero.m_x,GameWorld.hero.m_y,this.m_gfxRect) && GameWorld.hero.m_vy > 0)
                {
                    switchSubState(1);
                }
                break;
            }
            case 1:
            {
                processOnAnimOver();
            }
            }
            break;
        }

        case 2:
        {
            Anim_Render();
            break;
        }
        case 4:
        {
            switch(m_subState)
            {
            case 1:
            {

                this.Actor_SetAnim(m_params[5] + 1,2);
                // Drops a random count of bonuses between 7 and 15.
                CreateBonus(ErrorHandler.randomBetween(7,15),this);
                ErrorHandler.playSound(19);

            }	break;

            case 2:
            {
                this.Remove();

            }
            }
            break;
        }

        case -1:
        {
            BonusJar_Update(5,-1,-1);
            this.switchSubState(0);
            break;
        }

        case -2:{
            BonusJar_Update(5,-1,-1);
            this.switchSubState(0);
            break;
        }
        }
    }

    public final void Bonus_Update(int _msg,int _data,int _pa)
    {
        switch (_msg)
        {
        case 0:
        {
            switch(m_subState)
            {
            case 0:
            {
                // Pickup starts when the rectangles overlap or the hero's middle is within 40
                // units. fastDistance gets values already shifted down by 8.
                int _hx = GameWorld.hero.midX();
                int _hy = GameWorld.hero.midY();
                int _x = (this.m_x - _hx)>>8;
                int _y = (this.m_y - _hy)>>8;
                if(IsRectCrossing(GameWorld.hero.m_gfxRect,this.m_gfxRect) || fastDistance(_x,_y) <= 40)
                {
                    // m_data during the flight: [0] angle in degrees, [1] radius, [2]/[3] orbit
                    // centre in whole units, [4] counter, [5] target radius, [6] radius step, [7]
                    // growing radius, [8] the angle in ErrorHandler units. The angle is taken from
                    // a point 30 units above the hero.
                    this.m_data[0] = ErrorHandler.getAngle((this.m_x - GameWorld.hero.m_x)>>8,Math.abs(((this.m_y - GameWorld.hero.m_y)>>8) - 30));
                    this.m_data[1] = Math.abs(this.m_x - GameWorld.hero.m_x)>>8;

                    // abs is applied before the shift, so any raw horizontal gap under 256 yields
                    // 0. In that case the radius falls back to the vertical gap offset by 30.
                    if(this.m_data[1] <= 0)
                    {
                        this.m_data[1] = Math.abs(30 + ((this.m_y - GameWorld.hero.m_y)>>8));
                    }

                    this.switchState(1,1);

                    // The radius step starts at 5 and grows by one on each update in state 1, so
                    // the radius closes in faster over time.
                    this.m_data[6] = 5;
                    this.m_data[4] = 0;
                    _x = GameWorld.hero.m_x>>8;
                    _y = GameWorld.hero.m_y>>8;
                    _y = _y - 30;
                    this.m_data[2] = _x;
                    this.m_data[3] = _y;
                }
                break;
            }
            case 1:
            {
                switch(m_state)
                {
                case 0:
                {
                    if(this.m_data[7] < this.m_data[1])
                    {
                        this.m_data[7] += 15;
                    }
                    else
                    {
                        this.m_data[4] = this.m_data[4] - 1;
                    }

                    // Converts degrees to engine units as degrees * ANGLE_FULL / 360.
                    this.m_data[8] = this.m_data[0]*ErrorHandler.ANGLE_FULL / 360;

                    this.m_x = (this.m_data[2]<<8) + (ErrorHandler.cosFixed(this.m_data[8])*this.m_data[7]);
                    // cosFixed(ANGLE_QUARTER - a) serves as the sine. The product with a
                    // whole-unit radius is added to the centre shifted left by 8.
                    this.m_y = (this.m_data[3]<<8) + (ErrorHandler.cosFixed(ErrorHandler.ANGLE_QUARTER - this.m_data[8])*this.m_data[7]);
                    // The expanding phase ends once the radius has reached m_data[1] and the
                    // counter m_data[4] has run down. The radius reached becomes the new
                    // m_data[1].
                    if(this.m_data[7] >= this.m_data[1] && this.m_data[4] <= 0)
                    {
                        this.switchState(1,1);
                        this.m_data[4] = 0;
                        this.m_data[1] = this.m_data[7];
                        this.m_data[7] = 0;
                    }
                    break;
                }
                case 1:
                {
                    // Spins 10 degrees per update. After the wrap the angle stays in 1..360.
                    this.m_data[0] = this.m_data[0] - 10;
                    if(this.m_data[0] <= 0)
                    {
                        this.m_data[0] = this.m_data[0] + 360;
                    }

                    // The centre chases the point 30 units above the hero by 5 units per axis per
                    // update, and snaps to it when closer than 5. Afterwards _x and _y hold the
                    // remaining distance per axis and are never negative.
                    int _x = (GameWorld.hero.m_x>>8) - this.m_data[2];
                    int _y = (GameWorld.hero.m_y>>8) - 30 - this.m_data[3];

                    if(Math.abs(_x) < 5)
                    {
                        this.m_data[2] = GameWorld.hero.m_x>>8;
                        _x = 0;
                    }
                    else
                    {
                        if(_x < 0)
                        {
                            this.m_data[2] -= 5;
                            _x = -_x;
                        }
                        else
                        {
                            this.m_data[2] += 5;
                        }
                    }

                    if(Math.abs(_y) < 5)
                    {
                        this.m_data[3] = (GameWorld.hero.m_y>>8) - 30;
                        _y = 0;
                    }
                    else
                    {
                        if(_y < 0)
                        {
                            this.m_data[3] -= 5;
                            _y = -_y;
                        }
                        else
                        {
                            this.m_data[3] += 5;
                        }
                    }

                    // The target radius is the remaining distance: one axis alone when the other
                    // is 0, otherwise the hypotenuse _x / cos(angle). For example, _x=30 and _y=40
                    // give a radius near 50.
                    this.m_data[5] = 0;
                    if(_x <= 0)
                    {
                        this.m_data[5] = _y;
                    }
                    else
                    {
                        if(_y <= 0)
                        {
                            this.m_data[5] = _x;
                        }
                        else
                        {
                            this.m_data[5] = ErrorHandler.getAngle(_x,_y);
                            this.m_data[8] = this.m_data[5]*ErrorHandler.ANGLE_FULL / 360;
                            this.m_data[5] = Math.abs((_x<<8) / ErrorHandler.cosFixed(this.m_data[8]));
                        }
                    }

                    this.m_data[8] = this.m_data[0]*ErrorHandler.ANGLE_FULL / 360;
                    // Moves the radius toward the target by the current step without overshooting
                    // it. The radius is then floored at 20, so in this state the bonus never
                    // orbits closer than 20 units.
                    if(this.m_data[1] < this.m_data[5])
                    {
                        this.m_data[1] += this.m_data[6];
                        if(this.m_data[1] > this.m_data[5])
                        {
                            this.m_data[1] = this.m_data[5];
                        }
                    }
                    else
                    {
                        if(this.m_data[1] > this.m_data[5])
                        {
                            this.m_data[1] -= this.m_data[6];
                            if(this.m_data[1] < this.m_data[5])
                            {
                                this.m_data[1] = this.m_data[5];
                            }
                        }
                    }
                    this.m_data[6] = this.m_data[6]+1;
                    if(this.m_data[1] < 20)
                    {
                        this.m_data[1] = 20;
                    }

                    this.m_x = (this.m_data[2]<<8) + ErrorHandler.cosFixed(this.m_data[8])*this.m_data[1];
                    this.m_y = (this.m_data[3]<<8) + (ErrorHandler.cosFixed(ErrorHandler.ANGLE_QUARTER - this.m_data[8])*this.m_data[1]);

                    _x = Math.abs(GameWorld.hero.m_x - this.m_x)>>8;
                    _y = Math.abs((GameWorld.hero.m_y>>8) - 30 - (this.m_y>>8));

                    // Collected when within 20 units on both axes of the point 30 above the hero.
                    if(_x < 20 && _y < 20)
                    {
                        this.switchSubState(2);
                    }
                    int _distance = fastDistance(GameWorld.hero.m_x-this.m_x>>8,GameWorld.hero.m_y-this.m_y>>8);
                    // Removed once it drifts beyond view range plus margin from the hero.
                    if(_distance >= GameConstants.viewRange + GameConstants.viewMargin)
                    {
                        this.Remove();
                    }
                    break;
                }
                }
                break;
            }
            case 2:
            {
                // Stays pinned 30 units above the hero until the pickup animation ends. The bonus
                // is credited only at that point.
                this.m_x = GameWorld.hero.m_x;
                this.m_y = GameWorld.hero.m_y - 30*256;
                if(this.IsAnimOver())
                {
                    cEntity.addHeroBonus(1);
                    ErrorHandler.playSound(14);
                    this.Remove();
                }
            }
            }
            break;
        }

        case  5:
        {
            this.GetRect(-1);
            break;
        }

        case  2:
        {
            Anim_Render();
            break;
        }

        case  -1:
        {
            Bonus_Update(5,-1,-1);
            this.switchSubState(0);
            break;
        }

        case 4:
        {
            switch(m_subState)
            {
            case 1:
            {
                this.SetAnim(m_params[5] + 1,-1);
                break;
            }
            case 2:
            {
                this.SetAnim(m_params[5] + 2,1);
                // 16777216 is bit 24.
                GameWorld.hero.AddFlag(16777216);
            }
            }
            break;
        }
        }
    }

	final void Bear_Update(int msg,int data,int _pa)
    {
        switch (msg)
        {

            case -2:
            case -1:
            {
                this.switchSubState(0);
                this.SetAnim(m_params[5],-1);
                this.CustomUpdate(5,-1,-1);
                break;
            }

            // Entering sub-state 6 starts a camera shake. It is stopped here only while the bear
            // is in sub-state 6 and _pa names a different sub-state.
            case 3:
            {
                // the sentinel value never equals 6
                if((m_subState != _pa? m_subState:0xfadebead) == 6)
                {
                    Camera_disableShake();
                }
                break;
            }

            case 2:
            {
                Anim_Render();
                break;
            }

            // Messages 2050 to 2053 let other code force chase (2), sub-state 3 or sub-state 7, or
            // restart animation 5.
            case 2050:
            {
                this.switchSubState(2);
                break;
            }
            case 2052:
            {
                this.switchSubState(7);
                break;
            }
            case 2051:
            {
                this.switchSubState(3);
                break;
            }
            case 2053:
            {
                this.clearVAll();
                this.Actor_SetAnim(5,4);
                break;
            }

            case 0:
            {
                this.defaultUpdateStateRate();
                this.GetRect(0);
                // Starts the chase (2) from any sub-state except 3, 7, 8 and 9. From 4 it starts
                // only when the hero is not to the right. The hero must be within 80 units
                // vertically (20*1024 is 80<<8) and not on an edge.
                if((this.m_subState != 9) && m_subState != 3 && (m_subState != 4 || GameWorld.hero.m_x <= this.m_x) && m_subState != 7 && m_subState != 8)
                {
                    if(Math.abs(GameWorld.hero.m_y-this.m_y) <= 20*1024 && !GameWorld.hero.isOnEdge())
                    {
                        this.switchSubState(2);
                    }
                }
                // In hero sub-state 147 the hero's rectangle is rebuilt first, so the overlap test
                // below sees current values.
                if(GameWorld.hero.m_subState == 147)
                {
                    GameWorld.hero.GetRect(0);
                }
                // By operator precedence this reads: the rectangles overlap, or the hero is within
                // 160 units vertically (40*1024), had a previous x right of the bear and is now at
                // or left of it. The second case means the hero passed through the bear between
                // updates.
                if(m_subState != 7 && (!GameWorld.hero.isOnEdge()) && (IsRectCrossing(GameWorld.hero.m_phyRect,this.m_phyRect) || (Math.abs(GameWorld.hero.m_y-m_y)<40*1024 && GameWorld.hero.m_preX > this.m_x)&& GameWorld.hero.m_x <= this.m_x))
                {
                    this.setFaceToActor(GameWorld.hero);

                    // Puts the bear 80 units (2*1024*10 is 80<<8) to the right of a hero on its
                    // left, otherwise 80 units to the hero's left. The bear keeps its own y.
                    int _dx = GameWorld.hero.m_x;
                    if(GameWorld.hero.m_x < this.m_x)
                    {
                        _dx+=(2*1024*10);
                    }
                    else
                    {
                        _dx+=(-2*1024*10);
                    }
                    this.setXY(_dx,m_y);
                    ErrorHandler.onBearCollision();
                }
                switch(m_subState)
                {
                    case 1:
                    {
                        this.processOnAnimOver();
                        break;
                    }

                    case 6:
                    {
                        // Once the counter reaches 48, sends 2028 to the hero on every update
                        // while the hero is not in state 2.
                        if(m_stateCounter >= 48 && GameWorld.hero.m_state != 2)
                        {
                            GameWorld.hero.sendMessage(2028,-1,this);
                        }
                        break;
                    }

                    case 9:
                    case 3:
                    case 4:
                    case 5:
                    {
                        this.processOnAnimOver();
                        break;
                    }

                    case 2:
                    {
                        this.UpdateV();
                        break;
                    }

                    case 7:
                    {
                        // The counter restarts while the hero is left of the bear. It can only
                        // exceed 32 after the hero has stayed at or right of the bear for that
                        // long.
                        if(GameWorld.hero.m_x < this.m_x)
                        {
                            this.m_stateCounter = 0;
                        }
                        if(m_stateCounter > 32)
                        {
                            if(GameWorld.hero.m_x < this.m_x)
                            {
                                this.switchSubState(4);
                            }
                            else
                            {
                                this.switchSubState(2);
                            }
                        }
                    }
                    break;

                    case 8:
                    {
                        if(!IsAnimOver())
                        {
                            // Near the last frame of a repeated loop, the bear plays the sound and
                            // returns to the chase. It does not when the hero is on an edge
                            // touching m_links[0] or that link's own first link.
                            if(this.nbLoop > 0 && this.curFrame >= sprite.getAnimFrameCount(curAnim) -1)
                            {
                                ErrorHandler.playSound(19);
                                if(!GameWorld.hero.isOnEdge() || (!IsRectCrossing(m_links[0].m_gfxRect,GameWorld.hero.m_phyRect) && (m_links[0].m_links[0] == null || !IsRectCrossing(m_links[0].m_links[0].m_gfxRect,GameWorld.hero.m_phyRect))))
                                {
                                    this.switchSubState(2);
                                }
                            }
                            break;
                        }
                        // After the animation, a first link in sub-state 1 is switched to 2,
                        // together with its own first link.
                        if(((cEntity)m_links[0]).m_subState == 1)
                        {
                            ((cEntity)m_links[0].m_links[0]).switchSubState(2);
                            ((cEntity)m_links[0]).switchSubState(2);
                            ErrorHandler.playSound(19);
                        }
                        // The bear stays in sub-state 8 while the hero is on an edge touching
                        // m_links[0]. The collision fires only when that link is in sub-state 3.
                        if(GameWorld.hero.isOnEdge())
                        {
                            if(IsRectCrossing(m_links[0].m_gfxRect,GameWorld.hero.m_phyRect) )
                            {
                                if(((cEntity)m_links[0]).m_subState == 3)
                                {
                                    ErrorHandler.onBearCollision();
                                }
                                break;
                            }
                        }
                        this.switchSubState(2);
                        break;
                    }
                    default:{
                        break;
                    }
                }
                break;
            }
            case 4:
            {
                switch(this.m_subState)
                {

                    case 0:
                    {
                        this.clearVAll();
                        this.SetAnim(0,-1);
                        break;
                    }

                    case 2:
                    {
                        if(!GameWorld.hero.isActorFaceToMe(this))
                        {
                            this.setFaceToReverse();
                        }

                        // 5376 is 21<<8.
                        this.setStateSpeed(5376,0);
                        this.SetAnim(2,-1);
                        break;
                    }
                    case 3:
                    {
                        this.clearVAll();
                        // Reads link 2 and flag 1 from the shared s_bear, not from this.
                        if(s_bear.m_links[2] != null && s_bear.m_links[2].CheckFlag(1))
                        {
                            this.Actor_SetAnim(5,9);
                        }
                        else
                        {
                            // Animation 5 plays only when the hero is not in state 9, is within
                            // 160 units vertically and is not on tile type 7. Otherwise the bear
                            // goes to sub-state 5.
                            if(GameWorld.hero.m_state != 9 && Math.abs(GameWorld.hero.m_y-this.m_y) <= 40*1024 && ErrorHandler.getTileType(GameWorld.hero.m_x,GameWorld.hero.m_y) != 7)
                            {
                                this.Actor_SetAnim(5,4);
                            }
                            else
                            {
                                this.switchSubState(5);
                            }
                        }
                        break;
                    }
                    case 9:
                    {
                        if(Math.abs(GameWorld.hero.m_y-this.m_y) > 40*1024 && s_bear.m_links[2].CheckFlag(1))
                        {
                            this.Actor_SetAnim(8,5);
                        }
                        else
                        {
                            this.Actor_SetAnim(8,4);
                        }
                        break;
                    }
                    case 5:
                    {
                        // The low 16 bits of m_preFullState are compared as a sub-state. Coming
                        // from 9, the bear turns around.
                        if((this.m_preFullState & 65535) == 9)
                        {
                            this.setFaceToReverse();
                        }
                        this.Actor_SetAnim(3,6);
                        break;
                    }
                    case 6:
                    {
                        // This shake is stopped by message 3 when the bear leaves sub-state 6.
                        Camera_setShake(1,1,53);
                        this.SetAnim(4,-1);
                        ErrorHandler.playSound(32);
                        break;
                    }

                    case 1:
                    {
                        this.Actor_SetAnim(1,2);
                        break;
                    }	case 7:
                {
                    ErrorHandler.playSound(32);
                    this.SetAnim(6,-1);
                    break;

                }	case 8:
                {
                    ErrorHandler.playSound(32);
                    this.SetAnim(7,2);
                    break;

                }	case 4:
                {
                    if((this.m_preFullState & 65535) == 9)
                    {
                        this.setFaceToReverse();
                    }
                    // Goes to 8 instead when the hero is idle or talking while the bear overlaps
                    // its first link.
                    if(GameWorld.hero.isInIdleOrTalk() && m_links[0] != null && IsRectCrossing(m_phyRect,((cEntity)m_links[0]).m_phyRect))
                    {
                        this.switchSubState(8);
                    }
                    else
                    {
                        // Compares against s_bear's x, not this entity's.
                        if(GameWorld.hero.m_x > s_bear.m_x)
                        {
                            this.Actor_SetAnim(1,2);
                        }
                        else
                        {
                            this.SetAnim(1,-1);
                        }

                        ErrorHandler.playSound(32);
                    }
                    break;
                }	 default:
                {
                    break;
                }
                }
                break;
            }
            case 5:
            {
                // Offsets in whole units, given before ConvertRectToGamePos. Sub-states 0, 6 and 8
                // use a box 90 wide and 180 tall, the rest 120 wide and 140 tall. Both have their
                // bottom at 0.
                if(this.m_subState == 0 || m_subState == 6 || m_subState == 8)
                {
                    this.m_phyRect[0] = -40;
                    this.m_phyRect[1] = -180;
                    this.m_phyRect[2] = 50;
                    this.m_phyRect[3] = 0;
                }
                else
                {
                    this.m_phyRect[0] = -40;
                    this.m_phyRect[1] = -140;
                    this.m_phyRect[2] = 80;
                    this.m_phyRect[3] = 0;
                }

                this.ConvertRectToGamePos(this.m_phyRect);
                break;
            }
        }
    }
  	/**
  	 * m_data[0] counts special-move hits. exFlag 4 selects the hit-to-break mode. Without it, the
  	 * blocker breaks on hero contact or on horses.
  	 */
  	public final void Blocker_Update(int _msg,int _data,int _pa)
    {
        int horse_index;

        switch(_msg)
        {
            case 4:
            {
                switch(this.m_subState)
                {
                    case 3:
                    {
                        this.Actor_SetAnim(m_params[5] + 2,0);
                        break;
                    }
                    case 1:
                    {
                        this.Actor_SetAnim(m_params[5] + 1,2);
                        break;
                    }
                    case 4:
                    {
                        this.Actor_SetAnim(m_params[5] + 3,2);
                        break;
                    }
                    case 0:
                    {
                        this.SetAnim(m_params[5],-1);
                        break;
                    }
                    default:{
                        break;
                    }
                }
                break;
            }
            case 0:
            {
                switch(m_subState)
                {
                    case 3:
                    {
                        this.processOnAnimOver();
                        break;
                    }
                    case 0:
                    {
                        GameWorld _hero = GameWorld.hero;
                        if(this.hasExFlag(4))
                        {
                            processBlockHero(false,this.m_phyRect);
                            int i = 0;
                            // s_active_enemys is read up to the first null. The loop has no other
                            // bound, so the array must end with a null entry.
                            for(;true;i += 1)
                            {
                                cEntity _enemy = (cEntity)s_active_enemys[i];
                                if(_enemy == null)
                                {
                                    break;
                                }

                                if(!IsRectCrossing(_enemy.m_phyRect,this.m_gfxRect))
                                {
                                    continue;
                                }
                                // Flags only enemies whose x distance to the hero exceeds both the
                                // hero-blocker and blocker-enemy distances, meaning the blocker
                                // lies between them. 1024*512 is bit 19.
                                if(!(Math.abs(GameWorld.hero.m_x-_enemy.m_x)>Math.max(Math.abs(GameWorld.hero.m_x-this.m_x),Math.abs(this.m_x-_enemy.m_x))))
                                {
                                    continue;
                                }
                                _enemy.addExFlag(1024*512);
                                continue;
                            }
                            if(_hero.m_state == 1 && GameWorld.hero.isInSpecialMove())
                            {
                                _hero.GetAFRect(s_tmp,1);

                                if(IsRectCrossing(this.m_phyRect,s_tmp))
                                {
                                    // m_data[0] is tested before the increment. The first two hits
                                    // (0 and 1) go to sub-state 3. The third and later hits break
                                    // the blocker (1) and drop 2 bonuses.
                                    if(this.m_data[0] >= 2)
                                    {
                                        this.switchSubState(1);

                                        CreateBonus(2,this);
                                    }
                                    else
                                    {
                                        this.switchSubState(3);
                                    }
                                    ErrorHandler.playSound(19);
                                    this.m_data[0] += 1;
                                }
                            }
                            // 786432 masks bits 18 and 19 of the hit result.
                            if((Bullet_CheckHit(1048592,this.m_phyRect,null) & 786432) !=  0)
                            {
                                this.switchSubState(4);
                                ErrorHandler.playSound(19);
                            }
                        }
                        else
                        {
                            // When the hero's position point is inside, hero sub-state 2 leaves
                            // the blocker standing and only messages the hero. Hero sub-state 17
                            // changes nothing.
                            if(IsPointInRect(_hero.m_x,_hero.m_y,this.m_phyRect))
                            {
                                if(_hero.m_subState == 2)
                                {
                                    _hero.sendMessage(2021,0,this);
                                    _hero.sendMessage(2056,128,this);

                                }
                                else
                                {
                                    if(_hero.m_subState != 17)
                                    {
                                        this.switchSubState(1);
                                        ErrorHandler.playSound(19);
                                        _hero.addExFlag(1<<26);
                                        _hero.sendMessage(2056,128,this);
                                    }
                                }
                            }
                            horse_index = 0;
                            // The same null-terminated scan, run over horses. Each overlapping
                            // horse not in sub-state 3 or 4 switches the blocker to 1 and plays
                            // the sound again.
                            for(;true;horse_index+=1)
                            {
                                cEntity _horse = (cEntity)s_active_horses[horse_index];
                                if(_horse == null)
                                {
                                    break;
                                }
                                if(!IsRectCrossing(_horse.m_phyRect,this.m_phyRect))
                                {
                                    continue;
                                }
                                if(_horse.m_subState == 3 || _horse.m_subState == 4)
                                {
                                    continue;
                                }

                                this.switchSubState(1);
                                ErrorHandler.playSound(19);
                            }
                        }
                    }
                }
                break;
            }

            case 5:
            {
                // m_params 9 to 12 are offset x, offset y, width and height in whole units. For
                // example, [9]=-10 and [11]=20 give left m_x-2560 and right left+5120.
                this.m_phyRect[0] = this.m_x + (this.m_params[9]<<8);
                this.m_phyRect[2] = this.m_phyRect[0] + (this.m_params[11]<<8);
                this.m_phyRect[1] = this.m_y + (this.m_params[10]<<8);
                this.m_phyRect[3] = this.m_phyRect[1] + (this.m_params[12]<<8);
                break;
            }

            case 2:
            {
                this.Anim_Render();
                break;
            }
            case -1:
            {
                this.switchSubState(0);
                Blocker_Update(5,-1,- 1);
                // Only the hit-to-break mode resets its hit counter.
                if(this.hasExFlag(4))
                {
                    this.m_data[0] = 0;
                }
            }
            default:{
                break;
            }
        }
    }

}
