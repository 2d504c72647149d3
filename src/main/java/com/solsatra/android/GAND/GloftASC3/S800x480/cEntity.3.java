package com.solsatra.android.GAND.GloftASC3.S800x480;

/**
 * Positions are 8-bit fixed point: m_x >> 8 is pixels and 256 is one pixel. Rects are [left, top,
 * right, bottom].
 */
public class cEntity extends Actor {
    static cEntity s_camera;
    static int s_camx;
    static int s_camy;
    private static int[] s_camInfo = new int[5];  // int[] cameraX, cameraY等
    int m_ay;
    int m_preFullState;
    int m_state;
    int m_subState;
    int onAnimOverNextState;
    int[] m_phyRect = new int[4];

    public static void SetCameraInfo( int camX, int camY, int camZ, int priority )
    {
        // Equal priority overwrites and lower priority is ignored. Slot 3 starts at 0, so a
        // negative priority is never applied.
        if( priority >= s_camInfo[ 3 ] )
        {
            s_camInfo[ 0 ] = camX;
            s_camInfo[ 1 ] = camY;
            s_camInfo[ 2 ] = camZ;
            s_camInfo[ 3 ] = priority;
        }
    }

    static void SetEnemyBattle()
    {
        if( !PlayerEntity.instance.isStunned() )
        {
            int i = 0;
            do
            {
                // s_active_enemys is read until its first null. There is no bounds check, so the
                // array must hold a null after the last enemy.
                cEntity enemies = ( cEntity )s_active_enemys[ i ];
                if( enemies == null )
                {
                    break;
                }
                if( PlayerEntity.instance.m_links[ 0 ] != enemies
                    && enemies.m_type != 35
                    && enemies.m_state == 0
                    && PlayerEntity.instance.m_links[ 0 ] != enemies
                    && !enemies.IsEnemyKilled()
                    && !enemies.isFirendlyForces() )
                {
                    // Hitbox as [left, top, right, bottom] in fixed point. Offset and size come
                    // from m_params 11..14 in pixels. With m_x 12800, p11 -10 and p13 20, this
                    // gives left 10240 and right 15360.
                    s_tmp[ 0 ] = enemies.m_x + ( enemies.m_params[ 11 ] << 8 );
                    s_tmp[ 1 ] = enemies.m_y + ( enemies.m_params[ 12 ] << 8 );
                    s_tmp[ 2 ] = s_tmp[ 0 ] + ( enemies.m_params[ 13 ] << 8 );
                    s_tmp[ 3 ] = s_tmp[ 1 ] + ( enemies.m_params[ 14 ] << 8 );
                    if( IsRectCrossing( PlayerEntity.instance.m_phyRect, s_tmp ) )
                    {
                        enemies.switchState( 1, 2 );
                    }
                }
                i++;
            }
            while( true );
        }
    }

    private static void SetEnemyDoubt(
        cEntity keeper )
    {
        int i = 0;
        if( !PlayerEntity.instance.isStunned() )
        {
            do
            {
                cEntity enemy = ( cEntity )s_active_enemys[ i ];
                if( enemy == null )
                {
                    break;
                }
                s_tmp[ 0 ] = enemy.m_x + ( enemy.m_params[ 11 ] << 8 );
                s_tmp[ 1 ] = enemy.m_y + ( enemy.m_params[ 12 ] << 8 );
                s_tmp[ 2 ] = s_tmp[ 0 ] + ( enemy.m_params[ 13 ] << 8 );
                s_tmp[ 3 ] = s_tmp[ 1 ] + ( enemy.m_params[ 14 ] << 8 );
                // Enemies already doubting (substate 50, or 50 in the low half of the saved state)
                // are skipped. This keeps the hint from being spawned again every frame.
                if( enemy.m_state == 0
                    && enemy.m_subState != 50
                    && ( enemy.m_preFullState & 0xFFFF ) != 50
                    && enemy.m_type != 30
                    && keeper.isActorFaceToMe( enemy )
                    && !enemy.IsEnemyKilled()
                    && !enemy.isFirendlyForces()
                    && IsRectCrossing( keeper.m_phyRect, s_tmp ) )
                {
                    enemy.switchState( 0, 50 );
                    // The hint spawns 51200 units (200 pixels) above the enemy's origin.
                    enemy.ShowOnceHint( enemy.m_x, enemy.m_y - 40960 - 10240, 77 );
                }
                i++;
            }
            while( true );
        }
    }

