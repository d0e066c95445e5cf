/* Stand-in for the Google Play Billing Library's AccountIdentifiers: the ids a purchase flow was given. */
package com.android.billingclient.api;

public class AccountIdentifiers {

	private final String mObfuscatedProfileId;

	AccountIdentifiers(String obfuscatedProfileId) {
		mObfuscatedProfileId = obfuscatedProfileId;
	}

	public String getObfuscatedProfileId() {
		return mObfuscatedProfileId;
	}
}
