/*
 * Alert action shown after a lite guest login fails its last allowed retry. Confirming reloads the
 * stored account list, or the login dialog, through the failed callback's presenter.
 */
package com.nd.overseas.account.guest;

import com.nd.overseas.account.guest.callback.AlertCallback;

class ReloadListAction implements AlertCallback {

	final AccountLoginCallback callback;

	ReloadListAction(AccountLoginCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onConfirm() {
		callback.presenter.loadFastLogin();
	}

	@Override
	public boolean isCancelable() {
		return true;
	}

}
