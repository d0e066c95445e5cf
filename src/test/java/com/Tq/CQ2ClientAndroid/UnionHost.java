package com.Tq.CQ2ClientAndroid;

import static com.Tq.CQ2ClientAndroid.GameHost.engineCalls;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.nd.overseas.core.SdkController;
import com.nd.overseas.mvp.view.ThirdLoginDialog;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.OverseasHost;
import com.nd.overseas.third.standin.PlatformSdk;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import standin.AccountApi;

/**
 * The game as the engine drives it: the activity starts (up to its signature dialog) and inits
 * the union SDK from ChannelConfig.json against the stand-in server; tests call ChannelAdapter's
 * statics as the engine does and read what the engine stand-in received.
 */
public abstract class UnionHost extends OverseasHost {

    /**
     * The key runActivity stores the server's activity under.
     */
    protected static final String ACT_CODE = "MONTH_THIRD_ACCOUNT_BIND";

    protected ActivityController<CQ2ClientActivity> controller;
    protected CQ2ClientActivity game;

    @Override
    public void setUpSdk() throws Exception {
        // The SDK is reset before the launch; accounts and server activities are cleared so each
        // test starts with none.
        server = GameHost.prepare();
        PlatformSdk.removeAccounts();
        server.unionApi.activities.clear();
        controller = GameHost.launch();
        activity = game = controller.get();
        // appInfo is read right after launch; init may still be running.
        appInfo = SdkController.getInstance().getAppInfo();
        // Tests assume init has ended, which opens the order store last.
        assertTrue("SDK init", GameHost.awaitSdkInit());
    }

    /** The game's activity (ChannelAdapter's ActCode) runs on the union server from a minute ago for an hour. */
    protected void runActivity() {
        JsonObject activity = new JsonObject();
        activity.addProperty("activitystatus", 1);
        // Times are in milliseconds: a start one minute back and an end one hour ahead.
        activity.addProperty("startTime", System.currentTimeMillis() - 60000);
        activity.addProperty("endTime", System.currentTimeMillis() + 3600000);
        server.unionApi.activities.put(ACT_CODE, activity);
    }

    /** Whether a log line of the tag contains the text. */
    protected static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }

    /** The engine asks for a login; the player signs in with name and password. */
    protected AccountApi.Account channelLogin(String name) throws InterruptedException {
        AccountApi.Account account = server.accountApi.create(name, "pw", false);
        ChannelAdapter.ChannelLogin();
        awaitTop(ThirdLoginDialog.class);
        click(Res.id.nd_btn_login);
        signIn(name, "pw");
        // The space after the uin keeps a longer uin sharing its digits from matching; exactly one
        // login must reach the engine.
        assertTrue("login", await(() -> engineCalls("nativeChannelCommonSdkOnLogin 1 " + account.uin + " ") == 1));
        return account;
    }
}
