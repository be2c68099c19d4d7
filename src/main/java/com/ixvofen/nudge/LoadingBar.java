/*
 * Draws a progress bar as three rectangles that share one left edge and one height: the background
 * at full width, the foreground cut to the progress percent, and the overlay over the top half.
 * Nothing is drawn until setWidth gives it a width above zero.
 */
package com.ixvofen.nudge;

import android.graphics.Canvas;
import android.graphics.Paint;

/** A progress bar centred on x, y; the overlay lies over its upper half. */
public class LoadingBar {
	public float x, y;
	int width, progress;
	final Paint background = new Paint(), foreground = new Paint(), overlay = new Paint();

	public LoadingBar(Screen screen, int backgroundColor, int foregroundColor, int overlayColor, float x, float y) {
		background.setColor(backgroundColor);
		foreground.setColor(foregroundColor);
		overlay.setColor(overlayColor);
		this.x = x;
		this.y = y;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setProgress(int percent) {
		progress = percent;
	}

	public void draw(Canvas canvas) {
		// The height is a twelfth of the width. Example: width 240 at x 100, y 50 gives height 20,
		// left -20 and top 40.
		float height = width / 12f, left = x - width / 2f, top = y - height / 2;
		canvas.drawRect(left, top, left + width, top + height, background);
		// Progress 50 of width 240 fills 120 pixels. The percent is used as given, with no limit.
		canvas.drawRect(left, top, left + width * progress / 100f, top + height, foreground);
		canvas.drawRect(left, top, left + width, top + height / 2, overlay);
	}
}
