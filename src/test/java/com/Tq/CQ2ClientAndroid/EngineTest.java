/*
 * Robolectric tests that launch the game activity up to its signature-failure dialog, then drive
 * the engine side directly: the GL surface's renderer callbacks, touches and text input, native
 * library loading, helper calls, the HTTP error log and teardown of a destroyed activity. What the
 * engine received is read from C3Engine log lines, counted by prefix through GameHost.engineCalls,
 * and what reached the server is read from its recorded errorLogs. Each test starts from setUp,
 * which resets SDK state through GameHost.prepare, clears the shadow's killed-process list and
 * waits until the signature dialog shows.
 */
package com.Tq.CQ2ClientAndroid;

import static com.Tq.CQ2ClientAndroid.GameHost.engineCalls;
import static com.Tq.CQ2ClientAndroid.ActivityStartTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.Tq.C3Engine.C3Activity;
import com.Tq.C3Engine.C3SurfaceView;
import com.Tq.C3Engine.Cocos2dxEditBoxDialog;
import com.Tq.C3Engine.Cocos2dxHelper;
import com.Tq.C3Engine.RelayNative;
import com.appsflyer.AppsFlyerLib;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** Jobs 2 (behind the signature check), 3, 6 and 7: surface, input, engine helpers, error log. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {

    private StandInServer server;
    private CQ2ClientActivity activity;

    @Before
    public void setUp() throws Exception {
        server = GameHost.prepare();
        // Clearing the killed-process list first means a later wasKilled check sees only kills
        // made during this test.
        ShadowProcess.clearKilledProcesses();
        activity = GameHost.launch().get();
        // If the signature dialog does not show within ten seconds, every test fails here.
        assertTrue(GameHost.runUntil(ActivityStartTest::signFailShown, 10000));
    }

    /**
     * Polls for up to five seconds until a C3Engine line starts with the prefix; prefixes include
     * arguments, so "RenderC3Engine frame=2" matches only after the second frame.
     */
    private static boolean engineGot(String prefix) throws InterruptedException {
        return GameHost.runUntil(() -> engineCalls(prefix) > 0, 5000);
    }

    /** What a test past the signature check starts from: the GL surface with C3Render. */
    private C3SurfaceView surface() {
        // Called directly because the activity stops at the signature dialog; idling lets posted
        // work attach the view before find searches the decor view tree.
        activity.initC3SurfaceView();
        shadowOf(Looper.getMainLooper()).idle();
        return find(activity.getWindow().getDecorView(), C3SurfaceView.class);
    }

    @Test
    public void surfaceDrivesTheEngineWithScreenFramesTouchesAndText() throws Exception {
        C3SurfaceView view = surface();
        // The private renderer is taken so its callbacks can be queued on the view as its GL
        // thread would run them.
        C3SurfaceView.Renderer renderer = ReflectionHelpers.getField(view, "mRenderer");
        // the GL thread's callbacks, as the device's surface would call them
        view.queueEvent(() -> {
            renderer.onSurfaceCreated(null, null);
            renderer.onDrawFrame(null);
            renderer.onDrawFrame(null);
        });
        // Waiting for frame 2 also proves the queued onSurfaceCreated ran, so the init line can
        // then be counted as exactly one.
        assertTrue(engineGot("RenderC3Engine frame=2"));
        assertEquals(1, engineCalls("InitC3Engine " + view.getWidth() + "x" + view.getHeight()
                + " format=32820 fullscreen=1 sd=" + C3Activity.mStrResAbsolutePath));
        assertTrue(engineGot("nativeSetMac"));

        long t = SystemClock.uptimeMillis();
        // Each event has one pointer; the expected lines give the pointer count, then id:x,y; so a
        // down at (10,20) becomes "nativeTouchesBegin 1 0:10,20;".
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 30, 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 30, 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, 50, 60, 0));
        // The cancel, sent last, is awaited; the other three are then each expected exactly once.
        assertTrue(engineGot("nativeTouchesCancel 1 0:50,60;"));
        assertEquals(1, engineCalls("nativeTouchesBegin 1 0:10,20;"));
        assertEquals(1, engineCalls("nativeTouchesMove 1 0:30,40;"));
        assertEquals(1, engineCalls("nativeTouchesEnd 1 0:30,40;"));

        // Inserting "ab" and deleting backward leaves "a", which both the delete's log line and
        // nativeGetContentText show.
        view.insertText("ab");
        view.deleteBackward();
        assertTrue(engineGot("nativeDeleteBackward -> a"));
        assertEquals("a", RelayNative.nativeGetContentText());

        // the edit box the engine asks for (message 2) replaces the text being edited
        activity.showEditTextDialog("Name", "a", 6, 1, 1, 8);
        // Idling runs the posted request so the dialog is created and becomes ShadowDialog's
        // latest.
        shadowOf(Looper.getMainLooper()).idle();
        Cocos2dxEditBoxDialog dialog = (Cocos2dxEditBoxDialog) ShadowDialog.getLatestDialog();
        // Typing "hero" and pressing the button replaces the earlier "a"; the engine line shows
        // the inserted text and the resulting content.
        find(dialog.getWindow().getDecorView(), EditText.class).setText("hero");
        find(dialog.getWindow().getDecorView(), Button.class).performClick();
        assertTrue(engineGot("nativeInsertText hero -> hero"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void engineLibraryLoadsTheNewCopyOrThePackagedOne() throws Exception {
        // The ABI folder follows the activity's own 64-bit check, so the file sits where
        // loadJNILib looks for a downloaded copy.
        String abi = activity.isARMv8aSupported() ? "arm64-v8a" : "armeabi-v7a";
        File downloaded = new File(C3Activity.mStrResAbsolutePath, "lib/" + abi + "/libCQ2ClientEn.so");
        File copy = new File(activity.getMyJNILibsPath(), "libCQ2ClientEn.so");
        assertTrue(downloaded.getParentFile().mkdirs());
        Files.copy(new File("target/native/libCQ2ClientEn.so").toPath(), downloaded.toPath());
        // Deleting the private copy forces the load to take the downloaded file; true shows a copy
        // existed after setUp.
        assertTrue(copy.delete());

        // After loading, the downloaded file exists only as the private copy.
        activity.loadJNILib();
        assertTrue(copy.exists());
        assertFalse(downloaded.exists());

        // With neither copy present, loading falls back to the library under nativeLibraryDir,
        // which GameHost.prepare points at target/native.
        assertTrue(copy.delete());
        activity.loadJNILib();
        assertTrue(activity.isLoadJNILib());
        assertEquals("C3Engine-standin-1", RelayNative.nativeGetClientVersion());
    }

    @Test
    public void engineHelpers() throws Exception {
        // GameHost.prepare makes Wi-Fi the active network.
        assertTrue(Cocos2dxHelper.isWifiNetwork());
        // The id stored in the union preferences must match DeviceInfo and AppsFlyerLib's customer
        // user id.
        String deviceId = activity.getSharedPreferences("nd_union_device", Context.MODE_PRIVATE)
                .getString("union_device_id", null);
        assertEquals(deviceId, new DeviceInfo(activity).getDeviceID());
        assertEquals(deviceId, AppsFlyerLib.getInstance().getCustomerUserId());

        // The logo is the first child of the content frame's first view; closing it detaches it.
        ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ImageView logo = (ImageView) frame.getChildAt(0);
        activity.doCloseLogoView();
        assertNull(logo.getParent());

        // installApk takes a name relative to the resource path; the install intent carries the
        // APK MIME type and the process is killed.
        File apk = new File(C3Activity.mStrResAbsolutePath, "update.apk");
        assertTrue(apk.createNewFile());
        activity.installApk("update.apk");
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // Cleared again so the next wasKilled reflects only restartApp.
        ShadowProcess.clearKilledProcesses();
        activity.restartApp();
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(CQ2ClientActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void errorLogPostsUncaughtExceptionsAndBadUrlsButNotBlankText() throws Exception {
        // Android's own handler, which ends the process, gets the exception after the report is
        // out; a later activity's handler hands it on to that one, not to the earlier activity's
        List<Long> reportsAtEnd = new ArrayList<>();
        // Counts matching reports at the moment the exception reaches this handler; a single 1
        // shows the report was posted first and exactly once despite two later launches.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            reportsAtEnd.add(server.errorLogs.stream().filter(l -> l.contains("engine thread failed")).count());
            Process.killProcess(Process.myPid());
        });
        GameHost.launch();
        GameHost.launch();
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("engine thread failed");
        });
        thread.start();
        // join returns after the thread has died, by which time its uncaught-exception handling
        // has finished.
        thread.join();
        assertEquals(List.of(1L), reportsAtEnd);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // A URL no app handles is reported as "OpenMyUrl Error!!!"; a blank message must post
        // nothing, and "marker" gives a line to wait for.
        activity.openUrl("game://no-app-opens-this");
        BaseCode.logToHttp("   ");
        BaseCode.logToHttp("marker");

        // Three lines are expected: crash, URL error and marker; a blank message would leave a
        // line ending in a bare "~".
        assertTrue(GameHost.runUntil(() -> server.errorLogs.size() >= 3
                && server.errorLogs.stream().anyMatch(l -> l.endsWith("~marker")), 10000));
        assertTrue(server.errorLogs.stream().anyMatch(l -> l.contains("IllegalStateException: engine thread failed")));
        assertTrue(server.errorLogs.stream().anyMatch(l -> l.endsWith("~OpenMyUrl Error!!!")));
        assertFalse(server.errorLogs.stream().anyMatch(l -> l.trim().endsWith("~")));
        assertTrue(server.errorLogs.get(0).startsWith("client=1.0.8.7\nC3Engine-standin-1&msg="));

        // with no card mounted, the report gives its sizes as 0
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // Stats exist for the directory, yet with the card removed both sizes must read 0m;
        // logToHttp's thread is joined so the post ends before the last line is read.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);
        BaseCode.logToHttp("unmounted").join();
        assertTrue(server.errorLogs.get(server.errorLogs.size() - 1).contains(", SDCardTotalSize=0m, SDCardFreeSize=0m,"));
    }

    @Test
    public void aGoneScreenShowsNoDialogsAndItsLoadBarStops() throws Exception {
        // the load bar's timer, shown twice, ends with the screen
        ActivityController<CQ2ClientActivity> controller = GameHost.launch();
        CQ2ClientActivity gone = controller.get();
        // Read before destroy so the handler's queue can still be checked afterwards.
        Cocos2dxHandler handler = ReflectionHelpers.getField(gone, "mHandler");
        // Shown twice, the load view must still leave no refresh message queued once the activity
        // is destroyed.
        gone.showLoadView();
        gone.showLoadView();
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
        // Real time passes around an idle so a refresh due after destroy would be queued again and
        // caught.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        assertFalse(handler.hasMessages(Cocos2dxHandler.HANDLER_REFRESH_LOAD_BAR));

        // the engine's dialog (message 1) and edit box (message 2) arriving once the activity is
        // collected show nothing
        ((WeakReference<?>) ReflectionHelpers.getField(handler, "mActivity")).clear();
        // Taken before the calls, so an unchanged latest dialog shows neither call opened one.
        Dialog before = ShadowDialog.getLatestDialog();
        gone.showDialog("Title", "Message");
        gone.showEditTextDialog("Name", "a", 6, 1, 1, 8);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(before, ShadowDialog.getLatestDialog());
    }
}
