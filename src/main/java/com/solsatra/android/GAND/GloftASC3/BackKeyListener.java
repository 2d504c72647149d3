/*
 * Dialog key listener: the back key ends the process, and returning true consumes every other key.
 */
package com.solsatra.android.GAND.GloftASC3;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
    private Start start;

    BackKeyListener(Start start) {
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Key code 4 is KeyEvent.KEYCODE_BACK.
        if (keyCode == 4) {
            System.exit(0);
        }
        return true;
    }
}
