package com.nd.union.impl;

import com.nd.union.model.UnionActionType;

/**
 * 所有的非标准回调的通用渠道动作类型
 */
public
interface ChannelActionType extends UnionActionType {
    /**
     * ACTION：获取语言
     */
    String ACTION_GET_LANGUAGE                     = "GET_LANGUAGE";                     //$NON-NLS-1$
    /**
     * ACTION：获取已绑定的三方平台列表
     */
    String ACTION_GET_HAS_BIND_THIRD_PLATFORM_LIST = "GET_HAS_BIND_THIRD_PLATFORM_LIST"; //$NON-NLS-1$
    /**
     * ACTION：获取第三方平台类型
     */
    String ACTION_GET_THIRD_PLATFORM_TYPE          = "GET_THIRD_PLATFORM_TYPE";          //$NON-NLS-1$
    /**
     * ACTION：设置语言
     */
    String ACTION_SET_LANGUAGE                     = "SET_LANGUAGE";                     //$NON-NLS-1$
    /**
     * ACTION：获取第三方平台openID
     */
    String ACTION_GET_THIRD_PLATFORM_OPEN_ID       = "GET_THIRD_PLATFORM_OPEN_ID";       //$NON-NLS-1$
    /**
     * ACTION：使用游客登录
     */
    String ACTION_GUEST_LOGIN                      = "GUEST_LOGIN";                      //$NON-NLS-1$
    /**
     * ACTION：打开三方平台信息，（查看详细信息）
     */
    String ACTION_OPEN_THIRD_PLATFORM_INFO         = "OPEN_THIRD_PLATFORM_INFO";         //$NON-NLS-1$

    /**
     * ACTION：打开绑定三方平台对话框
     */
    String ACTION_OPEN_BIND_THIRD_PLATFORM_DIALOG  = "OPEN_BIND_THIRD_PLATFORM_DIALOG";  //$NON-NLS-1$

    /**
     * ACTION：设置三方登录超时时间
     */
    String ACTION_SET_THIRD_LOGIN_TIME_OUT         = "SET_THIRD_LOGIN_TIME_OUT";         //$NON-NLS-1$
    /**
     * ACTION：设置忘记密码地址
     */
    String ACTION_SET_FORGET_PWD_URL               = "SET_FORGET_PWD_URL";               //$NON-NLS-1$
    /**
     * ACTION：打开WebToken弹窗
     */
    String ACTION_OPEN_WEB_TOKEN_DIALOG            = "OPEN_WEB_TOKEN_DIALOG";            //$NON-NLS-1$
    /**
     * ACTION：打开用户中心
     */
    String ACTION_OPEN_USER_CENTER                 = "OPEN_USER_CENTER";                 //$NON-NLS-1$
    /**
     * ACTION：是否默认登录游客账号
     */
    String ACTION_SET_DEFAULT_GUEST_LOGIN          = "SET_DEFAULT_GUEST_LOGIN";          //$NON-NLS-1$
    /**
     * ACTION：打开用户中心(更多信息)
     */
    String ACTION_MORE_USER_INFO                   = "ACTION_MORE_USER_INFO";            //$NON-NLS-1$
    /**
     * ACTION：显示二次确认框
     */
    String ACTION_SHOW_CONFIRM_DIALOG                    = "SHOW_CONFIRM_DIALOG";            //$NON-NLS-1$
    /**
     * ACTION：上传自定义头像
     */
    String ACTION_UPLOAD_CUSTOM_PROFILE_PHOTO            = "UPLOAD_CUSTOM_PROFILE_PHOTO";            //$NON-NLS-1$
}
