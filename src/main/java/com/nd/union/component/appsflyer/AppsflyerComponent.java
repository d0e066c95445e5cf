/*
 * Plugin component that drives the AppsFlyer SDK from string messages delivered by
 * ComponentManager. sendMessage maps five action names to private handlers and always returns
 * false, so every message goes on to later components in the list. The init handler starts
 * AppsFlyer with the key from the appsflyer_key metadata and reports conversion results back
 * through ComponentManager as unionInnerEvent messages. The success callback registered by
 * onComponentInit is run by doInitCallback once both isInit and onInitCallback are set, whichever
 * of the two messages arrives first.
 */
package com.nd.union.component.appsflyer;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.nd.union.UnionCallback;
import com.nd.union.component.ComponentManager;
import com.nd.union.component.IComponent;
import com.nd.union.model.UnionStateCode;
import com.nd.union.util.UnionTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * AppsFlyer 初始化辅助类
 */
public class AppsflyerComponent implements IComponent {

    /**
     * Set by onComponentInit and read by doInitCallback; it stays null until that message arrives.
     */
    private UnionCallback<String> onInitCallback;
    /**
     * Set only at the end of init, after AppsFlyer has started; nothing resets it.
     */
    private boolean isInit;

    @Override
    public <T> boolean sendMessage(Context context, String action, Bundle params, UnionCallback<T> callback) {
        // A null or empty action is ignored without touching AppsFlyer.
        if (TextUtils.isEmpty(action)) {
            return false;
        }

        switch (action) {
            case "init":
                init(context, params);
                break;
            case "trackEvent":
                trackEvent(context, params);
                break;
            case "onComponentInit":
                onComponentInit(callback);
                break;
            case "receiveTokenFromFcm":
                receiveTokenFromFcm(context, params);
                break;
            case "setCustomerUserId":
                setCustomerUserId(context,params);
                break;
            default:
                break;
        }
        // Returns false even for handled actions, so this component never stops the chain.
        return false;
    }

    /**
     * 容器回调
     */
    private void onComponentInit(UnionCallback callback) {
        this.onInitCallback = callback;
        // If init has already finished, the callback fires at once; otherwise the doInitCallback
        // call at the end of init fires it later.
        doInitCallback();
    }

    /**
     * 已初始化且已设置回调时回调初始化结果
     */
    private synchronized void doInitCallback() {
        // Both checks are needed because init and onComponentInit can arrive in either order; each
        // call that finds both set reports SUCCESS again, so a repeated onComponentInit after init
        // calls back a second time.
        if (isInit && onInitCallback != null) {
            onInitCallback.callback(UnionStateCode.SUCCESS, null);
        }
    }

    /**
     * 设置CustomerUserId
     */
    private void setCustomerUserId(Context context, Bundle params) {
      try {
          // A missing key yields an empty string; a null params throws inside the try and is only
          // printed, leaving the user id unset.
          String customerUserId = params.getString("customerUserId", "");
          Log.d("AppsflyerComponent", "setCustomerUserId->customerUserId=" + customerUserId);
          AppsFlyerLib.getInstance().setCustomerUserId(customerUserId);
      } catch (Exception e) {
          e.printStackTrace();
      }
    }

