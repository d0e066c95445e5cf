/*
 * Ends the optional bind offer once the user center closes: whatever code and user come back, the
 * waiting login listener gets code 0 and the controller's current user.
 */
package com.nd.overseas.core;

import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;

class GuestBindAfterCallback extends NdCallbackListener<NdUserInfo> {
    final GuestBindAlertListener alertListener;

    GuestBindAfterCallback(GuestBindAlertListener alertListener) {
        this.alertListener = alertListener;
    }

    @Override
    public void callback(int code, NdUserInfo userInfo) {
        if (alertListener.listener != null) {
            alertListener.listener.callback(0, alertListener.controller.userInfo);
        }
    }
}
