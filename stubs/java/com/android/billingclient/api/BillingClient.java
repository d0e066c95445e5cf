/*
 * Stand-in for the Google Play Billing Library's client (com.android.billingclient:billing 4.x),
 * whose billing service lives in the Play Store app and cannot run here. Like that service it
 * keeps the purchases made through it (until consumed), answers queries from them and calls the
 * listeners back on the main looper. A purchase flow answers USER_CANCELED (unpaid) unless a
 * test's own call to setNextPurchaseResult set the answer of the next flow.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingClient {

	public interface SkuType {
		String INAPP = "inapp";
		String SUBS = "subs";
	}

	public interface BillingResponseCode {
		int SERVICE_TIMEOUT = -3;
		int FEATURE_NOT_SUPPORTED = -2;
		int SERVICE_DISCONNECTED = -1;
		int OK = 0;
		int USER_CANCELED = 1;
		int SERVICE_UNAVAILABLE = 2;
		int BILLING_UNAVAILABLE = 3;
		int ITEM_UNAVAILABLE = 4;
		int DEVELOPER_ERROR = 5;
		int ERROR = 6;
		int ITEM_ALREADY_OWNED = 7;
		int ITEM_NOT_OWNED = 8;
	}

	/** The purchases the service keeps for this device. */
	private static final List<Purchase> sPurchases = new ArrayList<>();
	private static int sNextPurchaseResult = BillingResponseCode.USER_CANCELED;

	private final Context mContext;
	private final PurchasesUpdatedListener mListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mReady;

	private BillingClient(Context context, PurchasesUpdatedListener listener) {
		mContext = context;
		mListener = listener;
	}

	public static Builder newBuilder(Context context) {
		return new Builder(context);
	}

	/** For tests: the answer of the next purchase flow. OK makes the purchase. */
	public static synchronized void setNextPurchaseResult(int responseCode) {
		sNextPurchaseResult = responseCode;
	}

	public boolean isReady() {
		return mReady;
	}

	/**
	 * Always succeeds: it marks the client ready and reports OK on the main looper, whereas the
	 * library binds to the Play Store's service and can fail to connect.
	 */
	public void startConnection(final BillingClientStateListener listener) {
		mReady = true;
		mHandler.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
	}

	public void endConnection() {
		mReady = false;
	}

	public void queryPurchasesAsync(String skuType, final PurchasesResponseListener listener) {
		final List<Purchase> owned = owned(skuType);
		mHandler.post(() -> listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), owned));
	}

	public Purchase.PurchasesResult queryPurchases(String skuType) {
		return new Purchase.PurchasesResult(owned(skuType));
	}

	/**
	 * Answers a detail for every id asked, whereas the library returns only products set up for
	 * the app.
	 */
	public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
		final List<SkuDetails> details = new ArrayList<>();
		for (String sku : params.skus) {
			details.add(new SkuDetails(sku, params.type));
		}
		mHandler.post(() -> listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
	}

	/**
	 * Shows no purchase screen: the outcome is the armed result, after which it resets to cancel.
	 * That outcome comes through the listener, while the call itself returns OK whatever happened.
	 */
	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		int code;
		synchronized (BillingClient.class) {
			code = sNextPurchaseResult;
			sNextPurchaseResult = BillingResponseCode.USER_CANCELED;
		}
		List<Purchase> purchases = null;
		if (code == BillingResponseCode.OK && find(params.skuDetails.sku, null) != null) {
			code = BillingResponseCode.ITEM_ALREADY_OWNED;
		} else if (code == BillingResponseCode.OK) {
			try {
				JSONObject json = new JSONObject()
						.put("orderId", "GPA." + UUID.randomUUID())
						.put("packageName", mContext.getPackageName())
						.put("productId", params.skuDetails.sku)
						.put("purchaseTime", System.currentTimeMillis())
						.put("purchaseState", 0)
						.put("purchaseToken", UUID.randomUUID().toString())
						.put("obfuscatedAccountId", params.accountId)
						.put("obfuscatedProfileId", params.profileId)
						.put("acknowledged", false);
				Purchase purchase = new Purchase(json.toString(), "", params.skuDetails.type);
				synchronized (BillingClient.class) {
					sPurchases.add(purchase);
				}
				purchases = Collections.singletonList(purchase);
			} catch (JSONException e) {
				code = BillingResponseCode.ERROR;
			}
		}
		final BillingResult result = new BillingResult(code);
		final List<Purchase> updated = purchases;
		mHandler.post(() -> mListener.onPurchasesUpdated(result, updated));
		return new BillingResult(BillingResponseCode.OK);
	}

	public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
		Purchase purchase = find(null, params.purchaseToken);
		synchronized (BillingClient.class) {
			sPurchases.remove(purchase);
		}
		final BillingResult result = new BillingResult(purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
		mHandler.post(() -> listener.onConsumeResponse(result, params.purchaseToken));
	}

	public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
		Purchase purchase = find(null, params.purchaseToken);
		int code = BillingResponseCode.ITEM_NOT_OWNED;
		if (purchase != null) {
			try {
				Purchase acknowledged = new Purchase(new JSONObject(purchase.getOriginalJson()).put("acknowledged", true).toString(),
						purchase.getSignature(), purchase.skuType);
				synchronized (BillingClient.class) {
					sPurchases.set(sPurchases.indexOf(purchase), acknowledged);
				}
				code = BillingResponseCode.OK;
			} catch (JSONException e) {
				code = BillingResponseCode.ERROR;
			}
		}
		final BillingResult result = new BillingResult(code);
		mHandler.post(() -> listener.onAcknowledgePurchaseResponse(result));
	}

	private static synchronized List<Purchase> owned(String skuType) {
		List<Purchase> owned = new ArrayList<>();
		for (Purchase purchase : sPurchases) {
			if (purchase.skuType.equals(skuType)) {
				owned.add(purchase);
			}
		}
		return owned;
	}

	/** The kept purchase of the given product, or with the given token. */
	private static synchronized Purchase find(String sku, String token) {
		for (Purchase purchase : sPurchases) {
			if (purchase.getSkus().contains(sku) || purchase.getPurchaseToken().equals(token)) {
				return purchase;
			}
		}
		return null;
	}

	public static class Builder {
		private final Context mContext;
		private PurchasesUpdatedListener mListener;

		private Builder(Context context) {
			mContext = context;
		}

		public Builder setListener(PurchasesUpdatedListener listener) {
			mListener = listener;
			return this;
		}

		/**
		 * Does nothing here; in the library, build throws unless pending purchases were enabled.
		 */
		public Builder enablePendingPurchases() {
			return this;
		}

		public BillingClient build() {
			return new BillingClient(mContext, mListener);
		}
	}
}
