package com.ixvofen.nudge;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/** Text laid out in a width, drawn with its top at y. */
public class Text {
	public static final Layout.Alignment ALIGN_CENTER = Layout.Alignment.ALIGN_CENTER;

	public static StaticLayout drawText(Canvas canvas, Paint paint, String text, float x, float y, float width, Layout.Alignment align) {
		return drawText(canvas, paint, text, x, y, width, 1f, align);
	}

	/** lineSpacing multiplies the height of each line. */
	public static StaticLayout drawText(Canvas canvas, Paint paint, String text, float x, float y, float width, float lineSpacing, Layout.Alignment align) {
		// A new layout is made on every call, with the width cut to whole pixels. A lineSpacing of
		// 1.5 makes each line half again as tall.
		StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), new TextPaint(paint), (int) width).setAlignment(align).setLineSpacing(0, lineSpacing).build();
		canvas.save();
		// The layout draws from its own origin, so its top left lands at x, y.
		canvas.translate(x, y);
		layout.draw(canvas);
		canvas.restore();
		return layout;
	}
}
