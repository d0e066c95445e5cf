package com.nd.overseas.mvp.view;

import android.app.Activity;

import com.nd.overseas.r.Res;

/**
 * The wait of a request: a progress spinner in front of the screens.
 */
public class LoadingDialog extends BaseDialog {

    public LoadingDialog(Activity activity) {
        // Like every screen, it goes on DialogManager's stack and the back key does nothing to it.
        super(activity, Res.layout.nd_dialog_loading);
    }
}
