/*
 * Confirm action of the guest storage-permission reminder shown for lite apps. It logs the
 * confirmation event, then requests the permission with the task's presenter, context and
 * listener. The dialog is cancelable.
 */
package com.nd.overseas.account.guest;

import com.nd.overseas.account.guest.callback.AlertCallback;
import com.nd.overseas.analy.AnalyticsHelper;

class GuestReminderConfirm implements AlertCallback {

	final GuestReminderTask task;

	GuestReminderConfirm(GuestReminderTask task) {
		this.task = task;
	}

	@Override
	public void onConfirm() {
		AnalyticsHelper.customEvent(task.context, "ndsdk_guest_permission_confirm",
				"游客登录申请权限提示确认", "", "游客登录权限申请");
		task.presenter.requestStorePermission(task.context, task.listener);
	}

	@Override
	public boolean isCancelable() {
		return true;
	}
}
