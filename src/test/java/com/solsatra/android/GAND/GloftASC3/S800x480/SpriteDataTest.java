/*
 * Reads sprite files from the app's assets through SpriteData and checks them by playing,
 * hit-testing and drawing. asset copies one file under sprites/ into a byte array, and sprite
 * loads those bytes into a new SpriteData. The first test plays an animation of every actor sprite
 * to its end, then crosses two frame rects. The second loads the font's glyph map from a .map file
 * and draws a wrapped line in two palettes. It then compares pixel counts, which works because
 * native graphics mode gives the Bitmap real pixels.
 */
package com.solsatra.android.GAND.GloftASC3.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.ui.CanvasDrawer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The sprite files of src/main/assets/sprites (tools/MakeSprites.java) read through SpriteData.load. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpriteDataTest {
    /**
     * try-with-resources closes the asset stream even when the copy throws.
     */
    private static byte[] asset(String name) throws IOException {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("sprites/" + name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    /**
     * Each call builds a fresh SpriteData, so the caller owns it and nothing is shared with other
     * calls.
     */
    private static SpriteData sprite(String name) throws IOException {
        SpriteData sprite = new SpriteData();
        sprite.load(asset(name));
        return sprite;
    }

    @Test
    public void actorSpritesHoldTheAnimationsAndRectsTheGamePlays() throws IOException {
        String[] names = RuntimeEnvironment.getApplication().getAssets().list("sprites");
        int actors = 0;
        for (String name : names) {
            // Files that are not .spr are skipped, and so are the names the pattern matches; only
            // the rest are counted as actors.
            if (!name.endsWith(".spr") || name.matches("66.*|ui5.*|ui11.*|bg.*|tiles.*")) {
                continue;
            }
            actors++;
            // Every index up to the player's 333 plays, once, to its end.
            AnimPlayer player = new AnimPlayer(sprite(name), 0, 0);
            player.SetAnim(333, 1);
            // Twenty updates of 62 give at most 1240 time units to finish; a longer animation
            // fails with the file name as its message.
            for (int i = 0; i < 20 && !player.IsAnimOver(); i++) {
                player.Update(62);
            }
            assertTrue(name, player.IsAnimOver());
        }
        // The count pins the filter above: adding, removing or renaming an actor file changes it.
        assertEquals(49, actors);
        // The player's attack (rect 1) facing right meets the body (rect 0) of a sword enemy 60 px
        // ahead facing left, and not one 200 px ahead.
        int[] attack = new int[4];
        int[] body = new int[4];
        // Each rect comes out as four ints, and indexes 0 and 2 are its horizontal edges, so
        // shifting both moves the rect without resizing it.
        Actor.GetSpriteAFrameRect(sprite("200.spr"), 3, 1, 1, attack, 0);
        Actor.GetSpriteAFrameRect(sprite("203.spr"), 3, 0, 0, body, 1);
        assertEquals(0, body[3]); // standing on its position
        body[0] += 60;
        body[2] += 60;
        assertTrue(Actor.IsRectCrossing(attack, body));
        // 60 + 140 puts the body 200 px ahead.
        body[0] += 140;
        body[2] += 140;
        assertFalse(Actor.IsRectCrossing(attack, body));
        assertEquals(800, sprite("bg1.spr").getFrameWidth(0));
    }

    @Test
    public void dialogueFontDrawsTextInBothPalettes() throws IOException {
        SpriteData font = sprite("66.spr");
        byte[] map = asset("66.map");
        // Bytes are read in little-endian pairs, low byte masked; for example 0x41, 0x00 gives
        // 0x0041, and the cast to short keeps all 16 bits.
        short[] glyphs = new short[map.length / 2];
        for (int i = 0; i < glyphs.length; i++) {
            glyphs[i] = (short) ((map[2 * i] & 0xff) | map[2 * i + 1] << 8);
        }
        font.loadGlyphs(glyphs);
        String text = "Hello there, this line wraps in the box.";
        Bitmap screen = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
        CanvasDrawer g = new CanvasDrawer(new Canvas(screen));
        // The top half keeps frame 0 of ui11 and the bottom half is filled white, so each palette
        // draws on its own ground.
        sprite("ui11.spr").paintFrame(g, 0, 0, 0, 0);
        g.setColor(0xFFFFFF);
        g.fillRect(0, 240, 800, 240);
        for (int palette = 0; palette < 2; palette++) {
            font.selectPalette(palette);
            // The table is copied so this palette's lines stay as laid out; lines[0] == 2 means
            // the text wraps to two lines at width 200.
            short[] lines = font.layoutText(text, 200, false).clone();
            assertEquals(2, lines[0]);
            // Palette 0 draws at y 10 in the top half and palette 1 at y 250 in the bottom half.
            font.drawLines(g, text, lines, 10, 10 + 240 * palette, 0, 4, 20);
        }
        int[] pixels = new int[800 * 480];
        screen.getPixels(pixels, 0, 800, 0, 0, 800, 480);
        int white = 0, black = 0;
        for (int i = 0; i < pixels.length; i++) {
            // Indexes below 800 * 240 = 192000 are the top 240 rows: pure white is counted there
            // and pure black below.
            white += i < 800 * 240 && pixels[i] == 0xFFFFFFFF ? 1 : 0;
            black += i >= 800 * 240 && pixels[i] == 0xFF000000 ? 1 : 0;
        }
        // Over 400 pixels each shows that text was drawn; equal counts are what the test expects
        // when both palettes paint the same glyph pixels.
        assertTrue(white > 400 && black > 400);
        assertEquals(white, black);
    }
}
