/*
 * Handles the two buttons of the bind prompt that checkBindPolicy shows under the ALERT policy.
 * Declining finishes the login at once with code 0. Accepting opens the user center and leaves the
 * login result to GuestBindAfterCallback. Either button logs an analytics event, but only while
 * the user is still a guest with no email.
 */
package com.nd.overseas.core;

import android.app.Activity;

import com.nd.overseas.account.guest.callback.ConfirmCallback;
import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.sdk.NdCallbackListener;

class GuestBindAlertListener extends ConfirmCallback {
    final SdkController controller;
    final Activity activity;
    final NdCallbackListener listener;

    GuestBindAlertListener(SdkController controller, Activity activity, NdCallbackListener listener) {
        this.controller = controller;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onCancel() {
        if (listener != null) {
            listener.callback(0, controller.userInfo);
        }
        if (controller.isGuestWithoutEmail()) {
            AnalyticsHelper.customEvent(activity, "ndsdk_guest_bind_cancel", "绑定第三方，点击以后绑定", "", "游客登录");
        }
    }

    @Override
    public void onConfirm() {
        controller.showUserCenter(activity, new GuestBindAfterCallback(this));
        if (controller.isGuestWithoutEmail()) {
            AnalyticsHelper.customEvent(activity, "ndsdk_guest_bind_ok", "绑定第三方，点击立即绑定", "", "游客登录");
        }
    }
}
