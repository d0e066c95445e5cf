package com.nd.overseas.account.guest;

import com.nd.overseas.dialog.DialogLauncher;
import com.nd.overseas.mvp.view.login.BaseLoginView;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.util.SdkUtil;

/**
 * Shows the guest reminder; confirming it starts the storage-permission request.
 */
class GuestReminderTask implements Runnable {
    final GuestLoginHandler handler;
    final BaseLoginView view;
    final NdCallbackListener listener;
    final boolean isDefaultGuest;
    final boolean showErrorToast;

    GuestReminderTask(final GuestLoginHandler handler, final BaseLoginView view, final NdCallbackListener listener, final boolean isDefaultGuest, final boolean showErrorToast) {
        this.handler = handler;
        this.view = view;
        this.listener = listener;
        this.isDefaultGuest = isDefaultGuest;
        this.showErrorToast = showErrorToast;
    }

    @Override
    public void run() {
        String appName = SdkUtil.getAppName(view.getActivityContext());
        // The app name is passed three times to fill the three placeholders in the reminder
        // string.
        String content = view.getActivityContext().getString(Res.string.nd_guest_login_reminder, appName, appName, appName);
        String tips = view.getActivityContext().getString(Res.string.nd_confirm);

        DialogLauncher.showMessageDialog(
                view.getActivityContext(),
                null,
                content,
                tips,
                new GuestReminderConfirmListener(this));
    }
}
