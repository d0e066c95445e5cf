/*
 * Holds one static listener per SDK event (init finished, register, session invalid, account
 * switch, analytics) and forwards notifications to it. Each setter replaces the previous listener,
 * and passing null unregisters it. Every notify method does nothing while its slot is null, so
 * notifications sent before a listener is set are dropped, not queued. The fields are plain
 * statics with no synchronization.
 */
package com.nd.overseas.core;

import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.sdk.OnAnalyticsEventListener;
import com.nd.overseas.sdk.OnInitFinishListener;
import com.nd.overseas.sdk.OnRegisterListener;
import com.nd.overseas.sdk.OnSessionInvalidListener;
import com.nd.overseas.sdk.OnSwitchListener;

public class ListenerRegistry {

    private static OnSessionInvalidListener sessionInvalidListener;

    private static OnInitFinishListener initFinishListener;

    private static OnRegisterListener registerListener;

    private static OnSwitchListener switchListener;

    private static OnAnalyticsEventListener analyticsEventListener;

    static public void setSessionInvalidListener(OnSessionInvalidListener listener) {
        sessionInvalidListener = listener;
    }

    public static void notifyInitFinish() {
        if (null != initFinishListener) {
            initFinishListener.onInitFinish();
        }
    }

    public static void notifyRegister() {
        if (null != registerListener) {
            registerListener.onRegister();
        }
    }

    public static void notifySessionInvalid() {
        if (null != sessionInvalidListener) {
            sessionInvalidListener.onSessionInvalid();
        }
    }

    public static void setInitFinishListener(OnInitFinishListener listener) {
        initFinishListener = listener;
    }

    public static void setRegisterListener(OnRegisterListener listener) {
        registerListener = listener;
    }

    /**
     * The user info is passed through unchanged, so a null info reaches the listener as is.
     */
    public static void notifySwitch(NdUserInfo info) {
        if (null != switchListener) {
            switchListener.onSwitch(info);
        }
    }

    public static void setSwitchListener(OnSwitchListener listener) {
        switchListener = listener;
    }

    /**
     * Lets callers skip building event data when no one will receive it; notifyAnalyticsEvent
     * would drop the data anyway.
     */
    public static boolean hasAnalyticsEventListener() {
        return null != analyticsEventListener;
    }

    public static void notifyAnalyticsEvent(String name, String data) {
        if (null != analyticsEventListener) {
            analyticsEventListener.onAnalyticsEvent(name, data);
        }
    }

    public static void setAnalyticsEventListener(OnAnalyticsEventListener listener) {
        analyticsEventListener = listener;
    }

}
