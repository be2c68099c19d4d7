package com.ixvofen.nudge;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.IabHelper;
import com.android.vending.billing.IabResult;
import com.android.vending.billing.Inventory;

/**
 * Stand-in for Google Play's in-app billing, which can't be had here: the player is never premium,
 * and every purchase fails unpaid.
 */
public class BillingHelper {
	public interface RefreshListener {
		void onRefresh(boolean isPremium, Inventory inventory);
	}

	public String SKU_PREMIUM;
	final IabHelper.OnIabPurchaseFinishedListener purchaseListener;

	public BillingHelper(Activity activity, RefreshListener refreshListener, IabHelper.OnIabPurchaseFinishedListener purchaseListener, IabHelper.OnConsumeFinishedListener consumeListener, String publicKey) {
		this.purchaseListener = purchaseListener;
	}

	public boolean isPremium() {
		return false;
	}

	public void purchasePremium() {
		purchaseListener.onIabPurchaseFinished(new IabResult("Billing is not available here: " + SKU_PREMIUM + " was not bought"), null);
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void onDestroy() {
	}
}
