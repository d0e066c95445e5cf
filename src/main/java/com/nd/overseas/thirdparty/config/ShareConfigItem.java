/*
 * Gson-mapped entry for one share channel in the third-party config. It holds an integer channel
 * type under the JSON key share and the implementing class name under shareClassName; a field
 * keeps 0 or null when its key is absent.
 */
package com.nd.overseas.thirdparty.config;

import com.google.gson.annotations.SerializedName;

/**
 * <strong>第三方分享配置实体</strong>
 */
public class ShareConfigItem {

    /** 分享渠道类型 */
    @SerializedName("share")
    private int shareType;

    /** 分享实现类的类名 */
    @SerializedName("shareClassName")
    private String shareClassName;

    /**
     * 获取分享渠道类型
     * @return 分享渠道类型
     */
    public int getShareType() {
        return shareType;
    }

    /**
     * 获取分享实现类的类名
     * @return 分享实现类的类名
     */
    public String getShareClassName() {
        return shareClassName;
    }
}
