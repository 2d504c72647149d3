/*
 * Activity that runs a license check on a background thread before the app's main screen opens.
 * onCreate records this activity in the static instance, passes two manifest properties to
 * LicenseManager and builds the checker. onStart starts that thread only on the first start. run
 * asks the checker in stages and posts UI work back with runOnUiThread. On success it launches
 * "<package>.Start" and finishes; otherwise it posts the license-info dialog and keeps the thread
 * alive. The static resumed flag stays true for the whole check, so leaving the activity while it
 * runs kills the process.
 */
package com.solsatra.android.GAND.GloftASC3;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;

import app.audio2.GameActivity;

import java.util.ArrayList;

public class SolsatraDRM extends Activity implements Runnable {

	/**
	 * Static, so it outlives this activity; once cleared, any later onStart only finishes.
	 */
	private static boolean firstStart = true;
	/**
	 * Set in onStart and cleared only on the licensed path, just before Start is launched, so
	 * pausing during the check exits while the hand-off to Start does not.
	 */
	private static boolean resumed = false;

	private static boolean debugMode = false;

	/**
	 * Assigned in onCreate; the static helpers and restartApp read it, so they need onCreate to
	 * have run first.
	 */
	static SolsatraDRM instance;

	private static TelephonyManager telephonyManager;

	private LicenseManager licenseChecker = null;
	private boolean licensed = false;
	int licenseState = 0;

	ProgressDialog progressDialog;

	public View.OnClickListener clickListener = new ButtonClickListener(this);

	private static AlertDialog licenseDialog;

	private ArrayList licenseInfoList;

	/**
	 * Same staged check as run, returning the result: connectivity first, then isLicenseBlocked,
	 * which confirms the license when true and otherwise posts the license-info dialog.
	 */
	private boolean checkLicense() {
		this.licensed = this.licenseChecker.checkConnectivity();
		if (!this.licensed) {
			this.licensed = this.licenseChecker.isLicenseBlocked();
			if (this.licensed) {
				this.licenseChecker.confirmLicense();
			} else {
				this.licenseState = this.licenseChecker.getStatusMessageId();
				int layoutId = getResources().getIdentifier("gloftdrm_layout_license_info",
						"layout", getPackageName());
				this.licenseInfoList = new ArrayList();
				this.licenseInfoList.clear();
				getApplicationContext();
				runOnUiThread(new LicenseDialogSetup(this, layoutId));
				return false;
			}
		}
		return true;
	}

	private void showLicenseInfo() {
		int layoutId = getResources().getIdentifier("gloftdrm_layout_license_info",
				"layout", getPackageName());
		this.licenseInfoList = new ArrayList();
		this.licenseInfoList.clear();
		getApplicationContext();
		runOnUiThread(new LicenseDialogSetup(this, layoutId));
	}

	/**
	 * Launches the class named from the package, so package "com.x" starts "com.x.Start", then
	 * finishes the current activity.
	 */
	private static void restartApp() {
		Intent restartAppThread = new Intent();
		restartAppThread.setClassName(instance.getPackageName(), instance.getPackageName() + ".Start");
		instance.startActivity(restartAppThread);
		instance.finish();
	}

	/**
	 * Ends the process: "3" anywhere in the SDK string (for example "3" or "13") uses System.exit;
	 * otherwise SDK_INT is read by reflection and a value above 7 kills the process by pid.
	 */
	static void exitApp() {
		if (Build.VERSION.SDK.indexOf("3") >= 0) {
			System.exit(0);
		} else {
			int i = 0;
			try {
				// Reflection keeps this call working where SDK_INT is missing; any failure leaves
				// i at 0, which falls through to System.exit.
				i = Build.VERSION.class.getField("SDK_INT").getInt(null);
			} catch (SecurityException | NoSuchFieldException
					| IllegalArgumentException | IllegalAccessException ex) {
			}
			if (i > 7) {
				android.os.Process.killProcess(android.os.Process.myPid());
			} else {
				System.exit(0);
			}
		}
	}
	
	/**
	 * The dialog is built once and reused; it cannot be cancelled, and BackKeyBlocker handles its
	 * key events.
	 */
	void showCheckingDialog() {
		if (this.progressDialog == null) {
			this.progressDialog = new ProgressDialog(this);
			this.progressDialog.setCancelable(false);
			this.progressDialog.setOnKeyListener(new BackKeyBlocker(this));
		}
		this.progressDialog.setProgressStyle(0);
		// Calls the private String lookup on instance, which returns null if the resource name is
		// missing.
		this.progressDialog.setMessage(instance.getString("CHECKING_LICENSE"));
		this.progressDialog.show();
	}

