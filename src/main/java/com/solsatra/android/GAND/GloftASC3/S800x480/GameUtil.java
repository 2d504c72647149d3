package com.solsatra.android.GAND.GloftASC3.S800x480;

import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.Log;

import app.audio.AudioPlayer;
import app.audio2.GameActivity;
import app.cursor.DataSource;
import app.ui.BitmapHolder;
import app.ui.CanvasDrawer;
import app.ui.DisplayManager;
import app.ui.GameView;

import com.solsatra.android.wrapper.ResourceLoader;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The game: its screen (a GameView that the activity shows), its thread, which runs a frame every
 * FRAME_MS (input, then the state it is in, then a redraw), and the state, tables and helpers
 * that the actors, the scripts and the sprites share. All of it is static but the screen.
 */
public final class GameUtil extends GameView implements Runnable {
    private static final String TAG = "GloftASC3";
    // A frame of the game: GameSettings.framesPerSecond frames a second.
    static final int FRAME_MS = 1000 / GameSettings.framesPerSecond;

    // Game states (gameState): the level start, the level in play (15, where the actors show their
    // health bars), the restart after the hero's death, and the level's end.
    static final int STATE_LEVEL_START = 10;
    static final int STATE_PLAY = 15;
    static final int STATE_RESTART = 16;
    static final int STATE_LEVEL_END = 17;
    // Steps of the level start, one a frame (loadStep).
    static final int LOAD_STEPS = 3;

    // Key bits of the masks (the phone's keys): bit k is numeric key k, then the directions, fire,
    // the extra keys, weapon switch, skip (the left soft key) and eagle vision.
    static final int KEY_UP = 1024, KEY_DOWN = 2048, KEY_LEFT = 4096, KEY_RIGHT = 8192, KEY_FIRE = 16384;
    static final int KEY_MENU = 65536, KEY_WEAPON = 262144, KEY_SKIP = 16777216, KEY_EAGLE = 33554432;
    // A second press of a key within this many frames is a double tap.
    static final int DOUBLE_TAP_FRAMES = 6;
    /**
     * The touch buttons: x, y, width, height and key bits each, at 800 x 480, sized by the
     * launcher's touch area and margin, and the word on each. Button 6 is attack.
     */
    static int[][] touchButtons;
    static final String[] TOUCH_WORDS = {"Skip", "Menu", "Left", "Right", "Up", "Down", "Attack"};

    // Ids below this are music, played on sound channel 0; the others are effects on channel 1.
    static final int MUSIC_COUNT = 14;

    public static final int ANGLE_FULL = 256;
    public static final int ANGLE_QUARTER = 64;
    // Rotations by a multiple of this are drawn with flips.
    public static final int ROTATION_STEP = 64;
    private static final int[] SIN = new int[ANGLE_FULL];

    static {
        for (int a = 0; a < ANGLE_FULL; a++) {
            SIN[a] = (int) Math.round(Math.sin(a * 2 * Math.PI / ANGLE_FULL) * 256);
        }
    }

    private static final Object LOCK = new Object();

    public static GameUtil instance;
    /** 0 runs the frames, 1 pauses them (no window focus), -1 stops the thread (activity stopped). */
    public static volatile int pauseState;
    private static Thread gameThread;

    private final DisplayManager display;

    // The drawer of the frame being painted.
    public static CanvasDrawer graphics;
    public static int screenWidth = GameSettings.screenWidth;
    public static int screenHeight = GameSettings.screenHeight;
    public static int viewHeight = screenHeight;
    public static int clipMaxX = screenWidth;
    public static int clipMaxY = screenHeight;
    public static boolean wideScreen = screenWidth > screenHeight;

    // Frames, their length in ms (slowed down by slowMotionRate percent in slow motion), and the
    // game time.
    public static int frameCounter;
    public static int frameTime = FRAME_MS;
    public static int currentTime;
    public static boolean slowMotion;
    public static int slowMotionRate = 100;

    public static int gameState = STATE_LEVEL_START;
    public static int loadStep;
    public static int gameMode;
    public static int difficulty;
    public static boolean hardMode;

    // The level: its index (its text pack is the next one), flag words per level (0x10000 a depth
    // level, 32 and 64 tileset layer features), world limits (8.8), map of physics codes (one byte
    // a 40 px cell, row by row), tileset and script data.
    static final int TILE = 40;
    // The levels, each the asset levels/N.txt (readLevel).
    static final int LEVEL_COUNT = 7;
    public static int currentLevel;
    public static int textPack;
    public static int[] levelFlags = new int[LEVEL_COUNT];
    public static int limitLeft;
    public static int limitRight = Integer.MAX_VALUE;
    static byte[] physicsMap;
    static int mapColumns;
    static int mapRows;
    // [2] and [3] the level's width and height in pixels, [7] to [10] the scale of script positions.
    public static int[] s_TilesetInfo = new int[11];
    public static byte[][][] scripts;
    public static short[] scriptIds;
    // The texts: pack 0 the common texts (the asset texts/0.txt, a line a text: the soft keys'
    // labels), pack level + 1 those of the level.
    static String[][] textPacks = new String[LEVEL_COUNT + 1][];

    // The sprites: those of the actors (kind T at 200 + T) and their effects, also read as
    // spriteIds; the interface's, the hero's effects' and the backgrounds' apart.
    public static SpriteData[] sprites = new SpriteData[264];
    public static SpriteData[] spriteIds = sprites;
    public static SpriteData[] uiSprites = new SpriteData[13];
    public static SpriteData[] effectSprites = new SpriteData[19];
    public static SpriteData[] backgroundSprites = new SpriteData[2];
    // Sprite ids of the actor rows to indices of sprites: the placed actors' ids are the indices;
    // these pairs are the ids that the code gives the actors it makes (enemies, bonuses, hints,
    // bullets, waypoint followers, effects) and the sprite of the kind that draws each.
    public static int[] spriteIdMap = new int[sprites.length];
    private static final int[] SPRITE_IDS = {2, 203, 25, 226, 32, 230, 33, 232, 4, 208, 5, 210, 8, 218, 15, 262,
            0, 216, 6, 216, 10, 216, 13, 216, 16, 216, 17, 216, 26, 216, 28, 216, 31, 216};
    // HUD layout rects (left, top, right, bottom); 13 is the top bar.
    public static short[][][] layoutRects = new short[14][][];

    public static int cameraX;
    public static int cameraY;

    // Input: the masks of this frame, and what the keys and touches did since the last frame.
    public static int keyPressedMask;
    public static int keyHeldMask;
    private static int keyReleasedMask;
    private static int keyDoubleTapMask;
    private static int keysDown;
    private static int keysPressed;
    private static int keysReleased;
    private static int touchPressed;
    private static int touchButtonsPressed;
    private static int touchedButton = -1;
    // The frame of each key bit's last press (frames count from 1; 0 is never).
    private static final int[] lastPressFrame = new int[32];
    public static boolean inputEnabled = true;
    private static int softKeyLeft = -1;
    private static int softKeyRight = -1;

    // Progress, options and the hero's upgrades.
    static int gameFlags;
    static int optionFlags;
    static int unlockFlags;
    static int collectedCount;
    public static int extraBlood;
    public static int attackPower;
    // The special gauge, full at SPECIAL_FULL; a blow that lands and an enemy's death fill it.
    public static int specialGauge;
    public static boolean specialGaugeReady;
    static final int SPECIAL_FULL = 200;
    static final int SPECIAL_PER_BLOW = 40;
    static final int SPECIAL_PER_KILL = 80;
    public static int[] killCounts = new int[8];
    public static int scoreCounter;
    public static boolean playerHurt;
    public static boolean hitFlag;

