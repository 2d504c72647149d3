/*
 * Runs as the launcher activity's onCreate. It fills static settings on GameActivity and
 * WrapperConfig, then checks free space in the app's internal files directory. If fewer than 1
 * byte is reported, it shows a localized alert that cannot be cancelled, sets
 * GameActivity.lowMemory and calls super.onCreate without launching. Otherwise it calls
 * super.onCreate and measures the screen. It may switch bitmaps to RGB565, builds and applies a
 * DeviceConfig, finishes this activity and clears WrapperConfig.launching. Every static setting is
 * assigned before super.onCreate runs in either branch.
 */
package com.solsatra.android.GAND.GloftASC3;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import app.audio2.GameActivity;
import app.audio2.WrapperActivity;
import app.ui.BitmapHolder;
import app.ui.GameView;

import java.net.URLEncoder;
import java.util.Locale;

public class Start extends WrapperActivity
{
    @Override
    @SuppressWarnings("deprecation")
    public void onCreate(Bundle savedInstanceState)
    {
        // 0 means the low-space alert is shown and the game is not launched; 1 means the launch
        // path runs.
        int bPerformGameInit = 0;
        // A long toast is shown on every creation, before the space check.
        Toast.makeText(this, "Игру купил Nemo", Toast.LENGTH_LONG).show();
        
        GameActivity.launcherActivity = this;
        GameActivity.launchDelay = 250;
        GameActivity.touchAreaSize = 175;
        GameActivity.touchMargin = 10;
        GameActivity.showFps = false;
        GameActivity.showMemoryUsage = false;
        GameActivity.enableLogging = false;
        GameActivity.enableProfiling = false;

        com.solsatra.android.wrapper.WrapperConfig.orientation = "landscape";

        String dev = "Phone Model: " + android.os.Build.MODEL;

        String sdk = "Phone SDK: " + android.os.Build.VERSION.SDK_INT;

        // "window" is the literal value of Context.WINDOW_SERVICE.
        WindowManager windowManager = (WindowManager)getSystemService("window");

        Display display = windowManager.getDefaultDisplay();

        int phoneWidth;
        int phoneHeight;
        // getWidth and getHeight are deprecated Display calls, which is what the method's
        // @SuppressWarnings covers.
        phoneWidth = display.getWidth();
        phoneHeight = display.getHeight();

        String w = "Phone Width: " + phoneWidth;
        String h = "Phone Height: " + phoneHeight;

        GameView.setScale(1.0F, 1.0F);
        
        // These comparisons are between constant strings, so singleAxisAutoAlign becomes false and
        // multipleAxisAutoAlign becomes true.
        com.solsatra.android.wrapper.WrapperConfig.singleAxisAutoAlign = "Multiple_axis_auto_align".compareTo("Single_axis_auto_align") == 0;

        com.solsatra.android.wrapper.WrapperConfig.multipleAxisAutoAlign = "Multiple_axis_auto_align".compareTo("Multiple_axis_auto_align") == 0;

        GameView.setBitmapFilter(false);
        GameView.disableInput(false);
        GameView.resetLeftSoftKey(-7);
        GameView.resetRightSoftKey(-8);

        // RGB565 starts off here; the launch branch may switch it on for listed screen sizes,
        // models or SDK levels.
        BitmapHolder.setRgb565(false, false);

        GameActivity.useMultitouch = false;

        GameActivity.useTrackball = false;

        GameActivity.useTouchscreen = true;

        GameActivity.useKeyboard = false;

        GameActivity.useAccelerometer = false;
        GameActivity.useCamera = false;

        GameActivity.useSound = true;

        GameActivity.useVibration = false;

        GameActivity.useLocation = false;

        com.solsatra.android.wrapper.WrapperConfig.customParams = "";
        com.solsatra.android.wrapper.WrapperConfig.enableLogs = false;
        com.solsatra.android.wrapper.WrapperConfig.debugMode = false;
        com.solsatra.android.wrapper.WrapperConfig.offlineMode = false;
        
        com.solsatra.android.wrapper.WrapperConfig.useTestServer = false;

        GameActivity.useBilling = false;
        GameActivity.useTracking = false;
        GameActivity.useIgp = true;
        com.solsatra.android.wrapper.WrapperConfig.platformCode = "GAND";
        
        com.solsatra.android.wrapper.WrapperConfig.useAnalytics = false;
        
        com.solsatra.android.wrapper.WrapperConfig.useCrashReports = false;
        
        com.solsatra.android.wrapper.WrapperConfig.ggcGameCode = "%GGC_GAME_CODE%";
        
        com.solsatra.android.wrapper.WrapperConfig.gameCode = "BFLL";
        
        com.solsatra.android.wrapper.WrapperConfig.altGameCode = "BFL4";
        
        com.solsatra.android.wrapper.WrapperConfig.useExpansionFiles = false;
        
        com.solsatra.android.wrapper.WrapperConfig.useCloudSave = false;
        
        com.solsatra.android.wrapper.WrapperConfig.wrapperVersion = "14.0";
        
        com.solsatra.android.wrapper.WrapperConfig.useHardwareAcceleration = true;

        GameActivity.useOnlineFeatures = false;
        GameActivity.useNotifications = false;
        GameActivity.useSplashScreen = true;

        com.solsatra.android.wrapper.WrapperConfig.platformCode = com.solsatra.android.wrapper.WrapperConfig.platformCode;

        // The IGP code is read at run time from the "GAME-IGP-CODE" property instead of being
        // fixed here.
        GameActivity.igpCode = GameActivity.getProperty(this, "GAME-IGP-CODE");

        GameActivity.VERSION = "200";

        GameActivity.versionName = "2.0.0";

        com.solsatra.android.wrapper.WrapperConfig.launchMode = 1;

        com.solsatra.android.wrapper.WrapperConfig.useAds = false;
        com.solsatra.android.wrapper.WrapperConfig.usePushNotifications = false;

        // 0 != 0 is false, so social features are off.
        com.solsatra.android.wrapper.WrapperConfig.useSocialFeatures = 0 != 0;

        com.solsatra.android.wrapper.WrapperConfig.keepScreenOn = true;

        String internalPath = getFilesDir().getPath();

        // Any result below 1 takes the low-space branch below.
        long bytes = com.solsatra.android.wrapper.ResourceLoader.getFreeSpace(internalPath, this);

        // Index i here must match row i of titlesAndMessages. The row names use SP, JP, KR and CN
        // where this list uses ES, JA, KO and ZH, so the match is only by position across the 18
        // entries.
        String langCodeList[] = { "EN", "FR", "DE", "IT", "ES", "JA", "KO", "ZH", "BR", "PT", "RU", "PL", "TR", "AR", "TH", "ID", "VI", "ZT" };

        // In each row, column 0 is the message text and column 1 is the button label, as read when
        // the dialog is built.
        int titlesAndMessages[][] = {
            {
                R.string.LOW_MEMORY_EN, R.string.LOW_MEMORY_OK_EN
            }, {
                R.string.LOW_MEMORY_FR, R.string.LOW_MEMORY_OK_FR
            }, {
                R.string.LOW_MEMORY_DE, R.string.LOW_MEMORY_OK_DE
            }, {
                R.string.LOW_MEMORY_IT, R.string.LOW_MEMORY_OK_IT
            }, {
                R.string.LOW_MEMORY_SP, R.string.LOW_MEMORY_OK_SP
            }, {
                R.string.LOW_MEMORY_JP, R.string.LOW_MEMORY_OK_JP
            }, {
                R.string.LOW_MEMORY_KR, R.string.LOW_MEMORY_OK_KR
            }, {
                R.string.LOW_MEMORY_CN, R.string.LOW_MEMORY_OK_CN
            }, {
                R.string.LOW_MEMORY_BR, R.string.LOW_MEMORY_OK_BR
            }, {
                R.string.LOW_MEMORY_PT, R.string.LOW_MEMORY_OK_PT
            }, {
                R.string.LOW_MEMORY_RU, R.string.LOW_MEMORY_OK_RU
            },{
                R.string.LOW_MEMORY_PL, R.string.LOW_MEMORY_OK_PL
            }, {
                R.string.LOW_MEMORY_TR, R.string.LOW_MEMORY_OK_TR
            }, {
                R.string.LOW_MEMORY_AR, R.string.LOW_MEMORY_OK_AR
            }, {
                R.string.LOW_MEMORY_TH, R.string.LOW_MEMORY_OK_TH
            }, {
                R.string.LOW_MEMORY_ID, R.string.LOW_MEMORY_OK_ID
            }, {
                R.string.LOW_MEMORY_VI, R.string.LOW_MEMORY_OK_VI
            }, {
                R.string.LOW_MEMORY_ZT, R.string.LOW_MEMORY_OK_ZT
            }
        };

        if (bytes < 1)
        {
            bPerformGameInit = 0;

            String currentLanguage = "EN";
            Locale currentLocale = Locale.getDefault();
            try
            {
                // The locale language is uppercased, so "fr" becomes "FR". If encoding throws, the
                // default "EN" stays.
                currentLanguage = URLEncoder.encode(currentLocale.getLanguage(), "UTF-8").toUpperCase();
            }
            catch (Exception ignored)
            {

            }

            // The platform may report Indonesian as "in", and Traditional Chinese as "zh" with a
            // region.
            if (currentLanguage.equals("IN"))
            {
                currentLanguage = "ID";
            }
            String currentCountry = currentLocale.getCountry();
            // For example, language "zh" with country "TW" becomes "ZT", which is index 17.
            if (currentLanguage.equals("ZH") && ("TW".equals(currentCountry) || "HK".equals(currentCountry) || "MO".equals(currentCountry)))
            {
                currentLanguage = "ZT";
            }

            // A code not in the list, such as "NL", leaves langIndex at -1, and the check below
            // falls back to index 0, English.
            int langIndex = -1;
            for (int i = 0; i < langCodeList.length; i++)
            {
                if (currentLanguage.equals(langCodeList[i]))
                {
                    langIndex = i;
                    break;
                }
            }

            if (langIndex == -1)
            {
                langIndex = 0;
            }

            try
            {
                // The button text comes from column 1 and the message from column 0 of the chosen
                // row.
                AlertDialog a = new AlertDialog.Builder(this).setPositiveButton(getString(titlesAndMessages[langIndex][1]), new ExitOnClickListener(this)).setMessage(getString(titlesAndMessages[langIndex][0])).create();

                // With cancel and outside-touch dismissal off, key presses reach only
                // BackKeyListener, so the dialog can be closed only by its listeners.
                a.setCancelable(false);
                a.setCanceledOnTouchOutside(false);
                a.setOnKeyListener(new BackKeyListener(this));
                a.show();
            }
            catch (Exception e)
            {

            }
        }
        else
        {
            bPerformGameInit = 1;
        }

        if (bPerformGameInit == 0)
        {
            // Low memory alert was shown; flag it and do not launch the game
            GameActivity.lowMemory = true;
            super.onCreate(savedInstanceState);
        }
        else
        {
            super.onCreate(savedInstanceState);

            String d = " Phone model " + android.os.Build.MODEL;
            String sdk2 = " Phone sdk " + android.os.Build.VERSION.SDK_INT;

            WindowManager wm = (WindowManager)getSystemService("window");

            Display de = wm.getDefaultDisplay();

            int bw = de.getWidth();
            int bh = de.getHeight();

            // On SDK 19 and above, the full display size is read with getRealSize through
            // reflection. If that call throws, realSize stays at (0, 0), so bw and bh become 0.
            if (android.os.Build.VERSION.SDK_INT >= 19)
            {
                com.solsatra.android.wrapper.WrapperConfig.useRealScreenSize = true;

                Point realSize = new Point();
                try
                {
                    Display.class.getDeclaredMethod("getRealSize", Point.class).invoke(de, realSize);
                }
                catch (Exception e)
                {
                    // Ignored
                }
                bw = realSize.x;
                bh = realSize.y;
            }

            String resolution = " Width = " + bw + " Height = " + bh;

            if (isListed(bw + "x" + bh, "".split(",")))
            {
                BitmapHolder.setRgb565(true, false);
            }

            // The swapped "HxW" form lets a listed size match in either orientation.
            if (isListed(bh + "x" + bw, "".split(",")))
            {
                BitmapHolder.setRgb565(true, false);
            }

            // Models must match exactly, including case, so "GT-I9000" matches and "gt-i9000" does
            // not. MB860 appears twice, which is harmless because the scan stops at the first hit.
            if (isListed(android.os.Build.MODEL,
                "DROIDX,R800i,HTC Sensation 4G,MB860,X10i,GT-I9000,E16a,HTC Desire,HTC Desire HD,PC36100,XT300,HTC Wildfire,HTC One X,Vodafone 858,GT-I5800,GT-I5510,D930,GT-I5700,HTC Desire HD A9191,U8815,LT22i,MB860,HUAWEI Y330-U01,GT-B5330".split(
                ",")))
            {
                BitmapHolder.setRgb565(true, false);
            }

            if (isListed((android.os.Build.VERSION.SDK_INT + ""), "".split(",")))
            {
                BitmapHolder.setRgb565(true, false);
            }
            
            // Start the game
            GameActivity.gameLaunched = true;

            com.solsatra.android.wrapper.DeviceConfig.enabled = true;

            // The same model list used above for RGB565 is passed again here, along with the
            // activity's own package name.
            new com.solsatra.android.wrapper.DeviceConfig(this, 0.01F, "0,25,50,75,100,125,150,175,200,225,250,275,300,325,350,375,400".split(","), "DROIDX,R800i,HTC Sensation 4G,MB860,X10i,GT-I9000,E16a,HTC Desire,HTC Desire HD,PC36100,XT300,HTC Wildfire,HTC One X,Vodafone 858,GT-I5800,GT-I5510,D930,GT-I5700,HTC Desire HD A9191,U8815,LT22i,MB860,HUAWEI Y330-U01,GT-B5330".split(","), "".split(","), "com.solsatra.android.GAND.GloftASC3");

            com.solsatra.android.wrapper.DeviceConfig.apply(getPackageManager(), ((WindowManager)getSystemService("window")).getDefaultDisplay());

            // The activity finishes right after the configuration is applied, and launching is
            // cleared only after that.
            finish();

            com.solsatra.android.wrapper.WrapperConfig.launching = false;
        }
    }

    @Override
    protected void onDestroy()
    {
        boolean a = GameActivity.gameLaunched;

        super.onDestroy();
    }

    /**
     * Does a linear, case-sensitive exact match using compareTo, and returns false for an empty
     * array. A null value, or a null element that is reached, throws a NullPointerException.
     */
    private static boolean isListed(String value, String array[])
    {
        String log = " DEVICE MODEL: " + value;
        
        boolean listed = false;

        for (int i = 0; i < array.length; i++)
        {
            if (value.compareTo(array[i]) == 0)
            {
                listed = true;
                break;

            }
        }

        return listed;
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        // Blocks the calling thread for one second after super.onResume; an interruption is
        // swallowed.
        super.onResume();
        try
        {
            Thread.sleep(1000L);
        }
        catch (Exception ignored)
        {

        }

        boolean a = GameActivity.gameLaunched;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        boolean a = GameActivity.gameLaunched;

        super.onActivityResult(requestCode, resultCode, data);
    }
}
