package com.nd.overseas.account.guest;

import com.nd.overseas.account.guest.callback.AlertCallback;
import com.nd.overseas.core.SdkController;
import com.nd.overseas.dialog.DialogLauncher;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;

/**
 * Handles the result of the automatic guest login of the fast login list: success goes to the
 * presenter's caller; a failure offers another try (lite) until the third one, then the last
 * saved account, which is also what the full version falls back to at once.
 */
class GuestLoginRetry extends NdCallbackListener<NdUserInfo> {

	final AccountLoginPresenter presenter;
	final int attempt;

	GuestLoginRetry(AccountLoginPresenter presenter, int attempt) {
		this.presenter = presenter;
		this.attempt = attempt;
	}

	@Override
	public void callback(int errorCode, NdUserInfo info) {
		// The listener's result text is copied to the presenter's callback before any branch, so
		// it is there for the success call.
		presenter.callback.setResult(getResult());
		if (errorCode == 0) {
			presenter.callback.callback(errorCode, info);
		} else if (SdkController.getInstance().getAppInfo().isLite()) {
			// attempt counts from 0: 0 and 1 offer a retry, 2 or more switches to
			// ReuseAccountAction.
			boolean lastTry = attempt >= 2;
			AlertCallback action = lastTry ? new ReuseAccountAction(this) : new RetryGuestAction(this);
			DialogLauncher.showAlertDialog(presenter.view.getActivityContext(), 0,
					lastTry ? Res.string.nd_geuest_login_fail_result : Res.string.nd_guest_login_fail_msg,
					Res.string.nd_confirm, action);
		} else {
			presenter.loginAccount(presenter.loadLastAccount(), true);
		}
	}
}