    private void SetEnemyKilled()
    {
        GameUtil.killCounts[ 0 ]++;
        Remove();
    }

    private void ShowBlood(
        int animId )
    {
        // Blood is shown only in hard mode. One blood actor is kept per entity and replayed
        // instead of a new one being created.
        if( GameUtil.hardMode )
        {
            Actor bloodActor = getBloodActor();
            if( bloodActor == null )
            {
                Actor blood = CreateSimpleAIActor( 100, 10, animId );
                blood.CustomUpdate( -1, 0, 0 );
                blood.m_links[0] = this;
                setBloodActor(blood);
            }
            else
            {
                bloodActor.RemoveFlag( 16 );
                ((cEntity)bloodActor).Actor_SetAnimNoLoopForce( animId );
            }
        }
    }

    private void ShowOnceHint( int x, int y, int type )
    {
        Actor hintActor = CreateSimpleAIActor( 6, 5, type );
        // m_params take pixels truncated to short, while m_x and m_y keep fixed point.
        hintActor.m_params[ 2 ] = ( short )( x >> 8 );
        hintActor.m_params[ 3 ] = ( short )( y >> 8 );
        hintActor.m_x = x;
        hintActor.m_y = y;
    }

    private void WayPointAI_CheckHeroRideOn(
        boolean updateState )
    {
        if( updateState )
        {
            WayPointAI_Update( 5 );
        }
        // Each call sends the hero either 2024 or 2025. The hero must not be in state 14 or
        // substate 62 to count as riding.
        if( IsRectCrossing( m_phyRect, PlayerEntity.instance.m_phyRect )
            && PlayerEntity.instance.m_state != 14
            && PlayerEntity.instance.m_subState != 62 )
        {
            PlayerEntity.instance.sendMessage( 2024, -1, this );
        }
        else
        {
            PlayerEntity.instance.sendMessage( 2025, -1, this );
        }
    }

    private static void addHeroBonus(
        int bonusId )
    {
        PlayerEntity.instance.m_data[ 0 ]++;
    }

    public static void addScreenBloodEffect( boolean isDeathChallenge )
    {
        int i = 0;
        int[] lastEffect = new int[ 2 ];
        do
        {
            lastEffect[ i++ ] = 0;
        }
        while( i < 2 );
        i = 0;
        do
        {
            int x = ScreenLayout.marginX + GameUtil.getRandom( 0, ScreenSize.screenWidthConst - ( ScreenLayout.marginX << 1 ) );
            int y = ScreenLayout.marginY + GameUtil.getRandom( 0, ScreenSize.screenWidthConst - ( ScreenLayout.marginY << 1 ) );
            int effectId;
            // pick a non-zero effect that differs from the first one
            do
            {
                effectId = GameUtil.getRandom( 0, 5 );
            }
            while( effectId == 0 || effectId == lastEffect[ 0 ] );
            lastEffect[ i ] = effectId;
            short[] params = new short[ 11 ];
            params[ 0 ] = 16;
            params[ 1 ] = -1;
            params[ 2 ] = ( short )x;
            params[ 3 ] = ( short )y;
            params[ 6 ] = 128;
            params[ 7 ] = 101;
            params[ 4 ] = 13;
            params[ 8 ] = 261;
            params[ 5 ] = ( short )effectId;
            params[ 9 ] = -1;
            cEntity effect = (cEntity) Actor.Create(16, params);
            effect.CustomUpdate(-1, 0, 0);
            // Positions are picked in screen space, then moved into the world by the camera offset
            // in fixed point.
            effect.setX(effect.m_x + (s_camx << 8));
            effect.setY(effect.m_y + (s_camy << 8));
        } while (++i < 2);
    }

