/*
 * Runs the flow that every channel shares. Login goes straight to the channel. charge checks the
 * pay info, creates an order on the old API host, then hands that order to the channel's pay and
 * reports the result back. Messages go first to interceptMessages, which handles post_async by
 * posting the bundle's params, and anything else goes to the components. Subclasses supply the
 * hosts, ids and channel steps through the abstract methods, and the lifecycle hooks do nothing
 * unless overridden. Each step answers through a UnionCallback whose message is set before
 * callback is called.
 */
package com.nd.union;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.nd.union.component.ComponentManager;
import com.nd.union.model.UnionOrderInfo;
import com.nd.union.model.UnionPayInfo;
import com.nd.union.model.UnionRoleInfo;
import com.nd.union.model.UnionStateCode;
import com.nd.union.model.UnionUserInfo;
import com.nd.union.request.UnionRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 渠道SDK实现的基类：登录、下单后支付、插件消息等公共流程，渠道相关部分由子类实现
 */
public abstract class BaseSDK {

    /** 统一下单接口地址（旧API HOST） */
    private static final String CREATE_ORDER_URL = "/jsdk/order/create";

    /** 调试模式 */
    protected boolean debug;

    /** 当前登录用户 */
    protected UnionUserInfo userInfo;

    /** 下单使用的APP ID */
    protected abstract String getChargeAppId();

    /** 下单使用的平台ID */
    protected abstract int getChargePlatform();

    /**
     * Base URL of the old API; it is joined with CREATE_ORDER_URL for orders and with a path for
     * posts that do not ask for the new API.
     */
    protected abstract String getApiHost();

    /**
     * Base URL used only when a post sets isNewApi; getApiUrl chooses between the two hosts.
     */
    protected abstract String getNewApiHost();

    protected abstract int getRealNameStatus();

    public abstract String getPlatformSdkVersion(Context context);

    public abstract String getAppId();

    public abstract String getPlatformId();

    public abstract String getSubChannel();

    public abstract void init(Context context, UnionCallback<Void> initListener);

    /** 渠道登录 */
    public abstract void platformLogin(Context context, UnionCallback<UnionUserInfo> listener);

    /** 渠道支付：统一下单成功后调用 */
    public abstract void platformPay(Context context, UnionPayInfo payInfo, UnionOrderInfo orderInfo, UnionCallback<String> payListener);

    public abstract void logout(Context context);

    public abstract void switchAccount(Context context, UnionCallback<UnionUserInfo> listener);

    /** 支付信息是否有效，无效时充值回调-3 */
    protected abstract boolean checkPayInfo(UnionPayInfo payInfo);

    protected abstract void platformPostRoleInfo(Context context, String accountId, UnionRoleInfo roleInfo);

    /** 支付成功后通知渠道 */
    protected abstract void notifyPaySuccessExtraCallback(UnionPayInfo payInfo);

    public abstract void exitGame(Context context, UnionCallback<Boolean> exitListener);

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public UnionUserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Passes straight to the channel; userInfo is not assigned here, and charge sends whatever the
     * subclass has stored in it.
     */
    public void login(Context context, UnionCallback<UnionUserInfo> loginListener) {
        platformLogin(context, loginListener);
    }

    /**
     * 充值：校验支付信息，统一下单，再由渠道支付
     */
    public void charge(final Context context, final UnionPayInfo payInfo, final UnionCallback<String> chargeListener) {
        // A rejected pay info stops before any request is made and answers PARAM_INVALID with null
        // data; the listener's message is left unchanged.
        if (!checkPayInfo(payInfo)) {
            chargeListener.callback(UnionStateCode.PARAM_INVALID, null);
            return;
        }

        // The order carries the channel's app id and platform, an empty JSON object as extra data,
        // the current userInfo and the channel SDK version.
        UnionRequest.createOrder(context, getApiHost() + CREATE_ORDER_URL, getChargeAppId(), getChargePlatform(), payInfo, userInfo,
                new JSONObject(), getPlatformSdkVersion(context), new UnionCallback<UnionOrderInfo>() {
                    @Override
                    public void callback(int code, UnionOrderInfo orderInfo) {
                        // Inside this anonymous class, getMessage() reads the order callback's own
                        // message. On failure that message and the code are passed on, and
                        // platformPay is never called.
                        if (code != UnionStateCode.SUCCESS) {
                            chargeListener.setMessage(getMessage());
                            chargeListener.callback(code, null);
                            return;
                        }
                        platformPay(context, payInfo, orderInfo, new UnionCallback<String>() {
                            @Override
                            public void callback(int code, String data) {
                                // Only a success notifies the channel through
                                // notifyPaySuccessExtraCallback, and it does so before the game's
                                // listener hears the result.
                                if (code == UnionStateCode.SUCCESS) {
                                    notifyPaySuccessExtraCallback(payInfo);
                                }
                                // Here getMessage() reads the pay callback's message, so the game
                                // sees the channel's text for every code.
                                chargeListener.setMessage(getMessage());
                                chargeListener.callback(code, data);
                            }
                        });
                    }
                });
    }

