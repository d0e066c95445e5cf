package com.nd.overseas.account.guest;

import com.nd.overseas.analy.AnalyticsHelper;

/**
 * Confirm continues to the permission request. Returning true from onClose only closes the dialog,
 * so login does not continue.
 */
class GuestReminderConfirmListener implements DialogCallbacks.AlertCallback {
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
    public boolean onClose() {
        return true;
    }
}
