package com.solsatra.android.GAND.GloftASC3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.solsatra.android.GAND.GloftASC3.S800x480.GameUtil;
import com.solsatra.android.GAND.GloftASC3.S800x480.GloftASC3;
import com.solsatra.android.wrapper.ResourceLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The start command: runs the program in its host, Robolectric, on an 800x480 landscape device.
 * It launches Start, follows each activity that the running one starts (giving its window the
 * focus), sends the given keys and touches, runs the given number of frames and writes PNG
 * screenshots of the window to target/. Once the game runs, a frame waits for the game's thread to
 * run one of its own.
 *
 * mvn -q test -Dtest=Play [-Dplay.frames=N] [-Dplay.frameMs=MS] [-Dplay.keys=F:KEY[+HOLD];...]
 *     [-Dplay.touches=F:X:Y[+HOLD];...] [-Dplay.shots=F,F,...] [-Dplay.gate=KEYSTORE]
 *     [-Dplay.level=N]
 *
 * F is a frame number, KEY an Android key name without KEYCODE_ (DPAD_LEFT, BACK, MENU, 5, ...) or,
 * where no key has that name, a key code, HOLD the frames to hold it down (1 if left out). The last frame is always shot.
 * With play.gate it launches the app's launcher, the licence gate SolsatraDRM, instead of Start, on
 * a device that trusts the licence server whose key is in KEYSTORE (the licence server stand-in's
 * target/licence-server.p12), and runs the frames in real time while the gate asks the server.
 * With play.level the game's progress says that level N was reached, so the game starts there.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class Play {
    /** An input of the command line: down at frame, up at frame + hold. */
    private static final class Input {
        int frame;
        int hold = 1;
        int key = -1;
        int x;
        int y;
    }

    private ActivityController<? extends Activity> current;

    private static List<Input> inputs(String spec, boolean touch) {
        List<Input> list = new ArrayList<>();
        if (spec == null || spec.isEmpty()) {
            return list;
        }
        for (String item : spec.split(";")) {
            Input input = new Input();
            String[] hold = item.split("\\+");
            if (hold.length > 1) {
                input.hold = Integer.parseInt(hold[1]);
            }
            String[] parts = hold[0].split(":");
            input.frame = Integer.parseInt(parts[0]);
            if (touch) {
                input.x = Integer.parseInt(parts[1]);
                input.y = Integer.parseInt(parts[2]);
            } else {
                // A key's name first (5 is the keypad's 5), a key code where no key has that name.
                input.key = KeyEvent.keyCodeFromString("KEYCODE_" + parts[1]);
                if (input.key == KeyEvent.KEYCODE_UNKNOWN && parts[1].matches("-?\\d+")) {
                    input.key = Integer.parseInt(parts[1]);
                }
            }
            list.add(input);
        }
        return list;
    }

    private void send(List<Input> list, int frame) {
        Activity activity = current.get();
        for (Input input : list) {
            int action = frame == input.frame ? 0 : frame == input.frame + input.hold ? 1 : -1;
            if (action < 0) {
                continue;
            }
            System.out.println("frame " + frame + ": " + (action == 0 ? "down " : "up ")
                    + (input.key != -1 ? KeyEvent.keyCodeToString(input.key) : input.x + "," + input.y));
            if (input.key != -1) {
                activity.dispatchKeyEvent(new KeyEvent(action == 0 ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP, input.key));
            } else {
                long now = SystemClock.uptimeMillis();
                MotionEvent event = MotionEvent.obtain(now, now, action == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, input.x, input.y, 0);
                activity.dispatchTouchEvent(event);
                event.recycle();
            }
        }
    }

    /** Starts the activity that the running one asked for; false when this build has none. */
    private boolean follow() throws Exception {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            return true;
        }
        String name = next.getComponent().getClassName();
        Class<? extends Activity> type;
        try {
            type = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("started " + name + ", which is not in this build: the run ends here");
            return false;
        }
        if (current.get().isFinishing()) {
            current.pause().stop().destroy();
        }
        System.out.println("started " + name);
        current = Robolectric.buildActivity(type, next).setup();
        // The device gives the new window its focus: the game's view then draws.
        current.windowFocusChanged(true);
        return true;
    }

    /**
     * One frame: the main looper runs what is due in frameMs, and once the game runs, until its
     * thread has run a frame of its own (at most a second).
     */
    private void step(int frameMs) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(frameMs));
        if (!(current.get() instanceof GloftASC3) || GloftASC3.game == null) {
            return;
        }
        int next = GameUtil.frameCounter + 1;
        for (int ms = 0; GameUtil.frameCounter < next && ms < 1000; ms++) {
            Thread.sleep(1);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void shoot(int frame) throws Exception {
        View window = current.get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888);
        // The game's first draw after its window got the focus shows its last frame again (an
        // empty one at the start); the second draws the frame that runs now.
        window.draw(new Canvas(bitmap));
        window.draw(new Canvas(bitmap));
        File file = new File("target", "play-" + frame + ".png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("frame " + frame + ": " + current.get().getClass().getName()
                + (GloftASC3.game != null ? " (game frame " + GameUtil.frameCounter + ")" : "") + " -> " + file);
    }

    @Test
    public void play() throws Exception {
        int frames = Integer.getInteger("play.frames", 40);
        int frameMs = Integer.getInteger("play.frameMs", 62);
        List<Input> keys = inputs(System.getProperty("play.keys"), false);
        List<Input> touches = inputs(System.getProperty("play.touches"), true);
        List<String> shots = List.of(System.getProperty("play.shots", "").split(","));
        // The device's storage: plenty of room.
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 1 << 20, 1 << 19, 1 << 19);
        // The device's media player plays every sound, a minute each: Robolectric's player doubles
        // its pending events at each turn of a looping sound, which a short loop would soon swamp.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));

        String gate = System.getProperty("play.gate");
        Class<? extends Activity> launcher = Start.class;
        if (gate != null) {
            launcher = SolsatraDRM.class;
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, SolsatraDRMTest.DEVICE_ID);
            if (new File(gate).exists()) {
                SolsatraDRMTest.trust(new File(gate));
            }
        }

        System.out.println("launching " + launcher.getName());
        current = Robolectric.buildActivity(launcher).setup();
        String level = System.getProperty("play.level");
        if (level != null) {
            // A device where the game has reached that level: its progress is saved before the game
            // starts, which then plays it.
            ResourceLoader.setActivity(current.get());
            GameUtil.currentLevel = Integer.parseInt(level);
            GameUtil.saveProgress();
        }
        int frame = 0;
        for (; frame < frames; frame++) {
            send(keys, frame);
            send(touches, frame);
            step(frameMs);
            if (gate != null) {
                Thread.sleep(frameMs);
            }
            if (!follow()) {
                break;
            }
            if (shots.contains(String.valueOf(frame))) {
                shoot(frame);
            }
        }
        shoot(frame);
    }
}
