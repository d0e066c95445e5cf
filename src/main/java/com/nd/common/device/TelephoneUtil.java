/*
 * Reads the device ID from the telephony system service and returns it as a string.
 */
package com.nd.common.device;

import android.content.Context;
import android.telephony.TelephonyManager;

public class TelephoneUtil {

	/**
	 * 获取手机的唯一标识
	 */
	public static String getImei(Context context){
		// Stays empty if the service is missing or any step throws; getDeviceId itself can still
		// return null.
		String telephoneImei = "";
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if(telephonyManager!=null){
				telephoneImei = telephonyManager.getDeviceId();
			}
		} catch (Exception e) {

		}
		return telephoneImei;
	}
}
