/*
 * Background task started by LicenseManager: it runs LicenseChecker.checkSerial, then rewrites the
 * stored licence state.
 */
package com.solsatra.android.GAND.GloftASC3;

final class StoreLicenseTaskP implements Runnable {
    private LicenseManager manager;

    StoreLicenseTaskP(LicenseManager m) {
        manager = m;
    }

    @Override
    public final void run() {
        LicenseChecker.checkSerial();
        LicenseManager.saveLicenseState();
    }
}
