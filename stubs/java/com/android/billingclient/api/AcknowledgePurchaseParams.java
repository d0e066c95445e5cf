/* Stand-in for the Google Play Billing Library's AcknowledgePurchaseParams. */
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {

	String purchaseToken;

	public static Builder newBuilder() {
		return new Builder();
	}

	public static class Builder {
		private final AcknowledgePurchaseParams mParams = new AcknowledgePurchaseParams();

		public Builder setPurchaseToken(String purchaseToken) {
			mParams.purchaseToken = purchaseToken;
			return this;
		}

		/**
		 * Builds even with no token set, where the library's builder throws.
		 */
		public AcknowledgePurchaseParams build() {
			return mParams;
		}
	}
}
