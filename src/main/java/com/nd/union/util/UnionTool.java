/*
 * Collects small Android helpers: asset reading, a Google Play services check, a manifest
 * meta-data lookup, Bundle conversion and an installed-package test. Each one is a static call
 * with no shared state, and lookup failures come back as null or false instead of exceptions.
 */
package com.nd.union.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.nd.paysdk.utils.StreamUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class UnionTool {

    /**
     * @return 资源文件内容；文件不存在时为null
     */
    public static byte[] readAssetsArray(Context context, String fileName) {
        try {
            // A missing asset makes open throw an IOException, which becomes null here; runtime
            // exceptions still propagate.
            return StreamUtils.readAll(context.getAssets().open(fileName));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * @return 资源文件文本；文件不存在时为null
     */
    public static String readAssets(Context context, String fileName) {
        byte[] bytes = readAssetsArray(context, fileName);
        // Passing null through lets callers tell a missing file from an empty one, which gives an
        // empty string.
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * 检查设备上的Google服务是否可用
     */
    public static void checkGoogleService(Context context, CheckGsCallback callback, String tag) {
        // The callback runs synchronously on the calling thread and gets true only for SUCCESS;
        // every other status code is logged under the tag and maps to false.
        int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        LogUtils.d(tag + " google service: " + result);
        callback.onResult(result == ConnectionResult.SUCCESS);
    }

    /**
     * @return 清单application下meta-data的值；没有时为null
     */
    public static String getStringMeta(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            // Values that are not strings, such as a number in the manifest, are returned as their
            // text through String.valueOf.
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Bundle转Map；bundle为null时返回空Map
     */
    public static Map<String, Object> bundleToMap(Bundle bundle) {
        Map<String, Object> map = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                map.put(key, bundle.get(key));
            }
        }
        return map;
    }

    /**
     * 设备上是否安装了该应用
     */
    public static boolean isPkgInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
