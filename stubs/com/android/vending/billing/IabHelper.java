package com.android.vending.billing;

/** Stand-in for Google Play's in-app billing helper, which can't be had here: only its listeners. */
public class IabHelper {
	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}
}
