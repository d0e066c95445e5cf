package com.Tq.CQ2ClientAndroid;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.Tq.CQ2ClientAndroid";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "tqnd";
    public static final int VERSION_CODE = 87;
    public static final String VERSION_NAME = "1.0.8.7";
    public static final String ChannelName = "tqnd";
}
