/*
 * Builds the reminder text from the app name and shows a single-button alert, in one of two modes
 * chosen by the constructor used. The handler constructor fills view and both login flags. The
 * presenter constructor leaves view null and uses a Context instead, fixes isDefaultGuest to false
 * and showErrorToast to true, and reuses the presenter as handler.
 */
package com.nd.overseas.account.guest;

import android.app.Activity;
import android.content.Context;

import com.nd.overseas.dialog.DialogLauncher;
import com.nd.overseas.mvp.view.contract.BaseLoginView;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.util.SdkUtil;

/**
 * Shows the guest reminder; confirming it starts the storage-permission request. Posted by the
 * handler (with its view) or by the presenter (with its context, which must be an Activity). The
 * app name fills all three placeholders of the message.
 */
@SuppressWarnings("rawtypes")
class GuestReminderTask implements Runnable {
    final GuestLoginHandler handler;
    final BaseLoginView view;
    final NdCallbackListener listener;
    final boolean isDefaultGuest;
    final boolean showErrorToast;
    final GuestLoginPresenter presenter;
    /**
     * A non-null presenter marks presenter mode; each constructor sets exactly one of view and
     * context.
     */
    final Context context;

    GuestReminderTask(final GuestLoginHandler handler, final BaseLoginView view, final NdCallbackListener listener, final boolean isDefaultGuest, final boolean showErrorToast) {
        this.handler = handler;
        this.view = view;
        this.listener = listener;
        this.isDefaultGuest = isDefaultGuest;
        this.showErrorToast = showErrorToast;
        this.presenter = null;
        this.context = null;
    }

    GuestReminderTask(GuestLoginPresenter presenter, Context context,
                      NdCallbackListener listener) {
        this.presenter = presenter;
        this.context = context;
        this.listener = listener;
        this.handler = presenter;
        this.view = null;
        this.isDefaultGuest = false;
        this.showErrorToast = true;
    }

    @Override
    public void run() {
        // In presenter mode the context is cast to Activity, so a non-Activity context throws
        // ClassCastException here. The confirm goes to GuestReminderConfirm rather than
        // GuestReminderConfirmListener.
        if (presenter != null) {
            String name = SdkUtil.getAppName(context);
            String message = context.getString(Res.string.nd_guest_login_reminder, name, name, name);
            String confirm = context.getString(Res.string.nd_confirm);
            DialogLauncher.showAlertDialog((Activity) context, null, message, confirm,
                    new GuestReminderConfirm(this));
            return;
        }
        // Handler mode reads everything from view, so view must be non-null here.
        String appName = SdkUtil.getAppName(view.getActivityContext());
        String content = view.getActivityContext().getString(Res.string.nd_guest_login_reminder, appName, appName, appName);
        String tips = view.getActivityContext().getString(Res.string.nd_confirm);

        DialogLauncher.showAlertDialog(
                view.getActivityContext(),
                null,
                content,
                tips,
                new GuestReminderConfirmListener(this));
    }
}
