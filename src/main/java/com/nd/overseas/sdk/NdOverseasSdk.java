package com.nd.overseas.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nd.overseas.core.SdkController;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.share.entity.Share;
import com.nd.paysdk.NdPayCallBack;
import com.nd.paysdk.handler.PayNotifyCallback;

import java.util.List;

/**
 * Static facade in which every call forwards to the SdkController singleton, so all of them share
 * one state.
 */
public class NdOverseasSdk {

    /**
     * 初始化 SDK
     *
     * @param context       当前Context对象
     * @param ndInfo        包含应用信息的对象
     * @return 初始化成功或失败
     */
    public static boolean init(Context context, NdAppInfo ndInfo) {
        // Same as the three-argument overload with a null callback.
        return SdkController.getInstance().init(context, ndInfo, null);
    }
    /**
     * 初始化 SDK
     *
     * @param context       当前Context对象
     * @param ndInfo        包含应用信息的对象
     * @param callback      初始化结果回调
     * @return 初始化成功或失败
     */
    public static boolean init(Context context, NdAppInfo ndInfo, NdCallbackListener<Void> callback) {
        return SdkController.getInstance().init(context, ndInfo, callback);
    }

    /**
     *  SDK 版本号
     */
    public static String getSdkVersion(){
        return SdkController.getInstance().getSdkVersion();
    }

    /**
     * 账户登录
     *
     * @param activity  当前Activity对象
     * @param callback  账户登录结果回调
     */
    public static void login(Activity activity, NdCallbackListener<NdUserInfo> callback) {
        SdkController.getInstance().showFastLoginList(activity, callback);
    }

    /**
     * 账户登出
     * @param activity  当前Activity对象
     */
    public static void logout(Activity activity) {
        // Defaults isClearLastUser to true, so the saved user name is cleared as well.
        SdkController.getInstance().logout(activity, true);
    }

    /**
     * 账户登出
     *
     * @param activity  当前Activity对象
     * @param isClearLastUser 是否清除记住的用户名
     */
    public static void logout(Activity activity, boolean isClearLastUser) {
        SdkController.getInstance().logout(activity, isClearLastUser);
    }

    /**
     * 账户切换
     *
     * @param activity  当前Activity对象
     * @param callback  账户切换结果回调
     */
    public static void switchAccount(Activity activity, NdCallbackListener<NdUserInfo> callback) {
        SdkController.getInstance().showFastLoginListNoGuest(activity, callback);
    }
    /**
     * 游客登录
     *
     * @param activity 当前Activity对象
     * @param callback 游客登录结果回调
     */
    public static void guestLogin(Activity activity, NdCallbackListener<NdUserInfo> callback) {
        SdkController.getInstance().guestLogin(activity, callback);
    }

    /**
     * 获取当前用户的信息
     * @return 当前已登录的用户信息
     */
    public static NdUserInfo getUserInfo() {
        return SdkController.getInstance().getUserInfo();
    }

    /**
     * Hosts forward their Activity lifecycle and result callbacks through these methods so the SDK
     * can react to them.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        SdkController.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onDestroy(Activity activity) {
        SdkController.getInstance().onDestroy(activity);
    }

    public static void onPause(Activity activity) {
        SdkController.getInstance().onPause(activity);
    }

    public static void onResume(Activity activity) {
        SdkController.getInstance().onResume(activity);
    }

    public static void onStart(Activity activity) {
        SdkController.getInstance().onStart(activity);
    }

    public static void onStop(Activity activity) {
        SdkController.getInstance().onStop(activity);
    }

    /**
     * 支付
     *
     * @param activity         当前Activity对象
     * @param ndPayInfo        包含支付参数信息的对象
     * @param ndPayCallBack    账户支付的结果回调
     */
    public static void pay(Activity activity, NdPayInfo ndPayInfo, NdPayCallBack ndPayCallBack) {
        SdkController.getInstance().pay(activity, ndPayInfo, ndPayCallBack);
    }

