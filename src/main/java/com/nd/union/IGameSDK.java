/*
 * Lists the calls that SDKManager forwards to the implementation it builds by class name: app and
 * activity lifecycle hooks, init, login and account changes, charge, event tracking, messages and
 * exit. Each public method of SDKManager apart from getInstance passes its arguments unchanged to
 * one of these.
 */
package com.nd.union;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.nd.union.model.UnionPayInfo;
import com.nd.union.model.UnionUserInfo;

/**
 * UnionGameSDK背后的SDK实现需提供的方法
 */
public interface IGameSDK {

    void onAppCreate(Context application);

    void onAppAttachBaseContext(Context base);

    void onAppTerminate(Context application);

    void onLowMemory();

    void onTrimMemory(int level);

    /**
     * SDKManager calls this only after it has initialised the components with the Application
     * context.
     */
    void init(Context context, UnionCallback<Void> initListener);

    void setDebug(boolean debug);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onRestoreInstanceState(Activity activity, Bundle savedInstanceState);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onBackPressed(Activity activity);

    /**
     * SDKManager returns this result to its caller as is.
     */
    boolean onKeyDown(Activity activity, int keyCode, KeyEvent event);

    String getAppId();

    String getPlatformId();

    String getSubChannel();

    void login(Context context, UnionCallback<UnionUserInfo> loginListener);

    void trackEvent(Context context, String event, Bundle params);

    void logout(Context context);

    void switchAccount(Context context, UnionCallback<UnionUserInfo> switchAccountListener);

    /**
     * The listener gets the final code and data, with its message set before callback.
     */
    void charge(Context context, UnionPayInfo chargeData, UnionCallback<String> chargeListener);

    <T> boolean extraAction(Context context, Intent action, UnionCallback<T> callback);

    <T> void sendMessage(Context context, String action, Bundle params, UnionCallback<T> callback);

    void exitGame(Context context, UnionCallback<Boolean> exitListener);

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Activity activity, Intent intent);

    UnionUserInfo getUserInfo();
}
