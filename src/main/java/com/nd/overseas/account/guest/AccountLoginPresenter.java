/*
 * Drives the automatic and saved-account login screen. startLogin chooses between an automatic
 * guest login, logging in the last stored account, and showing the stored account list. Accounts
 * are loaded from AccountStore into accountList, and selectedAccount tracks the one the view
 * shows; selection and deletion keep the two in step with the view. Account logins go through
 * performAccountLogin with an AccountLoginCallback, whose failure path calls back into
 * loadFastLogin, loginWithAccount or performAccountLogin. When nothing can be logged in
 * automatically, loginWithAccount closes this view and opens the third-party, register or login
 * dialog.
 */
package com.nd.overseas.account.guest;

import android.os.Handler;
import android.text.TextUtils;

import com.nd.overseas.dialog.DialogLauncher;
import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.account.guest.callback.AccountListContract;
import com.nd.overseas.account.guest.callback.ConfirmCallback;
import com.nd.overseas.api.LoginApi;
import com.nd.overseas.core.SdkController;
import com.nd.overseas.history.AccountStore;
import com.nd.overseas.history.LoginAccount;
import com.nd.overseas.mvp.view.LoginDialog;
import com.nd.overseas.mvp.view.RegisterDialog;
import com.nd.overseas.mvp.view.contract.LoginView;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.MainLoginType;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.util.AppUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AccountLoginPresenter extends GuestLoginHandler implements AccountListContract {

	/**
	 * The comparator reads selectedAccount at sort time, so selectedAccount must be updated before
	 * sorting.
	 */
	private Comparator<LoginAccount> accountComparator = new AccountComparator();

	LoginView view;
	private List<LoginAccount> accountList;
	LoginAccount selectedAccount;
	NdCallbackListener<NdUserInfo> callback;

	public AccountLoginPresenter(LoginView view, NdCallbackListener<NdUserInfo> callback) {
		this.view = view;
		this.callback = callback;
	}

	/**
	 * The close is posted to a Handler, so it runs after the current message finishes. new
	 * Handler() binds to the calling thread's Looper, so the caller must be on a thread that has
	 * one.
	 */
	final void closeDialogLater() {
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				view.closeDialog();
			}
		});
	}

	final LoginAccount loadLastAccount() {
		return AccountStore.getLastAccount(view.getActivityContext());
	}

	/**
	 * If the list feature is off, or no accounts are stored, this falls through to the login
	 * dialog. Otherwise the first stored account is shown as selected.
	 */
	final void loadFastLogin() {
		if (SdkController.getInstance().getAppInfo().isShowFastLoginList()) {
			view.hideAutoLoginView();
			accountList = AccountStore.getAccounts(view.getActivityContext());
			if (accountList.isEmpty()) {
				view.showAutoLoginView();
				// The dialog switch is posted so the auto-login view is shown first.
				new Handler().post(new Runnable() {

					@Override
					public void run() {
						loginWithAccount(null);
					}
				});
			} else {
				selectedAccount = accountList.get(0);
				view.initView();
				view.showSelectAccount(selectedAccount);
			}
		} else {
			loginWithAccount(null);
		}
	}

	/**
	 * The config is fetched only when the third-party configs are null or empty. The fetch result
	 * is ignored.
	 */
	final void prefetchLoginConfig() {
		if (SdkController.getInstance().getLoginSettings().thirdLoginConfigs == null
				|| SdkController.getInstance().getLoginSettings().thirdLoginConfigs.isEmpty()) {
			LoginApi.fetchLoginConfig(view.getActivityContext(), new NdCallbackListener<Void>() {

				@Override
				public void callback(int errorCode, Void info) {
					// no-op.
				}
			});
		}
	}

	@Override
	public List<LoginAccount> getAccountList() {
		return accountList;
	}

	@Override
	public void loginSelected() {
		if (selectedAccount == null) {
			loginWithAccount(null);
		} else {
			loginAccount(selectedAccount, false);
		}
	}

	@Override
	public void onItemDeleteClick(final LoginAccount account) {
		DialogLauncher.showConfirmDialog(view.getActivityContext(), 0,
						Res.string.nd_message_delete_login_record, Res.string.nd_cancel, Res.string.nd_btn_tip_confirm_delete,
						new ConfirmCallback() {

							@Override
							public void onConfirm() {
								AccountStore.removeAccount(view.getActivityContext(), account.getName());
								accountList.remove(account);
								// Deleting the last record leaves nothing to pick, so the flow
								// moves to the login dialog.
								if (accountList.isEmpty()) {
									loginWithAccount(null);
								} else {
									// Identity comparison: only when the deleted object is the
									// selected one does selection move to the new first entry.
									if (account == selectedAccount) {
										selectedAccount = accountList.get(0);
										view.showSelectAccount(selectedAccount);
									}
									view.showLoginList();
								}
							}

							@Override
							public void onCancel() {
				
							}
						});
	}

	/**
	 * Returns true only when it actually starts a guest login. That needs guest login to be shown,
	 * guest login to be the default, and no stored last guest id. The attempt count travels in
	 * GuestLoginRetry.
	 */
	final boolean tryAutoGuestLogin(int attempt) {
		// 判断是否需要自动游客登录.
		if (SdkController.getInstance().getAppInfo().isShowGuestLogin()
				&& SdkController.getInstance().getAppInfo().isDefaultGuestLogin()
				&& TextUtils.isEmpty(AppUtils.getLastGuestId(view.getActivityContext()))) {
			loginGuest(view, new GuestLoginRetry(this, attempt), true, false);
			return true;
		}
		return false;
	}

	@Override
	public void onAccountSelected(int position) {
		// The position indexes the list as it was before this sort. After sorting, the chosen
		// account sits at index 0.
		selectedAccount = accountList.get(position);
		Collections.sort(accountList, accountComparator);
		view.showSelectAccount(selectedAccount);
	}

	@Override
	public void startLogin(boolean hasGuest) {
		view.showAutoLoginView();

		if (hasGuest) {
			if (!tryAutoGuestLogin(0)) {
				// A null last account leads performAccountLogin into loadFastLogin.
				loginAccount(loadLastAccount(), true);
			}
		} else {
			loadFastLogin();
		}
	}

	@Override
	public void loginWithAccount(LoginAccount account) {
		closeDialogLater();

		MainLoginType type = SdkController.getInstance().getAppInfo().getMainLoginType();
		String message = "";
		// A record type overrides the app's main login type, for example type 1 forces ACCOUNT
		// even when the app default is THIRD_LOGIN. Any other record type keeps the default, and
		// the record name prefills the login dialog.
		if (account != null) {
			// record type 1: account login, 2: third-party login
			if (account.getType() == 1) {
				type = MainLoginType.ACCOUNT;
			} else if (account.getType() == 2) {
				type = MainLoginType.THIRD_LOGIN;
			}
			message = account.getName();
		}

		switch (type) {
		case THIRD_LOGIN:
			DialogLauncher.showThirdLoginDialog(view.getActivityContext(), false, callback);
			break;
		case REGISTER:
			DialogManager.showDialogWithArgs(RegisterDialog.class, view.getActivityContext(),
					new Class[] { NdCallbackListener.class }, new Object[] { callback });
			break;
		// ACCOUNT, and any type not listed, opens the username/password dialog.
		case ACCOUNT:
		default:
			DialogManager.showDialogWithArgs(LoginDialog.class, view.getActivityContext(),
					new Class[] { NdCallbackListener.class, String.class }, new Object[] { callback, message });
			break;
		}
	}

	final void loginAccount(LoginAccount account, boolean retryNewAccount) {
		performAccountLogin(account, retryNewAccount, 0);
	}

	/**
	 * A null account goes to the list or dialog. Record type 0 marks a guest account, and the
	 * attempt count is carried into the callback so retries can be counted.
	 */
	final void performAccountLogin(final LoginAccount account, final boolean retryNewAccount, final int attempt) {
		if (account == null) {
			loadFastLogin();
			return;
		}
		view.showLoading();
		// record type 0: guest account
		final boolean isGuest = account.getType() == 0;

		AccountLoginCallback callback = new AccountLoginCallback(this, isGuest, retryNewAccount, attempt, account);

		LoginApi.login(view.getActivityContext(), callback, account.getName(), account.getPassword(), true, isGuest);
	}

	/**
	 * Orders the selected account first, then by newest last-login time.
	 */
	private class AccountComparator implements Comparator<LoginAccount> {
		@Override
		public int compare(LoginAccount lhs, LoginAccount rhs) {
			if (lhs == selectedAccount) {
				return -1;
			}
			if (rhs == selectedAccount) {
				return 1;
			}
			// Arguments are reversed to sort in descending order, so last-login times 200 and 100
			// order as 200 first.
			return Long.compare(rhs.getLastLoginTime(), lhs.getLastLoginTime());
		}
	}

}
