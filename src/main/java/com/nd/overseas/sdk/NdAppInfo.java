/*
 * Holds the app configuration the SDK reads: the app key and id, debug and login-screen switches,
 * the default third-party login list, and per-platform bind policies. Most members are plain field
 * accessors whose defaults are set where the field is declared. Two pieces of state tie members
 * together. The first is policyMap: the constructor and the two policy setters fill it, and
 * getPlatformBindPolicy reads it, with showThirdLogin able to override the result. The second is
 * forgetPwdUrl, which setAppId overwrites. invalid() reports whether the key or the id is unset.
 */
package com.nd.overseas.sdk;

import android.text.TextUtils;

import com.nd.overseas.third.login.entity.ExtendPlatform;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.manager.ThirdPlatformManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NdAppInfo {
    /**
     * Debug模式标记
     */
    private boolean debug = false;

    private boolean showNotch = false;

    /**
     * 自定义文本
     */
    private Map<String, String[][]> customerTextMap;

    /**
     * 应用的appkey
     */
    private String appKey;

    /**
     * 应用的appid
     */
    private int appId;

    /**
     * 应用限定主题
     */
    private String theme;

    private boolean isLite = false;

    /**
     * 是否展示登录界面退出按钮
     */
    private boolean showLoginCloseIcon = true;
    /**
     * 第三方账号登录的类型
     */
    private List<Platform> defThirdLoginList;

    /**
     * Login-screen switches, all on by default. showThirdLogin also gates getPlatformBindPolicy:
     * while it is false, every platform resolves to NONE.
     */
    private boolean showFastLogin = true;
    private boolean showThirdLogin = true;
    private boolean showGuestLogin = true;

    // 是否把游客设置为默认选择
    private boolean defaultGuestLogin = false;

    // VTC 平台登录内容放在第三方帐号登录后面
    private boolean vtcLoginBehind = true;

    private boolean isGuestPay = true;

    //第三方账号可绑定的信息
   private Map<Platform, BindPolicy> policyMap = new HashMap<>();

    /**
     * Written by both setAppId and setForgetPwdUrl; whichever call runs later wins.
     */
    private String forgetPwdUrl;

    /**
     * Defaults to THIRD_LOGIN; setMainLoginType stores any value, null included.
     */
    private MainLoginType mMainLoginType = MainLoginType.THIRD_LOGIN;

    //是否默认显示快速登录列表
    private boolean showFastLoginList = false;

    //绑定前是否弹出确认提示框
    private boolean showConfirmBeforeBind = true;

    //是否显示非游客绑定对话框
    private boolean showNonGuestBindDialog = true;

    //是否展示游客截图
    private boolean showGuestScreenshot = true;

    //是否展示官方logo
    private boolean showOfficialLogo = false;

    //是否展示隐私条款
    private boolean isShowPrivacyAgree = true;

    //绑定第三方送的礼包图片
    private int bindPlatformGiftRes = 0;

    //游客支付前是否需要展示确认提示框
    private boolean showGuestPayConfirmDialog = true;

    /**
     * Defaults to 0 and is stored as given, with no range check.
     */
    private double loginTimeOut = 0;

    //是否开启上传自定义头像
    public boolean uploadAvatarEnabled = false;

    /**
     * 构造方法
     */
    public NdAppInfo() {
        // HashMap permits a null key. The null entry is the bind-email alert policy that
        // setShowBindEmailAlert rewrites. The null entry and VTC both start as ALERT, and any
        // other platform has no entry.
        policyMap.put(null, BindPolicy.ALERT);
        policyMap.put(Platform.VTC, BindPolicy.ALERT);
    }

    /**
     * 设置应用appkey
     *
     * @param appKey 应用appkey
     */
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * 设置应用appid
     *
     * @param appId 应用appid
     */
    public void setAppId(int appId) {
        this.appId = appId;
        // One specific appId gets a preset forget-password URL, and every other id clears the
        // field. So a URL set with setForgetPwdUrl before setAppId is lost; set the app id first.
        if(appId == 302007){
            forgetPwdUrl = "https://account.example/v3/Handler/?business=Common&action=redirect&pageflag=1";
        } else {
            forgetPwdUrl = null;
        }
    }

    /**
     * 是否开启调试模式
     */
    public boolean isDebug() {
        return debug;
    }

    /**
     * 设置调试模式
     *
     * @param debug 调试模式
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * 是否适配刘海屏，默认false
     */
    public boolean showNotch() {
        return showNotch;
    }

    /**
     * 是否适配刘海屏，默认false
     *
     * @param showNotchArg 是否适配刘海屏
     */
    public void setShowNotch(boolean showNotchArg) {
        this.showNotch = showNotchArg;
    }

    /**
     * 自定义文本
     */
    public Map<String, String[][]> getCustomerTextMap() {
        return customerTextMap;
    }

    /**
     * 自定义文本
     */
    public void setCustomerTextMap(Map<String, String[][]> customerTextMap) {
        this.customerTextMap = customerTextMap;
    }

    public String getForgetPwdUrl() {
        return forgetPwdUrl;
    }

    public void setForgetPwdUrl(String forgetPwdUrl) {
        this.forgetPwdUrl = forgetPwdUrl;
    }

    /**
     * 获取应用appid
     */
    public int getAppId() {
        return appId;
    }

    /**
     * 获取应用的appkey
     */
    public String getAppKey() {
        return appKey;
    }

    /**
     * 获取主题
     *
     * @return 主题名
     */
    public String getTheme() {
        return theme;
    }

    /**
     * 设置主题
     *
     * @param theme 主题名
     */
    public void setTheme(String theme) {
        this.theme = theme;
    }

    public boolean isGuestPay() {
        return isGuestPay;
    }

    public void setGuestPay(boolean guestPay) {
        isGuestPay = guestPay;
    }

    public boolean isDefaultGuestLogin() {
        return defaultGuestLogin;
    }

    public void setDefaultGuestLogin(boolean defaultGuestLogin) {
        this.defaultGuestLogin = defaultGuestLogin;
    }

    /**
     * 添加默认的第三方账号登录类型
     *
     * @param platforms 第三方账号类型
     */
    public void addDefaultThirdLoginList(Platform... platforms) {
        // Null or empty input returns before the list is created, so isDefaultThirdLoginEmpty
        // stays true.
        if (platforms == null || platforms.length == 0) {
            return;
        }
        // The list is created on first use and only appended to. Earlier entries stay and
        // duplicates are kept, so adding VTC twice gives two VTC entries.
        if (defThirdLoginList == null) {
            defThirdLoginList = new ArrayList<>();
        }
        for (int i = 0; i < platforms.length; i++) {
            defThirdLoginList.add(platforms[i]);
        }
    }

    /**
     * True both when no list was ever set (null) and when the list has no entries.
     */
    public boolean isDefaultThirdLoginEmpty() {
        return defThirdLoginList == null || defThirdLoginList.isEmpty();
    }

    /**
     * 设置默认的第三方登录类型列表
     *
     * @param defaultPlatforms 第三方登录类型列表
     */
    public void setDefaultThirdLoginList(List<Platform> defaultPlatforms) {
        // Stores the caller's list reference, not a copy, so later addDefaultThirdLoginList calls
        // append into that same list. Passing null returns the field to the unset state.
        this.defThirdLoginList = defaultPlatforms;
    }

    /**
     * 将当前所有支持的第三方账号登录类型添加到默认列表，供默认显示
     */
    public void setAllDefaultThirdLoginList() {

        // If no extend platforms are registered, the current list is left untouched. Otherwise it
        // is replaced by a new list of their platforms in the set's iteration order, skipping null
        // entries.
        Set<ExtendPlatform> extendPlatforms = ThirdPlatformManager.getExtendPlatforms();
        if (extendPlatforms == null || extendPlatforms.isEmpty()) {
            return;
        }
        defThirdLoginList = new ArrayList<>();
        for (ExtendPlatform extendPlatform : extendPlatforms) {
            if (extendPlatform != null) {
                defThirdLoginList.add(extendPlatform.getPlatform());
            }
        }
    }

    /**
     * 获取默认的第三方登录方式列表
     *
     * @return 第三方登录方式类型列表
     */
    public List<Platform> getDefaultThirdLoginList() {
        // Returns the live list, or null if none was set.
        return defThirdLoginList;
    }

    public boolean isShowLoginCloseIcon() {
        return showLoginCloseIcon;
    }


    /**
     * 是否展示登录界面退出按钮
     */
    public void setShowLoginCloseIcon(boolean show) {
        this.showLoginCloseIcon = show;
    }

    public boolean isShowFastLogin() {
        return showFastLogin;
    }


    public void setShowFastLogin(boolean open) {
        this.showFastLogin = open;
    }

    public boolean isShowThirdLogin() {
        return showThirdLogin;
    }


    public void setShowThirdLogin(boolean open) {
        this.showThirdLogin = open;
    }

    public boolean isShowGuestLogin() {
        return showGuestLogin;
    }

    public void setShowGuestLogin(boolean open) {
        this.showGuestLogin = open;
    }

    public boolean isLite() {
        return isLite;
    }

    public void setLite(boolean lite) {
        isLite = lite;
    }

    /**
     * A missing or null entry, or hidden third-party login, yields NONE. With the defaults, VTC
     * gives ALERT, null gives ALERT and any other platform gives NONE. After
     * setShowThirdLogin(false), all of them give NONE.
     */
    public BindPolicy getPlatformBindPolicy(Platform p) {
        BindPolicy bindPolicy = policyMap.get(p);
        if (bindPolicy == null || !showThirdLogin) {
            bindPolicy = BindPolicy.NONE;
        }

        return bindPolicy;
    }

    /**
     * @param policy policy
     */
    public void setVtcBindPolicy(BindPolicy policy) {
        // Passing null stores null, which getPlatformBindPolicy then reads as NONE.
        policyMap.put(Platform.VTC, policy);
    }

    public void setShowBindEmailAlert(boolean showBindEmailAlert) {
        // Writes the null-key entry that getPlatformBindPolicy(null) reads: true gives ALERT,
        // false gives NONE.
        this.policyMap.put(null, showBindEmailAlert ? BindPolicy.ALERT : BindPolicy.NONE);
    }

    /**
     * VTC登录是否放在第三方帐号登录后面
     */
    public boolean isVtcLoginBehind() {
        return vtcLoginBehind;
    }

    public void setVtcLoginBehind(boolean vtcLoginBehind) {
        this.vtcLoginBehind = vtcLoginBehind;
    }

    public MainLoginType getMainLoginType() {
        return mMainLoginType;
    }

    public void setMainLoginType(MainLoginType loginType) {
        this.mMainLoginType = loginType;
    }

    public boolean isShowFastLoginList() {
        return showFastLoginList;
    }

    public void setShowFastLoginList(boolean showFastLoginList) {
        this.showFastLoginList = showFastLoginList;
    }

    public boolean isShowConfirmBeforeBind() {
        return showConfirmBeforeBind;
    }

    public void setShowConfirmBeforeBind(boolean showConfirmBeforeBind) {
        this.showConfirmBeforeBind = showConfirmBeforeBind;
    }

    public boolean isShowNonGuestBindDialog() {
        return showNonGuestBindDialog;
    }

    public void setShowNonGuestBindDialog(boolean showNonGuestBindDialog) {
        this.showNonGuestBindDialog = showNonGuestBindDialog;
    }

    public boolean isShowGuestScreenshot() {
        return showGuestScreenshot;
    }

    public void setShowGuestScreenshot(boolean showGuestScreenshot) {
        this.showGuestScreenshot = showGuestScreenshot;
    }

    public boolean isShowOfficialLogo() {
        return showOfficialLogo;
    }

    public void setShowOfficialLogo(boolean showOfficialLogo) {
        this.showOfficialLogo = showOfficialLogo;
    }

    public boolean isShowPrivacyAgree() {
        return isShowPrivacyAgree;
    }

    public void setShowPrivacyAgree(boolean showPrivacyAgree) {
        isShowPrivacyAgree = showPrivacyAgree;
    }

    public int getBindPlatformGiftRes() {
        return bindPlatformGiftRes;
    }

    public void setBindPlatformGiftRes(int bindPlatformGiftRes) {
        this.bindPlatformGiftRes = bindPlatformGiftRes;
    }

    public boolean isShowGuestPayConfirmDialog() {
        return showGuestPayConfirmDialog;
    }

    public void setShowGuestPayConfirmDialog(boolean showGuestPayConfirmDialog) {
        this.showGuestPayConfirmDialog = showGuestPayConfirmDialog;
    }

    public double getLoginTimeOut() {
        return loginTimeOut;
    }

    public void setLoginTimeOut(double loginTimeOut) {
        this.loginTimeOut = loginTimeOut;
    }

    /**
     * 非法校验
     */
    public boolean invalid() {
        // True when appKey is null or has length 0, or when appId is still 0. For example, a key
        // that is set while setAppId was never called gives true.
        return TextUtils.isEmpty(appKey) || appId == 0;
    }
}
