/*
 * Background task that runs LicenseChecker.checkSerial, then persists the current licence record
 * through saveLicenseState.
 */
package com.solsatra.android.GAND.GloftASC3;

final class StoreLicenseTaskR implements Runnable {
    private LicenseManager manager;

    StoreLicenseTaskR(LicenseManager m) {
        manager = m;
    }

    @Override
    public final void run() {
        LicenseChecker.checkSerial();
        LicenseManager.saveLicenseState();
    }
}