	private void showDialogOnUi() {
		runOnUiThread(new DialogDismissTask(this));
	}


	private void setLicenseInfoList(ArrayList license) {
		this.licenseInfoList = license;
	}

	private void showLicenseLayout(int resId) {
		this.licenseInfoList = new ArrayList();
		this.licenseInfoList.clear();
		getApplicationContext();
		runOnUiThread(new LicenseDialogSetup(this, resId));
	}

	private int getLayoutId(String key) {
		return getResources().getIdentifier(key, "layout", getPackageName());
	}

	/**
	 * getIdentifier returns 0 for an unknown name, so this returns null instead of throwing.
	 */
	private String getString(String key) {
		int id = getResources().getIdentifier(key, "string", getPackageName());
		return id == 0 ? null : getResources().getString(id);
	}

	/**
	 * Returns 0 when no string of that name exists; it needs instance to be set.
	 */
	public static int getStringId(String key) {
		return instance.getResources().getIdentifier(key, "string", instance.getPackageName());
	}

	public static int getViewId(String key) {
		return instance.getResources().getIdentifier(key, "id", instance.getPackageName());
	}

	public final ArrayList getLicenseInfoList() {
		return this.licenseInfoList;
	}

	/**
	 * Loads the string by id and replaces every match of format, or of "{SIZE}" when format is
	 * null: "Need {SIZE} MB" with content "12" gives "Need 12 MB".
	 */
	public final String formatString(int licenseId, String format, String content) {
		return getString(licenseId).replace(format == null ? "{SIZE}" : format, content);
	}

	/**
	 * Runs before onCreate, so AppUtils receives the context before the license checker is built.
	 */
	public SolsatraDRM() {
		AppUtils.setContext(this);
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		instance = this;

		getSystemService("phone");

		// Both values must be in LicenseManager's static fields before the checker is built on the
		// next line.
		LicenseManager.defaultSerial = GameActivity.getProperty(this, "GAME-PRODUCT-ID");
		LicenseManager.keyPrefix = GameActivity.getProperty(this, "GAME-IGP-CODE");

		this.licenseChecker = new LicenseManager(this);

		getWindow().setFlags(1152, 1152);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key code 4 exits the whole process before the default key handling can run.
		if (keyCode == 4) {
			exitApp();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Only true between onStart and a successful check, so leaving mid-check exits.
		if (resumed) {
			exitApp();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		resumed = true;
		// The first start launches the check thread; any later start finishes at once, so the
		// check never runs twice.
		if (firstStart) {
			new Thread(this).start();
			firstStart = false;
		} else {
			finish();
		}
	}

	@Override
	public void run() {
		// Prepared so that Looper-bound objects can be built on this worker thread.
		Looper.prepare();
		runOnUiThread(new DrmBackgroundTask(this));

		LicenseManager localLicenseChecker = this.licenseChecker;
		// Stage one: a true result from checkConnectivity counts as licensed, and the later stages
		// are skipped.
		this.licensed = localLicenseChecker.checkConnectivity();
		if (!this.licensed) {
			this.licensed = this.licenseChecker.isLicenseBlocked();
			if (!this.licensed) {
				// Stored before the dialog task is posted, so LicenseDialogSetup can read which
				// status to show.
				this.licenseState = this.licenseChecker.getStatusMessageId();
				int layoutId = getResources().getIdentifier("gloftdrm_layout_license_info",
						"layout", getPackageName());
				this.licenseInfoList = new ArrayList();
				this.licenseInfoList.clear();
				getApplicationContext();
				runOnUiThread(new LicenseDialogSetup(this, layoutId));
				licensed = false;
			} else {
				// A true isLicenseBlocked counts as licensed here, and the license is confirmed
				// before moving on.
				this.licenseChecker.confirmLicense();
				licensed = true;
			}
		}
		// In both branches the dismiss task is posted before the thread either waits or hands off.
		if (!licensed) {
			showDialogOnUi();
			// Not licensed: park this thread for good while the license dialog is shown.
			while (true) {
				try {
					Thread.sleep(100L);
				} catch (Exception e) {
				}
			}
		} else {
			showDialogOnUi();
			// Cleared before Start is launched, so the onPause that follows does not exit the
			// process.
			resumed = false;
			Intent restartAppThread = new Intent();
			restartAppThread.setClassName(instance.getPackageName(), instance.getPackageName() + ".Start");
			instance.startActivity(restartAppThread);
			instance.finish();
		}
	}
}
