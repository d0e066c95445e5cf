package com.nd.overseas.account.guest.callback;

/**
 * The two buttons of a confirm dialog: cancel (left) and confirm (right). Both do nothing unless
 * overridden.
 */
public class ConfirmCallback {

    /**
     * A class with empty defaults, so a caller overrides only the button it handles.
     */
    public void onConfirm() {
    }

    public void onCancel() {
    }
}
