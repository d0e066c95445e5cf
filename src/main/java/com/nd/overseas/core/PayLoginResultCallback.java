/*
 * Decides whether a payment held by the guest pay prompt goes ahead once the user center closes.
 */
package com.nd.overseas.core;

import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.paysdk.model.PayState;

class PayLoginResultCallback extends NdCallbackListener<NdUserInfo> {
    final PayGuestBindListener payListener;
    final String uin;

    PayLoginResultCallback(PayGuestBindListener payListener, String uin) {
        this.payListener = payListener;
        this.uin = uin;
    }

    @Override
    public void callback(int result, NdUserInfo userInfo) {
        // Code 101 is what showUserCenter reports for a login made from the login list, so the
        // held payment is reported as Unpay with the cancel text.
        if (result == 101) {
            if (payListener.back != null) {
                payListener.back.onComplete(null, PayState.Unpay, 0, payListener.activity.getString(Res.string.nd_error_cancel));
            }
            ListenerRegistry.notifySwitch(userInfo);
        } else if (userInfo != null && uin != null && uin.equals(userInfo.getUin())) {
            if (userInfo.isGuest()) {
                payListener.controller.payWithCallback(payListener.activity, payListener.info, payListener.back);
            } else {
                PaySdkHelper.pay(payListener.activity, payListener.info, payListener.back);
            }
        }
    }
}
