/*
 * Acts as the SDK's single entry point, created lazily through getInstance. It holds the shared
 * login state: the current user, the session info, the app settings given at init, and a fallback
 * session id. Init stores the settings, readies resources and helpers, then starts server init on
 * a background thread. The login list and guest login both pass through onLoginSuccess, which
 * applies the bind policy before the caller's listener hears the result. Payment, sharing,
 * language and intent-driven actions all read this state, and the app-setting setters do nothing
 * until init has stored the settings.
 */
package com.nd.overseas.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.nd.overseas.dialog.DialogLauncher;
import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.account.guest.GuestLoginPresenter;
import com.nd.overseas.account.guest.callback.ConfirmCallback;
import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.api.LoginApi;
import com.nd.overseas.digest.DeviceInfoCollector;
import com.nd.overseas.api.model.WebTokenInfo;
import com.nd.overseas.avatar.ProfilePhotoManager;
import com.nd.overseas.mvp.view.BaseDialog;
import com.nd.overseas.mvp.view.BindThirdPlatformListDialog;
import com.nd.overseas.mvp.view.FastLoginListDialog;
import com.nd.overseas.mvp.view.ThirdBindInfoDialog;
import com.nd.overseas.mvp.view.WebTokenDialog;
import com.nd.overseas.r.Res;
import com.nd.overseas.r.ThemeRes;
import com.nd.overseas.sdk.BindPolicy;
import com.nd.overseas.sdk.ExtendLoginCallback;
import com.nd.overseas.sdk.NdAppInfo;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdLanguage;
import com.nd.overseas.sdk.NdPayInfo;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.sdk.OnAnalyticsEventListener;
import com.nd.overseas.sdk.OnInitFinishListener;
import com.nd.overseas.sdk.OnRegisterListener;
import com.nd.overseas.sdk.OnSessionInvalidListener;
import com.nd.overseas.sdk.OnSwitchListener;
import com.nd.overseas.sdk.PlatformBindInfo;
import com.nd.overseas.third.login.entity.ExtendPlatform;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.manager.ThirdPlatformManager;
import com.nd.overseas.third.share.ShareError;
import com.nd.overseas.third.share.ThirdShareCallback;
import com.nd.overseas.third.share.ThirdShareHelper;
import com.nd.overseas.third.share.entity.Share;
import com.nd.overseas.util.AppUtils;
import com.nd.overseas.util.DeviceInfoUtil;
import com.nd.overseas.util.LogDebug;
import com.nd.overseas.util.SdkUtil;
import com.nd.overseas.widget.NdToast;
import com.nd.paysdk.NdPayCallBack;
import com.nd.paysdk.handler.PayNotifyCallback;
import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.model.PayState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 功能说明
 *  控制SDK
 */
public class SdkController {

    /**
     * Log tag used for the message logged when init runs outside the main process.
     */
    private static final String TAG = "b";

    private static volatile SdkController instance;
    /**
     * Package-private so the bind and pay callbacks in this package can read the current user
     * directly; null means logged out, as isLoggedIn shows.
     */
    NdUserInfo userInfo;
    /**
     * Volatile because getSessionInfo reads it outside the lock before its locked second check.
     */
    private volatile SessionInfo sessionInfo;
    /**
     * Set only by init in the main process. Until then the setters that forward to it drop their
     * call, and the pay and bind-policy paths that read it directly need init first.
     */
    private NdAppInfo appInfo;
    /** 第三方平台自定义 */
    private List<ExtendPlatform> extendPlatforms;

    /**
     * Kept as one instance so registerLifecycleCallbacks can unregister exactly this object before
     * registering it again.
     */
    private Application.ActivityLifecycleCallbacks activityCallbacks;

    /**
     * Fallback returned by getSessionId while no user is logged in.
     */
    private String sessionId;

    private LoginSettings loginSettings = new LoginSettings();

    /**
     * Captured when the controller is built and used by resolveLocale as the fallback language.
     */
    private Locale defaultLocale;

    private SdkController() {
        defaultLocale = Locale.getDefault();
    }

