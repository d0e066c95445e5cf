package com.nd.overseas.util;

import android.content.Context;

import com.nd.overseas.core.SdkController;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.sdk.PlatformBindInfo;
import com.nd.overseas.third.login.entity.Platform;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkUtil {

    /**
     * VTC is offered only on a Vietnamese SIM: elsewhere it is taken out of the list.
     */
    public static void filterVtcLogin(Context context, List<Platform> platforms) {
        // A null list is left alone; removeAll with a singleton takes out every VTC, not just the
        // first.
        if (platforms != null && !DeviceInfoUtil.isVietnamSim(context)) {
            // The list must allow removal, or removeAll throws.
            platforms.removeAll(Collections.singleton(Platform.VTC));
        }
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * The current user's bound (or unbound) platforms as a JSON array of {"thirdType":code};
     * empty when nobody is logged in.
     */
    public static String thirdPlatformListToString(boolean hasBind) {
        JSONArray array = new JSONArray();
        // Reads the controller's user at call time; the string is a snapshot of it.
        NdUserInfo userInfo = SdkController.getInstance().getUserInfo();
        if (userInfo != null) {
            for (PlatformBindInfo info : hasBind ? userInfo.getHasBindPlatformList() : userInfo.getUnBindPlatformList()) {
                try {
                    // E.g. Facebook and Google bound give [{"thirdType":1},{"thirdType":3}].
                    array.put(new JSONObject().put("thirdType", info.getThirdType()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return array.toString();
    }
}
