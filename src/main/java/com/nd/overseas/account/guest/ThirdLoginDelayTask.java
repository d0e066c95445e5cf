/*
 * Runs after the 500 ms delay and passes the third-party status code and message to the login API,
 * along with the china-check flag read at run time. The outcome arrives in
 * ThirdLoginResultListener, which reaches back through this task for the view, listener and
 * platform.
 */
package com.nd.overseas.account.guest;

import com.nd.overseas.api.LoginApi;
import com.nd.overseas.util.AppUtils;

class ThirdLoginDelayTask implements Runnable {
    final ThirdLoginCallback loginCallback;
    final int errorCode;
    final String message;

    ThirdLoginDelayTask(final ThirdLoginCallback loginCallback, final int errorCode, final String message) {
        this.loginCallback = loginCallback;
        this.errorCode = errorCode;
        this.message = message;
    }

    @Override
    public void run() {
        final boolean chinaCheck = AppUtils.isChinaCheckEnabled(loginCallback.view.getActivityContext());
        LoginApi.thirdPartyLogin(
                loginCallback.view.getActivityContext(),
                new ThirdLoginResultListener(this),
                errorCode,
                message,
                chinaCheck);
    }
}
