/*
 * Holds fixed labels and codes for analytics events as constants grouped in nested interfaces,
 * with no methods and no state. Category and EventName give Chinese label text, while EventCode
 * gives lowercase snake_case identifiers. Each EventName constant has an EventCode constant with
 * the same suffix after EVENT_NAME_ or EVENT_CODE_, and that naming is the only link between them.
 * ErrorType and RunEnv hold small int codes, and PurchaseType holds uppercase strings. Fields
 * declared in an interface are implicitly public, static and final, so the repeated modifiers
 * change nothing.
 */
package com.nd.overseas.analy;

/**
 * Event holds only nested interfaces, so members are reached as Event.Category.PAY and similar.
 * Java copies compile-time constant values into every class that reads them, so a changed value
 * reaches callers only once they are rebuilt.
 */
public interface Event {

    /**
     * Groups of related events, stored as Chinese text rather than identifiers. Any comparison
     * against them must use the exact characters, including the full-width comma inside RE_LOGIN.
     */
    public static interface Category {
        public static final String NORMAL_LOGIN = "正常登录";
        public static final String GUEST_LOGIN = "游客登录";
        public static final String THIRD_LOGIN = "第三方登录";
        public static final String BIND_EMAIL = "绑定邮箱";
        /**
         * The stored text names quick registration (快速注册). Code that matches on category text sees
         * that string, whatever the constant name suggests.
         */
        public static final String FAST_LOGIN = "快速注册";
        /**
         * This is the Chinese label, a different string from PurchaseType.PAY, so the two never
         * compare equal.
         */
        public static final String PAY = "支付";
        public static final String WEB_LOAD = "网页加载";
        public static final String GUEST_LOGIN_PERMISSION = "游客登录权限申请";
        public static final String REGISTER_FINISH = "注册结束";
        public static final String RE_LOGIN = "退出登录后，重新登录";
        /**
         * Holds the same string as EventName.EVENT_NAME_NDSDK_LOGIN_SHOW, so an equals check on
         * the text alone cannot tell whether a value came from Category or from EventName.
         */
        public static final String LOGIN_DIALOG_SHOW = "弹出登录框";
        public static final String THIRD_PLATFORM_WEB_BIND_AND_UN_BIND = "三方平台关联";
        public static final String UPLOAD_CUSTOM_AVATAR = "头像上传";
        public static final String BIND_THIRD_PLATFORM = "绑定第三方帐户";
    }

    /**
     * Label text, one per event. The code for each lives in EventCode under the same suffix: for
     * example, EVENT_NAME_NDSDK_GUEST_LOGIN pairs with EVENT_CODE_NDSDK_GUEST_LOGIN, whose value
     * is ndsdk_guest_login. Adding an event here without its EventCode partner breaks that
     * one-to-one pairing.
     */
    public static interface EventName {
        public static final String EVENT_NAME_NDSDK_LOGIN_SHOW = "弹出登录框";
        public static final String EVENT_NAME_NDSDK_THIRDLOGIN_CLICK = "点击第三方登录按钮";
        public static final String EVENT_NAME_NDSDK_GUEST_LOGIN = "点击游客登录";
        /**
         * The doubled NDSDK in the constant name does not appear in its partner's value,
         * ndsdk_account_success, so grepping for the name and grepping for the code find different
         * text.
         */
        public static final String EVENT_NAME_NDSDK_NDSDK_ACCOUNT_SUCCESS = "账号登录成功";
        /**游客登录成功*/
        public static final String EVENT_NAME_NDSDK_GUEST_LOGIN_SUCCESS = "游客登录成功";
        /**账号关联成功*/
        public static final String EVENT_NAME_NDSDK_GUEST_BIND_SUCCESS = "游客绑定成功";

        public static final String EVENT_NAME_NDSDK_REGISTER_SUCCESS = "注册成功";
        public static final String EVENT_NAME_NDSDK_LOGIN_SUBMIT = "账号密码页面，点击登录";

        public static final String EVENT_NAME_NDSDK_RELOGIN_AUTOLOGIN = "账号自动登录页面，点击登录";
        public static final String EVENT_NAME_NDSDK_RELOGIN_NEWACCOUNT = "点击添加新账号";
        public static final String EVENT_NAME_NDSDK_RELOGIN_OTHERACCOUNT = "点击其他账号登录";

