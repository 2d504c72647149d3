import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Writes the placeholder sounds under src/main/assets/sounds/: ID.wav for each sound id that the
 * game plays (GameUtil.loadSound reads them), a plain sine tone each, 8 kHz 8-bit mono PCM WAV.
 * Ids below 14 are music (channel 0, looped while GameUtil.musicLoop is set): a soft tone of
 * 100 ms, 200 Hz + 20 Hz an id, whole periods, so that its loop runs on without a click. The
 * others are effects (channel 1, played once): a louder tone of 50 ms, 400 Hz + 20 Hz an id.
 * Run from the checkout's root: java tools/MakeSounds.java
 */
public class MakeSounds {
    static final String DIR = "src/main/assets/sounds/";
    static final int RATE = 8000;
    /** Music ids: level N's music is N, which its cutscene script plays (command 109). */
    static final int[] MUSIC = {0, 1, 2, 3, 4, 5, 6};
    /** Effect ids that the code plays (playSound calls). */
    static final int[] EFFECTS = {14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 28, 29, 30, 31, 32, 33, 34, 35,
            36, 37, 38, 39, 40, 41, 42, 43, 45};

    public static void main(String[] args) throws IOException {
        Files.createDirectories(Paths.get(DIR));
        for (int id : MUSIC) {
            write(id, tone(200 + 20 * id, 100, 24));
        }
        for (int id : EFFECTS) {
            write(id, tone(400 + 20 * id, 50, 80));
        }
    }

    /** Unsigned 8-bit samples of a sine tone: frequency in Hz, length in ms, amplitude up to 127 about 128. */
    static byte[] tone(int hz, int ms, int amplitude) {
        byte[] samples = new byte[RATE * ms / 1000];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (byte) (128 + Math.round(amplitude * Math.sin(2 * Math.PI * hz * i / RATE)));
        }
        return samples;
    }

    static void write(int id, byte[] samples) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("RIFF".getBytes());
        int32(out, 36 + samples.length);
        out.writeBytes("WAVEfmt ".getBytes());
        int32(out, 16);
        int32(out, 1 | 1 << 16); // PCM, one channel
        int32(out, RATE);
        int32(out, RATE); // bytes a second
        int32(out, 1 | 8 << 16); // one byte a frame, 8 bits a sample
        out.writeBytes("data".getBytes());
        int32(out, samples.length);
        out.writeBytes(samples);
        Files.write(Paths.get(DIR + id + ".wav"), out.toByteArray());
    }

    static void int32(ByteArrayOutputStream out, int v) {
        for (int i = 0; i < 4; i++) {
            out.write(v >> 8 * i);
        }
    }
}
