/*
 * Single-method callback that receives an Android KeyEvent and returns a boolean.
 */
package app.ui;

import android.view.KeyEvent;

public interface KeyListener {
    public boolean onKeyEvent(KeyEvent keyEvent);
}
