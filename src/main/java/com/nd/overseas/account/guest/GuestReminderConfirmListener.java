package com.nd.overseas.account.guest;

import com.nd.overseas.account.guest.callback.AlertCallback;
import com.nd.overseas.analy.AnalyticsHelper;

/**
 * Confirm continues to the permission request. Returning true from isCancelable only closes the dialog,
 * so login does not continue.
 */
class GuestReminderConfirmListener implements AlertCallback {
    final GuestReminderTask task;
    GuestReminderConfirmListener(final GuestReminderTask task) {
        this.task = task;
    }

    @Override
    public void onConfirm() {
        AnalyticsHelper.customEvent(task.view.getActivityContext(), "ndsdk_guest_permission_confirm", "游客登录申请权限提示确认", "", "游客登录权限申请");
        task.handler.requestGuestPermission(task.view, task.listener, task.isDefaultGuest, task.showErrorToast);
    }

    @Override
    public boolean isCancelable() {
        return true;
    }
}
