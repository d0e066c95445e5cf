/*
 * Handles deep-link messages sent to this component: "getDeepLink" reads a Firebase Dynamic Link
 * from the hosting Activity's intent, and "buildDeepLink" collects link parameters from a Bundle,
 * signs and encrypts them, and posts them through UnionGameSDK to a server path whose JSON reply
 * carries a short link. Both requests finish asynchronously and deliver their result only through
 * the UnionCallback passed in. "init" and "onNewIntent" only log. No state is kept between calls.
 */
package com.nd.union.component.deeplink;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.nd.union.UnionCallback;
import com.nd.union.UnionGameSDK;
import com.nd.union.component.IComponent;
import com.nd.union.model.UnionStateCode;
import com.nd.union.util.CheckGsCallback;
import com.nd.union.util.DesHelper;
import com.nd.union.util.Md5Utils;
import com.nd.union.util.RSAHelper;
import com.nd.union.util.UnionTool;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DeepLinkComponent implements IComponent {
    /**
     * Relative server path handed to the SDK's "post_async" message, so no host is set here.
     */
    private static final String DEEP_LINK_URL = "/jsdk/firebase/dynamicLink/getShortLinks";
    @Override
    public <T> boolean sendMessage (Context context, String type, Bundle param, final UnionCallback<T> callback) {
        // A null or empty type is rejected first, since a switch on a null String throws
        // NullPointerException.
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        // The link cases cast the generic callback to UnionCallback<String> without a check, so
        // callers must pass a String callback for them. Unknown types fall through and are
        // ignored.
        switch (type) {
            case "init":
                init(context, param);
                break;
            case "getDeepLink":
                getDeepLink(context, (UnionCallback<String>) callback);
                break;
            case "buildDeepLink":
                buildDeepLink(context, param, (UnionCallback<String>) callback);
                break;
            case "onNewIntent":
                onNewIntent();
                break;
            default:
                break;
        }
        // False is returned on every path, handled or not, so the return value does not tell
        // callers whether the type was recognized.
        return false;
    }

    public void onNewIntent() {
        Log.i("DeepLinkComponent", "onNewIntent");
    }

    private void buildDeepLink(final Context context, Bundle bundle, final UnionCallback<String> callback) {
        Log.i("DeepLinkComponent", "bildDeepLink");
        // A TreeMap keeps keys in natural String order, so the sign string below follows
        // alphabetical key order whatever the order of the put calls, with "appId" before
        // "appVersion".
        Map<String, String> params = new TreeMap<>();
        // Bundle.getString returns null for an absent key; such entries stay in the map only until
        // the loop below removes them.
        params.put("appId", bundle.getString("appId"));
        params.put("appVersion", bundle.getString("appVersion"));
        params.put("businessType", bundle.getString("businessType"));
        params.put("customScheme", bundle.getString("customScheme"));
        params.put("enableForcedRedirect", bundle.getString("enableForcedRedirect"));
        params.put("fallbackLink", bundle.getString("fallbackLink"));
        params.put("googleAnalyticsCampaign", bundle.getString("googleAnalyticsCampaign"));
        params.put("googleAnalyticsContent", bundle.getString("googleAnalyticsContent"));
        params.put("googleAnalyticsGclid", bundle.getString("googleAnalyticsGclid"));
        params.put("googleAnalyticsMedium", bundle.getString("googleAnalyticsMedium"));
        params.put("googleAnalyticsSource", bundle.getString("googleAnalyticsSource"));
        params.put("googleAnalyticsTerm", bundle.getString("googleAnalyticsTerm"));
        params.put("iosAppStoreId", bundle.getString("iosAppStoreId"));
        params.put("itunesAnalyticsAt", bundle.getString("itunesAnalyticsAt"));
        params.put("itunesAnalyticsCt", bundle.getString("itunesAnalyticsCt"));
        params.put("itunesAnalyticsMt", bundle.getString("itunesAnalyticsMt"));
        params.put("itunesAnalyticsPt", bundle.getString("itunesAnalyticsPt"));
        params.put("link", bundle.getString("link"));
        params.put("option", bundle.getString("option"));
        params.put("osType", bundle.getString("osType"));
        params.put("otherPlatformLink", bundle.getString("otherPlatformLink"));
        params.put("packageName", bundle.getString("packageName"));
        params.put("platformId", bundle.getString("platformId"));
        params.put("socialDescription", bundle.getString("socialDescription"));
        params.put("socialImageLink", bundle.getString("socialImageLink"));
        params.put("socialTitle", bundle.getString("socialTitle"));
        // sign string: non-empty parameters as key=value pairs in key order
        StringBuilder sign = new StringBuilder();
        // An explicit Iterator lets null or empty entries be removed during the walk without a
        // ConcurrentModificationException, so those keys are left out of both the signature and
        // the request body.
        for(Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry<String, String> next = iterator.next();
            if (TextUtils.isEmpty(next.getValue())) {
                iterator.remove();
            } else {
                // With only appId=12 and link=x set, the loop builds "appId=12&link=x&".
                sign.append(next.getKey() + "=" + next.getValue() + "&");
            }
        }
        // Drops the trailing separator, turning that example into "appId=12&link=x".
        sign.deleteCharAt(sign.lastIndexOf("&"));
        // The joined string is MD5-hashed and the digest is passed to RSAHelper.encipher; "sign"
        // is added only after the string is built, so it never covers itself.
        params.put("sign", RSAHelper.encipher(Md5Utils.getMD5(sign.toString())));
        Log.i("DeepLinkComponent", params.toString());
        final Bundle param = new Bundle();
        try {
            // The JSON body holds the kept parameters plus "sign" and is DES-encrypted as a whole;
            // if this throws, the error is only printed and the request is still sent without an
            // "info" entry.
            JSONObject jsonObject = new JSONObject(params);
            String info = DesHelper.encrypt(jsonObject.toString(), "CHANGEME");
            param.putString("info", info);
            Log.i("DeepLinkComponent", info);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        final Bundle requestBundle = new Bundle();
        requestBundle.putString("path", DEEP_LINK_URL);
        requestBundle.putBoolean("isNewApi", true);
        requestBundle.putBundle("param", param);
        UnionGameSDK.sendMessage(context, "post_async", requestBundle, new UnionCallback<String>() {
            @Override
            public void callback(int code, String json) {
                // On success the reply's "shortLink" field goes to the caller with the success
                // code; a missing field gives an empty string, not an error.
                if (code == UnionStateCode.SUCCESS) {
                    Log.i("DeepLinkComponent", json);
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String shortLink = jsonObject.optString("shortLink", "");
                        callback.callback(code, shortLink);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any code other than SUCCESS reaches the caller as COMMON_FAILED together
                    // with getMessage(), so the received code is not passed on.
                    Log.e("DeepLinkComponent", getMessage());
                    callback.callback(UnionStateCode.COMMON_FAILED, getMessage());
                }
            }
        });
    }

    /**
     * Firebase is queried only after UnionTool.checkGoogleService reports Google services; without
     * them the caller gets COMMON_FAILED with an empty string.
     */
    public void getDeepLink(final Context context, final UnionCallback<String> callback) {
        UnionTool.checkGoogleService(context, new CheckGsCallback() {
            @Override
            public void onResult(boolean hasGoogleService) {
                if (hasGoogleService) {
                    Log.i("DeepLinkComponent", "getDeepLink");
                    // The context must be an Activity: its intent is the one checked for a dynamic
                    // link, and passing it to the listeners makes them Activity-scoped, so they
                    // are removed when it stops.
                    Activity activity = (Activity) context;
                    FirebaseDynamicLinks.getInstance().getDynamicLink(activity.getIntent())
                            .addOnSuccessListener(activity, new OnSuccessListener<PendingDynamicLinkData>() {
                                @Override
                                public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                                    // Link data with a URI gives SUCCESS and the URI text, link
                                    // data without a URI gives COMMON_FAILED with the text "null",
                                    // and no link data at all, as when the app was not opened from
                                    // a link, gives COMMON_FAILED with an empty string.
                                    if (pendingDynamicLinkData != null) {
                                        Uri deepLink = pendingDynamicLinkData.getLink();
                                        if (deepLink == null) {
                                            callback.callback(UnionStateCode.COMMON_FAILED, "null");
                                        } else {
                                            callback.callback(UnionStateCode.SUCCESS, deepLink.toString());
                                        }
                                    } else {
                                        callback.callback(UnionStateCode.COMMON_FAILED, "");
                                    }
                                }
                            })
                            .addOnFailureListener(activity, new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    Log.w("DeepLinkComponent", "getDynamicLink:onFailure", e);
                                    // A failed task is logged and reported exactly like the
                                    // no-data case, so the caller cannot tell the two apart.
                                    callback.callback(UnionStateCode.COMMON_FAILED, "");
                                }
                            });
                } else {
                    callback.callback(UnionStateCode.COMMON_FAILED, "");
                }
            }
        }, "getDeepLink");
    }

    /**
     * Only logs; getDeepLink and buildDeepLink read no state that this would set up.
     */
    private void init(Context context, Bundle param) {
        Log.d("DeepLinkComponent", "init");
    }
}
