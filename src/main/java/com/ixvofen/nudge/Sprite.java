package com.ixvofen.nudge;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

/**
 * An image, or a line of text, of a fixed size, drawn with its anchor (a fraction of its size) on
 * the point it is drawn at.
 */
public class Sprite {
	Bitmap bitmap;
	String text;
	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	int width, height;
	float anchorX, anchorY;

	/** The bitmap scaled to the width, keeping its shape. */
	public Sprite(Bitmap bitmap, float width) {
		// Each side is at least 1 pixel. A 200×100 image at width 50 becomes 50×25.
		this.width = Math.max(1, Math.round(width));
		this.height = Math.max(1, Math.round(width * bitmap.getHeight() / bitmap.getWidth()));
		this.bitmap = Bitmap.createScaledBitmap(bitmap, this.width, this.height, true);
	}

	public Sprite(String text, int textSize, Typeface typeface, int color) {
		this.text = text;
		paint.setTextSize(textSize);
		paint.setTypeface(typeface);
		paint.setColor(color);
		width = (int) Math.ceil(paint.measureText(text));
		// The height is the text size, and the width is the measured text, rounded up.
		height = textSize;
	}

	private Sprite(Sprite other) {
		bitmap = other.bitmap;
		text = other.text;
		// The paint is copied, so changing the clone's colour leaves the original alone.
		paint.set(other.paint);
		width = other.width;
		height = other.height;
		anchorX = other.anchorX;
		anchorY = other.anchorY;
	}

	/**
	 * Puts a solid shape of that size behind the image, centred. Shape 1, the only one, is a box
	 * with round ends: a circle when it is square.
	 */
	public void addBackground(int shape, int color, int width, int height) {
		// Only for image sprites. The new bitmap covers both the shape and the image, so either
		// may be the larger.
		Bitmap back = Bitmap.createBitmap(Math.max(width, this.width), Math.max(height, this.height), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(back);
		Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
		fill.setColor(color);
		// The radius is half the shorter side: a 100×40 shape has ends of radius 20.
		float left = (back.getWidth() - width) / 2f, top = (back.getHeight() - height) / 2f, radius = Math.min(width, height) / 2f;
		canvas.drawRoundRect(new RectF(left, top, left + width, top + height), radius, radius, fill);
		canvas.drawBitmap(bitmap, (back.getWidth() - this.width) / 2f, (back.getHeight() - this.height) / 2f, paint);
		bitmap = back;
		this.width = back.getWidth();
		this.height = back.getHeight();
	}

	public void setAnchor(float anchorX, float anchorY) {
		this.anchorX = anchorX;
		this.anchorY = anchorY;
	}

	/** A copy with its own anchor, size and colour; the bitmap is shared. */
	public Sprite Clone() {
		return new Sprite(this);
	}

	public void draw(Canvas canvas, float x, float y) {
		draw(canvas, x, y, null);
	}

	void draw(Canvas canvas, float x, float y, Paint alphaPaint) {
		float left = x - anchorX * width, top = y - anchorY * height;
		if (bitmap != null) {
			// A paint passed in replaces the sprite's own paint, so its alpha fades the bitmap.
			// Text always uses the sprite's paint.
			canvas.drawBitmap(bitmap, left, top, alphaPaint != null ? alphaPaint : paint);
		} else {
			// drawText places the baseline, so lifting it by the descent puts the text's bottom on
			// the box's bottom.
			canvas.drawText(text, left, top + height - paint.descent(), paint);
		}
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
