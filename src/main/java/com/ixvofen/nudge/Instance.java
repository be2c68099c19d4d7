package com.ixvofen.nudge;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

/**
 * A sprite placed on the screen, with its own scale (a percent: 0 hides it), animations, touch
 * handling and collision box.
 */
public class Instance {
	static final int TOUCH_FRAMES = 3;
	public float x, y, speedx, accelerationx;
	public Sprite sprite;
	final boolean moves;
	/**
	 * Scale is a percent: 100 draws the sprite at its own size.
	 */
	float scale = 100, scaleStep, moveX, moveY;
	int scaleFrames, moveFrames, restoreColor;
	Animator.AnimationReadyListener scaleReady, moveReady;
	boolean pressed;
	int collisionLeft, collisionTop, collisionRight, collisionBottom;

	/** moves: Update moves it by its speed and acceleration. */
	public Instance(Sprite sprite, float x, float y, Screen screen, boolean moves) {
		this.sprite = sprite;
		this.x = x;
		this.y = y;
		this.moves = moves;
	}

	/** Sets the sprite's anchor. */
	public void setAnchor(float anchorX, float anchorY) {
		sprite.setAnchor(anchorX, anchorY);
	}

	public void setScale(float percent) {
		scale = percent;
		// Cancels any running scale animation, and its listener is then never called.
		scaleFrames = 0;
	}

	public void animateScale(float percent, int frames) {
		animateScale(percent, frames, null);
	}

	void animateScale(float percent, int frames, Animator.AnimationReadyListener listener) {
		// Lasts at least one frame, so the step never divides by zero. A new animation replaces
		// the listener and does not queue it.
		scaleFrames = Math.max(1, frames);
		// The step is taken from the current scale, so an animation started midway goes on from
		// there. From 100 to 120 in 3 frames gives steps of about 6.67.
		scaleStep = (percent - scale) / scaleFrames;
		scaleReady = listener;
	}

	public void animatePosition(float x, float y, int frames, Animator.AnimationReadyListener listener) {
		moveFrames = Math.max(1, frames);
		// The steps start from the current position, so it ends on x, y after the given frames, up
		// to float rounding.
		moveX = (x - this.x) / moveFrames;
		moveY = (y - this.y) / moveFrames;
		moveReady = listener;
	}

	public int getWidth() {
		return sprite.getWidth();
	}

	public int getHeight() {
		return sprite.getHeight();
	}

	float left() {
		return x - sprite.anchorX * getWidth();
	}

	float top() {
		return y - sprite.anchorY * getHeight();
	}

	/** One frame of its movement and animations. */
	public void Update() {
		if (moves) {
			// The speed moves it before acceleration changes it, so the first frame moves by the
			// starting speed.
			x += speedx;
			speedx += accelerationx;
		}
		if (moveFrames > 0) {
			x += moveX;
			y += moveY;
			// The listener runs after the last step, so it sees the final position.
			if (--moveFrames == 0 && moveReady != null) {
				moveReady.onReady();
			}
		}
		if (scaleFrames > 0) {
			scale += scaleStep;
			if (--scaleFrames == 0 && scaleReady != null) {
				scaleReady.onReady();
			}
		}
	}

	public void draw(Canvas canvas) {
		draw(canvas, null);
	}

	/** The paint's alpha fades it. */
	public void draw(Canvas canvas, Paint paint) {
		// A scale of zero or less draws nothing.
		if (scale <= 0) {
			return;
		}
		canvas.save();
		// Scales about the sprite's centre, whatever its anchor, so growing keeps it in place.
		canvas.scale(scale / 100, scale / 100, left() + getWidth() / 2f, top() + getHeight() / 2f);
		sprite.draw(canvas, x, y, paint);
		canvas.restore();
	}

	boolean isInside(MotionEvent event) {
		// Left and top edges count as inside and right and bottom as outside, so two sprites side
		// by side never share a point.
		return event.getX() >= left() && event.getX() < left() + getWidth() && event.getY() >= top() && event.getY() < top() + getHeight();
	}

	/** Grows while pressed; a release inside calls the listener once the release animation has run. */
	public void expandOnTouch(MotionEvent event, Animator.AnimationReadyListener listener) {
		// Only a press that starts inside counts. A release outside shrinks it back without
		// calling the listener.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && isInside(event)) {
			pressed = true;
			animateScale(120, TOUCH_FRAMES);
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP && pressed) {
			pressed = false;
			animateScale(100, TOUCH_FRAMES, isInside(event) ? listener : null);
		}
	}

	/** A text sprite takes the colour while pressed; a release inside calls the listener at once. */
	public void highlightOnTouch(MotionEvent event, int color, Animator.AnimationReadyListener listener) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && isInside(event)) {
			pressed = true;
			// The colour before the press is kept and restored on release, inside or not.
			restoreColor = sprite.paint.getColor();
			sprite.paint.setColor(color);
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP && pressed) {
			pressed = false;
			sprite.paint.setColor(restoreColor);
			if (isInside(event)) {
				listener.onReady();
			}
		}
	}

	/** Whether a pointer is down on it now. */
	public boolean isTouched(MotionEvent event) {
		int action = event.getActionMasked();
		return (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) && isInside(event);
	}

	/** How far the collision box lies inside the sprite on each side. */
	public void setCollision_dimensions(int left, int top, int right, int bottom) {
		collisionLeft = left;
		collisionTop = top;
		collisionRight = right;
		collisionBottom = bottom;
	}

	/** Whether its collision box (or, with wholeSprite, the sprite's box) meets that box. */
	public boolean CollidedWith(float x, float y, float width, float height, boolean wholeSprite) {
		// The other box is given by its top left and size. Edges that only touch do not collide.
		float left = left(), top = top(), right = left + getWidth(), bottom = top + getHeight();
		if (!wholeSprite) {
			// The insets shrink the box: a width of 100 with left 10 and right 20 leaves a box 70
			// wide.
			left += collisionLeft;
			top += collisionTop;
			right -= collisionRight;
			bottom -= collisionBottom;
		}
		return left < x + width && x < right && top < y + height && y < bottom;
	}
}
