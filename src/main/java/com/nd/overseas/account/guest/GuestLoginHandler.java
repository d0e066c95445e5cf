/*
 * Drives guest login and the third-party login entry for a login view. loginGuest decides whether
 * storage permission is needed first: lite apps see a reminder through a posted GuestReminderTask,
 * and full apps are asked for the permission at once. The direct and permission-result paths end
 * in doGuestLogin. A successful guest login may show the account and password in a screenshot
 * dialog that can be saved to the album before the caller's listener gets status 0. One failure
 * status opens a guide that can register a fresh guest. loginWithThirdParty hands off to
 * ThirdLoginCallback, which carries the flow through the other classes.
 */
package com.nd.overseas.account.guest;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.nd.overseas.dialog.DialogLauncher;
import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.account.guest.callback.AlertCallback;
import com.nd.overseas.account.guest.callback.ConfirmCallback;
import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.api.LoginApi;
import com.nd.overseas.core.SdkController;
import com.nd.overseas.mvp.view.BaseDialog;
import com.nd.overseas.mvp.view.ScreenshotUserInfoDialog;
import com.nd.overseas.mvp.view.contract.BaseLoginView;
import com.nd.overseas.permission.PermissionHelper;
import com.nd.overseas.permission.PermissionItem;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.ExtendPlatform;
import com.nd.overseas.util.AppUtils;
import com.nd.overseas.util.DeviceInfoUtil;
import com.nd.overseas.util.ScreenshotUtil;
import com.nd.overseas.widget.NdToast;

import java.util.List;

import org.json.JSONObject;

/**
 * 游客登录
 */
public abstract class GuestLoginHandler extends BaseLoginHandler {

    /**
     * Posts the reminder instead of showing it inline. new Handler() binds to the calling thread's
     * Looper, so this must run on a thread that has one.
     */
    private void showGuestReminder(
            final BaseLoginView view,
            final NdCallbackListener<NdUserInfo> listener,
            final boolean isDefaultGuest, final boolean showErrorToast) {
        new Handler().post(new GuestReminderTask(this, view, listener, isDefaultGuest, showErrorToast));
    }

    protected void loginGuest(
            BaseLoginView view,
            NdCallbackListener<NdUserInfo> listener, boolean isDefaultGuest, final boolean showErrorToast) {

        // Apps targeting SDK 30 and above never ask for storage permission on this path.
        // forceRegistNew is false on every route out of loginGuest.
        if (DeviceInfoUtil.isTargetSdk30Plus(view.getActivityContext())) {
            //不申请任何权限，直接登录
            doGuestLogin(view, listener, isDefaultGuest, showErrorToast, false);
            return;
        }

        // 无存储权限且需要申请时：lite 版本先弹提示，完整版本直接申请权限
        if (!PermissionHelper.hasPermission(view.getActivityContext())) {
            // If the permission is missing but not needed, login goes ahead at once. If it is
            // needed, lite apps explain first through the reminder, whose confirm calls
            // requestGuestPermission, and full apps request it immediately.
            if (AppUtils.needsStorePermission(view.getActivityContext())) {
                if (SdkController.getInstance().getAppInfo().isLite()) {
                    showGuestReminder(view, listener, isDefaultGuest, showErrorToast);
                } else {
                    requestGuestPermission(view, listener, isDefaultGuest, showErrorToast);
                }
            } else {
                doGuestLogin(view, listener, isDefaultGuest, showErrorToast, false);
            }
        } else {
            doGuestLogin(view, listener, isDefaultGuest, showErrorToast, false);
        }
    }

