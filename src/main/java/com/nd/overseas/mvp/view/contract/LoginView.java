package com.nd.overseas.mvp.view.contract;

import com.nd.overseas.history.LoginAccount;

/**
 * The fast login list: the saved accounts, the selected one, and the auto login in progress.
 */
public interface LoginView extends BaseLoginView {

    /**
     * The auto login view is shown while an auto login runs and hidden when it ends.
     */
    void hideAutoLoginView();

    void showAutoLoginView();

    /** Shows the list part, once the presenter has the accounts. */
    void initView();

    /**
     * Marks this account as the selected one.
     */
    void showSelectAccount(LoginAccount account);

    void showLoginList();
}