    /**
     * 支付结果通知设置
     *
     * @param onPayNotifyListener  通知回调
     */
    public static void setOnPayNotifyListener(final PayNotifyCallback onPayNotifyListener) {
        SdkController.getInstance().setPayNotifyListener(onPayNotifyListener);
    }

    /**
     * 设置用户账户切换前、后的事件通知
     *
     * @param onSwitchListener  通知回调
     */
    public static void setOnSwitchListener(final OnSwitchListener onSwitchListener){
        SdkController.getInstance().setSwitchListener(onSwitchListener);
    }

    /**
     * 设置用户会话失效监听
     *
     * @param sessionInvalidListener  会话失效回调
     */
    public static void setSessionInvalidListener(final OnSessionInvalidListener sessionInvalidListener) {
        SdkController.getInstance().setSessionInvalidListener(sessionInvalidListener);
    }

    /**
     * 添加第三方账号可选的登录类型
     *
     * @param platforms 第三方登录类型
     */
    public static void addDefaultThirdLoginList(Context context, Platform... platforms) {
        // Context is passed on together with the platforms. Whether it is stored is decided by
        // SdkController.
        SdkController.getInstance().addDefaultThirdLoginList(context, platforms);
    }

    /**
     * 设置第三方账号可选的登录类型
     *
     * @param platforms 第三方登录类型
     */
    public static void setDefaultThirdLoginList(Context context, List<Platform> platforms) {
        SdkController.getInstance().setDefaultThirdLoginList(context, platforms);
    }

    /**
     * 设置第三方账号可登录的类型为所有支持
     */
    public static void setAllDefaultThirdLoginList(Context context) {
        SdkController.getInstance().resetDefaultThirdLoginList(context);
    }

    /**
     * 获取当前已登录的第三方账号登录类型。
     *
     * @return 当前已登录的第三方账号登录类型
     */
    public static Platform getThirdPlatform() {
        return SdkController.getInstance().getPlatform();
    }

    /**
     * 获取当前已登录的第三方账号登录类型的对应平台用户id。
     *
     * @return 当前已登录的第三方账号登录对应平台用户id
     */
    public static String getThirdPlatformOpenId() {
        return SdkController.getInstance().getThirdPlatformOpenId();
    }

    /**
     * 获取当前SDK支持的第三方登录的类型列表
     *
     * @param context 当前context对象
     * @return 当前支持第三方登录类型列表
     */
    public static List<Platform> supportThirdLoginList(Context context) {
        return SdkController.getInstance().getAvailablePlatforms(context);
    }

    /**
     * 扩展平台注册
     *
     * @param platform 扩展平台
     * @param platformType 扩展平台的类型（Platform代码）
     * @param visible 是否在登录界面显示
     * @param callback 扩展平台登录状态回调
     */
    public static void addExtendPlatform(String platform, int platformType, boolean visible, ExtendLoginCallback callback) {
        SdkController.getInstance().addExtendPlatform(platform, platformType, visible, callback);
    }

    /**
     * 开启第三方登录平台的主页，具体页面内容根据第三方平台不同而不同
     *
     * @param activity 当前Activity实例
     * @param callback 主页回调结果信息
     */
    public static void openUserCenter(Activity activity, NdCallbackListener<NdUserInfo> callback) {
        SdkController.getInstance().showUserCenter(activity, callback);
    }

    /**
     * 请求web token
     *
     * @param activity 当前Activity实例
     * @param url 请求url
     * @param paramInfo 请求参数（已登录时用来请求web token，未登录时直接拼接到url后）
     * @param callback 接口调用结果回调
     */
    public static void openWebTokenDialog(Activity activity, String url, String paramInfo, NdCallbackListener<String> callback) {
        SdkController.getInstance().openWebToken(activity, url, paramInfo, callback);
    }

