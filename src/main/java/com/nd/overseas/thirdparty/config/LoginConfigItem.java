package com.nd.overseas.thirdparty.config;

import com.google.gson.annotations.SerializedName;

/**
 * <strong>第三方登录配置实体</strong>
 */
public class LoginConfigItem {

    /** 登录平台类型 */
    @SerializedName("login")
    private int loginType;

    /** 登录实现类的类名 */
    @SerializedName("loginClassName")
    private String loginClassName;

    /**
     * 获取登录平台类型（Platform 的 code）
     * @return 登录平台类型
     */
    public int getLoginType() {
        // A missing "login" key leaves 0, which Platform reads as NONE.
        return loginType;
    }

    /**
     * 获取登录实现类的类名
     * @return 登录实现类的类名
     */
    public String getLoginClassName() {
        // Null when the key is missing; Class.forName then throws and the entry is skipped.
        return loginClassName;
    }
}
