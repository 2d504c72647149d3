/*
 * Runs LicenseChecker.checkSerial and then LicenseManager.saveLicenseState, in that order, on a
 * thread that LicenseManager starts.
 */
package com.solsatra.android.GAND.GloftASC3;

final class StoreLicenseTaskS implements Runnable {
    private LicenseManager manager;

    StoreLicenseTaskS(LicenseManager m) {
        manager = m;
    }

    @Override
    public final void run() {
        LicenseChecker.checkSerial();
        LicenseManager.saveLicenseState();
    }
}
