/*
 * Holds the messages on screen as Instances. Each frame, update advances every message's movement
 * and animations, and draw paints them in list order, so later messages lie on top.
 */
package com.ixvofen.nudge;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

/** The messages shown over the game, each an Instance. */
public class MessageManager {
	final List<Instance> messages = new ArrayList<Instance>();

	public void update() {
		for (Instance message : messages) {
			message.Update();
		}
	}

	public void draw(Canvas canvas) {
		for (Instance message : messages) {
			message.draw(canvas);
		}
	}

	public void removeAllMessages() {
		messages.clear();
	}
}
