package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.view.View;

import com.nd.overseas.account.guest.callback.AlertCallback;
import com.nd.overseas.r.Res;

/**
 * A message with one button. The button closes the alert and confirms; the back key closes it
 * only when the callback lets it be cancelled.
 */
public class AlertDialog extends BaseDialog {

    private final AlertCallback callback;

    public AlertDialog(Activity activity, String title, String content, String buttonText,
            final AlertCallback callback) {
        super(activity, Res.layout.nd_dialog_alert);
        this.callback = callback;
        setText(Res.id.nd_title, title);
        setText(Res.id.nd_content, content);
        // A null text falls back to the shared confirm text. setClick below shows the button even
        // when its text is empty.
        setText(Res.id.nd_btn_confirm, buttonText != null ? buttonText : activity.getString(Res.string.nd_confirm));
        setClick(Res.id.nd_btn_confirm, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closed before confirming, so the callback runs with this dialog already off
                // DialogManager's stack.
                closeDialog();
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // With no callback, the back key always closes. Nothing is reported either way.
        if (callback == null || callback.isCancelable()) {
            closeDialog();
        }
    }
}
