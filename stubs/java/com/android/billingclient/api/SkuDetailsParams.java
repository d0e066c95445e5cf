/* Stand-in for the Google Play Billing Library's SkuDetailsParams. */
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {

	List<String> skus;
	String type;

	public static Builder newBuilder() {
		return new Builder();
	}

	public static class Builder {
		private final SkuDetailsParams mParams = new SkuDetailsParams();

		public Builder setSkusList(List<String> skus) {
			mParams.skus = skus;
			return this;
		}

		public Builder setType(String type) {
			mParams.type = type;
			return this;
		}

		public SkuDetailsParams build() {
			return mParams;
		}
	}
}
