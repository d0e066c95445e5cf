/*
 * Stand-in for the AppsFlyer SDK's AppsFlyerLib (outside attribution service): keeps the dev key,
 * listener, customer id and uninstall token it is given, logs each event it is asked to send
 * (tag "AppsFlyer") and, on start, reports this install's conversion data to the registered
 * listener; sends nothing.
 */
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private String customerUserId;
    private String devKey;
    private AppsFlyerConversionListener conversionListener;
    private String uninstallToken;
    private boolean launched;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
        Log.d(TAG, "setCustomerUserId " + id);
    }

    public String getCustomerUserId() {
        return customerUserId;
    }

    public String getSdkVersion() {
        return "stand-in";
    }

    public void init(String key, AppsFlyerConversionListener listener, Context context) {
        devKey = key;
        conversionListener = listener;
        Log.d(TAG, "init " + key);
    }

    /** Reports the conversion data of this install, asynchronously as the SDK does. */
    public void start(Application application) {
        final AppsFlyerConversionListener listener = conversionListener;
        final boolean firstLaunch = !launched;
        launched = true;
        Log.d(TAG, "start");
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(devKey)) {
                    listener.onConversionDataFail("AppsFlyer dev key is missing");
                    return;
                }
                Map<String, Object> data = new HashMap<>();
                // No install referrer reaches this device: the install is organic.
                data.put("af_status", "Organic");
                data.put("is_first_launch", firstLaunch);
                listener.onConversionDataSuccess(data);
            }
        });
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.d(TAG, "logEvent " + eventName + " " + eventValues);
    }

    public void updateServerUninstallToken(Context context, String token) {
        uninstallToken = token;
        Log.d(TAG, "updateServerUninstallToken " + token);
    }
}
