/*
 * Runnable started by storeLicenseAsyncU that calls checkSerial, then saves the licence state
 * through the static manager instance.
 */
package com.solsatra.android.GAND.GloftASC3;

final class StoreLicenseTaskU implements Runnable {
    private LicenseManager manager;

    StoreLicenseTaskU(LicenseManager m) {
        manager = m;
    }

    @Override
    public final void run() {
        LicenseChecker.checkSerial();
        LicenseManager.saveLicenseState();
    }
}
