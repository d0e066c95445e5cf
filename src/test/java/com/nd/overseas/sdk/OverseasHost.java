package com.nd.overseas.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.Tq.CQ2ClientAndroid.GameHost;
import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.mvp.view.BaseDialog;
import com.nd.overseas.mvp.view.ConfirmDialog;
import com.nd.overseas.mvp.view.LoginDialog;
import com.nd.overseas.r.Res;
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
        /**
         * Only the latest code and data are kept. calls counts every call, so tests wait on calls
         * and then read code.
         */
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
        // PlatformSdk accounts are static, so accounts added by earlier tests are cleared here.
        PlatformSdk.removeAccounts();
        activity = GameHost.launch().get();
        appInfo = new NdAppInfo();
        appInfo.setAppId(1001);
        appInfo.setAppKey("app-key");
        // ACCOUNT makes login open LoginDialog, which logIn and signIn depend on.
        appInfo.setMainLoginType(MainLoginType.ACCOUNT);
        Result<Void> init = new Result<>();
        // init must return true and then call back exactly once with 0.
        assertTrue(NdOverseasSdk.init(activity, appInfo, init));
        assertTrue("init", await(() -> init.calls == 1));
        assertEquals(0, init.code);
    }

    /** Runs the main looper, with the clock, until the condition holds (at most 10 s). */
    protected static boolean await(BooleanSupplier condition) throws InterruptedException {
        return GameHost.runUntil(() -> {
            // Each poll moves the main looper's clock on by 50 ms, so delayed tasks run too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        }, 10000);
    }

    protected static BaseDialog top() {
        return DialogManager.getCurrentDialog();
    }

    /** Waits for the screen in front to be of the type. */
    protected static <D extends BaseDialog> D awaitTop(Class<D> type) throws InterruptedException {
        // The class must match exactly, so a subclass screen does not count, and the screen must
        // be showing.
        boolean shown = await(() -> top() != null && top().getClass() == type && top().isShowing());
        assertTrue("screen " + type.getSimpleName() + " (front: " + top() + ")", shown);
        // The cast cannot fail, because the class was just matched.
        return type.cast(top());
    }

    protected static void type(int id, String text) {
        ((EditText) top().findViewById(id)).setText(text);
    }

    protected static void click(int id) {
        // After the click the looper is idled, without advancing the clock, so tasks posted by the
        // click run before the next step.
        top().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(int id) {
        return ((TextView) top().findViewById(id)).getText().toString();
    }

    /** Clicks the view with the text in the group (its rows included). */
    protected static void clickText(int groupId, String text) {
        // The search is depth-first, returns the first matching view and includes the group
        // itself. A missing view fails with the text as the message.
        View view = find(top().findViewById(groupId), text);
        assertNotNull(text, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        // contentEquals compares the characters of any CharSequence, including styled text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types name and password into the login screen and confirms. */
    protected static void signIn(String name, String password) throws InterruptedException {
        awaitTop(LoginDialog.class);
        type(Res.id.nd_et_account, name);
        type(Res.id.nd_et_password, password);
        click(Res.id.nd_btn_login);
        // A login attempt always shows a confirm, after success or failure, and the listener is
        // only called once it is confirmed.
        awaitTop(ConfirmDialog.class);
        click(Res.id.nd_btn_confirm);
    }

    /** Logs in with the account and password through the login screen (main login type ACCOUNT). */
    protected NdUserInfo logIn(String userName, String password) throws InterruptedException {
        Result<NdUserInfo> result = new Result<>();
        NdOverseasSdk.login(activity, result);
        signIn(userName, password);
        assertTrue("login", await(() -> result.calls == 1));
        assertEquals(0, result.code);
        return result.data;
    }

    /** Logs in a new guest, without the screenshot and bind prompts. */
    protected NdUserInfo logInGuest() throws InterruptedException {
        // With both prompts off, the guest callback comes without any clicks.
        appInfo.setShowGuestScreenshot(false);
        appInfo.setShowBindEmailAlert(false);
        Result<NdUserInfo> result = new Result<>();
        NdOverseasSdk.guestLogin(activity, result);
        assertTrue("guest login", await(() -> result.calls == 1));
        assertEquals(0, result.code);
        return result.data;
    }

    /**
     * Nothing here waits. Callers that expect an asynchronous answer await result.calls
     * themselves.
     */
    protected <T> Result<T> action(Intent intent) {
        Result<T> result = new Result<>();
        NdOverseasSdk.extraAction(activity, intent, result);
        return result;
    }
}
