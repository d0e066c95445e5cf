package com.nd.overseas.analy;

import android.content.Context;
import android.util.Log;

import com.nd.overseas.core.ListenerRegistry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's analytics: each event goes to the listener that ListenerRegistry holds (the game's,
 * set through SET_ANALY_EVENT_LISTENER) as its type and a JSON object of its fields, and is
 * logged in debug mode.
 */
public class AnalyticsHelper {

    private static final String TAG = "AnalyticsHelper";
    private static boolean debug;

    public static void init(Context context, boolean debug) {
        AnalyticsHelper.debug = debug;
    }

    /**
     * The event type is its code (an Event.EventCode value).
     */
    public static void customEvent(Context context, String code, String name, String json, String category) {
        send(code, "name", name, "category", category, "data", json);
    }

    public static void exceptionEvent(Context context, Exception e, int level, String category) {
        exceptionEvent(context, e, level, category, "");
    }

    public static void exceptionEvent(Context context, Exception e, int level, String category, String json) {
        // A null message is left out of the JSON, as org.json drops a name whose value is null.
        send("exception", "message", e.getMessage(), "level", level, "category", category, "data", json);
    }

    public static void registerEvent(Context context, String uin, int thirdPlatformType, String json) {
        send("register", "uin", uin, "thirdPlatformType", thirdPlatformType, "data", json);
    }

    public static void loginEvent(Context context, String uin, String json) {
        send("login", "uin", uin, "data", json);
    }

    /**
     * The type is an Event.PurchaseType value.
     */
    public static void purchaseEvent(Context context, String orderId, String uid, String amount, String type,
            String json, String serverId, String roleId) {
        send("purchase", "orderId", orderId, "uid", uid, "amount", amount, "type", type, "data", json,
                "serverId", serverId, "roleId", roleId);
    }

    /**
     * The exception level of a failure code: a cancel (-12) is minor (3), anything else is a
     * failure (1), as the pay events rate them.
     */
    public static int getExceptionLogLevel(int code) {
        // For example -12 gives 3, and 0 or -1 gives 1.
        return code == -12 ? 3 : 1;
    }

    private static void send(String type, Object... fields) {
        // With no debug log and no listener, nothing is built.
        if (!debug && !ListenerRegistry.hasAnalyticsEventListener()) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            // fields alternates names and values, so its length must be even; an odd length throws
            // ArrayIndexOutOfBoundsException. A null value leaves its name out.
            for (int i = 0; i < fields.length; i += 2) {
                json.put((String) fields[i], fields[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (debug) {
            Log.d(TAG, type + ":" + json);
        }
        ListenerRegistry.notifyAnalyticsEvent(type, json.toString());
    }
}