    // Cutscenes: events of the scripts, subtitles, the level timer and the screen's looks.
    public static short[] eventQueue = new short[32];
    public static int eventCount;
    public static boolean levelEndRequested;
    public static String subtitleText;
    public static int subtitleX;
    public static int subtitleY;
    public static int subtitleDuration;
    public static int subtitleTimer;
    public static int pauseTimer;
    public static boolean cinematicMode;
    public static boolean cinematicSkipRequested;
    // The scripts' looks of the play: dimmed, blurred (the play, drawn into playImage, shows again
    // 2 px off at half alpha).
    public static boolean screenDimmed;
    public static boolean blurEnabled;
    private static BitmapHolder playImage;
    public static boolean mashPromptActive;
    public static int qteBonus;
    private static boolean hudVisible = true;
    private static boolean letterbox;
    // Fade: the black (or white) over the screen, 0 to 255, and its step a frame.
    private static int fadeLevel;
    private static int fadeStep;
    private static int fadeColor;
    private static int screenEffect;

    // The hero's quick-time event: running, frames left, and how it was set up.
    public static boolean qteActive;
    public static int qteTimer;
    public static int qteButton;
    public static boolean qteCenterKeyUsed;
    private static int qteMode;
    private static int qteTarget;

    // Globals that single actors set and read.
    public static boolean zoneTriggered;
    public static boolean flagActive;
    public static int spawnCount;
    public static boolean hintVisible;
    public static int hintAnim;
    private static int hintKeys;
    public static int sfxState;
    public static boolean musicLoop;
    public static final Sounds soundPlayer = new Sounds();

    // Drawing: the ARGB colour of the *Argb fills, the sprite engine's effects (bit n: effect n
    // on; 18 scale and rotation, 14 colour, 12 alpha) and their parameters, and its pixel pass.
    private static final Paint argbPaint = new Paint();
    private static int argbColor;
    private static int renderEffects;
    public static int[][] effectParams = new int[19][2];
    private static int zoomX = 100;
    private static int zoomY = 100;
    private static int rotation;
    private static int savedRotation;
    private static int pivotX;
    private static int pivotY;
    private static boolean positionScaled = true;
    private static boolean scaleDisabled;
    public static int scaleCounterPeriod = 1;
    public static boolean effectsEnabled;
    public static int effectFlags;
    public static int effectX;
    public static int effectY;
    public static int effectWidth;
    public static int effectHeight;
    public static boolean effectAlpha;
    public static boolean useScale;
    public static int scalePercent = 100;
    public static int maskX;
    public static int maskY;
    public static int maskWidth = screenWidth;
    public static int maskHeight = screenHeight;
    public static int offsetX;
    public static int offsetY;
    public static int scaleX = 100;
    public static int scaleY = 100;

    public static Random random = new Random();

    public GameUtil(GloftASC3 activity, DisplayManager display) {
        this.display = display;
        instance = this;
    }

    /**
     * Once, after the constructor: the actors' type tables, the HUD layout, the touch buttons and
     * the saved progress; the game then starts its first level.
     */
    public final void init() {
        Actor.initFeatureMaskCache();
        Actor.initActorTypeDataLinkIndexes();
        layoutRects[13] = new short[][] {{0, 0, (short) screenWidth, 48}};
        int s = GameActivity.touchAreaSize;
        int m = GameActivity.touchMargin;
        int w = screenWidth;
        int h = screenHeight;
        touchButtons = new int[][] {
                {m, m, s, s / 2, KEY_SKIP},
                {w - m - s, m, s, s / 2, KEY_MENU},
                {m, h - m - s, s, s, KEY_LEFT},
                {2 * m + s, h - m - s, s, s, KEY_RIGHT},
                {w - 2 * m - 2 * s, h - m - s, s, s, KEY_UP},
                {m + (m + s) / 2, h - 2 * m - 2 * s, s, s, KEY_DOWN},
                {w - m - s, h - m - s, s, s, KEY_FIRE}};
        loadSprites();
        try {
            textPacks[0] = new String(readAsset("/texts/0.txt"), StandardCharsets.UTF_8).split("\n");
        } catch (IOException e) {
            log("common texts not read: " + e);
        }
        loadProgress();
        startLevel(currentLevel);
    }

