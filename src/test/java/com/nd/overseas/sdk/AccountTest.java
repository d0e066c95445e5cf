/*
 * Drives the account features of NdOverseasSdk end to end on the game activity that OverseasHost
 * sets up. Each test logs in where needed and starts an SDK call or an extraAction intent. It then
 * clicks through the dialog that comes to the front. Finally it checks the code and data its
 * callback received, and the state kept by the server's account and pay APIs. Pay answers land in
 * two parallel lists filled by one listener. Other calls report through a Result, whose calls
 * counter is what await polls until an asynchronous answer has arrived.
 */
package com.nd.overseas.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.Tq.CQ2ClientAndroid.GameHost;
import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.mvp.view.BindThirdPlatformListDialog;
import com.nd.overseas.mvp.view.ConfirmDialog;
import com.nd.overseas.mvp.view.GuestLoginWithAccountDialog;
import com.nd.overseas.mvp.view.LoginDialog;
import com.nd.overseas.mvp.view.ThirdLoginDialog;
import com.nd.overseas.mvp.view.ThirdBindInfoDialog;
import com.nd.overseas.mvp.view.UserCenterDialog;
import com.nd.overseas.mvp.view.WebTokenDialog;
import com.nd.overseas.r.Res;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.share.entity.Share;
import com.nd.overseas.third.standin.PlatformSdk;
import com.nd.paysdk.model.PayState;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.AccountApi;