    /**
     * @return 是否已处理；此处不处理任何扩展方法
     */
    public <T> boolean extraAction(Context context, Intent intent, UnionCallback<T> callback) {
        // Returns false for every intent, so no extra action is handled at this level.
        return false;
    }

    /**
     * 插件消息：先由SDK拦截处理，未拦截的交给插件
     */
    public <T> void sendMessage(Context context, String action, Bundle params, UnionCallback<T> callback) {
        // A message that is intercepted never reaches the components.
        if (!interceptMessages(context, action, params, callback)) {
            ComponentManager.getInstance().sendComponentMessage(context, action, params, callback);
        }
    }

    /**
     * post_async：将param中的参数POST到API HOST（isNewApi为新HOST）+ path，以响应内容回调
     *
     * @return 是否已拦截
     */
    @SuppressWarnings("unchecked")
    protected <T> boolean interceptMessages(Context context, String message, Bundle bundle, final UnionCallback<T> actionListener) {
        // Only post_async is intercepted; any other action returns false and goes on to the
        // components.
        if ("post_async".equals(message)) {
            Map<String, String> params = new HashMap<>();
            // Each entry of the nested param bundle is read with getString, so a value that is not
            // a string becomes null in the map.
            Bundle param = bundle.getBundle("param");
            if (param != null) {
                for (String key : param.keySet()) {
                    params.put(key, param.getString(key));
                }
            }
            // isNewApi reads as false when absent, so the old host is used.
            UnionRequest.postAsync(getApiUrl(bundle.getBoolean("isNewApi"), bundle.getString("path")), params, new UnionCallback<String>() {
                @Override
                public void callback(int code, String data) {
                    if (actionListener != null) {
                        // The raw response text is both the message and the data. The cast to T is
                        // unchecked, so a caller must ask for String. A null listener is allowed,
                        // and the result is then dropped.
                        actionListener.setMessage(data);
                        actionListener.callback(code, (T) data);
                    }
                }
            });
            return true;
        }
        return false;
    }

    /**
     * POST到API，响应为{"code":1,"msg":..}时成功；回调前设置msg
     */
    protected void postAsyncInfo(Context context, String path, boolean isNewApi, Map<String, String> params, final UnionCallback<Void> callback) {
        UnionRequest.postAsync(getApiUrl(isNewApi, path), params, new UnionCallback<String>() {
            @Override
            public void callback(int code, String data) {
                String msg = data;
                // Only a transport success is parsed. For example, {"code":0,"msg":"x"} gives
                // COMMON_FAILED with message x, and text that is not JSON gives COMMON_FAILED with
                // the raw text as the message. Other codes keep the raw data as the message.
                if (code == UnionStateCode.SUCCESS) {
                    try {
                        JSONObject result = new JSONObject(data);
                        msg = result.optString("msg", "");
                        code = result.optInt("code", 0) == 1 ? UnionStateCode.SUCCESS : UnionStateCode.COMMON_FAILED;
                    } catch (Exception e) {
                        code = UnionStateCode.COMMON_FAILED;
                    }
                }
                callback.setMessage(msg);
                // Data is always null, so only the code and the message carry the result.
                callback.callback(code, null);
            }
        });
    }

    private String getApiUrl(boolean isNewApi, String path) {
        // Host and path are joined with no separator, so a path needs its leading slash, as
        // CREATE_ORDER_URL has.
        return (isNewApi ? getNewApiHost() : getApiHost()) + path;
    }

    /**
     * 上报事件：交给插件的trackEvent消息
     */
    public void trackEvent(Context context, String event, Bundle params) {
        // Because the event goes through sendMessage, interceptMessages sees it first; it is sent
        // with a null callback, so no answer comes back.
        Bundle bundle = new Bundle();
        bundle.putString("eventType", event);
        bundle.putBundle("eventParams", params);
        sendMessage(context, "trackEvent", bundle, null);
    }

    /**
     * These hooks do nothing by default; a channel overrides only those it needs.
     */
    public void onAppCreate(Context application) {
    }

    public void onAppAttachBaseContext(Context base) {
    }

    public void onAppTerminate(Context application) {
    }

    public void onLowMemory() {
    }

    public void onTrimMemory(int level) {
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onBackPressed(Activity activity) {
    }

    /**
     * Leaves every key event unhandled.
     */
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        return false;
    }
}
