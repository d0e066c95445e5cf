package com.nd.overseas.mvp.view.lite;

import android.app.Activity;

import com.nd.overseas.mvp.view.ThirdLoginDialog;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;

/**
 * The third-platform login of the lite config: the same screen.
 */
public class ThirdLoginLiteDialog extends ThirdLoginDialog {

    /**
     * Adds nothing: the lite config gets the same login screen under its own class.
     */
    public ThirdLoginLiteDialog(Activity activity, NdCallbackListener<NdUserInfo> listener) {
        super(activity, listener);
    }
}
