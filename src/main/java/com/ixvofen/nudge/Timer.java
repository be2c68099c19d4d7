package com.ixvofen.nudge;

import android.os.SystemClock;

/** Calls a callback once, at the first update after its delay has passed. */
public class Timer {
	long time;
	Callback callback;

	public void delay(long ms, Callback callback) {
		// A new delay replaces any pending one.
		time = SystemClock.uptimeMillis() + ms;
		this.callback = callback;
	}

	public void update() {
		if (callback != null && SystemClock.uptimeMillis() >= time) {
			Callback ready = callback;
			// Cleared before the call, so the callback can set a new delay.
			callback = null;
			ready.onReady(null);
		}
	}
}
