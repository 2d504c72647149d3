/*
 * Drains GameView's mFocusQueue on its own thread, applying each queued focus state in order. A
 * gain resumes the cheat responder and the game, requests a redraw and sets sRenderState to 1; a
 * loss suspends both and sets it to 0. The loop exits when the queue is empty, clearing
 * mLooperActive under the same lock that setPaused uses for appending.
 */
package app.ui;

import app.audio2.GameActivity;

final class TouchEventLoop implements Runnable {

    private GameView mView;

    @Override
    public final void run() {
        while (true) {
            synchronized (mView.mFocusQueue) {
                if (mView.mFocusQueue.size() == 0) {
                    mView.mLooperActive = false;
                    return;
                }
            }
            boolean windowFocus;
            synchronized (mView.mFocusQueue) {
                windowFocus = (Boolean) mView.mFocusQueue.get(0);
            }
            // While GameActivity.isLocked() is true, the gain stays at the head and is retried
            // every 300 ms, and the entries behind it wait.
            if (windowFocus) {
                if (GameActivity.isLocked()) {
                    try {
                        Thread.sleep(300L);
                    } catch (Exception e) {
                    }
                    continue;
                }
                GameActivity.CheatResponder.onResume();
                mView.onResumeGame();
                mView.postInvalidate();
                GameView.sRenderState = 1;
                synchronized (mView.mFocusQueue) {
                    mView.mFocusQueue.remove(0);
                    // Unboxed comparison: if the newest pending state equals the one just applied,
                    // all pending entries are dropped; after applying true with [false, true]
                    // left, nothing more runs.
                    if ((mView.mFocusQueue.size() > 0)
                            && (((Boolean) mView.mFocusQueue.get(mView.mFocusQueue
                                    .size() - 1) == windowFocus))) {
                        mView.mFocusQueue.clear();
                    }
                }
            } else {
                mView.onSuspend();
                GameActivity.CheatResponder.onPause();
                GameView.sRenderState = 0;
                synchronized (mView.mFocusQueue) {
                    mView.mFocusQueue.remove(0);
                    if ((mView.mFocusQueue.size() > 0)
                            && (((Boolean) mView.mFocusQueue.get(mView.mFocusQueue
                                    .size() - 1) == windowFocus))) {
                        mView.mFocusQueue.clear();
                    }
                }
            }
        }
    }

    TouchEventLoop(GameView gameview) {
        mView = gameview;
    }
}