    private boolean checkWolfAttackHorse()
    {
        int i = 0;
        boolean flag1 = false;
        do
        {
            cEntity horse = ( cEntity )s_active_horses[ i++ ];
            if( horse == null )
            {
                break;
            }
            // A horse in substate 1 or 2 counts only when it is more than 5120 units (20 pixels)
            // to the right of this wolf.
            if( ( horse.m_subState == 1
                    || horse.m_subState == 2 )
                && horse.m_x > m_x + 5120 )
            {
                cEntity anotherWolf = ( cEntity )m_links[ 0 ];
                if( anotherWolf != null )
                {
                    anotherWolf.switchSubState( 3 );
                    // The m_links[0] chain must lead back to this wolf. Otherwise this loop never
                    // ends or fails on a null link. The first linked wolf is switched at line 215
                    // and again here.
                    while( anotherWolf.m_uniID != m_uniID )
                    {
                        anotherWolf.switchSubState( 3 );
                        anotherWolf = ( cEntity )anotherWolf.m_links[ 0 ];
                    }
                }
                // The horse must have an actor in m_links[0] here.
                horse.m_links[ 0 ].sendMessage( 2011, -1, this );
                horse.sendMessage( 5012, -1, this );
                if( horse.m_params[ 9 ] == 1 )
                {
                    // Shake and vibration happen only when the horse's m_params[9] is 1.
                    GameUtil.shakeScreen( 10 );
                    GameUtil.vibrate( 20 );
                }
                return true;
            }
        } while (true);

        return flag1;
    }

    private void clearVy()
    {
        // Both are cleared so the next frame starts with no vertical motion and no acceleration.
        m_ay = 0;
        m_vy = 0;
    }

    private void drawEnemyHpBar()
    {
        if( hasExFlag( 4096 ) || m_state == 10 || m_subState == 19 || m_subState == 22 )
        {
            return;
        }
        int maxBlood = getMaxBlood() ;
        int currentBlood = getBlood();
        int x;
        int y;
        // Levels with flag 0x10000 place the bar from screen position and the graphics rect. Other
        // levels convert world position by subtracting the camera.
        if( ( GameUtil.levelFlags[ GameUtil.currentLevel ] & 0x10000 ) != 0 )
        {
            x = posX - 30;
            y = ( getGfxRect()[ 1 ] >> 8 ) - 40;
        }
        else
        {
            x = ( m_x >> 8 ) - 30 - s_camx;
            int containerY = m_params[ 16 ];
            int offsetY = containerY == 4 ? 7 : 40;
            y = ( m_phyRect[ 1 ] >> 8 ) - offsetY - s_camy;
        }
        int barWidth;
        int barWidthMax = 60;
        int color = 0x00FF0000;
        if( GameUtil.isHudVisible() )
        {
            // keep the bar below the HUD
            short minY = GameUtil.layoutRects[ 13 ][ 0 ][ 3 ];
            int minExtra = GameUtil.sprites[ 8 ].getFrameHeight( 0 );
            if( y < minY + minExtra )
            {
                y = minY + minExtra;
            }
        }
        // Below half health the bar flashes white on even frames, but only in game state 15.
        if( ( currentBlood << 1 ) < maxBlood
            && ( GameUtil.frameCounter & 1 ) == 0
            && GameUtil.gameState == 15 )
        {
            color = 0x00FFFFFF;
        }
        // The bar is 60 pixels at full health. For example, 7 of 50 gives 8 pixels. A living enemy
        // never gets less than 2, so 1 of 100 (0) becomes 2. maxBlood must not be 0.
        barWidth = currentBlood * 60 / maxBlood;
        if( barWidth < 2 && currentBlood > 0 )
        {
            barWidth = 2;
        }
        GameUtil.graphics.setColor( color );
        GameUtil.fillRect( GameUtil.graphics, x, y, barWidth, 10 );
        GameUtil.graphics.setColor( 0 );
        // The outline is always the full 60 pixels, drawn after the fill so it shows the missing
        // part.
        GameUtil.drawRect( GameUtil.graphics, x, y, barWidthMax, 10 );
    }

