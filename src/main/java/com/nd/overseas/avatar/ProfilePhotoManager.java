/*
 * Gets a user's avatar URL from Facebook. showUploadAvatarDialog checks login, the app's upload
 * switch and a Facebook binding, then shows a bottom dialog whose buttons
 * AvatarDialogClickListener handles. The Graph API response comes back through FbRequestCallback
 * to handleFbProfileResponse, which extracts the picture URL and gives it to the caller's
 * listener. The static fbRequestId is shared by these classes so that only the most recent request
 * is acted on. Outcomes are also logged as analytics events, and the two report methods send the
 * error code and message as JSON.
 */
package com.nd.overseas.avatar;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.core.SdkController;
import com.nd.overseas.network.ConnectionManager;
import com.nd.overseas.network.HttpResult;
import com.nd.overseas.network.HttpTask;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.sdk.PlatformBindInfo;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.util.LogDebug;
import com.nd.overseas.widget.NdToast;

import java.util.List;

import org.json.JSONObject;

/**
 * 个人头像管理类
 */
public class ProfilePhotoManager {
    /**
     * Set by AvatarDialogClickListener from the result of ConnectionManager.send and read by every
     * request callback. It is 0 until the first request is sent.
     */
    static int fbRequestId;

    static <T> void handleFbProfileResponse(Activity activity, HttpResult result, int requestId, HttpTask httpTask, 
            NdCallbackListener<T> listener) {
        try {
            // The request is cancelled first, whatever the outcome. If cancelling fails, the error
            // is only printed and parsing still goes on.
            ConnectionManager.getInstance().cancelRequest(requestId, httpTask);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final byte[] bytes = result.getData();
        if (bytes != null && bytes.length != 0) {
            // Decoded with the platform default charset.
            final String response = new String(bytes);
            LogDebug.d("ProfilePhotoManager", "responseFbProfile:" + response, activity);
            
            try {
                // Expects a body shaped like {"data":{"url":"..."}}. A missing key, an empty url
                // or malformed JSON all fall through to the -3 error below.
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.has("data")) {
                    JSONObject jsonData = jsonObject.getJSONObject("data");
                    if (jsonData.has("url")) {
                        String url = jsonData.getString("url");
                        if (!TextUtils.isEmpty(url)) {
                            if (listener != null) {
                                try {
                                    // The cast to T is unchecked and erased, so it cannot fail at
                                    // this line. If the listener throws, for example a
                                    // ClassCastException when T is not String, it is called a
                                    // second time with null.
                                    listener.callback(0, (T)url);
                                } catch (Exception e) {
                                    listener.callback(0, null);
                                }
                            }
                            AnalyticsHelper.customEvent(activity, "ndsdk_get_user_avatar_success", 
                                    "获取头像地址成功", "{\"avatar_url\":\"" + url + "\"}", "头像上传");
                            // Returning here keeps a success from also reaching the error handling
                            // below.
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            NdToast.showToast(activity, Res.string.nd_get_fb_profile_exception);

            if (listener != null) {
                listener.callback(-3, null);
            }
            reportGetAvatarError(activity, -3, activity.getString(Res.string.nd_get_fb_profile_exception));
            return;
        } else {
            // A null or zero-length body gets the same -3 outcome as a body that cannot be parsed.
            LogDebug.e("ProfilePhotoManager", "Empty response!", activity);
            NdToast.showToast(activity, Res.string.nd_get_fb_profile_exception);

            if (listener != null) {
                listener.callback(-3, null);
            }
            reportGetAvatarError(activity, -3, activity.getString(Res.string.nd_get_fb_profile_exception));
        }
    }
    
    /**
     * Codes logged here differ from the listener codes in showUploadAvatarDialog. Not logged in is
     * -5 to the listener but -1 here, upload disabled is -1 and 3, and no Facebook binding is -1
     * and 0.
     */
    private static void reportUploadAvatarError(Activity activity, int errorCode, String errorMsg) {
        JSONObject data = new JSONObject();
        try {
            data.put("errorCode", errorCode);
            data.put("errorMsg", errorMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AnalyticsHelper.customEvent(activity, "ndsdk_show_upload_user_avatar_error", 
                "点击头像上传界面出错", data.toString(), "头像上传");
    }
    
    /**
     * 显示上传头像对话框，在上传头像界面点击获取facebook头像或者取消按钮会自动关闭本对话框
     */
    public static <T> void showUploadAvatarDialog(final Activity activity, final NdCallbackListener<T> listener) {
        // Logged before any check, so this event is recorded even when a guard below returns
        // early.
        AnalyticsHelper.customEvent(activity, "ndsdk_show_upload_user_avatar", 
                "点击头像上传界面", "{}", "头像上传");
        
        NdUserInfo userInfo = SdkController.getInstance().getUserInfo();
        // Each guard calls the listener at most once and returns without showing the dialog.
        if (!SdkController.getInstance().isLoggedIn() || userInfo == null) {
            if (listener != null) {
                listener.callback(-5, null);
            }
            reportUploadAvatarError(activity, -1, "用户未登录");
            return;
        }
        
        if (!SdkController.getInstance().getAppInfo().uploadAvatarEnabled) {
            NdToast.showToast(activity, Res.string.nd_customer_post_profile_closed);
            if (listener != null) {
                listener.callback(-1, null);
            }
            reportUploadAvatarError(activity, 3, "未开启上传头像功能");
            return;
        }
        
        String thirdId = "";
        boolean isBindFacebook = false;
        List<PlatformBindInfo> bindList = userInfo.getHasBindPlatformList();
        if (bindList != null) {
            for (PlatformBindInfo platformBindInfo : bindList) {
                // There is no break, so when several Facebook bindings are listed the last one's
                // thirdId is used.
                if (platformBindInfo.getThirdType() == Platform.FACEBOOK.getCode()) {
                    isBindFacebook = true;
                    thirdId = platformBindInfo.getThirdId();
                }
            }
        }
        
        if (!isBindFacebook) {
            NdToast.showToast(activity, Res.string.nd_no_bind_facebook);
            if (listener != null) {
                listener.callback(-1, null);
            }
            reportUploadAvatarError(activity, 0, "未绑定facebook");
            return;
        }
        
        // AvatarDialogClickListener dismisses this dialog itself when either button is tapped.
        final Dialog dialog = new Dialog(activity, Res.style.nd_bottom_dialog);
        LinearLayout view = (LinearLayout) LayoutInflater.from(activity).inflate(Res.layout.nd_dialog_profile_photo_method, null);
        final AvatarDialogClickListener clickListener = new AvatarDialogClickListener(dialog, activity, listener, thirdId);
        view.findViewById(Res.id.nd_btn_get_fb_profile).setOnClickListener(clickListener);
        view.findViewById(Res.id.nd_tv_confirm_btn_cancel).setOnClickListener(clickListener);

        dialog.setContentView(view);
        Window win = dialog.getWindow();
        win.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = activity.getResources().getDisplayMetrics().widthPixels;
        // Measuring with spec 0, which is MeasureSpec.UNSPECIFIED, gives the layout its natural
        // height. The window then spans the full screen width at the bottom and is slightly
        // transparent.
        view.measure(0, 0);
        lp.height = view.getMeasuredHeight();
        lp.alpha = 0.9f;
        win.setAttributes(lp);
        dialog.show();
    }
    
    /**
     * Called by the click listener with -2 for network failures and by handleFbProfileResponse
     * with -3 for bad or empty responses.
     */
    static void reportGetAvatarError(Activity activity, int errorCode, String errorMsg) {
        JSONObject data = new JSONObject();
        try {
            data.put("errorCode", errorCode);
            data.put("errorMsg", errorMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AnalyticsHelper.customEvent(activity, "ndsdk_get_user_avatar_error", 
                "获取头像地址出错", data.toString(), "头像上传");
    }
    
}
