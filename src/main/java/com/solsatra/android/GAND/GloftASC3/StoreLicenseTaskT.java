/*
 * Thread body for LicenseManager: it calls LicenseChecker.checkSerial first and then rewrites the
 * encrypted preference entries.
 */
package com.solsatra.android.GAND.GloftASC3;

final class StoreLicenseTaskT implements Runnable {
    private LicenseManager manager;

    StoreLicenseTaskT(LicenseManager m) {
        manager = m;
    }

    @Override
    public final void run() {
        LicenseChecker.checkSerial();
        LicenseManager.saveLicenseState();
    }
}
