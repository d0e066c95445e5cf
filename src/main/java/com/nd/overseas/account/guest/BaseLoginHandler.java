package com.nd.overseas.account.guest;

import android.os.Handler;

import com.nd.overseas.core.SdkController;
import com.nd.overseas.mvp.view.contract.BaseLoginView;
import com.nd.overseas.third.login.entity.ExtendPlatform;
import com.nd.overseas.third.manager.ThirdPlatformManager;

/**
 * Starts a third-party sign-in for the login handlers. With a login timeout in the config (in
 * seconds), a sign-in that has not answered in time ends as -60005; a later answer is dropped.
 */
public abstract class BaseLoginHandler {

    /**
     * The sign-in's status (0 on success) and its result text.
     */
    public interface LoginCallback {
        void onResult(int status, String result);
    }

    void startThirdPartyLogin(BaseLoginView view, boolean hideMainView, ExtendPlatform platform,
            final LoginCallback callback) {
        // An array so the anonymous class can change it; whichever comes first, the timeout or the
        // platform's answer, reaches callback.
        final boolean[] answered = {false};
        final LoginCallback once = new LoginCallback() {
            @Override
            public void onResult(int status, String result) {
                if (!answered[0]) {
                    answered[0] = true;
                    callback.onResult(status, result);
                }
            }
        };
        view.showLoading();
        if (hideMainView) {
            view.hideMainView();
        }
        // Seconds, possibly fractional: 2.5 gives a 2500 ms delay. Zero or less sets no timer.
        double timeOut = SdkController.getInstance().getAppInfo().getLoginTimeOut();
        if (timeOut > 0) {
            // new Handler() binds to the calling thread's Looper, so this method must be called on
            // a thread that has one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    once.onResult(-60005, "");
                }
            }, (long) (timeOut * 1000));
        }
        ThirdPlatformManager.login(view.getActivityContext(), platform.getPlatform(), once);
    }
}
