/*
 * Reports a payment's charge, state, numeric code and result text.
 */
package com.nd.paysdk;

import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.model.PayState;

public interface NdPayCallBack {

	void onComplete(ChargeInfo chargeInfo, PayState payState, int code, String result);
}
