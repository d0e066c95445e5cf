/*
 * Runs in-app purchases and subscriptions through the Play Billing library, reports each outcome
 * to PayManager, and keeps a local order table so that paid purchases can be verified with a
 * server later. A pay call stores the order parameters in static fields, connects the shared
 * BillingClient, handles any earlier purchase of the same product, then looks up the SKU, saves a
 * local order row and opens the purchase screen. A purchase update marks the row paid and posts it
 * to the check URL; on server success the row is deleted and the purchase is consumed or
 * acknowledged. onResume and postLocalPayOrder retry stored rows and rescan owned purchases, gated
 * by a flag that a fresh purchase clears.
 */
package com.nd.paysdk.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.nd.paysdk.NdPayCallBack;
import com.nd.paysdk.R;
import com.nd.paysdk.db.DBOrderInfo;
import com.nd.paysdk.db.OrderManager;
import com.nd.paysdk.model.ChargeData;
import com.nd.paysdk.model.GooglePlayPayInfo;
import com.nd.paysdk.model.PayState;
import com.nd.paysdk.utils.LogUtil;
import com.nd.paysdk.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class GooglePlayPay {

	private static final String TAG = "GooglePlayPay";
	/**
	 * One client shared by every call, created lazily in initBillingClient and dropped by
	 * onDestroy.
	 */
	private static BillingClient mBillingClient;
	/**
	 * Parameters of the latest pay call; the async callbacks read these statics, so a second pay
	 * call before the first finishes overwrites them.
	 */
	private static String mProductId = "";
	private static String mOrderCode = "";
	private static String mAccountId = "";
	private static String mCheckUrl = "";
	private static String mSkuType = "";
	private static String mExtraInfo = "";
	/**
	 * Used for string resources and handed to launchBillingFlow, which casts it to Activity; set
	 * by pay and postLocalPayOrder.
	 */
	private static Context mContext;
	/**
	 * Gets the extra info of each order the server confirms, but only when that info is non-empty.
	 */
	private static PayNotifyCallback mPayNotifyCallback;

	/**
	 * The callBack argument is not used; results are reported through PayManager.onComplete
	 * instead. The work is posted to the UI thread.
	 */
	public static void pay(final Context context, final ChargeData chargeData, NdPayCallBack callBack){
		mContext = context;
		ThreadUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				pay(context, chargeData);
			}
		});
	}

	/**
	 * Copies the parsed parameters into the static fields before validating them. Invalid
	 * parameters report Fail with code 0; any exception, for example from parsing, reports Fail
	 * with -1 and its message.
	 */
	private static void pay(Context context, ChargeData chargeData){
		try {
			GooglePlayPayInfo googlePlayPayInfo = new GooglePlayPayInfo(chargeData.getChargeInfo().getPayParams());
			mProductId = googlePlayPayInfo.getProductId();
			mOrderCode = googlePlayPayInfo.getOrderCode();
			mSkuType = googlePlayPayInfo.getSkuType();
			mCheckUrl = googlePlayPayInfo.getCheckUrl();
			mAccountId = googlePlayPayInfo.getAccountId();
			mExtraInfo = chargeData.getExtraInfo();
			LogUtil.d(TAG, "pay->productId=" + mProductId
					+ "&orderCode=" + mOrderCode
					+ "&productType=" + mSkuType
					+ "&accountId=" + mAccountId
					+ "&checkUrl=" + mCheckUrl);
			if (googlePlayPayInfo.invalid()){
				PayManager.onComplete(PayState.Fail, 0, "Parameter error:productId or orderCode is empty");
			} else {
				// doPay true makes a ready client go on to consumePurchaseAndPay instead of only
				// rescanning.
				initBillingClient(context, true);
			}
		} catch (Exception e){
			PayManager.onComplete(PayState.Fail, -1, e.getMessage());
		}
	}

	/**
	 * Re-enables the resume retry first. A ready client is reused at once; otherwise confirmPay
	 * runs from the setup callback.
	 */
	private static void initBillingClient(final Context context, final boolean doPay){
		resumePostOrderOnResume();

		if (mBillingClient == null) {
			mBillingClient = BillingClient.newBuilder(context)
					.setListener(mPurchasesUpdatedListener)
					.enablePendingPurchases()
					.build();
		}
		if (mBillingClient.isReady()){
			confirmPay(doPay);
		}else {
			mBillingClient.startConnection(new BillingClientStateListener() {
				@Override
				public void onBillingSetupFinished(BillingResult billingResult) {
					LogUtil.d(TAG, "onBillingSetupFinished->code=" + billingResult.getResponseCode() + ",msg=" + getPlayErrorMsg(billingResult.getResponseCode()));
					// confirmPay is called whatever code setup returned; only a disconnect reports
					// failure here.
					confirmPay(doPay);
				}
				@Override
				public void onBillingServiceDisconnected() {
					PayManager.onComplete(PayState.Fail, -1,
							getResString(R.string.nd_pay_play_service_unavailable));
				}
			});
		}
	}

	/**
	 * With doPay false, both INAPP and SUBS owned purchases are checked and paid ones are posted
	 * without reporting anything to PayManager.
	 */
	private static void confirmPay(boolean doPay){
		if (doPay) {
			consumePurchaseAndPay();
		} else {
			queryPurchasesUnNotify(BillingClient.SkuType.INAPP);
			queryPurchasesUnNotify(BillingClient.SkuType.SUBS);
		}
	}

	/**
	 * Returns "" while no context has been set.
	 */
	private static String getResString(int resId){
		if (mContext != null){
			return mContext.getString(resId);
		}
		return "";
	}

	/**
	 * Before buying, looks for an owned purchase of mProductId, with an empty sku type treated as
	 * INAPP. No match opens the flow. A purchased, unacknowledged subscription is marked paid,
	 * posted, reported as Paying, and no flow is opened. Other subscriptions open the flow. A
	 * purchased INAPP item is marked paid, posted, consumed here, and the flow opens once the
	 * consume responds; a non-purchased INAPP item opens the flow directly.
	 */
	private static void consumePurchaseAndPay(){
		final String skuType = TextUtils.isEmpty(mSkuType) ? BillingClient.SkuType.INAPP: mSkuType;
		mBillingClient.queryPurchasesAsync(skuType, new PurchasesResponseListener() {
			@Override
			public void onQueryPurchasesResponse(final BillingResult billingResult, final List<Purchase> list) {
				// The listener's work, including launchBillingFlow, is moved onto the UI thread.
				ThreadUtils.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (billingResult != null && list != null){
							for (Purchase purchase : list){
								if (purchase.getSkus() != null && purchase.getSkus().size() > 0
										&& purchase.getSkus().contains(mProductId)){
									if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
										if (BillingClient.SkuType.SUBS.equals(skuType)){
											if (!purchase.isAcknowledged()){
												updateOrderPaid(purchase.getOrderId(), getDeveloperPayload(purchase), purchase.getOriginalJson(), purchase.getSignature());
												// true lets notifyPaySuccess acknowledge the
												// subscription once the server confirms it.
												postLocalPayOrderItemInner(mContext, purchase, true, skuType);
												PayManager.onComplete(PayState.Paying, 0, getResString(R.string.nd_pay_order_paying));
												return;
											}
										} else {
											updateOrderPaid(purchase.getOrderId(), getDeveloperPayload(purchase), purchase.getOriginalJson(), purchase.getSignature());
											// false because this branch consumes the purchase
											// itself just below.
											postLocalPayOrderItemInner(mContext, purchase, false, skuType);
										}
									}
									LogUtil.d(TAG, "consumeAsync->skuType=" + skuType + ",productId=" + mProductId + ",state=" + purchase.getPurchaseState());
									if (BillingClient.SkuType.SUBS.equals(skuType)){
										launchBillingFlow(mContext, mProductId, skuType, mOrderCode, mAccountId, mExtraInfo);
									} else {
										if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
											mBillingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), new ConsumeResponseListener() {
												@Override
												public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
													LogUtil.d(TAG, "consumeAsync->onConsumeResponse:code=" + billingResult.getResponseCode() + ",msg=" + getPlayErrorMsg(billingResult.getResponseCode()) + ",s=" + purchaseToken);
													// The flow opens whatever code the consume returned.
													launchBillingFlow(mContext, mProductId, skuType, mOrderCode, mAccountId, mExtraInfo);
												}
											});
										} else {
											launchBillingFlow(mContext, mProductId, skuType, mOrderCode, mAccountId, mExtraInfo);
										}
									}
									// Only the first purchase matching mProductId is handled.
									return;
								}
							}
						}
						launchBillingFlow(mContext, mProductId, skuType, mOrderCode, mAccountId, mExtraInfo);
					}
				});
			}
		});
	}

	/**
	 * Rescans one purchase type with the synchronous query. Acknowledged subscriptions are
	 * skipped; every other PURCHASED item is marked paid and posted with callGPConsume true, so
	 * server success consumes or acknowledges it. Pending purchases are left alone.
	 */
	private static void queryPurchasesUnNotify(String skuType){
		if (mBillingClient == null){
			return;
		}
		Purchase.PurchasesResult result = mBillingClient.queryPurchases(skuType);
		if (result == null || result.getPurchasesList() == null){
			return;
		}
		LogUtil.d(TAG, "queryPurchasesUnNotify->skyType="+skuType+",purchases size="+result.getPurchasesList().size());
		for (Purchase purchase : result.getPurchasesList()){
			LogUtil.d(TAG, "queryPurchasesUnNotify->getPurchaseState="+purchase.getPurchaseState()+",purchase="+purchase.toString());
			if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
				if (BillingClient.SkuType.SUBS.equals(skuType)){
					if (purchase.isAcknowledged()){
						continue;
					}
					updateOrderPaid(purchase.getOrderId(), getDeveloperPayload(purchase), purchase.getOriginalJson(), purchase.getSignature());
					postLocalPayOrderItemInner(mContext, purchase, true, skuType);
				} else {
					updateOrderPaid(purchase.getOrderId(), getDeveloperPayload(purchase), purchase.getOriginalJson(), purchase.getSignature());
					postLocalPayOrderItemInner(mContext, purchase, true, skuType);
				}
			}
		}
	}

	/**
	 * Sends the purchase to the check URL through Request. Any reply re-enables the resume retry.
	 * Only responseCode 1 with message "Successfull", compared ignoring case, counts as success:
	 * the local row for the returned orderId is deleted, the listener is told, and with
	 * callGPConsume a PURCHASED item is acknowledged if it is an unacknowledged subscription, or
	 * consumed otherwise. Any other reply keeps the row for a later retry.
	 */
	private static void notifyPaySuccess(final Purchase purchase, final boolean callGPConsume, String checkUrl, String cooOrderSerial,
										 String googleOrderSerial, String purchaseData, String purchaseSign, final String skuType, final String extraInfo){
		Request.notifyPaySuccess(mContext, checkUrl, cooOrderSerial, googleOrderSerial, purchaseData, purchaseSign, new Request.RequestCallback() {
			@Override
			public void onResult(int responseCode,  String responseMsg, String orderId) {
				resumePostOrderOnResume();
				if (responseCode == 1 && "Successfull".equalsIgnoreCase(responseMsg)){
					//验证订单成功后，开始消耗性商品
					LogUtil.d(TAG, "Purchase is gas. Starting gas consumption.");
					removeLocalOrder(orderId);
					if (mPayNotifyCallback != null && !TextUtils.isEmpty(extraInfo)) {
						mPayNotifyCallback.onSuccess(extraInfo);
					}
					if (callGPConsume){
						try {
							if (mBillingClient != null && purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
								// First SKU only, for the log; "" when the purchase has none.
								String sku = (purchase.getSkus() != null && purchase.getSkus().size() >0 ? purchase.getSkus().get(0) : "");
								if (BillingClient.SkuType.SUBS.equals(skuType)){
									if (!purchase.isAcknowledged()) {
										mBillingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), new AcknowledgePurchaseResponseListener() {
											@Override
											public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
												LogUtil.d(TAG, "acknowledgePurchase->onAcknowledgePurchaseResponse:" +
														"code=" + billingResult.getResponseCode() + ",msg=" + billingResult.getDebugMessage()
														+ ",sku=" + sku
														+ ",orderId=" + purchase.getOrderId());
											}
										});
									}
								} else {
									mBillingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), new ConsumeResponseListener() {
										@Override
										public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
											LogUtil.d(TAG, "consumeAsync->onConsumeResponse:" +
													"code=" + billingResult.getResponseCode() + ",msg=" + billingResult.getDebugMessage()
													+ ",sku=" + sku
													+ ",orderId=" + purchase.getOrderId());
										}
									});
								}
							}
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				}
			}
		});
	}

	/**
	 * When true, onResume posts stored orders. A purchase update in PURCHASED state clears it and
	 * posts that order itself; any server reply, initBillingClient, and a missing local row set it
	 * again.
	 */
	private static boolean mEnablePostOrderOnResume = true;
	private static void resumePostOrderOnResume(){
		mEnablePostOrderOnResume = true;
	}
	private static void stopPostOrderOnResume(){
		mEnablePostOrderOnResume = false;
	}

	private static void launchBillingFlow(final Context context, String sku, final String skuType, final String orderCode, String accountId, final String extraInfo) {
		if (mBillingClient == null) {
			return;
		}
		try {
			LogUtil.d(TAG, "launchBillingFlow->sku=" + sku
					+ ",skuType=" + skuType
					+ ",orderCode=" + orderCode
					+ ",accountId=" + accountId);
			List<String> skuList = new ArrayList<>();
			skuList.add(sku);
			SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder()
					.setSkusList(skuList)
					.setType(skuType)
					.build();
			mBillingClient.querySkuDetailsAsync(skuDetailsParams, new SkuDetailsResponseListener() {
				@Override
				public void onSkuDetailsResponse(BillingResult billingResult,
												 List<SkuDetails> skuDetailsList) {
					// A null list counts as size 0 and reports "SKU(...) not found" with code 0.
					int size = skuDetailsList != null ? skuDetailsList.size() : 0;
					LogUtil.d(TAG, "querySkuDetailsAsync->onSkuDetailsResponse:" +
							"code=" + billingResult.getResponseCode()
                            + ",size=" + size
                            + ",msg=" + getPlayErrorMsg(billingResult.getResponseCode()));
					if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
						if (size > 0) {
                            SkuDetails skuDetails = skuDetailsList.get(0);
                            LogUtil.d(TAG, skuDetails.toString());
							// Saved before the flow so that the purchase, matched by its profile
							// id, finds this row through OrderManager.getOrderItem; the Play order
							// id, data and signature stay empty until updateOrderPaid fills them.
							saveLocalOrder("", orderCode, "", "", 0, extraInfo);
							BillingFlowParams flowParams = BillingFlowParams.newBuilder()
									.setSkuDetails(skuDetails)
									.setObfuscatedAccountId(accountId)
									.setObfuscatedProfileId(orderCode)
									.build();
							mBillingClient.launchBillingFlow((Activity) context, flowParams);
						} else {
							PayManager.onComplete(PayState.Fail, 0,"SKU(" + sku + ") not found");
						}
					} else {
						PayManager.onComplete(PayState.Fail, billingResult.getResponseCode(),
								getPlayErrorMsg(billingResult.getResponseCode()));
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the first purchase in the list is examined. PURCHASED stops the resume retry, marks the
	 * row paid, posts it and reports Success with the Play order id appended. PENDING reports
	 * Paying; other states and an empty list report Fail. USER_CANCELED reports Cancel and other
	 * codes Fail. An empty mSkuType is passed on, which sends notifyPaySuccess to the consume
	 * branch.
	 */
	private static PurchasesUpdatedListener mPurchasesUpdatedListener = new PurchasesUpdatedListener() {
		@Override
		public void onPurchasesUpdated(BillingResult billingResult,
									   List<Purchase> purchases) {
			LogUtil.d(TAG, "onPurchasesUpdated->code=" + billingResult.getResponseCode() +
					",msg=" + getPlayErrorMsg(billingResult.getResponseCode()));
			if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
				if (purchases != null && purchases.size() > 0){
					Purchase purchase = purchases.get(0);
					LogUtil.d(TAG, "onPurchasesUpdated->getPurchaseState="+purchase.getPurchaseState()+",purchase="+purchase.toString());
					if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
						stopPostOrderOnResume();
						updateOrderPaid(purchase.getOrderId(), getDeveloperPayload(purchase), purchase.getOriginalJson(), purchase.getSignature());
						postLocalPayOrderItemInner(mContext, purchase, true, mSkuType);
						PayManager.onComplete(PayState.Success, billingResult.getResponseCode(), getPlayErrorMsg(billingResult.getResponseCode()) + ",gporder=" + purchase.getOrderId());
					}else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING){
						PayManager.onComplete(PayState.Paying, billingResult.getResponseCode(), getResString(R.string.nd_pay_order_paying));
					}else {
						PayManager.onComplete(PayState.Fail, billingResult.getResponseCode(), getPlayErrorMsg(billingResult.getResponseCode()));
					}
				} else {
					PayManager.onComplete(PayState.Fail, billingResult.getResponseCode(), getPlayErrorMsg(billingResult.getResponseCode()));
				}
			}else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED){
				PayManager.onComplete(PayState.Cancel, billingResult.getResponseCode(), getPlayErrorMsg(billingResult.getResponseCode()));
			}else{
				PayManager.onComplete(PayState.Fail, billingResult.getResponseCode(), getPlayErrorMsg(billingResult.getResponseCode()));
			}
		}
	};

	/**
	 * Only logs; purchase results arrive through mPurchasesUpdatedListener.
	 */
	public static void onActivityResult(Context context, int requestCode,
            int resultCode, Intent data){
		LogUtil.d(TAG, "onActivityResult:requestCode="+requestCode+",resultCode="+resultCode);
	}

	/**
	 * Setting the field to null makes the next initBillingClient build and connect a new client.
	 */
	public static void onDestroy(Context context){
		if (mBillingClient != null){
			mBillingClient.endConnection();
			mBillingClient = null;
		}
	}

    public static void onResume(Context context){
        LogUtil.d(TAG, "onResume->mEnablePostOrderOnResume="+mEnablePostOrderOnResume);
		// Skipped right after a purchase cleared the flag, since that purchase is already being
		// posted.
		if (mEnablePostOrderOnResume) {
			postLocalPayOrder(context);
		}
    }

	/**
	 移除本地保存的订单信息
	 */
	private static void removeLocalOrder(String cooOrderSerial){
		LogUtil.d(TAG, "removeLocalOrder->orderSerial="+cooOrderSerial);
		// Called with the order id returned by the server, not the one that was sent.
		OrderManager.delete(cooOrderSerial);
	}

	/**
	 保存订单信息到本地
	 */
	private static void saveLocalOrder(String googleOrderSerial,
			String cooOrderSerial, String strPurchaseData,
			String strPurchaseSign, int payState, String extraInfo) {
		LogUtil.d(TAG, "saveLocalOrder->orderSerial="+cooOrderSerial+",gpOrderId="+googleOrderSerial);
		DBOrderInfo dbOrderInfo = new DBOrderInfo();
		// googleOrderSerial goes into the CooOrderSerial column and the order code into
		// OrderSerial; the post methods read these columns back in the same positions.
		dbOrderInfo.setCooOrderSerial(googleOrderSerial);
		dbOrderInfo.setOrderSerial(cooOrderSerial);
		dbOrderInfo.setPurchaseData(strPurchaseData);
		dbOrderInfo.setPurchaseSign(strPurchaseSign);
		dbOrderInfo.setCheckUrl(mCheckUrl);
		// 0 marks a new, unpaid row; updateOrderPaid writes 1.
		dbOrderInfo.setPayState(payState);
		dbOrderInfo.setExtraInfo(extraInfo);
		OrderManager.insert(dbOrderInfo);
	}

	/**
	 * Passes the Play order id, purchase JSON and signature to OrderManager.updatePaid with state
	 * 1 for the order code given as cooOrderSerial; these are the values notifyPaySuccess later
	 * sends.
	 */
	private static void updateOrderPaid(String googleOrderSerial,
										String cooOrderSerial, String strPurchaseData,
										String strPurchaseSign){
		LogUtil.d(TAG, "updateOrderPaid->orderSerial="+cooOrderSerial+",gpOrderId="+googleOrderSerial);
		OrderManager.updatePaid(googleOrderSerial, cooOrderSerial,
				strPurchaseData, strPurchaseSign, 1);
	}

	/**
	 * Finds the row by the purchase's payload and posts the stored check URL, data and extra info,
	 * passing the live purchase so consume or acknowledge can follow. A null purchase or missing
	 * row posts nothing and re-enables the resume retry.
	 */
	private static void postLocalPayOrderItemInner(Context context, Purchase purchase, boolean callGPConsume, String skuType) {
		if (purchase == null){
			resumePostOrderOnResume();
			return;
		}
		LogUtil.d(TAG, "postLocalPayOrderItemInner->orderSerial="+getDeveloperPayload(purchase));
		DBOrderInfo info = OrderManager.getOrderItem(getDeveloperPayload(purchase));
		if (info != null){
			notifyPaySuccess(purchase, callGPConsume, info.getCheckUrl(), info.getCooOrderSerial(), info.getOrderSerial(), info.getPurchaseData(), info.getPurchaseSign(), skuType, info.getExtraInfo());
		} else {
			resumePostOrderOnResume();
			LogUtil.d(TAG, "postLocalPayOrderItemInner->order is null");
		}
	}

	/**
	 * Each stored row is posted with a null purchase and callGPConsume false, so these retries
	 * only notify the server and delete the row on success.
	 */
	private static void postLocalPayOrderAllInner(Context context) {
		List<DBOrderInfo> listDBOrderInfos = OrderManager.getListPaid();
		if (listDBOrderInfos != null && listDBOrderInfos.size() > 0){
			for (DBOrderInfo dbOrderInfo : listDBOrderInfos){
				notifyPaySuccess(null, false, dbOrderInfo.getCheckUrl(), dbOrderInfo.getCooOrderSerial(), dbOrderInfo.getOrderSerial(), dbOrderInfo.getPurchaseData(), dbOrderInfo.getPurchaseSign(), "", dbOrderInfo.getExtraInfo());
			}
		}
	}

	/**
	 如有数据保存表中，上传到服务器，并移除表中的数据
	 */
	public static void postLocalPayOrder(final Context context) {
		// Kept for resource strings and the purchase screen.
		mContext = context;
		// 读取本地保存的订单
		postLocalPayOrderAllInner(context);
		// doPay false: after posting stored rows, connect and rescan owned purchases of both
		// types.
		initBillingClient(context, false);
	}
	//无 developerPayload 时依次回退到 obfuscatedProfileId 和当前订单号
	private static String getDeveloperPayload(Purchase consumePurchase){
		if (consumePurchase != null){
			if (!TextUtils.isEmpty(consumePurchase.getDeveloperPayload())){
				return consumePurchase.getDeveloperPayload();
			}
			// When account identifiers exist their profile id is returned even if empty;
			// mOrderCode is used only when there are none.
			if (consumePurchase.getAccountIdentifiers() != null){
				return consumePurchase.getAccountIdentifiers().getObfuscatedProfileId();
			}
			return mOrderCode;
		}
		return mOrderCode;
	}

	/**
	 * Maps a response code to a localized message; OK gives "OK", unlisted codes give "UNKOWN
	 * ERROR", and mapped codes give "" while no context is set.
	 */
	private static String getPlayErrorMsg(int code){
		switch (code) {
			case BillingClient.BillingResponseCode.OK:
				return "OK";
			case BillingClient.BillingResponseCode.USER_CANCELED:
				return getResString(R.string.nd_pay_play_canceled);
			case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
				return getResString(R.string.nd_pay_play_item_unavailable);
			case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
			case BillingClient.BillingResponseCode.ERROR:
				return getResString(R.string.nd_pay_play_service_error);
			case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
				return getResString(R.string.nd_pay_play_item_already_owned);
			case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
				return getResString(R.string.nd_pay_play_item_not_owned);
			case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
				return getResString(R.string.nd_pay_play_service_disconnected);
			case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
				return getResString(R.string.nd_pay_play_feature_not_supported);
			case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
			case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
				return getResString(R.string.nd_pay_play_service_unavailable);
			case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
				return getResString(R.string.nd_pay_play_service_time_out);
			default:
				return "UNKOWN ERROR";
		}
	}

	/**
	 * Only one listener is kept; a later call replaces it and null clears it.
	 */
	public static void setOnPayNotifyListener(PayNotifyCallback callback){
		mPayNotifyCallback = callback;
	}
}
