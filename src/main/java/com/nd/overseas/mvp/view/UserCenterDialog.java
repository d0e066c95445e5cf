/*
 * Builds the user center for the user SdkController currently holds and routes each action to a
 * child flow. Every successful flow ends in finish, which closes this dialog and gives the
 * listener the user as the controller holds it at that moment, so the reported user reflects the
 * change just made.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.nd.overseas.core.SdkController;
import com.nd.overseas.dialog.DialogLauncher;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.Platform;

/**
 * The logged-in user's center. It reports 100 when a third platform was bound, 101 when another
 * account was logged in, 102 when the guest bound an e-mail, each with the current user, and
 * -12 when closed.
 */
public class UserCenterDialog extends BaseDialog {

    public UserCenterDialog(final Activity activity, final NdCallbackListener<NdUserInfo> listener) {
        super(activity, Res.layout.nd_dialog_user_center);
        final SdkController controller = SdkController.getInstance();
        ((TextView) findViewById(Res.id.nd_tv_account)).setText(controller.getUserInfo().getUserName());
        // The mail button is shown only for a guest with no e-mail.
        setClick(Res.id.nd_btn_bind_mail, controller.isGuestWithoutEmail(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogLauncher.showGuestLoginWithAccountDialog(activity, true, new NdCallbackListener<NdUserInfo>() {
                    @Override
                    public void callback(int code, NdUserInfo user) {
                        if (code == 0) {
                            finish(102, listener);
                        } else {
                            // Any non-zero code shows the center again, so the user comes back to
                            // it after a failed or cancelled mail binding.
                            show();
                        }
                    }
                });
            }
        });
        // No activity extra is sent, and the receipt is ignored; only the fact of binding is
        // reported.
        ThirdPlatformButtons.addBindButtons(activity, findViewById(Res.id.nd_platforms),
                null, new ThirdPlatformButtons.OnBound() {
                    @Override
                    public void onBound(Platform platform, String activityReceipt) {
                        finish(100, listener);
                    }
                });
        setClick(Res.id.nd_btn_switch, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.showFastLoginListNoGuest(activity, new NdCallbackListener<NdUserInfo>() {
                    @Override
                    public void callback(int code, NdUserInfo user) {
                        // A failed or cancelled switch is ignored and the center stays as it is.
                        if (code == 0) {
                            finish(101, listener);
                        }
                    }
                });
            }
        });
        setCloseButton(true, listener);
    }

    /**
     * Closes the center with the code of what was done.
     */
    private void finish(int code, NdCallbackListener<NdUserInfo> listener) {
        // The dialog closes before the user is read and reported.
        closeDialog();
        listener.callback(code, SdkController.getInstance().getUserInfo());
    }
}
