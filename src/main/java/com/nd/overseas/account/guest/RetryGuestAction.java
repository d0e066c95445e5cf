/*
 * Alert action that retries the automatic guest login with an attempt count one higher than the
 * failed GuestLoginRetry; for example, attempt 0 retries as 1.
 */
package com.nd.overseas.account.guest;

import com.nd.overseas.account.guest.callback.AlertCallback;

class RetryGuestAction implements AlertCallback {

	final GuestLoginRetry retry;

	RetryGuestAction(GuestLoginRetry retry) {
		this.retry = retry;
	}

	@Override
	public void onConfirm() {
        retry.presenter.tryAutoGuestLogin(retry.attempt + 1);
	}

	@Override
	public boolean isCancelable() {
		return true;
	}

}
