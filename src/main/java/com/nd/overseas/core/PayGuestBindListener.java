/*
 * Handles the guest pay prompt. Its cancel button keeps paying as a guest through payWithCallback.
 * Its confirm button opens the user center and hands the outcome, with the account captured here,
 * to PayLoginResultCallback.
 */
package com.nd.overseas.core;

import android.app.Activity;

import com.nd.overseas.account.guest.callback.ConfirmCallback;
import com.nd.overseas.sdk.NdPayInfo;
import com.nd.paysdk.NdPayCallBack;

class PayGuestBindListener extends ConfirmCallback {
    final Activity activity;
    final NdPayCallBack back;
    final NdPayInfo info;
    final SdkController controller;

    PayGuestBindListener(SdkController controller, Activity activity, NdPayCallBack back, NdPayInfo info) {
        this.controller = controller;
        this.activity = activity;
        this.back = back;
        this.info = info;
    }

    @Override
    public void onCancel() {
        controller.payWithCallback(activity, info, back);
    }

    @Override
    public void onConfirm() {
        // The uin is captured now so the result callback can tell whether the same account came
        // back; it stays null when nobody is logged in.
        String uin = null;
        if (controller.userInfo != null) {
            uin = controller.userInfo.getUin();
        }
        SdkController.getInstance().showUserCenter(activity, new PayLoginResultCallback(this, uin));

    }
}
