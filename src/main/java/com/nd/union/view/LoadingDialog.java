/*
 * Provides the waiting dialog with the SDK's own layout and style. Builder collects two cancel
 * flags and applies them in create; both default to false, so a dialog from a bare Builder closes
 * neither on the back key nor on an outside touch.
 */
package com.nd.union.view;

import android.app.Dialog;
import android.content.Context;

import com.nd.union.R;

/**
 * 请求进行中的等待框：nd_union_dialog_loading布局，nd_union_dialog_style样式
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.nd_union_dialog_style);
        setContentView(R.layout.nd_union_dialog_loading);
    }

    public static class Builder {

        private final Context context;

        private boolean cancelable;

        private boolean cancelOutside;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCancelOutside(boolean cancelOutside) {
            this.cancelOutside = cancelOutside;
            return this;
        }

        public LoadingDialog create() {
            LoadingDialog dialog = new LoadingDialog(context);
            dialog.setCancelable(cancelable);
            // This runs after setCancelable because turning outside-touch cancelling on also makes
            // the dialog cancelable.
            dialog.setCanceledOnTouchOutside(cancelOutside);
            return dialog;
        }
    }
}
