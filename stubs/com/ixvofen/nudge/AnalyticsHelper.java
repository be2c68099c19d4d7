package com.ixvofen.nudge;

import android.app.Activity;
import android.util.Log;

/** Stand-in for Google Analytics, which can't be had here: it logs each view it is told of. */
public class AnalyticsHelper {
	final Activity activity;
	final String trackingId;

	public AnalyticsHelper(Activity activity, String trackingId) {
		this.activity = activity;
		this.trackingId = trackingId;
	}

	public void AnalyticsView() {
		Log.i("AnalyticsHelper", "view " + activity.getClass().getSimpleName() + ", tracking id '" + trackingId + "'");
	}
}
