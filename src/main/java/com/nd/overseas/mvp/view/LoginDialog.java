/*
 * Account-and-password login screen. Submission and guest login run in AccountPasswordPresenter,
 * which reads the fields and switches the login button through the PasswordLoginView methods
 * below. The NdAppInfo read when the screen is built decides whether the guest, third-party,
 * forgot-password and close buttons show. Register replaces this screen with RegisterDialog on the
 * same listener, while third-party login opens over it.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.nd.overseas.account.guest.AccountPasswordPresenter;
import com.nd.overseas.core.SdkController;
import com.nd.overseas.dialog.DialogLauncher;
import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.mvp.view.contract.PasswordLoginView;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdAppInfo;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;

/**
 * Login with account and password (prefilled with the given name), with the ways to the other
 * logins the config offers: guest, register, third platforms, the forgotten-password page.
 */
public class LoginDialog extends BaseDialog implements PasswordLoginView {

    public LoginDialog(final Activity activity, final NdCallbackListener<NdUserInfo> listener, String name) {
        super(activity, Res.layout.nd_dialog_login);
        // Only the click handlers hold the presenter; it gets this view and the game's listener.
        final AccountPasswordPresenter presenter = new AccountPasswordPresenter(this, listener);
        final NdAppInfo appInfo = SdkController.getInstance().getAppInfo();
        // RegisterDialog opens this screen with empty text, which leaves the account field blank.
        getUserNameEt().setText(name);
        setClick(Res.id.nd_btn_login, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.submitLogin();
            }
        });
        setClick(Res.id.nd_btn_guest, appInfo.isShowGuestLogin(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loginWithRetry();
            }
        });
        setClick(Res.id.nd_btn_register, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen closes before the register screen opens, so only one of the two is
                // ever on the stack; RegisterDialog's login button does the same in reverse.
                closeDialog();
                // The Class array matches RegisterDialog's constructor parameters after the
                // activity, and the Object array gives their values in the same order.
                DialogManager.showDialogWithArgs(RegisterDialog.class, activity,
                        new Class[]{NdCallbackListener.class}, new Object[]{listener});
            }
        });
        setClick(Res.id.nd_btn_third, appInfo.isShowThirdLogin(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is not closed, so it stays beneath the third-party screen.
                DialogLauncher.showThirdLoginDialog(activity, true, listener);
            }
        });
        // Shown only when the config has a non-empty URL; the click reads the URL again from the
        // current app info.
        setClick(Res.id.nd_btn_forget, !TextUtils.isEmpty(appInfo.getForgetPwdUrl()), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(SdkController.getInstance().getAppInfo().getForgetPwdUrl())));
            }
        });
        setCloseButton(appInfo.isShowLoginCloseIcon(), listener);
    }

    @Override
    public String getUserName() {
        // Read from the field on each call and not trimmed, so the presenter sees exactly what is
        // typed at submit time.
        return getUserNameEt().getText().toString();
    }

    @Override
    public String getPassword() {
        return getPasswordEt().getText().toString();
    }

    @Override
    public EditText getUserNameEt() {
        return findViewById(Res.id.nd_et_account);
    }

    @Override
    public EditText getPasswordEt() {
        return findViewById(Res.id.nd_et_password);
    }

    @Override
    public void setLoginEnable(boolean enable) {
        // Only the login button changes; the other buttons stay clickable.
        findViewById(Res.id.nd_btn_login).setEnabled(enable);
    }

    @Override
    public void clearPassword() {
        // Only the password is cleared, and the typed name stays for the next try.
        getPasswordEt().setText("");
    }
}
