package com.nd.overseas.third.login.entity;

import com.nd.overseas.sdk.ExtendLoginCallback;

/**
 * A login platform offered on the login screens, with the login that runs it.
 */
public class ExtendPlatform {

    /**
     * Equality is identity (no equals or hashCode), so a set keeps two objects of the same
     * platform as two entries.
     */
    private String name;

    /**
     * Kept as the raw code, so getPlatform returns null for an unknown one.
     */
    private int platformType;

    private boolean visible;

    private ExtendLoginCallback loginCallback;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlatformType(int platformType) {
        this.platformType = platformType;
    }

    /**
     * Null when the type is not a known Platform.
     */
    public Platform getPlatform() {
        return Platform.getPlatform(platformType);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setLoginCallback(ExtendLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }
}