        /**
         * The partner code's value is ndsdk_switch_login_click, which does not echo SWITCH_THIRD.
         * Find uses by constant name, not by value.
         */
        public static final String EVENT_NAME_NDSDK_SWITCH_THIRD_CLICK = "切换账号点击第三方登录按钮";
        public static final String EVENT_NAME_NDSDK_GUEST_LOGIN_FAIL = "游客登录失败";
        public static final String EVENT_NAME_NDSDK_GUEST_FINDACCOUNT = "点击找回游客账号";
        public static final String EVENT_NAME_NDSDK_GUEST_BIND_FAIL = "游客绑定失败";
        public static final String EVENT_NAME_NDSDK_GUEST_BIND_OK = "绑定第三方，点击立即绑定";
        public static final String EVENT_NAME_NDSDK_GUEST_BIND_CANCEL = "绑定第三方，点击以后绑定";

        public static final String EVENT_NAME_NDSDK_THIRDLOGIN_FAIL = "第三方登录失败";
        public static final String EVENT_NAME_NDSDK_THIRDLOGIN_CANCEL = "第三方登录取消";
        public static final String EVENT_NAME_NDSDK_THIRDLOGIN_SUCCESS = "第三方登录成功";
        public static final String EVENT_NAME_NDSDK_GUEST_PERMISSION_CONFIRM = "游客登录申请权限提示确认";
        public static final String EVENT_NAME_NDSDK_GUEST_PERMISSION_ALLOW = "允许游客登录申请权限";
        public static final String EVENT_NAME_NDSDK_GUEST_PERMISSION_REJECT = "拒绝游客登录申请权限";

        //切换游客时，确认和二次确认事件
        public static final String EVENT_NAME_NDSDK_GUEST_LOGIN_SHOW = "切换游客账号时--弹出二次确认框";
        /**
         * Pairs with GUEST_LOGIN_SHOW, declared just above it. One is the label for the second
         * confirmation dialog appearing while switching to a guest account, the other for clicking
         * its confirm button.
         */
        public static final String EVENT_NAME_NDSDK_GUEST_LOGIN_CONFIRM = "切换游客账号时--点击二次确认登录按钮";

        /**
         * These labels use 游客, the same word the GUEST constants carry in their text, while these
         * constant names say TOURIST instead.
         */
        public static final String EVENT_NAME_NDSDK_TOURIST_PASSWORD_ERROR_TO_GUIDE = "游客密码修改弹出提示引导";
        public static final String EVENT_NAME_NDSDK_TOURIST_PASSWORD_ERROR_GUIDE_OK = "引导游客密码修改-OK";
        public static final String EVENT_NAME_NDSDK_TOURIST_PASSWORD_ERROR_GUIDE_CREATE_NEW = "引导游客密码修改-创建新游客";
        public static final String EVENT_NAME_NDSDK_THIRD_LOGIN_FAIL_TRY_AGAIN = "引导登录游客账号-继续尝试";
        public static final String EVENT_NAME_NDSDK_THIRD_LOGIN_FAIL_TRY_GUEST = "引导登录游客账号-游客登入";
        /**
         * Declared after its TRY_AGAIN and TRY_GUEST follow-ups. Order inside the interface
         * carries no meaning, since every member is looked up by name.
         */
        public static final String EVENT_NAME_NDSDK_THIRD_LOGIN_FAIL_TO_GUIDE = "三方登录超时弹出提示引导";
        public static final String EVENT_NAME_NDSDK_SHOW_UPLOAD_USER_AVATAR = "点击头像上传界面";
        public static final String EVENT_NAME_NDSDK_SHOW_UPLOAD_USER_AVATAR_ERROR = "点击头像上传界面出错";
        public static final String EVENT_NAME_NDSDK_SHOW_UPLOAD_USER_AVATAR_CLICK_CANCEL = "点击头像上传界面取消按钮";
        public static final String EVENT_NAME_NDSDK_SHOW_UPLOAD_USER_AVATAR_CLICK_FACEBOOK = "点击头像上传界面facebook按钮";
        public static final String EVENT_NAME_NDSDK_GUEST_SCREENSHOT_CONFIRM = "游客帐号首次登录存入相册";
        /**
         * Token labels come as bind and unbind pairs, each with one success and one fail entry.
         * Their four codes repeat the pattern with get_bind or get_unbind in the value.
         */
        public static final String EVENT_NAME_NDSDK_GET_BIND_WEB_TOKEN_SUCCESS = "获取绑定的TOKEN成功";
        public static final String EVENT_NAME_NDSDK_GET_BIND_WEB_TOKEN_FAIL = "获取绑定的TOKEN失败";
        public static final String EVENT_NAME_NDSDK_GET_UNBIND_WEB_TOKEN_SUCCESS = "获取解绑的TOKEN成功";
        public static final String EVENT_NAME_NDSDK_GET_UNBIND_WEB_TOKEN_FAIL = "获取解绑的TOKEN失败";
        public static final String EVENT_NAME_NDSDK_GET_USER_AVATAR_SUCCESS = "获取头像地址成功";
        public static final String EVENT_NAME_NDSDK_GET_USER_AVATAR_ERROR = "获取头像地址出错";

