package com.nd.overseas.sdk;

/**
 * The login screen shown first. The config's "mainLoginType" is the index, and 0 is NdAppInfo's
 * default, THIRD_LOGIN.
 */
public enum MainLoginType {
    /**
     * Keep this order: the config's index picks the constant by its position.
     */
    THIRD_LOGIN, REGISTER, ACCOUNT
}
