package com.nd.overseas.third.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nd.overseas.account.guest.BaseLoginHandler;
import com.nd.overseas.r.Res;
import com.nd.overseas.third.login.entity.ExtendPlatform;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.share.ThirdShareCallback;
import com.nd.overseas.third.share.ThirdShareHelper;
import com.nd.overseas.third.share.entity.Share;
import com.nd.overseas.thirdparty.config.LoginConfigItem;
import com.nd.overseas.thirdparty.config.ThirdPlatformConfig;
import com.nd.overseas.thirdparty.config.ThirdPlatformConfigLoader;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The third platforms the SDK logs in with: made at init from the login entries of the third
 * platform config (raw third_platform_info), one instance of the sign-in class each entry names,
 * in the config's order.
 */
public class ThirdPlatformManager {

    /**
     * A platform's sign-in SDK, as the config names it. A sign-in reports 0 and the platform's
     * result (JSON with thirdType, openId and token), or its failure code and message.
     */
    public interface PlatformLogin {
        void login(Activity activity, int platformType, BaseLoginHandler.LoginCallback callback);

        void logout();
    }

    /**
     * Keeps the config's order; a second entry for the same platform replaces the first login but
     * keeps its place.
     */
    private static final Map<Platform, PlatformLogin> logins = new LinkedHashMap<>();

    /**
     * Holds one object per loaded entry, so two entries for the same platform give two items here
     * but one login above.
     */
    private static final Set<ExtendPlatform> extendPlatforms = new LinkedHashSet<>();

    public static void init(Context context) {
        // Cleared first so that a second init rebuilds from the config instead of adding to the
        // old entries.
        logins.clear();
        extendPlatforms.clear();
        ThirdPlatformConfig config = ThirdPlatformConfigLoader.loadConfig(context);
        // Without a config or login entries both stay empty, and every login reports -1.
        if (config == null || config.getLoginEntries() == null) {
            return;
        }
        for (LoginConfigItem item : config.getLoginEntries()) {
            // The entry's code must name a known Platform, since getName is called on the result
            // below.
            Platform platform = Platform.getPlatform(item.getLoginType());
            try {
                // The class must be public, have a no-argument constructor and implement
                // PlatformLogin; otherwise the entry is logged and skipped.
                logins.put(platform, (PlatformLogin) Class.forName(item.getLoginClassName()).newInstance());
            } catch (Exception e) {
                e.printStackTrace();
                // A class that fails to load adds no ExtendPlatform, so the screens never offer a
                // platform with no sign-in.
                continue;
            }
            ExtendPlatform extendPlatform = new ExtendPlatform();
            extendPlatform.setName(platform.getName());
            extendPlatform.setPlatformType(item.getLoginType());
            extendPlatform.setVisible(true);
            extendPlatforms.add(extendPlatform);
        }
    }

    /**
     * The platforms the config offers, in its order; empty before init.
     */
    public static Set<ExtendPlatform> getExtendPlatforms() {
        // The live set, not a copy; the next init clears it in place.
        return extendPlatforms;
    }

    /**
     * Signs in with the platform; a platform the config does not offer reports -1.
     */
    public static void login(Activity activity, Platform platform, BaseLoginHandler.LoginCallback callback) {
        PlatformLogin login = logins.get(platform);
        // Covers a platform the config leaves out, one whose class failed to load, and a null
        // platform.
        if (login == null) {
            callback.onResult(-1, activity.getString(Res.string.nd_platform_unavailable));
        } else {
            // For a known platform the passed code is the config's number, e.g. 3 for GOOGLE.
            login.login(activity, platform.getCode(), callback);
        }
    }

    /**
     * Signs out of every platform (on logout).
     */
    public static void clear() {
        // Every loaded sign-in is told to log out, whichever platform the user used.
        for (PlatformLogin login : logins.values()) {
            login.logout();
        }
    }

    /**
     * Text only: no title, link or description.
     */
    public static void share(Activity activity, Share share, String postMessage, ThirdShareCallback callback) {
        ThirdShareHelper.share(activity, share, postMessage, null, null, null, callback);
    }

    public static void share(Activity activity, Share share, String shareMessage, String title, Uri uri,
            String description, ThirdShareCallback callback) {
        ThirdShareHelper.share(activity, share, shareMessage, title, uri, description, callback);
    }

    /**
     * The image goes as the uri, with no text.
     */
    public static void share(Activity activity, Share share, Uri image, ThirdShareCallback callback) {
        ThirdShareHelper.share(activity, share, null, null, image, null, callback);
    }

    // The sign-in SDKs here answer on the main looper and need none of the activity's events.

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
