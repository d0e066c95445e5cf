/* Stand-in for the Google Play Billing Library's ConsumeParams. */
package com.android.billingclient.api;

public class ConsumeParams {

	String purchaseToken;

	public static Builder newBuilder() {
		return new Builder();
	}

	public static class Builder {
		private final ConsumeParams mParams = new ConsumeParams();

		public Builder setPurchaseToken(String purchaseToken) {
			mParams.purchaseToken = purchaseToken;
			return this;
		}

		public ConsumeParams build() {
			return mParams;
		}
	}
}
