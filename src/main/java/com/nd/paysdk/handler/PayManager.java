package com.nd.paysdk.handler;

import com.nd.paysdk.NdPayCallBack;
import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.model.PayState;
import com.nd.paysdk.utils.LogUtil;

/**
 * Holds the charge being paid and its caller, and reports each of its results to that caller.
 */
public class PayManager {

	private static final String TAG = "PayManager";
	/**
	 * Static, so only one charge is tracked at a time: a later startPay replaces one still in
	 * progress.
	 */
	private static ChargeInfo mChargeInfo;
	private static NdPayCallBack mCallBack;

	/**
	 * The next payment replaces both.
	 */
	public static void startPay(ChargeInfo chargeInfo, NdPayCallBack callBack) {
		mChargeInfo = chargeInfo;
		mCallBack = callBack;
	}

	public static void onComplete(PayState payState, int code, String msg) {
		LogUtil.d(TAG, "onComplete->state=" + payState + ",code=" + code + ",msg=" + msg);
		// A result reported before any startPay is only logged.
		if (mCallBack != null) {
			mCallBack.onComplete(mChargeInfo, payState, code, msg);
		}
	}
}
