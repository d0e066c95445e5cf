/*
 * Handles the guide shown after third-party status -60005. The cancel-side try-again button only
 * logs an event and leaves the caller's listener uncalled. The confirm-side button hides the main
 * view and falls back to guest login with isDefaultGuest false and error toasts on, reporting
 * through the listener the third-party login was given.
 */
package com.nd.overseas.account.guest;

import com.nd.overseas.account.guest.callback.ConfirmCallback;
import com.nd.overseas.analy.AnalyticsHelper;

class ThirdLoginRetryListener extends ConfirmCallback {
    final ThirdLoginResultListener resultListener;

    ThirdLoginRetryListener(final ThirdLoginResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public void onCancel() {
        AnalyticsHelper.customEvent(
                resultListener.delayTask.loginCallback.view.getActivityContext(),
                "ndsdk_third_login_fail_try_again",
                "引导登录游客账号-继续尝试", "{}",
                "游客登录");
    }

    @Override
    public void onConfirm() {
        resultListener.delayTask.loginCallback.view.hideMainView();
        AnalyticsHelper.customEvent(
                resultListener.delayTask.loginCallback.view.getActivityContext(),
                "ndsdk_third_login_fail_try_guest",
                "引导登录游客账号-游客登入", "{}",
                "游客登录");
        // loginGuest still applies its target-SDK and permission checks, so a lite app may show
        // the reminder before this guest login runs.
        resultListener.delayTask.loginCallback.handler.loginGuest(
                resultListener.delayTask.loginCallback.view,
                resultListener.delayTask.loginCallback.listener,
                false,
                true);
    }
}