    // The bytes of the asset name.
    static byte[] readAsset(String name) throws IOException {
        InputStream in = ResourceLoader.getResourceAsStream(name);
        if (in == null) {
            throw new IOException("no asset " + name);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    static SpriteData loadSprite(String name) throws IOException {
        SpriteData sprite = new SpriteData();
        sprite.load(readAsset("/sprites/" + name + ".spr"));
        return sprite;
    }

    /**
     * The sprite tables from the assets under sprites/: N.spr is sprites[N], uiN.spr uiSprites[N],
     * bgN.spr backgroundSprites[N] and fxN.spr effectSprites[N]; the dialogue font 66 gets the char
     * map 66.map (little-endian shorts).
     */
    static void loadSprites() {
        try {
            for (String file : ResourceLoader.getContext().getAssets().list("sprites")) {
                String name = file.substring(0, file.length() - 4);
                SpriteData[] table = name.startsWith("ui") ? uiSprites : name.startsWith("bg") ? backgroundSprites
                        : name.startsWith("fx") ? effectSprites : sprites;
                if (file.endsWith(".spr") && name.matches("(ui|bg|fx)?\\d+")) {
                    table[Integer.parseInt(name.replaceAll("\\D", ""))] = loadSprite(name);
                }
            }
            byte[] map = readAsset("/sprites/66.map");
            short[] glyphs = new short[map.length / 2];
            for (int i = 0; i < glyphs.length; i++) {
                glyphs[i] = readShort(map, 2 * i);
            }
            sprites[66].loadGlyphs(glyphs);
        } catch (IOException e) {
            log("sprites not loaded: " + e);
        }
        for (int i = 0; i < spriteIdMap.length; i++) {
            spriteIdMap[i] = i;
        }
        for (int i = 0; i < SPRITE_IDS.length; i += 2) {
            spriteIdMap[SPRITE_IDS[i]] = SPRITE_IDS[i + 1];
        }
    }

    /**
     * Before each start: the frames may run, with no key left from before.
     */
    public static void prepareStart() {
        pauseState = 0;
        resetKeys();
    }

    /**
     * Each start: shows the screen (once; the view stays in the window after that) and starts the
     * game thread unless it runs.
     */
    public final void start() {
        if (DisplayManager.getCurrentCanvas() != this) {
            this.display.setCanvas(this);
        }
        synchronized (LOCK) {
            if (gameThread == null) {
                gameThread = new Thread(this, "game");
                gameThread.start();
            }
        }
    }

    /**
     * The activity is back: the frames run again, and the music goes on.
     */
    public static void resume() {
        synchronized (LOCK) {
            pauseState = 0;
            int music = AnimPlayer.s_sndCurrent[0];
            // Music that the pause stopped; not one that has played to its end.
            if (music >= 0 && GameActivity.useSound
                    && AnimPlayer.s_sndPlayers[music].getState() == AudioPlayer.PREFETCHED) {
                AnimPlayer.s_sndPlayers[music].start();
            }
        }
    }

    // The window lost its focus: the frames pause and the sounds stop.
    @Override
    protected void onSuspend() {
        synchronized (LOCK) {
            if (pauseState == 0) {
                pauseState = 1;
            }
            pauseSounds();
        }
    }

    // The window has its focus again; under the lock, so that a stop that comes meanwhile stays.
    @Override
    protected void onResumeGame() {
        synchronized (LOCK) {
            if (pauseState != -1) {
                resume();
            }
        }
    }

    /**
     * The game thread: a frame every FRAME_MS while pauseState is 0, none while it is 1; at -1 the
     * sounds stop and the thread ends, and the next start makes a new one.
     */
    @Override
    public void run() {
        while (true) {
            long start = System.nanoTime();
            synchronized (LOCK) {
                if (pauseState == -1) {
                    pauseSounds();
                    gameThread = null;
                    return;
                }
                if (pauseState == 0) {
                    frame();
                }
            }
            invalidateView();
            long left = FRAME_MS - (System.nanoTime() - start) / 1000000;
            try {
                Thread.sleep(Math.max(1, left));
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    // One frame: time, input, then the state the game is in.
    static void frame() {
        frameCounter++;
        frameTime = slowMotion ? FRAME_MS * slowMotionRate / 100 : FRAME_MS;
        currentTime += frameTime;
        readKeys();
        switch (gameState) {
            case STATE_LEVEL_START:
                loadLevel();
                break;
            case STATE_PLAY:
                playFrame();
                break;
            case STATE_RESTART:
                restartLevel();
                break;
            case STATE_LEVEL_END:
                // The level's music and sounds end with it.
                stopAllSounds();
                startLevel(currentLevel + 1 < levelFlags.length ? currentLevel + 1 : 0);
                saveProgress();
                break;
            default:
                break;
        }
        AnimPlayer.Snd_Update();
    }

    // The level start (loadStep) begins next frame.
    static void startLevel(int level) {
        currentLevel = level;
        textPack = level;
        gameState = STATE_LEVEL_START;
        loadStep = 0;
    }

    /**
     * The level start, a step a frame: the actors' lists and statics are cleared; the level's data
     * are read (its map, layers, scripts and texts into the tables above, its actors into the
     * lists, the hero among them); the camera is made and every actor set up; then play begins.
     */
    private static void loadLevel() {
        switch (loadStep) {
            case 0:
                GameManager.reset();
                GameManager.clearAll();
                DialogueBubble.current = null;
                Actor.InitActorStatic();
                Actor.ActorLists_ClearAll();
                Actor.WayPoint_FreeAll();
                PlayerEntity.instance = null;
                Actor.hasCheckPoint = false;
                eventCount = 0;
                levelEndRequested = false;
                limitLeft = 0;
                limitRight = Integer.MAX_VALUE;
                break;
            case 1:
                try {
                    readLevel(currentLevel);
                } catch (IOException e) {
                    log("level " + currentLevel + " not read: " + e);
                    return;
                }
                break;
            case 2:
                Actor.CreateCameraActor();
                Actor.ActorLists_SortActorList(0);
                Actor.ActorLists_InitAllActor();
                break;
            default:
                // Play begins with a frame of it, which lists the actors to draw.
                gameState = STATE_PLAY;
                playFrame();
                return;
        }
        loadStep++;
    }

    // A frame of play (game-core §2.2): keys to the actors, the actors and the scripts, the
    // dialogue, the timers, then the level's events.
    private static void playFrame() {
        Actor.PrepareKeys();
        Actor.ActorLists_UpdateAll();
        // A mode-8 trigger started the special (it took the ready flag): the gauge is used up.
        if (specialGauge == SPECIAL_FULL && !specialGaugeReady) {
            specialGauge = 0;
        }
        cinematicSkipRequested = false;
        if (DialogueBubble.current != null) {
            DialogueBubble.current.update();
        }
        if (subtitleText != null && ++subtitleTimer >= subtitleDuration) {
            subtitleText = null;
        }
        if (qteActive && --qteTimer <= 0) {
            qteActive = false;
        }
        fadeLevel = Math.max(0, Math.min(255, fadeLevel + fadeStep));
        while (eventCount > 0) {
            log("level event " + eventQueue[--eventCount]);
        }
        if (levelEndRequested) {
            levelEndRequested = false;
            gameState = STATE_LEVEL_END;
        }
    }

    // After the hero's death: every actor is set up again, the hero at the last checkpoint if the
    // level has one (his set-up puts him on the ground there and the camera on him); play begins
    // again with a frame of it, as at the level's start.
    private static void restartLevel() {
        GameManager.reset();
        DialogueBubble.current = null;
        Actor.ActorLists_ReloadAll();
        if (Actor.hasCheckPoint) {
            PlayerEntity.instance.setXY(Actor.xCheckPoint, Actor.yCheckPoint);
        }
        Actor.ActorLists_InitAllActor();
        gameState = STATE_PLAY;
        playFrame();
    }

    @Override
    protected void render(CanvasDrawer g) {
        synchronized (LOCK) {
            graphics = g;
            clipMaxX = screenWidth;
            clipMaxY = screenHeight;
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            if (gameState == STATE_PLAY) {
                drawPlay(g);
                if (DialogueBubble.current != null) {
                    DialogueBubble.current.render();
                }
                drawHud(g);
            } else {
                // The level start: a bar that fills a step at a time.
                int x = screenWidth / 4;
                int y = screenHeight / 2 - 8;
                g.setColor(0xFFFFFF);
                g.drawRect(x, y, screenWidth / 2, 16);
                g.fillRect(x + 2, y + 2, (screenWidth / 2 - 3) * Math.min(loadStep, LOAD_STEPS) / LOAD_STEPS, 13);
            }
            g.setClip(0, 0, screenWidth, screenHeight);
            if (letterbox) {
                g.setColor(0);
                g.fillRect(0, 0, screenWidth, screenHeight / 8);
                g.fillRect(0, screenHeight - screenHeight / 8, screenWidth, screenHeight / 8);
            }
            drawCutsceneHud(g);
            if (fadeLevel > 0) {
                setArgbColor(fadeLevel << 24 | fadeColor);
                fillRectArgb(g, 0, 0, screenWidth, screenHeight);
            }
            drawControls(g);
        }
    }

    // The actors, blurred and dimmed while the scripts say so.
    private static void drawPlay(CanvasDrawer g) {
        if (blurEnabled) {
            if (playImage == null) {
                playImage = BitmapHolder.createBlank(screenWidth, screenHeight);
            }
            graphics = playImage.obtainCanvas();
            graphics.setColor(0);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
        }
        Actor.ActorLists_DrawAll();
        if (blurEnabled) {
            graphics = g;
            g.canvas.drawBitmap(playImage.bitmap, 0, 0, null);
            argbPaint.setShader(null);
            argbPaint.setColor(0x80000000);
            g.canvas.drawBitmap(playImage.bitmap, 2, 2, argbPaint);
        }
        if (screenDimmed) {
            shadeRect(g, 0, 0, screenWidth, screenHeight);
        }
    }

    /**
     * The HUD in its top bar (layoutRects[13]), while it shows: the hero's health, red out of his
     * most, and the special gauge under it, amber up to 200, white at 200 (the special move can
     * start).
     */
    private static void drawHud(CanvasDrawer g) {
        PlayerEntity hero = PlayerEntity.instance;
        if (!hudVisible) {
            return;
        }
        int x = layoutRects[13][0][0] + 12;
        int y = layoutRects[13][0][1] + 10;
        g.setColor(0);
        g.fillRect(x, y, 204, 28);
        g.setColor(0xE74C3C);
        g.fillRect(x + 2, y + 2, 200 * Math.max(0, hero.getBlood()) / hero.getMaxBlood(), 14);
        g.setColor(specialGauge >= SPECIAL_FULL ? 0xFFFFFF : 0xF39C12);
        g.fillRect(x + 2, y + 19, 200 * Math.min(specialGauge, SPECIAL_FULL) / SPECIAL_FULL, 7);
        // After a weapon switch, for a while, the weapon chosen and the next under the bar.
        hero.updateAttack();
    }

    /**
     * Over all: while the touchscreen is in use, each touch button, an outline with its word
     * (amber and filled while touched), and the soft keys' labels (common texts) in the bottom
     * corners while they are set.
     */
    private static void drawControls(CanvasDrawer g) {
        for (int i = 0; GameActivity.useTouchscreen && i < touchButtons.length; i++) {
            int[] b = touchButtons[i];
            if (i == touchedButton) {
                setArgbColor(0x80F39C12);
                fillRectArgb(g, b[0], b[1], b[2], b[3]);
            }
            drawRectArgb(g, b[0], b[1], b[2] - 1, b[3] - 1, i == touchedButton ? 0xFFF39C12 : 0xC0FFFFFF);
            drawWord(g, TOUCH_WORDS[i], b[0] + b[2] / 2, b[1] + b[3] / 2, 3);
        }
        if (softKeyLeft >= 0) {
            drawWord(g, getText(0, softKeyLeft), 8, screenHeight - 8, 36);
        }
        if (softKeyRight >= 0) {
            drawWord(g, getText(0, softKeyRight), screenWidth - 8, screenHeight - 8, 40);
        }
    }

    // A line in the font 66, white on a black shadow.
    private static void drawWord(CanvasDrawer g, String text, int x, int y, int anchor) {
        SpriteData font = sprites[66];
        int palette = font.getPaletteIndex();
        font.selectPalette(1);
        font.drawText(g, text, x + 1, y + 1, anchor);
        font.selectPalette(0);
        font.drawText(g, text, x, y, anchor);
        font.selectPalette(palette);
    }

    /**
     * The cutscenes' HUD, over the letterbox: the QTE prompts (the hint actors' draw only raises
     * hitFlag), the button-mash prompt blinking, and the subtitle, white on a black shadow.
     */
    private static void drawCutsceneHud(CanvasDrawer g) {
        if (hitFlag) {
            hitFlag = false;
            for (int i = 0; i < Actor.s_actorDrawListIndex; i++) {
                if (Actor.s_actorDrawList[i].m_type == 61 && !Actor.s_actorDrawList[i].CheckFlag(16)) {
                    Actor.s_actorDrawList[i].Anim_Render();
                }
            }
        }
        if (mashPromptActive && (frameCounter & 2) != 0) {
            sprites[4].paintFrame(g, 0, screenWidth / 2, viewHeight * 2 / 3, 0);
        }
        if (subtitleText != null) {
            drawWord(g, subtitleText, subtitleX, subtitleY, 17);
        }
    }

    // ---- Input ----

    // The key bits of an Android key code, or of a soft key (-7 left, -8 right).
    static int keyBits(int keyCode) {
        if (keyCode == getLeftKeyCode()) {
            return KEY_SKIP;
        }
        if (keyCode == getRightKeyCode()) {
            return KEY_MENU;
        }
        if (keyCode >= 7 && keyCode <= 16) {
            return 1 << (keyCode - 7);
        }
        switch (keyCode) {
            case 19:
                return KEY_UP;
            case 20:
                return KEY_DOWN;
            case 21:
                return KEY_LEFT;
            case 22:
                return KEY_RIGHT;
            case 23:
            case 66:
                return KEY_FIRE;
            case 17:
                return KEY_EAGLE;
            case 18:
                return KEY_WEAPON;
            default:
                return 0;
        }
    }

    @Override
    public void onKeyDown(int keyCode) {
        press(keyBits(keyCode));
    }

    @Override
    public void onKeyUp(int keyCode) {
        release(keyBits(keyCode));
    }

    private static void press(int bits) {
        synchronized (LOCK) {
            keysPressed |= bits & ~keysDown;
            keysDown |= bits;
        }
    }

    private static void release(int bits) {
        synchronized (LOCK) {
            keysReleased |= bits & keysDown;
            keysDown &= ~bits;
        }
    }

    // The touch button at (x, y), -1 for none.
    static int touchButton(int x, int y) {
        for (int i = 0; i < touchButtons.length; i++) {
            int[] b = touchButtons[i];
            if (x >= b[0] && x < b[0] + b[2] && y >= b[1] && y < b[1] + b[3]) {
                return i;
            }
        }
        return -1;
    }

    // A touch: it holds the button it is on down.
    @Override
    public void pointerPressed(int x, int y) {
        synchronized (LOCK) {
            touchedButton = touchButton(x, y);
            if (touchedButton >= 0) {
                touchPressed |= 1 << touchedButton;
                press(touchButtons[touchedButton][4]);
            }
        }
    }

    // The touch moves: it leaves its button for the one it is on now.
    @Override
    public void pointerDragged(int x, int y) {
        synchronized (LOCK) {
            int button = touchButton(x, y);
            if (button != touchedButton) {
                pointerReleased(x, y);
                pointerPressed(x, y);
            }
        }
    }

    // The touch ends.
    @Override
    public void pointerReleased(int x, int y) {
        synchronized (LOCK) {
            if (touchedButton >= 0) {
                release(touchButtons[touchedButton][4]);
                touchedButton = -1;
            }
        }
    }

    /**
     * Takes what the keys and touches did since the last frame into this frame's masks: pressed,
     * held (down now, or pressed and let go within the frame), released and double-tapped. While
     * input is locked the masks stay empty.
     */
    static void readKeys() {
        keyDoubleTapMask = 0;
        for (int bit = 0; bit < 32; bit++) {
            if ((keysPressed & 1 << bit) != 0) {
                if (lastPressFrame[bit] > 0 && frameCounter - lastPressFrame[bit] <= DOUBLE_TAP_FRAMES) {
                    keyDoubleTapMask |= 1 << bit;
                }
                lastPressFrame[bit] = frameCounter;
            }
        }
        keyPressedMask = keysPressed;
        keyHeldMask = keysDown | keysPressed;
        keyReleasedMask = keysReleased;
        touchButtonsPressed = touchPressed;
        keysPressed = 0;
        keysReleased = 0;
        touchPressed = 0;
        if (!inputEnabled) {
            keyPressedMask = 0;
            keyHeldMask = 0;
            keyReleasedMask = 0;
            keyDoubleTapMask = 0;
            touchButtonsPressed = 0;
        }
    }

    public static boolean isKeyPressed(int mask) {
        return (keyPressedMask & mask) != 0;
    }

    public static boolean isKeyHeld(int mask) {
        return (keyHeldMask & mask) != 0;
    }

    public static boolean isKeyReleased(int mask) {
        return (keyReleasedMask & mask) != 0;
    }

    public static boolean isKeyDoubleTap(int mask) {
        return (keyDoubleTapMask & mask) != 0;
    }

    public static boolean isTouchButtonPressed(int button) {
        return (touchButtonsPressed & 1 << button) != 0;
    }

    // Forgets the keys: one still held counts again only once it is pressed anew.
    public static void releaseKey(int mask) {
        synchronized (LOCK) {
            keysDown &= ~mask;
            keysPressed &= ~mask;
            keyPressedMask &= ~mask;
            keyHeldMask &= ~mask;
        }
    }

    public static void resetKeys() {
        releaseKey(-1);
        synchronized (LOCK) {
            keysReleased = 0;
            keyReleasedMask = 0;
            keyDoubleTapMask = 0;
            touchPressed = 0;
            touchButtonsPressed = 0;
        }
    }

    public static void lockInput() {
        inputEnabled = false;
    }

    public static void unlockInput() {
        inputEnabled = true;
    }

    /**
     * The soft keys' labels: -2 keeps one, -3 puts its default back (none).
     */
    public static void setSoftKeys(int left, int right, boolean flag) {
        if (left != -2) {
            softKeyLeft = left == -3 ? -1 : left;
        }
        if (right != -2) {
            softKeyRight = right == -3 ? -1 : right;
        }
    }

    // ---- Drawing ----

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static void drawLine(CanvasDrawer g, int x1, int y1, int x2, int y2) {
        g.drawLine(x1, y1, x2, y2);
    }

    public static void drawLine(int x1, int y1, int x2, int y2) {
        graphics.drawLine(x1, y1, x2, y2);
    }

    public static void drawRect(CanvasDrawer g, int x, int y, int w, int h) {
        g.drawRect(x, y, w, h);
    }

    public static void fillRect(CanvasDrawer g, int x, int y, int w, int h) {
        g.fillRect(x, y, w, h);
    }

    public static void fillTriangle(CanvasDrawer g, int x1, int y1, int x2, int y2, int x3, int y3) {
        g.fillTriangle(x1, y1, x2, y2, x3, y3);
    }

    public static void drawArc(CanvasDrawer g, int x, int y, int w, int h, int start, int arc) {
        g.drawArcOutline(x, y, w, h, start, arc);
    }

    public static void fillArc(CanvasDrawer g, int x, int y, int w, int h, int start, int arc) {
        g.fillArc(x, y, w, h, start, arc);
    }

    public static void setClip(CanvasDrawer g, int x, int y, int w, int h) {
        g.setClip(x, y, w, h);
    }

    public static int getClipX(CanvasDrawer g) {
        return g.getClipX();
    }

    public static int getClipY(CanvasDrawer g) {
        return g.getClipY();
    }

    public static int getClipWidth(CanvasDrawer g) {
        return g.getClipWidth();
    }

    public static int getClipHeight(CanvasDrawer g) {
        return g.getClipHeight();
    }

    // Sprites test their parts against the clip only when it leaves part of the screen out.
    public static boolean hasClip(CanvasDrawer g) {
        return g.getClipX() > 0 || g.getClipY() > 0 || g.getClipX() + g.getClipWidth() < screenWidth
                || g.getClipY() + g.getClipHeight() < screenHeight;
    }

    // The colour of the *Argb fills, alpha in the top byte (CanvasDrawer.setColor drops it).
    public static void setArgbColor(int argb) {
        argbColor = argb;
    }

    public static void fillRectArgb(CanvasDrawer g, int x, int y, int w, int h) {
        argbPaint.setShader(null);
        argbPaint.setStyle(Paint.Style.FILL);
        argbPaint.setColor(argbColor);
        g.canvas.drawRect(x, y, x + w, y + h, argbPaint);
    }

    public static void drawRectArgb(CanvasDrawer g, int x, int y, int w, int h, int argb) {
        argbPaint.setShader(null);
        argbPaint.setStyle(Paint.Style.STROKE);
        argbPaint.setColor(argb);
        g.canvas.drawRect(x + 0.5f, y + 0.5f, x + w + 0.5f, y + h + 0.5f, argbPaint);
    }

    // Darkens the area (under a dialogue box).
    public static void shadeRect(CanvasDrawer g, int x, int y, int w, int h) {
        setArgbColor(0x80000000);
        fillRectArgb(g, x, y, w, h);
    }

    /**
     * A rect going from colour a to colour b, from the side that mode names (4 left, 8 right, 16
     * top, 32 bottom) to the other.
     */
    public static void fillGradient(CanvasDrawer g, int x, int y, int w, int h, int a, int b, int mode) {
        fillGradientBlended(g, x, y, w, h, a | 0xFF000000, b | 0xFF000000, mode);
    }

    // The same, with the colours' alpha.
    public static void fillGradientBlended(CanvasDrawer g, int x, int y, int w, int h, int a, int b, int mode) {
        float x0 = mode == 8 ? x + w : x;
        float y0 = mode == 32 ? y + h : y;
        float x1 = mode == 4 ? x + w : mode == 8 ? x : x0;
        float y1 = mode == 16 ? y + h : mode == 32 ? y : y0;
        argbPaint.setStyle(Paint.Style.FILL);
        argbPaint.setColor(0xFFFFFFFF);
        argbPaint.setShader(new LinearGradient(x0, y0, x1, y1, a, b, Shader.TileMode.CLAMP));
        g.canvas.drawRect(x, y, x + w, y + h, argbPaint);
        argbPaint.setShader(null);
    }

    public static CanvasWrapper createImage(int[] argb, int w, int h, boolean alpha) {
        return new CanvasWrapper(BitmapHolder.createFromArgb(argb, w, h, alpha));
    }

    public static CanvasWrapper createImage(byte[] data, int length) {
        return new CanvasWrapper(BitmapHolder.decodeBytes(data, 0, length));
    }

    public static void getImageRgb(CanvasWrapper img, int[] dst, int offset, int scan, int x, int y, int w, int h) {
        img.canvas.getPixels(dst, offset, scan, x, y, w, h);
    }

    public static void drawImage(CanvasDrawer g, CanvasWrapper img, int x, int y) {
        g.drawBitmapAnchored(img.canvas, x, y, 20);
    }

    public static void drawRegion(CanvasDrawer g, CanvasWrapper img, int sx, int sy, int w, int h, int transform,
            int x, int y, int anchor) {
        g.drawBitmapRegion(img.canvas, sx, sy, w, h, transform, x, y, anchor);
    }

    /**
     * Draws a block of ARGB pixels, w x h once flipped or turned by the sprite transform (1 flip x,
     * 2 flip y, 4 a quarter turn).
     */
    public static void drawRgb(CanvasDrawer g, int[] rgb, int offset, int scan, int x, int y, int w, int h,
            boolean alpha, boolean alpha2, int transform) {
        if ((transform & 7) != 0) {
            int[] block = rgb;
            if (offset != 0 || scan != ((transform & 4) != 0 ? h : w)) {
                block = new int[w * h];
                int rowLength = (transform & 4) != 0 ? h : w;
                for (int row = 0; row < w * h / rowLength; row++) {
                    System.arraycopy(rgb, offset + row * scan, block, row * rowLength, rowLength);
                }
            }
            rgb = SpriteData.transformPixels(block, w, h, transform, null);
            offset = 0;
            scan = w;
        }
        g.drawRgb(rgb, offset, scan, x, y, w, h, alpha);
    }

    // The scale (percent, -1 off) of the sprite engine's effect 18 for what is drawn next.
    static void setZoom(int x, int y) {
        if (x < 0) {
            renderEffects &= ~(1 << 18);
        } else {
            renderEffects |= 1 << 18;
            zoomX = x;
            zoomY = y;
        }
    }

    public static boolean hasEffect(int effect) {
        return (renderEffects & 1 << effect) != 0;
    }

    public static int getZoomX() {
        return zoomX;
    }

    public static int getZoomY() {
        return zoomY;
    }

    public static int getRotation() {
        return rotation;
    }

    public static boolean isPositionScaled() {
        return positionScaled;
    }

    public static boolean isScaleDisabled() {
        return scaleDisabled;
    }

    public static int getScaleCounter() {
        return frameCounter;
    }

    public static int getPivotX() {
        return pivotX;
    }

    public static int getPivotY() {
        return pivotY;
    }

    public static void setPivotX(int x) {
        pivotX = x;
    }

    public static void setPivotY(int y) {
        pivotY = y;
    }

    // A frame drawn into an image for a quarter turn is drawn without the global rotation.
    public static void prepareRotatedCopy() {
        savedRotation = rotation;
        rotation = 0;
    }

    public static void finishRotatedCopy() {
        rotation = savedRotation;
    }

    // The key colour of images that frames are drawn into: their background.
    public static int getTransparentColor() {
        return 0xFF00FF;
    }

    // A sprite's part is drawn with the clip the frame set.
    public static void onModulePaint() {
        graphics.setClip(graphics.getClipX(), graphics.getClipY(), graphics.getClipWidth(), graphics.getClipHeight());
    }

    /**
     * The pixel pass over a block about to be drawn at (x, y): the block flipped or turned by the
     * transform, with the colour (effect 14) and alpha (effect 12) of the effects that are on. Its
     * place, size and whether it has alpha are left in effectX, effectY, effectWidth, effectHeight
     * and effectAlpha.
     */
    public static int[] applyEffects(CanvasDrawer g, int[] pixels, int x, int y, int w, int h, int transform,
            boolean alpha, boolean alphaOnly, boolean flag) {
        int[] out = new int[w * h];
        System.arraycopy(SpriteData.transformPixels(pixels, w, h, transform, null), 0, out, 0, w * h);
        boolean turned = (transform & 4) != 0;
        effectX = x;
        effectY = y;
        effectWidth = turned ? h : w;
        effectHeight = turned ? w : h;
        effectAlpha = alpha;
        for (int i = 0; i < out.length; i++) {
            if (hasEffect(14) && (out[i] >>> 24) != 0) {
                out[i] = out[i] & 0xFF000000 | effectParams[14][0] & 0xFFFFFF;
            }
            if (hasEffect(12) && (out[i] >>> 24) != 0) {
                out[i] = effectParams[12][1] << 24 | out[i] & 0xFFFFFF;
                effectAlpha = true;
            }
        }
        return out;
    }

    public static int[] applyEffects(CanvasDrawer g, CanvasWrapper img, int x, int y, int w, int h, int transform,
            boolean alpha, boolean alphaOnly, boolean flag) {
        int[] pixels = new int[w * h];
        getImageRgb(img, pixels, 0, w, 0, 0, w, h);
        return applyEffects(g, pixels, x, y, w, h, transform, alpha, alphaOnly, flag);
    }

    /**
     * Draws an actor with only the rect (x, y, w, h) of the screen showing.
     */
    public static void drawActorInRect(CanvasDrawer g, cEntity actor, int x, int y, int w, int h) {
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        g.setClip(x, y, w, h);
        actor.Render();
        g.setClip(cx, cy, cw, ch);
    }

    // Draws an actor moved by (x, y) and scaled by sx and sy percent.
    public static void drawSprite(CanvasDrawer g, cEntity actor, int x, int y, int sx, int sy) {
        actor.paint(actor.posX + x, actor.posY + y, sx, sy);
    }

    // The colour that flashes on hit actors: red and white in turn.
    public static int getFlashColor() {
        return (frameCounter & 1) == 0 ? 0xFF0000 : 0xFFFFFF;
    }

    public static void copyChars(char[] src, int srcPos, char[] dst, int dstPos, int length) {
        System.arraycopy(src, srcPos, dst, dstPos, length);
    }

    public static void copyLayout(short[] src, short[] dst) {
        System.arraycopy(src, 0, dst, 0, Math.min(src.length, dst.length));
    }

    // Text is drawn in the order it is written: the game's texts run left to right.
    public static void processText(char[] text, int length) {
    }

    // ---- Maths ----

    // Sine of an angle (ANGLE_FULL a turn), times 256; the cosine is sin(ANGLE_QUARTER - a).
    public static int sin(int angle) {
        return SIN[angle & (ANGLE_FULL - 1)];
    }

    /**
     * The angle (ANGLE_FULL a turn) of the vector (dx, dy), such that dx goes with sin and dy with
     * the cosine: getAngle(0, 1) is 0, getAngle(1, 0) is ANGLE_QUARTER.
     */
    public static int getAngle(int dx, int dy) {
        return (int) Math.round(Math.atan2(dx, dy) * ANGLE_FULL / (2 * Math.PI)) & (ANGLE_FULL - 1);
    }

    // The same angle in degrees, 0 to 359.
    public static int getAngleDegrees(int dx, int dy) {
        return ((int) Math.round(Math.toDegrees(Math.atan2(dx, dy))) + 360) % 360;
    }

    public static int sqrt(int v) {
        return v <= 0 ? 0 : (int) Math.sqrt(v);
    }

    // How much higher than wide an arc is: height over half width, at least 1.
    public static int arcHeight(int height, int width) {
        return Math.max(1, width == 0 ? height : Math.abs(height / width));
    }

    public static int fromFixed(int v) {
        return v >> 8;
    }

    public static boolean isInRange(int v, int min, int max) {
        return v >= min && v <= max;
    }

    // A random int from min up to max, max left out.
    public static int randomRange(int min, int max) {
        return max <= min ? min : min + random.nextInt(max - min);
    }

    public static int randomValue() {
        return random.nextInt() & 0x7FFFFF;
    }

    // The key (0 to 2) of a quick-time prompt.
    public static int randomQteKey() {
        return randomRange(0, 3);
    }

    public static void copyRect(int[] src, int[] dst) {
        System.arraycopy(src, 0, dst, 0, 4);
    }

    // The box that a w x h box takes once turned (cos and sin times 256).
    public static void rotatedBounds(int cos, int sin, int w, int h, int[] out) {
        out[0] = (Math.abs(w * cos) + Math.abs(h * sin)) >> 8;
        out[1] = (Math.abs(w * sin) + Math.abs(h * cos)) >> 8;
    }

    public static void rotatedBounds(int angle, int w, int h, int[] out) {
        rotatedBounds(sin(ANGLE_QUARTER - angle), sin(angle), w, h, out);
    }

    public static void rotatePoint(int angle, int x, int y, int[] out) {
        int cos = sin(ANGLE_QUARTER - angle);
        int sin = sin(angle);
        out[0] = (x * cos - y * sin) >> 8;
        out[1] = (x * sin + y * cos) >> 8;
    }

    // 1 when the segments (x1, y1)-(x2, y2) and (x3, y3)-(x4, y4) meet, else 0.
    public static int sweepCollision(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4) {
        long d1 = side(x3, y3, x4, y4, x1, y1);
        long d2 = side(x3, y3, x4, y4, x2, y2);
        long d3 = side(x1, y1, x2, y2, x3, y3);
        long d4 = side(x1, y1, x2, y2, x4, y4);
        return (d1 * d2 <= 0 && d3 * d4 <= 0) ? 1 : 0;
    }

    // Which side of the line through a and b the point p is on (the sign).
    private static long side(long ax, long ay, long bx, long by, long px, long py) {
        return Long.signum((bx - ax) * (py - ay) - (by - ay) * (px - ax));
    }

    // Non-zero when the segment crosses one side of the rect (x, y, w, h).
    public static int segmentCrossesRect(int x1, int y1, int x2, int y2, int x, int y, int w, int h) {
        return sweepCollision(x1, y1, x2, y2, x, y, x + w, y) | sweepCollision(x1, y1, x2, y2, x, y + h, x + w, y + h)
                | sweepCollision(x1, y1, x2, y2, x, y, x, y + h) | sweepCollision(x1, y1, x2, y2, x + w, y, x + w, y + h);
    }

    // A script position v, made for a screen of size b, on a screen of size a.
    public static int scaleToScreen(int v, int a, int b) {
        return b == 0 ? v : v * a / b;
    }

    // ---- The level ----

    /**
     * Reads the level file levels/N.txt into the level's tables and its actors into the lists.
     * A line is a keyword and its values, apart by spaces; // starts a comment:
     *   flags F              the level's flag word (levelFlags[N])
     *   grants F             game flags that the level gives (ORed into gameFlags, kept in the progress)
     *   limits LEFT RIGHT    the world's left and right limits in pixels
     *   legend C CODE ...    map character C stands for physics code CODE
     *   map COLUMNS ROWS     the physics map: ROWS lines follow, a character a 40 px cell
     *   layer SLOT Z [TILES] the tileset layer actor of slot 0 to 3 at z order Z; with a tile
     *                        sprite (sprites/TILES.spr) a line follows for each map row, a character
     *                        a tile: the frame of the character's code
     *   actor P0 P1 ...      an actor row, the short[] of Actor.Create: type, id, x, y (pixels), ...
     *   script ID            a cutscene of that id; its tracks follow
     *   track V ...          the bytes of a track: N is a byte, sN a little-endian short, iN an int
     *   text LINE            the next line of the level's text pack (pack N + 1)
     */
    static void readLevel(int level) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(
                new ByteArrayInputStream(readAsset("/levels/" + level + ".txt")), StandardCharsets.UTF_8));
        int[] codes = new int[128];
        List<List<byte[]>> scenes = new ArrayList<>();
        List<Short> ids = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        for (int layer = 0; layer < 4; layer++) {
            AnimPlayer.s_TilesetLayerMap[layer] = null;
            AnimPlayer.s_TilesetLayerSprite[layer] = null;
        }
        for (String line; (line = in.readLine()) != null; ) {
            if (line.startsWith("text ")) {
                texts.add(line.substring(5));
                continue;
            }
            String[] v = line.replaceAll("//.*", "").trim().split("\\s+");
            switch (v[0]) {
                case "flags":
                    levelFlags[level] = Integer.parseInt(v[1]);
                    break;
                case "grants":
                    gameFlags |= Integer.parseInt(v[1]);
                    break;
                case "limits":
                    setScrollMin(Integer.parseInt(v[1]));
                    setScrollMax(Integer.parseInt(v[2]));
                    break;
                case "legend":
                    for (int i = 1; i < v.length; i += 2) {
                        codes[v[i].charAt(0)] = Integer.parseInt(v[i + 1]);
                    }
                    break;
                case "map": {
                    mapColumns = Integer.parseInt(v[1]);
                    mapRows = Integer.parseInt(v[2]);
                    int[] cells = grid(in, codes);
                    physicsMap = new byte[cells.length];
                    for (int i = 0; i < cells.length; i++) {
                        physicsMap[i] = (byte) cells[i];
                    }
                    s_TilesetInfo[2] = getMapWidth();
                    s_TilesetInfo[3] = getMapHeight();
                    break;
                }
                case "layer": {
                    int slot = Integer.parseInt(v[1]);
                    Actor.CreateLayerActor(slot, Integer.parseInt(v[2]));
                    if (v.length > 3) {
                        int[] cells = grid(in, codes);
                        short[] tiles = new short[cells.length];
                        for (int i = 0; i < cells.length; i++) {
                            tiles[i] = (short) (cells[i] > 0 ? cells[i] + 1 : 0);
                        }
                        AnimPlayer.s_TilesetLayerMap[slot] = tiles;
                        AnimPlayer.s_TilesetLayerSprite[slot] = loadSprite(v[3]);
                        int[] info = AnimPlayer.s_TilesetLayerInfo[slot];
                        info[0] = mapColumns;
                        info[1] = mapRows;
                        info[2] = TILE;
                        info[3] = TILE;
                    }
                    break;
                }
                case "actor": {
                    short[] row = new short[v.length - 1];
                    for (int i = 0; i < row.length; i++) {
                        row[i] = Short.parseShort(v[i + 1]);
                    }
                    Actor.Create(row[0], row);
                    break;
                }
                case "script":
                    ids.add(Short.parseShort(v[1]));
                    scenes.add(new ArrayList<>());
                    break;
                case "track": {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    for (int i = 1; i < v.length; i++) {
                        char size = v[i].charAt(0);
                        int value = Integer.parseInt(size == 's' || size == 'i' ? v[i].substring(1) : v[i]);
                        for (int b = 0; b < (size == 's' ? 2 : size == 'i' ? 4 : 1); b++) {
                            bytes.write(value >> 8 * b);
                        }
                    }
                    scenes.get(scenes.size() - 1).add(bytes.toByteArray());
                    break;
                }
                default:
                    break;
            }
        }
        in.close();
        scripts = new byte[scenes.size()][][];
        scriptIds = new short[scenes.size()];
        for (int i = 0; i < scripts.length; i++) {
            scripts[i] = scenes.get(i).toArray(new byte[0][]);
            scriptIds[i] = ids.get(i);
        }
        textPacks[level + 1] = texts.toArray(new String[0]);
    }

    // The codes of the grid that follows in the level file: a line a map row, a character a cell.
    private static int[] grid(BufferedReader in, int[] codes) throws IOException {
        int[] cells = new int[mapColumns * mapRows];
        for (int row = 0; row < mapRows; row++) {
            String line = in.readLine();
            for (int column = 0; column < mapColumns; column++) {
                cells[row * mapColumns + column] = codes[line.charAt(column)];
            }
        }
        return cells;
    }

    // The physics code of the cell at column, row; 0 (nothing) outside the map.
    public static int getTileAtCell(int column, int row) {
        if (physicsMap == null || column < 0 || row < 0 || column >= mapColumns || row >= mapRows) {
            return 0;
        }
        return physicsMap[row * mapColumns + column];
    }

    public static int getTileAtPixel(int x, int y) {
        return getTileAtCell(Math.floorDiv(x, TILE), Math.floorDiv(y, TILE));
    }

    // The same at a point in 8.8 fixed point.
    public static int getTile(int x, int y) {
        return getTileAtPixel(x >> 8, y >> 8);
    }

    public static int getMapWidth() {
        return mapColumns * TILE;
    }

    public static int getMapHeight() {
        return mapRows * TILE;
    }

    public static boolean hasLevelFeature(int bit) {
        return (levelFlags[currentLevel] & bit) != 0;
    }

    public static boolean is3DLevel() {
        return hasLevelFeature(0x10000);
    }

    public static int getCameraY() {
        return cEntity.s_camy << 8;
    }

    public static void setScrollMin(int x) {
        limitLeft = x << 8;
    }

    public static void setScrollMax(int x) {
        limitRight = x << 8;
    }

    // Something holds the game still: a line of dialogue is shown.
    public static boolean isBlocked(int channel) {
        return DialogueBubble.current != null;
    }

    public static boolean isCinematicActive() {
        return GameManager.current != null && GameManager.current.isRunning();
    }

    // Text index of pack (0 the common texts, level + 1 the level's); "" when it has none.
    public static String getText(int pack, int index) {
        String[] texts = pack < textPacks.length ? textPacks[pack] : null;
        return texts != null && index < texts.length ? texts[index] : "";
    }

    // Little-endian values of the game's data.
    public static short readShort(byte[] data, int pos) {
        return (short) (data[pos] & 0xFF | data[pos + 1] << 8);
    }

    public static int readInt(byte[] data, int pos) {
        return data[pos] & 0xFF | (data[pos + 1] & 0xFF) << 8 | (data[pos + 2] & 0xFF) << 16 | data[pos + 3] << 24;
    }

    // ---- Level events ----

    // The hero's death animation ended, a chaser (a wolf, the bear) caught him, or he left the
    // screen falling: the level restarts.
    public static void handleDeath() {
        gameState = STATE_RESTART;
    }

    public static void heroCaught() {
        gameState = STATE_RESTART;
    }

    public static void onBearCollision() {
        gameState = STATE_RESTART;
    }

    public static void onPlayerOffScreen() {
        gameState = STATE_RESTART;
    }

    // The level is won: the next one starts.
    public static void endStage() {
        gameState = STATE_LEVEL_END;
    }

    public static void onCarriageExit() {
        gameState = STATE_LEVEL_END;
    }

    /**
     * An event of the level, kept for the frame to take (with those of the scripts).
     */
    public static void postEvent(int event, int a, int b, int c) {
        if (eventCount < eventQueue.length) {
            eventQueue[eventCount++] = (short) event;
        }
    }

    // The events that actors raise, each posted under its own code.
    public static void fireZoneEvent() {
        postEvent(-1, 0, 0, 0);
    }

    public static void fireAltZoneEvent() {
        postEvent(-2, 0, 0, 0);
    }

    public static void triggerNearEvent() {
        postEvent(-3, 0, 0, 0);
    }

    public static void onSpecialHit() {
        postEvent(-5, 0, 0, 0);
    }

    public static void finishScriptedEvent() {
        postEvent(-6, 0, 0, 0);
    }

    // The hero passed a checkpoint (Actor.xCheckPoint, yCheckPoint): a death restarts there.
    public static void saveCheckPoint() {
        Actor.hasCheckPoint = true;
        saveProgress();
    }

    // The level reached, the game's flags and the hero's upgrades, in the record store.
    public static void saveProgress() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(currentLevel);
            out.writeInt(gameFlags);
            out.writeInt(unlockFlags);
            out.writeInt(extraBlood);
            byte[] data = bytes.toByteArray();
            DataSource store = DataSource.openRecordStore("progress", true);
            if (store.getRecordCount() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
        } catch (Exception e) {
            log("progress not saved: " + e);
        }
    }

    static void loadProgress() {
        try {
            DataSource store = DataSource.openRecordStore("progress", false);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.readRecord(1)));
            currentLevel = in.readInt();
            gameFlags = in.readInt();
            unlockFlags = in.readInt();
            extraBlood = in.readInt();
        } catch (Exception e) {
            // No progress saved yet: the first level.
        }
    }

