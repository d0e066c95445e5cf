package com.nd.overseas.account.guest.callback;

import com.nd.overseas.history.LoginAccount;

import java.util.List;

/**
 * What the saved-account list screen asks of its presenter.
 */
public interface AccountListContract {

    List<LoginAccount> getAccountList();

    void loginSelected();

    void onItemDeleteClick(LoginAccount account);

    void onAccountSelected(int position);

    void startLogin(boolean hasGuest);

    void loginWithAccount(LoginAccount account);
}
