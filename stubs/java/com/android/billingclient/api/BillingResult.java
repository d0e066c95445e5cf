/* Stand-in for the Google Play Billing Library's BillingResult: the billing stand-in's answer code. */
package com.android.billingclient.api;

public class BillingResult {

	private final int mResponseCode;

	BillingResult(int responseCode) {
		mResponseCode = responseCode;
	}

	public int getResponseCode() {
		return mResponseCode;
	}

	public String getDebugMessage() {
		return "";
	}
}
