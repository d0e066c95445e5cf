package com.nd.paysdk;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.nd.paysdk.db.OrderManager;
import com.nd.paysdk.handler.GooglePlayPay;
import com.nd.paysdk.handler.PayManager;
import com.nd.paysdk.handler.PayNotifyCallback;
import com.nd.paysdk.handler.Request;
import com.nd.paysdk.model.ChargeData;
import com.nd.paysdk.model.INotifyUploadLog;
import com.nd.paysdk.model.PayState;
import com.nd.paysdk.utils.LogUtil;

/**
 * The pay SDK's entry: charges are paid through Google Play (GooglePlayPay), whose results
 * PayManager reports to the caller.
 */
public class NdPaySdk {

	/**
	 * The application context from init, so onDestroy and onActivityResult need none; null before
	 * init.
	 */
	private static Context mContext;

	/**
	 * Opens the local order store; call it before the other methods.
	 */
	public static void init(Context context, boolean debug) {
		// The application context keeps this static field from holding an activity.
		mContext = context.getApplicationContext();
		LogUtil.setDebug(debug);
		// The order store must be open before any pay call reads or writes orders.
		OrderManager.init(mContext);
	}

	public static void setNotifyUploadLogListener(INotifyUploadLog notifyUploadLog) {
		Request.setNotifyUploadLog(notifyUploadLog);
	}

	public static void onResume(Context context) {
		GooglePlayPay.onResume(context);
	}

	public static void postLocalPayOrder(Context context) {
		GooglePlayPay.postLocalPayOrder(context);
	}

	/**
	 * A charge JSON that does not parse is refused at once with Fail and code -1.
	 */
	public static void doPay(Context context, String chargeJson, NdPayCallBack callBack) {
		ChargeData chargeData;
		try {
			// Gson returns null for null or empty text, so chargeData may be null below.
			chargeData = new Gson().fromJson(chargeJson, ChargeData.class);
		} catch (JsonParseException e) {
			callBack.onComplete(null, PayState.Fail, -1, e.getMessage());
			return;
		}
		// startPay comes before GooglePlayPay.pay, which is handed the same callback.
		PayManager.startPay(chargeData != null ? chargeData.getChargeInfo() : null, callBack);
		GooglePlayPay.pay(context, chargeData, callBack);
	}

	public static void onDestroy() {
		// Uses the context from init, which is null before it.
		GooglePlayPay.onDestroy(mContext);
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		GooglePlayPay.onActivityResult(mContext, requestCode, resultCode, data);
	}

	public static void setLogPath(String logPath) {
		LogUtil.setLogPath(logPath);
	}

	public static void setOnPayNotifyListener(PayNotifyCallback callback) {
		GooglePlayPay.setOnPayNotifyListener(callback);
	}
}
