/*
 * Static entry point that a game calls for account, payment, event tracking, plugin messages and
 * Android lifecycle hooks. Each method keeps no state and forwards its arguments unchanged to the
 * SDKManager singleton, returning whatever that returns. Activity lifecycle calls from onCreate to
 * onNewIntent, including onActivityResult, are also passed to the ComponentManager singleton,
 * always after SDKManager, so the loaded components see the same events. Saved-state,
 * configuration, permission, key, back-press and Application-level hooks reach SDKManager only.
 * postRoleInfo is the one method that forwards nothing at all.
 */
package com.nd.union;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.nd.union.component.ComponentManager;
import com.nd.union.internal.SDKManager;
import com.nd.union.model.EventType;
import com.nd.union.model.UnionPayInfo;
import com.nd.union.model.UnionRoleInfo;
import com.nd.union.model.UnionUserInfo;

/**
 * 游戏统一版SDK
 */
public class UnionGameSDK {

    /**
     * 初始化SDK,在Application或SpalshActivity中都可,但必须保证在使用sdk的其他方法时确保该方法已回调
     */
    public static void init(Context context, UnionCallback<Void> onInitFinishListener) {
        // The method returns nothing, so the caller learns that the SDK is ready only through the
        // listener handed to SDKManager here.
        SDKManager.getInstance().init(context, onInitFinishListener);
    }

    /**
     * 设置debug模式
     */
    public static void setDebug(boolean isDebug) {
        // The flag is passed on as given; this class keeps no copy of it.
        SDKManager.getInstance().setDebug(isDebug);
    }

    /**
     * 获取AppId
     */
    public static String getAppId() {
        // This getter and the PlatformId and sub-channel getters below read SDKManager directly on
        // each call, so a value read before init has called back is whatever SDKManager holds at
        // that moment.
        return SDKManager.getInstance().getAppId();
    }

    /**
     * 获取当前SDK对应的PlatformId
     */
    public static String getPlatformId() {
        return SDKManager.getInstance().getPlatformId();
    }

    /**
     * 获取当前SDK对应的子渠道
     */
    public static String getSubChannel() {
        return SDKManager.getInstance().getSubChannel();
    }

    /**
     * 登录
     */
    public static void login(Context context, final UnionCallback<UnionUserInfo> callback) {
        // login and switchAccount take the same UnionCallback<UnionUserInfo> type, so one handler
        // can serve both results.
        SDKManager.getInstance().login(context, callback);
    }

    /**
     * 获取用户信息
     *
     * @return 用户信息
     */
    public static UnionUserInfo getUserInfo() {
        return SDKManager.getInstance().getUserInfo();
    }

    /**
     * 角色数据上报，已不执行任何操作
     *
     * @param roleInfo 角色数据
     */
    @Deprecated
    public static void postRoleInfo(Context context, EventType eventType, UnionRoleInfo roleInfo) {

    }

    /**
     * 上报游戏事件
     *
     * @param eventCode 事件Code
     * @param eventData 事件参数
     */
    public static void trackEvent(Context context, String eventCode, Bundle eventData) {
        // Unlike sendMessage, this takes no callback, so the caller gets nothing back from
        // tracking.
        SDKManager.getInstance().trackEvent(context, eventCode, eventData);
    }


    /**
     * Logout takes no callback and returns void, so this wrapper gives the caller no result to
     * wait on.
     */
    public static void logout(Context context) {
        SDKManager.getInstance().logout(context);
    }

    /**
     * 切换账号
     */
    public static void switchAccount(Context context, final UnionCallback<UnionUserInfo> callback) {
        SDKManager.getInstance().switchAccount(context, callback);
    }

    /**
     * 充值
     */
    public static void charge(Context context, final UnionPayInfo payInfo,
                              final UnionCallback<String> payCallback) {
        // payInfo and the String-result callback go to SDKManager in one call; nothing here checks
        // payInfo first.
        SDKManager.getInstance().charge(context, payInfo, payCallback);
    }

    /**
     * 执行扩展方法
     *
     * @param action   方法定义
     * @param callback 回调
     * @param <T>      回调参数类型
     */
    public static <T> void extraAction(Context context, Intent action, UnionCallback<T> callback) {
        // The Intent describes the extra action; the type parameter only ties the callback's
        // result type to the caller, and nothing here inspects it.
        SDKManager.getInstance().extraAction(context, action, callback);
    }

    /**
     * 发送一条插件消息
     *
     * @param action 插件执行动作
     */
    public static <T> void sendMessage(Context context, String action) {
        // The shorter overloads pass null for the missing extraData and callback before reaching
        // the same SDKManager call, so the receiving side must accept null for both.
        SDKManager.getInstance().sendMessage(context, action, null, null);
    }

    /**
     * 发送一条插件消息
     *
     * @param action    插件执行动作
     * @param extraData 执行需要的附加参数
     */
    public static <T> void sendMessage(Context context, String action, Bundle extraData) {
        SDKManager.getInstance().sendMessage(context, action, extraData, null);
    }