    /**
     * Requests storage permission and continues the guest login whatever the user answers. The
     * answer only picks which analytics event is logged, so a refusal still logs in without the
     * permission.
     */
    void requestGuestPermission(
            final BaseLoginView view,
            final NdCallbackListener<NdUserInfo> listener, final boolean isDefaultGuest, final boolean showErrorToast) {
        String permissionMsg = view.getActivityContext().getString(Res.string.nd_guest_store_permission_msg);
        PermissionHelper.PermissionCallback permissionCallback = new PermissionHelper.PermissionCallback() {
            @Override
            public void onResult(List<PermissionItem> list) {
                if (PermissionHelper.hasPermission(view.getActivityContext())) {
                    AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_guest_permission_allow", "允许游客登录申请权限", "", "游客登录权限申请");
                } else {
                    AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_guest_permission_reject", "拒绝游客登录申请权限", "", "游客登录权限申请");
                }
                doGuestLogin(view, listener, isDefaultGuest, showErrorToast, false);
            }
        };
        // Lite apps get no settings tip with the request.
        boolean showSettingTip = !SdkController.getInstance().getAppInfo().isLite();
        PermissionHelper.requestPermission(view.getActivityContext(), permissionMsg, showSettingTip, permissionCallback);
        // The request is marked as made right after it is launched, not in the callback, so it is
        // recorded even if the user never answers.
        AppUtils.markPermissionRequested(view.getActivityContext(), false);
    }

    /**
     * 再次尝试保存截图，缺少权限时先申请权限
     */
    private void saveScreenshotWithPermission(
            final Dialog screenshotDialog,
            final BaseLoginView view,
            final NdCallbackListener<NdUserInfo> listener) {
        // The permission is asked for only when the app targets below SDK 30 and lacks it;
        // otherwise the save runs at once. If the permission is refused, the screenshot is dropped
        // and the caller still gets status 0 with the user info, because the login has already
        // succeeded.
        if (!DeviceInfoUtil.isTargetSdk30Plus(view.getActivityContext()) && !PermissionHelper.hasPermission(view.getActivityContext())) {
            String permissionMsg = view.getActivityContext().getString(Res.string.nd_guest_store_permission_msg);

            PermissionHelper.PermissionCallback permissionCallback = new PermissionHelper.PermissionCallback() {
                @Override
                public void onResult(List<PermissionItem> list) {
                    if (PermissionHelper.hasPermission(view.getActivityContext())) {
                        saveScreenshotAndFinish(screenshotDialog, view, listener);
                    } else {
                        // 权限被拒绝则不保存截图，直接关闭并回调
                        screenshotDialog.hide();
                        if (screenshotDialog instanceof BaseDialog) {
                            DialogManager.removeDialog((BaseDialog) screenshotDialog);
                        }
                        listener.callback(0, SdkController.getInstance().getUserInfo());
                    }
                }
            };

            PermissionHelper.requestPermission(view.getActivityContext(), permissionMsg, true, permissionCallback);
        } else {
            saveScreenshotAndFinish(screenshotDialog, view, listener);
        }
    }

