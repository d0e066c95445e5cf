/*
 * Turns high-level dialog requests into DialogManager calls by choosing the dialog class and
 * packing its constructor arguments. Each call passes a Class[] and an Object[] that must match a
 * public constructor of the target dialog once DialogManager puts the Activity in front. Account
 * dialogs choose lite or full classes from the app config and can hide the current dialog. Confirm
 * and alert dialogs come in resource-id and string overloads.
 */
package com.nd.overseas.dialog;

import android.app.Activity;

import com.nd.overseas.account.guest.callback.AlertCallback;
import com.nd.overseas.account.guest.callback.ConfirmCallback;
import com.nd.overseas.core.SdkController;
import com.nd.overseas.mvp.view.AlertDialog;
import com.nd.overseas.mvp.view.ConfirmDialog;
import com.nd.overseas.mvp.view.GuestLoginWithAccountDialog;
import com.nd.overseas.mvp.view.ThirdLoginDialog;
import com.nd.overseas.mvp.view.UserCenterDialog;
import com.nd.overseas.mvp.view.lite.GuestLoginWithAccountLiteDialog;
import com.nd.overseas.mvp.view.lite.ThirdLoginLiteDialog;
import com.nd.overseas.mvp.view.lite.UserCenterLiteDialog;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.widget.NdToast;

public class DialogLauncher {
    /**
     * A resource id of 0 for title, cancel or confirm text leaves that text null. Content is
     * always resolved, so it needs a real id.
     */
    public static void showConfirmDialog(Activity activity, int title, int content,
            int cancelText, int confirmText, ConfirmCallback callback) {
        String dialogTitle = (title == 0) ? null : activity.getString(title);
        String dialogContent = activity.getString(content);
        String dialogConfirmText = (confirmText == 0) ? null : activity.getString(confirmText);
        String dialogCancelText = (cancelText == 0) ? null : activity.getString(cancelText);
        // The array order title, content, cancel, confirm must follow ConfirmDialog's constructor,
        // since getConstructor matches these exact classes in order.
        DialogManager.showDialogWithArgs(ConfirmDialog.class, activity,
            new Class[] { String.class, String.class, String.class, String.class, ConfirmCallback.class },
            new Object[] { dialogTitle, dialogContent, dialogCancelText,
                dialogConfirmText, callback });
    }

    public static void showThirdLoginDialog(Activity activity, boolean hideCurrent, NdCallbackListener<NdUserInfo> callback) {
        // A lite config gets the lite versions of the dialogs; the same rule applies in the other
        // show methods below.
        boolean isLite = SdkController.getInstance().getAppInfo().isLite();
        if (isLite) {
            DialogManager.showDialogHidingCurrent(ThirdLoginLiteDialog.class, activity, hideCurrent,
                new Class[] { NdCallbackListener.class }, new Object[] { callback });
        } else {
            DialogManager.showDialogHidingCurrent(ThirdLoginDialog.class, activity, hideCurrent,
                new Class[] { NdCallbackListener.class }, new Object[] { callback });
        }
    }

    /**
     * A null user info does not trigger the toast, so the dialog still opens when no one is logged
     * in.
     */
    public static void showUserCenterDialog(Activity activity, boolean hideCurrent, NdCallbackListener<NdUserInfo> callback) {
        // Non-guest users are turned away with a toast unless the config allows the bind dialog
        // for non-guests.
        if (!SdkController.getInstance().getAppInfo().isShowNonGuestBindDialog() &&
                SdkController.getInstance().getUserInfo() != null &&
                !SdkController.getInstance().getUserInfo().isGuest()) {
            // This returns before anything is hidden, so hideCurrent has no effect on this path.
            NdToast.showToast(activity, Res.string.nd_can_no_bind);
            return;
        }

        boolean isLite = SdkController.getInstance().getAppInfo().isLite();
        if (isLite) {
            DialogManager.showDialogHidingCurrent(UserCenterLiteDialog.class, activity, hideCurrent,
                new Class[] { NdCallbackListener.class }, new Object[] { callback });
        } else {
            DialogManager.showDialogHidingCurrent(UserCenterDialog.class, activity, hideCurrent,
                new Class[] { NdCallbackListener.class }, new Object[] { callback });
        }
    }

    /**
     * Values go through as given, so passing null here matches passing a 0 id to the int overload.
     */
    public static void showConfirmDialog(Activity activity, String title, String content,
            String cancelText, String confirmText, ConfirmCallback callback) {
        DialogManager.showDialogWithArgs(ConfirmDialog.class, activity,
            new Class[] { String.class, String.class, String.class, String.class, ConfirmCallback.class },
            new Object[] { title, content, cancelText, confirmText, callback });
    }

    /**
     * Same 0-means-null rule as the int confirm overload, and content again needs a real id.
     */
    public static void showAlertDialog(Activity activity, int title, int content, int buttonText, AlertCallback callback) {
        String dialogTitle = (title == 0) ? null : activity.getString(title);
        String dialogContent = activity.getString(content);
        String dialogButtonText = (buttonText == 0) ? null : activity.getString(buttonText);
        DialogManager.showDialogWithArgs(AlertDialog.class, activity,
            new Class[] { String.class, String.class, String.class, AlertCallback.class },
            new Object[] { dialogTitle, dialogContent, dialogButtonText, callback });
    }

    public static void showAlertDialog(Activity activity, String title, String content, String buttonText,
            AlertCallback callback) {
        DialogManager
            .showDialogWithArgs(AlertDialog.class, activity, new Class[] { String.class, String.class, String.class, AlertCallback.class },
                new Object[] { title, content, buttonText, callback });
    }

    /**
     * loginCallback is the dialog's only constructor argument after the Activity.
     */
    public static void showGuestLoginWithAccountDialog(Activity activity, boolean hideCurrent,
            NdCallbackListener<NdUserInfo> loginCallback) {
        boolean isLite = SdkController.getInstance().getAppInfo().isLite();
        if (isLite) {
            DialogManager
                .showDialogHidingCurrent(GuestLoginWithAccountLiteDialog.class, activity, hideCurrent, new Class[] { NdCallbackListener.class },
                    new Object[] { loginCallback });
        } else {
            DialogManager.showDialogHidingCurrent(GuestLoginWithAccountDialog.class, activity, hideCurrent, new Class[] { NdCallbackListener.class },
                new Object[] { loginCallback });
        }
    }

}
