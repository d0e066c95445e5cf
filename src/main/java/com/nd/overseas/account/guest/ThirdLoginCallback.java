/*
 * Carries the handler, view, caller's listener and platform from loginWithThirdParty into the rest
 * of the third-party flow. When the base login reports a result, the server login is not started
 * at once. Instead it is posted 500 ms later on a new Handler bound to the calling thread's
 * Looper.
 */
package com.nd.overseas.account.guest;

import android.os.Handler;

import com.nd.overseas.mvp.view.contract.BaseLoginView;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.third.login.entity.ExtendPlatform;

class ThirdLoginCallback implements BaseLoginHandler.LoginCallback {
    final GuestLoginHandler handler;
    final BaseLoginView view;
    final NdCallbackListener listener;
    final ExtendPlatform platform;

    ThirdLoginCallback(
            final GuestLoginHandler handler,
            final BaseLoginView view,
            final NdCallbackListener listener,
            final ExtendPlatform platform) {
        this.handler = handler;
        this.view = view;
        this.listener = listener;
        this.platform = platform;
    }

    @Override
    public void onResult(final int statusCode, final String result) {
        new Handler().postDelayed(new ThirdLoginDelayTask(this, statusCode, result), 500);
    }
}