    private void feature_releaseQteHint()
    {
        int extraIdx = getLoff( m_type, 5 );
        // Only the link slot is cleared. The hint actor itself is not removed here.
        m_links[ extraIdx ] = null;
    }

    public static int getPosFixedP( int x, int y )
    {
        return GameUtil.getPhysics( x, y );
    }

    public static int getTilePosFixed( int pos )
    {
        // Rounds down to a multiple of 10240, so 25000 gives 20480. Java division truncates toward
        // zero, so -5000 gives 0, not -10240.
        return pos / 10240 * 10240;
    }

    public static boolean isBrickHangPHY( int type )
    {
        return type == 3;
    }

    public static boolean isBrickHangSideAndHangPHY( int type )
    {
        return type == 3 || type == 5;
    }

    public static boolean isBrickHangSidePHY( int type )
    {
        return type == 5;
    }

    public static boolean isIVYPHY( int type )
    {
        return type == 6 || type == 4;
    }

    private boolean isOnActorLeft(
        cEntity entity )
    {
        // True when this actor is on the entity's left. Equal midpoints count.
        return entity.midX() >= midX();
    }

    public static boolean isOnGround( int x, int y )
    {
        // Physics codes from 9 up are solid, the same threshold as isSolidTile.
        return GameUtil.getPhysics( x, y ) >= 9;
    }

    public static boolean isSolidTile( int type )
    {
        return type >= 9;
    }

    public static int midX( int[] rect )
    {
        // + binds tighter than >>, so this is (left + right) >> 1. For example, 1000 and 3000 give
        // 2000.
        return rect[ 0 ] + rect[ 2 ] >> 1;
    }

    public static int midY( int[] rect )
    {
        return rect[ 1 ] + rect[ 3 ] >> 1;
    }

    private void onEnemyDieCommon(
        int ctx )
    {
        CreateBonus( ctx, this );
    }

    private void processBlockHero(
        boolean isUpBoundary )
    {
        processBlockHero( isUpBoundary, m_phyRect );
    }

