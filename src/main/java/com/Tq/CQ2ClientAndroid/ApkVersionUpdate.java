/*
 * Looks up this package's own PackageInfo through the given context to read its versionCode.
 */
package com.Tq.CQ2ClientAndroid;

import android.content.Context;
import android.content.pm.PackageManager;

public class ApkVersionUpdate {

	/** APK的versionCode，取不到时为0 */
	public static int GetVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
