package com.nd.union.component;

import static org.junit.Assert.assertEquals;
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
import com.google.firebase.iid.FirebaseInstanceId;
import com.nd.union.R;
import com.nd.union.UnionCallback;
import com.nd.union.UnionGameSDK;
import com.nd.union.component.fcm.MyFirebaseMessagingService;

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
import java.util.ArrayList;
import java.util.List;

/**
 * The components as the game loads them: the activity starts, SDKManager.init loads the list in
 * assets/union.component.dat, and each job runs from its component message. Until the SDK layer
 * is in the build, UnionGameSDK.sendMessage reaches nobody, so messages go to the component bus
 * the way the SDK hands them on.
 */
@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {

    private ActivityController<CQ2ClientActivity> controller;
    private CQ2ClientActivity activity;

    /** One callback's answers, in order. */
    private static class Answers<T> extends UnionCallback<T> {
        final List<Integer> codes = new ArrayList<>();
        final List<T> data = new ArrayList<>();

        @Override
        public void callback(int code, T value) {
            codes.add(code);
            data.add(value);
        }
    }

    private void launch(String... installed) throws Exception {
        GameHost.prepare();
        for (String packageName : installed) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        controller = GameHost.launch();
        activity = controller.get();
    }

    private <T> Answers<T> send(String action, Bundle extras) {
        Answers<T> answers = new Answers<>();
        ComponentManager.getInstance().sendComponentMessage(activity, action, extras, answers);
        return answers;
    }

    private static boolean answered(Answers<?> answers, int count) throws InterruptedException {
        return GameHost.runUntil(() -> answers.codes.size() >= count, 10000);
    }

    private static String logs(String tag) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    @Test
    public void everyListedComponentIsLoadedAndAnalyticsTakesLoadingEvents() throws Exception {
        launch();
        String loaded = logs("UnionSDK");
        for (String name : new String[]{"Appsflyer", "DeepLink", "FacebookGroups", "Fcm", "GmeRoom",
                "GoogleAppReview", "NdTraceroute", "NdAnalytics"}) {
            assertTrue(name, loaded.contains(name + "加载成功"));
        }

        Bundle event = new Bundle();
        event.putString("category", "Loading");
        event.putString("eventCode", "Loading_so_000010");
        event.putString("eventName", "开始SO加载");
        Answers<Void> answers = send("onEvent", event);
        assertEquals(List.of(0), answers.codes);
        assertTrue(logs("NdAnalytics").contains("Loading_so_000010"));
    }

    @Test
    public void appsflyerStartsWithTheManifestKeyAndLogsGameEvents() throws Exception {
        launch();
        assertTrue(logs("AppsFlyer").contains("init APPSFLYER_DEV_KEY_PLACEHOLDER"));
        // The conversion result comes back into the bus for the analytics component.
        assertTrue(GameHost.runUntil(() -> logs("NdAnalytics").contains("appsflyer_init_success"), 5000));
        assertEquals(List.of(0), send("onComponentInit", null).codes);

        Bundle params = new Bundle();
        params.putInt("af_level", 3);
        Bundle track = new Bundle();
        track.putString("eventType", "af_level_achieved");
        track.putBundle("eventParams", params);
        send("trackEvent", track);
        assertTrue(logs("AppsFlyer").contains("logEvent af_level_achieved {af_level=3}"));
    }

    @Test
    public void deepLinkIsReadFromTheIntentThatOpenedTheGame() throws Exception {
        launch("com.google.android.gms");
        controller.newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://cq2.page.link/?link=https%3A%2F%2Fgame.example%2Finvite%3Fid%3D7")));

        Answers<String> answers = send("getDeepLink", null);
        assertTrue(answered(answers, 1));
        assertEquals(0, (int) answers.codes.get(0));
        assertEquals("https://game.example/invite?id=7", answers.data.get(0));
    }

    @Test
    public void facebookGroupNeedsAGroupIdAndALogin() throws Exception {
        launch();
        Bundle noGroup = new Bundle();
        Answers<String> answers = send("openFbGroup", noGroup);
        assertEquals(List.of(-3), answers.codes);
        assertEquals(activity.getString(R.string.nd_uin_group_id_require), latestToast());

        Bundle group = new Bundle();
        group.putString("groupId", "1234567890");
        answers = send("openFbGroup", group);
        assertEquals(List.of(-3), answers.codes);
        assertEquals(activity.getString(R.string.nd_uin_not_login), latestToast());
    }

    private static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        return ((TextView) toast.getView().findViewById(R.id.nd_union_text)).getText().toString();
    }

    @Test
    public void fcmTokenReachesAppsflyerAndAPushPostsANotification() throws Exception {
        launch("com.google.android.gms");
        String token = FirebaseInstanceId.getInstance().getToken();
        assertTrue(logs("AppsFlyer").contains("updateServerUninstallToken " + token));
        assertEquals(token, send("getFcmToken", null).data.get(0));

        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT");
        push.putExtra("gcm.notification.title", "Siege tonight");
        push.putExtra("gcm.notification.body", "The castle war starts at 20:00");
        push.putExtra("eventId", "war");
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Siege tonight", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals("war", open.getStringExtra("eventId"));

        // An AppsFlyer uninstall ping is not shown.
        Intent uninstallPing = new Intent("com.google.firebase.MESSAGING_EVENT");
        uninstallPing.putExtra("gcm.notification.title", "-");
        uninstallPing.putExtra("af-uinstall-tracking", "true");
        Robolectric.buildService(MyFirebaseMessagingService.class, uninstallPing).create().startCommand(0, 2);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());

        Intent newToken = new Intent("com.google.firebase.messaging.NEW_TOKEN");
        newToken.putExtra("token", "token-2");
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
        pollFor(100);
        assertEquals(List.of(110), events.codes);
        assertEquals(0, new JSONObject(events.data.get(0)).getInt("result"));

        Bundle volume = new Bundle();
        volume.putInt("volume", 60);
        send("setMicVolume", volume);
        send("getMicVolume", null);
        assertEquals(125, (int) events.codes.get(1));
        assertEquals(60, new JSONObject(events.data.get(1)).getInt("volume"));

        // Paused, the engine is not polled: the exit event waits for the resume.
        UnionGameSDK.onPause(activity);
        send("exitRoom", null);
        pollFor(100);
        assertEquals(2, events.codes.size());
        UnionGameSDK.onResume(activity);
        pollFor(100);
        assertEquals(111, (int) events.codes.get(2));

        UnionGameSDK.onDestroy(activity);
    }

    private static void pollFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void reviewIsLaunchedWhenPlayIsThere() throws Exception {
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
        trace.putInt("pinMax", 1);
        Answers<String> answers = send("tracerRoute", trace);
        assertTrue(answered(answers, 1));
        JSONObject result = new JSONObject(answers.data.get(0));
        assertEquals("Success", result.getString("message"));
        assertTrue(result.getString("traceroute_info").startsWith(" 1  127.0.0.1"));
        assertTrue(result.getString("ping_info").contains("1 received"));

        answers = send("tracerRoute", trace);
        assertTrue(answered(answers, 1));
        assertEquals(0, (int) answers.codes.get(0));
        result = new JSONObject(answers.data.get(0));
        assertTrue(result.getString("message").startsWith("Traced within the last 30s"));
        assertEquals("", result.getString("traceroute_info"));
    }

    @Test
    public void withoutGoogleServicesOrAUrlTheComponentsAnswerFailure() throws Exception {
        launch();
        Answers<String> link = send("getDeepLink", null);
        assertEquals(List.of(-2), link.codes);
        assertEquals("", link.data.get(0));

        Answers<Void> review = send("launchReview", null);
        assertEquals(List.of(-2), review.codes);
        assertEquals(activity.getString(com.nd.union.component.googleappreview.R.string.nduin_googleappreview_not_available),
                review.getMessage());

        assertNull(send("getFcmToken", null).data.get(0));

        Bundle noUrl = new Bundle();
        noUrl.putString("url", "");
        Answers<String> trace = send("tracerRoute", noUrl);
        assertEquals(List.of(-2), trace.codes);
        assertNull(trace.data.get(0));
    }
}
