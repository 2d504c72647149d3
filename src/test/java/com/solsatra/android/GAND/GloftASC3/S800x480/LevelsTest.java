/*
 * Runs the levels through the real activity, whose game thread advances GameUtil.frameCounter, or
 * in the last test by calling GameUtil.frame directly. Every wait goes through until, which polls
 * the condition once a millisecond for up to 3000 ms and idles the main looper each time so that
 * posted work runs. Keys are sent as real KeyEvents to the activity, and the screen is read back
 * by drawing the window's decor view into a bitmap. The @After method stops the activity and waits
 * for the thread named "game" to end, so no running loop changes the static game state that the
 * next test uses.
 */
package com.solsatra.android.GAND.GloftASC3.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;

import app.ui.CanvasDrawer;
import app.ui.DisplayManager;

import java.awt.Color;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The levels (assets levels/N.txt, read in GameUtil's level start): the first from Start, then each. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class LevelsTest {
    // Colours of the placeholders (tools/MakeSprites.java): solid cells, platforms, the sky of the
    // background, the hero (kind 0) and the sword enemy (kind 3).
    private static final int SOLID = 0xFF8B5A2B;
    /**
     * Compared with getPixel, which returns ARGB, so the alpha byte 0xFF is part of each colour.
     */
    private static final int PLATFORM = 0xFFD4AC0D;
    private static final int SKY = 0xFF5DADE2;
    /**
     * HSBtoRGB returns packed ARGB with alpha 0xFF; the hero's hue is 0.
     */
    private static final int HERO = Color.HSBtoRGB(0, 0.75f, 0.95f);
    /**
     * The hue is kind × 0.618034 mod 1: for kind 3 that is 1.854102 mod 1 = 0.854102.
     */
    private static final int SWORD_ENEMY = Color.HSBtoRGB(3 * 0.618034f % 1, 0.75f, 0.65f);

    /**
     * Set only by start(); the last test never sets it, so endGame has nothing to stop.
     */
    private ActivityController<GloftASC3> game;

    @After
    public void endGame() throws Exception {
        if (game != null) {
            game.pause().stop().destroy();
            // The result of until is not asserted here, so if the thread is still running after
            // 3000 ms the test just moves on.
            until(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("game")));
        }
    }

    private static boolean until(BooleanSupplier condition) throws Exception {
        // At most 3000 passes of about a millisecond each; the looper is idled so the activity's
        // posted work runs while the test waits.
        for (int ms = 0; !condition.getAsBoolean() && ms < 3000; ms++) {
            Thread.sleep(1);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the loop, so a condition that came true during the last sleep
        // still counts.
        return condition.getAsBoolean();
    }

    private static void frames(int count) throws Exception {
        // The target is fixed before waiting: with the counter at 120 and count 10, this waits
        // until frameCounter reaches at least 130.
        int end = GameUtil.frameCounter + count;
        assertTrue(until(() -> GameUtil.frameCounter >= end));
    }

    /** Launches Start, follows into the game it starts and waits until the first level plays. */
    private void start() throws Exception {
        game = NewStart.launch(() -> { });
        assertTrue(until(() -> GameUtil.gameState == GameUtil.STATE_PLAY));
    }

    private Bitmap screen() {
        Bitmap screen = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
        // The first draw after the focus shows the last frame again; the second the running one.
        game.get().getWindow().getDecorView().draw(new Canvas(screen));
        // Two draws are needed; only the second shows the frame that is running now.
        game.get().getWindow().getDecorView().draw(new Canvas(screen));
        return screen;
    }

    private void key(int code, int holdFrames) throws Exception {
        game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        // The key stays down for the given number of game frames before it is released.
        frames(holdFrames);
        game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    private static int heroX() {
        // Positions are fixed point with 8 fraction bits: 51200 >> 8 = 200 px.
        return PlayerEntity.instance.m_x >> 8;
    }

    private static int heroY() {
        return PlayerEntity.instance.m_y >> 8;
    }

    @Test
    public void startShowsTheFirstLevelAndTheCameraFollowsTheHero() throws Exception {
        start();

        assertEquals(0, GameUtil.currentLevel);
        assertEquals(200, heroX());
        Bitmap screen = screen();
        assertEquals(SOLID, screen.getPixel(400, 420));
        assertEquals(PLATFORM, screen.getPixel(400, 204));
        assertEquals(SKY, screen.getPixel(400, 100));
        // Screen x is world x minus the camera's x.
        assertEquals(HERO, screen.getPixel(200 - cEntity.s_camx, 350));
        assertEquals(SWORD_ENEMY, screen.getPixel((Actor.ActorLists_GetActorInAll(10).m_x >> 8) - cEntity.s_camx, 350));

        // Walking right, the hero passes 2/5 of the screen and the camera goes along.
        game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        // The key stays down until the hero is past x 500, or until the 3000 ms wait runs out.
        assertTrue(until(() -> heroX() > 500));
        game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        frames(10);
        assertTrue(cEntity.s_camx > 100);
        int x = heroX() - cEntity.s_camx;
        // After the scroll the hero is still well inside the screen, between 200 and 600 px from
        // its left edge.
        assertTrue(x > 200 && x < 600);
        screen = screen();
        assertEquals(HERO, screen.getPixel(heroX() - cEntity.s_camx, 350));
        assertEquals(SOLID, screen.getPixel(400, 420));
    }

    @Test
    public void keysMoveTheHeroToTheWallAndMakeItJumpBackOntoTheGroundAndAttack() throws Exception {
        start();
        int ground = heroY();
        // 399 px is the height where the hero stands on the ground at the start.
        assertEquals(399, ground);

        key(KeyEvent.KEYCODE_DPAD_RIGHT, 5);
        assertTrue(heroX() > 200);
        // Left, he stops at the wall of column 0 (x 0 to 40) and stays there.
        game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        frames(40);
        int stop = heroX();
        frames(5);
        game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(stop, heroX());
        // The left edge of the physics rect, in pixels, has stopped at the wall's right side, x
        // 40.
        assertTrue((PlayerEntity.instance.m_phyRect[0] >> 8) >= 40 && stop < 100);

        // A jump goes up and lands on the solid cells again.
        key(KeyEvent.KEYCODE_DPAD_UP, 1);
        // The hero must rise more than 80 px above the ground before it counts as a jump.
        assertTrue(until(() -> heroY() < ground - 80));
        assertTrue(until(() -> heroY() == ground && PlayerEntity.instance.m_state == 1));
        // The tile one pixel below his feet is solid, so he landed on the ground and not on a
        // platform.
        assertTrue(cEntity.isSolidTile(GameUtil.getTileAtPixel(heroX(), ground + 1)));

        // Fire once he stands (before the alerted sword enemy's next shot): the attack plays
        // (sub-state 67), then he stands again.
        assertTrue(until(() -> PlayerEntity.instance.m_subState == 0));
        key(KeyEvent.KEYCODE_DPAD_CENTER, 1);
        assertTrue(until(() -> PlayerEntity.instance.m_subState == 67));
        assertTrue(until(() -> PlayerEntity.instance.m_subState == 0));
    }

    @Test
    public void everyLevelLoadsAndRunsWithEveryActorItPlacesUpdating() throws Exception {
        // Frames are called here by the test itself, with no game thread, so each frame runs only
        // when the loop asks for it.
        GloftASC3 activity = Robolectric.buildActivity(GloftASC3.class).create().get();
        GameUtil view = new GameUtil(activity, DisplayManager.attach(activity));
        view.init();
        Canvas canvas = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
        for (int level = 0; level < GameUtil.LEVEL_COUNT; level++) {
            GameUtil.startLevel(level);
            Set<Actor> placed = null;
            for (int frame = 0; frame < 300; frame++) {
                GameUtil.frame();
                // The actor set is taken once per level, on the first frame where loadStep is past
                // 1.
                if (placed == null && GameUtil.loadStep > 1) {
                    // The level file is read: its actors are listed, the hero among them, but those
                    // that wait to be made active (flag 32: level 0's special).
                    placed = new HashSet<>();
                    for (int i = 0; i < Actor.s_actorListIndex; i++) {
                        // Only slots with a uniID of 0 or more and without flag 32 must show up
                        // later.
                        if (Actor.s_actorList[i].m_uniID >= 0 && !Actor.s_actorList[i].CheckFlag(32)) {
                            placed.add(Actor.s_actorList[i]);
                        }
                    }
                    assertTrue(placed.contains(PlayerEntity.instance));
                }
                // An actor counts as updating if it appears in the update list, the bullet, door
                // or camera zone arrays, or is the hero, in any play frame of the 300.
                if (GameUtil.gameState == GameUtil.STATE_PLAY) {
                    for (int i = 0; i < Actor.s_actorUpdateListIndex; i++) {
                        placed.remove(Actor.s_actorUpdateList[i]);
                    }
                    for (Actor[] kind : new Actor[][] {Actor.s_active_bullet, Actor.s_active_LimitDoors, Actor.s_active_CameraZone}) {
                        for (Actor actor : kind) {
                            placed.remove(actor);
                        }
                    }
                    placed.remove(PlayerEntity.instance);
                    // Drawing each play frame also runs every level's render path.
                    view.render(new CanvasDrawer(canvas));
                }
            }
            // After 300 frames the level must still be the one that was started.
            assertEquals("level " + level, level, GameUtil.currentLevel);
            // The message names the level and how many placed actors never updated.
            assertTrue("level " + level + " left " + placed.size(), placed.isEmpty());
        }
    }
}
