package com.ixvofen.nudge;

import android.app.Activity;

/**
 * Stand-in for the ad network (banner and full-screen ads), which can't be had here: it keeps
 * whether the banner is shown, and takes each full-screen ad as shown and closed at once.
 */
public class AdvertHelper {
	public interface InterstitialListener {
		void onClosed();

		void onNotLoaded();
	}

	boolean bannerShown;

	public AdvertHelper(Activity activity, String bannerId, String interstitialId) {
	}

	public boolean isBannerShown() {
		return bannerShown;
	}

	public void showBanner() {
		bannerShown = true;
	}

	public void hideBanner() {
		bannerShown = false;
	}

	public void openInterstitialAd(InterstitialListener listener) {
		listener.onClosed();
	}
}