    // ---- Game state ----

    public static boolean hasGameFlag(int bit) {
        return (gameFlags & bit) != 0;
    }

    public static boolean hasOption(int bit) {
        return (optionFlags & bit) != 0;
    }

    public static boolean hasUnlock(int unlock) {
        return (unlockFlags & 1 << unlock) != 0;
    }

    // Unlocks 0, 1 and 2: bonus health, health regeneration in game mode 2, the special mode.
    public static boolean hasBonusHealth() {
        return hasUnlock(0);
    }

    public static boolean isRegenEnabled() {
        return hasUnlock(1);
    }

    public static boolean isSpecialMode() {
        return hasUnlock(2);
    }

    public static int getCollectedCount() {
        return collectedCount;
    }

    // A blow of the hero's that lands, or an enemy's death, fills the special gauge; full, the
    // special is ready, and the mode-8 trigger that starts it takes the ready flag.
    public static void addSpecialGauge(int amount) {
        specialGauge = Math.min(SPECIAL_FULL, specialGauge + amount);
        specialGaugeReady |= specialGauge == SPECIAL_FULL;
    }

    // Global flags 1 and 256 show only the marked actors: the screen darkens behind them.
    public static void applyActorHighlight() {
        screenDimmed = true;
    }

    public static void applyQteHighlight() {
        screenDimmed = true;
    }

