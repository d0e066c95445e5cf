/* Stand-in for the Google Play Billing Library's BillingFlowParams. */
package com.android.billingclient.api;

public class BillingFlowParams {

	SkuDetails skuDetails;
	String accountId;
	String profileId;

	public static Builder newBuilder() {
		return new Builder();
	}

	public static class Builder {
		private final BillingFlowParams mParams = new BillingFlowParams();

		public Builder setSkuDetails(SkuDetails skuDetails) {
			mParams.skuDetails = skuDetails;
			return this;
		}

		public Builder setObfuscatedAccountId(String accountId) {
			mParams.accountId = accountId;
			return this;
		}

		public Builder setObfuscatedProfileId(String profileId) {
			mParams.profileId = profileId;
			return this;
		}

		public BillingFlowParams build() {
			return mParams;
		}
	}
}
