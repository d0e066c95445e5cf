/*
 * Declares string keys that name actions. Interface fields are implicitly public static final, so
 * each key is a compile-time constant. Every value except the more-user-info key is its constant
 * name with the ACTION_ prefix dropped.
 */
package com.nd.overseas.sdk;

public interface ActionValue {

    /*更多用户信息*/
    String ACTION_MORE_USER_INFO = "ACTION_MORE_USER_INFO";
    /*设置语言*/
    String ACTION_SET_LANGUAGE = "SET_LANGUAGE";
    /*获取当前语言*/
    String ACTION_GET_LANGUAGE = "GET_LANGUAGE";

    /*设置忘记密码url*/
    String ACTION_SET_FORGET_PWD_URL = "SET_FORGET_PWD_URL";

    /*获取已绑定的第三方平台列表*/
    String ACTION_GET_HAS_BIND_THIRD_PLATFORM_LIST = "GET_HAS_BIND_THIRD_PLATFORM_LIST";

    /*通知登录sdk弹出绑定窗口*/
    String ACTION_OPEN_BIND_THIRD_PLATFORM_DIALOG = "OPEN_BIND_THIRD_PLATFORM_DIALOG";

    /*打开第三方平台用户信息*/
    String ACTION_OPEN_THIRD_PLATFORM_INFO = "OPEN_THIRD_PLATFORM_INFO";

    /*通知登录弹出确认对话框*/
    String ACTION_SHOW_CONFIRM_DIALOG = "SHOW_CONFIRM_DIALOG";

    /*设置默认游客登录*/
    String ACTION_SET_DEFAULT_GUEST_LOGIN = "SET_DEFAULT_GUEST_LOGIN";

    /*上传头像*/
    String ACTION_UPLOAD_CUSTOM_PROFILE_PHOTO = "UPLOAD_CUSTOM_PROFILE_PHOTO";

    /**
     * Key for setting an event listener; like most keys here, its value drops the ACTION_ prefix.
     */
    String ACTION_SET_ANALY_EVENT_LISTENER = "SET_ANALY_EVENT_LISTENER";

    // 支付成功监听设置
    String ACTION_SET_PAY_SUCCESS_LISTENER = "SET_PAY_SUCCESS_LISTENER";

    String ACTION_SET_THIRD_LOGIN_TIME_OUT = "SET_THIRD_LOGIN_TIME_OUT";
}