    public static boolean isHudVisible() {
        return hudVisible;
    }

    public static void showHud() {
        hudVisible = true;
    }

    public static void hideHud() {
        hudVisible = false;
    }

    public static void showLetterbox() {
        letterbox = true;
    }

    public static void hideLetterbox() {
        letterbox = false;
    }

    // Fades over 8 frames: out to black, in from it, a white flash.
    public static void fadeOut() {
        fadeColor = 0;
        fadeStep = 32;
    }

    public static void fadeIn() {
        fadeColor = 0;
        fadeLevel = 255;
        fadeStep = -32;
    }

    public static void flashWhite() {
        fadeColor = 0xFFFFFF;
        fadeLevel = 255;
        fadeStep = -32;
    }

    // A teleport: the screen fades out, the actor waits until it is black, then it fades in.
    public static void beginTransition() {
        fadeOut();
    }

    public static boolean isTransitionDone() {
        return fadeLevel == 255;
    }

    public static void endTransition() {
        fadeIn();
    }

    public static void shakeScreen(int frames) {
        cEntity.Camera_setShake(2, 2, frames);
    }

    // A screen effect that the hero asks for (15: he turns on ivy); the game has none to show, so
    // it is only kept.
    public static void triggerEffect(int effect) {
        screenEffect = effect;
    }