    /**
     * Calls the guest login API and reports through listener. On success it passes status 0 with
     * the current user info, possibly after the screenshot dialog. On failure it passes the
     * failing status with null data. forceRegistNew is true only when the password-error guide
     * asks for a new guest.
     */
    protected void doGuestLogin(
            final BaseLoginView view,
            final NdCallbackListener<NdUserInfo> listener, final boolean isDefaultGuest, final boolean showErrorToast,
            boolean forceRegistNew) {
        // Builds the analytics extra by hand: isDefaultGuest true gives {"isDefaultGuest":1} and
        // false gives {"isDefaultGuest":0}.
        final String extraJson = String.format("{\"%1$s\":%2$s}", "isDefaultGuest", (isDefaultGuest ? 1 : 0));
        view.showLoading();
        LoginApi.guestLogin(view.getActivityContext(), forceRegistNew, new NdCallbackListener<Void>() {
            @Override
            public void callback(int statusCode, Void data) {
                // The API's result message is copied to the caller's listener before any branch,
                // so getResult on it reflects this call whatever it is told later.
                listener.setResult(getResult());
                if (statusCode == 0) {
                    // Earlier SDK dialogs are cleared before the screenshot dialog may be shown,
                    // so they do not remain beneath it.
                    DialogManager.clearDialogs();
                    NdUserInfo userInfo = SdkController.getInstance().getUserInfo();
                    String temGuestUsername = "";
                    String temPwd = "";

                    if (userInfo != null) {
                        temPwd = userInfo.getPwd();
                        temGuestUsername = userInfo.getUserName();
                    }

                    //密码不空且配置允许时，弹出账号密码截图框
                    if (!TextUtils.isEmpty(temPwd) && SdkController.getInstance().getAppInfo().isShowGuestScreenshot()) {
                        showScreenshotDialog(
                                view,
                                Res.string.nd_account_password_save_to_album,
                                view.getActivityContext().getString(Res.string.nd_guest_account_info_title),
                                temGuestUsername,
                                temPwd,
                                false,
                                listener);
                    } else {
                        listener.callback(0, SdkController.getInstance().getUserInfo());
                    }
                    // The success event is logged in both branches, even while the screenshot
                    // prompt is still waiting for the user.
                    AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_guest_login_success", "游客登录成功", extraJson, "游客登录");
                } else {
                    view.hideLoading();
                    // Status -39 is not reported to the caller here; the guide dialog decides
                    // whether to retry with a new guest or pass the error on. This inner listener
                    // is handed over as errorListener so the guide can reuse its result message
                    // for the toast and the callback.
                    if (statusCode == -39) {
                        showPasswordErrorGuide(view, showErrorToast, isDefaultGuest, statusCode, this, listener);
                    } else {
                        if (showErrorToast) {
                            NdToast.httpToast(view.getActivityContext(), this, Res.string.nd_error_login_failed);
                        }
                        listener.setResult(getResult());
                        listener.callback(statusCode, null);
                    }
                    // The failure event and the exception record are logged for every non-zero
                    // status, including -39, with the result message as errorMsg.
                    JSONObject jo = new JSONObject();
                    try {
                        jo.put("errorCode", statusCode);
                        jo.put("isDefaultGuest", (isDefaultGuest ? 1 : 0));
                        jo.put("errorMsg", getResult());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_guest_login_fail", "游客登录失败", jo.toString(), "游客登录");
                    AnalyticsHelper.exceptionEvent(view.getActivityContext(), new Exception("游客登录失败#" + statusCode + "#" + this.getResult()), AnalyticsHelper.getExceptionLogLevel(statusCode), "游客登录");
                }
            }
        });
        // The click event is logged once per call when the request is issued, whatever its
        // outcome.
        AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_guest_login", "点击游客登录", extraJson, "游客登录");
    }

    /**
     * If a user is already logged in, switching needs a second confirmation. Cancelling does
     * nothing and the listener is never called. Otherwise, or on confirm, loginWithThirdParty
     * starts.
     */
    public void loginGuestWithConfirm(
            final BaseLoginView view,
            final ExtendPlatform platform,
            final NdCallbackListener<NdUserInfo> listener) {
        if (SdkController.getInstance().isLoggedIn()) {
            DialogLauncher.showConfirmDialog(
                    view.getActivityContext(),
                    0,
                    Res.string.nd_change_login_account_content,
                    Res.string.nd_alert_default_cancel_tip,
                    Res.string.nd_alert_default_confirm_tip,
                    new ConfirmCallback() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm() {
                            loginWithThirdParty(view, platform, listener);
                            AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_guest_login_confirm", "切换游客账号时--点击二次确认登录按钮", "{}", "游客登录");
                        }
                    }
            );
            AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_guest_login_show", "切换游客账号时--弹出二次确认框", "{}", "游客登录");
        } else {
            loginWithThirdParty(view, platform, listener);
        }
    }

