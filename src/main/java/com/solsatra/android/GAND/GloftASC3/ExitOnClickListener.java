/*
 * Dialog click listener: any button ends the whole process through System.exit(0).
 */
package com.solsatra.android.GAND.GloftASC3;

import android.content.DialogInterface;

final class ExitOnClickListener implements DialogInterface.OnClickListener {
    private Start start;

    ExitOnClickListener(Start start) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        System.exit(0);
    }
}
