/*
 * Shows one bound third platform with a message and lets the user either check that binding again
 * or remove it, then reports the outcome to the caller's listener. Each action wraps one server
 * call in the loading dialog. On success the dialog closes before the listener hears the code. On
 * failure the dialog stays open with a network toast, so the user can try again. Verifying first
 * needs a platform sign-in through ThirdPlatformButtons, and its result string is what the server
 * receives.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.view.View;

import com.nd.overseas.api.LoginApi;
import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.widget.NdToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A bound platform, with the game's message (its text, or its string resource). Verify signs in
 * with the platform and checks it is the bound user: 103 with {"thirdType", "activityReceipt"};
 * unbind: 104 with {"thirdType"}; closing: -12. The query button opens the game's page.
 */
public class ThirdBindInfoDialog extends BaseDialog {

    public ThirdBindInfoDialog(final Activity activity, String url, String gameParam, int thirdPlatformType,
            final String activityExtra, String message, int messageResId, String activityDetail,
            final NdCallbackListener listener) {
        super(activity, Res.layout.nd_dialog_third_bind_info);
        // The type code is mapped to a Platform, and the null checks here and in unbind cover a
        // code with no match.
        final Platform platform = Platform.getPlatform(thirdPlatformType);
        setText(Res.id.nd_title, platform != null ? platform.getName() : null);
        // A text message wins over the resource id. With a null message and a 0 id, the content is
        // set to null.
        setText(Res.id.nd_content, message != null ? message : messageResId != 0 ? activity.getString(messageResId) : null);
        setClick(Res.id.nd_btn_verify, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThirdPlatformButtons.signIn(activity, platform, new ThirdPlatformButtons.OnSignIn() {
                    @Override
                    public void onSignIn(Platform platform, String result) {
                        // Only reached after a successful platform sign-in, because signIn itself
                        // toasts a failure and stops there.
                        verify(platform, result, activityExtra, listener);
                    }
                });
            }
        });
        setClick(Res.id.nd_btn_unbind, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unbind(platform, listener);
            }
        });
        // The query button is shared with BindThirdPlatformListDialog, which builds it from the
        // game's url and gameParam.
        BindThirdPlatformListDialog.setQueryButton(this, url, gameParam);
        // The close button is wired to the same listener, so closing also ends this dialog's flow
        // through it.
        setCloseButton(true, listener);
    }

    private void verify(final Platform platform, String signInResult, String activityExtra,
            final NdCallbackListener listener) {
        // The loading dialog opened here is closed first thing in the callback, whatever the code.
        DialogManager.showLoadingDialog(getActivityContext());
        LoginApi.verifyThirdPlatform(getActivityContext(), new NdCallbackListener<String>() {
            @Override
            public void callback(int code, String activityReceipt) {
                DialogManager.closeLoadingDialog();
                if (code == 0) {
                    // The dialog is closed before the listener runs, so the listener already finds
                    // it gone.
                    closeDialog();
                    // The result is built by BindThirdPlatformListDialog.result, so both dialogs
                    // report a verify in the same JSON shape.
                    listener.callback(103, BindThirdPlatformListDialog.result(platform, activityReceipt));
                } else {
                    // The callback object itself is handed to httpToast along with the fallback
                    // string.
                    NdToast.httpToast(getActivityContext(), this, Res.string.nd_net_error);
                }
            }
        }, signInResult, activityExtra);
    }

    private void unbind(final Platform platform, final NdCallbackListener listener) {
        DialogManager.showLoadingDialog(getActivityContext());
        // A null platform is sent to the server as type -1.
        LoginApi.unbindThirdPlatform(getActivityContext(), new NdCallbackListener<Void>() {
            @Override
            public void callback(int code, Void data) {
                DialogManager.closeLoadingDialog();
                if (code == 0) {
                    closeDialog();
                    // If building the JSON fails, the listener still gets 104, but with an empty
                    // string.
                    String result = "";
                    try {
                        // For example, a platform whose code is 3 gives {"thirdType":3}.
                        result = new JSONObject().put("thirdType", platform.getCode()).toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    listener.callback(104, result);
                } else {
                    NdToast.httpToast(getActivityContext(), this, Res.string.nd_net_error);
                }
            }
        }, platform != null ? platform.getCode() : -1);
    }
}
