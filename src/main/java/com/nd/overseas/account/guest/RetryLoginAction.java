/*
 * Alert action for a failed lite guest login. Confirming logs the same account in again with retry
 * on and attempt plus one; once attempt reaches 2, the callback shows the reload alert instead.
 */
package com.nd.overseas.account.guest;

import com.nd.overseas.account.guest.callback.AlertCallback;

class RetryLoginAction implements AlertCallback {

	final AccountLoginCallback callback;

	RetryLoginAction(AccountLoginCallback callback) {
		this.callback = callback;

	}

	@Override
	public void onConfirm() {
        callback.presenter.performAccountLogin(callback.account, true, callback.attempt + 1);
	}

	@Override
	public boolean isCancelable() {
		return true;
	}

}