    /**
     * 引导改变密码
     */
    protected void showPasswordErrorGuide(
            final BaseLoginView view,
            final boolean showErrorToast, final boolean isDefaultGuest,
            final int errorCode,
            final NdCallbackListener<Void> errorListener, final NdCallbackListener<NdUserInfo> resultListener) {
        AnalyticsHelper.customEvent(view.getActivityContext(), "tourist_password_error_to_guide", "游客密码修改弹出提示引导", "{}", "游客登录");
        view.hideLoading();
        // The cancel-side button carries the create-new-guest text: it retries doGuestLogin with
        // forceRegistNew true and the same result listener. The confirm-side OK button ends the
        // flow, passing errorCode and the error message to resultListener only when both listeners
        // are non-null.
        DialogLauncher.showConfirmDialog(
                view.getActivityContext(),
                0,
                Res.string.nd_alert_tourist_password_error_guide_content_tip,
                Res.string.nd_alert_tourist_password_error_guide_create_new_tip,
                Res.string.nd_alert_tourist_password_error_guide_ok_tip,
                new ConfirmCallback() {
                    @Override
                    public void onCancel() {
                        super.onCancel();
                        AnalyticsHelper.customEvent(view.getActivityContext(), "tourist_password_error_guide_create_new", "引导游客密码修改-创建新游客", "{}", "游客登录");
                        doGuestLogin(view, resultListener, isDefaultGuest, showErrorToast, true);
                    }

                    @Override
                    public void onConfirm() {
                        super.onConfirm();
                        if (showErrorToast) {
                            if (errorListener != null) {
                                NdToast.httpToast(view.getActivityContext(), errorListener, Res.string.nd_error_login_failed);
                            }
                        }
                        if (resultListener != null && errorListener != null) {
                            resultListener.setResult(errorListener.getResult());
                            resultListener.callback(errorCode, null);
                        }
                        AnalyticsHelper.customEvent(view.getActivityContext(), "tourist_password_error_guide_ok", "引导游客密码修改-OK", "{}", "游客登录");
                    }
                }
        );
    }

    protected void showScreenshotDialog(
            BaseLoginView view,
            int titleId, String title, String userName, String password,
            boolean isShowGuideSettingBtn, NdCallbackListener<NdUserInfo> listener) {
        // ScreenshotUserInfoDialog is created reflectively with three String arguments in the
        // order title, userName, password, so a constructor matching that signature must exist.
        Dialog screenshotDialog = DialogManager.showDialogWithArgs(
                ScreenshotUserInfoDialog.class,
                view.getActivityContext(),
                new Class<?>[]{String.class, String.class, String.class},
                new Object[]{title, userName, password});
        showSaveScreenshotPrompt(screenshotDialog, view, titleId, isShowGuideSettingBtn, listener);
    }

    /**
     * @param isShowGuideSettingBtn true 时显示取消/确认两个按钮
     */
    private void showSaveScreenshotPrompt(
            final Dialog screenshotDialog,
            final BaseLoginView view,
            int titleId, boolean isShowGuideSettingBtn,
            final NdCallbackListener<NdUserInfo> listener) {
        // The account dialog is hidden, not removed, while the prompt is up. It stays registered
        // so saveScreenshotAndFinish can still capture its window, and each exit below later hides
        // and removes it.
        screenshotDialog.hide();

        // In the two-button prompt, cancel ends the login as successful without saving, and
        // confirm goes on to save.
        if (isShowGuideSettingBtn) {
            DialogLauncher.showConfirmDialog(
                    view.getActivityContext(),
                    0,
                    titleId,
                    Res.string.nd_alert_default_cancel_tip,
                    Res.string.nd_alert_default_confirm_tip,
                    new ConfirmCallback() {
                        @Override
                        public void onCancel() {
                            screenshotDialog.hide();
                            if (screenshotDialog instanceof BaseDialog) {
                                DialogManager.removeDialog((BaseDialog) screenshotDialog);
                            }
                            listener.callback(0, SdkController.getInstance().getUserInfo());
                        }

                        @Override
                        public void onConfirm() {
                            saveScreenshotWithPermission(screenshotDialog, view, listener);
                        }
                    }
            );
        } else {
            // The single-button alert logs the confirm before saving.
            DialogLauncher.showAlertDialog(view.getActivityContext(), 0, titleId, Res.string.nd_alert_default_confirm_tip,
                    new AlertCallback() {
                        @Override
                        public void onConfirm() {
                            AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_guest_screenshot_confirm", "游客帐号首次登录存入相册", "", "游客登录权限申请");
                            saveScreenshotWithPermission(screenshotDialog, view, listener);
                        }

                        @Override
                        public boolean isCancelable() {
                            screenshotDialog.hide();
                            if (screenshotDialog instanceof BaseDialog) {
                                DialogManager.removeDialog((BaseDialog) screenshotDialog);
                            }
                            // Closing the alert drops the dialog; the login has succeeded, so the
                            // caller gets status 0 with the user info, without a saved screenshot.
                            listener.callback(0, SdkController.getInstance().getUserInfo());
                            return true;
                        }
                    });
        }
    }

