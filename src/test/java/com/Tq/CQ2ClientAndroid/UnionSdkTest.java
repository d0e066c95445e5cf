/*
 * Tests of the union SDK layer, each starting from UnionHost's setup: server and accounts reset,
 * activity launched and SDK init awaited. Calls go through UnionGameSDK or ChannelAdapter statics
 * as the engine makes them, with Answers collecting callback codes and data. Results are read from
 * the server's stored orders, redemptions and request forms, from log tags and from C3Engine log
 * lines; tests needing a player first sign in with channelLogin.
 */
package com.Tq.CQ2ClientAndroid;

import static com.Tq.CQ2ClientAndroid.GameHost.engineCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.Tq.CQ2ClientAndroid.GameHost.Answers;
import com.nd.overseas.mvp.view.BindThirdPlatformListDialog;
import com.nd.overseas.mvp.view.LoginDialog;
import com.nd.overseas.mvp.view.RegisterDialog;
import com.nd.overseas.mvp.view.ThirdLoginDialog;
import com.nd.overseas.r.Res;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.standin.PlatformSdk;
import com.nd.union.UnionGameSDK;
import com.nd.union.model.UnionPayInfo;
import com.nd.union.util.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.AccountApi;

/**
 * The union layer's rules (pay info check, union order, activity detail failure, signed
 * requests), its own extra actions (job 21: register listener, redeem code) and the activity's
 * lifecycle reaching the SDK and the components (job 5), through UnionGameSDK as the game calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class UnionSdkTest extends UnionHost {

    /**
     * One item at 499 with amount equal to price times count; only productId and orderId vary
     * between calls.
     */
    private static UnionPayInfo payInfo(String productId, String orderId) {
        UnionPayInfo info = new UnionPayInfo();
        info.productId = productId;
        info.productName = "100 Gems";
        info.price = 499;
        info.count = 1;
        info.amount = 499;
        info.currency = "USD";
        info.orderId = orderId;
        return info;
    }

    @Test
    public void payInfoWithoutAProductAndAUsedOrderIdAreRefused() throws Exception {
        // The count before lets each step check whether the server gained an order.
        int orders = server.unionApi.orders.size();
        Answers<String> rejected = new Answers<>();
        // The empty product is refused with -3 before any request: the code is already there
        // without waiting and no order is added.
        UnionGameSDK.charge(activity, payInfo("", "order-1"), rejected);
        assertEquals(List.of(-3), rejected.codes);
        assertEquals(orders, server.unionApi.orders.size());

        // the order is made; not logged in, the SDK refuses to pay
        Answers<String> first = new Answers<>();
        UnionGameSDK.charge(activity, payInfo("gems.100", "order-2"), first);
        assertTrue(await(() -> first.codes.size() == 1));
        assertEquals(-2, (int) first.codes.get(0));
        // The order reached the server even though payment then failed with -2.
        assertEquals(orders + 1, server.unionApi.orders.size());

        Answers<String> again = new Answers<>();
        // Reusing order-2 gives -7, with the server's reason after a colon on the localized
        // create-order message; no order is added.
        UnionGameSDK.charge(activity, payInfo("gems.100", "order-2"), again);
        assertTrue(await(() -> again.codes.size() == 1));
        assertEquals(-7, (int) again.codes.get(0));
        assertEquals(activity.getString(com.nd.union.R.string.nd_union_error_create_order)
                + ":order order-2 already exists", again.getMessage());
        assertEquals(orders + 1, server.unionApi.orders.size());
    }

    @Test
    public void activityDetailFailureAfterABindIsMinus5AndReported() throws Exception {
        // The bind needs a signed-in account; the platform account added next is what the bind
        // list offers.
        AccountApi.Account account = channelLogin("dora");
        PlatformSdk.addAccount(Platform.FACEBOOK.getCode(), "fb-dora");
        ChannelAdapter.doThirdBind("role-1", 2, 7, false, 11, 22);
        awaitTop(BindThirdPlatformListDialog.class);
        clickText(Res.id.nd_platforms, "Bind Facebook");
        // runActivity was not called, so the activity detail lookup fails after the bind has
        // already been stored on the account; the engine gets no binds.
        assertTrue(await(() -> logged("ConquerOnline", "doThirdBind BIND failed")));
        assertEquals("fb-dora", account.bindings.get(Platform.FACEBOOK.getCode()));
        assertEquals(activity.getString(com.nd.union.gamesdk.impl.R.string.nd_uin_get_activity_detail_faild),
                ShadowToast.getTextOfLatestToast());
        assertTrue(logged("NdAnalytics", "no such activity"));
        assertEquals(0, engineCalls("nativeChannelCommonSdkBinds"));
    }

    @Test
    public void redeemCodeIsExchangedOnceWithEveryFieldSigned() throws Exception {
        AccountApi.Account account = channelLogin("rita");
        // The intent's extras become the exchange request's fields, with customData carrying the
        // code.
        Intent redeem = new Intent("REDEEN_EXCHANGE").putExtra("serverId", "7").putExtra("wareType", "2")
                .putExtra("customData", "CODE-1");
        Answers<String> first = new Answers<>();
        UnionGameSDK.extraAction(activity, redeem, first);
        assertTrue(await(() -> first.codes.size() == 1));
        assertEquals(0, (int) first.codes.get(0));
        // The server keys each redemption as uin/code.
        assertTrue(server.unionApi.redeemed.contains(account.uin + "/CODE-1"));

        Answers<String> again = new Answers<>();
        // The same intent again is refused with -2 and the server's message as data.
        UnionGameSDK.extraAction(activity, redeem, again);
        assertTrue(await(() -> again.codes.size() == 1));
        assertEquals(-2, (int) again.codes.get(0));
        assertEquals("This code has already been exchanged", again.data.get(0));

        // The server rebuilds the signed string from the fields it got (empty ones left out):
        // every field is in it; the sign is the RSA block of its digest.
        Map<String, String> form = new HashMap<>(server.unionApi.received.get("/jsdk/redeen/exchange").get(0));
        String sign = form.remove("sign");
        assertEquals("accountId=" + account.uin + "&appId=100001&customData=CODE-1&language=0&platformId=1090"
                + "&serverId=7&wareType=2", StringUtils.getSignParam(form, true));
        assertEquals(128, Base64.decode(sign, Base64.DEFAULT).length);
    }

    @Test
    public void registerIsReportedToTheUnionListenerAndLogsIn() throws Exception {
        Answers<String> events = new Answers<>();
        // The listener must be set before registering so the register event reaches it as code
        // 1000.
        UnionGameSDK.extraAction(activity, new Intent("SET_UNION_CALLBACK_LISTENER"), events);
        ChannelAdapter.ChannelLogin();
        awaitTop(ThirdLoginDialog.class);
        click(Res.id.nd_btn_login);
        awaitTop(LoginDialog.class);
        click(Res.id.nd_btn_register);
        awaitTop(RegisterDialog.class);
        type(Res.id.nd_et_account, "rory");
        type(Res.id.nd_et_password, "pw123");
        click(Res.id.nd_btn_register);
        // Awaited without a uin, which exists only once the server creates the account; it is
        // matched exactly afterwards.
        assertTrue(await(() -> engineCalls("nativeChannelCommonSdkOnLogin 1 ") == 1));
        assertEquals(List.of(1000), events.codes);
        assertEquals(1, engineCalls("nativeChannelCommonSdkOnLogin 1 " + server.accountApi.accounts.get("rory").uin + " "));
    }

    @Test
    public void lifecycleReachesTheSdkAndTheComponentsOnceTheSurfaceIsUp() throws Exception {
        // Before the surface exists, a full cycle reaches no component.
        controller.pause().stop().restart().start().resume();
        assertEquals(0, received("onPause") + received("onStop") + received("onRestart") + received("onResume"));

        // the surface is up (the tests set it up behind the signature check)
        game.initC3SurfaceView();
        // VI with isRemember is saved; EN without it only changes the current locale, so the
        // resume below restores vi.
        UnionGameSDK.extraAction(activity, new Intent("SET_LANGUAGE").putExtra("lan", "VI").putExtra("isRemember", true), new Answers<>());
        UnionGameSDK.extraAction(activity, new Intent("SET_LANGUAGE").putExtra("lan", "EN"), new Answers<>());
        assertEquals("en", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        controller.pause().stop().restart().start().resume();
        // With the surface up, each lifecycle step reaches the components at least once.
        for (String event : new String[]{"onPause", "onStop", "onRestart", "onStart", "onResume"}) {
            assertTrue(event, received(event) > 0);
        }
        // the SDK took the resume: it put the saved language back
        assertEquals("vi", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());

        Intent link = new Intent(Intent.ACTION_VIEW);
        // newIntent must set the very same intent on the activity and pass it to the deep-link
        // component.
        controller.newIntent(link);
        assertSame(link, activity.getIntent());
        assertTrue(logged("DeepLinkComponent", "onNewIntent"));
        // Called directly; both it and onDestroy must reach the components.
        game.onActivityResult(7, Activity.RESULT_OK, new Intent());
        controller.pause().stop().destroy();
        assertTrue(received("onActivityResult") > 0 && received("onDestroy") > 0);
    }

    /** Lifecycle messages the components got (the voice-room component logs every message). */
    private static long received(String message) {
        // The ">" before the message keeps "onStart" from also counting ">onRestart" lines.
        return ShadowLog.getLogsForTag("GmeRoomComponent").stream()
                .filter(item -> item.msg.endsWith(">" + message)).count();
    }
}
