import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Writes the placeholder sprite files under src/main/assets/sprites/ in the layout that
 * SpriteData.load reads (all numbers little-endian): u16 version, u32 flags, u16 module count and
 * the modules, then frame modules, frame rects, frames with their bounds, animation frames,
 * animations, one identity module mapping, and the palettes with each module's pixels. Every
 * shape is one solid filled-rect module; the dialogue font's glyphs are drawn from the machine's
 * DejaVu Sans Bold. Names: sprites/N.spr is GameUtil.sprites[N] (actor kind T at 200 + T),
 * uiN.spr uiSprites[N], bgN.spr backgroundSprites[N], fxN.spr effectSprites[N], 66.map is the
 * char map (the short[] of SpriteData.loadGlyphs) of the font 66.spr, and tiles.spr is the tileset
 * of the levels' tile layers.
 * Run from the checkout's root: java tools/MakeSprites.java
 */
public class MakeSprites {
    static final String DIR = "src/main/assets/sprites/";
    /** Animations of every actor-like sprite: the highest index the code plays is 333. */
    static final int ANIMS = 340;
    /** Actor kinds that take a sprite from their row (Actor.Set): type, width, height. */
    static final int[][] KINDS = {{0, 40, 90}, {1, 60, 60}, {2, 100, 20}, {3, 44, 92}, {5, 120, 20}, {6, 20, 120},
            {7, 60, 120}, {8, 24, 24}, {9, 40, 50}, {10, 40, 40}, {11, 40, 90}, {12, 80, 50}, {13, 120, 100},
            {14, 80, 80}, {15, 40, 100}, {16, 40, 90}, {17, 120, 120}, {18, 40, 90}, {20, 110, 80}, {21, 60, 40},
            {22, 60, 20}, {23, 160, 100}, {24, 20, 40}, {25, 60, 60}, {26, 50, 96}, {27, 120, 20}, {28, 20, 20},
            {29, 40, 90}, {30, 40, 90}, {31, 200, 120}, {32, 40, 90}, {33, 44, 92}, {34, 46, 100}, {35, 70, 120},
            {36, 120, 20}, {37, 40, 90}, {62, 16, 8}};

    public static void main(String[] args) throws IOException {
        Files.createDirectories(Paths.get(DIR));
        for (int i = 0; i < KINDS.length; i++) {
            int w = KINDS[i][1];
            int h = KINDS[i][2];
            int y = KINDS[i][0] == 62 ? -h / 2 : -h; // bullets are placed by their centre
            write(KINDS[i][0] + 200 + ".spr", boxes(-w / 2, y, w, h, Color.HSBtoRGB(i * 0.618034f % 1, 0.75f, i % 2 == 0 ? 0.95f : 0.65f), 2));
        }
        write("4.spr", boxes(-24, -24, 48, 48, 0xF1C40F, 2)); // QTE hint (anims 40 + 3 * key ...)
        write("7.spr", boxes(-8, -8, 16, 16, 0xFFFFFF, 16)); // dialogue prompt, marker frame 14
        write("8.spr", boxes(0, 0, 160, 24, 0x7F8C8D, 2)); // its frame 0's height keeps health bars below the HUD
        write("10.spr", boxes(-12, -122, 24, 24, 0xE74C3C, 2)); // hero effect B, drawn over the hero
        write("17.spr", boxes(-32, -32, 64, 64, 0xFDFEFE, 2)); // full-screen effect, drawn at the centre
        write("21.spr", boxes(-30, -5, 60, 10, 0x17202A, 2)); // shadow
        write("22.spr", boxes(0, 0, 100, 60, 0xAF7AC5, 2)); // full-screen scale effect, drawn at 0, 0
        write("44.spr", boxes(-2, -2, 4, 4, 0xFFFFFF, 2)); // particle
        write("46.spr", boxes(-6, -6, 12, 12, 0x85C1E9, 2)); // sword trail
        write("ui7.spr", weapons());
        write("ui12.spr", boxes(-20, -20, 40, 40, 0x5D6D7E, 2));
        write("fx18.spr", boxes(-35, -12, 70, 12, 0xD5DBDB, 2)); // hero effect A, drawn under the hero
        write("bg0.spr", wide(0, 480, 0x5DADE2)); // background: the whole screen
        write("bg1.spr", wide(320, 160, 0x1E8449)); // midground strip, repeated every 800 px
        write("ui11.spr", wide(0, 130, 0x1B2631)); // dialogue box: white text (font palette 0) on it
        write("ui5.spr", portraits());
        write("tiles.spr", tiles());
        font();
    }

