/*
 * Runs each union component inside the game's activity under Robolectric and checks what it
 * answers. launch prepares the host and its local server, marks any named packages as installed,
 * then starts the activity. send passes an action and a Bundle through UnionGameSDK.sendMessage
 * into a fresh Answers, whose codes and data the tests read. Progress is watched by running the
 * main looper (GameHost.runUntil, pollFor), through Robolectric's captured logs, toasts,
 * notifications and started activities, and through the requests the server recorded. Which
 * packages launch installs decides which Google-dependent paths a component takes.
 */
package com.nd.union.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.Tq.CQ2ClientAndroid.CQ2ClientActivity;
import com.Tq.CQ2ClientAndroid.GameHost;
import com.Tq.CQ2ClientAndroid.GameHost.Answers;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.mvp.view.AlertDialog;
import com.nd.overseas.mvp.view.BaseDialog;
import com.nd.overseas.mvp.view.ConfirmDialog;
import com.nd.overseas.r.Res;
import com.nd.union.R;
import com.nd.union.UnionGameSDK;
import com.nd.union.component.fcm.MyFirebaseMessagingService;
import com.nd.union.model.UnionUserInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import standin.AccountApi;
import standin.StandInServer;
import standin.UnionApi;

/**
 * The components as the game loads them: the activity starts, SDKManager.init loads the list in
 * assets/union.component.dat, and each job runs from its message, sent through
 * UnionGameSDK.sendMessage as the game sends it; the components' own requests ("post_async",
 * "show_confirm_dialog") go back through the SDK to the stand-in server and the SDK's screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {

    private StandInServer server;
    private ActivityController<CQ2ClientActivity> controller;
    private CQ2ClientActivity activity;

    /**
     * Packages are installed before the activity starts, so they are in place before any component
     * runs.
     */
    private void launch(String... installed) throws Exception {
        server = GameHost.prepare();
        for (String packageName : installed) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        // The controller is kept so a test can deliver new intents to the running activity.
        controller = GameHost.launch();
        activity = controller.get();
    }

    /**
     * Every message gets its own Answers, so its codes start at index 0.
     */
    private <T> Answers<T> send(String action, Bundle extras) {
        Answers<T> answers = new Answers<>();
        UnionGameSDK.sendMessage(activity, action, extras, answers);
        return answers;
    }

    /**
     * True once at least count codes have arrived before runUntil gives up at 10000.
     */
    private static boolean answered(Answers<?> answers, int count) throws InterruptedException {
        return GameHost.runUntil(() -> answers.codes.size() >= count, 10000);
    }

    private static String logs(String tag) {
        StringBuilder text = new StringBuilder();
        // Joins every captured message of the tag, one per line, so a test can search all of them
        // with contains.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    @Test
    public void everyListedComponentIsLoaded() throws Exception {
        launch();
        String loaded = logs("UnionSDK");
        for (String name : new String[]{"Appsflyer", "DeepLink", "FacebookGroups", "Fcm", "GmeRoom",
                "GoogleAppReview", "NdTraceroute", "NdAnalytics"}) {
            // Each listed name must be logged under UnionSDK, followed directly by the
            // load-success text.
            assertTrue(name, loaded.contains(name + "加载成功"));
        }
    }

    @Test
    public void appsflyerStartsWithTheManifestKey() throws Exception {
        launch();
        // The dev key is read from the manifest and logged as AppsFlyer starts.
        assertTrue(logs("AppsFlyer").contains("init APPSFLYER_DEV_KEY_PLACEHOLDER"));
        // The conversion result comes back into the bus for the analytics component.
        assertTrue(GameHost.runUntil(() -> logs("NdAnalytics").contains("appsflyer_init_success"), 5000));
        // This is asserted without waiting, so onComponentInit answers 0 within the call.
        assertEquals(List.of(0), send("onComponentInit", null).codes);
    }

    @Test
    public void deepLinkIsReadFromTheIntentAndAShortLinkIsMadeByTheServer() throws Exception {
        // Google Play services is installed here; without it, getDeepLink answers -2, as the last
        // test shows.
        launch("com.google.android.gms");
        controller.newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://cq2.page.link/?link=https%3A%2F%2Fgame.example%2Finvite%3Fid%3D7")));

        Answers<String> answers = send("getDeepLink", null);
        assertTrue(answered(answers, 1));
        assertEquals(0, (int) answers.codes.get(0));
        assertEquals("https://game.example/invite?id=7", answers.data.get(0));

        Bundle build = new Bundle();
        build.putString("appId", "100001");
        build.putString("platformId", "1090");
        build.putString("link", "https://game.example/invite?id=8");
        // buildDeepLink posts to the server; the test expects baseUrl + "/l/" + the index of the
        // last request recorded in shortLinks, so a first request would give /l/0.
        Answers<String> made = send("buildDeepLink", build);
        assertTrue(answered(made, 1));
        assertEquals(0, (int) made.codes.get(0));
        List<JsonObject> links = server.unionApi.shortLinks;
        assertEquals(server.baseUrl() + "/l/" + (links.size() - 1), made.data.get(0));
        JsonObject asked = links.get(links.size() - 1);
        assertEquals("https://game.example/invite?id=8", asked.get("link").getAsString());
        // The recorded request carries the link as asked, plus a sign field.
        assertTrue(asked.has("sign"));
    }

    @Test
    public void facebookGroupNeedsALoginAndABoundFacebookAndOpensInTheApp() throws Exception {
        launch();
        // Waits for the SDK init to finish before openFbGroup's checks.
        assertTrue(GameHost.awaitSdkInit());
        Bundle noGroup = new Bundle();
        // The group id is checked first: when it is missing, the answer is -3 with its toast,
        // before any login check.
        Answers<String> answers = send("openFbGroup", noGroup);
        assertEquals(List.of(-3), answers.codes);
        assertEquals(activity.getString(R.string.nd_uin_group_id_require), latestToast());

        Bundle group = new Bundle();
        group.putString("groupId", "1234567890");
        // With a group id but no login, the answer is -3 again, with the not-logged-in toast.
        answers = send("openFbGroup", group);
        assertEquals(List.of(-3), answers.codes);
        assertEquals(activity.getString(R.string.nd_uin_not_login), latestToast());

        // a guest, logged in through the union's guest login, has no Facebook bound: bind prompt
        Answers<UnionUserInfo> guest = new Answers<>();
        // Guest login through extraAction; its confirm screen must be clicked before the login
        // answers.
        UnionGameSDK.extraAction(activity, new Intent("GUEST_LOGIN"), guest);
        clickOnScreen(AlertDialog.class, Res.id.nd_btn_confirm);
        assertTrue(answered(guest, 1));
        answers = send("openFbGroup", group);
        // A guest has no Facebook binding, so the bind prompt shows; confirming it answers 11.
        assertEquals(activity.getString(R.string.nd_uin_not_bind_facebook_content), prompt());
        clickOnScreen(ConfirmDialog.class, Res.id.nd_btn_confirm);
        assertEquals(List.of(11), answers.codes);

        // bound (the server says so): Facebook is not installed, so the install prompt
        for (AccountApi.Account account : server.accountApi.accounts.values()) {
            if (account.uin.equals(guest.data.get(0).accountId)) {
                account.bindings.put(1, "fb-guest");
            }
        }
        answers = send("openFbGroup", group);
        assertEquals(activity.getString(R.string.nd_uin_not_install_facebook_content), prompt());
        // Facebook is not installed yet, so cancelling the install prompt answers -1.
        clickOnScreen(ConfirmDialog.class, Res.id.nd_btn_cancel);
        assertEquals(List.of(-1), answers.codes);

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        answers = send("openFbGroup", group);
        assertTrue(answered(answers, 1));
        assertEquals(List.of(0), answers.codes);
        assertEquals("fb://group/1234567890", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** Clicks the view on the SDK screen in front, once that screen shows. */
    private static void clickOnScreen(Class<? extends BaseDialog> screen, int id) throws InterruptedException {
        // The screen must be both DialogManager's current dialog and showing before the click.
        assertTrue(screen.getSimpleName(), GameHost.runUntil(() -> screen.isInstance(DialogManager.getCurrentDialog())
                && DialogManager.getCurrentDialog().isShowing(), 10000));
        DialogManager.getCurrentDialog().findViewById(id).performClick();
        // Idles the looper so that work the click posts has run before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the SDK's confirm screen, once it shows. */
    private static String prompt() throws InterruptedException {
        assertTrue(GameHost.runUntil(() -> DialogManager.getCurrentDialog() instanceof ConfirmDialog
                && DialogManager.getCurrentDialog().isShowing(), 10000));
        return ((TextView) DialogManager.getCurrentDialog().findViewById(Res.id.nd_content)).getText().toString();
    }

    private int uploads() {
        List<Map<String, String>> posted = server.unionApi.received.get(UnionApi.PUSH_TOKEN);
        // With no push-token request yet the list is null, which counts as 0.
        return posted == null ? 0 : posted.size();
    }

    private static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        // Reads the text from the toast's own view by id, so it needs a toast built with a custom
        // view.
        return ((TextView) toast.getView().findViewById(R.id.nd_union_text)).getText().toString();
    }

    @Test
    public void fcmTokenReachesAppsflyerAndTheServerAndAPushPostsANotification() throws Exception {
        server = StandInServer.start();
        // Counted before launch, so the later check waits for exactly one new token upload from
        // this launch.
        int uploads = uploads();
        launch("com.google.android.gms");
        String token = FirebaseInstanceId.getInstance().getToken();
        // The token reaches AppsFlyer as its uninstall token.
        assertTrue(logs("AppsFlyer").contains("updateServerUninstallToken " + token));
        // with the app id and platform the SDK init gives, the token goes to the union server
        assertTrue(GameHost.runUntil(() -> uploads() == uploads + 1, 10000));
        List<Map<String, String>> uploaded = server.unionApi.received.get(UnionApi.PUSH_TOKEN);
        assertFalse(uploaded.get(uploaded.size() - 1).get("Info").isEmpty());
        // getFcmToken answers at once with the same token.
        assertEquals(token, send("getFcmToken", null).data.get(0));

        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT");
        push.putExtra("gcm.notification.title", "Siege tonight");
        push.putExtra("gcm.notification.body", "The castle war starts at 20:00");
        push.putExtra("eventId", "war");
        // Delivers the push straight to the service as a MESSAGING_EVENT intent carrying the
        // notification extras.
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Siege tonight", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        // The notification's content intent carries the push's eventId back to the app.
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals("war", open.getStringExtra("eventId"));

        // An AppsFlyer uninstall ping is not shown.
        Intent uninstallPing = new Intent("com.google.firebase.MESSAGING_EVENT");
        uninstallPing.putExtra("gcm.notification.title", "-");
        // The af-uinstall-tracking extra marks the ping, and the notification count stays at 1.
        uninstallPing.putExtra("af-uinstall-tracking", "true");
        Robolectric.buildService(MyFirebaseMessagingService.class, uninstallPing).create().startCommand(0, 2);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());

        Intent newToken = new Intent("com.google.firebase.messaging.NEW_TOKEN");
        newToken.putExtra("token", "token-2");
        // A NEW_TOKEN intent with a token extra replaces the token that getFcmToken answers.
        Robolectric.buildService(MyFirebaseMessagingService.class, newToken).create().startCommand(0, 3);
        assertEquals("token-2", send("getFcmToken", null).data.get(0));
    }

    @Test
    public void gmeRoomEntersAndAnswersAudioActionsWhilePolled() throws Exception {
        launch();
        Bundle room = new Bundle();
        room.putString("appId", "1400000001");
        room.putString("appKey", "app-key");
        room.putString("openId", "10001");
        room.putString("roomId", "guild-7");
        Answers<String> events = send("enterRoom", room);
        // pollFor advances the looper clock, which runs the voice engine's polling; 110 with
        // result 0 is the entry answer.
        pollFor(100);
        assertEquals(List.of(110), events.codes);
        assertEquals(0, new JSONObject(events.data.get(0)).getInt("result"));

        Bundle volume = new Bundle();
        volume.putInt("volume", 60);
        send("setMicVolume", volume);
        send("getMicVolume", null);
        // Room events, including this volume answer 125, arrive on the Answers given with
        // enterRoom, not on the ones from later messages.
        assertEquals(125, (int) events.codes.get(1));
        assertEquals(60, new JSONObject(events.data.get(1)).getInt("volume"));

        // Paused, the engine is not polled: the exit event waits for the resume.
        UnionGameSDK.onPause(activity);
        send("exitRoom", null);
        pollFor(100);
        assertEquals(2, events.codes.size());
        UnionGameSDK.onResume(activity);
        pollFor(100);
        // After the resume, the held exit event arrives as 111.
        assertEquals(111, (int) events.codes.get(2));

        UnionGameSDK.onDestroy(activity);
    }

    @Test
    public void gmeRoomTellsTheCallerOfAFailedInitAndOfRefusedSharing() throws Exception {
        launch();
        Bundle room = new Bundle();
        room.putString("appId", "1400000001");
        room.putString("appKey", "app-key");
        room.putString("openId", "");
        room.putString("roomId", "guild-7");
        // without the player's id the voice SDK does not start: the entry fails, the next one starts it
        Answers<String> events = send("enterRoom", room);
        pollFor(100);
        assertEquals(List.of(110), events.codes);
        // Result 1 marks the failed entry; the same Bundle with an id then enters with result 0.
        assertEquals(1, new JSONObject(events.data.get(0)).getInt("result"));
        room.putString("openId", "10001");
        events = send("enterRoom", room);
        pollFor(100);
        assertEquals(List.of(110), events.codes);
        assertEquals(0, new JSONObject(events.data.get(0)).getInt("result"));

        // out of the room, sharing is refused at once, and so is stopping a sharing never started
        send("exitRoom", null);
        pollFor(100);
        Bundle share = new Bundle();
        share.putString("roomId", "guild-8");
        share.putString("openId", "10001");
        send("startRoomSharing", share);
        send("stopRoomSharing", null);
        // No polling follows the two sharing calls, yet 113 and 114 are already there, each with
        // result 1.
        assertEquals(List.of(110, 111, 113, 114), events.codes);
        assertEquals(1, new JSONObject(events.data.get(2)).getInt("result"));
        assertEquals(1, new JSONObject(events.data.get(3)).getInt("result"));

        UnionGameSDK.onDestroy(activity);
    }

    private static void pollFor(long ms) {
        // idleFor moves the looper's clock forward by ms and runs every task due by then, unlike
        // idle, which runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void reviewIsLaunchedWhenPlayIsThere() throws Exception {
        // Both Play services and the Play Store are installed; the review flow is then launched
        // and logged under PlayReview.
        launch("com.google.android.gms", "com.android.vending");
        Answers<Void> answers = send("launchReview", null);
        assertTrue(answered(answers, 1));
        assertEquals(List.of(0), answers.codes);
        assertTrue(logs("PlayReview").contains("launchReviewFlow"));
    }

    @Test
    public void tracerouteOfLoopbackThenARepeatInsideTheLimitIsRefused() throws Exception {
        launch();
        Bundle trace = new Bundle();
        trace.putString("url", "127.0.0.1");
        // With pinMax 1 the expected ping output reads "1 received", and the trace starts at hop
        // 1, 127.0.0.1.
        trace.putInt("pinMax", 1);
        Answers<String> answers = send("tracerRoute", trace);
        assertTrue(answered(answers, 1));
        JSONObject result = new JSONObject(answers.data.get(0));
        assertEquals("Success", result.getString("message"));
        assertTrue(result.getString("traceroute_info").startsWith(" 1  127.0.0.1"));
        assertTrue(result.getString("ping_info").contains("1 received"));

        // The same target traced again within 30 s still answers code 0, but the message says it
        // was traced recently and traceroute_info is empty.
        answers = send("tracerRoute", trace);
        assertTrue(answered(answers, 1));
        assertEquals(0, (int) answers.codes.get(0));
        result = new JSONObject(answers.data.get(0));
        assertTrue(result.getString("message").startsWith("Traced within the last 30s"));
        assertEquals("", result.getString("traceroute_info"));
    }

    @Test
    public void withoutGoogleServicesOrAUrlTheComponentsAnswerFailure() throws Exception {
        // No Google package is installed for this test.
        launch();
        // Each refusal is asserted without waiting, so these failures come back within the call.
        Answers<String> link = send("getDeepLink", null);
        assertEquals(List.of(-2), link.codes);
        assertEquals("", link.data.get(0));

        Answers<Void> review = send("launchReview", null);
        assertEquals(List.of(-2), review.codes);
        assertEquals(activity.getString(com.nd.union.component.googleappreview.R.string.nduin_googleappreview_not_available),
                review.getMessage());

        // The FCM component then has no token to give and answers null.
        assertNull(send("getFcmToken", null).data.get(0));

        Bundle noUrl = new Bundle();
        noUrl.putString("url", "");
        Answers<String> trace = send("tracerRoute", noUrl);
        assertEquals(List.of(-2), trace.codes);
        assertNull(trace.data.get(0));
    }
}