    // A key hint (its id, and its keys) that the hero or an enemy raises, kept until resetHint;
    // nothing draws it (the QTE prompts are the hint actors').
    public static void triggerEvent(int hint, int hint2, int keys) {
        hintAnim = hint;
        hintKeys = keys;
        hintVisible = true;
    }

    public static void resetHint() {
        hintVisible = false;
    }

    // The level timer stops (a positive pauseTimer) and goes on.
    public static void pauseTimer() {
        pauseTimer = 1;
    }

    public static void resumeTimer() {
        pauseTimer = 0;
    }

    // A script ended: input, HUD and screen back to play.
    public static void endScript() {
        inputEnabled = true;
        hudVisible = true;
        letterbox = false;
        cinematicMode = false;
        screenDimmed = false;
        blurEnabled = false;
    }

    // The skip key ended a cutscene: one that starts in the same frame is skipped too.
    public static void onCutsceneSkipped() {
        cinematicSkipRequested = true;
    }

    // The hero's quick-time events: armed for a number of frames, over when they run out or it
    // is closed. Their mode and target are only kept; their prompts are the hint actors'.
    public static void setQteTimer(int frames) {
        qteTimer = frames;
        qteActive = true;
    }

    public static void setQteDuration(int frames) {
        setQteTimer(frames);
    }