/**
 * Jobs 12 (pay's SDK rules), 15-17 (bind, bound list, info/verify/unbind), 20 (user center),
 * 21 (web token, confirm dialog, language, forgotten password, share, avatar), 22 (guest pay
 * confirm), from NdOverseasSdk.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends OverseasHost {

    /**
     * Activity extra sent with the bind and info intents. The bind test checks that the receipt
     * stored by the server ends with exactly this string, so it must be passed on unchanged.
     */
    private static final String ACTIVITY_EXTRA = "{\"ActCode\":\"MONTH_THIRD_ACCOUNT_BIND\",\"ServerId\":\"7\"}";

    /**
     * Both lists are appended by the same pay listener, so index i in each belongs to the same
     * callback. The tests read index 0, the first answer.
     */
    private final List<PayState> payStates = new ArrayList<>();
    private final List<String> payMessages = new ArrayList<>();

    /**
     * Builds a new order for one unit of gems.100 at price 1. The guest pay test looks for this
     * product id among the server's checked orders.
     */
    private NdPayInfo payInfo() {
        NdPayInfo info = new NdPayInfo();
        info.setProductId("gems.100");
        info.setCooOrderSerial("coo-1");
        info.setProductPrice(1);
        info.setProductCount(1);
        return info;
    }

    /**
     * Starts a payment with the order from payInfo and records every callback. A test either reads
     * the answer at once or awaits a non-empty list.
     */
    private void pay() {
        NdOverseasSdk.pay(activity, payInfo(), (chargeInfo, state, code, message) -> {
            payStates.add(state);
            payMessages.add(message);
        });
    }

    @Test
    public void payRefusedWhenNotLoggedIn() {
        // Nobody is logged in, and index 0 is read without awaiting. So the refusal must already
        // have reached the listener by the time pay returns.
        pay();
        assertEquals(PayState.Fail, payStates.get(0));
        assertEquals(activity.getString(Res.string.nd_error_pay_without_login), payMessages.get(0));
    }

    @Test
    public void guestPayAsksToBindAndContinuesToTheStore() throws Exception {
        logInGuest();
        pay();
        // For a guest, pay first shows a confirm titled with the link-account text, and its cancel
        // button carries the continue-paying label.
        awaitTop(ConfirmDialog.class);
        assertEquals(activity.getString(Res.string.nd_link_account), text(Res.id.nd_title));
        assertEquals(activity.getString(Res.string.nd_pay_continue), text(Res.id.nd_btn_cancel));
        // Here cancel means continue, not abandon: the purchase goes ahead after this click.
        click(Res.id.nd_btn_cancel);
        assertTrue(await(() -> !payStates.isEmpty()));
        // The billing stand-in answers unpaid; the order was made on the pay server.
        assertEquals(PayState.Cancel, payStates.get(0));
        // The order id is unknown to the test, so the server's order map is searched by value for
        // the product id set in payInfo.
        assertTrue(server.purchaseCheck.orders.containsValue("gems.100"));
    }

    @Test
    public void bindThirdPlatformAndTheBoundList() throws Exception {
        logIn(server.accountApi.create("gina", "pw", false).userName, "pw");
        // A list that cannot be loaded (no server) is a failure, not an empty list.
        String host = System.getProperty("nd.account.host");
        // Port 1 on localhost makes the list request fail to connect. The host is restored once
        // that answer has come, so the later requests reach the server again.
        System.setProperty("nd.account.host", "http://127.0.0.1:1");
        Result<String> offline = action(new Intent("GET_HAS_BIND_THIRD_PLATFORM_LIST"));
        assertTrue(await(() -> offline.calls == 1));
        System.setProperty("nd.account.host", host);
        assertNotEquals(0, offline.code);

        // With the server reachable and nothing bound, the answer is the JSON text of an empty
        // array.
        Result<String> before = action(new Intent("GET_HAS_BIND_THIRD_PLATFORM_LIST"));
        assertTrue(await(() -> before.calls == 1));
        assertEquals("[]", before.data);

        // Offers a Google account with open id g-7 to the platform login, so the bind button in
        // the list dialog can complete.
        PlatformSdk.addAccount(Platform.GOOGLE.getCode(), "g-7");
        Result<String> bound = action(new Intent("OPEN_BIND_THIRD_PLATFORM_DIALOG")
                .putExtra("url", "http://game.example/handlerclient/").putExtra("gameParam", "{\"guid\":\"1\"}")
                .putExtra("activityExtra", ACTIVITY_EXTRA));
        awaitTop(BindThirdPlatformListDialog.class);
        clickText(Res.id.nd_platforms, "Bind Google");
        assertTrue(await(() -> bound.calls == 1));
        // Code 105 reports a bind from this dialog. thirdType 3 is Google's code, the same key
        // under which the server account stores the open id.
        assertEquals(105, bound.code);
        JSONObject result = new JSONObject(bound.data);
        assertEquals(3, result.getInt("thirdType"));
        // activityReceipt is a JSON string nested in the result, so it is parsed a second time to
        // reach ReceiptContent, the key of the server's receipt map.
        String receipt = new JSONObject(result.getString("activityReceipt")).getString("ReceiptContent");
        assertTrue(server.accountApi.receipts.get(receipt).endsWith(ACTIVITY_EXTRA));
        assertEquals("g-7", server.accountApi.accounts.get("gina").bindings.get(3));

        // This answer is read without awaiting, unlike the two requests above.
        Result<String> after = action(new Intent("GET_HAS_BIND_THIRD_PLATFORM_LIST"));
        assertEquals("[{\"thirdType\":3}]", after.data);
    }

    @Test
    public void verifyAndUnbindABoundPlatform() throws Exception {
        // The binding exists on both sides, server account and platform login, with the same open
        // id fb-9. That lets verification match them.
        AccountApi.Account account = server.accountApi.create("hank", "pw", false);
        account.bindings.put(Platform.FACEBOOK.getCode(), "fb-9");
        logIn("hank", "pw");
        PlatformSdk.addAccount(Platform.FACEBOOK.getCode(), "fb-9");
        // thirdPlatformType 1 is Facebook's code, as the verified thirdType shows. The same intent
        // is sent twice, first to verify and then to unbind, and its message becomes the dialog's
        // content.
        Intent info = new Intent("OPEN_THIRD_PLATFORM_INFO").putExtra("thirdPlatformType", 1)
                .putExtra("activityExtra", ACTIVITY_EXTRA).putExtra("message", "Facebook fb-9");

        Result<String> verified = action(info);
        awaitTop(ThirdBindInfoDialog.class);
        assertEquals("Facebook fb-9", text(Res.id.nd_content));
        click(Res.id.nd_btn_verify);
        assertTrue(await(() -> verified.calls == 1));
        // 103 reports a verified binding; the unbind below answers 104.
        assertEquals(103, verified.code);
        assertEquals(1, new JSONObject(verified.data).getInt("thirdType"));

        Result<String> unbound = action(info);
        awaitTop(ThirdBindInfoDialog.class);
        click(Res.id.nd_btn_unbind);
        assertTrue(await(() -> unbound.calls == 1));
        assertEquals(104, unbound.code);
        // The unbind has to clear both the server's binding and the bound list of the user the SDK
        // holds.
        assertTrue(account.bindings.isEmpty());
        assertTrue(NdOverseasSdk.getUserInfo().getHasBindPlatformList().isEmpty());
    }

    @Test
    public void userCenterCodes() throws Exception {
        // The guest's uin is kept to check that the user center's later login brings back this
        // same guest.
        String guestUin = logInGuest().getUin();
        Result<NdUserInfo> closed = new Result<>();
        NdOverseasSdk.openUserCenter(activity, closed);
        awaitTop(UserCenterDialog.class);
        click(Res.id.nd_close);
        // Closing the user center untouched answers -12, the same code a cancelled confirm dialog
        // gives.
        assertEquals(-12, closed.code);

        Result<NdUserInfo> mail = new Result<>();
        NdOverseasSdk.openUserCenter(activity, mail);
        awaitTop(UserCenterDialog.class);
        click(Res.id.nd_btn_bind_mail);
        awaitTop(GuestLoginWithAccountDialog.class);
        type(Res.id.nd_et_account, "guest@example.com");
        type(Res.id.nd_et_password, "newpw");
        click(Res.id.nd_btn_confirm);
        assertTrue(await(() -> mail.calls == 1));
        // Binding a mail answers 102 with the updated user, now carrying the email typed in.
        assertEquals(102, mail.code);
        assertEquals("guest@example.com", mail.data.getEmail());

        // With a Facebook account offered, the platform list in the user center can bind it. That
        // answers 100 with bind type 1.
        PlatformSdk.addAccount(Platform.FACEBOOK.getCode(), "fb-5");
        Result<NdUserInfo> platform = new Result<>();
        NdOverseasSdk.openUserCenter(activity, platform);
        awaitTop(UserCenterDialog.class);
        clickText(Res.id.nd_platforms, "Bind Facebook");
        assertTrue(await(() -> platform.calls == 1));
        assertEquals(100, platform.code);
        assertEquals(1, platform.data.getBindThirdPlatformType());

        // Logged out, the user center logs in (the saved guest, with its new password): 101.
        NdOverseasSdk.logout(activity);
        Result<NdUserInfo> login = new Result<>();
        NdOverseasSdk.openUserCenter(activity, login);
        assertTrue(await(() -> login.calls == 1));
        assertEquals(101, login.code);
        assertEquals(guestUin, login.data.getUin());
    }

    @Test
    public void webTokenDialogOpensThePageWithTheToken() throws Exception {
        // logIn returns the user whose uin the page URL has to carry.
        String uin = logIn(server.accountApi.create("ivy", "pw", false).userName, "pw").getUin();
        Result<String> result = new Result<>();
        NdOverseasSdk.openWebTokenDialog(activity, "http://game.example/page", "{\"guid\":\"7\"}", result);
        awaitTop(WebTokenDialog.class);
        // Code 0 is already set once the dialog shows, before anything on the page happens.
        assertEquals(0, result.code);
        // The server makes up the token, so it is found as the key whose value is the game
        // parameter passed in. If none matches, token stays null and the URL check fails.
        String token = null;
        for (Map.Entry<String, String> entry : server.accountApi.webTokens.entrySet()) {
            if (entry.getValue().equals("{\"guid\":\"7\"}")) {
                token = entry.getKey();
            }
        }
        WebView web = top().findViewById(Res.id.nd_web);
        assertEquals("http://game.example/page?token=" + token + "&uin=" + uin, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void confirmDialogAnswers() throws Exception {
        // One intent is reused for several dialogs. Each action call gets its own Result, so the
        // answers cannot mix.
        Intent ask = new Intent("SHOW_CONFIRM_DIALOG").putExtra("title", "Leave?").putExtra("content", "Leave the room?")
                .putExtra("cancelText", "Stay").putExtra("confirmText", "Leave");
        Result<String> confirmed = action(ask);
        awaitTop(ConfirmDialog.class);
        assertEquals("Leave?", text(Res.id.nd_title));
        assertEquals("Stay", text(Res.id.nd_btn_cancel));
        click(Res.id.nd_btn_confirm);
        // Confirm answers 0 at once; no await is needed.
        assertEquals(0, confirmed.code);

        Result<String> cancelled = action(ask);
        awaitTop(ConfirmDialog.class);
        click(Res.id.nd_btn_cancel);
        assertEquals(-12, cancelled.code);

        // A confirm or loading screen left on an activity since recreated gives way to the new one.
        action(ask);
        awaitTop(ConfirmDialog.class);
        // A second launch gives a new activity instance. Asking on it has to replace the dialog
        // left on the old one, and the new dialog's context must be the new activity.
        Activity recreated = GameHost.launch().get();
        Result<String> again = new Result<>();
        NdOverseasSdk.extraAction(recreated, ask, again);
        assertSame(recreated, awaitTop(ConfirmDialog.class).getActivityContext());
        click(Res.id.nd_btn_confirm);
        assertEquals(0, again.code);
        // Loading screens follow the same rule: shown on the old activity and then on the new one,
        // the new one ends up in front.
        DialogManager.showLoadingDialog(activity);
        DialogManager.showLoadingDialog(recreated);
        assertSame(recreated, top().getActivityContext());
    }

    @Test
    public void setAndGetLanguage() {
        // The language goes in upper case. The resources switch to locale vi, while GET_LANGUAGE
        // hands back VI as it was set.
        Result<String> set = action(new Intent("SET_LANGUAGE").putExtra("lan", "VI").putExtra("isRemember", true));
        assertEquals(0, set.code);
        assertEquals("vi", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        Result<String> get = action(new Intent("GET_LANGUAGE"));
        assertEquals("VI", get.data);
    }

    @Test
    public void forgottenPasswordOpensTheSetPage() throws Exception {
        // The URL set here is what the forget button opens with an ACTION_VIEW intent. Robolectric
        // records that intent as the next started activity instead of launching it.
        Result<String> set = action(new Intent("SET_FORGET_PWD_URL").putExtra("forgetPwdUrl", "https://account.example/reset"));
        assertEquals(0, set.code);
        NdOverseasSdk.login(activity, new Result<>());
        awaitTop(LoginDialog.class);
        click(Res.id.nd_btn_forget);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://account.example/reset", opened.getDataString());
    }

    @Test
    public void shareTextToFacebook() throws Exception {
        Result<String> shared = new Result<>();
        NdOverseasSdk.shareText(activity, Share.FACEBOOK, "Join my guild", shared);
        assertTrue(await(() -> shared.calls == 1));
        assertEquals(0, shared.code);
        // Only the latest post is checked, and it has to contain the shared text.
        assertTrue(PlatformSdk.posts.get(PlatformSdk.posts.size() - 1).contains("Join my guild"));
    }

    @Test
    public void avatarFromTheBoundFacebookAccount() throws Exception {
        // Avatar upload is enabled and the login goes through Facebook, so the Facebook-picture
        // option has an account to take the picture from.
        appInfo.uploadAvatarEnabled = true;
        appInfo.setMainLoginType(MainLoginType.THIRD_LOGIN);
        PlatformSdk.addAccount(Platform.FACEBOOK.getCode(), "fb-77");
        Result<NdUserInfo> login = new Result<>();
        NdOverseasSdk.login(activity, login);
        awaitTop(ThirdLoginDialog.class);
        clickText(Res.id.nd_platforms, "Log in with Facebook");
        // The await holds until the user's bound list is filled as well, not only until the
        // callback.
        assertTrue(await(() -> login.calls == 1 && !NdOverseasSdk.getUserInfo().getHasBindPlatformList().isEmpty()));

        Result<String> avatar = action(new Intent("UPLOAD_CUSTOM_PROFILE_PHOTO"));
        // The choice dialog is taken from Robolectric's record of the latest dialog, not from
        // top(). Its window has to be partly transparent, alpha strictly between 0 and 1.
        Dialog choice = ShadowDialog.getLatestDialog();
        float alpha = choice.getWindow().getAttributes().alpha;
        assertTrue(alpha > 0 && alpha < 1);
        choice.findViewById(Res.id.nd_btn_get_fb_profile).performClick();
        assertTrue(await(() -> avatar.calls == 1));
        assertEquals(0, avatar.code);
        // The returned picture path ends with the Facebook open id, fb-77.jpg.
        assertTrue(avatar.data.endsWith("/pictures/fb-77.jpg"));
    }
}
