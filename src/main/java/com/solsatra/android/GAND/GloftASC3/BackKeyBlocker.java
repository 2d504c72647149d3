package com.solsatra.android.GAND.GloftASC3;

import android.content.DialogInterface;
import android.view.KeyEvent;

// Consumes every key event so the dialog cannot be dismissed by keys.
final class BackKeyBlocker implements DialogInterface.OnKeyListener {
    BackKeyBlocker(SolsatraDRM solsatraDRM) {
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        // Key codes and actions are not checked, so presses and releases alike are consumed.
        return true;
    }
}