    /**
     * 初始化AppsFlyer
     */
    private void init(Context context, Bundle params) {
        // An Application is needed because start takes one; any other Context throws here, and
        // nothing in this class catches it.
        if (!(context instanceof Application)) {
            throw new RuntimeException("Appsflyer初始化上下文必须是Application");
        }

        String afDevKey = UnionTool.getStringMeta(context, "appsflyer_key");
        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {

            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                Log.d("AppsflyerComponent", "AppsflyerComponent onConversionDataSuccess...");

                //发送统计事件
                Bundle params = new Bundle();
                params.putString("category", "Appsflyer");
                params.putString("eventCode", "appsflyer_init_success");
                params.putString("eventName", "Appsflyer初始化成功");
                params.putString("extra", "{}");
                // The result is sent to the whole component list from index 0, so other components
                // can record it; this component receives it too but has no case for it.
                ComponentManager.getInstance().sendComponentMessage(context, "unionInnerEvent", params);

                for (String attrName : conversionData.keySet())
                    Log.d("AppsflyerComponent", "onConversionDataSuccess attribute: " + attrName + " = " + conversionData.get(attrName));
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                Log.d("AppsflyerComponent", "AppsflyerComponent onConversionDataFail errorMessage>>" + errorMessage);

                //发送统计事件
                Bundle params = new Bundle();
                params.putString("category", "Appsflyer");
                params.putString("eventCode", "appsflyer_init_fail");
                params.putString("eventName", "Appsflyer初始化失败");
                try {
                    JSONObject ex = new JSONObject();
                    ex.put("errorMsg", errorMessage);
                    // If building the JSON fails, the event is still sent, only without extra.
                    params.putString("extra", ex.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ComponentManager.getInstance().sendComponentMessage(context, "unionInnerEvent", params);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                for (String attrName : conversionData.keySet())
                    Log.d("AppsflyerComponent", "onAppOpenAttribution attribute: " + attrName + " = " + conversionData.get(attrName));
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d("AppsflyerComponent", "AppsflyerComponent onAttributionFailure errorMessage>>" + errorMessage);
            }

        };

        // init registers the key and the conversion listener before start begins tracking, so the
        // two calls must stay in this order.
        AppsFlyerLib.getInstance().init(afDevKey, conversionDataListener, context.getApplicationContext());
        AppsFlyerLib.getInstance().start((Application) context);
        Log.d("AppsflyerComponent", "AppsflyerComponent init success...");
        String version = AppsFlyerLib.getInstance().getSdkVersion();

        Log.d("AppsflyerComponent", "AppsflyerComponent version:" + version);

        // isInit is set only after start returns, so a callback registered earlier hears SUCCESS
        // only once AppsFlyer is running.
        isInit = true;
        doInitCallback();
    }

    /**
     * 登陆事件上报
     */
    private void loginEvent(Context context, Bundle params) {
        // Without params the event is logged with a null value map; with params only uin is sent,
        // under the af_login name.
        Map<String, Object> eventValue = null;
        if (params != null) {
            eventValue = new HashMap<>();
            eventValue.put("uin", params.getString("uin"));
        }

        AppsFlyerLib.getInstance().logEvent(context, "af_login", eventValue);
    }

    /**
     * 订单创建开始事件上报
     */
    private void purchaseEvent(Context context, Bundle params) {
        Map<String, Object> eventValue = null;
        if (params != null) {
            eventValue = new HashMap<>();
            eventValue.put("uin", params.getString("uin"));
            eventValue.put("af_currency", params.getStringArrayList("currency"));
            // Bundle.getFloat returns 0 when amount is absent, so a missing amount is reported as
            // 0.
            eventValue.put("amount", params.getFloat("amount"));
            eventValue.put("orderId", params.getString("orderId"));
        }

        AppsFlyerLib.getInstance().logEvent(context, "purchase_start", eventValue);
    }

    /**
     * 取消支付事件上报
     */
    private void purchaseCancelEvent(Context context, Bundle params) {
        Map<String, Object> eventValue = null;
        if (params != null) {
            eventValue = new HashMap<>();
            eventValue.put("uin", params.getString("uin"));
            eventValue.put("af_currency", params.getStringArrayList("currency"));
            eventValue.put("amount", params.getFloat("amount"));
            eventValue.put("orderId", params.getString("orderId"));
        }

        AppsFlyerLib.getInstance().logEvent(context, "purchase_cancel", eventValue);
    }

    /**
     * 支付成功事件上报
     */
    private void purchaseSuccessEvent(Context context, Bundle params) {
        Map<String, Object> eventValue = null;
        if (params != null) {
            eventValue = new HashMap<>();
            eventValue.put("uin", params.getString("uin"));
            eventValue.put("af_currency", params.getStringArrayList("currency"));
            // The success event puts the amount under af_revenue, while the start, cancel and
            // failed events put it under amount.
            eventValue.put("af_revenue", params.getFloat("amount"));
            eventValue.put("orderId", params.getString("orderId"));
        }

        AppsFlyerLib.getInstance().logEvent(context, "af_purchase", eventValue);
    }

    /**
     * 支付失败事件上报
     */
    private void purchaseFailedEvent(Context context, Bundle params) {
        Map<String, Object> eventValue = null;
        if (params != null) {
            eventValue = new HashMap<>();
            eventValue.put("uin", params.getString("uin"));
            eventValue.put("af_currency", params.getStringArrayList("currency"));
            eventValue.put("amount", params.getFloat("amount"));
            eventValue.put("orderId", params.getString("orderId"));
        }

        AppsFlyerLib.getInstance().logEvent(context, "purchase_failed", eventValue);
    }

    /**
     * 游戏方自定义上报事件
     */
    private void trackEvent(Context context, Bundle params) {
        if (context == null || params == null) {
            return;
        }

        // The event name comes from the eventType key; e.g. eventType level_up with eventParams
        // holding level=5 logs level_up with the map that bundleToMap builds from that nested
        // Bundle.
        String eventCode = params.getString("eventType");
        if (TextUtils.isEmpty(eventCode)) {
            return;
        }

        Bundle eventValue = params.getBundle("eventParams");
        Map<String, Object> evValue = UnionTool.bundleToMap(eventValue);

        AppsFlyerLib.getInstance().logEvent(context, eventCode, evValue);
    }

    private void receiveTokenFromFcm(Context context, Bundle params) {
        if (params == null) {
            return;
        }
        String token = params.getString("token");
        Log.d("AppsflyerComponent", "fcmToken:" + token);

        // A missing or empty token is skipped, so AppsFlyer is only given a non-empty FCM token
        // for uninstall tracking.
        if (!TextUtils.isEmpty(token)) {
            AppsFlyerLib.getInstance().updateServerUninstallToken(context, token);
        }
    }
}
