/*
 * Shared helpers for the bind screens. They put one bind button per available platform into a
 * container and run the two-step bind: a platform sign-in through ThirdPlatformManager, then a
 * server bind call carrying the sign-in result. Each step is wrapped in the loading dialog and
 * ends in a toast on failure, so callers hear only of success, through OnSignIn or OnBound. Bound
 * state is read from the current user's bind list once, when the buttons are built.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.nd.overseas.account.guest.BaseLoginHandler;
import com.nd.overseas.api.LoginApi;
import com.nd.overseas.core.SdkController;
import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.sdk.PlatformBindInfo;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.manager.ThirdPlatformManager;
import com.nd.overseas.widget.NdToast;

import java.util.List;

/**
 * The bind screens' part: one button a platform available here, which signs in with it and binds
 * the platform user to the account; a platform the user has bound shows as bound.
 */
final class ThirdPlatformButtons {

    /**
     * Called only after a successful sign-in; the result is the platform's sign-in string, which
     * is passed on to the server.
     */
    interface OnSignIn {
        void onSignIn(Platform platform, String result);
    }

    interface OnBound {
        /** The data is the activity receipt the server gave. */
        void onBound(Platform platform, String activityReceipt);
    }

    /**
     * activityExtra goes to the server unchanged with the bind call; UserCenterDialog passes null.
     */
    static void addBindButtons(final Activity activity, LinearLayout container, final String activityExtra,
            final OnBound onBound) {
        List<Platform> platforms = SdkController.getInstance().getAvailablePlatforms(activity);
        // Without an available list, the container is left empty.
        if (platforms == null) {
            return;
        }
        for (final Platform platform : platforms) {
            Button button = new Button(activity);
            boolean bound = isBound(platform);
            button.setText(activity.getString(bound ? Res.string.nd_platform_bound : Res.string.nd_bind_platform,
                    platform.getName()));
            // An already bound platform gets the bound label and a disabled button, so it cannot
            // be bound a second time from here.
            button.setEnabled(!bound);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    signIn(activity, platform, new OnSignIn() {
                        @Override
                        public void onSignIn(Platform platform, String result) {
                            bind(activity, platform, result, activityExtra, onBound);
                        }
                    });
                }
            });
            container.addView(button);
        }
    }

    /**
     * Signs in with the platform; a failed sign-in shows its message.
     */
    static void signIn(final Activity activity, final Platform platform, final OnSignIn onSignIn) {
        DialogManager.showLoadingDialog(activity);
        ThirdPlatformManager.login(activity, platform, new BaseLoginHandler.LoginCallback() {
            @Override
            public void onResult(int status, String result) {
                DialogManager.closeLoadingDialog();
                // Status 0 is success; any other status carries a message in the result, which
                // becomes the toast.
                if (status == 0) {
                    onSignIn.onSignIn(platform, result);
                } else {
                    NdToast.showToast(activity, result);
                }
            }
        });
    }

    private static void bind(final Activity activity, final Platform platform, String signInResult,
            String activityExtra, final OnBound onBound) {
        DialogManager.showLoadingDialog(activity);
        LoginApi.bindThirdPlatform(activity, new NdCallbackListener<String>() {
            @Override
            public void callback(int code, String activityReceipt) {
                DialogManager.closeLoadingDialog();
                if (code == 0) {
                    // Only code 0 reaches onBound, with the receipt the server returned; any other
                    // code ends in the toast.
                    onBound.onBound(platform, activityReceipt);
                } else {
                    NdToast.httpToast(activity, this, Res.string.nd_net_error);
                }
            }
        }, signInResult, activityExtra);
    }

    /**
     * A platform counts as bound when a bind entry's third type equals its code. With no user
     * logged in, the answer is false.
     */
    private static boolean isBound(Platform platform) {
        NdUserInfo user = SdkController.getInstance().getUserInfo();
        if (user != null) {
            for (PlatformBindInfo info : user.getHasBindPlatformList()) {
                if (info.getThirdType() == platform.getCode()) {
                    return true;
                }
            }
        }
        return false;
    }
}
