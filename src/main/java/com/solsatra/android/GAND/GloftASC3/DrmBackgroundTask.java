/*
 * Runnable that asks the drm object to show its checking dialog, discarding any exception that
 * call throws.
 */
package com.solsatra.android.GAND.GloftASC3;

final class DrmBackgroundTask implements Runnable {
    private SolsatraDRM drm;

    DrmBackgroundTask(SolsatraDRM solsatraDRM) {
        this.drm = solsatraDRM;
    }

    @Override
    public final void run() {
        try {
            this.drm.showCheckingDialog();
        } catch (Exception e) {
        }
    }
}