    /**
     * A box at (x, y) relative to the actor: frame 0 has rect 0 (body, the box), frame 1 also rect 1
     * (attack, from the centre to half a box ahead) and rect 2 (a mark at the centre); frames 2..
     * copy frame 0. Each animation plays frame 0 for two time units, frame 1 for one (an attack
     * lands, or shoots, once a play), then frame 0 for two. Its frame
     * modules carry a palette each (flag 0x4000, palette 0), which the hero and the enemies switch
     * off for a tinted draw and on again.
     */
    static byte[] boxes(int x, int y, int w, int h, int rgb, int frames) {
        Sprite s = new Sprite(0x100C000, rgb);
        s.rect(w, h, rgb);
        int[][] rects = {{x, y, w, h}, {x + w / 2, y + h / 4, w, h / 2}, {x + w / 2 - 4, y + h / 2 - 4, 8, 8}};
        for (int f = 0; f < frames; f++) {
            s.frame(new int[] {x, y, w, h}, new int[][] {{0, x, y}}, java.util.Arrays.copyOf(rects, f == 1 ? 3 : 1));
        }
        s.aframes(new int[][] {{0, 2}, {1, 1}, {0, 2}});
        for (int a = 0; a < ANIMS; a++) {
            s.anim(3, 0);
        }
        return s.bytes();
    }

    /** An 800 px wide band of the given height at y, four 200 px modules (16-bit offsets, flag 0x400). */
    static byte[] wide(int y, int h, int rgb) {
        Sprite s = new Sprite(0x1000400, rgb);
        int rows = h > 255 ? 2 : 1;
        s.rect(200, h / rows, rgb);
        int[][] parts = new int[4 * rows][];
        for (int i = 0; i < parts.length; i++) {
            parts[i] = new int[] {0, i % 4 * 200, y + i / 4 * h / rows};
        }
        s.frame(new int[] {0, y, 800, h}, parts, new int[0][]);
        s.aframes(new int[][] {{0, 1}});
        s.anim(1, 0);
        return s.bytes();
    }

    /**
     * The weapon panel (PlayerEntity.drawEffect): its frames hold module 34, where it paints the
     * current weapon's module 34 + w, and modules 22 to 24, where it paints the others' 38 + w.
     * Weapon w (0..3) has its own colour; the other modules are 1 x 1 fillers.
     */
    static byte[] weapons() {
        Sprite s = new Sprite(0x1008000, 0x2C3E50);
        int[] colours = {0xE67E22, 0x27AE60, 0x2980B9, 0x8E44AD};
        for (int m = 0; m < 42; m++) {
            int size = m >= 34 ? (m < 38 ? 40 : 20) : m >= 22 && m <= 24 ? 20 : 1;
            s.rect(size, size, m >= 34 ? colours[(m - 34) % 4] : 0x2C3E50);
        }
        for (int f = 0; f < 2; f++) {
            s.frame(new int[] {0, 0, 88, 40}, new int[][] {{34, 0, 0}, {22, 44, 0}, {23, 44, 20}, {24, 66, 0}}, new int[][] {{0, 0, 88, 40}});
        }
        s.aframes(new int[][] {{0, 2}, {0, 2}, {1, 2}});
        for (int a = 0; a < ANIMS; a++) {
            s.anim(3, 0);
        }
        return s.bytes();
    }

