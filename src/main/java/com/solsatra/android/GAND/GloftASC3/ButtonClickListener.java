/*
 * Click handler that calls the static SolsatraDRM.exitApp on every click, whichever view was
 * clicked.
 */
package com.solsatra.android.GAND.GloftASC3;

import android.view.View;

final class ButtonClickListener implements View.OnClickListener {
    private SolsatraDRM drm;

    ButtonClickListener(SolsatraDRM solsatraDRM) {
        this.drm = solsatraDRM;
    }

    @Override
    public final void onClick(View view) {
        SolsatraDRM.exitApp();
    }
}
