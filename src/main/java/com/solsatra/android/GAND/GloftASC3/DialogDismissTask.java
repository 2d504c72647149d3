/*
 * Runnable that closes the drm's progress dialog when one is set and swallows any exception the
 * dismiss throws.
 */
package com.solsatra.android.GAND.GloftASC3;

final class DialogDismissTask implements Runnable {
    private SolsatraDRM drm;

    DialogDismissTask(SolsatraDRM solsatraDRM) {
        this.drm = solsatraDRM;
    }

    @Override
    public final void run() {
        try {
            if (this.drm.progressDialog != null) {
                this.drm.progressDialog.dismiss();
                // Clearing the field makes a repeat run skip dismiss.
                this.drm.progressDialog = null;
            }
        } catch (Exception e) {
        }
    }
}
