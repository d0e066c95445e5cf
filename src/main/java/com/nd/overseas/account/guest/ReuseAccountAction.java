/*
 * Alert action that moves from a failed guest login to the last stored account, with retry on.
 * With no stored account, performAccountLogin falls back to loadFastLogin.
 */
package com.nd.overseas.account.guest;

import com.nd.overseas.account.guest.callback.AlertCallback;

class ReuseAccountAction implements AlertCallback {

	final GuestLoginRetry retry;

	ReuseAccountAction(GuestLoginRetry retry) {
		this.retry = retry;

	}

	@Override
	public void onConfirm() {
		retry.presenter.loginAccount(retry.presenter.loadLastAccount(), true);
	}

	@Override
	public boolean isCancelable() {
		return true;
	}

}
