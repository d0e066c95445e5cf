/*
 * Static helpers for WebViews. They replace the cookie store with a given map for one URL, force
 * software rendering on API 11 and above, and turn off file-URL access to other origins on API 16
 * and above.
 */
package com.nd.overseas.util;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import java.util.Map;

public class WebViewUtil {

	@SuppressWarnings("deprecation")
	public static void syncCookies(Context context, String url, Map<String, String> cookieMap) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        // Clears the cookies of every site, not only of url, before the map is applied.
        cookieManager.removeAllCookie();
        cookieManager.setAcceptCookie(true);
        for(String key : cookieMap.keySet()) {
	        // For example, key "sid" with value "abc" gives "sid=abc;", and a null value gives
	        // "sid=null;".
	        String value = key + "=" + cookieMap.get(key) + ";";
	        cookieManager.setCookie(url, value);
        }
        CookieSyncManager.getInstance().sync();
	}
	
	public static void disableLayerType(WebView mWebView){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}
	
	public static void disableFileAccess(WebView mWebView){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
			mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		}
	}
}
