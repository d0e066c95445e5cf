/*
 * Two-button question screen whose callback gets onConfirm or onCancel for each tap, always after
 * the dialog has closed and left DialogManager's stack.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.view.View;

import com.nd.overseas.account.guest.callback.ConfirmCallback;
import com.nd.overseas.r.Res;

/**
 * A question with two buttons: the left one cancels, the right one confirms; each closes the
 * dialog first. The back key cancels.
 */
public class ConfirmDialog extends BaseDialog {

    private final ConfirmCallback callback;

    public ConfirmDialog(Activity activity, String title, String content, String cancelText, String confirmText,
            final ConfirmCallback callback) {
        super(activity, Res.layout.nd_dialog_confirm);
        this.callback = callback;
        setText(Res.id.nd_title, title);
        setText(Res.id.nd_content, content);
        setText(Res.id.nd_btn_cancel, cancelText != null ? cancelText : activity.getString(Res.string.nd_cancel));
        setText(Res.id.nd_btn_confirm, confirmText != null ? confirmText : activity.getString(Res.string.nd_confirm));
        setClick(Res.id.nd_btn_cancel, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel goes through the back-key path, so both close the screen and call
                // onCancel the same way.
                onBackPressed();
            }
        });
        setClick(Res.id.nd_btn_confirm, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing before the callback means a screen the callback opens is not stacked on
                // top of this one.
                closeDialog();
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        closeDialog();
        // With a null callback, both buttons and the back key only close the screen.
        if (callback != null) {
            callback.onCancel();
        }
    }
}