        //第三方绑定事件统计
        public static final String EVENT_NAME_NDSDK_THIRD_ACCOUNT_BIND = "三方账号绑定";
        public static final String EVENT_NAME_NDSDK_THIRD_ACCOUNT_BIND_FAIL = "三方绑定失败";
        public static final String EVENT_NAME_NDSDK_THIRD_ACCOUNT_BIND_SUCCESS = "三方绑定成功";
        /**
         * The BIND group has four entries, including this DISABLE one. The UNBIND and VERIFY
         * groups below have three each, with no disable entry.
         */
        public static final String EVENT_NAME_NDSDK_THIRD_ACCOUNT_BIND_DISABLE = "三方绑定活动不可用";

        //三方解绑定事件统计
        public static final String EVENT_NAME_NDSDK_THIRD_ACCOUNT_UNBIND = "三方账号解绑";
        public static final String EVENT_NAME_NDSDK_THIRD_ACCOUNT_UNBIND_FAIL = "三方解绑失败";
        public static final String EVENT_NAME_NDSDK_THIRD_ACCOUNT_UNBIND_SUCCESS = "三方解绑成功";

        //三方验证事件统计
        public static final String EVENT_NAME_NDSDK_THIRD_ACCOUNT_VERIFY = "三方账号验证";
        public static final String EVENT_NAME_NDSDK_THIRD_ACCOUNT_VERIFY_FAIL = "三方验证失败";
        public static final String EVENT_NAME_NDSDK_THIRD_ACCOUNT_VERIFY_SUCCESS = "三方验证成功";
    }

    /**
     * Stable identifiers paired by suffix with EventName. No two values here are equal, so each
     * code string maps back to exactly one constant.
     */
    public static interface EventCode {

        public static final String EVENT_CODE_NDSDK_LOGIN_SHOW = "ndsdk_login_show";

        public static final String EVENT_CODE_NDSDK_THIRDLOGIN_CLICK = "ndsdk_thirdlogin_click";
        public static final String EVENT_CODE_NDSDK_GUEST_LOGIN = "ndsdk_guest_login";
        /**
         * Declared beside GUEST_LOGIN, while its EventName partner sits next to
         * GUEST_LOGIN_CONFIRM. The pairing depends on the suffix, not on position.
         */
        public static final String EVENT_CODE_NDSDK_GUEST_LOGIN_SHOW = "ndsdk_guest_login_show";
        public static final String EVENT_CODE_NDSDK_NDSDK_ACCOUNT_SUCCESS = "ndsdk_account_success";
        /**游客登录成功*/
        public static final String EVENT_CODE_NDSDK_GUEST_LOGIN_SUCCESS = "ndsdk_guest_login_success";
        /**游客账号绑定成功*/
        public static final String EVENT_CODE_NDSDK_GUEST_BIND_SUCCESS = "ndsdk_guest_bind_success";

        public static final String EVENT_CODE_NDSDK_REGISTER_SUCCESS = "ndsdk_register_success";
        public static final String EVENT_CODE_NDSDK_LOGIN_SUBMIT = "ndsdk_login_submit";