    /**
     * 分享文本到第三方平台
     *
     * @param activity 当前Activity实例
     * @param share 第三方平台
     * @param content 分享的内容
     * @param callback 接口调用结果回调
     */
    public static void shareText(Activity activity, Share share, String content, NdCallbackListener<String> callback) {
        SdkController.getInstance().share(activity, share, content, callback);
    }

    /**
     * 分享图片到第三方平台
     *
     * @param activity 当前Activity实例
     * @param share 第三方平台
     * @param imageUri 分享的图片
     * @param callback 接口调用结果回调
     */
    public static void shareImage(Activity activity, Share share, Uri imageUri, NdCallbackListener<String> callback) {
        SdkController.getInstance().share(activity, share, imageUri, callback);
    }

    /**
     * 分享链接到第三方平台
     *
     * @param activity 当前Activity实例
     * @param share 第三方平台
     * @param title 分享的标题
     * @param content 分享的描述
     * @param imageUri 分享的图片链接
     * @param url 分享的链接
     * @param callback 接口调用结果回调
     */
    public static void shareURL(Activity activity, Share share, String title, String content, Uri imageUri, String url, NdCallbackListener<String> callback) {
        SdkController.getInstance().share(activity, share, url, title, imageUri, content, callback);
    }

    /**
     * 这是透传接口，这个接口会给登录模块传递值，也可以通过回调接口获取其他模块回传的值
     *
     * @param context 当前context对象
     * @param extraAction 当前透传交互参数
     * @param extraActionCallBack 当前透传交互回调
     */
    public static <T> void extraAction(Context context, android.content.Intent extraAction, NdCallbackListener<T> extraActionCallBack) {
        SdkController.getInstance().dispatchAction(context, extraAction, extraActionCallBack);
    }

    /**
     * 开启日志文件
     *
     * @param logPath 日志文件路径
     */
    public static void setLogPath(String logPath) {
        SdkController.getInstance().setLogPath(logPath);
    }

    /**
     * 当前模块是否为调试模式
     */
    public static boolean isDebug() {
        // Reads the NdAppInfo held by the controller. This depends on getAppInfo() returning an
        // instance.
        return SdkController.getInstance().getAppInfo().isDebug();
    }

    /**
     * 设置注册信息监听
     *
     * @param onRegisterListener 注册状态回调
     */
    public static void setRegisterListener(OnRegisterListener onRegisterListener) {
        SdkController.getInstance().setRegisterListener(onRegisterListener);
    }

    /**
     * 设置是否显示游客登录按钮
     *
     * @param isShowGuestLogin 是否显示游客登录按钮
     */
    public static void setShowGuestLogin(boolean isShowGuestLogin) {
        SdkController.getInstance().setShowGuestLogin(isShowGuestLogin);
    }

    /**
     * 设置是否显示第三方登录按钮
     *
     * @param isShowThirdLogin 是否显示第三方登录按钮
     */
    public static void setShowThirdLogin(boolean isShowThirdLogin) {
        SdkController.getInstance().setShowThirdLogin(isShowThirdLogin);
    }

    /**
     * 登录界面是否显示关闭按钮
     *
     * @param isShowLoginCloseIcon 是否显示关闭按钮
     */
    public static void setShowLoginCloseIcon(boolean isShowLoginCloseIcon) {
        SdkController.getInstance().setShowLoginCloseIcon(isShowLoginCloseIcon);
    }

    /**
     * 设置是否展示绑定邮箱提醒
     *
     * @param showBindEmailAlert 是否展示绑定邮箱提醒
     */
    public static void setShowBindEmailAlert(boolean showBindEmailAlert) {
        // Changes the null-key policy entry in NdAppInfo, which is what
        // getPlatformBindPolicy(null) returns.
        SdkController.getInstance().setShowBindEmailAlert(showBindEmailAlert);
    }

    /**
     * 设置是否适配CutOut全面屏
     *
     * @param isNotch 是否适配CutOut全面屏
     */
    public static void setShowNotch(boolean isNotch) {
        SdkController.getInstance().setShowNotch(isNotch);
    }

}