    /**
     * The levels' tileset (tiles.spr): frame k is the 40 x 40 tile of physics code k (0 to 35), one
     * solid shape each, its colour and shape by kind: solid cells brown, deadly ones red, slopes
     * olive, platforms (28) and bars (24) and hang bricks (3, 5) a bar at the top, ladders (7)
     * and ivy (4, 6) a strip down the middle.
     */
    static byte[] tiles() {
        Sprite s = new Sprite(0x1000000, 0);
        for (int k = 0; k < 36; k++) {
            int[] box = k == 28 ? new int[] {0, 0, 40, 10} : k == 24 || k == 3 || k == 5 ? new int[] {0, 0, 40, 8}
                    : k == 7 || k == 4 || k == 6 ? new int[] {8, 0, 24, 40} : new int[] {0, 0, 40, 40};
            int rgb = k == 28 ? 0xD4AC0D : k == 24 ? 0x95A5A6 : k == 3 || k == 5 ? 0x5D6D7E : k == 7 ? 0xE67E22
                    : k == 4 || k == 6 ? 0x27AE60 : k >= 12 && k <= 17 ? 0x9A7D0A : k == 2 || k == 9 ? 0xC0392B : 0x8B5A2B;
            s.rect(box[2], box[3], rgb);
            s.frame(box, new int[][] {{k, box[0], box[1]}}, new int[0][]);
        }
        s.aframes(new int[][] {{0, 1}});
        s.anim(1, 0);
        return s.bytes();
    }

    /**
     * Dialogue portraits: animation k shows frame k, a 100 x 120 box standing on its origin, one
     * colour per speaker; it begins 20 px left of its origin, so that it ends where the box's text begins.
     */
    static byte[] portraits() {
        Sprite s = new Sprite(0x1000000, 0);
        for (int k = 0; k < 9; k++) {
            s.rect(100, 120, Color.HSBtoRGB(k / 9f, 0.5f, 0.85f));
            s.frame(new int[] {-20, -120, 100, 120}, new int[][] {{k, -20, -120}}, new int[0][]);
            s.aframes(new int[][] {{k, 1}});
            s.anim(1, k);
        }
        return s.bytes();
    }

    /**
     * The dialogue font 66.spr: one 1-bit image module per glyph, palette 0 white and palette 1
     * black on clear. Frame 0 is the space and holds the metrics that loadGlyphs reads: rect 0 x =
     * space width, rect 0 y = - y offset, rect 1 y = line height, rect 2 y = line height + gap.
     * Frame f draws glyph f at 0, 0; its rect 0 x is the advance. Frame 1 ('?') stands for any
     * character that the map lacks.
     */
    static void font() throws IOException {
        Font font = new Font("DejaVu Sans", Font.BOLD, 16);
        FontMetrics metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics().getFontMetrics(font);
        int h = metrics.getAscent() + metrics.getDescent();
        StringBuilder chars = new StringBuilder(" ?");
        for (char c = '!'; c <= '~'; c++) {
            if (c != '?') {
                chars.append(c);
            }
        }
        Sprite s = new Sprite(0x1008000, 0);
        s.palettes = new int[][] {{0, 0xFFFFFFFF}, {0, 0xFF000000}};
        s.frame(new int[] {0, 0, metrics.charWidth(' '), h}, new int[0][], new int[][] {{metrics.charWidth(' '), 0, 0, 0}, {0, h, 0, 0}, {0, h + 4, 0, 0}});
        for (int f = 1; f < chars.length(); f++) {
            char c = chars.charAt(f);
            int w = metrics.charWidth(c);
            BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
            Graphics2D g = image.createGraphics();
            g.setFont(font);
            g.drawString(String.valueOf(c), 0, metrics.getAscent());
            byte[] bits = new byte[(w * h + 7) / 8];
            for (int i = 0; i < w * h; i++) {
                if (image.getRaster().getSample(i % w, i / w, 0) > 96) {
                    bits[i / 8] |= 0x80 >> (i % 8);
                }
            }
            s.image(w, h, bits);
            s.frame(new int[] {0, 0, w, h}, new int[][] {{f - 1, 0, 0}}, new int[][] {{w, 0, 0, 0}});
        }
        write("66.spr", s.bytes());
        Out map = new Out(); // 96 buckets: character c (32..127) sits in bucket c % 96
        map.u16(96);
        for (int k = 0; k < 96; k++) {
            int c = k < 32 ? k + 96 : k;
            map.u16(c);
            int frame = chars.indexOf(String.valueOf((char) c));
            map.u16(frame < 0 ? 1 : frame);
        }
        write("66.map", map.toByteArray());
    }

