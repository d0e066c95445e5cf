package com.nd.overseas.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.Tq.CQ2ClientAndroid.GameHost;
import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.mvp.view.BaseDialog;
import com.nd.overseas.third.standin.PlatformSdk;

import org.junit.Before;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * The SDK as the game runs it: the game activity (up to its signature dialog), the stand-in
 * server, and NdOverseasSdk initialised on the activity with the app's config. Screens are
 * driven by clicks on their views.
 */
public abstract class OverseasHost {

    protected StandInServer server;
    protected Activity activity;
    protected NdAppInfo appInfo;

    /** What a listener was called with, last call first. */
    protected static class Result<T> extends NdCallbackListener<T> {
        int calls;
        int code;
        T data;

        @Override
        public void callback(int code, T data) {
            calls++;
            this.code = code;
            this.data = data;
        }
    }

    @Before
    public void setUpSdk() throws Exception {
        server = GameHost.prepare();
        PlatformSdk.removeAccounts();
        activity = GameHost.launch().get();
        appInfo = new NdAppInfo();
        appInfo.setAppId(1001);
        appInfo.setAppKey("app-key");
        appInfo.setMainLoginType(MainLoginType.ACCOUNT);
        Result<Void> init = new Result<>();
        assertTrue(NdOverseasSdk.init(activity, appInfo, init));
        assertTrue("init", await(() -> init.calls == 1));
        assertEquals(0, init.code);
    }

    /** Runs the main looper, with the clock, until the condition holds (at most 10 s). */
    protected static boolean await(BooleanSupplier condition) throws InterruptedException {
        return GameHost.runUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        }, 10000);
    }

    protected static BaseDialog top() {
        return DialogManager.getCurrentDialog();
    }

    /** Waits for the screen in front to be of the type. */
    protected static <D extends BaseDialog> D awaitTop(Class<D> type) throws InterruptedException {
        assertTrue("screen " + type.getSimpleName() + " (front: " + top() + ")",
                await(() -> top() != null && top().getClass() == type && top().isShowing()));
        return type.cast(top());
    }

    protected static void type(int id, String text) {
        ((EditText) top().findViewById(id)).setText(text);
    }

    protected static void click(int id) {
        top().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected <T> Result<T> action(Intent intent) {
        Result<T> result = new Result<>();
        NdOverseasSdk.extraAction(activity, intent, result);
        return result;
    }
}