    public static void setQteMode(int mode) {
        qteMode = mode;
    }

    public static void setQteTarget(int target) {
        qteTarget = target;
    }

    public static boolean isQteOver() {
        return !qteActive || qteTimer <= 0;
    }

    public static void closeQte() {
        qteActive = false;
        qteTimer = 0;
    }

    /**
     * A rect of the hero's effect that his draw adds (x and y in world pixels, its width and its
     * growing height): a light over the frame.
     */
    public static void addCollisionRect(int x, int y, int w, int h) {
        setArgbColor(0x80FFFFFF);
        fillRectArgb(graphics, x - cEntity.s_camx, y - cEntity.s_camy, w, h);
    }

    // ---- Sound ----

    /**
     * The player of a sound (the asset sounds/ID.wav), made at its first use; null when the game
     * has no such sound.
     */
    static AudioPlayer loadSound(int id) {
        if (AnimPlayer.s_sndPlayers[id] == null) {
            InputStream in = ResourceLoader.getResourceAsStream("/sounds/" + id + ".wav");
            if (in == null) {
                log("no sound " + id);
                return null;
            }
            AudioPlayer player = new AudioPlayer();
            player.load(in, -1);
            AnimPlayer.s_sndPlayers[id] = player;
        }
        return AnimPlayer.s_sndPlayers[id];
    }