    static void write(String name, byte[] data) throws IOException {
        try (FileOutputStream out = new FileOutputStream(DIR + name)) {
            out.write(data);
        }
    }

    /** The sections of one sprite file, filled in order. */
    static class Sprite {
        final int flags;
        final Out modules = new Out(), fmodules = new Out(), rects = new Out(), frames = new Out(), bounds = new Out();
        final Out aframes = new Out(), anims = new Out(), pixels = new Out();
        int moduleCount, fmoduleCount, rectCount, frameCount, aframeCount, animCount;
        int[][] palettes;

        Sprite(int flags, int rgb) {
            this.flags = flags;
            palettes = new int[][] {{0xFF000000 | rgb}};
        }

        /** A value of a frame module offset, frame rect or bound: 16-bit with flag 0x400. */
        void value(Out out, int v) {
            if ((flags & 0x400) != 0) {
                out.u16(v);
            } else {
                out.write(v);
            }
        }

        void rect(int w, int h, int rgb) {
            modules.write(0xFE); // filled rect: colour, width, height
            modules.u32(0xFF000000 | rgb);
            modules.write(w);
            modules.write(h);
            pixels.u16(0);
            moduleCount++;
        }

        void image(int w, int h, byte[] bits) {
            modules.write(0x00); // image: width, height; its pixels follow the palettes
            modules.write(w);
            modules.write(h);
            pixels.u16(bits.length);
            pixels.write(bits, 0, bits.length);
            moduleCount++;
        }

        /** Bounds {x, y, w, h}, frame modules {module, x, y}, rects {x, y, w, h}. */
        void frame(int[] box, int[][] parts, int[][] frameRects) {
            frames.write(parts.length);
            frames.u16(fmoduleCount);
            if ((flags & 0x8000) != 0) {
                frames.write(frameRects.length);
            }
            for (int[] part : parts) {
                fmodules.write(part[0]);
                value(fmodules, part[1]);
                value(fmodules, part[2]);
                if ((flags & 0x4000) != 0) {
                    fmodules.write(0); // palette 0
                }
                fmodules.write(0); // no flip
                fmoduleCount++;
            }
            for (int[] r : frameRects) {
                for (int v : r) {
                    value(rects, v);
                }
                rectCount++;
            }
            for (int v : box) {
                value(bounds, v);
            }
            frameCount++;
        }

        /** Animation frames {frame, time}, at offset 0, 0, not flipped. */
        void aframes(int[][] list) {
            for (int[] a : list) {
                aframes.write(new byte[] {(byte) a[0], (byte) a[1], 0, 0, 0}, 0, 5);
                aframeCount++;
            }
        }

        void anim(int count, int first) {
            anims.write(count);
            anims.u16(first);
            animCount++;
        }

        byte[] bytes() {
            Out out = new Out();
            out.u16(1);
            out.u32(flags);
            out.u16(moduleCount).write(modules.toByteArray(), 0, modules.size());
            out.u16(fmoduleCount).write(fmodules.toByteArray(), 0, fmodules.size());
            if ((flags & 0x8000) != 0) {
                out.u16(rectCount).write(rects.toByteArray(), 0, rects.size());
            }
            out.u16(frameCount).write(frames.toByteArray(), 0, frames.size());
            out.write(bounds.toByteArray(), 0, bounds.size());
            out.u16(aframeCount).write(aframes.toByteArray(), 0, aframes.size());
            out.u16(animCount).write(anims.toByteArray(), 0, anims.size());
            out.u16(1).u16(0); // one module mapping, the identity
            out.u16(0x8888); // palettes of ARGB colours
            out.write(palettes.length);
            out.write(palettes[0].length);
            for (int[] palette : palettes) {
                for (int argb : palette) {
                    out.u32(argb);
                }
            }
            out.u16(0x0200); // pixels: 1 bit each, first pixel in the top bit
            out.write(pixels.toByteArray(), 0, pixels.size());
            return out.toByteArray();
        }
    }

    /** Little-endian writer. */
    static class Out extends ByteArrayOutputStream {
        Out u16(int v) {
            write(v);
            write(v >> 8);
            return this;
        }

        void u32(int v) {
            u16(v);
            u16(v >> 16);
        }
    }
}
