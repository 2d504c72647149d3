package com.solsatra.android.GAND.GloftASC3.S800x480;

import app.audio.AudioPlayer;
import app.ui.CanvasDrawer;

/**
 * Plays the animations of a SpriteData: the animation, its frame and the time spent on it, the
 * loops left, and where and how the frame is drawn (screen position, flip bits 1 = x and 2 = y,
 * palette, and the shared scale). Its static part draws the level's tileset layers and runs the
 * sound channels.
 */
public class AnimPlayer {
    // Milliseconds of one step of an animation frame's duration: a frame of the game.
    static final int STEP_MS = 1000 / GameSettings.framesPerSecond;

    /**
     * Scale in percent that Render draws every player with, -1 for none. Actors set it around
     * their own draw.
     */
    public static int curScale = -1;

    /**
     * Per tileset layer (0 to 3): [0] columns and [1] rows of its map, [2] width and [3] height of
     * a tile, [13] and [14] the layer's camera x and y in pixels.
     */
    public static int[][] s_TilesetLayerInfo = new int[4][15];
    /**
     * Per layer, its tiles: the frames of this sprite.
     */
    static SpriteData[] s_TilesetLayerSprite = new SpriteData[4];
    /**
     * Per layer, its map, row by row: 0 is no tile, otherwise the low 14 bits are the tile's frame
     * + 1 and bits 14 and 15 flip it in x and y.
     */
    static short[][] s_TilesetLayerMap = new short[4][];

    // Sound: channel 0 plays the music, channel 1 the sound effects. The sound that each plays,
    // and the one asked for, which Snd_Update starts.
    static final int[] s_sndCurrent = {-1, -1};
    static final int[] s_sndNext = {-1, -1};
    static final AudioPlayer[] s_sndPlayers = new AudioPlayer[128];

    public SpriteData sprite;
    public int curAnim = -1;
    public int curFrame;
    // Milliseconds spent on the current frame.
    public int curTime;
    // Plays of the animation still to come, -1 for endless.
    public int nbLoop = -1;
    public int curFlags;
    // Palette to draw with; 0 leaves the sprite's own.
    public int palette;
    public int posX;
    public int posY;
    private boolean animOver;

    public AnimPlayer() {
    }

    public AnimPlayer(SpriteData sprite, int x, int y) {
        this.sprite = sprite;
        this.posX = x;
        this.posY = y;
    }

    public final void SetSprite(SpriteData sprite) {
        this.sprite = sprite;
    }

    /**
     * Starts animation anim (-1: none), to be played loops times (-1: endlessly). Asking for the
     * animation that is playing and not over changes nothing.
     */
    public final void SetAnim(int anim, int loops) {
        if (anim == this.curAnim && !this.animOver) {
            return;
        }
        this.curAnim = anim;
        this.curFrame = 0;
        this.curTime = 0;
        this.nbLoop = loops;
        this.animOver = false;
    }

    public final void SetFrame(int frame) {
        this.curFrame = frame;
        this.curTime = 0;
    }

    public final void Update() {
        Update(GameUtil.frameTime);
    }

    /**
     * Moves time ms on. A frame shows for its duration (steps of STEP_MS); past the last frame the
     * animation starts again while plays are left, else it stays on its last frame and is over.
     */
    public final void Update(int time) {
        if (this.sprite == null || this.curAnim < 0 || this.animOver) {
            return;
        }
        int duration = this.sprite.getFrameDuration(this.curAnim, this.curFrame) * STEP_MS;
        while (duration > 0 && this.curTime >= duration) {
            this.curTime -= duration;
            if (this.curFrame + 1 < this.sprite.getAnimFrameCount(this.curAnim)) {
                this.curFrame++;
            } else if (this.nbLoop < 0 || --this.nbLoop > 0) {
                this.curFrame = 0;
            } else {
                this.animOver = true;
                this.curTime = 0;
                return;
            }
            duration = this.sprite.getFrameDuration(this.curAnim, this.curFrame) * STEP_MS;
        }
        this.curTime += time;
    }

    public final boolean IsAnimOver() {
        return this.curAnim < 0 || this.animOver;
    }

    // The sprite frame that the current animation frame shows; -1 with no animation.
    public final int GetAnimFrame() {
        return this.curAnim < 0 ? -1 : this.sprite.getFrameValue(this.curAnim, this.curFrame);
    }

