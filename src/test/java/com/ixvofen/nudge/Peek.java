package com.ixvofen.nudge;

import android.view.MotionEvent;

/** Lets the game's tests see what the engine keeps to itself. */
public class Peek {
	public static MotionEvent touch(int action, Instance button) {
		// A touch at the button's centre, wherever its anchor lies.
		return MotionEvent.obtain(0, 0, action, button.left() + button.getWidth() / 2f, button.top() + button.getHeight() / 2f, 0);
	}

	/**
	 * Lets tests check whether the music is playing.
	 */
	public static boolean musicPlaying(Audio audio) {
		return audio.music.isPlaying();
	}

	public static boolean muted(Audio audio) {
		return audio.muted;
	}
}