    private void processBlockHero(
        boolean isUpBoundary,
        int[] obstacle )
    {
        s_tmp2[ 0 ] = PlayerEntity.instance.m_phyRect[ 0 ];
        s_tmp2[ 2 ] = PlayerEntity.instance.m_phyRect[ 2 ];
        s_tmp2[ 1 ] = PlayerEntity.instance.m_phyRect[ 1 ];
        s_tmp2[ 3 ] = PlayerEntity.instance.m_phyRect[ 3 ];
        int midx = midX( obstacle );
        int mPHy = PlayerEntity.instance.m_phyRect[ 0 ] + PlayerEntity.instance.m_phyRect[ 2 ] >> 1;
        if( obstacle[ 0 ] != obstacle[ 2 ] )
        {
            // If the hero moved farther this frame than the obstacle is wide, the test rect is
            // stretched back to m_preX. Without this, fast movement could pass through a thin
            // obstacle with no overlap found. A zero-width obstacle is skipped at line 378.
            if( Math.abs( PlayerEntity.instance.m_preX - PlayerEntity.instance.m_x ) > obstacle[ 2 ] - obstacle[ 0 ] )
            {
                if( PlayerEntity.instance.IsFaceToLeft() )
                {
                    s_tmp2[ 2 ] = PlayerEntity.instance.m_preX;
                }
                else
                {
                    s_tmp2[ 0 ] = PlayerEntity.instance.m_preX;
                }
            }
            if( IsRectCrossing( obstacle, s_tmp2 ) )
            {
                if( !isUpBoundary )
                {
                    if( ( mPHy > midx
                          && ( PlayerEntity.instance.m_preX == PlayerEntity.instance.m_x
                              || PlayerEntity.instance.m_preX > obstacle[ 0 ] + 1 ) )
                        || PlayerEntity.instance.m_framevx <= 0 )
                    {
                        if( ( mPHy >= midx
                              || ( PlayerEntity.instance.m_preX != PlayerEntity.instance.m_x
                                  && PlayerEntity.instance.m_preX >= obstacle[ 2 ] - 1 ) )
                            && PlayerEntity.instance.m_framevx < 0 )
                        {
                            if( PlayerEntity.instance.m_preX <= obstacle[ 0 ] + 1 )
                            {
                                PlayerEntity.instance.setX( PlayerEntity.instance.m_x - ( PlayerEntity.instance.m_phyRect[ 2 ] - obstacle[ 0 ] ) );
                            }
                            else
                            {
                                PlayerEntity.instance.removeExFlag( 0x100 );
                                PlayerEntity.instance.setX( PlayerEntity.instance.m_x + ( obstacle[ 2 ] - PlayerEntity.instance.m_phyRect[ 0 ] ) );
                                PlayerEntity.instance.clearVx();
                            }
                            s_camera.setCameraByHero( 0 );
                        }
                    }
                    else
                    {
                        if( PlayerEntity.instance.m_preX >= obstacle[ 2 ] - 1 )
                        {
                            PlayerEntity.instance.setX( PlayerEntity.instance.m_x + ( obstacle[ 2 ] - PlayerEntity.instance.m_phyRect[ 0 ] ) );
                        }
                        else
                        {
                            PlayerEntity.instance.removeExFlag( 0x100 );
                            PlayerEntity.instance.setX( PlayerEntity.instance.m_x - ( PlayerEntity.instance.m_phyRect[ 2 ] - obstacle[ 0 ] ) );
                            PlayerEntity.instance.clearVx();
                        }
                        s_camera.setCameraByHero( 0 );
                    }
                }
                else if( isUpBoundary )
                {
                    // On an upper boundary the obstacle moves instead of the hero. It is probed
                    // 0x1400 (20 pixels) past the hero's far edge.
                    int nxpt;
                    if( mPHy <= midx )
                    {
                        nxpt = m_x + ( PlayerEntity.instance.m_phyRect[ 2 ] - obstacle[ 0 ] ) + 0x1400;
                    }
                    else
                    {
                        nxpt = m_x - ( obstacle[ 2 ] - PlayerEntity.instance.m_phyRect[ 0 ] ) - 0x1400;
                    }
                    // The move happens only where the probed column is empty at the feet, solid
                    // one pixel (256) below, and empty at the top of this rect.
                    if( GameUtil.getPhysics( nxpt, m_y ) < 9
                        && GameUtil.getPhysics( nxpt, m_y + 256 ) >= 9
                        && GameUtil.getPhysics( nxpt, m_phyRect[ 1 ] ) < 9 )
                    {
                        if( mPHy <= midx )
                        {
                            setX( m_x + ( PlayerEntity.instance.m_phyRect[ 2 ] - obstacle[ 0 ] ) );
                        }
                        else
                        {
                            setX( m_x - ( obstacle[ 2 ] - PlayerEntity.instance.m_phyRect[ 0 ] ) );
                        }
                    }
                }
            }
        }
    }

    private void putOnGroundAdjustSlope(
        int hx,
        int hy )
    {
        // Probes one pixel below. If that is empty (0), it probes one tile (10240) lower.
        int fi = GameUtil.getPhysics(hx, hy + 256);
        int fii;
        if ((fii = fi) == 0) {
            fii = GameUtil.getPhysics(hx, hy + 10240 + 256);
        }
        int hix = hx % 5120;
        int ret = getTilePosFixed(hy);
        // Slope codes give a height inside the tile. Code 12 at hx 12800 adds 2560. Code 14 uses
        // hx % 5120, so at hx 7680 it adds 1280.
        switch (fii) {
            case 12:
                ret += hx % 10240;
                break;
            case 13:
                ret += 10240 - hx % 10240;
                break;
            case 14:
                ret += hix >> 1;
                break;
            case 15:
                ret += hix >> 1;
                ret += 5120;
                break;
            case 16:
                ret += 10240 - (hix >> 1);
                break;
            case 17:
                ret += 5120 - (hix >> 1);
                break;
            default:
                break;
        }
        setXY(hx, ret);
    }

