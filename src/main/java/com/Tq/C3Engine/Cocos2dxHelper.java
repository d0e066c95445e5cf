/*
 * Static device helpers for the engine, backed by the application context and a DeviceInfo that
 * init sets; init must run first (C3Activity.onCreate does so) or these fields stay null.
 */
package com.Tq.C3Engine;

import android.content.Context;

import com.Tq.CQ2ClientAndroid.BaseCode;
import com.Tq.CQ2ClientAndroid.DeviceInfo;

/**
 * 引擎调用的设备相关静态方法
 */
public class Cocos2dxHelper {

	private static Context sContext = null;
	private static DeviceInfo sDeviceInfo = null;

	public static void init(Context context) {
		sContext = context.getApplicationContext();
		sDeviceInfo = new DeviceInfo(sContext);
	}

	public static boolean isWifiNetwork() {
		return BaseCode.isWifiActive(sContext);
	}

	public static void SetDeviceID(String strDeviceID) {
		sDeviceInfo.SetDeviceID(strDeviceID);
	}
}
