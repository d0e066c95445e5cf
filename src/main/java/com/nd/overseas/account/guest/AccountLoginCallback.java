/*
 * Handles the result of a saved-account or guest login started by
 * AccountLoginPresenter.performAccountLogin. On success it closes the login dialog after the
 * current message, passes the user info to the presenter's callback and logs a success event
 * tagged with the login source. On failure it picks a retry, reload or fallback path from the
 * guest flag, the retry flag and the attempt count, then logs an exception event. RetryLoginAction
 * and ReloadListAction keep a reference to this object and read its presenter, account and attempt
 * fields back.
 */
package com.nd.overseas.account.guest;

import com.nd.overseas.dialog.DialogLauncher;
import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.core.SdkController;
import com.nd.overseas.history.LoginAccount;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.widget.NdToast;

class AccountLoginCallback extends NdCallbackListener<Void> {

	final AccountLoginPresenter presenter;
	final boolean isGuest;
	final boolean canRetry;
	final int attempt;
	final LoginAccount account;

	AccountLoginCallback(AccountLoginPresenter presenter, boolean isGuest,
						 boolean canRetry, int attempt, LoginAccount account) {
		this.presenter = presenter;
		this.isGuest = isGuest;
		this.canRetry = canRetry;
		this.attempt = attempt;
		this.account = account;
	}

	@Override
	public void callback(int errorCode, Void info) {
		// The result is copied before either branch runs, so the outer callback has it on success
		// and on failure alike.
		presenter.callback.setResult(getResult());

		presenter.view.hideLoading();
		if (errorCode == 0) {
			if (SdkController.getInstance().getAppInfo().isShowThirdLogin()) {
				presenter.prefetchLoginConfig();
			}

			// 关闭登录框
			presenter.closeDialogLater();
			// Guest logins stay "guest". Other logins use the lowercased third-party platform name
			// when the user info reports one; null user info passes -1, and a NONE or null
			// platform keeps "account".
			String loginType = isGuest ? "guest" : "account";
			if (!isGuest) {

				Platform platform = Platform.getPlatform(
						SdkController.getInstance().getUserInfo() != null ? SdkController.getInstance()
								.getUserInfo().getThirdPlatformType() : -1);
				loginType = (platform == null || platform == Platform.NONE) ? loginType
						: platform.getName().toLowerCase();
			}
			presenter.callback.callback(errorCode, SdkController.getInstance().getUserInfo());
			AnalyticsHelper.customEvent(presenter.view.getActivityContext(), "ndsdk_account_success", "账号登录成功", "{\"source\":\"" + loginType + "\"}",
                    "正常登录");

		} else {
			if (isGuest) {
				if (canRetry) {
					if (SdkController.getInstance().getAppInfo().isLite()) {
						// The attempt count starts at 0 and each retry adds one, so once two
						// retries have failed (attempt 2) the alert offers only a list reload
						// instead of another retry.
						if (attempt >= 2) {
                            DialogLauncher.showAlertDialog(presenter.view.getActivityContext(),
									0, Res.string.nd_geuest_login_fail_result,
									Res.string.nd_confirm, new ReloadListAction(this));
						} else {
                            DialogLauncher.showAlertDialog(presenter.view.getActivityContext(),
									0, Res.string.nd_guest_login_fail_msg,
									Res.string.nd_confirm, new RetryLoginAction(this));
						}
					} else {
						// Non-lite apps go straight back to the stored account list or the login
						// dialog without an alert.
						presenter.loadFastLogin();
					}
				} else {
					NdToast.httpToast(presenter.view.getActivityContext(), this,
							Res.string.nd_error_login_failed);
				}
			} else {
				// A non-guest failure reopens the login dialog prefilled from the account that
				// failed.
				presenter.loginWithAccount(account);
			}
			AnalyticsHelper.exceptionEvent(
					presenter.view.getActivityContext(),
					new Exception("自动登陆失败：" + errorCode + "#" + getResult()),
					AnalyticsHelper.getExceptionLogLevel(errorCode),
					"快速注册");
		}
	}

}
