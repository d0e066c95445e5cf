/*
 * Holds this device's Firebase push token together with app, platform, server, language and extra
 * info, and posts them to a push-registration endpoint. Named messages arrive through sendMessage.
 * Those that set the token or parameters store them and then try an upload. Those that obtain a
 * new token also forward it to another component as "receiveTokenFromFcm". The upload only goes
 * out once a token, an app id and a nonzero platform id are all held, so the token and parameter
 * messages may arrive in any order and whichever completes the set triggers the post.
 */
package com.nd.union.component.fcm;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.nd.union.UnionCallback;
import com.nd.union.UnionGameSDK;
import com.nd.union.component.ComponentManager;
import com.nd.union.component.IComponent;
import com.nd.union.model.UnionStateCode;
import com.nd.union.util.CheckGsCallback;
import com.nd.union.util.DeviceUtils;
import com.nd.union.util.RSAHelper;
import com.nd.union.util.UnionTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FcmComponent implements IComponent {
    /**
     * Relative path handed to the SDK's "post_async" message as "path", not a full URL.
     */
    private static final String PUSH_NOTIFY_TOKEN = "/jsdk/notifypush/pushNotifyToken";
    private String appId;
    private int platformId;
    private String refreshedToken;
    /**
     * These three defaults are what the upload sends until uploadFcmParam supplies real values.
     */
    private String serverId = "0";
    private String language = "0";
    private String extInfo = "";


    @Override
    public <T> boolean sendMessage(Context context, String msg, Bundle bundle, UnionCallback<T> callback) {
        // A null or empty message is rejected before the switch; every message, handled or not,
        // still makes the method return false.
        if (TextUtils.isEmpty(msg)) {
            return false;
        }

        switch (msg) {
            case "setFcmToken":
                setFcmToken(context, bundle);
                break;
            case "setFcmParam":
                setFcmParam(context, bundle);
                break;
            case "uploadFcmParam":

                uploadFcmParam(context, bundle);
                break;
            case "init":
                init(context, bundle);
                break;
            case "getFcmToken":
                getFcmToken(context, bundle, callback);
                break;
            case "updateFcmTokenAgain":
                // Re-reads the token straight from Firebase instead of taking it from a bundle,
                // then pushes it to both the other component and the server.
                refreshedToken = FirebaseInstanceId.getInstance().getToken();
                sendTokenToAf(context);
                sendTokenToServer(context);
                break;
            default:
        }
        return false;
    }

    private void setFcmToken(Context context, Bundle bundle) {
        if (bundle != null) {
            // A missing "token" key stores null, which makes the later server upload return early.
            refreshedToken = bundle.getString("token");
            sendTokenToServer(context);
            sendTokenToAf(context);
        }
    }


    private void setFcmParam(Context context, Bundle bundle) {
        if (bundle != null) {
            appId = bundle.getString("appId");
            // getInt yields 0 when the key is absent, and a zero platform id blocks every upload.
            platformId = bundle.getInt("platformId");
            sendTokenToServer(context);
        }
    }


    private void uploadFcmParam(Context context, Bundle bundle) {
        if (bundle != null) {
            // Missing keys overwrite the defaults with null rather than keeping "0" or "".
            serverId = bundle.getString("serverId");
            language = bundle.getString("language");
            extInfo = bundle.getString("extInfo");
            sendTokenToServer(context);
        }
    }

    private void init(final Context context, Bundle bundle) {
        // The check answers through a callback. The token is fetched only when Google services are
        // usable, and any exception there is swallowed, leaving the token unset and nothing
        // uploaded.
        UnionTool.checkGoogleService(context, new CheckGsCallback() {
            @Override
            public void onResult(boolean isGoogleServiceOk) {
                if (isGoogleServiceOk) {
                    try {
                        refreshedToken = FirebaseInstanceId.getInstance().getToken();
                        Log.d("FcmComponent", "refreshedToken=" + refreshedToken);
                        sendTokenToAf(context);
                        sendTokenToServer(context);
                    } catch (Exception igonored) {

                    }
                }
            }
        }, "fcm init");
    }

    /**
     * Returns whatever token is cached at the moment, possibly null before init finishes. The
     * unchecked cast means callers must expect a String.
     */
    private <T> void getFcmToken(Context context, Bundle bundle, UnionCallback<T> callback) {
        if (callback != null) {
            callback.callback(UnionStateCode.SUCCESS, (T) refreshedToken);
        }
    }


    /**
     * Synchronized because it is reached both from the service's token callback and from the init
     * callback. Example: with token "abc" and appId set but platformId still 0, nothing is sent.
     */
    private synchronized void sendTokenToServer(Context context) {
        if (TextUtils.isEmpty(this.refreshedToken) || TextUtils.isEmpty(this.appId)
                || this.platformId == 0) {
            return;
        }

        // The oaid field is always sent as an empty string from this path.
        doSendTokenToServer(context, "");
    }

    private void doSendTokenToServer(Context context, String oaID) {
        Map<String, String> params = new HashMap<>();

        params.put("deviceToken", refreshedToken);
        params.put("imei", DeviceUtils.getImei(context));
        params.put("imsi", DeviceUtils.getImsi());
        params.put("platformId", String.valueOf(platformId));
        params.put("appId", appId);
        params.put("packageName", DeviceUtils.getPackageName(context));
        params.put("androidid", DeviceUtils.getAndroidId(context));
        params.put("idfa", DeviceUtils.getIdfa());
        params.put("oaid", oaID);
        params.put("serail", DeviceUtils.getSerail(context));
        params.put("mac", DeviceUtils.getMac(context));
        params.put("idfv", "");
        params.put("uin", "");
        params.put("osType", "android");
        params.put("serverId", serverId);
        params.put("language", language);
        params.put("extInfo", extInfo);


        // The whole parameter map becomes one JSON string, RSA-enciphered into the single "Info"
        // value. If enciphering throws, the error is only printed and the request is still posted
        // with an empty parameter bundle.
        Bundle encryptData = new Bundle();
        try {
            encryptData.putString("Info", RSAHelper.encipher((new JSONObject(params).toString())));
        } catch (Throwable e) {
            e.printStackTrace();
        }

        Bundle requestBundle = new Bundle();
        requestBundle.putString("path", PUSH_NOTIFY_TOKEN);
        requestBundle.putBoolean("isNewApi", true);

        requestBundle.putBundle("param", encryptData);
        // Fire-and-forget asynchronous post; no result is read back.
        UnionGameSDK.sendMessage(context, "post_async", requestBundle);
    }

    /**
     * Forwards the current token even when it is null.
     */
    private void sendTokenToAf(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("token", refreshedToken);
        ComponentManager.getInstance().sendComponentMessage(context, "receiveTokenFromFcm", bundle);
    }

}