    private void setFaceToActor(
            cEntity actor) {
        if (!actor.isActorFaceToMe(this)) {
            setFaceToReverse();
        }
    }

    public static void syncCameraDestOnInit( int cx, int cy )
    {
        // Sets only the camera position. s_camInfo is left unchanged.
        s_camx = cx;
        s_camy = cy;
    }

    public final void Accelerator_Update( int msg, int p1, int p2 )
    {
        switch( msg )
        {
            case -2:
            case -1:
                switchSubState( 0 );
                break;

            case 0:
                switch( m_subState )
                {
                    // The hero's origin, not its rect, must be inside m_gfxRect. The hero is then
                    // snapped onto this actor.
                    case 0:
                        if( IsPointInRect(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, m_gfxRect ) )
                        {
                            switchSubState( 1 );
                            PlayerEntity.instance.setXY( m_x, m_y );
                        }
                        break;

                    case 1:
                        processOnAnimOver();
                        break;
                }
                break;

            case 2:
                Anim_Render();
                break;

            case 4:
                switch( m_subState )
                {
                    case 0:
                        SetAnim( m_params[ 5 ], -1 );
                        break;

                    case 1:
                        PlayerEntity.instance.sendMessage( 2032, -1, this );
                        // Plays the next animation id with a follow-up to substate 0 in the
                        // current state, so the accelerator returns to idle after
                        // processOnAnimOver in substate 1.
                        Actor_SetAnim( m_params[ 5 ] + 1, 0 );
                        break;
                }
                break;
        }
    }

    final void Actor_SetAnim( int anim )
    {
        SetAnim( anim, -1 );
    }

    // -86065491 means "no follow-up state"
    final void Actor_SetAnim(
        int anim,
        int sub )
    {
        // A real substate keeps the current m_state as the follow-up state.
        if (sub != -86065491) {
            Actor_SetAnim(anim, m_state, sub);
        } else {
            SetAnim(anim, -1);
        }
    }

    public final void Actor_SetAnim( int anim, int nextState, int nextSubstate )
    {
        int frame = 0;
        int prevAnim = this.curAnim;
        int elapsedTime;
        int loop;
        if( nextState == -86065491 || nextSubstate == -86065491 )
        {
            elapsedTime = 0;
            loop = -1;
        }
        else
        {
            // Asking again for the animation already playing, with a follow-up, keeps its place:
            // frame and time are saved here and put back after the restart below.
            if( prevAnim == anim )
            {
                SetAnim( -1, -1 );
                elapsedTime = this.curTime;
                frame = curFrame;
            }
            else
            {
                elapsedTime = 0;
            }
            // Packs the follow-up as state in the high 16 bits and substate in the low 16 bits, so
            // state 1 with substate 2 becomes 0x00010002. The mask keeps a negative substate from
            // spilling into the state half.
            onAnimOverNextState = nextState << 16 | 0xffff & nextSubstate;
            loop = 1;
        }
        // A looping animation asked for again by the same id is cleared first, so it restarts from
        // frame 0 and keeps no saved time.
        if( prevAnim == anim && nbLoop == -1 )
        {
            SetAnim( -1, -1 );
        }
        SetAnim( anim, loop );
        if( prevAnim == anim && loop == 1 )
        {
            SetFrame( frame );
            this.curTime = elapsedTime;
        }
        // Update(62) fires only on a real change of animation, never for a repeat or for clearing
        // with -1.
        if( prevAnim != anim && anim != -1 )
        {
            Update( 62 );
        }
    }

    final void Actor_SetAnimNoLoop( int curAnim )
    {
        // No follow-up state is queued for this animation.
        onAnimOverNextState = -86065491;
        SetAnim( curAnim, 1 );
    }

