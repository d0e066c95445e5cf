/*
 * Gathers device and app identifiers as plain strings through static calls, mixing platform Build
 * fields with two helper libraries; nothing is cached, so each call reads the value again.
 */
package com.nd.union.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.nd.common.device.TelephoneUtil;
import com.nd.overseas.util.DeviceInfoUtil;

/**
 * 设备标识，供推送等上报使用；取不到的值为空串
 */
public class DeviceUtils {

    public static String getImei(Context context) {
        return TelephoneUtil.getImei(context);
    }

    /**
     * 应用无权读取SIM卡的IMSI，始终为空串
     */
    public static String getImsi() {
        return "";
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getFirmwareVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceMode() {
        return Build.MODEL;
    }

    public static String getAndroidId(Context context) {
        return DeviceInfoUtil.getAndroidId(context);
    }

    /**
     * 广告ID需要广告服务库，包内没有，始终为空串
     */
    public static String getIdfa() {
        return "";
    }

    /**
     * The context argument is not used; the value comes from Build alone.
     */
    public static String getSerail(Context context) {
        return Build.SERIAL;
    }

    public static String getMac(Context context) {
        try {
            // Any failure here yields an empty string instead of propagating, including a missing
            // Wi-Fi service that makes the lookup throw; a null address gives an empty string too.
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wifiManager.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }
}
