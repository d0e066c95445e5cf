package com.nd.overseas.account.guest.callback;

/**
 * The one button of an alert dialog; isCancelable tells whether the dialog may be closed without
 * it.
 */
public interface AlertCallback {

    void onConfirm();

    boolean isCancelable();
}
