/*
 * Checks AudioPlayer under Robolectric: loading, playing, looping, stopping and closing a sound,
 * its volume control, and what happens when the sound can't be read. Each test starts from the
 * player that load() prepared. The listener adds every event to events in arrival order, so a test
 * can compare the whole sequence. The media info provider makes the sound 100 ms long, and play()
 * moves the main looper's clock on, so loop timings are counted in that simulated time.
 */
package app.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.audio.api.VolumeControl;
import app.audio2.GameActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {
    private File cache;
    private AudioPlayer player = new AudioPlayer();
    private final List<String> events = new ArrayList<>();

    @Before
    public void load() throws Exception {
        // The activity is created only for its cache directory, where the test expects load to
        // leave its copy of the sound.
        cache = Robolectric.buildActivity(GameActivity.class).create().get().getCacheDir();
        // The sound lasts 100 ms in Robolectric's MediaPlayer.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(100, 0));
        // The listener asks for the event when it is called, so events holds the event that was
        // current at each callback.
        player.addPlayerListener(() -> events.add(player.getEvent()));
        InputStream sound = getClass().getResourceAsStream("tone.wav");
        player.load(sound, -1);
    }

    private static void play(int ms) {
        // Runs every main-looper task that falls due within ms of simulated time, the media
        // player's completion callbacks included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void aSoundPlaysLoopsStopsAndCloses() throws Exception {
        assertEquals(Player.REALIZED, player.getState());
        File[] copies = cache.listFiles();
        assertEquals(1, copies.length);
        // The copy in the cache must match the resource byte for byte.
        assertArrayEquals(getClass().getResourceAsStream("tone.wav").readAllBytes(), Files.readAllBytes(copies[0].toPath()));

        // Two passes of a 100 ms sound: after 150 ms the first pass has ended and the player is
        // still STARTED, and at 250 ms the second has ended and the player is CLOSED, with one
        // END_OF_MEDIA event for each pass.
        player.setLoopCount(2);
        player.start();
        assertEquals(Player.STARTED, player.getState());
        assertTrue(player.mediaPlayer.isPlaying());
        play(150);
        assertEquals(Player.STARTED, player.getState());
        play(100);
        assertEquals(Player.CLOSED, player.getState());

        // A player that looped to CLOSED can still start; stop then takes it back to PREFETCHED,
        // not CLOSED.
        player.start();
        player.stop();
        assertEquals(Player.PREFETCHED, player.getState());
        player.close();
        assertEquals(Player.CLOSED, player.getState());
        // close deletes the cache copy that load made.
        assertEquals(0, cache.listFiles().length);
        assertEquals(List.of(PlayerEvents.EVENT_STARTED, PlayerEvents.EVENT_END_OF_MEDIA, PlayerEvents.EVENT_END_OF_MEDIA,
                PlayerEvents.EVENT_STARTED, PlayerEvents.EVENT_STOPPED, PlayerEvents.EVENT_CLOSED), events);
    }

    @Test
    public void theVolumeControlSetsLevelAndMuteOnTheMediaPlayer() {
        ShadowMediaPlayer media = shadowOf(player.mediaPlayer);
        VolumeControl volume = (VolumeControl) player.getControl("VolumeControl");
        // setVolume returns the level it set: 150 is clamped to 100, and 40 is kept and gives the
        // MediaPlayer 40 / 100 = 0.4.
        assertEquals(100, volume.setVolume(150));
        assertEquals(40, volume.setVolume(40));
        assertEquals(0.4f, media.getLeftVolume(), 0.001f);
        // Muting sets the MediaPlayer to 0 but keeps the level at 40, so toggleMute puts 0.4 back.
        volume.setMuted(true);
        assertEquals(0f, media.getRightVolume(), 0.001f);
        player.toggleMute();
        assertEquals(0.4f, media.getRightVolume(), 0.001f);
        assertEquals(40, volume.getLevel());
    }

    @Test
    public void aLoopCountOfMinusOnePlaysUntilStopped() {
        // With -1 the sound loops: 1000 ms is ten 100 ms passes, with no END_OF_MEDIA event and no
        // change of state.
        player.setLoopCount(-1);
        player.start();
        play(1000);
        assertEquals(Player.STARTED, player.getState());
        assertEquals(List.of(PlayerEvents.EVENT_STARTED), events);
    }

    @Test
    public void aSoundThatCannotBeReadClosesThePlayer() {
        AudioPlayer broken = new AudioPlayer();
        broken.addPlayerListener(() -> events.add(broken.getEvent()));
        // A null stream gives a single ERROR event, a CLOSED state and no MediaPlayer.
        broken.load(null, -1);
        assertEquals(Player.CLOSED, broken.getState());
        assertNull(broken.mediaPlayer);
        assertEquals(List.of(PlayerEvents.ERROR), events);
    }
}
