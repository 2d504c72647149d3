package com.solsatra.android.GAND.GloftASC3.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;

import app.cursor.DataSource;
import app.ui.CanvasDrawer;
import app.ui.DisplayManager;

import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Play from the first level, a frame at a time: combat and the special gauge, a death and the
 * checkpoint, the level's end and the saved progress, the HUD, eagle vision and the weapons.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GameplayTest {
    // The weapons' colours under the HUD (ui7.spr), slot 0 to 3.
    private static final int[] WEAPON = {0xFFE67E22, 0xFF27AE60, 0xFF2980B9, 0xFF8E44AD};

    private GameUtil view;
    private ActivityController<GloftASC3> game;
    private final Bitmap screen = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);

    @Before
    public void firstLevel() {
        // A first start in a new process: no record store open, no progress saved.
        DataSource.closeRecordStores();
        GameUtil.random = new Random(1);
        GameUtil.currentLevel = 0;
        GameUtil.specialGauge = 0;
        GloftASC3 activity = Robolectric.buildActivity(GloftASC3.class).create().get();
        view = new GameUtil(activity, DisplayManager.attach(activity));
        view.init();
        frames(5);
        assertEquals(GameUtil.STATE_PLAY, GameUtil.gameState);
    }

    @After
    public void endGame() throws Exception {
        if (game != null) {
            game.pause().stop().destroy();
            while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("game"))) {
                Thread.sleep(5);
            }
        }
    }

    private void frames(int count) {
        for (int i = 0; i < count; i++) {
            GameUtil.frame();
        }
    }

    private void hold(int keyCode, boolean down) {
        if (down) {
            view.onKeyDown(keyCode);
        } else {
            view.onKeyUp(keyCode);
        }
    }

    /** A key pressed for a frame. */
    private void press(int keyCode) {
        hold(keyCode, true);
        GameUtil.frame();
        hold(keyCode, false);
    }

    private Bitmap screen() {
        view.render(new CanvasDrawer(new Canvas(screen)));
        return screen;
    }

    private static PlayerEntity hero() {
        return PlayerEntity.instance;
    }

    private static int heroX() {
        return hero().m_x >> 8;
    }

    /**
     * The hero walks at the sword enemy and strikes while it is within reach; on the way, fire
     * moves the cutscene's dialogue on.
     */
    private void fight(Actor enemy, int frame) {
        int gap = (enemy.m_x - hero().m_x) >> 8;
        boolean talk = DialogueBubble.current != null;
        hold(KeyEvent.KEYCODE_DPAD_RIGHT, gap > 50 && !talk);
        hold(KeyEvent.KEYCODE_DPAD_CENTER, talk || gap <= 50 && frame % 4 == 0);
        if (talk) {
            hold(KeyEvent.KEYCODE_DPAD_CENTER, false);
        }
        GameUtil.frame();
    }

    @Test
    public void theHerosBlowsKillTheSwordEnemyAndFillTheSpecialGaugeWhichTheSpecialUsesUp() {
        Actor enemy = Actor.ActorLists_GetActorInAll(10);
        int kills = GameUtil.killCounts[0];
        int health = hero().getBlood();
        int least = health;
        int gaugeBeforeTheKill = 0;
        for (int frame = 0; frame < 600 && GameUtil.killCounts[0] == kills; frame++) {
            fight(enemy, frame);
            least = Math.min(least, hero().getBlood());
            gaugeBeforeTheKill = enemy.getBlood() > 0 ? GameUtil.specialGauge : gaugeBeforeTheKill;
        }
        assertEquals(kills + 1, GameUtil.killCounts[0]);
        assertTrue(enemy.getBlood() <= 0);
        assertTrue(least < health);

        // The blows that landed filled the gauge, the enemy's death filled it up: it shows white.
        assertTrue(gaugeBeforeTheKill > 0);
        assertEquals(GameUtil.SPECIAL_FULL, GameUtil.specialGauge);
        assertEquals(0xFFFFFFFF, screen().getPixel(14 + 198, 31));
        // Past the area trigger at x 1160 the special's trigger (mode 8) starts script 2 and uses
        // the gauge up.
        hero().setXY(1180 << 8, hero().m_y);
        frames(2);
        assertEquals(2, GameUtil.scriptIds[GameManager.current.sceneId]);
        assertEquals(0, GameUtil.specialGauge);
        assertEquals(0xFF000000, screen().getPixel(14 + 2, 31));
    }

    @Test
    public void aDeadHeroStartsAgainAtTheLastCheckpointHePassedOrAtTheLevelsStart() {
        hold(KeyEvent.KEYCODE_DPAD_RIGHT, true);
        frames(4);
        GameUtil.handleDeath();
        frames(1);
        assertEquals(200, heroX());

        // Past the checkpoint (x 440), at one point of health, into the sword enemy's blows (the
        // level's music script, started again, made him let go of the key).
        Actor enemy = Actor.ActorLists_GetActorInAll(10);
        frames(1);
        hold(KeyEvent.KEYCODE_DPAD_RIGHT, false);
        hold(KeyEvent.KEYCODE_DPAD_RIGHT, true);
        frames(15);
        assertTrue(Actor.hasCheckPoint);
        int checkpoint = Actor.xCheckPoint >> 8;
        assertTrue(checkpoint >= 440 && checkpoint < 520);
        hero().setBlood(1);
        boolean died = false;
        for (int frame = 0; frame < 300 && !(died && hero().m_state != 14); frame++) {
            fight(enemy, 1);
            died |= hero().m_state == 14;
        }
        assertTrue(died);
        assertEquals(checkpoint, heroX());
        assertEquals(hero().getMaxBlood(), hero().getBlood());
        assertEquals(760, enemy.m_x >> 8);
        assertEquals(enemy.getMaxBlood(), enemy.getBlood());
    }

    @Test
    public void theLevelsEndStartsTheNextLevelWhichTheNextStartOfTheGameLoads() throws Exception {
        // The hero in the level's end trigger (x 1240): its script ends the level.
        hero().setXY(1260 << 8, hero().m_y);
        for (int frame = 0; frame < 20 && GameUtil.currentLevel == 0; frame++) {
            GameUtil.frame();
        }
        frames(5);
        assertEquals(1, GameUtil.currentLevel);
        assertEquals(GameUtil.STATE_PLAY, GameUtil.gameState);
        assertEquals(100, heroX());

        // The next start, as a new process: Start, then the game that it starts reads the level;
        // the game flags that the first level gave come back with the progress.
        game = NewStart.launch(() -> { });
        for (int ms = 0; GameUtil.gameState != GameUtil.STATE_PLAY && ms < 3000; ms++) {
            Thread.sleep(1);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, GameUtil.currentLevel);
        assertEquals(GameUtil.STATE_PLAY, GameUtil.gameState);
        assertTrue(GameUtil.hasGameFlag(128) && GameUtil.hasGameFlag(2048));
        assertTrue(hero().hasExFlag(1048576));
    }

    @Test
    public void inTheFirstLevelStarTurnsEagleVisionOnAndOffAndPoundSwitchesTheWeapon() {
        // Eagle vision: time stands still around the hero, the screen dark behind him.
        press(KeyEvent.KEYCODE_STAR);
        frames(1);
        assertTrue(hero().hasExFlag(32));
        assertTrue(Color.blue(screen().getPixel(400, 60)) < 0x40);
        press(KeyEvent.KEYCODE_STAR);
        frames(1);
        assertFalse(hero().hasExFlag(32));
        assertEquals(0xFF5DADE2, screen().getPixel(400, 60));

        // The first press shows the weapon under the HUD, the next switches to the next slot.
        press(KeyEvent.KEYCODE_POUND);
        int weapon = hero().actionFace;
        assertEquals(WEAPON[weapon], screen().getPixel(80, 143));
        press(KeyEvent.KEYCODE_POUND);
        assertEquals((weapon + 1) % 4, hero().actionFace);
        assertEquals(WEAPON[hero().actionFace], screen().getPixel(80, 143));
    }

    @Test
    public void theWeightOnAChainWaitsForTheHeroOnTheChainAndLetsOneWhoJumpsIntoItPass() {
        GameUtil.startLevel(1);
        frames(5);
        cEntity weight = (cEntity) Actor.ActorLists_GetActorInAll(55);
        Actor chain = Actor.ActorLists_GetActorInAll(54);
        hero().setXY(weight.m_x, weight.m_y - (30 << 8));
        frames(1);
        
        assertEquals(0, weight.m_subState);

        hero().m_links[4] = chain;
        hero().setXY(weight.m_x, weight.m_y - (30 << 8));
        frames(1);
        assertEquals(1, weight.m_subState);
        assertTrue(chain.hasExFlag(2));
    }

    @Test
    public void aSeekerWhoSeesTheHeroHideGoesToSearchForHim() {
        GameUtil.startLevel(1);
        frames(5);
        cEntity seeker = (cEntity) Actor.ActorLists_GetActorInAll(81);
        // Out of its view, facing away, until it waits at an end of its patrol (sub-state 0).
        hero().setXY(seeker.m_x - (600 << 8), seeker.m_y);
        hero().SetFaceLeft();
        for (int frame = 0; frame < 300 && seeker.m_subState != 0; frame++) {
            GameUtil.frame();
        }
        // The hero hides (message 2063) in its view, facing it; the seeker's next update.
        hero().setXY(seeker.m_x - (100 << 8), seeker.m_y);
        hero().SetFaceRight();
        hero().sendMessage(2063, -1, null);
        hero().GetRect(0);
        seeker.CustomUpdate(0, 0, 0);
        assertEquals(0, seeker.m_state);
        assertEquals(55, seeker.m_subState);
    }

    @Test
    public void aFriendlyFighterWithoutAnEnemyWalksAway() {
        GameUtil.startLevel(2);
        frames(5);
        cEntity friend = (cEntity) Actor.ActorLists_GetActorInAll(98);
        hero().setXY(friend.m_x - (100 << 8), hero().m_y);
        // Its enemy's column set to none (-1), then message -2 starts it again.
        friend.m_params[8] = -1;
        friend.sendMessage(-2, 0, null);
        frames(2);
        assertEquals(5, friend.m_subState);
    }

    @Test
    public void theHudShowsTheHerosHealthAndTheSpecialGauge() {
        hero().setBlood(hero().getMaxBlood() / 2);
        GameUtil.specialGauge = 50;
        screen();
        // The bars start at (14, 12) and (14, 29); full, they are 200 px long.
        assertEquals(0xFFE74C3C, screen.getPixel(14 + 98, 18));
        assertEquals(0xFF000000, screen.getPixel(14 + 102, 18));
        assertEquals(0xFFF39C12, screen.getPixel(14 + 48, 31));
        assertEquals(0xFF000000, screen.getPixel(14 + 52, 31));

        GameUtil.specialGauge = 200;
        screen();
        assertEquals(0xFFFFFFFF, screen.getPixel(14 + 198, 31));

        GameUtil.hideHud();
        screen();
        assertNotEquals(0xFFE74C3C, screen.getPixel(14 + 50, 18));
        GameUtil.showHud();
        GameUtil.specialGauge = 0;
    }
}