    /**
     * 发送一条插件消息
     *
     * @param action    插件执行动作
     * @param extraData 执行需要的附加参数
     * @param callback  回调
     */
    public static <T> void sendMessage(Context context, String action, Bundle extraData, UnionCallback<T> callback) {
        SDKManager.getInstance().sendMessage(context, action, extraData, callback);
    }

    /**
     * 游戏退出前，调用SDK的退出方法
     *
     * @param onResultListener 退出结果回调
     */
    public static void exitGame(Context context, UnionCallback<Boolean> onResultListener) {
        // The method returns nothing, so the exit decision reaches the game only through the
        // Boolean listener.
        SDKManager.getInstance().exitGame(context, onResultListener);
    }

    /**
     * Android系统生命周期--onCreate
     */
    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        // SDKManager handles each lifecycle event before the components do; swapping the two calls
        // would let components run ahead of the core SDK's own handling of the same event.
        SDKManager.getInstance().onCreate(activity, savedInstanceState);
        ComponentManager.getInstance().onCreate(activity, savedInstanceState);
    }

    /**
     * Android系统生命周期--onResume
     */
    public static void onResume(Activity activity) {
        SDKManager.getInstance().onResume(activity);
        ComponentManager.getInstance().onResume(activity);
    }

    /**
     * Android系统生命周期--onPause
     */
    public static void onPause(Activity activity) {
        SDKManager.getInstance().onPause(activity);
        ComponentManager.getInstance().onPause(activity);
    }

    /**
     * Android系统生命周期--onStart
     */
    public static void onStart(Activity activity) {
        SDKManager.getInstance().onStart(activity);
        ComponentManager.getInstance().onStart(activity);
    }

    /**
     * Android系统生命周期--onRestart
     */
    public static void onRestart(Activity activity) {
        SDKManager.getInstance().onRestart(activity);
        ComponentManager.getInstance().onRestart(activity);
    }

    /**
     * Android系统生命周期--onStop
     */
    public static void onStop(Activity activity) {
        SDKManager.getInstance().onStop(activity);
        ComponentManager.getInstance().onStop(activity);
    }

    /**
     * Android系统生命周期--onDestroy
     */
    public static void onDestroy(Activity activity) {
        SDKManager.getInstance().onDestroy(activity);
        ComponentManager.getInstance().onDestroy(activity);
    }

    /**
     * Android系统生命周期--onActivityResult
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        SDKManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        ComponentManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Android系统生命周期--onNewIntent
     */
    public static void onNewIntent(Activity activity, Intent intent) {
        SDKManager.getInstance().onNewIntent(activity, intent);
        ComponentManager.getInstance().onNewIntent(activity, intent);
    }

    /**
     * Android系统生命周期--onSaveInstanceState
     */
    public static void onSaveInstanceState(Activity activity, Bundle outState) {
        // From this hook on, events go to SDKManager only; ComponentManager has no matching
        // methods, so components never receive them.
        SDKManager.getInstance().onSaveInstanceState(activity, outState);
    }

    /**
     * Android系统生命周期--onRestoreInstanceState
     */
    public static void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        SDKManager.getInstance().onRestoreInstanceState(activity, savedInstanceState);
    }

    /**
     * Android系统生命周期--onConfigurationChanged
     */
    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        SDKManager.getInstance().onConfigurationChanged(activity, newConfig);
    }


    /**
     * Android系统生命周期--onRequestPermissionsResult
     */
    public static void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        SDKManager.getInstance().onRequestPermissionResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * 返回键事件
     * 收到返回键时，请调用此方法
     */
    public static void onBackPressed(Activity activity) {
        SDKManager.getInstance().onBackPressed(activity);
    }

    /**
     * 拦截点击按钮事件
     * 收到点击按钮事件时，请调用此方法。如果返回true,说明SDK需要处理,否则说明SDK认为不需要拦截
     */
    public static boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        // Unlike onBackPressed, this hook returns SDKManager's decision, so the host Activity can
        // return that value from its own onKeyDown.
        return SDKManager.getInstance().onKeyDown(activity, keyCode, event);
    }

    /**
     * Android系统生命周期--Application的onCreate
     */
    public static void onAppCreate(Context context) {
        SDKManager.getInstance().onAppCreate(context);
    }

    /**
     * Android系统生命周期--Application的attachBaseContext
     */
    public static void onAppAttachBaseContext(Context base) {
        // Android calls attachBaseContext before Application.onCreate, so this hook reaches
        // SDKManager before onAppCreate does.
        SDKManager.getInstance().onAppAttachBaseContext(base);
    }

    /**
     * Android系统生命周期--Application的Terminate
     */
    public static void onAppTerminate(Context context) {
        SDKManager.getInstance().onAppTerminate(context);
    }

    /**
     * Android系统生命周期--Application的onTrimMemory
     */
    public static void onTrimMemory(int level) {
        // level is the Android trim-memory level, passed through unchanged; no Context is needed
        // for this hook or for onLowMemory.
        SDKManager.getInstance().onTrimMemory(level);
    }

    /**
     * Android系统生命周期--Application的onLowMemory
     */
    public static void onLowMemory() {
        SDKManager.getInstance().onLowMemory();
    }
}
