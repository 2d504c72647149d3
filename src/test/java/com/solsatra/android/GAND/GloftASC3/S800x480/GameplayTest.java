package com.solsatra.android.GAND.GloftASC3.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;

import app.audio2.GameActivity;
import app.cursor.DataSource;
import app.ui.CanvasDrawer;
import app.ui.DisplayManager;

import com.solsatra.android.GAND.GloftASC3.Start;

import java.time.Duration;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Play from the first level, a frame at a time: combat, a death and the checkpoint, the level's
 * end and the saved progress, the HUD.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GameplayTest {
    private GameUtil view;
    private ActivityController<GloftASC3> game;

    @Before
    public void firstLevel() {
        // A first start in a new process: no record store open, no progress saved.
        DataSource.closeRecordStores();
        GameUtil.random = new Random(1);
        GameUtil.currentLevel = 0;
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
    public void theHerosBlowsKillTheSwordEnemyAndItsBlowsTakeHisHealth() {
        Actor enemy = Actor.ActorLists_GetActorInAll(10);
        int kills = GameUtil.killCounts[0];
        int health = hero().getBlood();
        int least = health;
        for (int frame = 0; frame < 600 && GameUtil.killCounts[0] == kills; frame++) {
            fight(enemy, frame);
            least = Math.min(least, hero().getBlood());
        }
        assertEquals(kills + 1, GameUtil.killCounts[0]);
        assertTrue(enemy.getBlood() <= 0);
        assertTrue(least < health);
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

        // The next start, as a new process: Start, then the game that it starts reads the level.
        DataSource.closeRecordStores();
        GameUtil.currentLevel = 0;
        GloftASC3.game = null;
        DisplayManager.firstLayout = true;
        GameActivity.gameLaunched = false;
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 1000, 100, 100);
        Robolectric.buildActivity(Start.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GameActivity.launchDelay));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        game = Robolectric.buildActivity(GloftASC3.class, intent).setup();
        game.windowFocusChanged(true);
        for (int ms = 0; GameUtil.gameState != GameUtil.STATE_PLAY && ms < 3000; ms++) {
            Thread.sleep(1);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, GameUtil.currentLevel);
        assertEquals(GameUtil.STATE_PLAY, GameUtil.gameState);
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
    public void theHudShowsTheHerosHealthAndTheSpecialGauge() {
        Bitmap screen = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
        hero().setBlood(hero().getMaxBlood() / 2);
        GameUtil.specialGauge = 50;
        view.render(new CanvasDrawer(new Canvas(screen)));
        // The bars start at (14, 12) and (14, 29); full, they are 200 px long.
        assertEquals(0xFFE74C3C, screen.getPixel(14 + 98, 18));
        assertEquals(0xFF000000, screen.getPixel(14 + 102, 18));
        assertEquals(0xFFF39C12, screen.getPixel(14 + 48, 31));
        assertEquals(0xFF000000, screen.getPixel(14 + 52, 31));

        GameUtil.specialGauge = 200;
        view.render(new CanvasDrawer(new Canvas(screen)));
        assertEquals(0xFFFFFFFF, screen.getPixel(14 + 198, 31));

        GameUtil.hideHud();
        view.render(new CanvasDrawer(new Canvas(screen)));
        assertNotEquals(0xFFE74C3C, screen.getPixel(14 + 50, 18));
        GameUtil.showHud();
        GameUtil.specialGauge = 0;
    }
}
