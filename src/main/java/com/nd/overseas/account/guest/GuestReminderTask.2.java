package com.nd.overseas.account.guest;

import android.app.Activity;
import android.content.Context;

import com.nd.overseas.dialog.DialogLauncher;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.util.SdkUtil;

/**
 * Posted task that shows the guest-login reminder. The context is cast to Activity, so it must be
 * one. The app name fills all three placeholders of the message.
 */
@SuppressWarnings("rawtypes")
class GuestReminderTask implements Runnable {

	final GuestLoginPresenter presenter;
	final Context context;
	final NdCallbackListener listener;

	GuestReminderTask(GuestLoginPresenter presenter, Context context,
					  NdCallbackListener listener) {
		this.presenter = presenter;
		this.context = context;
		this.listener = listener;

	}

	@Override
	public void run() {
		String name = SdkUtil.getAppName(context);
		String message = context.getString(Res.string.nd_guest_login_reminder, name, name, name);
		String confirm = context.getString(Res.string.nd_confirm);
		DialogLauncher.showMessageDialog((Activity) context, null, message, confirm,
				new GuestReminderConfirm(this));
	}

}
