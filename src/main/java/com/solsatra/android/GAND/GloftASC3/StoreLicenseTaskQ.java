/*
 * Runnable that calls LicenseChecker.checkSerial and then saveLicenseState on a separate thread
 * started by LicenseManager.
 */
package com.solsatra.android.GAND.GloftASC3;

final class StoreLicenseTaskQ implements Runnable {
    private LicenseManager manager;

    StoreLicenseTaskQ(LicenseManager m) {
        manager = m;
    }

    @Override
    public final void run() {
        LicenseChecker.checkSerial();
        LicenseManager.saveLicenseState();
    }
}
