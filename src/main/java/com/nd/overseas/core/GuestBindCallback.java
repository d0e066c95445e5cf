/*
 * Drives the forced bind prompt that checkBindPolicy shows under the FORCE policy. It has only a
 * confirm button and cannot be dismissed, so the user must go through the user center.
 * GuestBindResultCallback then completes the login.
 */
package com.nd.overseas.core;

import android.app.Activity;

import com.nd.overseas.account.guest.callback.AlertCallback;
import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.sdk.NdCallbackListener;

class GuestBindCallback implements AlertCallback {

    final Activity activity;
    final NdCallbackListener listener;
    final SdkController controller;

    GuestBindCallback(SdkController controller, Activity activity, NdCallbackListener listener) {
        this.controller = controller;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onConfirm() {
        controller.showUserCenter(activity, new GuestBindResultCallback(this));
        if (controller.isGuestWithoutEmail()) {
            AnalyticsHelper.customEvent(activity, "ndsdk_guest_bind_ok", "绑定第三方，点击立即绑定", "", "游客登录");
        }
    }

    @Override
    public boolean isCancelable() {
        // Returning false keeps the prompt from being dismissed without confirming.
        return false;
    }
}