    /**
     * This is double-checked lazy creation. The field is volatile, so no thread sees the instance
     * before it is built; the second null check under the class lock prevents a second instance.
     */
    public static SdkController getInstance() {
        if (instance == null) {
            synchronized (SdkController.class) {
                if (instance == null) {
                    instance = new SdkController();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the title, content and both button texts from the intent extras and shows a two-button
     * dialog. Cancel reports code -12 and confirm reports 0, both with null data. The context must
     * be an Activity.
     */
    private <T> void showConfirmDialog(final Context context, Intent intent, final NdCallbackListener<T> listener) {
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        String cancelText = intent.getStringExtra("cancelText");
        String confirmText = intent.getStringExtra("confirmText");
        DialogLauncher.showConfirmDialog((Activity) context, title, content, cancelText,
                confirmText, new ConfirmCallback() {
                    @Override
                    public void onCancel() {
                        super.onCancel();
                        if (listener != null) {
                            listener.callback(-12, null);
                        }
                    }

                    @Override
                    public void onConfirm() {
                        super.onConfirm();
                        if (listener != null) {
                            listener.callback(0, null);
                        }
                    }
                });
    }

    /**
     * Like the other show and hide setters here, this changes the app settings only after init has
     * stored them; before that the call is dropped.
     */
    public void setShowNotch(boolean showNotch) {
        if(appInfo!=null){
            appInfo.setShowNotch(showNotch);
        }
    }

    public void setShowThirdLogin(boolean showThirdLogin) {
        if(appInfo!=null){
            appInfo.setShowThirdLogin(showThirdLogin);
        }
    }
    /**
     * Null while logged out or when the stored user has no platform.
     */
    public Platform getPlatform() {
        Platform platform = null;

        if (isLoggedIn()) {
            NdUserInfo user = getUserInfo();
            if (user != null) {
                platform = user.getPlatform();
            }
        }

        return platform;
    }

    /**
     * Null under the same conditions as getPlatform.
     */
    public String getThirdPlatformOpenId() {
        String openId = null;

        if (isLoggedIn()) {
            NdUserInfo user = getUserInfo();
            if (user != null) {
                openId = user.getThirdPlatformOpenId();
            }
        }

        return openId;
    }

    public NdUserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * 游客登录并且没有绑定邮箱
     */
    public boolean isGuestWithoutEmail() {
        // A guest whose email is null or empty counts. This is the test that selects the guest
        // bind policy, the guest pay path and the guest analytics events.
        return userInfo != null && userInfo.isGuest() &&
                TextUtils.isEmpty(userInfo.getEmail());
    }

    public boolean isLoggedIn() {
        return userInfo != null;
    }

    /**
     * VTC登录并且没有绑定邮箱
     */
    public boolean isVtcOnly() {
        boolean result = false;
        if (userInfo != null) {
            HashMap<Platform, String> list = userInfo.getThirdAccountList();
            // Requires exactly one linked account, which must be VTC, plus no email; a user with
            // VTC and one other platform is not VTC-only.
            if (list.size() == 1 && list.containsKey(Platform.VTC) &&
                    TextUtils.isEmpty(userInfo.getEmail())) {
                result = true;
            }
        }
        return result;
    }

    public boolean isBindable() {
        // False until session info exists, then whatever its bindable flag holds.
        return sessionInfo != null && sessionInfo.bindable;
    }

    public void setShowGuestLogin(boolean showGuestLogin) {
        if (appInfo != null) {
            appInfo.setShowGuestLogin(showGuestLogin);
        }
    }

    /**
     * Before init (no appInfo) this does nothing.
     */
    public void resetDefaultThirdLoginList(Context context) {
        if (appInfo != null) {
            appInfo.setAllDefaultThirdLoginList();
            SdkUtil.filterVtcLogin(context, appInfo.getDefaultThirdLoginList());
        }
    }

    /**
     * 获取可用的第三方平台列表，不可用的情况包括：没有加进来的第三方，或者VTC不在越南运营商
     */
    public List<Platform> getAvailablePlatforms(Context context) {
        // Reads the platform manager's set, not this class's extendPlatforms list.
        Set<ExtendPlatform> extendPlatforms = ThirdPlatformManager.getExtendPlatforms();
        // Returns null, not an empty list, when nothing is registered, so callers must handle both
        // null and an empty result.
        if(extendPlatforms ==null || extendPlatforms.isEmpty())
            return null;
        List<Platform> list = new ArrayList<>();
        for (ExtendPlatform ep : extendPlatforms ) {
            // Null entries are skipped, and VTC is kept only on a Vietnamese SIM; every other
            // platform is kept.
            if (ep != null &&
                    !(Platform.VTC == ep.getPlatform() && !DeviceInfoUtil.isVietnamSim(context))
            ) {
                list.add(ep.getPlatform());
            }
        }
        // 排序
        Collections.sort(list, new Comparator<Platform>() {
            @Override
            public int compare(Platform lhs, Platform rhs) {
                // Ascending by platform code; for example, codes 3, 1, 2 come out as 1, 2, 3.
                return lhs.getCode() - rhs.getCode();
            }
        });
        return list;
    }

    /**
     * 显示快速登录列表弹窗
     */
    public void showFastLoginList(final Activity activity, final NdCallbackListener<NdUserInfo> listener) {

        // Wraps the caller's listener. The result text is copied across first. A success goes
        // through onLoginSuccess so the bind policy runs before the caller is told, and any other
        // code is passed straight on.
        final NdCallbackListener<NdUserInfo> loginListener = new NdCallbackListener<NdUserInfo>() {
            @Override
            public void callback(int code, final NdUserInfo user) {
                listener.setResult(getResult());
                if (code == 0) {
                    onLoginSuccess(activity, listener, user);
                } else {
                    listener.callback(code, user);
                }
            }
        };

        // The true argument is the only difference from showFastLoginListNoGuest, which passes
        // false; the Class array and value array must stay aligned in order and length.
        DialogManager.showDialogWithArgs(FastLoginListDialog.class, activity,
                new Class[]{boolean.class, NdCallbackListener.class},
                new Object[]{true, loginListener});
    }

    /**
     * 初始化，非主进程时直接回调成功
     */
    public boolean init(final Context context, NdAppInfo appInfo, NdCallbackListener<Void> listener) {
        // Secondary processes get success at once and store no app settings, so the rest of the
        // controller stays uninitialised in them.
        if (!isMainProcess(context)) {
            if (listener != null) {
                listener.callback(0, null);
            }
            Log.d(TAG, "非主进程，无需初始化");
            return true;
        } else {
            // An invalid appInfo is rejected with an exception rather than a failure code, and
            // appInfo must be non-null here.
            if(appInfo.invalid()){
                throw new RuntimeException("init app info invalid,please check!");
            }else{
                this.appInfo = appInfo;
                // Every path that does not throw returns true; server init finishes later and
                // reports through the listener.
                initInternal(context, listener);
                return true;
            }
        }
    }

    /**
     * 根据intent的action分发处理
     */
    public <T> void dispatchAction(final Context context, final Intent intent,
                                   final NdCallbackListener<T> listener) {
        String action = intent.getAction();
        // The action must be non-null for the string switch. Actions not listed fall through
        // silently and the listener is never called.
        switch (action) {
            case "ACTION_MORE_USER_INFO":
                getUserInfoJson(listener);
                break;
            case "GET_HAS_BIND_THIRD_PLATFORM_LIST":
                getBindThirdPlatformList(context, listener);
                break;
            case "OPEN_BIND_THIRD_PLATFORM_DIALOG":
                openBindThirdPlatformDialog(context, intent, listener);
                break;
            case "SET_LANGUAGE":  // 设置语言
                setLanguage(context, intent, listener);
                break;
            case "GET_LANGUAGE":  // 获取语言
                getLanguage(context, listener);
                break;
            case "SET_THIRD_LOGIN_TIME_OUT":  // 设置第三方登录的超时时长
                setThirdLoginTimeOut(context, intent, listener);
                break;
            case "SET_FORGET_PWD_URL":  // 设置忘记密码链接
                setForgetPwdUrl(intent, listener);
                break;
            case "SHOW_CONFIRM_DIALOG":  // 显示双按钮确认弹窗
                showConfirmDialog(context, intent, listener);
                break;
            case "SET_PAY_SUCCESS_LISTENER":  // 设置支付成功的监听器
                setPaySuccessListener(listener);
                break;
            case "UPLOAD_CUSTOM_PROFILE_PHOTO":  // 上传自定义头像
                uploadCustomProfilePhoto(context, listener);
                break;
            case "OPEN_THIRD_PLATFORM_INFO":  // 打开第三方平台信息
                openThirdPlatformInfo(context, intent, listener);
                break;
            case "SET_ANALY_EVENT_LISTENER":
                setAnalyticsListener(listener);
                break;
            case "SET_DEFAULT_GUEST_LOGIN":
                setDefaultGuestLogin(context, intent, listener);
                break;
        }
    }

    public String getSessionId() {
        // A logged-in user's own session id wins over the value stored by setSessionId.
        if (null != userInfo) {
            return userInfo.getSessionId();
        } else {
            return sessionId;
        }
    }

    public void onStart(final Activity activity) {
        ThirdPlatformManager.onStart(activity);
        ThirdShareHelper.onStart(activity);
    }

    private <T> void setLanguage(Context context, Intent intent, final NdCallbackListener<T> listener) {
        // With isNeedSetDefault true, an unknown or missing name falls back to the default locale
        // instead of being ignored. The language is saved only when isRemember is set, and a
        // failure in either step reports code -5.
        String lan = intent.getStringExtra("lan");
        boolean isRemember = intent.getBooleanExtra("isRemember", false);
        try {
            applyLanguage(context, lan, true, "out set");
            if (isRemember) {
                AppUtils.saveLanguage(context, lan);
            }
            if (listener != null) {
                listener.callback(0, null);
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.callback(-5, null);
            }
        }

    }

    public void setShowLoginCloseIcon(boolean showLoginCloseIcon) {
        if(appInfo!=null){
            appInfo.setShowLoginCloseIcon(showLoginCloseIcon);
        }
    }

    private void showPayGuestBindDialog(final Activity activity) {
        // Offered after a guest payment succeeds. Choosing later does nothing. Choosing bind opens
        // the user center, and only code 101, a fresh login from the login list, is passed on as
        // an account switch.
        DialogLauncher.showConfirmDialog(
                activity,
                0,
                Res.string.nd_alert_pay_content,
                Res.string.nd_pay_later_bind,
                Res.string.nd_pay_bind,
                new ConfirmCallback() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        getInstance().showUserCenter(
                                activity,
                                new NdCallbackListener<NdUserInfo>() {
                                    @Override
                                    public void callback(int code, final
                                    NdUserInfo userInfo) {
                                        if (code == 101) {
                                            ListenerRegistry.notifySwitch(userInfo);
                                        }
                                    }
                                });
                    }
                });
    }

    /**
     * When logged in, the user center dialog reports straight to the listener. Otherwise the login
     * list is shown, and a successful login is turned into code 101 with the newly stored user.
     * The pay and bind callbacks treat 101 as an account switch; other codes pass through
     * unchanged.
     */
    public void showUserCenter(final Activity activity, final NdCallbackListener<NdUserInfo> listener) {
        if (isLoggedIn()) {
            DialogLauncher.showUserCenterDialog(activity, false, listener);
        } else {
            showFastLoginList(
                    activity,
                    new NdCallbackListener<NdUserInfo>() {
                        @Override
                        public void callback(int code, final NdUserInfo userInfo) {
                            if (code == 0) {
                                listener.callback(101, SdkController.this.userInfo);
                            } else {
                                listener.callback(code, userInfo);
                            }
                        }
                    });
        }
    }


    public void pay(final Activity activity,
            final NdPayInfo payInfo,
            final NdPayCallBack callback) {
        // Forwards the result to the caller first and only then records analytics. Failure is
        // logged at level 1, and cancel or unpay at level 3; success sends no exception event
        // here.
        NdPayCallBack back = new NdPayCallBack() {
            @Override
            public void onComplete(ChargeInfo chargeInfo, PayState payState, int errorCode, String data) {
                if (callback !=null) {
                    callback.onComplete(chargeInfo,payState,errorCode,data);
                }

                Map<String, String> eventBody = new HashMap<>();
                eventBody.put("cooOrderId", payInfo.getCooOrderSerial());
                eventBody.put("productId",payInfo.getProductId());
                eventBody.put("productName", payInfo.getProductName());
                // This amount is price times count, both whole numbers, for example 25 × 4 gives
                // "100". The payInfo must be non-null.
                eventBody.put("amount", String.valueOf(payInfo.getProductPrice() * payInfo.getProductCount()));
                // The charge order id is added only when the pay layer returned charge info.
                if(chargeInfo!=null) {
                    eventBody.put("orderId",chargeInfo.getOrderNo());
                }

                if (payState == PayState.Fail) {
                    AnalyticsHelper.exceptionEvent(activity, new Exception("支付失败" + "\n" + errorCode + "#" + data), 1, "支付", new JSONObject(eventBody).toString());
                } else if (payState == PayState.Cancel) {
                    AnalyticsHelper.exceptionEvent(activity, new Exception("支付取消" + "\n" + errorCode + "#" + data), 3, "支付", new JSONObject(eventBody).toString());
                } else if (payState == PayState.Unpay) {
                    AnalyticsHelper.exceptionEvent(activity, new Exception("未支付" + "\n" + errorCode + "#" + data), 3, "支付", new JSONObject(eventBody).toString());
                }

            }
        };
        // Not logged in fails at once, and a user who is not a guest without email pays directly.
        // A guest without email pays only if the app allows guest pay, either straight through
        // payWithCallback or after the guest pay prompt; otherwise it fails. For example, a guest
        // with an email takes the direct path. Every branch reaches the caller through the
        // analytics wrapper, and the guest branch needs appInfo from init.
        if (isLoggedIn()) {
            if (isGuestWithoutEmail()) {

                if (SdkController.getInstance().getAppInfo().isGuestPay()) {
                    if (SdkController.getInstance().getAppInfo().isShowGuestPayConfirmDialog()) {
                        showGuestPayConfirm(activity, payInfo, back);
                    } else {
                        payWithCallback(activity, payInfo, back);
                    }
                } else {
                    back.onComplete(null, PayState.Fail, 0, activity.getString(Res.string.nd_error_pay_with_guest));
                }
            } else {
                PaySdkHelper.pay(activity, payInfo, back);
            }
        } else {
            back.onComplete(null, PayState.Fail, 0, activity.getString(Res.string.nd_error_pay_without_login));
        }
    }

    /**
     * 显示快速登录列表弹窗（不显示游客登录）
     */
    public void showFastLoginListNoGuest(final Activity activity, final NdCallbackListener<NdUserInfo> listener) {
        final NdCallbackListener<NdUserInfo> loginListener = new NdCallbackListener<NdUserInfo>() {
            @Override
            public void callback(int code, final NdUserInfo user) {
                // Same wrapper as in showFastLoginList; only the dialog argument differs.
                listener.setResult(getResult());
                if (code == 0) {
                    onLoginSuccess(activity, listener, user);
                } else {
                    listener.callback(code, user);
                }
            }
        };

        DialogManager.showDialogWithArgs(FastLoginListDialog.class, activity,
                new Class[]{boolean.class, NdCallbackListener.class},
                new Object[]{false, loginListener});
    }

    public void setShowBindEmailAlert(boolean showBindEmailAlert) {
        if(appInfo!=null){
            appInfo.setShowBindEmailAlert(showBindEmailAlert);
        }
    }

    /**
     * Forwards the pause to the pay, platform and share helpers, in that order.
     */
    public void onPause(Activity activity) {
        PaySdkHelper.onPause(activity);
        ThirdPlatformManager.onPause(activity);
        ThirdShareHelper.onPause(activity);
    }

    /**
     * As with resetDefaultThirdLoginList, this does nothing before init.
     */
    public void setDefaultThirdLoginList(Context context, List<Platform> platforms) {
        if(appInfo!=null){
            appInfo.setDefaultThirdLoginList(platforms);
            SdkUtil.filterVtcLogin(context, appInfo.getDefaultThirdLoginList());
        }
    }

    private <T> void setAnalyticsListener(final NdCallbackListener<T> listener) {
        // Each event is wrapped as an object with eventType and the parsed eventJson, then sent as
        // a string with code 0. If eventJson is not valid JSON, the event is dropped and the
        // listener is not called.
        setAnalyticsEventListener(new OnAnalyticsEventListener() {
            @Override
            public void onAnalyticsEvent(String eventType, String eventJson) {
                if (listener != null) {
                    try {
                        JSONObject ret = new JSONObject();
                        JSONObject extraInfo = new JSONObject(eventJson);
                        ret.put("eventType", eventType);
                        ret.put("eventJson", extraInfo);
                        try {
                            String resultData = ret.toString();
                            listener.callback(0, (T) resultData);
                        } catch (Exception e) {
                            listener.callback(0, null);
                        }
                    } catch (Exception e) {

                    }
                }
            }
        });
    }

    /**
     * This lazily creates the session under the class lock, with the same volatile double check as
     * getInstance.
     */
    public SessionInfo getSessionInfo() {
        if (sessionInfo == null) {
            synchronized (SdkController.class) {
                if (sessionInfo == null) {
                    sessionInfo = new SessionInfo();
                }
            }
        }
        return sessionInfo;
    }

    private <T> void openThirdPlatformInfo(final Context context, Intent intent, final NdCallbackListener<T> listener) {
        // Missing extras default to null strings, -1 for the platform type and 0 for the message
        // resource. The context is cast to Activity, and the Class array and value array must stay
        // aligned in order and length.
        String url = intent.getStringExtra("url");
        String gameParam = intent.getStringExtra("gameParam");
        int thirdPlatformType = intent.getIntExtra("thirdPlatformType", -1);
        String activityExtra = intent.getStringExtra("activityExtra");

        String message = intent.getStringExtra("message");
        int messageResId = intent.getIntExtra("messageResId", 0);
        String activityDetail = intent.getStringExtra("activityDetail");

        DialogManager.showDialogWithArgs(ThirdBindInfoDialog.class, (Activity) context,
                new Class[]{String.class, String.class, int.class, String.class, String.class, int.class, String.class, NdCallbackListener.class},
                new Object[]{url, gameParam, thirdPlatformType, activityExtra, message, messageResId, activityDetail, listener});
    }

    /**
     * This appends to the list and then re-filters VTC; before init it does nothing.
     */
    public void addDefaultThirdLoginList(Context context, Platform... platforms) {
        if(appInfo!=null) {
            appInfo.addDefaultThirdLoginList(platforms);
            SdkUtil.filterVtcLogin(context, appInfo.getDefaultThirdLoginList());
        }
    }

    public void addExtendPlatform(String platformName, int platformType, boolean visible, ExtendLoginCallback callback) {
        // A null callback is rejected with an exception, so every stored platform has a login
        // callback.
        if (callback == null) {
            throw new RuntimeException("addExtendPlatform loginCallback cannot be null ,please check!");
        }
        ExtendPlatform extendPlatform = new ExtendPlatform();
        extendPlatform.setName(platformName);
        extendPlatform.setPlatformType(platformType);
        extendPlatform.setVisible(visible);
        extendPlatform.setLoginCallback(callback);
        // The list is created on first add, and duplicates are kept, so adding the same name twice
        // lists it twice.
        if (extendPlatforms == null) {
            extendPlatforms = new ArrayList<>();
        }
        extendPlatforms.add(extendPlatform);
    }

    public void checkBindPolicy(final Activity activity, final NdCallbackListener<NdUserInfo> listener) {
        // Guests without email use the policy for no platform, VTC-only users use the VTC policy,
        // and every other user gets NONE. Both lookups need appInfo from init.
        BindPolicy bindPolicy = BindPolicy.NONE;
        if (isGuestWithoutEmail()) {
            bindPolicy = appInfo.getPlatformBindPolicy(null);
        } else if (isVtcOnly()) {
            bindPolicy = appInfo.getPlatformBindPolicy(Platform.VTC);
        }

        switch (bindPolicy) {
            case FORCE:
                // FORCE shows the one-button, non-cancelable prompt, so the listener hears nothing
                // until the user center reports back through GuestBindResultCallback.
                DialogLauncher.showAlertDialog(activity,
                        0,
                        Res.string.nd_alert_bind_mail_content,
                        Res.string.nd_alert_bind_mail_confirm_tip,
                        new GuestBindCallback(this, activity, listener));
                break;

            case ALERT:
                // ALERT shows the two-button prompt; declining completes the login with code 0 at
                // once, and accepting waits for the user center.
                DialogLauncher.showConfirmDialog(
                        activity, 0, Res.string.nd_alert_bind_mail_content,
                        Res.string.nd_alert_bind_mail_cancel_tip,
                        Res.string.nd_alert_bind_mail_confirm_tip,
                        new GuestBindAlertListener(this, activity, listener));
                break;

            default:
                // NONE completes at once with code 0 and the stored user.
                if (listener != null) {
                    listener.callback(0, userInfo);
                }
                break;
        }
    }

    /**
     * Forwards the stop to the platform and share helpers.
     */
    public void onStop(final Activity activity) {
        ThirdPlatformManager.onStop(activity);
        ThirdShareHelper.onStop(activity);
    }

    private <T> void setThirdLoginTimeOut(Context context, Intent intent, final NdCallbackListener<T> listener) {
        // A missing extra gives 0.0. The value is stored only after init; otherwise the listener
        // gets -1.
        double loginTimeOut = intent.getDoubleExtra("loginTimeOut", 0.0D);
        if (SdkController.getInstance().getAppInfo() != null) {
            SdkController.getInstance().getAppInfo().setLoginTimeOut(loginTimeOut);
            if (listener != null) {
                listener.callback(0, null);
            }
        } else {
            if (listener != null) {
                listener.callback(-1, null);
            }
        }
    }

    private <T> void getLanguage(Context context, final NdCallbackListener<T> listener) {
        // Returns the language saved through AppUtils, as a string with code 0.
        String lan = AppUtils.getLanguage(context);
        try {
            if (listener != null) {
                listener.callback(0, (T) lan);
            }
        } catch (Exception e) {
        }
    }

    public void setLogPath(String logPath) {
        PaySdkHelper.setLogPath(logPath);
    }

    public void setSessionInvalidListener(OnSessionInvalidListener sessionInvalidListener) {
        ListenerRegistry.setSessionInvalidListener(sessionInvalidListener);
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setRegisterListener(OnRegisterListener registerListener) {
        ListenerRegistry.setRegisterListener(registerListener);
    }

    public List<ExtendPlatform> getExtendPlatforms() {
        return extendPlatforms;
    }

    private boolean isMainProcess(Context context) {
        // True only when a running process has this pid and the application's default process
        // name, so a separately named process of the app returns false.
        String processName = context.getApplicationInfo().processName;
        ActivityManager
                am = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo processInfo : am.getRunningAppProcesses()) {
            if (processInfo.pid == pid && TextUtils.equals(processName, processInfo.processName)) {
                return true;
            }
        }
        return false;
    }

    public void setSwitchListener(OnSwitchListener onSwitchListener) {
        ListenerRegistry.setSwitchListener(onSwitchListener);
    }

    public void setAnalyticsEventListener(OnAnalyticsEventListener onAnalyticsEventListener) {
        ListenerRegistry.setAnalyticsEventListener(onAnalyticsEventListener);
    }

    public void setPayNotifyListener(PayNotifyCallback payNotifyListener) {
        PaySdkHelper.setPayNotifyListener(payNotifyListener);
    }

    /**
     * Runs on every login-list and guest login success. The bind policy check comes first because
     * it is what finally calls the listener, possibly only after a dialog. The steps below run
     * right away and do not wait for it.
     */
    private void onLoginSuccess(Activity activity,
            NdCallbackListener<NdUserInfo> listener,
            NdUserInfo userInfo) {
        checkBindPolicy(activity, listener);

        String loginUin = "";
        String userName = "";
        int loginThirdPlatformType = 0;
        // The uin, name and platform type come from the controller's stored user, not the passed
        // one, which supplies only the new-user flag. With a null passed user they stay empty and
        // 0, and no register event is sent.
        if (userInfo != null) {

            if(getInstance().getUserInfo()!=null){
                loginUin = getInstance().getUserInfo().getUin();
                userName = getInstance().getUserInfo().getUserName();
                loginThirdPlatformType = getInstance().getUserInfo().getThirdPlatformType();
            }
            // 判断是否是新注册的用户
            if (userInfo.getIsNewUser() == 1) {
                // 分发注册回调
                ListenerRegistry.notifyRegister();
                // 统计注册数据
                AnalyticsHelper.registerEvent(activity, loginUin, loginThirdPlatformType, "");
            }
        }

        // Login analytics is sent for every success, with an empty uin when no user is stored.
        AnalyticsHelper.loginEvent(activity, loginUin, "");

        PaySdkHelper.postLocalOrder(activity);

        // The user info is reloaded by user name; on failure the stored bound and unbound platform
        // lists are cleared.
        LoginApi.loadUserInfo(activity, new NdCallbackListener<Void>() {
            @Override
            public void callback(int code, Void aVoid) {
                if (code != 0) {
                    if (getInstance().getUserInfo() != null) {
                        getInstance().getUserInfo().cleanHasBindPlatform();
                        getInstance().getUserInfo().cleanUnBindPlatform();
                    }
                }
            }
        }, userName);
    }

    /**
     * Its cancel button keeps paying as a guest and its confirm button opens the binding flow,
     * both handled by PayGuestBindListener.
     */
    private void showGuestPayConfirm(final Activity activity, final NdPayInfo payInfo, final NdPayCallBack back) {
        DialogLauncher.showConfirmDialog(activity, Res.string.nd_link_account,
                Res.string.nd_alert_pay_content,
                Res.string.nd_pay_continue, Res.string.nd_pay_bind,
                new PayGuestBindListener(this, activity, back, payInfo));
    }

    /**
     * Resumes the platform and share helpers, resumes the pay helper only for guest sessions, and
     * reapplies the saved language each time, ignoring any failure.
     */
    public void onResume(Activity activity) {
        ThirdPlatformManager.onResume(activity);
        ThirdShareHelper.onResume(activity);

        SessionInfo sessionInfo = getSessionInfo();
        if (sessionInfo != null && sessionInfo.guest) {
            PaySdkHelper.onResume(activity);
        }

        String lan = AppUtils.getLanguage(activity);
        try {
            // With isNeedSetDefault true, a saved name that matches no language resets the
            // resources to the default locale.
            getInstance().applyLanguage(activity, lan, true, "onResume");
        } catch (Exception e) {

        }

    }

    public void guestLogin(final Activity activity, final NdCallbackListener<NdUserInfo> listener) {
        // Same wrapper pattern as the login list, so guest logins also pass through onLoginSuccess
        // and the bind policy.
        final NdCallbackListener<NdUserInfo> loginListener = new NdCallbackListener<NdUserInfo>() {
            @Override
            public void callback(int code, final NdUserInfo user) {
                listener.setResult(getResult());
                if (code == 0) {
                    onLoginSuccess(activity, listener, user);
                } else {
                    listener.callback(code, user);
                }
            }
        };
        new GuestLoginPresenter().startGuestLogin(activity, loginListener);
    }

    private <T> void setDefaultGuestLogin(Context context, Intent intent, final NdCallbackListener<T> listener) {
        // A missing extra means false. The value is stored only after init; otherwise the listener
        // gets -1.
        boolean isDefaultGuestLogin = intent.getBooleanExtra("defaultGuestLogin", false);
        if (SdkController.getInstance().getAppInfo() != null) {
            SdkController.getInstance().getAppInfo().setDefaultGuestLogin(isDefaultGuestLogin);
            if (listener != null) {
                listener.callback(0, null);
            }
        } else {
            if (listener != null) {
                listener.callback(-1, null);
            }
        }
    }

    public void logout(final Activity activity, boolean isClearLastUser) {
        // The old user object is cleared before the reference is dropped. Server logout and
        // platform cleanup run even when nobody was logged in.
        if (userInfo != null) {
            userInfo.clear();
        }
        userInfo = null;
        if (isClearLastUser) {
            // Saving an empty name forgets the last user name.
            AppUtils.saveUserName(activity, "");
        }
        LoginApi.logout(activity, null);
        ThirdPlatformManager.clear();
    }

    private <T> void uploadCustomProfilePhoto(Context context, final NdCallbackListener<T> listener) {
        // Only an Activity can host the upload dialog; any other context reports -5 without
        // showing it.
        if (context instanceof  Activity){
            ProfilePhotoManager.showUploadAvatarDialog((Activity) context, listener);
        }else if (listener!=null){
            listener.callback(-5, null);
        }
    }

    private <T> void setPaySuccessListener(final NdCallbackListener<T> listener) {
        // Replaces any earlier pay notify listener; each success delivers its extra info as code
        // 0.
        setPayNotifyListener(new PayNotifyCallback() {
            @Override
            public void onSuccess(String extraInfo) {
                if (listener != null) {
                    listener.callback(0, (T) extraInfo);
                }
            }
        });
    }

    private void registerLifecycleCallbacks(Context context) {
        // Below API 14 nothing is registered, because Application lifecycle callbacks do not exist
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Application application;
            // The Application is taken from an Activity, from an Application itself, or else from
            // the application context.
            if (context instanceof Activity) {
                application = ((Activity) context).getApplication();
            } else if (context instanceof Application) {
                application = (Application) context;
            } else {
                application = (Application) context.getApplicationContext();
            }

            if (activityCallbacks == null) {
                activityCallbacks = new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                    }

                    @Override
                    public void onActivityStarted(Activity activity) {

                    }

                    @Override
                    public void onActivityResumed(Activity activity) {

                    }

                    @Override
                    public void onActivityPaused(Activity activity) {

                    }

                    @Override
                    public void onActivityStopped(Activity activity) {

                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        // The only lifecycle event used: dialogs tied to a destroyed activity are
                        // closed.
                        DialogManager.closeDialogsOf(activity);
                    }
                };
            }
            // Unregistering the same instance first keeps repeated init calls from registering it
            // twice.
            application.unregisterActivityLifecycleCallbacks(activityCallbacks);
            application.registerActivityLifecycleCallbacks(activityCallbacks);
        }
    }

    public void onDestroy(Activity activity) {
        PaySdkHelper.onDestroy(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The result goes to the platform, pay and share helpers and then to the dialog currently
        // shown, if any.
        ThirdPlatformManager.onActivityResult(activity, requestCode, resultCode, data);
        PaySdkHelper.onActivityResult(requestCode, resultCode, data);
        ThirdShareHelper.onActivityResult(activity, requestCode, resultCode, data);
        BaseDialog dialog = DialogManager.getCurrentDialog();
        if (dialog != null) {
            dialog.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * All three share overloads map results the same way: success 0, cancel -12, error -1 after a
     * toast, and terminate -15, always with null data. The listener must be non-null.
     */
    public void share(final Activity activity, Share shareMessage, String postMessage, final NdCallbackListener<String> listener) {
        ThirdPlatformManager.share(activity, shareMessage, postMessage, new ThirdShareCallback() {
            @Override
            public void onSuccess() {
                listener.callback(0, null);
            }

            @Override
            public void onCancel() {
                listener.callback(-12, null);
            }

            @Override
            public void onError(int errorCode, String message, String errorType) {
                NdToast.showToast(activity, ShareError.getErrorDesc(activity, errorCode));
                listener.callback(-1, null);
            }

            @Override
            public void onTerminate() {
                listener.callback(-15, null);
            }
        });
    }

    public void share(final Activity activity, Share share, String shareMessage, String title,
                      Uri uri,
            String description, final NdCallbackListener<String> listener) {
        ThirdPlatformManager.share(activity, share, shareMessage, title, uri, description, new ThirdShareCallback() {
            @Override
            public void onSuccess() {
                listener.callback(0, null);
            }

            @Override
            public void onCancel() {
                listener.callback(-12, null);
            }

            @Override
            public void onError(int errorCode, String message, String errorType) {
                NdToast.showToast(activity, ShareError.getErrorDesc(activity, errorCode));
                listener.callback(-1, null);
            }

            @Override
            public void onTerminate() {
                listener.callback(-15, null);
            }
        });
    }

    public void share(final Activity activity, Share share, Uri image, final NdCallbackListener<String> listener) {
        ThirdPlatformManager.share(activity, share, image, new ThirdShareCallback() {
            @Override
            public void onSuccess() {
                listener.callback(0, null);
            }

            @Override
            public void onCancel() {
                listener.callback(-12, null);
            }

            @Override
            public void onError(int errorCode, String message, String errorType) {
                NdToast.showToast(activity, ShareError.getErrorDesc(activity, errorCode));
                listener.callback(-1, null);
            }

            @Override
            public void onTerminate() {
                listener.callback(-15, null);
            }
        });
    }

    /**
     * When logged in, a web token is fetched and appended after "?"; for example, url "page" and
     * token "t1" give "page?t1", shown with the token's extra data. The listener gets the request
     * code and result text even when no token came back.
     */
    public void openWebToken(final Activity activity, final String url, String paramInfo, final NdCallbackListener<String> listener) {
        if (isLoggedIn()) {
            LoginApi.getWebToken(activity, paramInfo, new NdCallbackListener<WebTokenInfo>() {
                @Override
                public void callback(int code, WebTokenInfo webTokenInfo) {
                    String finalUrl = url;
                    if (webTokenInfo != null) {//请求web_token成功，拼接url经由WebTokenDialog显示
                        String web_token = webTokenInfo.getWebToken();
                        finalUrl = url + "?" + web_token;

                        DialogManager.showDialogWithArgs(WebTokenDialog.class, activity,
                                new Class[]{String.class, String.class},
                                new Object[]{finalUrl, webTokenInfo.getExtraData()});
                    }
                    if (listener != null) {
                        listener.callback(code, getResult());
                    }
                }
            });
        } else {
            // When logged out, the param info is appended instead, the dialog gets empty extra
            // data, and the listener gets 0 with an empty string.
            String finalUrl = url + "?" + paramInfo;
            DialogManager.showDialogWithArgs(WebTokenDialog.class, activity,
                    new Class[]{String.class, String.class}, new Object[]{finalUrl, ""});
            if (listener != null) {
                listener.callback(0, "");
            }
        }

    }

    private void initInternal(final Context context,
            NdCallbackListener<Void> initCallbackListener) {
        // Resources and theme are set up before anything that may show UI.
        Res.init(context);
        ThemeRes.init(context, appInfo != null ? appInfo.getTheme() : null);

        registerLifecycleCallbacks(context);
        ThirdPlatformManager.init(context);
        // Any user from an earlier init is cleared, so a re-init always starts logged out.
        if (userInfo != null) {
            userInfo.clear();
        }
        userInfo = null;
        initSessionInfo(context);
        ThirdShareHelper.init(context);

        if (initCallbackListener == null) {
            // Without a caller listener, a failed init shows its result text as a toast when there
            // is any.
            initCallbackListener = new NdCallbackListener<Void>() {
                @Override
                public void callback(int errCode, Void data) {
                    if (errCode != 0) {
                        if (!TextUtils.isEmpty(getResult())) {
                            NdToast.showToast(context, getResult());
                        }
                    }
                }
            };
        }

        // Copied to a final local so the delayed runnable can capture it.
        final NdCallbackListener<Void> callback = initCallbackListener;
        // A new background thread is started for each init call and quits once it has started the
        // server init. The 500 ms delay postpones the server init.
        final HandlerThread thread = new HandlerThread("init[SDK]", android.os.Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        Handler handler = new Handler(thread.getLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The finish listener is registered before LoginApi.init so it is in place when
                // server init completes. It then starts analytics and pay with the debug flag read
                // at that moment, and resumes the pay helper.
                ListenerRegistry.setInitFinishListener(new OnInitFinishListener() {
                    @Override
                    public void onInitFinish() {
                        boolean debug = false;
                        if(SdkController.this.appInfo!=null) {
                            debug =SdkController.this.appInfo.isDebug();
                        }
                        AnalyticsHelper.init(context, debug);
                        PaySdkHelper.init(context, debug);
                        PaySdkHelper.onResume(context);
                    }
                });
                LoginApi.init(context, callback);
                // quitSafely ends the thread once messages already due have been handled.
                thread.quitSafely();
            }
        }, 500L);
    }

    private <T> void getUserInfoJson(final NdCallbackListener<T> listener) {
        // Logged out, or a user with no JSON, gives code 0 with null data; otherwise the JSON text
        // is sent. The listener must be non-null.
        NdUserInfo userInfo = getUserInfo();
        if (userInfo == null) {
            listener.callback(0, null);
        } else {
            JSONObject result = userInfo.toJson();
            if (result == null) {
                listener.callback(0, null);
            } else {
                try {
                    listener.callback(0, (T) result.toString());
                } catch (Exception e) {
                    listener.callback(0, null);
                }
            }
        }
    }

    // 获取已绑定的第三方平台
    private <T> void getBindThirdPlatformList(final Context context, final NdCallbackListener<T> listener) {
        List<PlatformBindInfo> list = null;

        String userName = "";
        if (userInfo != null) {
            list = userInfo.getHasBindPlatformList();
            userName = userInfo.getUserName();
        }

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    try {
                        // The reply text is built by SdkUtil, not from the local list read above.
                        String resultData = SdkUtil.thirdPlatformListToString(true);
                        listener.callback(0, (T) resultData);
                    } catch (Exception e) {
                        listener.callback(0, null);
                    }
                }
            }
        };

        // A non-empty cached bind list is answered at once. Otherwise the user info is reloaded by
        // user name first, with an empty name when logged out.
        if (list != null && !list.isEmpty()) {
            runnable.run();
        } else {
            LoginApi.loadUserInfo(context, new NdCallbackListener<Void>() {
                @Override
                public void callback(int code, Void aVoid) {
                    if (code == 0) {
                        runnable.run();
                    } else {
                        // On reload failure the caller gets the failure code, with the error text
                        // as data.
                        if (!TextUtils.isEmpty(getResult())) {
                            NdToast.showToast(context, getResult());
                        }

                        if (getInstance().getUserInfo() != null) {
                            getInstance().getUserInfo().cleanHasBindPlatform();
                            getInstance().getUserInfo().cleanUnBindPlatform();
                        }

                        if (listener != null) {
                            try {
                                String resultData = getResult();
                                listener.callback(code, (T) resultData);
                            } catch (Exception e) {
                                listener.callback(code, null);
                            }
                        }
                    }
                }
            }, userName);
        }
    }

    private <T> void openBindThirdPlatformDialog(Context context, Intent intent, final NdCallbackListener<T> listener) {
        // The context is cast to Activity, and missing extras are passed as null.
        String url = intent.getStringExtra("url");
        String gameParam = intent.getStringExtra("gameParam");
        String activityExtra = intent.getStringExtra("activityExtra");
        DialogManager.showDialogWithArgs(BindThirdPlatformListDialog.class, (Activity) context,
                new Class[]{String.class, String.class, String.class, NdCallbackListener.class},
                new Object[]{url, gameParam, activityExtra, listener});
    }

    private <T> void setForgetPwdUrl(Intent intent, final NdCallbackListener<T> listener) {
        String forgetPwdUrl = intent.getStringExtra("forgetPwdUrl");
        // Unlike the other setters, this one calls the listener without a null check, so it must
        // be non-null; -1 means init has not run.
        if (SdkController.getInstance().getAppInfo() != null) {
            SdkController.getInstance().getAppInfo().setForgetPwdUrl(forgetPwdUrl);
            listener.callback(0, null);
        } else {
            listener.callback(-1, null);
        }
    }

    public void setUserInfo(NdUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public NdAppInfo getAppInfo(){
        return appInfo;
    }

    public LoginSettings getLoginSettings() {
        return loginSettings;
    }

    /**
     * Fills the session with the screen width and height in pixels from the application's display,
     * and the value from DeviceInfoCollector.
     */
    private void initSessionInfo(Context context) {
        SessionInfo sessionInfo = getSessionInfo();

        DisplayMetrics displayMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
        sessionInfo.resolutionW = displayMetrics.widthPixels;
        sessionInfo.resolutionH = displayMetrics.heightPixels;
        sessionInfo.imeiCode = new DeviceInfoCollector().collect();
    }

    /**
     * Used for guest payments: the caller hears the result first, and only a Success then shows
     * the bind offer.
     */
    void payWithCallback(final Activity activity, NdPayInfo payInfo, final NdPayCallBack back) {
        PaySdkHelper.pay(activity, payInfo, new NdPayCallBack() {
            @Override
            public void onComplete(ChargeInfo chargeInfo, PayState payState, int errorCode, String data) {
                back.onComplete(chargeInfo, payState, errorCode, data);

                // 支付成功，弹出绑定提示框
                if (PayState.Success == payState) {
                    showPayGuestBindDialog(activity);
                }
            }
        });
    }
    
    /**
     * NdLanguage.valueOf matches the constant name exactly, case included. An unknown or null name
     * throws inside and falls back to the default locale when isNeedSetDefault is set; otherwise
     * null is returned.
     */
    public Locale resolveLocale(String lan, boolean isNeedSetDefault) {
        Locale locale = null;
        try {
            locale = NdLanguage.valueOf(lan).getLocale();
        } catch (Exception e) {
            if (isNeedSetDefault) {
                if (defaultLocale == null) {
                    defaultLocale = Locale.getDefault();
                }
                locale = defaultLocale;
            }
        }
        return locale;
    }

    public void applyLanguage(Context context, String lan, boolean isNeedSetDefault, String tag)
            throws Exception {

        Locale locale = resolveLocale(lan, isNeedSetDefault);
        // A null locale leaves the configuration untouched.
        if (locale == null) {
            return;
        }
        // A copy of the current configuration is changed so only the locale differs. API 17 and up
        // use setLocale, API 24 and up also set a one-item locale list, and older versions set the
        // locale field.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                LocaleList localeList = new LocaleList(locale);
                configuration.setLocales(localeList);
            }
        } else {
            configuration.locale = locale;
        }

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The change applies to this context's resources, and the log line records the caller's
        // tag next to the requested name.
        context.getResources().updateConfiguration(configuration, displayMetrics);
        LogDebug.d("sjmy_lan", tag + ":setLanguage:" + lan, context);
    }

    public String getSdkVersion(){
        return "2.4.4.211126";
    }

}
