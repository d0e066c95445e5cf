/*
 * Registration screen. It checks the name and the password locally, then calls LoginApi.register
 * behind the loading spinner. On success it clears every SDK screen and gives the listener
 * SdkController's current user. Its login button swaps back to LoginDialog with an empty name on
 * the same listener, so the two screens replace each other rather than stack.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.nd.overseas.api.LoginApi;
import com.nd.overseas.core.SdkController;
import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.widget.NdToast;

/**
 * Makes a new account with a name and a password and logs it in; a success closes every screen
 * and reports the new user.
 */
public class RegisterDialog extends BaseDialog {

    public RegisterDialog(final Activity activity, final NdCallbackListener<NdUserInfo> listener) {
        super(activity, Res.layout.nd_dialog_register);
        setClick(Res.id.nd_btn_register, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed and the password is not. The name is checked first, so when
                // both are empty only the account message shows.
                String userName = ((EditText) findViewById(Res.id.nd_et_account)).getText().toString().trim();
                String password = ((EditText) findViewById(Res.id.nd_et_password)).getText().toString();
                if (TextUtils.isEmpty(userName)) {
                    NdToast.showToast(activity, Res.string.nd_account_check);
                } else if (TextUtils.isEmpty(password)) {
                    NdToast.showToast(activity, Res.string.nd_password_null);
                } else {
                    register(userName, password, listener);
                }
            }
        });
        setClick(Res.id.nd_btn_login, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
                DialogManager.showDialogWithArgs(LoginDialog.class, activity,
                        new Class[]{NdCallbackListener.class, String.class}, new Object[]{listener, ""});
            }
        });
        // The close icon follows the same config flag as the login screens.
        setCloseButton(SdkController.getInstance().getAppInfo().isShowLoginCloseIcon(), listener);
    }

    private void register(String userName, String password, final NdCallbackListener<NdUserInfo> listener) {
        DialogManager.showLoadingDialog(getActivityContext());
        LoginApi.register(getActivityContext(), new NdCallbackListener<Void>() {
            @Override
            public void callback(int code, Void data) {
                DialogManager.closeLoadingDialog();
                // getResult here is the request callback's own, so its result text reaches the
                // game's listener on success and on failure, before any code is reported.
                listener.setResult(getResult());
                if (code == 0) {
                    // clearDialogs closes every SDK screen still open under this one, not only
                    // this dialog, before the game hears of the login.
                    DialogManager.clearDialogs();
                    listener.callback(0, SdkController.getInstance().getUserInfo());
                } else {
                    // On failure the screen stays open for another try; httpToast gets this
                    // callback and the login-failed text.
                    NdToast.httpToast(getActivityContext(), this, Res.string.nd_error_login_failed);
                }
            }
        }, userName, password);
    }
}
