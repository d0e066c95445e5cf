package com.nd.overseas.third.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nd.overseas.third.share.entity.Share;
import com.nd.overseas.thirdparty.config.ShareConfigItem;
import com.nd.overseas.thirdparty.config.ThirdPlatformConfig;
import com.nd.overseas.thirdparty.config.ThirdPlatformConfigLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * The share SDKs of the third platforms, made at init from the share entries of the third
 * platform config (raw third_platform_info): one instance of the class each entry names.
 */
public class ThirdShareHelper {

    /**
     * A platform's share SDK, as the config names it.
     */
    public interface PlatformShare {
        void share(Activity activity, String text, String title, Uri uri, String description,
                ThirdShareCallback callback);
    }

    /**
     * A second entry for the same Share replaces the first.
     */
    private static final Map<Share, PlatformShare> shares = new HashMap<>();

    public static void init(Context context) {
        // Cleared first so that a second init rebuilds from the config.
        shares.clear();
        ThirdPlatformConfig config = ThirdPlatformConfigLoader.loadConfig(context);
        // Without share entries, every share reports NOT_SUPPORTED.
        if (config == null || config.getShareEntries() == null) {
            return;
        }
        for (ShareConfigItem item : config.getShareEntries()) {
            try {
                // An unknown share code is stored under the null key. A class that fails to load
                // or is not a PlatformShare is logged and skipped, and its platform then reports
                // NOT_SUPPORTED.
                shares.put(Share.getShare(item.getShareType()),
                        (PlatformShare) Class.forName(item.getShareClassName()).newInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any of text, title, uri and description may be null; a platform without a share SDK
     * reports NOT_SUPPORTED.
     */
    public static void share(Activity activity, Share share, String text, String title, Uri uri,
            String description, ThirdShareCallback callback) {
        PlatformShare platformShare = shares.get(share);
        if (platformShare == null) {
            // The message is the Share's name, e.g. "FACEBOOK", or "null" for a null share.
            callback.onError(ShareError.NOT_SUPPORTED, String.valueOf(share), "share");
        } else {
            platformShare.share(activity, text, title, uri, description, callback);
        }
    }

    // The share SDKs here answer each share at once and need none of the activity's events.

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
