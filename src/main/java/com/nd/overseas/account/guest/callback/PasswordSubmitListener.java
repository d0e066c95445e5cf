package com.nd.overseas.account.guest.callback;

/**
 * What the account and password screen asks of its presenter.
 */
public interface PasswordSubmitListener {

    void submitLogin();

    void loginWithRetry();
}
