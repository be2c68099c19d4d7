package com.android.vending.billing;

/** Stand-in for in-app billing's result of a request: its message. */
public class IabResult {
	final String message;

	/**
	 * Unlike the billing sample's IabResult, there is no response code, and so no isSuccess or
	 * isFailure.
	 */
	public IabResult(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return message;
	}
}
