/*
 * Builds the third-platform login screen from the SDK config. It filters the registered extended
 * platforms into one button each and wires the guest, account and close buttons. All of these
 * share one GuestLoginPresenter and the caller's listener. The dialog passes itself to the
 * presenter as the BaseLoginView, so the presenter can show loading, hide it or close it during a
 * platform login.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.nd.overseas.account.guest.GuestLoginPresenter;
import com.nd.overseas.core.SdkController;
import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.mvp.view.contract.BaseLoginView;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdAppInfo;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.ExtendPlatform;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.manager.ThirdPlatformManager;

import java.util.List;

/**
 * Login with a third platform: one button a platform that is available here and in the config's
 * default list (all of them when that is empty), with guest login and account login as the
 * config offers them.
 */
public class ThirdLoginDialog extends BaseDialog implements BaseLoginView {

    public ThirdLoginDialog(final Activity activity, final NdCallbackListener<NdUserInfo> listener) {
        super(activity, Res.layout.nd_dialog_third_login);
        // One presenter serves every button, so platform and guest logins go through the same
        // instance.
        final GuestLoginPresenter presenter = new GuestLoginPresenter();
        NdAppInfo appInfo = SdkController.getInstance().getAppInfo();
        List<Platform> available = SdkController.getInstance().getAvailablePlatforms(activity);
        List<Platform> defaults = appInfo.getDefaultThirdLoginList();
        LinearLayout platforms = findViewById(Res.id.nd_platforms);
        for (final ExtendPlatform platform : ThirdPlatformManager.getExtendPlatforms()) {
            // A platform is skipped when there is no available list, when it is not available, or
            // when a non-empty default list lacks it. With available [A, B] and defaults [B], only
            // B gets a button; with empty defaults, both do.
            if (available == null || !available.contains(platform.getPlatform())
                    || (defaults != null && !defaults.isEmpty() && !defaults.contains(platform.getPlatform()))) {
                continue;
            }
            Button button = new Button(activity);
            button.setText(activity.getString(Res.string.nd_login_with_platform, platform.getName()));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ThirdLoginDialog.this is passed because inside the listener, this would be
                    // the click listener rather than the view.
                    presenter.loginWithThirdParty(ThirdLoginDialog.this, platform, listener);
                }
            });
            platforms.addView(button);
        }
        // The config decides whether the guest button is shown at all.
        setClick(Res.id.nd_btn_guest, appInfo.isShowGuestLogin(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.startGuestLogin(activity, listener);
            }
        });
        setClick(Res.id.nd_btn_login, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Account login replaces this screen: it closes first, then opens LoginDialog with
                // the parameter types and values paired by position, here the listener and an
                // empty string.
                closeDialog();
                DialogManager.showDialogWithArgs(LoginDialog.class, activity,
                        new Class[]{NdCallbackListener.class, String.class}, new Object[]{listener, ""});
            }
        });
        // The close icon follows the config flag, and closing reports through the same listener.
        setCloseButton(appInfo.isShowLoginCloseIcon(), listener);
    }
}
