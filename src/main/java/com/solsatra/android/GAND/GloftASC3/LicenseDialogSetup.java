/*
 * Runnable that loads the given layout into the drm activity, then fills in the license message
 * and gives every button in the drm's list the drm's click listener.
 */
package com.solsatra.android.GAND.GloftASC3;

import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

final class LicenseDialogSetup implements Runnable {
    private SolsatraDRM drm;
    private int layoutId;

    LicenseDialogSetup(SolsatraDRM solsatraDRM, int i) {
        this.drm = solsatraDRM;
        this.layoutId = i;
    }

    @Override
    public final void run() {
        try {
            this.drm.setContentView(this.layoutId);
            ArrayList buttons = this.drm.getLicenseInfoList();
            // Adding the OK button before the loop means it also gets the listener.
            buttons.add((Button) this.drm.findViewById(SolsatraDRM.getViewId("bt_ly_license_info_ok")));
            ((TextView) this.drm.findViewById(SolsatraDRM.getViewId("txMessageLicense"))).setText(this.drm.formatString(this.drm.licenseState, "{GAME_NAME}", this.drm.getString(SolsatraDRM.getStringId("MIDlet_Name"))));
            Iterator it = this.drm.getLicenseInfoList().iterator();
            while (it.hasNext()) {
                ((Button) it.next()).setOnClickListener(this.drm.clickListener);
            }
        } catch (Exception e) {
        }
    }
}
