/*
 * Handles the two buttons of the avatar dialog. Cancel only closes it; the Facebook button closes
 * it, shows a loading dialog and requests the profile picture for the bound Facebook account id.
 * The request runs on an HttpTask bound to the main looper, which has one completion listener and
 * three failure listeners. The id returned by ConnectionManager.send is kept in
 * ProfilePhotoManager.fbRequestId, and each listener drops callbacks whose rid differs. On failure
 * a listener toasts a network error, calls the listener with -2, logs an analytics error and
 * closes the loading dialog.
 */
package com.nd.overseas.avatar;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.network.ConnectionManager;
import com.nd.overseas.network.HttpResult;
import com.nd.overseas.network.HttpTask;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.widget.NdToast;

import java.net.HttpURLConnection;

final class AvatarDialogClickListener implements View.OnClickListener {
    final Dialog dialog;
    final Activity activity;
    /**
     * May be null, and every use checks it first. FbRequestCallback reads this field and activity
     * directly, which is why neither is private.
     */
    final NdCallbackListener listener;
    final String thirdId;

    AvatarDialogClickListener(Dialog dialog, Activity activity,NdCallbackListener listener, String thirdId) {
        this.dialog = dialog;
        this.activity = activity;
        this.listener = listener;
        this.thirdId = thirdId;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids other than these two buttons fall through both checks and do nothing.
        if (id == Res.id.nd_tv_confirm_btn_cancel) {
            dialog.dismiss();
            AnalyticsHelper.customEvent(activity, "ndsdk_show_upload_user_avatar_click_cancel", 
                    "点击头像上传界面取消按钮", "{}", "头像上传");
            return;
        }

        if (id == Res.id.nd_btn_get_fb_profile) {
            dialog.dismiss();
            AnalyticsHelper.customEvent(activity, "ndsdk_show_upload_user_avatar_click_facebook", 
                    "点击头像上传界面facebook按钮", "{}", "头像上传");
            
            // Receives the response body, which FbRequestCallback later passes to
            // handleFbProfileResponse.
            final HttpResult result = new HttpResult();
            final HttpTask httpTask = new HttpTask(Looper.getMainLooper());
            
            httpTask.addOnCompleteListener(new FbRequestCallback(this, result, httpTask));
            httpTask.addOnErrorListener(new HttpTask.OnErrorListener() {

                @Override
                public void onError(int rid, int resultCode) {
                    // A resultCode of 0 is ignored here: there is no toast, no callback and the
                    // loading dialog is not closed.
                    if (resultCode == 0) {
                        return;
                    }
                    if (rid != ProfilePhotoManager.fbRequestId) {
                        return;
                    }
                    NdToast.showToast(activity, Res.string.nd_net_error);

                    if (listener != null) {
                        listener.callback(-2, null);
                    }
                    ProfilePhotoManager.reportGetAvatarError(activity, -2, activity.getString(Res.string.nd_net_error));

                    DialogManager.closeLoadingDialog();
                }
            });
            httpTask.addOnExceptionListener(new HttpTask.OnExceptionListener() {

                @Override
                public void onException(int rid, int resultCode, Exception e) {
                    if (resultCode == 0) {
                        return;
                    }
                    if (rid != ProfilePhotoManager.fbRequestId) {
                        return;
                    }
                    NdToast.showToast(activity, Res.string.nd_net_error);

                    if (listener != null) {
                        listener.callback(-2, null);
                    }
                    ProfilePhotoManager.reportGetAvatarError(activity, -2, activity.getString(Res.string.nd_net_error));
                    DialogManager.closeLoadingDialog();
                }
            });
            httpTask.addOnStatusListener(new HttpTask.OnStatusListener() {
                @Override
                public void onStatus(int rid, int status) {
                    if (rid != ProfilePhotoManager.fbRequestId) {
                        return;
                    }
                    
                    // Only statuses from 200 to 399 pass. A 404 fails 404 >= 400 and is reported
                    // as -2, while 200 or 302 do nothing in this listener.
                    if (status < HttpURLConnection.HTTP_OK || status >= HttpURLConnection.HTTP_BAD_REQUEST) {
                        NdToast.showToast(activity, Res.string.nd_net_error);
                        if (listener != null) {
                            listener.callback(-2, null);
                        }
                        ProfilePhotoManager.reportGetAvatarError(activity, -2, activity.getString(Res.string.nd_net_error));
                        DialogManager.closeLoadingDialog();
                    }
                    return;
                }
            });
            // The host comes from the fb.graph.host system property when it is set. %1$s is
            // replaced by thirdId, so 123 gives the path /v11.0/123/picture?redirect=false under
            // that host.
            String facebookUrl = String.format(System.getProperty("fb.graph.host", "https://graph.facebook.com") + "/v11.0/%1$s/picture?redirect=false", thirdId);
            DialogManager.showLoadingDialog(activity);
            // The returned id replaces fbRequestId, so from now on callbacks from any earlier
            // Facebook request are ignored.
            ProfilePhotoManager.fbRequestId = ConnectionManager.getInstance().send(facebookUrl, result, null, httpTask, activity);
        }

    }

}