    /**
     * Captures the account dialog's window as a bitmap and saves it, then removes the dialog and
     * reports status 0 with the user info. Any exception during capture or saving is only printed,
     * so a failed save still completes the login.
     */
    private void saveScreenshotAndFinish(
            Dialog screenshotDialog,
            BaseLoginView view,
            final NdCallbackListener<NdUserInfo> listener) {
        try {
            View decorView = screenshotDialog.getWindow().getDecorView();
            Bitmap bitmap = ScreenshotUtil.getViewBitmap(decorView);
            if (bitmap != null) {
                // From API 29 the media store is tried first, and the direct save is a fallback
                // only when the app targets below 30 and the media store save failed. For example,
                // an API 29 device with target 29 and a failed media store save falls back; the
                // same failure with target 30 saves nothing. Below API 29 only the direct save is
                // used.
                if (Build.VERSION.SDK_INT >= 29) {
                    // 优先保存到媒体库
                    boolean success = ScreenshotUtil.saveBitmapToMediaStore(view.getActivityContext(), bitmap);
                    // 媒体库保存失败时再尝试直接保存
                    if (!DeviceInfoUtil.isTargetSdk30Plus(view.getActivityContext()) && !success) {
                        ScreenshotUtil.saveScreenshot(view.getActivityContext(), bitmap);
                    }
                } else {
                    ScreenshotUtil.saveScreenshot(view.getActivityContext(), bitmap);
                }
            }
            // The decor view's drawing cache is released after use, also when the bitmap was null.
            decorView.destroyDrawingCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
        screenshotDialog.hide();
        if (screenshotDialog instanceof BaseDialog) {
            DialogManager.removeDialog((BaseDialog) screenshotDialog);
        }
        listener.callback(0, SdkController.getInstance().getUserInfo());
    }

    /**
     * 第三方登录
     *
     * @param view         显示的界面
     * @param platform     第三方平台
     * @param listener     登录回调结果
     */
    public void loginWithThirdParty(
            final BaseLoginView view,
            final ExtendPlatform platform,
            final NdCallbackListener<NdUserInfo> listener) {
        // ThirdLoginCallback carries the view, listener and platform into the delayed
        // continuation. The analytics event checks user info after the start call: no user means a
        // first-login click, otherwise an account switch. The source is the platform name
        // lowercased.
        startThirdPartyLogin(view, false, platform, new ThirdLoginCallback(this, view, listener, platform));
        if (SdkController.getInstance().getUserInfo() == null) {
            AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_thirdlogin_click",
                    "点击第三方登录按钮", "{\"source\":\"" + platform.getPlatform().getName().toLowerCase() + "\"}", "第三方登录");
        } else {
            AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_switch_login_click",
                    "切换账号点击第三方登录按钮", "{\"source\":\"" + platform.getPlatform().getName().toLowerCase() + "\"}", "第三方登录");
        }
    }


}
