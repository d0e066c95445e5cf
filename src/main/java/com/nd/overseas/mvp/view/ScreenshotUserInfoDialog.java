package com.nd.overseas.mvp.view;

import android.app.Activity;

import com.nd.overseas.r.Res;

/**
 * The new guest's account and password, drawn to be saved as a picture.
 */
public class ScreenshotUserInfoDialog extends BaseDialog {

    /**
     * Title, account and password each go to their own view; the account and password are
     * formatted into their own string resources.
     */
    public ScreenshotUserInfoDialog(Activity activity, String title, String userName, String password) {
        super(activity, Res.layout.nd_dialog_screenshot_user_info);
        setText(Res.id.nd_title, title);
        setText(Res.id.nd_tv_account, activity.getString(Res.string.nd_screenshot_account, userName));
        setText(Res.id.nd_tv_password, activity.getString(Res.string.nd_screenshot_password, password));
    }
}
