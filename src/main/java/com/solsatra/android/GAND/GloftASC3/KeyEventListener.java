/*
 * Turns Android KeyEvents into press, repeat and release calls on a GameView held in engine. The
 * menu key is reported as GameView.getRightKeyCode() and the back key as
 * GameView.getLeftKeyCode(); any other key keeps its own code. For those other keys nothing is
 * forwarded unless GameView.isInputEnabled() is true.
 */
package com.solsatra.android.GAND.GloftASC3;

import android.view.KeyEvent;

import app.ui.GameView;
import app.ui.KeyListener;

public class KeyEventListener implements KeyListener
{
    /**
     * Must be set before a menu or back event arrives, because those branches call it without a
     * null check; the no-argument constructor leaves it null, which gives a NullPointerException.
     */
    public GameView engine;

    public KeyEventListener()
    {

    }

    public KeyEventListener(GameView engine)
    {
        this.engine = engine;
    }

    /**
     * The flag argument is ignored; this behaves exactly like the one-argument constructor.
     */
    public KeyEventListener(GameView engine, byte flag)
    {
        this(engine);
    }

    @Override
    public boolean onKeyEvent(KeyEvent keyEvent)
    {
        int keyCode = keyEvent.getKeyCode();

        // Only ACTION_DOWN and ACTION_UP are handled here; any other action falls through and
        // still returns true.
        if (keyCode == KeyEvent.KEYCODE_MENU)
        {
            int action = keyEvent.getAction();

            if (action == KeyEvent.ACTION_DOWN)
            {
                // A repeat count of 0 marks the first down event of a press. Later auto-repeat
                // events go to finishKeyRepeat instead of another onKeyDown.
                if (keyEvent.getRepeatCount() == 0)
                {
                    engine.onKeyDown(GameView.getRightKeyCode());
                }
                else
                {
                    GameView.getRightKeyCode();
                    engine.finishKeyRepeat();
                }
            }
            else if (action == KeyEvent.ACTION_UP)
            {
                engine.onKeyUp(GameView.getRightKeyCode());
            }
        }
        else if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            int action = keyEvent.getAction();
            if (action == KeyEvent.ACTION_DOWN)
            {
                if (keyEvent.getRepeatCount() == 0)
                {
                    engine.onKeyDown(GameView.getLeftKeyCode());
                }
                else
                {
                    GameView.getLeftKeyCode();
                    engine.finishKeyRepeat();
                }
            }
            else if (action == KeyEvent.ACTION_UP)
            {
                engine.onKeyUp(GameView.getLeftKeyCode());
            }
        }
        else
        {
            // Other keys are dropped when input is disabled, and this branch returns false whether
            // or not the event was forwarded.
            if (GameView.isInputEnabled())
            {
                int action = keyEvent.getAction();
                if (action == KeyEvent.ACTION_DOWN)
                {
                    if (keyEvent.getRepeatCount() == 0)
                    {
                        engine.onKeyDown(keyCode);
                    }
                    else
                    {
                        engine.finishKeyRepeat();
                    }
                }
                else if (action == KeyEvent.ACTION_UP)
                {
                    engine.onKeyUp(keyCode);
                }
            }

            return false;
        }

        // This is reached only for the menu and back keys.
        return true;
    }
}
