/*
 * Static helpers for an Android app: file and raw-resource I/O, asset text split into lines,
 * SharedPreferences access, device build fields and the airplane-mode setting. Every helper that
 * reaches preferences, resources, assets or system settings goes through the one shared Context,
 * so setContext must run before any of them and release clears it again. Preference helpers reopen
 * the named preferences file on each call rather than caching it. The file and resource helpers
 * swallow their exceptions and report failure through a null result, a partial result or nothing
 * at all.
 */
package com.solsatra.android.GAND.GloftASC3;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Build;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.Random;
import java.util.Vector;

public final class AppUtils implements Defaults {
    /**
     * Written only by setContext and release; until setContext runs, each helper that dereferences
     * it throws NullPointerException, except getBooleanPreference, which catches it and returns
     * false.
     */
    private static Context appContext = null;

    public static String readTextFile(String path) {
        String result = null;
        try {
            File file = new File(path);
            // The buffer is sized from File.length(), which is 0 for a missing file; the
            // FileInputStream constructor then throws, and the catch leaves result as null.
            byte[] data = new byte[(int) file.length()];
            FileInputStream in = new FileInputStream(file);
            in.read(data);
            in.close();
            // The bytes are decoded with the platform default charset.
            result = new String(data);
        } catch (Exception e) {
        }
        return result;
    }

    private static byte[] readFileBytes(String path) {
        byte[] data = null;
        try {
            File file = new File(path);
            data = new byte[(int) file.length()];
            FileInputStream in = new FileInputStream(file);
            in.read(data);
            in.close();
        } catch (Exception e) {
            // Any failure, including a missing file, yields null rather than a partially filled
            // array.
            data = null;
        }
        return data;
    }

    private static int getIntPreference(String key, int defaultValue, String prefName) {
        // Mode 0 is Context.MODE_PRIVATE; the same mode is used by every preference helper here.
        SharedPreferences prefs = appContext.getSharedPreferences(prefName, 0);
        return prefs.getInt(key, defaultValue);
    }

    private static long getLongPreference(String key, long defaultValue, String prefName) {
        SharedPreferences prefs = appContext.getSharedPreferences(prefName, 0);
        return Long.valueOf(prefs.getLong(key, defaultValue));
    }

