/*
 * Finishes the third-party login: it copies the API result message to the caller's listener, hides
 * loading and then branches on the status. Status 0 logs success, shows a toast, clears SDK
 * dialogs and reports 0 with the user info. Status -60005 opens a guide whose buttons
 * ThirdLoginRetryListener handles, and the caller's listener is not called on that branch. Any
 * other status shows the error toast, logs it with the lowercased platform name as source, and
 * reports the status with null data.
 */
package com.nd.overseas.account.guest;

import com.nd.overseas.dialog.DialogLauncher;
import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.r.Res;
import com.nd.overseas.core.SdkController;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.widget.NdToast;

import org.json.JSONObject;

class ThirdLoginResultListener extends NdCallbackListener<Void> {

    final ThirdLoginDelayTask delayTask;

    ThirdLoginResultListener(final ThirdLoginDelayTask delayTask) {
        this.delayTask = delayTask;
    }

    @Override
    public void callback(int statusCode, Void datas) {
        // The message is set before branching, so the caller sees this call's message even on the
        // -60005 branch, where no callback follows here.
        delayTask.loginCallback.listener.setResult(getResult());

        delayTask.loginCallback.view.hideLoading();
        if (statusCode == 0) {
            AnalyticsHelper.customEvent(delayTask.loginCallback.view.getActivityContext(), "ndsdk_thirdlogin_success",
                    "第三方登录成功", "{\"source\":\""
                            + delayTask.loginCallback.platform.getPlatform().getName().toLowerCase() + "\"}",
                    "第三方登录");
            NdToast.showToast(delayTask.loginCallback.view.getActivityContext(), Res.string.nd_success_login);
            DialogManager.clearDialogs();
            delayTask.loginCallback.listener.callback(0, SdkController.getInstance().getUserInfo());

        } else if (statusCode == -60005) {
            AnalyticsHelper.customEvent(delayTask.loginCallback.view.getActivityContext(), "ndsdk_third_login_timeout_to_guide", "三方登录超时弹出提示引导", "{}", "游客登录");
            DialogLauncher.showConfirmDialog(
                    delayTask.loginCallback.view.getActivityContext(),
                    0,
                    Res.string.nd_third_login_timeout_guide,
                    Res.string.nd_third_login_timeout_try_again,
                    Res.string.nd_third_login_timeout_guest_login,
                    new ThirdLoginRetryListener(this));
        } else {
            NdToast.httpToast(delayTask
                    .loginCallback
                    .view
                    .getActivityContext(), this, Res.string.nd_error_login_failed);
            // If building the JSON throws, the exception is printed and the partly filled object
            // is still logged.
            JSONObject jo = new JSONObject();
            try {
                jo.put("source", delayTask.loginCallback.platform.getPlatform().getName().toLowerCase());
                jo.put("errorCode", statusCode);
                jo.put("errorMsg", getResult());
            } catch (Exception e) {
                e.printStackTrace();
            }
            AnalyticsHelper.customEvent(delayTask.loginCallback.view.getActivityContext(), "ndsdk_thirdlogin_fail",
                    "第三方登录失败", jo.toString(), "第三方登录");
            // The exception record uses platform.getName() as given, while the event above uses
            // getPlatform().getName() lowercased.
            AnalyticsHelper.exceptionEvent(delayTask.loginCallback.view.getActivityContext(), new Exception("三方登录失败\n"
                            + delayTask.loginCallback.platform.getName() + "#"
                            + statusCode + "#" + this.getResult()),
                    AnalyticsHelper.getExceptionLogLevel(statusCode), "第三方登录");
            delayTask.loginCallback.listener.callback(statusCode, null);
        }
    }
}
