package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.r.Res;
import com.nd.overseas.r.ThemeRes;
import com.nd.overseas.sdk.NdCallbackListener;

/**
 * A screen of the SDK: a dialog of the game's activity in the config's theme, which puts itself on
 * DialogManager's stack when made and takes itself off when closed. It closes through its own
 * buttons only.
 */
public class BaseDialog extends Dialog {

    private final Activity activity;

    public BaseDialog(Activity activity, int layoutId) {
        super(activity, ThemeRes.style);
        this.activity = activity;
        // Must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutId);
        // The back key and outside touches don't dismiss it, so every close goes through
        // closeDialog and the stack stays in step.
        setCancelable(false);
        // Registered when made, so a dialog that is never shown still stays on the stack until
        // closeDialog.
        DialogManager.addDialog(this);
    }

    public Activity getActivityContext() {
        return activity;
    }

    public void closeDialog() {
        // Close with this, not dismiss(): dismiss alone leaves the dialog on DialogManager's
        // stack.
        dismiss();
        DialogManager.removeDialog(this);
    }

    /**
     * The loading screen and hiding, as the login handlers drive a login screen.
     */
    public void hideLoading() {
        DialogManager.closeLoadingDialog();
    }

    public void showLoading() {
        DialogManager.showLoadingDialog(activity);
    }

    public void hideMainView() {
        // hide() keeps the dialog and its stack entry, unlike closeDialog.
        hide();
    }

    /**
     * The activity's results reach the screen in front; the screens here start no activity.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /**
     * Shows the text, or hides the view when there is none.
     */
    protected void setText(int id, String text) {
        TextView view = findViewById(id);
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Sets the click of a view, which shows only when it is offered.
     */
    protected void setClick(int id, boolean shown, View.OnClickListener listener) {
        View view = findViewById(id);
        view.setOnClickListener(listener);
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /**
     * The close button: it closes the screen and reports a cancel (-12) to the listener.
     */
    protected void setCloseButton(boolean shown, final NdCallbackListener<?> listener) {
        setClick(Res.id.nd_close, shown, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
                if (listener != null) {
                    // The result text is set before callback, so the listener already has the
                    // cancel text when it is called.
                    listener.setResult(activity.getString(Res.string.nd_error_cancel));
                    listener.callback(-12, null);
                }
            }
        });
    }
}
