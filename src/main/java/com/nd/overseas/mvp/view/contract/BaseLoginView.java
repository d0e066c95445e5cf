package com.nd.overseas.mvp.view.contract;

import android.app.Activity;

/**
 * A login screen as the login handlers drive it.
 */
public interface BaseLoginView {

    /**
     * The activity the screen belongs to, used as the context of what the handlers show.
     */
    Activity getActivityContext();

    void hideLoading();

    void showLoading();

    /** Hides the screen while another one (a platform's sign-in) is in front. */
    void hideMainView();

    void closeDialog();

    void hide();
}
