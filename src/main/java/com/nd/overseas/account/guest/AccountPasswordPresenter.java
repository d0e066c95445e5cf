/*
 * Handles the username/password form and the manual guest retry. submitLogin validates the fields
 * and asks for confirmation of the account switch; on confirm, performLogin calls LoginApi.login
 * and forwards the result to the outer callback. Failures from password logins and from
 * loginWithRetry share retryCount: the first two failures show a toast, and later ones open an
 * alert leading to the third-party login dialog. lastToastTime throttles the empty-password toast.
 */
package com.nd.overseas.account.guest;

import android.os.SystemClock;
import android.text.TextUtils;

import com.nd.overseas.dialog.DialogLauncher;
import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.account.guest.callback.AlertCallback;
import com.nd.overseas.account.guest.callback.ConfirmCallback;
import com.nd.overseas.account.guest.callback.PasswordSubmitListener;
import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.api.LoginApi;
import com.nd.overseas.core.SdkController;
import com.nd.overseas.mvp.view.contract.PasswordLoginView;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.widget.NdToast;

public class AccountPasswordPresenter extends GuestLoginHandler implements
		PasswordSubmitListener {

	private PasswordLoginView view;
	private NdCallbackListener<NdUserInfo> callback;
	/**
	 * elapsedRealtime of the last empty-password toast; starting at 0 lets the first toast show.
	 */
	private long lastToastTime;
	/**
	 * Failure counter shared by both login paths. It is only set in the constructor and
	 * incremented, so after two failures every further failure goes to the fallback alert.
	 */
	private int retryCount = 0;

    public AccountPasswordPresenter(PasswordLoginView view,
			NdCallbackListener<NdUserInfo>  callback) {
		this.view = view;
		this.callback = callback;
		this.lastToastTime = 0;
		this.retryCount = 0;
	}

	private void promptGuestFallback() {
		// All open dialogs are cleared so the fallback alert is the only one showing.
		DialogManager.clearDialogs();
		DialogLauncher.showAlertDialog(
                view.getActivityContext(), 0,
				Res.string.nd_geuest_login_fail_result, Res.string.nd_confirm,
				new AlertCallback() {

					@Override
					public void onConfirm() {
                        DialogLauncher.showThirdLoginDialog(view.getActivityContext(),
								true, callback);
					}

					@Override
					public boolean isCancelable() {
						return true;
					}
                });
    }

	@Override
	public void submitLogin() {
		final String userName = view.getUserName();
		final String password = view.getPassword();
		// A whitespace-only username is rejected. The isEmpty check runs first, so trim is never
		// called on null.
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userName.trim())) {
			NdToast.showToast(view.getActivityContext(),
					Res.string.nd_account_check);
			view.getUserNameEt().requestFocus();
			return;
		}
		if (TextUtils.isEmpty(password)) {
			// Toasts at most once every 3000 ms. For example, a toast at 10000 ms and a tap at
			// 12000 ms gives a gap of 2000, so no toast shows, but focus still moves to the
			// password field.
			if (SystemClock.elapsedRealtime() - lastToastTime > 3000) {
				NdToast.showToast(view.getActivityContext(),
						Res.string.nd_password_null);
				lastToastTime = SystemClock.elapsedRealtime();
			}
			view.getPasswordEt().requestFocus();
			return;
		}
		confirmAccountSwitch(userName, password);
		// This event is logged when the confirm dialog opens; the confirm event is logged
		// separately in onConfirm.
		AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_login_submit", "账号密码页面，点击登录", "", "正常登录");
	}

	/**
	 * 切换游客账号时--弹出二次确认
	 */
	private void confirmAccountSwitch(final String userName,
			final String password) {
		DialogLauncher.showConfirmDialog(view.getActivityContext(), 0,
				Res.string.nd_change_login_account_content,
				Res.string.nd_alert_default_cancel_tip,
				Res.string.nd_alert_default_confirm_tip,
				new ConfirmCallback() {

					@Override
					public void onConfirm() {
						performLogin(userName, password);
						AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_guest_login_confirm",
								"切换游客账号时--点击二次确认登录按钮", "{}", "游客登录");
					}

					@Override
					public void onCancel() {
					}
				});
		AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_guest_login_show", "切换游客账号时--弹出二次确认框", "{}", "游客登录");
	}

	@Override
	public void loginWithRetry() {
		NdCallbackListener<NdUserInfo> listener = new NdCallbackListener<NdUserInfo>() {

			@Override
			public void callback(int errorCode, NdUserInfo info) {
				if (errorCode != 0) {
					// Counts 0 and 1 toast and increment; at 2 the fallback alert shows instead.
					if (retryCount >= 2) {
						promptGuestFallback();
					} else {
						retryCount++;
						NdToast.httpToast(view.getActivityContext(), this,
								Res.string.nd_error_login_failed);
					}
				}
				// The outer callback receives every result, success included, after the retry
				// handling.
				callback.setResult(getResult());
				callback.callback(errorCode, info);
			}

		};
        loginGuest(view, listener, false, false);
    }

	private void performLogin(final String userName, final String password) {
		view.showLoading();
		view.setLoginEnable(false);
		LoginApi.login(view.getActivityContext(), new NdCallbackListener<Void>() {

			@Override
			public void callback(int errorCode, Void info) {
				callback.setResult(getResult());
				// Loading is hidden and the button re-enabled before branching, so both outcomes
				// leave the form usable.
				view.hideLoading();
				view.setLoginEnable(true);

				if (errorCode == 0) {
					// 关闭当前页面的全部Dialog
                    DialogManager.clearDialogs();

					callback.callback(errorCode, SdkController.getInstance().getUserInfo());
					AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_account_success", "账号登录成功", "{\"source\":\"account\"}",
                            "正常登录");

                } else {
					// On failure the order is: clear the password, log the exception, report null
					// user info, then show the toast or the fallback.
					view.clearPassword();

					AnalyticsHelper.exceptionEvent(
                            view.getActivityContext(),
							new Exception("登录失败#" + errorCode + "#" + getResult()),
                            AnalyticsHelper.getExceptionLogLevel(errorCode),
							"正常登录");

					callback.callback(errorCode, null);

					if (retryCount >= 2) {
						promptGuestFallback();
					} else {
						retryCount++;
						NdToast.httpToast(view.getActivityContext(), this, Res.string.nd_error_login_failed);
					}
				}
			}
		}, userName, password, false, false);
	}
}