        public static final String EVENT_CODE_NDSDK_RELOGIN_AUTOLOGIN = "ndsdk_relogin_autologin";
        public static final String EVENT_CODE_NDSDK_RELOGIN_NEWACCOUNT = "ndsdk_relogin_newaccount";
        public static final String EVENT_CODE_NDSDK_RELOGIN_OTHERACCOUNT = "ndsdk_relogin_otheraccount";

        public static final String EVENT_CODE_NDSDK_SWITCH_THIRD_CLICK = "ndsdk_switch_login_click";
        public static final String EVENT_CODE_NDSDK_GUEST_LOGIN_FAIL = "ndsdk_guest_login_fail";
        public static final String EVENT_CODE_NDSDK_GUEST_FINDACCOUNT = "ndsdk_guest_findaccount";

        public static final String EVENT_CODE_NDSDK_GUEST_BIND_FAIL = "ndsdk_guest_bind_fail";
        public static final String EVENT_CODE_NDSDK_GUEST_BIND_OK = "ndsdk_guest_bind_ok";
        public static final String EVENT_CODE_NDSDK_GUEST_BIND_CANCEL = "ndsdk_guest_bind_cancel";

        public static final String EVENT_CODE_NDSDK_THIRDLOGIN_FAIL = "ndsdk_thirdlogin_fail";
        public static final String EVENT_CODE_NDSDK_THIRDLOGIN_CANCEL = "ndsdk_thirdlogin_cancel";
        public static final String EVENT_CODE_NDSDK_THIRDLOGIN_SUCCESS = "ndsdk_thirdlogin_success";

        public static final String EVENT_CODE_NDSDK_GUEST_PERMISSION_CONFIRM = "ndsdk_guest_permission_confirm";
        public static final String EVENT_CODE_NDSDK_GUEST_PERMISSION_ALLOW = "ndsdk_guest_permission_allow";
        public static final String EVENT_CODE_NDSDK_GUEST_PERMISSION_REJECT= "ndsdk_guest_permission_reject";
        //切换游客时，确认和二次确认事件
        public static final String EVENT_CODE_NDSDK_GUEST_LOGIN_CONFIRM = "ndsdk_guest_login_confirm";

        /**
         * Unlike the rest of EventCode, the three TOURIST_PASSWORD codes start with tourist_
         * rather than ndsdk_. A filter on the ndsdk_ prefix therefore skips them.
         */
        public static final String EVENT_CODE_NDSDK_TOURIST_PASSWORD_ERROR_TO_GUIDE = "tourist_password_error_to_guide";
        public static final String EVENT_CODE_NDSDK_TOURIST_PASSWORD_ERROR_GUIDE_OK = "tourist_password_error_guide_ok";
        public static final String EVENT_CODE_NDSDK_TOURIST_PASSWORD_ERROR_GUIDE_CREATE_NEW = "tourist_password_error_guide_create_new";
        public static final String EVENT_CODE_NDSDK_THIRD_LOGIN_FAIL_TRY_AGAIN = "ndsdk_third_login_fail_try_again";
        public static final String EVENT_CODE_NDSDK_THIRD_LOGIN_FAIL_TRY_GUEST = "ndsdk_third_login_fail_try_guest";
        /**
         * The value and its EventName label both speak of a timeout (超时), while the constant name
         * says FAIL. Match on the value when reading stored events.
         */
        public static final String EVENT_CODE_NDSDK_THIRD_LOGIN_FAIL_TO_GUIDE = "ndsdk_third_login_timeout_to_guide";
        public static final String EVENT_CODE_NDSDK_SHOW_UPLOAD_USER_AVATAR = "ndsdk_show_upload_user_avatar";
        public static final String EVENT_CODE_NDSDK_SHOW_UPLOAD_USER_AVATAR_ERROR = "ndsdk_show_upload_user_avatar_error";
        public static final String EVENT_CODE_NDSDK_SHOW_UPLOAD_USER_AVATAR_CLICK_CANCEL = "ndsdk_show_upload_user_avatar_click_cancel";
        public static final String EVENT_CODE_NDSDK_SHOW_UPLOAD_USER_AVATAR_CLICK_FACEBOOK = "ndsdk_show_upload_user_avatar_click_facebook";
        public static final String EVENT_CODE_NDSDK_GUEST_SCREENSHOT_CONFIRM = "ndsdk_guest_screenshot_confirm";
        public static final String EVENT_CODE_NDSDK_GET_BIND_WEB_TOKEN_SUCCESS = "ndsdk_get_bind_web_token_success";
        public static final String EVENT_CODE_NDSDK_GET_BIND_WEB_TOKEN_FAIL = "ndsdk_get_bind_web_token_fail";
        public static final String EVENT_CODE_NDSDK_GET_UNBIND_WEB_TOKEN_SUCCESS = "ndsdk_get_unbind_web_token_success";
        public static final String EVENT_CODE_NDSDK_GET_UNBIND_WEB_TOKEN_FAIL = "ndsdk_get_unbind_web_token_fail";
        public static final String EVENT_CODE_NDSDK_GET_USER_AVATAR_SUCCESS = "ndsdk_get_user_avatar_success";
        public static final String EVENT_CODE_NDSDK_GET_USER_AVATAR_ERROR = "ndsdk_get_user_avatar_error";

