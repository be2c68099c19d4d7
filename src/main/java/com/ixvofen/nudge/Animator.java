package com.ixvofen.nudge;

/** What Instance's animations tell when they have run. */
public class Animator {
	/**
	 * Called once, on the frame an animation reaches its end.
	 */
	public interface AnimationReadyListener {
		void onReady();
	}
}
