/*
 * Final class with three private static int state fields holding 1, 2 and 3, and private static
 * lifecycle methods with empty bodies; isActive returns false.
 */
package com.app.keys;

public final class Lifecycle {

	private static int STATE_INIT = 1;
	private static int STATE_ACTIVE = 2;
	private static int STATE_STOPPED = 3;

	public Lifecycle() {
	}

	private Lifecycle(byte b) {
	}

	private static void initialize() {
	}

	private static boolean isActive() {
		return false;
	}

	private static void pause() {
	}

	private static void resume() {
	}

	private static void stop() {
	}
}