    /**
     * Only String, Integer, Boolean and Long values are stored; any other type, such as a Float,
     * is silently skipped, yet commit still runs and writes synchronously.
     */
    private static void putPreference(String key, Object value, String prefName) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences(prefName, 0).edit();
        if ((value instanceof String)) {
            editor.putString(key, (String) value);
        } else if ((value instanceof Integer)) {
            editor.putInt(key, ((Integer) value).intValue());
        } else if ((value instanceof Boolean)) {
            editor.putBoolean(key, ((Boolean) value).booleanValue());
        } else if ((value instanceof Long)) {
            editor.putLong(key, ((Long) value).longValue());
        }
        editor.commit();
    }

    private static boolean getBooleanPreference(String key, boolean defaultValue, String prefName) {
        // If anything throws, including a ClassCastException when the key holds a non-boolean
        // value, the result is false rather than defaultValue.
        boolean ret = false;
        try {
            SharedPreferences prefs = appContext.getSharedPreferences(prefName, 0);
            ret = prefs.getBoolean(key, defaultValue);
        } catch (Exception e) {
        }
        return ret;
    }

    private static String[] toStringArray(Object[] s) {
        String[] Str = new String[s.length];
        for (int i = 0; i < Str.length; i++) {
            // Each element must be non-null, or toString throws NullPointerException.
            Str[i] = s[i].toString();
        }
        return Str;
    }

    private static int randomInt(int minValue, int maxValue) {
        Random rand = new Random();
        // Both ends are inclusive: for 1 and 6 the span is 6, so nextDouble in [0,1) maps to [1,7)
        // and truncation gives 1 to 6. A new Random is created on each call.
        return (int) (rand.nextDouble() * (maxValue - minValue + 1) + minValue);
    }

    private static String getStringPreference(String key, String defaultValue, String prefName) {
        SharedPreferences prefs = appContext.getSharedPreferences(prefName, 0);
        return prefs.getString(key, defaultValue);
    }

    private static boolean writeBytesToFile(String filePath, byte[] data) {
        try {
            File f = new File(filePath);
            // Missing parent directories are created first so that the FileOutputStream below can
            // open the path.
            if (!f.exists()) {
                File f_path = new File(f.getParent());
                f_path.mkdirs();
                f.createNewFile();
            }
        } catch (Exception e) {
        }
        try {
            // Opening truncates any existing content; the method returns true on every path
            // because both steps swallow their exceptions.
            FileOutputStream fos = new FileOutputStream(filePath);
            DataOutputStream dos = new DataOutputStream(fos);
            dos.write(data, 0, data.length);
            dos.flush();
            dos.close();
            fos.close();
        } catch (Exception e2) {
        }
        return true;
    }

    private static String readRawResourceText(int resID) {
        InputStream is = appContext.getResources().openRawResource(resID);
        int nextByte = 0;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // Reads byte by byte until -1; on an IOException, whatever was read so far is still
            // returned.
            nextByte = is.read();
            while (nextByte != -1) {
                baos.write(nextByte);
                nextByte = is.read();
            }
            is.close();
            is = null;
        } catch (IOException e) {
        }
        // ByteArrayOutputStream.toString decodes with the platform default charset.
        return baos.toString();
    }

    private static byte[] readRawResourceBytes(int resID) {
        InputStream is = appContext.getResources().openRawResource(resID);
        int nextByte = 0;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            nextByte = is.read();
            while (nextByte != -1) {
                baos.write(nextByte);
                nextByte = is.read();
            }
            is.close();
            is = null;
        } catch (IOException e) {
        }
        return baos.toByteArray();
    }

    public static Context getContext() {
        return appContext;
    }

    private static InputStream getResourceAsStream(String name) {
        AssetManager am = appContext.getAssets();
        InputStream is = null;
        try {
            is = am.open(name);
        } catch (IOException e) {
        }
        // Null when the asset cannot be opened; readAssetLines relies on its catch for that case.
        return is;
    }

    private static String[] readAssetLines(String path, String encoding) {
        String _str = null;
        String[] ret = null;
        InputStream is = getResourceAsStream(path);
        byte[] buffer = null;
        try {
            // available() is taken as the whole asset size. A null stream throws
            // NullPointerException here, which the second catch absorbs, so the method returns
            // null.
            buffer = new byte[is.available()];
            is.read(buffer);
            _str = new String(buffer, encoding);
            is.close();
        } catch (IOException e) {
        } catch (Exception e2) {
        }
        if (_str != null) {
            Vector<String> array = new Vector();
            String temp = "";
            // Splits only on '\n', so a '\r' stays at the end of its line. Example: "a\n\nb\n"
            // gives "a", "" and "b", because a trailing newline adds no empty final entry.
            for (int i = 0; i < _str.length(); i++) {
                char c = _str.charAt(i);
                if (c == '\n') {
                    array.addElement(temp);
                    temp = "";
                } else {
                    temp = new StringBuilder(String.valueOf(temp)).append(c).toString();
                }
            }
            if (temp.length() > 0) {
                array.addElement(temp);
            }
            ret = new String[array.size()];
            array.copyInto(ret);
        }
        return ret;
    }

    public static boolean writeTextFile(String filePath, String data) {
        try {
            File f = new File(filePath);
            if (!f.exists()) {
                File f_path = new File(f.getParent());
                f_path.mkdirs();
                f.createNewFile();
            }
        } catch (Exception e) {
        }
        try {
            FileOutputStream fos = new FileOutputStream(filePath);
            // OutputStreamWriter uses the platform default charset, unlike readAssetLines, which
            // takes an explicit encoding.
            OutputStreamWriter osw = new OutputStreamWriter(fos);
            osw.append(data);
            osw.flush();
            osw.close();
            fos.close();
        } catch (Exception e2) {
        }
        return true;
    }

    private static boolean isAirplaneModeOn() {
        // Any nonzero value of the setting counts as on.
        return Settings.System.getInt(appContext.getContentResolver(), "airplane_mode_on", 0) != 0;
    }

    private static String getNullString() {
        return "null";
    }

    private static void noOp() {
    }

    private static String getDeviceName() {
        return Build.DEVICE;
    }

    private static String getProductName() {
        return Build.PRODUCT;
    }

    private static String getManufacturer() {
        String ret = "";
        try {
            // Reads the static field by reflection; if the field cannot be found or read, the
            // empty string is returned.
            ret = (String) Build.class.getField("MANUFACTURER").get(null);
        } catch (SecurityException | NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
        }
        return ret;
    }

    private static String readPropertyFromFile(String file, String key) {
        String value = null;
        try {
            FileReader fr = new FileReader(file);
            BufferedReader br = new BufferedReader(fr);
            while (true) {
                value = br.readLine();
                if (value == null) {
                    break;
                } else if (value.startsWith(key)) {
                    value = value.substring(value.indexOf("=") + 1).trim();
                    break;
                }
            }
            br.close();
            fr.close();
        } catch (Exception e) {
            value = null;
        }
        return value;
    }

    public static String getStringOrEmpty(String key, String prefName) {
        SharedPreferences prefs = appContext.getSharedPreferences(prefName, 0);
        // An absent key yields "" rather than null.
        return prefs.getString(key, "");
    }

    private static void release() {
        appContext = null;
    }

    private static void setAirplaneMode(boolean enabled) {
        boolean isEnabled = true;
        if (Settings.System.getInt(appContext.getContentResolver(), "airplane_mode_on", 0) == 0) {
            isEnabled = false;
        }
        // True only when the requested state differs from the current one, so a request that
        // matches the current state writes nothing and sends no broadcast.
        if ((!isEnabled || !enabled) && (isEnabled || enabled)) {
            Intent intent;
            // Example: with the mode currently on and enabled false, the setting is set to 0 and
            // the AIRPLANE_MODE broadcast carries state 0.
            if (isEnabled && !enabled) {
                Settings.System.putInt(appContext.getContentResolver(), "airplane_mode_on", 0);
                intent = new Intent("android.intent.action.AIRPLANE_MODE");
                intent.putExtra("state", 0);
                appContext.sendBroadcast(intent);
            } else if (!isEnabled && enabled) {
                Settings.System.putInt(appContext.getContentResolver(), "airplane_mode_on", 1);
                intent = new Intent("android.intent.action.AIRPLANE_MODE");
                intent.putExtra("state", 1);
                appContext.sendBroadcast(intent);
            }
        }
    }

    public static void setContext(Context context) {
        appContext = context;
    }

    private static String getModel() {
        return Build.MODEL;
    }
}
