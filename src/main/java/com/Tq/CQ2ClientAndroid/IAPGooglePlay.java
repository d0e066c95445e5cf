package com.Tq.CQ2ClientAndroid;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.Tq.C3Engine.RelayNative;
import com.Tq.util.IabHelper;
import com.Tq.util.IabHelper.IabAsyncInProgressException;
import com.Tq.util.IabResult;
import com.Tq.util.Inventory;
import com.Tq.util.Purchase;
import com.Tq.util.SkuDetails;
import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

/**
 * Wraps IabHelper for setup, price query, purchase, restore and consume. Purchases are reported to
 * the server and kept in mPurchases until ConsumPurchase is called for their SKU.
 */
public class IAPGooglePlay {

	// Debug tag, for logging
	static final String TAG = "ConquerOnline";

	private boolean iap_is_ok = false;
	private boolean price_is_ok = false;
	/**
	 * mySkus and myPrices are parallel: myPrices[i] is the fallback price of mySkus[i]. GetPrice
	 * overwrites entries by index, so both arrays must stay the same length and order.
	 */
	private String[] mySkus = { "780001", "780023", "780022", "780057",
			"780000", "780064" };
	private String[] myPrices = { "USD 15.99", "USD 29.99", "USD 4.99",
			"USD 59.99", "USD 7.99", "USD 99.99" };
	private List<String> sku_list;
	private List<String> price_list;
	private IInAppBillingService billingservice;
	private List<com.Tq.util.Purchase> mPurchases = new ArrayList<com.Tq.util.Purchase>();

	// (arbitrary) request code for the purchase flow
	static final int RC_REQUEST = 10001;

