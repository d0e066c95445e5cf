/*
 * Stand-in for Bugly's CrashReport (outside crash-reporting service): keeps the app id, channel
 * and version it is given; reports nowhere.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    private static String sAppId;
    private static String sAppChannel;
    private static String sAppVersion;

    /**
     * The context and isDebug go unused here, while Bugly's call uses both.
     */
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        sAppId = appId;
    }

    public static void setAppChannel(Context context, String appChannel) {
        sAppChannel = appChannel;
    }

    public static void setAppVersion(Context context, String appVersion) {
        sAppVersion = appVersion;
    }
}