    public final int GetNbFrame() {
        return this.sprite.getAnimFrameCount(this.curAnim);
    }

    public final void Render() {
        paint(this.posX, this.posY, curScale, curScale);
    }

    /**
     * Draws the current frame on GameUtil.graphics at (x, y), moved by the animation frame's offset
     * and flipped by curFlags, scaled by scaleX and scaleY percent unless they are negative.
     */
    final void paint(int x, int y, int scaleX, int scaleY) {
        if (this.sprite == null || this.curAnim < 0) {
            return;
        }
        CanvasDrawer g = GameUtil.graphics;
        int dx = this.sprite.getSpacing(this.curAnim, this.curFrame);
        int dy = this.sprite.getFrameIdAt(this.curAnim, this.curFrame);
        if ((this.curFlags & 1) != 0) {
            dx = -dx;
        }
        if ((this.curFlags & 2) != 0) {
            dy = -dy;
        }
        if (this.palette > 0) {
            this.sprite.setPalette(this.palette);
        }
        if (scaleX >= 0) {
            // The frame is drawn about (x, y) with the sprite engine's scale effect (18), which
            // scales the positions of its parts as well.
            g.translate(x, y);
            GameUtil.setZoom(scaleX, scaleY);
            this.sprite.paintFrame(g, GetAnimFrame(), dx, dy, this.curFlags);
            GameUtil.setZoom(-1, -1);
            g.translate(-x, -y);
        } else {
            this.sprite.paintFrame(g, GetAnimFrame(), x + dx, y + dy, this.curFlags);
        }
        if (this.palette > 0) {
            this.sprite.setPalette(-1);
        }
    }

    public static void Tileset_SetCamera(int layer, int x, int y) {
        s_TilesetLayerInfo[layer][13] = x;
        s_TilesetLayerInfo[layer][14] = y;
    }

    public static int Tileset_GetCameraY(int layer) {
        return s_TilesetLayerInfo[layer][14];
    }

    /**
     * Draws the tiles of the layer that its camera sees, moved by (x, y); a layer without tiles
     * draws nothing.
     */
    public static void Tileset_Draw(CanvasDrawer g, int x, int y, int layer) {
        int[] info = s_TilesetLayerInfo[layer];
        short[] map = s_TilesetLayerMap[layer];
        SpriteData tiles = s_TilesetLayerSprite[layer];
        if (map == null || tiles == null || info[2] <= 0 || info[3] <= 0) {
            return;
        }
        int firstColumn = Math.max(0, info[13] / info[2]);
        int firstRow = Math.max(0, info[14] / info[3]);
        int lastColumn = Math.min(info[0] - 1, (info[13] + GameUtil.screenWidth) / info[2]);
        int lastRow = Math.min(info[1] - 1, (info[14] + GameUtil.screenHeight) / info[3]);
        for (int row = firstRow; row <= lastRow; row++) {
            for (int column = firstColumn; column <= lastColumn; column++) {
                int tile = map[row * info[0] + column];
                if ((tile & 0x3FFF) != 0) {
                    tiles.paintFrame(g, (tile & 0x3FFF) - 1, x + column * info[2] - info[13],
                            y + row * info[3] - info[14], (tile >> 14) & 3);
                }
            }
        }
    }

    /**
     * Starts the sounds asked for since the last call, each on its channel in place of the one
     * there; the music loops while GameUtil.musicLoop is set, and once it is off the music plays
     * to the end of its current play.
     */
    public static void Snd_Update() {
        for (int channel = 0; channel < s_sndNext.length; channel++) {
            int id = s_sndNext[channel];
            if (id < 0) {
                continue;
            }
            s_sndNext[channel] = -1;
            GameUtil.stopSound(channel);
            AudioPlayer player = GameUtil.loadSound(id);
            if (player != null) {
                player.rewind();
                player.setLoopCount(channel == 0 && GameUtil.musicLoop ? -1 : 1);
                player.start();
                s_sndCurrent[channel] = id;
            }
        }
        if (s_sndCurrent[0] >= 0 && !GameUtil.musicLoop) {
            s_sndPlayers[s_sndCurrent[0]].setLoopCount(1);
        }
    }

    /**
     * The sound playing on the channel, -1 for none.
     */
    public static int Snd_GetCurrentSoundIndex(int channel) {
        int id = s_sndCurrent[channel];
        return id >= 0 && s_sndPlayers[id].getState() == AudioPlayer.STARTED ? id : -1;
    }
}
