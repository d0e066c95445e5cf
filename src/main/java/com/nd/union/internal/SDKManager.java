/*
 * Builds, once per process, the IGameSDK implementation named by SDK_IMPL and forwards every game
 * call to it. init is the only method that adds a step of its own: it loads the components before
 * the implementation's init. Other calls pass their arguments through unchanged, and only the
 * value of extraAction is dropped. getInstance must come first, since the constructor is private.
 */
package com.nd.union.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.nd.union.IGameSDK;
import com.nd.union.UnionCallback;
import com.nd.union.component.ComponentManager;
import com.nd.union.model.UnionPayInfo;
import com.nd.union.model.UnionUserInfo;
import com.nd.union.util.ReflectUtils;

/**
 * UnionGameSDK背后的单例：按类名创建SDK实现，初始化插件容器，其余调用原样转交
 */
public class SDKManager {

    /**
     * Class name of the implementation; it is built with its no-argument constructor and cast to
     * IGameSDK.
     */
    private static final String SDK_IMPL = "com.nd.union.impl.GameSDKImpl";

    private static SDKManager instance;

    private final IGameSDK sdk;

    private SDKManager() {
        // Runs only inside the synchronized getInstance on first use, so the implementation is
        // built once.
        sdk = (IGameSDK) ReflectUtils.constructReflectObject(SDK_IMPL, new Class<?>[0]);
    }

    /**
     * Synchronized, so concurrent first calls all receive the same instance.
     */
    public static synchronized SDKManager getInstance() {
        if (instance == null) {
            instance = new SDKManager();
        }
        return instance;
    }

    public void init(Context context, UnionCallback<Void> initListener) {
        // Components need the Application context and must be loaded before the SDK's own init
        // sends them its first messages.
        ComponentManager.getInstance().init(context.getApplicationContext());
        // The caller's own context, not the Application context, goes to the implementation.
        sdk.init(context, initListener);
    }

    public void setDebug(boolean debug) {
        sdk.setDebug(debug);
    }

    public String getAppId() {
        return sdk.getAppId();
    }

    public String getPlatformId() {
        return sdk.getPlatformId();
    }

    public String getSubChannel() {
        return sdk.getSubChannel();
    }

    public void login(Context context, UnionCallback<UnionUserInfo> callback) {
        sdk.login(context, callback);
    }

    public UnionUserInfo getUserInfo() {
        return sdk.getUserInfo();
    }

    public void trackEvent(Context context, String eventCode, Bundle eventData) {
        sdk.trackEvent(context, eventCode, eventData);
    }

    public void logout(Context context) {
        sdk.logout(context);
    }

    public void switchAccount(Context context, UnionCallback<UnionUserInfo> callback) {
        sdk.switchAccount(context, callback);
    }

    /**
     * Nothing here checks payInfo; results reach payCallback only through the implementation.
     */
    public void charge(Context context, UnionPayInfo payInfo, UnionCallback<String> payCallback) {
        sdk.charge(context, payInfo, payCallback);
    }

    /**
     * The implementation's boolean is dropped, so a caller cannot tell whether the action was
     * handled.
     */
    public <T> void extraAction(Context context, Intent action, UnionCallback<T> callback) {
        sdk.extraAction(context, action, callback);
    }

    public <T> void sendMessage(Context context, String action, Bundle extraData, UnionCallback<T> callback) {
        sdk.sendMessage(context, action, extraData, callback);
    }

    public void exitGame(Context context, UnionCallback<Boolean> onResultListener) {
        sdk.exitGame(context, onResultListener);
    }

    /**
     * Nothing here calls these hooks; the host activity must pass each of its lifecycle calls in
     * itself.
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        sdk.onCreate(activity, savedInstanceState);
    }

    public void onResume(Activity activity) {
        sdk.onResume(activity);
    }

    public void onPause(Activity activity) {
        sdk.onPause(activity);
    }

    public void onStart(Activity activity) {
        sdk.onStart(activity);
    }

    public void onRestart(Activity activity) {
        sdk.onRestart(activity);
    }

    public void onStop(Activity activity) {
        sdk.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        sdk.onDestroy(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        sdk.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        sdk.onNewIntent(activity, intent);
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        sdk.onSaveInstanceState(activity, outState);
    }

    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        sdk.onRestoreInstanceState(activity, savedInstanceState);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        sdk.onConfigurationChanged(activity, newConfig);
    }

    public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        sdk.onRequestPermissionResult(activity, requestCode, permissions, grantResults);
    }

    public void onBackPressed(Activity activity) {
        sdk.onBackPressed(activity);
    }

    /**
     * Returns the implementation's answer, so the host can skip its own key handling on true.
     */
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        return sdk.onKeyDown(activity, keyCode, event);
    }

    public void onAppCreate(Context context) {
        sdk.onAppCreate(context);
    }

    /**
     * In an Android Application, attachBaseContext runs before onCreate, so this hook is reached
     * before onAppCreate.
     */
    public void onAppAttachBaseContext(Context base) {
        sdk.onAppAttachBaseContext(base);
    }

    public void onAppTerminate(Context context) {
        sdk.onAppTerminate(context);
    }

    public void onTrimMemory(int level) {
        sdk.onTrimMemory(level);
    }

    public void onLowMemory() {
        sdk.onLowMemory();
    }
}
