/*
 * Screen that turns the current guest into an e-mail account. It checks the two fields locally and
 * then calls LoginApi.bindEmail behind the shared loading spinner. On success it closes and gives
 * the listener SdkController's current user. On failure it stays open with a toast, so the user
 * can try again.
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
 * Lets the guest log in with an account from now on: binds an e-mail and a password to the guest
 * account and reports 0 with the user, or -12 when closed.
 */
public class GuestLoginWithAccountDialog extends BaseDialog {

    public GuestLoginWithAccountDialog(final Activity activity, final NdCallbackListener<NdUserInfo> listener) {
        super(activity, Res.layout.nd_dialog_guest_login_with_account);
        setClick(Res.id.nd_btn_confirm, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the e-mail is trimmed; the password keeps any spaces.
                String email = ((EditText) findViewById(Res.id.nd_et_account)).getText().toString().trim();
                String password = ((EditText) findViewById(Res.id.nd_et_password)).getText().toString();
                // The e-mail is checked first, so when both fields are empty only the account
                // message shows.
                if (TextUtils.isEmpty(email)) {
                    NdToast.showToast(activity, Res.string.nd_account_check);
                } else if (TextUtils.isEmpty(password)) {
                    NdToast.showToast(activity, Res.string.nd_password_null);
                } else {
                    bindEmail(email, password, listener);
                }
            }
        });
        setCloseButton(true, listener);
    }

    private void bindEmail(String email, String password, final NdCallbackListener<NdUserInfo> listener) {
        DialogManager.showLoadingDialog(getActivityContext());
        LoginApi.bindEmail(getActivityContext(), new NdCallbackListener<Void>() {
            @Override
            public void callback(int code, Void data) {
                // The spinner closes on every result, before the code is checked.
                DialogManager.closeLoadingDialog();
                if (code == 0) {
                    closeDialog();
                    // The response carries no data, so the reported user is whatever SdkController
                    // holds after the bind.
                    listener.callback(0, SdkController.getInstance().getUserInfo());
                } else {
                    // The dialog stays open. httpToast gets this request's callback and the
                    // network-error text.
                    NdToast.httpToast(getActivityContext(), this, Res.string.nd_net_error);
                }
            }
        }, email, password);
    }
}
