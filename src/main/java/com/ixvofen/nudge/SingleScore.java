package com.ixvofen.nudge;

/** The score of one player on this screen. */
public class SingleScore {
	final Screen screen;

	/**
	 * Holds only the screen it was made for.
	 */
	public SingleScore(Screen screen) {
		this.screen = screen;
	}
}
