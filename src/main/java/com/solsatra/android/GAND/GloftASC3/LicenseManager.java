/*
 * Keeps a per-device licence record in shared preferences, encrypted by a LicenseChecker whose key
 * is keyPrefix plus the device id. The constructor registers itself as the static instance, then
 * writes a fresh record on first run (no gl_a entry) or reloads the licence counter from gl_l. The
 * static saveLicenseState and the StoreLicenseTask runnables write through that instance, so a
 * manager must be built before they run. Token builders join fields with the SHARP_CHAR resource
 * string in the same layouts the readers split apart.
 */
package com.solsatra.android.GAND.GloftASC3;

import android.content.Context;
import android.content.SharedPreferences;

import com.solsatra.android.wrapper.DeviceInfo;

import java.io.InputStream;
import java.security.SecureRandom;
import java.util.Random;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public final class LicenseManager {
    /** The licence states: paid starts the game; free (refused) and demo (server unknown) show their message. */
    public static final int LICENSE_PAID = 0;
    public static final int LICENSE_FREE = 1;
    public static final int LICENSE_DEMO = 2;
    private Context mContext;
    private SharedPreferences prefs;
    private Random random;
    private String deviceId;
    private String serialKey;
    /**
     * Encrypts and decrypts every stored entry and every token; it is built once in the
     * constructor from keyPrefix plus the device id.
     */
    private LicenseChecker cipher;
    /**
     * Persisted in gl_l and copied into the filler entries; raised by incrementLicenseCounter and
     * restored by loadState or initState.
     */
    private int licenseCounter;
    /**
     * Starts at 0, which equals LICENSE_PAID, until setLicenseStatus or confirmLicense changes it;
     * nothing here writes it to preferences.
     */
    private int licenseStatus;
    private boolean validated = false;
    private String prefsName = null;
    private String piracyServer = null;
    /**
     * Must be set before the constructor runs, because the cipher key is built from it there.
     */
    public static String keyPrefix = "";
    /**
     * Written as the serial only when the constructor or initState finds no existing record.
     */
    public static String defaultSerial = "";
    /**
     * Set by each constructor call, so the most recently built manager is the one that the static
     * methods use.
     */
    private static LicenseManager instance = null;
    /**
     * Protocol name used by trustAllCertificates; read from resources by the constructor and null
     * until a manager exists.
     */
    private static String TLS = null;
    /**
     * Initialised to 2 and not reassigned anywhere in this class.
     */
    private int checkMode = 2;
    public static boolean licenseChecked = false;
    private int intervalMs;
    private int timeoutMs;
    private int checkCount;
    private int attemptCount = 0;
    private int maxRetries;
    public static final HostnameVerifier hostnameVerifier = new AllowAllHostnameVerifier();
    private static String serverUrl = null;

    /**
     * Order matters here: instance is set before saveLicenseState can run below, and the cipher
     * and resource strings exist before preferences are read. For example, on first run there is
     * no gl_a entry, so the counter becomes 0 and defaultSerial is stored; on later runs loadState
     * restores the counter.
     */
    public LicenseManager(Context context) {
        mContext = context;
        instance = this;
        // Seeded with the current time; its values only fill the random fields of stored entries
        // and tokens.
        random = new Random(System.currentTimeMillis());

        deviceId = DeviceInfo.getDeviceId();
        cipher = new LicenseChecker(keyPrefix + deviceId);

        prefsName = getString2(R.string.PREF_NAME);
        piracyServer = getString2(R.string.SERVER_PIRACY);
        TLS = getString2(R.string.TLS);

        prefs = mContext.getSharedPreferences(prefsName, 0);

        if (prefs.getString(getString2(R.string.gl_a), null) == null) {
            licenseCounter = 0;
            serialKey = defaultSerial;
            saveLicenseState();
        } else {
            loadState();
        }
    }

    /**
     * Expects gl_l to decrypt to three fields: random, device id, counter. For example, [r, id, 5]
     * with a matching id gives a counter of 5, while two fields or another id give 0. A missing
     * entry or a decrypt or parse failure leaves the counter as it was, which is 0 for a new
     * manager.
     */
    private void loadState() {
        String data = prefs.getString(getString2(R.string.gl_l), null);
        try {
            if (data != null) {
                String dec = cipher.decrypt(data);
                String[] parts = dec.split(getString2(R.string.SHARP_CHAR));
                if (parts.length == 3 && parts[1].compareTo(deviceId) == 0) {
                    licenseCounter = Integer.parseInt(parts[2]);
                } else {
                    licenseCounter = 0;
                }
            }
        } catch (Exception ignored) {
        }
    }

    private String buildToken() {
        // Encrypts random, counter and random joined by the separator, the same leading fields as
        // the filler entries.
        return cipher.encrypt(random.nextLong() + getString2(R.string.SHARP_CHAR) + licenseCounter + getString2(R.string.SHARP_CHAR) + random.nextLong());
    }

    // Most entries are random filler; gl_d holds the serial key, gl_l the counter and gl_s the server address.
    public static void saveLicenseState() {
        // Relies on instance having been set by a constructor; with no manager built, this
        // dereference throws.
        SharedPreferences.Editor ed = instance.prefs.edit();
        
        ed.putString(instance.getString2(R.string.gl_a), instance.cipher.encrypt(instance.random.nextLong() + instance.getString2(R.string.SHARP_CHAR) + instance.licenseCounter + instance.getString2(R.string.SHARP_CHAR) + instance.random.nextInt() + instance.getString2(R.string.SHARP_CHAR) + instance.random.nextInt()));
        ed.putString(instance.getString2(R.string.gl_b), instance.cipher.encrypt(instance.random.nextLong() + instance.getString2(R.string.SHARP_CHAR) + instance.licenseCounter + instance.getString2(R.string.SHARP_CHAR) + instance.random.nextInt() + instance.getString2(R.string.SHARP_CHAR) + instance.random.nextInt()));
        ed.putString(instance.getString2(R.string.gl_c), instance.cipher.encrypt(instance.random.nextLong() + instance.getString2(R.string.SHARP_CHAR) + instance.licenseCounter + instance.getString2(R.string.SHARP_CHAR) + instance.random.nextInt() + instance.getString2(R.string.SHARP_CHAR) + instance.random.nextInt()));

        // Four fields: random, device id, random int, serial. getStoredLicense reads the serial
        // back from index 3 after matching the device id.
        String payload = instance.random.nextLong() + instance.getString2(R.string.SHARP_CHAR) + instance.deviceId + instance.getString2(R.string.SHARP_CHAR) + instance.random.nextInt() + instance.getString2(R.string.SHARP_CHAR) + instance.serialKey;
        ed.putString(instance.getString2(R.string.gl_d), instance.cipher.encrypt(payload));
        
        ed.putString(instance.getString2(R.string.gl_e), instance.cipher.encrypt(instance.random.nextLong() + instance.getString2(R.string.SHARP_CHAR) + instance.licenseCounter + instance.getString2(R.string.SHARP_CHAR) + instance.random.nextInt() + instance.getString2(R.string.SHARP_CHAR) + instance.random.nextInt()));
        ed.putString(instance.getString2(R.string.gl_f), instance.cipher.encrypt(instance.random.nextLong() + instance.getString2(R.string.SHARP_CHAR) + instance.licenseCounter + instance.getString2(R.string.SHARP_CHAR) + instance.random.nextInt() + instance.getString2(R.string.SHARP_CHAR) + instance.random.nextInt()));
        ed.putString(instance.getString2(R.string.gl_g), instance.cipher.encrypt(instance.random.nextLong() + instance.getString2(R.string.SHARP_CHAR) + instance.licenseCounter + instance.getString2(R.string.SHARP_CHAR) + instance.random.nextInt() + instance.getString2(R.string.SHARP_CHAR) + instance.random.nextInt()));
        ed.putString(instance.getString2(R.string.gl_h), instance.cipher.encrypt(instance.random.nextLong() + instance.getString2(R.string.SHARP_CHAR) + instance.licenseCounter + instance.getString2(R.string.SHARP_CHAR) + instance.random.nextInt() + instance.getString2(R.string.SHARP_CHAR) + instance.random.nextInt()));
        ed.putString(instance.getString2(R.string.gl_i), instance.cipher.encrypt(instance.random.nextLong() + instance.getString2(R.string.SHARP_CHAR) + instance.licenseCounter + instance.getString2(R.string.SHARP_CHAR) + instance.random.nextInt() + instance.getString2(R.string.SHARP_CHAR) + instance.random.nextInt()));
        ed.putString(instance.getString2(R.string.gl_j), instance.cipher.encrypt(instance.random.nextLong() + instance.getString2(R.string.SHARP_CHAR) + instance.licenseCounter + instance.getString2(R.string.SHARP_CHAR) + instance.random.nextInt() + instance.getString2(R.string.SHARP_CHAR) + instance.random.nextInt()));
        ed.putString(instance.getString2(R.string.gl_k), instance.cipher.encrypt(instance.random.nextLong() + instance.getString2(R.string.SHARP_CHAR) + instance.licenseCounter + instance.getString2(R.string.SHARP_CHAR) + instance.random.nextInt() + instance.getString2(R.string.SHARP_CHAR) + instance.random.nextInt()));
        // The one entry loadState parses: random, device id, counter.
        ed.putString(instance.getString2(R.string.gl_l), instance.cipher.encrypt(instance.random.nextLong() + instance.getString2(R.string.SHARP_CHAR) + instance.deviceId + instance.getString2(R.string.SHARP_CHAR) + instance.licenseCounter));
        ed.putString(instance.getString2(R.string.gl_m), instance.cipher.encrypt(instance.random.nextLong() + instance.getString2(R.string.SHARP_CHAR) + instance.licenseCounter + instance.getString2(R.string.SHARP_CHAR) + instance.random.nextInt() + instance.getString2(R.string.SHARP_CHAR) + instance.random.nextInt()));
        ed.putString(instance.getString2(R.string.gl_n), instance.cipher.encrypt(instance.random.nextLong() + instance.getString2(R.string.SHARP_CHAR) + instance.licenseCounter + instance.getString2(R.string.SHARP_CHAR) + instance.random.nextInt() + instance.getString2(R.string.SHARP_CHAR) + instance.random.nextInt()));
        ed.putString(instance.getString2(R.string.gl_o), instance.cipher.encrypt(instance.random.nextLong() + instance.getString2(R.string.SHARP_CHAR) + instance.licenseCounter + instance.getString2(R.string.SHARP_CHAR) + instance.random.nextInt() + instance.getString2(R.string.SHARP_CHAR) + instance.random.nextInt()));
        ed.putString(instance.getString2(R.string.gl_p), instance.cipher.encrypt(instance.random.nextLong() + instance.getString2(R.string.SHARP_CHAR) + instance.licenseCounter + instance.getString2(R.string.SHARP_CHAR) + instance.random.nextInt() + instance.getString2(R.string.SHARP_CHAR) + instance.random.nextInt()));
        ed.putString(instance.getString2(R.string.gl_q), instance.cipher.encrypt(instance.random.nextLong() + instance.getString2(R.string.SHARP_CHAR) + instance.licenseCounter + instance.getString2(R.string.SHARP_CHAR) + instance.random.nextInt() + instance.getString2(R.string.SHARP_CHAR) + instance.random.nextInt()));
        ed.putString(instance.getString2(R.string.gl_r), instance.cipher.encrypt(instance.random.nextLong() + instance.getString2(R.string.SHARP_CHAR) + instance.licenseCounter + instance.getString2(R.string.SHARP_CHAR) + instance.random.nextInt() + instance.getString2(R.string.SHARP_CHAR) + instance.random.nextInt()));
        // Holds the encrypted server address instead of counter data.
        ed.putString(instance.getString2(R.string.gl_s), instance.cipher.encrypt(instance.piracyServer));
        ed.putString(instance.getString2(R.string.gl_t), instance.cipher.encrypt(instance.random.nextLong() + instance.getString2(R.string.SHARP_CHAR) + instance.licenseCounter + instance.getString2(R.string.SHARP_CHAR) + instance.random.nextInt() + instance.getString2(R.string.SHARP_CHAR) + instance.random.nextInt()));

        // commit writes synchronously, so the entries are stored before the read below and before
        // the caller continues.
        ed.commit();

        // The decrypted value is discarded. Only a throw from decrypt would surface here.
        String s = instance.prefs.getString(instance.getString2(R.string.gl_s), null);
        if (s != null) instance.cipher.decrypt(s);
    }

    private void setRandom(Random rnd) { random = rnd; }
    public static String getServerUrl() { return serverUrl; }
    public static LicenseManager getInstance() { return instance; }

    /**
     * Repeats the constructor's first-run test and loadState's gl_l parsing for an existing
     * manager; an exception while decoding leaves the counter unchanged.
     */
    private void initState() {
        if (prefs.getString(getString2(R.string.gl_a), null) == null) {
            licenseCounter = 0;
            serialKey = defaultSerial;
            saveLicenseState();
        } else {
            String data = prefs.getString(getString2(R.string.gl_l), null);
            if (data != null) {
                try {
                    String dec = cipher.decrypt(data);
                    String[] parts = dec.split(getString2(R.string.SHARP_CHAR));
                    if (parts.length == 3 && parts[1].compareTo(deviceId) == 0) {
                        licenseCounter = Integer.parseInt(parts[2]);
                    } else {
                        licenseCounter = 0;
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Builds a context for the protocol named by TLS, with null key and trust managers so the
     * provider defaults apply, and installs it as the default factory for later HttpsURLConnection
     * instances. Before any manager exists TLS is null, so getInstance throws and the catch only
     * prints the trace, leaving the previous factory in place.
     */
    public static void trustAllCertificates() {
        try {
            SSLContext sc = SSLContext.getInstance(TLS);
            sc.init(null, (TrustManager[]) null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The result comes straight from LicenseChecker.checkSerial.
     */
    public static boolean checkConnectivity() { return LicenseChecker.checkSerial(); }

    /**
     * Starts the task and returns at once. The serial it returns is read from preferences as they
     * stand now, so it may not include the task's later save.
     */
    private String storeLicenseAsyncP() {
        new Thread(new StoreLicenseTaskP(this)).start();
        return getStoredLicense();
    }

    // Reads the serial key from the raw resource; empty when it is missing.
    private String loadSerialKeyP() {
        // getIdentifier returns 0 for an unknown name, so openRawResource throws, readRawResource
        // gives null and the method returns an empty string, keeping the old serialKey.
        byte[] raw = readRawResource(getRawResourceId(getString2(R.string.SERIALKEY)));
        if (raw != null) {
            // The bytes are decoded with the platform default charset, and the whole content,
            // including any trailing newline, becomes the key.
            serialKey = new String(raw);
            return serialKey;
        }
        return "";
    }

    /**
     * Same as storeLicenseAsyncP but starts StoreLicenseTaskQ, whose run makes the same two calls.
     */
    private String storeLicenseAsyncQ() {
        new Thread(new StoreLicenseTaskQ(this)).start();
        return getStoredLicense();
    }

    /**
     * Same read as loadSerialKeyP: on success serialKey is replaced, otherwise an empty string is
     * returned and serialKey is kept.
     */
    private String loadSerialKeyQ() {
        byte[] raw = readRawResource(getRawResourceId(getString2(R.string.SERIALKEY)));
        if (raw != null) {
            serialKey = new String(raw);
            return serialKey;
        }
        return "";
    }

    private String storeLicenseAsyncR() {
        new Thread(new StoreLicenseTaskR(this)).start();
        return getStoredLicense();
    }

    private String loadSerialKeyR() {
        byte[] raw = readRawResource(getRawResourceId(getString2(R.string.SERIALKEY)));
        if (raw != null) {
            serialKey = new String(raw);
            return serialKey;
        }
        return "";
    }

    private String loadSerialKey() {
        byte[] raw = readRawResource(getRawResourceId(getString2(R.string.SERIALKEY)));
        if (raw != null) {
            serialKey = new String(raw);
            return serialKey;
        }
        return "";
    }

    private String storeLicenseAsyncS() {
        new Thread(new StoreLicenseTaskS(this)).start();
        return getStoredLicense();
    }

    private String loadSerialKeyS() {
        byte[] raw = readRawResource(getRawResourceId(getString2(R.string.SERIALKEY)));
        if (raw != null) {
            serialKey = new String(raw);
            return serialKey;
        }
        return "";
    }

    private String storeLicenseAsyncT() {
        new Thread(new StoreLicenseTaskT(this)).start();
        return getStoredLicense();
    }

    private String loadSerialKeyT() {
        byte[] raw = readRawResource(getRawResourceId(getString2(R.string.SERIALKEY)));
        if (raw != null) {
            serialKey = new String(raw);
            return serialKey;
        }
        return "";
    }

    private String storeLicenseAsyncU() {
        new Thread(new StoreLicenseTaskU(this)).start();
        return getStoredLicense();
    }

    private String loadSerialKeyU() {
        byte[] raw = readRawResource(getRawResourceId(getString2(R.string.SERIALKEY)));
        if (raw != null) {
            serialKey = new String(raw);
            return serialKey;
        }
        return "";
    }

    public final void setLicenseStatus(int status) { licenseStatus = status; }
    /**
     * True only for status 1, which is LICENSE_FREE.
     */
    private boolean isLicenseValid() { return licenseStatus == 1; }

    private static boolean isRooted() {
        return false;
    }

    private int getStringId(String name) {
        // Looks up a resource id by name within the type named by string_string; the result is 0
        // when nothing matches.
        return mContext.getResources().getIdentifier(name, getString2(R.string.string_string), mContext.getPackageName());
    }

    private void setDeviceId(String id) { deviceId = id; }
    public static void setServerUrl(String url) { serverUrl = url; }

    public final void incrementLicenseCounter() {
        // Counts only when the status is not LICENSE_PAID, and persists every increment. At
        // Integer.MAX_VALUE the increment wraps to -2147483648, which isLicenseBlocked then treats
        // as blocked unless the status is 1.
        if (licenseStatus != 0) {
            licenseCounter++;
            saveLicenseState();
        }
    }

    public final String buildCheckToken() {
        // Same three-field layout as gl_l, so loadState's parsing would accept it.
        String payload = random.nextLong() + getString2(R.string.SHARP_CHAR) + deviceId + getString2(R.string.SHARP_CHAR) + licenseCounter;
        return cipher.encrypt(payload);
    }

    public final String buildRequestToken() {
        // Same four-field layout as gl_d, with the current serialKey last.
        String payload = random.nextLong() + getString2(R.string.SHARP_CHAR) + deviceId + getString2(R.string.SHARP_CHAR) + random.nextInt() + getString2(R.string.SHARP_CHAR) + serialKey;
        return cipher.encrypt(payload);
    }

    /**
     * Returns parts[3] only when the decrypted gl_d has exactly four fields and a matching device
     * id; otherwise it returns an empty string. split treats the separator as a regular expression
     * and drops trailing empty fields, so an empty serial yields three fields and gives an empty
     * result, as does a serial containing the separator, which yields more than four.
     */
    public final String getStoredLicense() {
        String data = prefs.getString(getString2(R.string.gl_d), null);
        String serial = "";
        try {
            if (data != null) {
                String dec = cipher.decrypt(data);
                String[] parts = dec.split(getString2(R.string.SHARP_CHAR));
                serial = (parts.length == 4 && parts[1].compareTo(deviceId) == 0) ? parts[3] : "";
            }
        } catch (Exception ignored) {
        }
        return serial;
    }

    public final String encryptServerAddress() {
        return cipher.encrypt(piracyServer);
    }

    /**
     * Used only for its side effect: a decrypt exception reaches the caller, and a successful
     * result is dropped.
     */
    public final void verifyStoredServer() {
        String data = prefs.getString(getString2(R.string.gl_s), null);
        if (data != null) cipher.decrypt(data);
    }

    public final void setValidated(boolean v) { validated = v; }
    public final boolean getValidated() { return validated; }
    public final String getPiracyServer() { return piracyServer; }
    public final LicenseChecker getCipher() { return cipher; }
    public final int getLicenseCounter() { return licenseCounter; }
    /**
     * Blocking needs both a negative counter and a status other than 1. The counter only goes
     * negative through overflow in incrementLicenseCounter or a negative value parsed from gl_l.
     */
    public final boolean isLicenseBlocked() { return licenseCounter < 0 && !isLicenseValid(); }
    public final void confirmLicense() { licenseStatus = LICENSE_PAID; }
    public final int getLicenseStatus() { return licenseStatus; }

    /**
     * Status 1 maps to the INVALID_LICENSE_STRING resource, status 2 to
     * SERVER_VALIDATE_REQUIRED_STRING, and any other status, LICENSE_PAID included, to 0. A name
     * with no matching resource also gives 0.
     */
    public final int getStatusMessageId() {
        return licenseStatus == 1
                ? getStringId(getString2(R.string.INVALID_LICENSE_STRING))
                : (licenseStatus == 2 ? getStringId(getString2(R.string.SERVER_VALIDATE_REQUIRED_STRING)) : 0);
    }

    public final Random getRandom() { return random; }
    public final String getDeviceId() { return deviceId; }
    public final String getSerialKey() { return serialKey; }
    public final int getDefaultState() { return 0; }
    public final int getCheckMode() { return checkMode; }

    /**
     * Sizes the buffer from available() and fills it with a single read; any exception, such as
     * one for an unknown id, returns null instead of propagating.
     */
    public final byte[] readRawResource(int resourceId) {
        byte[] data;
        try {
            InputStream in = mContext.getResources().openRawResource(resourceId);
            int size = in.available();
            data = new byte[size];
            in.read(data, 0, size);
            in.close();
        } catch (Exception ignored) {
            data = null;
        }
        return data;
    }

    public final void setSerialKey(String key) {serialKey = key; }

    public final SharedPreferences getSharedPreferences() { return prefs; }
    /**
     * Every key, separator and resource name in this class comes through here, so an unknown id
     * throws Resources.NotFoundException.
     */
    public final String getString2(int resId) { return mContext.getResources().getString(resId); }
    /**
     * Resolves a raw resource by name within the type named by raw_string; the result is 0 when it
     * is absent.
     */
    public final int getRawResourceId(String resName) { return mContext.getResources().getIdentifier(resName, getString2(R.string.raw_string), mContext.getPackageName()); }

}
