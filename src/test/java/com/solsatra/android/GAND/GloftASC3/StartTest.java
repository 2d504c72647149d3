/*
 * Checks Start under Robolectric. With free storage, Start finishes, sets a landscape 800x480
 * configuration and starts the game activity after GameActivity.launchDelay. With no free storage,
 * Start stays open and shows a low-storage dialog in the device's language, and its button or BACK
 * ends the app under ExitTrap. freshProcess clears static flags before each test, and
 * restoreLocale undoes Locale.setDefault after it. storage fakes the free space of the files
 * directory, and nextStarted takes the next started intent.
 */
package com.solsatra.android.GAND.GloftASC3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;


import app.audio2.GameActivity;

import com.solsatra.android.wrapper.DeviceConfig;
import com.solsatra.android.wrapper.DisplayInfo;
import com.solsatra.android.wrapper.WrapperConfig;

import java.time.Duration;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * JUnit builds a new instance for each test, so this holds the default from before the test
     * changed it.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void freshProcess() {
        // Static flags otherwise keep what an earlier test in the same JVM left in them.
        GameActivity.lowMemory = false;
        GameActivity.gameLaunched = false;
        DeviceConfig.gameActivity = null;
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /**
     * 1000 blocks in all, with freeBlocks free and available: the tests pass 100 for enough room
     * and 0 for none.
     */
    private static void storage(int freeBlocks) {
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 1000, freeBlocks, freeBlocks);
    }

    /**
     * Robolectric removes the intent it returns from its queue, so each call sees a later start,
     * and null means none is left.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void launchStartsTheGameActivityAfterTheDelay() {
        storage(100);
        // create alone is enough, since finishing and gameLaunched already hold when onCreate
        // returns.
        Start start = Robolectric.buildActivity(Start.class).create().get();

        assertTrue(start.isFinishing());
        assertTrue(GameActivity.gameLaunched);
        assertEquals("landscape", WrapperConfig.orientation);
        assertEquals(800, DisplayInfo.screenWidth);
        assertEquals(480, DisplayInfo.screenHeight);
        // Idling one millisecond short of launchDelay shows nothing starts early; the next
        // millisecond reaches the delay exactly.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GameActivity.launchDelay - 1));
        assertNull(nextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent game = nextStarted();
        assertEquals("com.solsatra.android.GAND.GloftASC3.S800x480.GloftASC3", game.getComponent().getClassName());
    }

    private static AlertDialog lowStorageDialog(Locale deviceLocale) {
        Locale.setDefault(deviceLocale);
        storage(0);
        // setup runs the activity through resume so the dialog can show; one second of idling then
        // confirms no launch was queued.
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(start.isFinishing());
        assertNull(nextStarted());
        assertTrue(GameActivity.lowMemory);
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void lowStorageShowsTheDialogInTheDeviceLanguageAndEndsTheApp() {
        // French is expected to pick the FR message.
        AlertDialog dialog = lowStorageDialog(Locale.FRENCH);
        assertTrue(dialog.isShowing());
        assertEquals(dialog.getContext().getString(R.string.LOW_MEMORY_FR), message(dialog));

        ExitTrap trap = ExitTrap.install();
        try {
            // The click's work may be posted, so the looper is idled; reaching fail means the app
            // did not exit.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            fail("the button must end the app");
        } catch (ExitTrap.Exit exit) {
            assertEquals(0, exit.status);
        } finally {
            trap.remove();
        }
    }

    @Test
    public void lowStorageFallsBackToEnglishAndBackEndsTheApp() {
        // Dutch is expected to give the English message and button.
        AlertDialog dialog = lowStorageDialog(new Locale("nl"));
        assertEquals(dialog.getContext().getString(R.string.LOW_MEMORY_EN), message(dialog));
        assertEquals(dialog.getContext().getString(R.string.LOW_MEMORY_OK_EN),
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        ExitTrap trap = ExitTrap.install();
        try {
            // BACK is handled by the dialog itself, and the app ends with no idling needed.
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            fail("BACK must end the app");
        } catch (ExitTrap.Exit exit) {
            assertEquals(0, exit.status);
        } finally {
            trap.remove();
        }
    }
}