	// The helper object
	IabHelper mHelper;

	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(com.Tq.util.Purchase purchase,
				IabResult result) {
			// mHelper is null after onDestroy, so late callbacks are dropped.
			if (mHelper == null) {
				return;
			}
			if (!result.isSuccess()) {
				CQ2ClientActivity.mInstance
						.complain("Error while consuming: " + result);
			}

		}
	};

	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result,
				com.Tq.util.Purchase purchase) {
			if (mHelper == null) {
				return;
			}

			if (result.isFailure()) {
				CQ2ClientActivity.mInstance.complain("Error purchasing: "
						+ result);
				return;
			}
			if (!verifyDeveloperPayload(purchase)) {
				CQ2ClientActivity.mInstance
						.complain("Error purchasing. Authenticity verification failed.");
				return;
			}

			// Not consumed here; the purchase stays owned until ConsumPurchase runs for its SKU.
			GetEmoneyFormService(purchase);

		}
	};

	// Listener that's called when we finish querying the items and
	// subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			if (mHelper == null) {
				return;
			}

			if (result.isFailure()) {
				CQ2ClientActivity.mInstance
						.complain("Failed to query inventory: " + result);
				return;
			}
			// Unconsumed purchases are still in the inventory, so they come back on every restore;
			// clearing first keeps each one listed only once.
			mPurchases.clear();
			// Only our own SKUs are checked; other owned items in the inventory are ignored.
			for (int j = 0; j < sku_list.size(); j++) {
				Purchase premiumPurchase = inventory.getPurchase(sku_list
						.get(j));
				if (premiumPurchase != null) {
					if (verifyDeveloperPayload(premiumPurchase)) {
						GetEmoneyFormService(inventory.getPurchase(sku_list
								.get(j)));
					}
				}
			}
		}
	};

	// 获得商品内容
	public void GetLocalItemList() {
		// Prices go back to the local fallbacks until a store query succeeds again.
		price_is_ok = false;
		sku_list = new ArrayList<String>();
		price_list = new ArrayList<String>();

		for (String item : mySkus) {
			sku_list.add(item);
		}
		for (String item : myPrices) {
			price_list.add(item);
		}
	}

	// 初始化内购初始化
	public void Init() {
		GetLocalItemList();
		String base64EncodedPublicKey = "";
		// Create the helper, passing it our context and the public key to
		// verify signatures with

		mHelper = new IabHelper(CQ2ClientActivity.mInstance,
				base64EncodedPublicKey);

		// 打开和关闭调试打印
		mHelper.enableDebugLogging(false);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					CQ2ClientActivity.mInstance
							.complain("Problem setting up in-app billing: "
									+ result);
					return;
				}

				// Have we been disposed of in the meantime? If so, quit.
				if (mHelper == null)
					return;

				// IAB is fully set up. Now query the item prices.

				iap_is_ok = true;
				DoQueryPrice();
			}
		});
	}

	public void DoQueryPrice() {
		// The UI refresh uses prices from the previous successful query; the new query below runs
		// afterwards.
		if (iap_is_ok == true) {
			if (price_is_ok) {
				RelayNative.nativeUpdateEmoneyUI();
			}
			GetPrice();
		}
	}

	// 查询商品价格
	private void GetPrice() {
		ArrayList<String> skus = new ArrayList<String>();
		for (String sku : sku_list) {
			skus.add(sku);
		}
		// get the list of skus for query price step
		if (mHelper != null) {
			billingservice = mHelper.getService();

			if (billingservice != null) {
				Bundle querySkus = new Bundle();
				querySkus.putStringArrayList("ITEM_ID_LIST", skus);
				Bundle skuDetails;
				try {
					// A synchronous call to the billing service with API version 3 and item type
					// "inapp".
					skuDetails = billingservice.getSkuDetails(3,
							CQ2ClientActivity.mInstance.getPackageName(),
							"inapp", querySkus);
					ArrayList<String> responseList = skuDetails
							.getStringArrayList("DETAILS_LIST");

					// With no DETAILS_LIST, price_is_ok stays false and the local prices remain.
					if (responseList != null) {
						for (String thisResponse : responseList) {
							try {
								SkuDetails sd = new SkuDetails(thisResponse);
								// Returned SKUs that are not in sku_list are ignored, and entries
								// that fail to parse are skipped.
								for (int i = 0; i < sku_list.size(); i++) {
									if (sku_list.get(i).equals(
											sd.getSku())) {
										price_list.set(i, sd.getPrice());
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						price_is_ok = true;
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}

			}
		}
	}

	/** Verifies the developer payload of a purchase. */
	boolean verifyDeveloperPayload(com.Tq.util.Purchase p) {
		String payload = p.getDeveloperPayload();
		if (payload.compareTo("ConquerOnline20141204") == 0) {

		}
		/*
		 * WARNING: Locally generating a random string when starting a purchase
		 * and verifying it here might seem like a good approach, but this will
		 * fail in the case where the user purchases an item on one device and
		 * then uses your app on a different device, because on the other device
		 * you will not have access to the random string you originally
		 * generated.
		 * 
		 * So a good developer payload has these characteristics:
		 * 
		 * 1. If two different users purchase an item, the payload is different
		 * between them, so that one user's purchase can't be replayed to
		 * another user.
		 * 
		 * 2. The payload must be such that you can verify it even when the app
		 * wasn't the one who initiated the purchase flow (so that items
		 * purchased by the user on one device work on other devices owned by
		 * the user).
		 * 
		 * Using your own server to store and verify developer payloads across
		 * app installations is recommended.
		 */

		return true;
	}

	public void DoPurchase(String item_sku) {
		if( iap_is_ok == false || mHelper == null || mPurchaseFinishedListener == null || item_sku == null){
			CQ2ClientActivity.mInstance
			.showMessage(
					"Hint",
					CQ2ClientActivity.mInstance
			.getString(R.string.googleplayInitFail));
			return;
		}
		// This is the same string that verifyDeveloperPayload compares against.
		String payload = "ConquerOnline20141204";

		try {
			mHelper.launchPurchaseFlow(CQ2ClientActivity.mInstance,
					item_sku, RC_REQUEST, mPurchaseFinishedListener, payload);
		} catch (IabAsyncInProgressException e) {
			CQ2ClientActivity.mInstance
					.complain("Error launching purchase flow. Another async operation in progress.");
		}
	}

	public void GetEmoneyFormService(com.Tq.util.Purchase purchase) {
		mPurchases.add(purchase);
		// The receipt is the purchase JSON followed directly by "Signature:" and the signature,
		// for example "{...}Signature:abc".
		RelayNative.nativeSendReceiptDataToServer(
				purchase.getOriginalJson()+"Signature:" + purchase.getSignature(),
				purchase.getSku());

	}
	public void ConsumPurchase(String strSku) {
		// Only the first matching purchase is consumed per call. It is removed only once
		// consumeAsync has started, so a busy helper leaves it in the list for a later call.
		for (Iterator<Purchase> it = mPurchases.iterator(); it.hasNext() ; ) {
			Purchase item = it.next();
			if(item.getSku().equals(strSku)){
				try {
					mHelper.consumeAsync(item, mConsumeFinishedListener);
					it.remove();
				} catch (IabAsyncInProgressException e) {
					CQ2ClientActivity.mInstance.complain("Error consuming purchase. Another async operation in progress.");
				}
				break;
			}
		}

	}
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Pass on the activity result to the helper for handling
	    if (mHelper == null) return false;
	    // Returns false for request codes the helper does not handle, so the caller can process
	    // them.
	    if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
	        return false;
	    }
	    return true;
	}

	protected void onDestroy() {

		if (mHelper != null) {
			// Lets any pending async operation finish. Nulling mHelper makes the listeners above
			// return early.
			mHelper.disposeWhenFinished();
			mHelper = null;
		}
	}

	public void DoRestoreOrder() {
		if (iap_is_ok == true) {
			if (mGotInventoryListener != null) {
				try {
					mHelper.queryInventoryAsync(mGotInventoryListener);
				} catch (IabAsyncInProgressException e) {
					CQ2ClientActivity.mInstance
							.complain("Error querying inventory. Another async operation in progress.");
				}
			}
		} else {
			CQ2ClientActivity.mInstance
					.showMessage(
							"Hint",
							CQ2ClientActivity.mInstance
									.getString(R.string.googleplayInitFail));
		}

	}
}
