/*
 * Root object that Gson fills from the third-party config JSON, holding the login and share
 * channel lists. Either getter returns null when its key is absent.
 */
package com.nd.overseas.thirdparty.config;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 第三方配置解析类
 */
public class ThirdPlatformConfig {

    /** 登录渠道配置 */
    @SerializedName("login")
    private List<LoginConfigItem> loginEntries;

    /** 分享渠道配置 */
    @SerializedName("share")
    private List<ShareConfigItem> shareEntries;

    public List<LoginConfigItem> getLoginEntries() {
        return loginEntries;
    }

    public List<ShareConfigItem> getShareEntries() {
        return shareEntries;
    }
}