    final void Actor_SetAnimNoLoopForce( int curAnim )
    {
        onAnimOverNextState = -86065491;
        // Cleared first so an animation that is already playing starts over.
        SetAnim( -1, 1 );
        SetAnim( curAnim, 1 );
    }

    public final void AssassinTarget_Update( int curAnim, int nextState, int curState )
    {
        WayPoint waypoint;
        switch( curAnim )
        {
            case -2:
            case -1:
                if( hasExFlag( 0x4 ) )
                {
                    ResetState();
                    switchSubState( 7 );
                }
                else
                {
                    switchSubState( 0 );
                }
                AssassinTarget_Update( 5, -1, -1 );
                setActorShadow( 0 );
                if( hasExFlag( 0x2 ) )
                {
                    // m_data holds [0] waypoint id, [1] and [2] target x and y, and [3] frames
                    // left to wait.
                    m_data[ 0 ] = m_params[ 9 ];
                    waypoint = Actor.WayPoint_Get( m_data[ 0 ] );
                    m_data[ 1 ] = waypoint.x;
                    m_data[ 2 ] = waypoint.y;

                    // waitTime is in milliseconds and becomes frames. For example, 1500 ms at 30
                    // fps gives 45.
                    m_data[ 3 ] = waypoint.waitTime * GameSettings.fps / 1000;
                }
                break;

            case 0:
                GetRect( 0 );
                switch( m_subState )
                {
                    case 0:
                        if (hasExFlag(0x02) && m_data[0] != -1) {
                            if (m_data[3] <= 0) {
                                // A nextId of -1 ends the path. m_data[0] stays -1 and the target
                                // idles in substate 0 from then on.
                                m_data[0] = WayPoint_Get(m_data[0]).nextId;
                                if (m_data[0] != -1) {
                                    WayPoint wp = WayPoint_Get(m_data[0]);
                                    m_data[1] = wp.x;
                                    m_data[2] = wp.y;
                                    m_data[3] = wp.waitTime * GameSettings.fps / 1000;
                                    switchSubState(1);
                                }
                            } else {
                                m_data[3]--;
                            }
                        }
                        break;

                    case 1:
                        if( gotoWaypoint( m_data[ 1 ], m_data[ 2 ], 2048 ) )
                        {
                            switchSubState( 0 );
                        }
                        else
                        {
                            AssassinTarget_Update(5, -1, -1);
                        }
                        break;

                    case 3:
                        processOnAnimOver();
                        break;

                    case 7:
                        // While running to its waypoint, a hit flagged in 0xc0000 sends the target
                        // to substate 8. Arrival here allows 384 units, much tighter than the 2048
                        // in substate 1.
                        if( ( Bullet_CheckHit( 0x100001, m_phyRect, this ) & 0xc0000 ) != 0 )
                        {
                            switchSubState( 8 );
                        }
                        else if( gotoWaypoint( m_data[ 1 ], m_data[ 2 ], 384 ) )
                        {
                            switchSubState( 9 );
                        }
                        else
                        {
                            AssassinTarget_Update( 5, -1, -1 );
                        }
                        break;

                    case 9:
                        if( ( Bullet_CheckHit( 0x100001, m_phyRect, this ) & 0xc0000 ) != 0 )
                        {
                            switchSubState( 8 );
                        }
                        break;
                }
                break;

            // Palette changes are undone after drawing, in reverse order, so the shared sprite is
            // left as it was found.
            case 2:
                if( CheckFlag( 0x100000 ) )
                {
                    UseFMPalette( false );
                }
                if( CheckFlag( 0x80000 ) )
                {
                    if( GameUtil.getFlashColor() == 0xff0000 )
                    {
                        palette = 2;
                    }
                    else
                    {
                        palette = 3;
                    }
                }
                if( m_params[ 10 ] != -1 )
                {
                    sprite.setCurrentPalette( m_params[ 10 ] );
                }
                drawActorShadow( posX, posY );
                if( hasExFlag(65536) )
                {
                    curFlags = m_flags & 0x03;
                    GameUtil.drawActorInRect( GameUtil.graphics, this, GameUtil.maskX, GameUtil.maskY, GameUtil.maskWidth, GameUtil.maskHeight );
                }
                else
                {
                    Anim_Render();
                }
                // The marker is drawn 150 pixels above only when the actor is not drawn through
                // the mask.
                if( hasExFlag( 131072 ) && !hasExFlag( 65536 ) )
                {
                    GameUtil.drawFrame( GameUtil.sprites[ 7 ], 14, posX, posY - 150 );
                }
                if( m_params[ 10 ] != -1 )
                {
                    sprite.setCurrentPalette( -1 );
                }
                if( CheckFlag( 0x80000 ) )
                {
                    palette = 0;
                }
                if( CheckFlag( 0x100000 ) )
                {
                    UseFMPalette( true );
                }
                break;

            case 4:
                switch( m_subState )
                {
                    case 0:
                        SetAnim( m_params[ 5 ], -1 );
                        AssassinTarget_Update( 5, -1, -1 );
                        setActorShadow( 0 );
                        AddFlag( 0x200000 );
                        break;

                    case 1:
                        if( m_data[ 1 ] < m_x )
                        {
                            SetFaceLeft();
                        }
                        else if( m_data[ 1 ] > m_x )
                        {
                            SetFaceRight();
                        }
                        SetAnim( 1, -1 );
                        break;

                    case 2:
                        Actor_SetAnimNoLoop( 43 );
                        break;

                    case 3:
                        Actor_SetAnim( 44, 4 );
                        break;

                    case 4:
                        Remove();
                        break;

                    case 5:
                        Actor_SetAnimNoLoop( 4 );
                        break;

                    case 7:
                        SetAnim( 1, -1 );
                        waypoint = Actor.WayPoint_Get( m_params[ 9 ] );
                        m_data[ 1 ] = waypoint.x;
                        m_data[ 2 ] = waypoint.y;
                        break;

                    case 9:
                        Actor_SetAnimNoLoop( 6 );
                        break;
                }
                break;

            case 5:
                // Hitbox in pixels relative to the actor: 18 wide, 58 tall, bottom at the origin.
                // It is then converted to game position.
                InitRect( m_phyRect );
                m_phyRect[ 0 ] = -9;
                m_phyRect[ 1 ] = -58;
                m_phyRect[ 2 ] = 9;
                m_phyRect[ 3 ] = 0;
                ConvertRectToGamePos( m_phyRect );
                break;

            default:
                if( curAnim >= 2000 )
                {
                    if( curAnim == 5009 )
                    {
                        setZorder( 260 );
                        addExFlag( 65536 );
                        addExFlag( 131072 );
                        Actor anActor = getElageEyeEffectActor();
                        // The eye effect is created only once. Later calls reuse it by clearing
                        // flags 16 and 64. It copies flag 0x100 from its owner.
                        if( anActor == null )
                        {
                            anActor = CreateSimpleAIActor( 7, 17, 0 );
                            anActor.m_links[0] = this;
                            anActor.AddFlag(anActor.m_links[0].m_flags & 0x100);
                            setElageEyeEffectActor(anActor);
                        }
                        else
                        {
                            anActor.RemoveFlag( 16 );
                            anActor.RemoveFlag( 64 );
                        }
                    }
                    else if( curAnim == 5010 )
                    {
                        setZorder( m_params[7] );
                        removeExFlag( 65536 );
                        HideElageEyeEffect();
                    }
                    else if( curAnim == 5011 )
                    {
                        removeExFlag( 2 );
                        switchSubState( 2 );
                    }
                    else if( curAnim == 5013 )
                    {
                        switchSubState( 3 );
                    }
                    else if( curAnim == 5015 )
                    {
                        setFaceToActor( ( cEntity )m_current_msg_actor );
                        switchSubState( 5 );
                    }
                    else if( curAnim != 5014 )
                    {
                        if( curAnim == 5016 )
                        {
                            removeExFlag(1);
                        } else if (curAnim == 5017) {
                            removeExFlag(131072);
                        }
                    }
                }
                break;
        }
    }

}
