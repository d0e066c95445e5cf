/*
 * Stand-in for the Facebook, Google and VTC sign-in and share SDKs that the entries of the raw
 * third_platform_info name; their services live in the platforms' apps and servers and cannot
 * run here. A sign-in answers, on the main looper, the account that the device holds for the
 * platform: there is none until a test's own call to addAccount puts one there, so by default a
 * sign-in ends cancelled (-12). A signed-in account gets a fresh token, which sign-out drops. A
 * share keeps the post and reports success. Not part of the product.
 */
package com.nd.overseas.third.standin;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.nd.overseas.account.guest.BaseLoginHandler;
import com.nd.overseas.third.manager.ThirdPlatformManager;
import com.nd.overseas.third.share.ThirdShareCallback;
import com.nd.overseas.third.share.ThirdShareHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlatformSdk implements ThirdPlatformManager.PlatformLogin, ThirdShareHelper.PlatformShare {

    /** The device's account on each platform: platform type -> the user's id there. */
    private static final Map<Integer, String> accounts = new ConcurrentHashMap<>();
    /** Tokens of the signed-in accounts: platform type -> token. */
    private static final Map<Integer, String> tokens = new ConcurrentHashMap<>();
    /** What was shared, one JSON object a post, in order. */
    public static final List<String> posts = new CopyOnWriteArrayList<>();

    /** Puts an account of the platform (a Platform code) on the device. */
    public static void addAccount(int platformType, String openId) {
        accounts.put(platformType, openId);
    }

    public static void removeAccounts() {
        accounts.clear();
        tokens.clear();
    }

    @Override
    public void login(Activity activity, final int platformType, final BaseLoginHandler.LoginCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String openId = accounts.get(platformType);
                if (openId == null) {
                    callback.onResult(-12, "sign-in cancelled");
                    return;
                }
                String token = UUID.randomUUID().toString();
                tokens.put(platformType, token);
                try {
                    callback.onResult(0, new JSONObject().put("thirdType", platformType).put("openId", openId)
                            .put("token", token).toString());
                } catch (JSONException e) {
                    callback.onResult(-1, e.toString());
                }
            }
        });
    }

    @Override
    public void logout() {
        tokens.clear();
    }

    @Override
    public void share(Activity activity, String text, String title, Uri uri, String description,
            final ThirdShareCallback callback) {
        try {
            posts.add(new JSONObject().put("text", text).put("title", title).put("uri", uri == null ? null : uri.toString())
                    .put("description", description).toString());
        } catch (JSONException e) {
            callback.onError(-1, e.toString(), "share");
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }
}
