/*
 * Robolectric tests that call ChannelAdapter's static entry points as the engine would, then walk
 * the SDK dialogs with UnionHost's helpers. They check three places: the engine calls recorded by
 * GameHost, the state held by the server's account, purchase and union endpoints, and log lines
 * from AppsFlyer and the game. Results that need time are polled with await and awaitTop.
 * Assertions made right after a call, such as those for logout and the login type, show answers
 * given within the call itself.
 */
package com.Tq.CQ2ClientAndroid;

import static com.Tq.CQ2ClientAndroid.GameHost.engineCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Process;
import android.view.KeyEvent;

import com.android.billingclient.api.BillingClient;
import com.appsflyer.AppsFlyerLib;
import com.google.gson.JsonObject;
import com.nd.overseas.mvp.view.BindThirdPlatformListDialog;
import com.nd.overseas.mvp.view.ConfirmDialog;
import com.nd.overseas.mvp.view.LoadingDialog;
import com.nd.overseas.mvp.view.ThirdBindInfoDialog;
import com.nd.overseas.mvp.view.ThirdLoginDialog;
import com.nd.overseas.mvp.view.UserCenterDialog;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdOverseasSdk;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.standin.PlatformSdk;
import com.nd.union.UnionGameSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.AccountApi;

/**
 * Jobs 4 and 9-19: ChannelAdapter's statics as the engine calls them, through the union SDK, the
 * overseas SDK's screens and the stand-in servers, to what the engine stand-in receives.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelAdapterTest extends UnionHost {

    @Test
    public void loginAnswersTheEngineWithZeroThenWithTheAccount() throws Exception {
        AccountApi.Account account = server.accountApi.create("lena", "pw", false);
        ChannelAdapter.ChannelLogin();
        awaitTop(ThirdLoginDialog.class);
        click(Res.id.nd_btn_login);
        signIn("lena", "wrong");
        // A wrong password still answers the engine once, with status 0.
        assertTrue(await(() -> engineCalls("nativeChannelCommonSdkOnLogin 0") == 1));

        signIn("lena", "pw");
        assertTrue(await(() -> engineCalls("nativeChannelCommonSdkOnLogin 1") == 1));
        String token = UnionGameSDK.getUserInfo().token;
        // The token the union SDK now holds must be a live server session for this very account.
        assertEquals(account, server.accountApi.sessions.get(token));
        // account id, the ND app id of ChannelConfig.json, the session token, no user name
        assertEquals(1, engineCalls("nativeChannelCommonSdkOnLogin 1 " + account.uin + " 100001 " + token + "  "));
    }

    @Test
    public void logoutEndsTheSessionAndAnswersTheEngine() throws Exception {
        channelLogin("otto");
        String token = UnionGameSDK.getUserInfo().token;
        ChannelAdapter.ChannelLogout();
        // Asserted without waiting because the engine hears of the logout during the call; ending
        // the server session finishes later, so that is awaited.
        assertEquals(1, engineCalls("nativeChannelCommonSdkOnLogout 1"));
        assertNull(UnionGameSDK.getUserInfo());
        assertTrue(await(() -> !server.accountApi.sessions.containsKey(token)));
    }

    @Test
    public void switchAccountMakesTheOtherAccountTheUser() throws Exception {
        channelLogin("sara");
        AccountApi.Account other = server.accountApi.create("sven", "pw", false);
        ChannelAdapter.ChannelSwitchAccount();
        awaitTop(ThirdLoginDialog.class);
        click(Res.id.nd_btn_login);
        signIn("sven", "wrong");
        signIn("sven", "pw");
        // Awaiting the new account id makes sure the switch has finished before the server state
        // and the overseas SDK's user are compared.
        assertTrue(await(() -> other.uin.equals(UnionGameSDK.getUserInfo().accountId)));
        assertEquals(other, server.accountApi.sessions.get(UnionGameSDK.getUserInfo().token));
        assertEquals(other.uin, NdOverseasSdk.getUserInfo().getUin());
        // the failed try told the engine nothing; the switch hands it the new account
        assertTrue(await(() -> engineCalls("nativeChannelCommonSdkOnLogin") == 2));
        assertEquals(1, engineCalls("nativeChannelCommonSdkOnLogin 1 " + other.uin + " 100001 "
                + UnionGameSDK.getUserInfo().token + "  "));
    }

    @Test
    public void guestLoginFromTheFirstScreenAnswersTheEngine() throws Exception {
        ChannelAdapter.ChannelLogin();
        // The guest button must be visible on the very first login screen, with no further step.
        assertTrue(awaitTop(ThirdLoginDialog.class).findViewById(Res.id.nd_btn_guest).isShown());
        click(Res.id.nd_btn_guest);
        awaitTop(com.nd.overseas.mvp.view.AlertDialog.class);
        // Guest login shows a notice about saving the account and password to the album, and
        // confirming it completes the login.
        assertEquals(game.getString(Res.string.nd_account_password_save_to_album), text(Res.id.nd_content));
        click(Res.id.nd_btn_confirm);
        assertTrue(await(() -> engineCalls("nativeChannelCommonSdkOnLogin 1") == 1));
        assertTrue(NdOverseasSdk.getUserInfo().isGuest());
        // A guest login hands the engine the new guest's uin as the field after the status.
        assertEquals(1, engineCalls("nativeChannelCommonSdkOnLogin 1 " + NdOverseasSdk.getUserInfo().getUin() + " "));
    }

    @Test
    public void payAnswersTheEngineOnlyWhenPaidAndTracksThePurchase() throws Exception {
        AccountApi.Account account = channelLogin("paul");
        // Counts are taken before paying, so the checks below measure only what this test's
        // payments add.
        int payOrders = server.purchaseCheck.orders.size();
        int delivered = server.purchaseCheck.delivered.size();
        ChannelAdapter.ChannelPayment("gems.100", "100 Gems", "role-1", 499, 1, 0);
        // the pay order is made, then the store answers unpaid and the SDK's loading screen closes
        assertTrue(await(() -> server.purchaseCheck.orders.size() == payOrders + 1 && !(top() instanceof LoadingDialog)));
        // An unpaid purchase sends the engine no pay answer at all, not a failure status.
        assertEquals(0, engineCalls("nativeChannelCommonSdkOnPay"));
        assertEquals(delivered, server.purchaseCheck.delivered.size());

        // This makes the next purchase succeed, so the second payment with the same arguments
        // completes.
        BillingClient.setNextPurchaseResult(BillingClient.BillingResponseCode.OK);
        ChannelAdapter.ChannelPayment("gems.100", "100 Gems", "role-1", 499, 1, 0);
        assertTrue(await(() -> engineCalls("nativeChannelCommonSdkOnPay 1") == 1));
        assertTrue(await(() -> logged("AppsFlyer", "logEvent af_purchase")));
        // The amount 499, passed as an integer, reaches AppsFlyer as the revenue 499.0, with the
        // product id as the content id.
        assertTrue(logged("AppsFlyer", "af_revenue=499.0") && logged("AppsFlyer", "af_content_id=gems.100"));

        // the union order was made for the account, and the purchase passed the check once
        JsonObject order = last(new ArrayList<>(server.unionApi.orders.values()));
        assertEquals(account.uin, order.get("thirdAccountId").getAsString());
        assertEquals("gems.100", order.get("productId").getAsString());
        assertEquals("499", order.get("orderAmount").getAsString());
        assertEquals(delivered + 1, server.purchaseCheck.delivered.size());
        // There is still only one pay answer overall, because the unpaid attempt added none.
        assertEquals(1, engineCalls("nativeChannelCommonSdkOnPay"));
    }

    @Test
    public void payForAnAccountTheSdkNoLongerHoldsIsRefused() throws Exception {
        channelLogin("mia");
        // Logging out of the overseas SDK alone, not through ChannelAdapter, leaves the union SDK
        // holding an account the overseas SDK no longer has.
        NdOverseasSdk.logout(activity);
        int payOrders = server.purchaseCheck.orders.size();
        ChannelAdapter.ChannelPayment("gems.100", "100 Gems", "role-1", 499, 1, 0);
        assertTrue(await(() -> ShadowToast.getTextOfLatestToast() != null));
        // The refusal comes as a toast with the account-id error text; no pay order is made and
        // the engine gets no answer.
        assertEquals(activity.getString(com.nd.union.gamesdk.impl.R.string.nd_union_error_account_id_incorrect),
                ShadowToast.getTextOfLatestToast());
        assertEquals(payOrders, server.purchaseCheck.orders.size());
        assertEquals(0, engineCalls("nativeChannelCommonSdkOnPay"));
    }

    @Test
    public void switchFromTheGuestPayPromptMakesTheNewAccountThePayer() throws Exception {
        ChannelAdapter.ChannelLogin();
        awaitTop(ThirdLoginDialog.class);
        click(Res.id.nd_btn_guest);
        awaitTop(com.nd.overseas.mvp.view.AlertDialog.class);
        click(Res.id.nd_btn_confirm);
        assertTrue(await(() -> engineCalls("nativeChannelCommonSdkOnLogin 1") == 1));
        AccountApi.Account other = server.accountApi.create("nora", "pw", false);
        // the guest is asked to bind before paying; from there the player switches to another account
        ChannelAdapter.ChannelPayment("gems.100", "100 Gems", "role-1", 499, 1, 0);
        awaitTop(ConfirmDialog.class);
        // Confirming the bind prompt opens the user center, whose switch button reopens the login
        // screen.
        click(Res.id.nd_btn_confirm);
        awaitTop(UserCenterDialog.class);
        click(Res.id.nd_btn_switch);
        awaitTop(ThirdLoginDialog.class);
        click(Res.id.nd_btn_login);
        signIn("nora", "pw");
        assertTrue(await(() -> other.uin.equals(NdOverseasSdk.getUserInfo().getUin())));
        // Both the overseas and the union SDK must report the new uin, so the account check that
        // refused payment in the previous test passes here.
        assertEquals(other.uin, UnionGameSDK.getUserInfo().accountId);

        // the next payment is the new account's: no account check refusal, the pay order is made
        // (and the unpaid pay ends when the SDK's loading screen closes)
        int payOrders = server.purchaseCheck.orders.size();
        ChannelAdapter.ChannelPayment("gems.100", "100 Gems", "role-1", 499, 1, 0);
        assertTrue(await(() -> server.purchaseCheck.orders.size() == payOrders + 1 && !(top() instanceof LoadingDialog)));
    }

    @Test
    public void roleInfoAndGameEventsReachAppsFlyer() throws Exception {
        // Only two of the seven values are checked: role-9 arrives as roleId and Phoenix as
        // serverName.
        ChannelAdapter.ChannelSendUserInfo("role-9", "Hero", "42", "7", "Phoenix", "1000", "2");
        assertTrue(logged("AppsFlyer", "logEvent enter_game"));
        assertTrue(logged("AppsFlyer", "roleId=role-9") && logged("AppsFlyer", "serverName=Phoenix"));
        MyAppsFlyer.MyAFEventLevelAchieved50();
        assertTrue(logged("AppsFlyer", "logEvent af_level_50 {af_param_1=0}"));

        // the SDK init gave the device id to the engine and to AppsFlyer as the customer id
        String deviceId = activity.getSharedPreferences("nd_union_device", Context.MODE_PRIVATE)
                .getString("union_device_id", null);
        // The device id is read back from the SDK's shared preferences just above, so the test
        // need not know its value.
        assertEquals(deviceId, AppsFlyerLib.getInstance().getCustomerUserId());
    }

    @Test
    public void bindEarnsTheActivityRewardOnceThenSendsTheBoundList() throws Exception {
        AccountApi.Account account = channelLogin("bert");
        runActivity();
        ChannelAdapter.doThirdGetBinds();
        // Before any bind the bound list is empty, so the call carries nothing after the space.
        assertTrue(await(() -> engineCalls("nativeChannelCommonSdkBinds ") == 1));

        // This gives the platform SDK a Facebook account to hand over when the bind entry is
        // pressed.
        PlatformSdk.addAccount(Platform.FACEBOOK.getCode(), "fb-bert");
        ChannelAdapter.doThirdBind("role-1", 2, 7, false, 11, 22);
        awaitTop(BindThirdPlatformListDialog.class);
        clickText(Res.id.nd_platforms, "Bind Facebook");
        assertTrue(await(() -> logged("ConquerOnline", "doThirdBind BIND Success award success")));
        assertTrue(server.unionApi.activityOrders.contains(account.uin + "/" + ACT_CODE));
        // The activity order request maps doThirdBind's arguments: 7 becomes serverId, 11
        // productId and 22 amount, and the role id passes through unchanged.
        Map<String, String> order = last(server.unionApi.received.get("/jsdk/act/createOrder"));
        assertEquals("11", order.get("productId"));
        assertEquals("22", order.get("amount"));
        assertEquals("7", order.get("serverId"));
        assertEquals("role-1", order.get("roleId"));

        // a second bind: the reward is taken, so a plain bind (4), then the bound list
        PlatformSdk.addAccount(Platform.GOOGLE.getCode(), "g-bert");
        ChannelAdapter.doThirdBind("role-1", 2, 7, false, 11, 22);
        awaitTop(BindThirdPlatformListDialog.class);
        clickText(Res.id.nd_platforms, "Bind Google");
        // The bound list gives each platform code followed by a comma.
        assertTrue(await(() -> engineCalls("nativeChannelCommonSdkBinds 1,3,") == 1));
        assertEquals("g-bert", account.bindings.get(Platform.GOOGLE.getCode()));
    }

    static <T> T last(List<T> list) {
        // An empty list makes get(-1) throw IndexOutOfBoundsException, so callers use it only
        // after something was recorded.
        return list.get(list.size() - 1);
    }

    @Test
    public void verifyEarnsTheRewardOnceAndUnbindAnswers() throws Exception {
        AccountApi.Account account = channelLogin("vera");
        account.bindings.put(Platform.FACEBOOK.getCode(), "fb-vera");
        PlatformSdk.addAccount(Platform.FACEBOOK.getCode(), "fb-vera");
        // The binding is set on both the server account and the platform SDK, so the verify screen
        // has a bound Facebook account to show.
        runActivity();

        // The first verify earns the activity reward, the second finds it taken and reports plain
        // success, and unbind then clears the server binding.
        verify(Res.id.nd_btn_verify, "doThirdVerify Verity award");
        assertTrue(server.unionApi.activityOrders.contains(account.uin + "/" + ACT_CODE));
        verify(Res.id.nd_btn_verify, "doThirdVerify Verity Success");
        verify(Res.id.nd_btn_unbind, "doThirdVerify unbind");
        assertTrue(account.bindings.isEmpty());

        // without the activity on the server the detail fails: -5, and no screen
        server.unionApi.activities.clear();
        ChannelAdapter.doThirdVerify("role-1", 2, 7, false, 1, 11, 22);
        assertTrue(await(() -> logged("ConquerOnline", "doThirdVerify failde")));
    }

    /**
     * One verify round opens the info dialog for Facebook, presses the given button and waits for
     * the expected log line. That line doubles as the assertion message, so a timeout names it.
     */
    private void verify(int button, String answer) throws InterruptedException {
        ChannelAdapter.doThirdVerify("role-1", 2, 7, false, Platform.FACEBOOK.getCode(), 11, 22);
        awaitTop(ThirdBindInfoDialog.class);
        click(button);
        assertTrue(answer, await(() -> logged("ConquerOnline", answer)));
    }

    @Test
    public void loginTypeIsThePlatformOfTheLogin() throws Exception {
        PlatformSdk.addAccount(Platform.FACEBOOK.getCode(), "fb-lt");
        ChannelAdapter.ChannelLogin();
        awaitTop(ThirdLoginDialog.class);
        clickText(Res.id.nd_platforms, "Log in with Facebook");
        assertTrue(await(() -> engineCalls("nativeChannelCommonSdkOnLogin 1") == 1));
        ChannelAdapter.doGetLoginTpy();
        // Asked without waiting, so the login type answer is given within the doGetLoginTpy call.
        assertEquals(1, engineCalls("nativeChannelCommonSdkLoginTpy 1"));
    }

    @Test
    public void backKeyAsksBeforeLeaving() {
        // The back key goes to the game activity directly; it must only open the exit box and
        // leave the process alive.
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.dlg_exit_message), shadowOf(dialog).getMessage().toString());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }
}
