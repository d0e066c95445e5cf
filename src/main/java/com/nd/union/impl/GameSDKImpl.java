/*
 * Implements IGameSDK as a thin facade that forwards every call, with the same arguments, to a
 * single SDKImpl created along with this object. No method adds logic of its own. Return values
 * from onKeyDown, getAppId, getPlatformId, getSubChannel, extraAction and getUserInfo come back
 * exactly as the delegate produced them. Because the delegate is fixed, any state such as the
 * logged-in user or the debug flag lives in it, not here.
 */
package com.nd.union.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.nd.union.IGameSDK;
import com.nd.union.UnionCallback;
import com.nd.union.impl.internal.SDKImpl;
import com.nd.union.model.UnionPayInfo;
import com.nd.union.model.UnionUserInfo;

/**
 * UnionGameSDK的真实实现类
 */
public
class GameSDKImpl implements IGameSDK {
    /**
     * Created when this object is constructed, before any Application callback can arrive, and
     * never reassigned in this class.
     */
    private SDKImpl implementation = new SDKImpl();

    /**
     * Application-level callbacks pass the raw Context through; no cast to Application happens at
     * this layer.
     */
    @Override
    public
    void onAppCreate(Context application) {
        implementation.onAppCreate(application);
    }

    @Override
    public
    void onAppAttachBaseContext(Context base) {
        implementation.onAppAttachBaseContext(base);
    }

    @Override
    public
    void onAppTerminate(Context application) {
        implementation.onAppTerminate(application);
    }

    @Override
    public
    void onLowMemory() {
        implementation.onLowMemory();
    }

    @Override
    public
    void onTrimMemory(int level) {
        implementation.onTrimMemory(level);
    }

    @Override
    public
    void init(Context context, UnionCallback<Void> initListener) {
        implementation.init(context, initListener);
    }

    @Override
    public
    void setDebug(boolean debug) {
        // Forwarded as is; whether a call before or after init has an effect is up to the
        // delegate.
        implementation.setDebug(debug);
    }

    @Override
    public
    void onSaveInstanceState(Activity activity, Bundle outState) {
        implementation.onSaveInstanceState(activity, outState);
    }

    @Override
    public
    void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        implementation.onRestoreInstanceState(activity, savedInstanceState);
    }

    @Override
    public
    void onConfigurationChanged(Activity activity, Configuration newConfig) {
        implementation.onConfigurationChanged(activity, newConfig);
    }

    @Override
    public
    void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        implementation.onRequestPermissionResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public
    void onBackPressed(Activity activity) {
        implementation.onBackPressed(activity);
    }

    @Override
    public
    boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        // The delegate's boolean is returned unchanged, so the delegate alone decides whether the
        // key event counts as consumed.
        return implementation.onKeyDown(activity, keyCode, event);
    }

    @Override
    public
    String getAppId() {
        return implementation.getAppId();
    }

    @Override
    public
    String getPlatformId() {
        return implementation.getPlatformId();
    }

    @Override
    public
    String getSubChannel() {
        return implementation.getSubChannel();
    }

    @Override
    public
    void login(Context context, UnionCallback<UnionUserInfo> loginListener) {
        implementation.login(context, loginListener);
    }

    @Override
    public
    void trackEvent(Context context, String event, Bundle params) {
        implementation.trackEvent(context, event, params);
    }

    @Override
    public
    void logout(Context context) {
        implementation.logout(context);
    }

    @Override
    public
    void switchAccount(Context context, UnionCallback<UnionUserInfo> switchAccountListener) {
        implementation.switchAccount(context, switchAccountListener);
    }

    @Override
    public
    void charge(Context context, UnionPayInfo chargeData, UnionCallback<String> chargeListener) {

        // Charge data and listener pass through untouched; no validation happens at this layer.
        implementation.charge(context, chargeData, chargeListener);
    }

    @Override
    public
    <T> boolean extraAction(Context context, Intent intent, UnionCallback<T> callback) {
        // Whether an action counts as handled depends only on the delegate's result.
        return implementation.extraAction(context, intent, callback);
    }

    @Override
    public
    <T> void sendMessage(Context context, String action, Bundle params, UnionCallback<T> callback) {
        implementation.sendMessage(context, action, params, callback);
    }

    @Override
    public
    void exitGame(Context context, UnionCallback<Boolean> exitListener) {
        implementation.exitGame(context, exitListener);
    }

    @Override
    public
    void onCreate(Activity activity, Bundle savedInstanceState) {
        implementation.onCreate(activity, savedInstanceState);
    }

    @Override
    public
    void onResume(Activity activity) {
        implementation.onResume(activity);
    }

    @Override
    public
    void onPause(Activity activity) {
        implementation.onPause(activity);
    }

    @Override
    public
    void onStart(Activity activity) {
        implementation.onStart(activity);
    }

    @Override
    public
    void onRestart(Activity activity) {
        implementation.onRestart(activity);
    }

    @Override
    public
    void onStop(Activity activity) {
        implementation.onStop(activity);
    }

    @Override
    public
    void onDestroy(Activity activity) {
        implementation.onDestroy(activity);
    }

    @Override
    public
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        implementation.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public
    void onNewIntent(Activity activity, Intent intent) {
        implementation.onNewIntent(activity, intent);
    }

    @Override
    public
    UnionUserInfo getUserInfo() {
        // Returns the delegate's user object directly; no copy is made here.
        return implementation.getUserInfo();
    }
}
