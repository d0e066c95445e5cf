/*
 * Stand-in for the Google Play Billing Library's Purchase: a purchase the billing stand-in keeps,
 * read from its JSON as the service writes it.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Purchase {

	public interface PurchaseState {
		int PURCHASED = 1;
		int PENDING = 2;
	}

	private final String mOriginalJson;
	private final String mSignature;
	private final JSONObject mJson;
	final String skuType;

	Purchase(String originalJson, String signature, String skuType) throws JSONException {
		mOriginalJson = originalJson;
		mSignature = signature;
		mJson = new JSONObject(originalJson);
		this.skuType = skuType;
	}

	public ArrayList<String> getSkus() {
		ArrayList<String> skus = new ArrayList<>();
		skus.add(mJson.optString("productId"));
		return skus;
	}

	public int getPurchaseState() {
		return mJson.optInt("purchaseState") == 4 ? PurchaseState.PENDING : PurchaseState.PURCHASED;
	}

	public boolean isAcknowledged() {
		return mJson.optBoolean("acknowledged");
	}

	public String getOrderId() {
		return mJson.optString("orderId");
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSignature() {
		return mSignature;
	}

	public String getPurchaseToken() {
		return mJson.optString("purchaseToken");
	}

	public String getDeveloperPayload() {
		return mJson.optString("developerPayload");
	}

	public AccountIdentifiers getAccountIdentifiers() {
		return new AccountIdentifiers(mJson.optString("obfuscatedProfileId"));
	}

	@Override
	public String toString() {
		return "Purchase. Json: " + mOriginalJson;
	}

	public static class PurchasesResult {
		private final List<Purchase> mPurchasesList;

		PurchasesResult(List<Purchase> purchasesList) {
			mPurchasesList = purchasesList;
		}

		public List<Purchase> getPurchasesList() {
			return mPurchasesList;
		}
	}
}
