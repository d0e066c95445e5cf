/*
 * Lets a login handler read the typed account and password, reach their fields, enable login, and
 * clear the password.
 */
package com.nd.overseas.mvp.view.contract;

import android.widget.EditText;

/**
 * The account and password login screen.
 */
public interface PasswordLoginView extends BaseLoginView {

    String getUserName();

    String getPassword();

    EditText getUserNameEt();

    EditText getPasswordEt();

    void setLoginEnable(boolean enable);

    void clearPassword();
}
