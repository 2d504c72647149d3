package com.solsatra.android.GAND.GloftASC3.S800x480;

import app.audio2.GameActivity;
import app.ui.DisplayManager;

public class GloftASC3 extends GameActivity {
	public static GloftASC3 instance = null;
	public static GameUtil game = null;

	public GloftASC3() {
		instance = this;
	}

	@Override
	public final void onStart() {
		super.onStart();
		// game is static, so it is built and initialised once; later starts reuse it.
		if (game == null) {
			game = new GameUtil(this, DisplayManager.attach(this));
			game.init();
		}
		GameUtil.prepareStart();
		game.start();
	}

	@Override
	public final void onResume() {
		super.onResume();
		GameUtil.resume();
	}

	@Override
	public final void onStop() {
		super.onStop();
		if (game != null) {
			// Only flags the pause; the game object is kept for the next onStart.
			GameUtil.pauseState = -1;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The game is bound to this activity and its display; a new activity builds its own, and
		// lays out its window anew.
		if (instance == this) {
			game = null;
			DisplayManager.firstLayout = true;
		}
	}
}