    // Plays a sound at the next sound update: music on channel 0, effects on channel 1.
    public static void playSound(int id) {
        if (!GameActivity.useSound) {
            return;
        }
        AnimPlayer.s_sndNext[id < MUSIC_COUNT ? 0 : 1] = id;
    }

    public static void playMusic(int id) {
        if (GameActivity.useSound) {
            AnimPlayer.s_sndNext[0] = id;
        }
    }

    public static void stopSound(int channel) {
        int id = AnimPlayer.s_sndCurrent[channel];
        if (id >= 0) {
            AnimPlayer.s_sndPlayers[id].stop();
            AnimPlayer.s_sndCurrent[channel] = -1;
        }
    }

    public static void stopMusic() {
        stopSound(0);
    }

    public static void stopAllSounds() {
        for (int channel = 0; channel < AnimPlayer.s_sndCurrent.length; channel++) {
            AnimPlayer.s_sndNext[channel] = -1;
            stopSound(channel);
        }
    }

    // Stops what plays and keeps the music's place for resume.
    private static void pauseSounds() {
        for (int channel = 0; channel < AnimPlayer.s_sndCurrent.length; channel++) {
            int id = AnimPlayer.s_sndCurrent[channel];
            if (id >= 0) {
                AnimPlayer.s_sndPlayers[id].stop();
            }
        }
        stopSound(1);
    }

    /**
     * What actors stop a sound through.
     */
    public static final class Sounds {
        // Stops the sound with this id on the channel that plays it.
        public void stopSound(int id) {
            for (int channel = 0; channel < AnimPlayer.s_sndCurrent.length; channel++) {
                if (AnimPlayer.s_sndCurrent[channel] == id) {
                    GameUtil.stopSound(channel);
                }
            }
        }
    }

    public static void vibrate(int ms) {
        if (GameActivity.useVibration) {
            DisplayManager.vibrate(ms);
        }
    }

    // ---- Diagnostics ----

    public static void log(String message) {
        Log.d(TAG, message);
    }

    // Sprite data the engine can't read; it goes on without it.
    public static void reportError() {
        Log.w(TAG, "sprite data error", new Throwable());
    }
}
