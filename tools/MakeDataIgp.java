import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Writes src/main/assets/dataIGP, the placeholder data of the more-games screen (S800x480/IgpPromoMenu),
 * in the layout that its reader expects: u16 chunk count, that many u32 offsets (the last is the end),
 * then the chunks. Numbers are little-endian, images are PNG blocks (u16 length + PNG), each one solid
 * shape; the glyph sheet is drawn from the machine's DejaVu Sans. Run from the checkout's root:
 * java tools/MakeDataIgp.java
 */
public class MakeDataIgp {
    /** The entries: their keys in IGP-PROMOS, their pictures' colours and texts. */
    static final String[] KEYS = {"GAME1", "GAME2", "GAME3"};
    static final int[] ENTRY_COLOURS = {0x2ECC71, 0x3498DB, 0x9B59B6};
    /** Text i of the reader's text table for three entries and groups of one key; "" for the ones it never draws. */
    static final String[] TEXTS = {"Game 1: a placeholder entry", "Game 2: a placeholder entry",
            "Game 3: a placeholder entry", "Promotion", "New games", "Top games", "Offer", "Promotion",
            "Promotion text", "", "", "", "", "", "", "Open", "Get it", "", "", "Open the link?", "More new games",
            "More top games", "", "Loading...", "", "", "", ""};
    static final Font FONT = new Font("DejaVu Sans", Font.BOLD, 18);

    public static void main(String[] args) throws IOException {
        List<byte[]> chunks = new ArrayList<>();
        chunks.add(header());
        chunks.add(texts());
        chunks.add(glyphs());
        Out icons = new Out();
        for (int i = 0; i < 4; i++) {
            icons.png(rect(16, 16, 0x808080)); // not drawn by the reader
        }
        icons.png(triangle(30, 48, 0xFFC000, true)); // 4, 5: left arrow, pressed and not
        icons.png(triangle(30, 48, 0xF0F0F0, true));
        icons.png(triangle(30, 48, 0xFFC000, false)); // 6, 7: right arrow, pressed and not
        icons.png(triangle(30, 48, 0xF0F0F0, false));
        icons.png(word(80, 24, "BACK", 0x000000)); // 8: the back soft key's label
        icons.png(rect(80, 24, 0x808080)); // 9: the other soft key's (not drawn; its height places 8)
        icons.png(rect(160, 40, 0xE67E22)); // 10: header picture
        icons.png(rect(40, 40, 0x1ABC9C)); // 11: picture of a group's last line
        icons.png(rect(110, 44, 0xDDDDDD)); // 12, 13: soft key frame, pressed and not
        icons.png(rect(110, 44, 0xFFC000));
        icons.png(rect(8, 8, 0x000000)); // 14: frame corner, recoloured by the reader
        chunks.add(icons.bytes());
        Out entries = new Out();
        for (int colour : ENTRY_COLOURS) {
            entries.png(rect(180, 100, colour));
        }
        chunks.add(entries.bytes());
        Out promo = new Out();
        promo.png(rect(240, 120, 0xE74C3C));
        promo.png(rect(40, 40, 0xF1C40F)); // corner picture of the one language
        chunks.add(promo.bytes());
        chunks.add(new byte[0]); // pictures of groups A and B: their one key takes picture 11
        chunks.add(new byte[0]);
        chunks.add(new Out().png(rect(200, 100, 0x34495E)).bytes());
        Out file = new Out();
        file.u16(chunks.size() + 1);
        int offset = 0;
        for (byte[] chunk : chunks) {
            file.u32(offset);
            offset += chunk.length;
        }
        file.u32(offset);
        for (byte[] chunk : chunks) {
            file.write(chunk);
        }
        try (FileOutputStream out = new FileOutputStream("src/main/assets/dataIGP")) {
            out.write(file.bytes());
        }
    }

    static byte[] header() {
        Out out = new Out();
        out.u16(0);
        for (String s : new String[] {"IGP", "2.2", "BFLL", "S800x480", "800x", "800x480"}) { // 5th: model, 6th: resolution
            out.str(s);
        }
        out.u16(0);
        out.u16(0);
        out.u16(0); // one picture for the offer page, not two halves
        out.strs("EN");
        out.strs(KEYS);
        out.strs("NEW"); // menu keys of groups A, B and C
        out.strs("TOP");
        out.strs();
        out.u16(0); // not high density
        out.str("2.2"); // format 0: glyph entries of 4 bytes
        return out.bytes();
    }