        //第三方绑定事件统计
        public static final String EVENT_CODE_NDSDK_THIRD_ACCOUNT_BIND = "ndsdk_third_account_bind";
        public static final String EVENT_CODE_NDSDK_THIRD_ACCOUNT_BIND_FAIL = "ndsdk_third_account_bind_fail";
        public static final String EVENT_CODE_NDSDK_THIRD_ACCOUNT_BIND_SUCCESS = "ndsdk_third_account_bind_success";
        public static final String EVENT_CODE_NDSDK_THIRD_ACCOUNT_BIND_DISABLE = "ndsdk_third_account_bind_disable";
        //第三方解绑定事件统计
        public static final String EVENT_CODE_NDSDK_THIRD_ACCOUNT_UNBIND = "ndsdk_third_account_unbind";
        public static final String EVENT_CODE_NDSDK_THIRD_ACCOUNT_UNBIND_FAIL = "ndsdk_third_account_unbind_fail";
        public static final String EVENT_CODE_NDSDK_THIRD_ACCOUNT_UNBIND_SUCCESS = "ndsdk_third_account_unbind_success";
        //第三方验证事件统计
        public static final String EVENT_CODE_NDSDK_THIRD_ACCOUNT_VERIFY = "ndsdk_third_account_verify";
        public static final String EVENT_CODE_NDSDK_THIRD_ACCOUNT_VERIFY_FAIL = "ndsdk_third_account_verify_fail";
        public static final String EVENT_CODE_NDSDK_THIRD_ACCOUNT_VERIFY_SUCCESS = "ndsdk_third_account_verify_success";
    }

    /**
     * Int codes for kinds of reported problems, numbered 1 to 4. Zero, negatives and anything
     * above 4 match none of them. The missing static modifier makes no difference, since member
     * interfaces are implicitly static.
     */
    public interface ErrorType {
        /** crash */
        public static final int CRASH = 1;
        /** 异常 */
        public static final int EXCEPTION = 2;
        /** 卡顿 */
        public static final int STUCK = 3;
        /** ANR */
        public static final int ANR = 4;
    }

    /**
     * Two run environments. As with ErrorType, zero is not a defined value, so a default int field
     * equals neither PRODUCT nor SANDBOX until it is set.
     */
    public static interface RunEnv {
        /** 产品版 */
        public static final int PRODUCT = 1;
        /** 沙盒环境 */
        public static final int SANDBOX = 2;
    }

    /**
     * Purchase stages as uppercase strings whose values spell their own constant names; for
     * example, CREATE holds "CREATE". Text read back therefore matches a constant exactly by name,
     * and the comparison is case-sensitive.
     */
    public static interface PurchaseType {
        /**
         * Carries no doc comment, like FAIL below. Its value is still the literal constant name,
         * consistent with the other members of the group.
         */
        public static final String RECHARGE = "RECHARGE";
        /** 创建订单 */
        public static final String CREATE = "CREATE";
        /** 支付 */
        public static final String PAY = "PAY";
        /**
         * The only failure stage in this group. None of these four strings is the same as another,
         * so each stage string identifies a single constant.
         */
        public static final String FAIL = "FAIL";
    }
}
