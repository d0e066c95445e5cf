/*
 * Keeps one device ID per install in private shared preferences; the first call stores ANDROID_ID
 * or a random UUID, and later calls read it back.
 */
package com.nd.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.nd.overseas.util.DeviceInfoUtil;

import java.util.UUID;

/**
 * 统一设备ID：首次取ANDROID_ID（取不到时生成UUID）并保存，之后一直返回同一个值
 */
public class NdDeviceUtils {

    private static final String PREFS = "nd_union_device";
    private static final String KEY_DEVICE_ID = "union_device_id";

    public static void getUnionDeviceId(Context context, DeviceCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String deviceId = prefs.getString(KEY_DEVICE_ID, null);
        // An empty stored value counts as missing and is replaced.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceInfoUtil.getAndroidId(context);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString();
            }
            // apply writes to disk asynchronously, but the in-memory preferences already return
            // the new value to the next call.
            prefs.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        }
        // The callback runs synchronously, on the caller's thread, before this method returns.
        callback.onResult(deviceId);
    }
}