    static byte[] texts() {
        Out text = new Out();
        Out ends = new Out();
        for (int i = 0; i < TEXTS.length; i++) {
            text.write(TEXTS[i].getBytes(java.nio.charset.StandardCharsets.UTF_8));
            if (i < TEXTS.length - 1) {
                ends.u16(text.size());
            }
        }
        Out block = new Out();
        block.u16(text.size());
        block.write(text.bytes());
        block.u16(ends.size());
        block.u16(TEXTS.length);
        block.write(ends.bytes());
        Out out = new Out();
        out.u16(block.size());
        out.write(block.bytes());
        return out.bytes();
    }

    /** The glyph sheet (white on clear; the reader recolours palette entry 1) and its table for ' '..'~'. */
    static byte[] glyphs() {
        FontMetrics metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics().getFontMetrics(FONT);
        int height = metrics.getAscent() + metrics.getDescent();
        Out table = new Out();
        int x = 0;
        int y = 0;
        for (char c = ' '; c <= '~'; c++) {
            int width = metrics.charWidth(c);
            if (x + width > 255) {
                x = 0;
                y += height;
            }
            table.u16(c);
            table.write(new byte[] {(byte) x, (byte) y, (byte) width, (byte) height});
            x += width;
        }
        BufferedImage sheet = new BufferedImage(256, y + height, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g = sheet.createGraphics();
        g.setFont(FONT);
        byte[] entries = table.bytes();
        for (int i = 0; i < entries.length; i += 6) {
            g.drawString(String.valueOf((char) entries[i]), entries[i + 2] & 0xff, (entries[i + 3] & 0xff) + metrics.getAscent());
        }
        byte[] pixels = new byte[sheet.getWidth() * sheet.getHeight()];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (byte) ((sheet.getRaster().getSample(i % 256, i / 256, 0) > 96) ? 1 : 0);
        }
        Out out = new Out();
        out.png(png(256, sheet.getHeight(), pixels, 0xFFFFFF));
        out.u16(entries.length);
        out.u16('~');
        out.write(entries);
        return out.bytes();
    }

    static byte[] rect(int w, int h, int rgb) {
        byte[] pixels = new byte[w * h];
        java.util.Arrays.fill(pixels, (byte) 1);
        return png(w, h, pixels, rgb);
    }

    static byte[] triangle(int w, int h, int rgb, boolean left) {
        byte[] pixels = new byte[w * h];
        for (int y = 0; y < h; y++) {
            int reach = w * (h / 2 - Math.abs(y - h / 2)) / (h / 2);
            for (int x = 0; x < reach; x++) {
                pixels[y * w + (left ? w - 1 - x : x)] = 1;
            }
        }
        return png(w, h, pixels, rgb);
    }

    static byte[] word(int w, int h, String word, int rgb) {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g = image.createGraphics();
        g.setFont(FONT);
        FontMetrics metrics = g.getFontMetrics();
        g.drawString(word, (w - metrics.stringWidth(word)) / 2, (h + metrics.getAscent() - metrics.getDescent()) / 2);
        byte[] pixels = new byte[w * h];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (byte) ((image.getRaster().getSample(i % w, i / w, 0) > 96) ? 1 : 0);
        }
        return png(w, h, pixels, rgb);
    }

    /** An indexed PNG: entry 0 clear, entry 1 the opaque colour. */
    static byte[] png(int w, int h, byte[] pixels, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < h; y++) {
                    z.write(0);
                    z.write(pixels, y * w, w);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(png);
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            new DataOutputStream(ihdr).writeInt(w);
            new DataOutputStream(ihdr).writeInt(h);
            ihdr.write(new byte[] {8, 3, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "PLTE", new byte[] {0, 0, 0, (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
            chunk(out, "tRNS", new byte[] {0, (byte) 255});
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes());
        crc.update(data);
        out.writeInt(data.length);
        out.writeBytes(type);
        out.write(data);
        out.writeInt((int) crc.getValue());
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

        void str(String s) {
            u16(s.length());
            write(s.getBytes(), 0, s.length());
        }

        void strs(String... strings) {
            u16(strings.length);
            for (String s : strings) {
                str(s);
            }
        }

        Out png(byte[] png) {
            u16(png.length);
            write(png, 0, png.length);
            return this;
        }

        byte[] bytes() {
            return toByteArray();
        }

        @Override
        public void write(byte[] b) {
            write(b, 0, b.length);
        }
    }
}
