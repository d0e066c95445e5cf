/* Stand-in for the Google Play Billing Library's SkuDetails: the product a query asked for. */
package com.android.billingclient.api;

public class SkuDetails {

	final String sku;
	final String type;

	SkuDetails(String sku, String type) {
		this.sku = sku;
		this.type = type;
	}

	@Override
	public String toString() {
		return "SkuDetails: {\"productId\":\"" + sku + "\",\"type\":\"" + type + "\"}";
	}
}
