package com.ixvofen.nudge;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/**
 * The game's Activity: one full-screen view, driven by a frame loop on the main looper that loads
 * the game through LoadElements, then runs Step and redraws the view through Draw every frame.
 */
public abstract class Screen extends Activity {
	static final int FRAMES_PER_SECOND = 30;
	public Activity activity;
	public int state;
	public float cameraY = 0;
	public int ad_counter = 0;
	public boolean wait_dont_show_adbanner_now = false;
	public AdvertHelper advertHelper;
	public AnalyticsHelper analyticsHelper;
	boolean debugMode;
	int loadingPercent = 0;
	View view;
	final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Loading and play share one loop. Each frame runs one load stage until loading reaches 100,
	 * then a Step. The view redraws every frame either way.
	 */
	final Runnable frame = new Runnable() {
		public void run() {
			if (loadingPercent < 100) {
				loadingPercent = LoadElements(loadingPercent);
			} else {
				Step();
			}
			view.invalidate();
			// 1000 / 30 is 33 ms by integer division. Each frame's own work adds to that delay.
			handler.postDelayed(this, 1000 / FRAMES_PER_SECOND);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		view = new View(this) {
			@Override
			protected void onSizeChanged(int w, int h, int oldw, int oldh) {
				// Start runs before the loop restarts, on every size change.
				Start();
				runFrames(true);
			}

			@Override
			protected void onDraw(Canvas canvas) {
				Draw(canvas);
			}

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				// Touches during loading are swallowed. Returning true keeps the rest of the
				// gesture coming to this view.
				if (loadingPercent == 100) {
					onTouch(event.getX(), event.getY(), event);
				}
				return true;
			}
		};
		setContentView(view);
	}

	// The loop runs while the view has its size and the activity is in front.
	void runFrames(boolean on) {
		// Removing first keeps at most one frame pending, however often this is called.
		handler.removeCallbacks(frame);
		// Until layout the width is 0. onSizeChanged starts the loop once the view has its size.
		if (on && ScreenWidth() > 0) {
			handler.post(frame);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		runFrames(true);
	}

	@Override
	protected void onPause() {
		// Stopped before super, so no frame runs once the activity is paused.
		runFrames(false);
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// Back goes wholly to the game, so the activity does not finish by itself.
		BackPressed();
	}

	/** Runs once the view has its size, and again whenever the size changes. */
	public void Start() {
	}

	/** Loads one stage and returns the new percent; called every frame until it returns 100. */
	public abstract int LoadElements(int loadingPercent);

	public void Step() {
		// banners are held back while the game asks for it
		if (wait_dont_show_adbanner_now) {
			// initAds must have run before the first Step.
			advertHelper.hideBanner();
		} else {
			advertHelper.showBanner();
		}
	}

	public void Draw(Canvas canvas) {
	}

	public abstract void onTouch(float x, float y, MotionEvent event);

	public abstract void BackPressed();

	public int ScreenWidth() {
		return view.getWidth();
	}

	public int ScreenHeight() {
		return view.getHeight();
	}

	public int getColorRef(int id) {
		return getColor(id);
	}

	public int getLoadingPercent() {
		return loadingPercent;
	}

	public void Exit() {
		finish();
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	public void initAds(String bannerId, String interstitialId) {
		advertHelper = new AdvertHelper(this, bannerId, interstitialId);
	}

	public void initAnalytics(String trackingId) {
		analyticsHelper = new AnalyticsHelper(this, trackingId);
	}
}
