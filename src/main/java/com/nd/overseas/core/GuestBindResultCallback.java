/*
 * Completes a login held by the forced bind prompt once the user center closes. It ignores the
 * returned code and user and reports code 0 with the controller's current user.
 */
package com.nd.overseas.core;

import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;

class GuestBindResultCallback extends NdCallbackListener<NdUserInfo> {
    final GuestBindCallback guestBindCallback;

    GuestBindResultCallback(GuestBindCallback guestBindCallback) {
        this.guestBindCallback = guestBindCallback;
    }

    @Override
    public void callback(int code, NdUserInfo userInfo) {
        if (guestBindCallback.listener != null) {
            guestBindCallback.listener.callback(0, guestBindCallback.controller.userInfo);
        }
    }
}
