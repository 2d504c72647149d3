/*
 * Runs the launcher activity SolsatraDRM against a local HTTPS licence server started as a
 * separate Java process, and checks that the refusal shows and ends the app. trust makes the JVM's
 * default TLS context trust the server's certificate. launchUntilRefused launches from the
 * package's launch intent and polls until the licence screen appears. assertEndsTheApp expects an
 * action to exit with status 0 under ExitTrap. The test runs the refusal with the server answering
 * and again after it has stopped, then restores the default SSLContext.
 */
package com.solsatra.android.GAND.GloftASC3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SolsatraDRMTest {
    /** The device trusts the licence server whose key the stand-in wrote to this keystore. */
    static void trust(File keystore) throws Exception {
        // The password is the one the server passes to keytool; the store holds the certificate
        // that server made at its start.
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            store.load(in, "stand-in".toCharArray());
        }
        // The trust managers come from this store alone, and setDefault changes the context for
        // the whole JVM until the test restores it.
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(store);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, trust.getTrustManagers(), null);
        SSLContext.setDefault(tls);
    }

    /** The device's ANDROID_ID, which Robolectric's device leaves unset. */
    static final String DEVICE_ID = "0123456789abcdef";

    /**
     * Launches the app's launcher as in a new process, and waits until it shows the licence screen.
     * The launcher is the gate, and nothing else can start Start or the game.
     */
    private static SolsatraDRM launchUntilRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID makes the device id in the logged request predictable.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SolsatraDRM.class.getName(), launcher.getComponent().getClassName());
        // Neither activity behind the launcher is exported, so only the app itself can start them.
        for (String behind : new String[] {".Start", ".S800x480.GloftASC3"}) {
            assertFalse(app.getPackageManager().getActivityInfo(new ComponentName(app, app.getPackageName() + behind), 0).exported);
        }
        // The private static flag is reset by reflection, so each call behaves like a first start;
        // the second launch in the test depends on this.
        Field firstStart = SolsatraDRM.class.getDeclaredField("firstStart");
        firstStart.setAccessible(true);
        firstStart.setBoolean(null, true);
        SolsatraDRM drm = Robolectric.buildActivity(SolsatraDRM.class, launcher).setup().get();
        // Up to 600 rounds with 50 ms sleeps, about 30 s: each round runs posted main-looper work,
        // and the sleep gives work on other threads time to post its results.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The screen counts as shown once its message view exists and the progress dialog
            // field has been cleared.
            if (drm.findViewById(SolsatraDRM.getViewId("txMessageLicense")) != null && drm.progressDialog == null) {
                ProgressDialog checking = (ProgressDialog) ShadowDialog.getLatestDialog();
                assertFalse(checking.isShowing());
                assertEquals(drm.getString(R.string.CHECKING_LICENSE),
                        ((TextView) checking.findViewById(android.R.id.message)).getText().toString());
                assertEquals("GloftASC3 has no valid license on this device.", ((TextView) drm.findViewById(
                        SolsatraDRM.getViewId("txMessageLicense"))).getText().toString());
                // No activity was started, so a refused licence never reaches Start or the game.
                assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
                return drm;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the licence screen never showed");
    }

    /**
     * fail throws an AssertionError, which the catch of Exit lets through; finally removes the
     * trap whether the action exits, fails or throws.
     */
    private static void assertEndsTheApp(Runnable action) {
        ExitTrap trap = ExitTrap.install();
        try {
            action.run();
            fail("the app must end");
        } catch (ExitTrap.Exit exit) {
            assertEquals(0, exit.status);
        } finally {
            trap.remove();
        }
    }

    @Test
    public void launchAsksTheStandInAndShowsTheRefusalWithItRunningOrStopped() throws Exception {
        // The server deletes this file and writes a fresh keystore to it at its start.
        File keystore = File.createTempFile("licence-server", ".p12");
        // The JVM's own java launcher runs the server source, and merged stderr puts keytool's
        // output into the same log that is read below.
        Process standIn = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/LicenseServer.java",
                "8443", keystore.getPath()).redirectErrorStream(true).start();
        // The current default is kept so finally can put it back.
        SSLContext device = SSLContext.getDefault();
        try {
            BufferedReader log = new BufferedReader(new InputStreamReader(standIn.getInputStream()));
            String line;
            // Log lines are skipped up to the readiness line; a null line means the server ended
            // before it was ready.
            while ((line = log.readLine()) != null && !line.startsWith("licence server stand-in")) {
            }
            assertNotNull("the stand-in did not start", line);
            trust(keystore);
            SolsatraDRM drm = launchUntilRefused();
            // The stand-in logs a request before it answers: by the refusal its line is waiting.
            assertTrue("the stand-in was not asked", log.ready());
            // The query must carry the product id and the device id set at launch.
            assertEquals("asked: GET /license?key=0000000000000000&product=GloftASC3&id=" + DEVICE_ID + " -> NO", log.readLine());
            assertEndsTheApp(() -> drm.findViewById(SolsatraDRM.getViewId("bt_ly_license_info_ok")).performClick());

            // The process is ended and awaited so the port is closed before the second launch,
            // which must still show the refusal with no server answering.
            standIn.destroy();
            standIn.waitFor();
            SolsatraDRM again = launchUntilRefused();
            assertEndsTheApp(() -> again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        } finally {
            // This also runs when the test fails early, so the server process, the TLS default and
            // the temp file never outlive the test.
            standIn.destroy();
            SSLContext.setDefault(device);
            keystore.delete();
        }
    }
}
