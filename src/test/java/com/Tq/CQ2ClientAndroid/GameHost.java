package com.Tq.CQ2ClientAndroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.nd.overseas.core.SdkController;
import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.mvp.view.BaseDialog;
import com.nd.paysdk.db.OrderManager;
import com.nd.union.UnionCallback;
import com.nd.union.component.ComponentManager;
import com.nd.union.internal.SDKManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * The host's part of a run, shared by the start command and the tests: what a device gives and
 * Robolectric leaves out (the native library folder, named networks), the stand-in server with
 * the settings pointed at it, and a bounded wait while the main looper runs.
 */
public final class GameHost {

    /**
     * Only statics; no instances.
     */
    private GameHost() {
    }

    /**
     * A fresh process: the SDK singletons start empty. Starts the stand-in server and makes the
     * device look like a phone on Wi-Fi.
     */
    public static StandInServer prepare() throws Exception {
        // Statics outlive a test, so the SDK singletons are dropped and each launch inits the SDK
        // anew.
        ReflectionHelpers.setStaticField(SDKManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ComponentManager.class, "instance", null);
        ReflectionHelpers.setStaticField(SdkController.class, "instance", null);
        ReflectionHelpers.setStaticField(DialogManager.class, "dialogPool", new Vector<BaseDialog>());
        // Closed before dropping, so its database is not left open; awaitSdkInit also needs it
        // null at the start.
        SQLiteOpenHelper orderStore = ReflectionHelpers.getStaticField(OrderManager.class, "sHelper");
        if (orderStore != null) {
            orderStore.close();
            ReflectionHelpers.setStaticField(OrderManager.class, "sHelper", null);
        }
        StandInServer server = StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // A device always has this folder; the engine library stand-in is built into it.
        app.getApplicationInfo().nativeLibraryDir = new File("target/native").getAbsolutePath();
        // A device names the app's process after its package, which is how the SDK finds its main process.
        app.getApplicationInfo().processName = app.getPackageName();
        // Connected Wi-Fi by default.
        setNetwork(true);
        return server;
    }

    /** Wi-Fi connected (or no network at all), with the type names a device reports. */
    public static void setNetwork(boolean connected) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo wifi = network(ConnectivityManager.TYPE_WIFI, "WIFI", connected);
        // The mobile network is always reported, never connected.
        NetworkInfo mobile = network(ConnectivityManager.TYPE_MOBILE, "MOBILE", false);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        // With no connection there is no active network.
        shadowOf(cm).setActiveNetworkInfo(connected ? wifi : null);
    }

    private static NetworkInfo network(int type, String typeName, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0,
                connected, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        // newInstance takes no type name, and the SDK reads the names a device reports.
        ReflectionHelpers.setField(info, "mTypeName", typeName);
        return info;
    }

    /** Creates, starts and resumes the game activity, as the launcher does. */
    public static ActivityController<CQ2ClientActivity> launch() {
        // setup creates, starts and resumes the activity and makes it visible.
        return Robolectric.buildActivity(CQ2ClientActivity.class).setup();
    }

    /**
     * Runs the main looper and the clock until the SDK's own init, which reaches the account
     * server after a delay, has ended: it opens the pay SDK's order store last.
     */
    public static boolean awaitSdkInit() throws InterruptedException {
        return runUntil(() -> {
            // Each round moves the looper clock 50 ms, so delayed posts come due; the wait itself
            // counts real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return ReflectionHelpers.getStaticField(OrderManager.class, "sHelper") != null;
        }, 10000);
    }

    /** The engine calls received so far that start with the prefix. */
    public static long engineCalls(String prefix) {
        // Counts every engine call logged under C3Engine since the log started.
        return ShadowLog.getLogsForTag("C3Engine").stream().filter(item -> item.msg.startsWith(prefix)).count();
    }

    /** One callback's answers, in order. */
    public static class Answers<T> extends UnionCallback<T> {
        public final List<Integer> codes = new ArrayList<>();
        public final List<T> data = new ArrayList<>();

        @Override
        public void callback(int code, T value) {
            // codes and data grow together, so index i of each is the same answer.
            codes.add(code);
            data.add(value);
        }
    }

    /** Runs the main looper until the condition holds; false when the bound passes first. */
    public static boolean runUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        // The bound is wall-clock time; each round idles, checks, then sleeps 20 ms, so 5000 ms
        // allows at most about 250 checks.
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
