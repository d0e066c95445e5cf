/*
 * Reads device facts from Android system services: a filtered ANDROID_ID, the SIM operator code
 * and a prefix check on it, and whether both the app's target SDK and the running OS are at API 30
 * or above. Every method is static and keeps no state.
 */
package com.nd.overseas.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class DeviceInfoUtil {

    public static String getAndroidId(Context context) {
        String androidId = null;
        try {
            // Any exception from the settings lookup leaves androidId null, and the filter below
            // then turns it into an empty string.
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }

        // 过滤空值及已知的默认 ANDROID_ID
        if (TextUtils.isEmpty(androidId) || TextUtils.equals("unknown", androidId) || TextUtils.equals("9774d56d682e549c", androidId)) {
            androidId = "";
        }
        return androidId;
    }

    public static String getSimOperator(Context context) {

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simOperator = null;
        if (telephonyManager != null) {
            simOperator = telephonyManager.getSimOperator();
        }
        if (simOperator == null) {
            return null;
        }
        return simOperator;
    }

    public static boolean isVietnamSim(Context context) {
        String simOperator = getSimOperator(context);
        if (TextUtils.isEmpty(simOperator)) {
            return false;
        }
        // The operator code begins with the mobile country code, so only the leading three digits
        // are tested: "45204" returns true, and "31026" returns false.
        if (simOperator.startsWith("452")) {
            return true;
        }
        return false;
    }

    public static boolean isTargetSdk30Plus(Context context) {
        // Both conditions must hold. An app targeting API 30 on an older device returns false, and
        // so does an app targeting API 29 on a newer one.
        return context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.R && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

}
