package com.nd.overseas.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * Debug lines are logged only by a debuggable app; errors always.
 */
public class LogDebug {

    public static void d(String tag, String msg, Context context) {
        // FLAG_DEBUGGABLE follows the manifest's debuggable attribute, so a release build logs
        // nothing here.
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg, Context context) {
        Log.e(tag, msg);
    }
}
