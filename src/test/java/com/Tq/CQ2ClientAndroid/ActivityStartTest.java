/*
 * Robolectric tests that drive the game activity's start-up through GameHost and check the outcome
 * on disk, in the analytics log, in dialogs and in the calls recorded for the engine. Most tests
 * wait for the signature-failure box as the point where start-up has run its course, then inspect
 * the resource folder and the private library folder. The helpers read files, search views and
 * count logged events.
 */
package com.Tq.CQ2ClientAndroid;

import static com.Tq.CQ2ClientAndroid.GameHost.engineCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.Tq.C3Engine.C3Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.StandInServer;

/** Jobs 1, 2 and 8: start-up, first run and later runs, up to the signature check; the loading events. */
@RunWith(RobolectricTestRunner.class)
public class ActivityStartTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // prepare hands back the server whose error logs the copy-failure test reads; clearing the
        // killed list means wasKilled reports only kills from the current test.
        server = GameHost.prepare();
        ShadowProcess.clearKilledProcesses();
    }

    static String read(File file) throws Exception {
        // Trimming lets a file that ends in a newline still equal the bare expected text, such as
        // 87.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
    }

    /**
     * Searches depth-first in child order and returns the first match, counting the view itself,
     * or null when nothing matches.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static int events(String code) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NdAnalytics")) {
            // The match is a substring test, so a code that is a prefix of another counts both;
            // asking for Loading_FirstCopy would count both the FirstCopyStart and the
            // FirstCopySuccess lines.
            if (item.msg.startsWith("onEvent") && item.msg.contains("eventCode=" + code)) {
                n++;
            }
        }
        return n;
    }

    static boolean signFailShown() {
        // Only the most recent alert dialog is checked, and it must still be showing with the
        // sign_fail text.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() && RuntimeEnvironment.getApplication()
                .getString(R.string.sign_fail).equals(shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void firstRunCopiesResourcesAndLibraryThenStartsRender() throws Exception {
        CQ2ClientActivity activity = GameHost.launch().get();
        // The 10000 limit bounds the wait; a false result means the signature box did not appear
        // within it.
        assertTrue(GameHost.runUntil(ActivityStartTest::signFailShown, 10000));

        File res = new File(C3Activity.mStrResAbsolutePath);
        // A first run writes the version, resource, setup and version-code files and the library,
        // and logs each of the three loading events exactly once.
        assertEquals("1.0.8.7", read(new File(res, "version.dat")));
        assertTrue(new File(res, "res.dat").exists());
        assertTrue(read(new File(res, "ini/setup.ini")).contains("Language=EN"));
        assertEquals("87", read(new File(res, "VersionCode.dat")));
        assertTrue(new File(activity.getMyJNILibsPath(), "libCQ2ClientEn.so").exists());
        assertEquals(1, events("Loading_ActiveDevice000000"));
        assertEquals(1, events("Loading_InitResources"));
        assertEquals(1, events("Loading_FirstCopySuccess"));

        // the load bar, refreshed by message 23, shows the whole copy
        activity.sendMessage(23);
        // Idling the main looper makes the message sent above get handled before the views are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        assertEquals(100, find(screen, ProgressBar.class).getProgress());
        // After a full copy the bar reads 100 and its container is hidden, not gone.
        assertEquals(View.INVISIBLE, ((View) find(screen, ProgressBar.class).getParent()).getVisibility());

        // message 3 loaded the engine and handed it the SDK's init result before the signature check
        assertTrue(activity.isLoadJNILib());
        assertEquals(1, engineCalls("nativeChannelCommonSdkOnInit 1"));
        assertEquals(1, engineCalls("nativeChannelSign 0"));
    }

    @Test
    public void laterRunUsesExistingResourcesAndRefreshesAnOlderLibrary() throws Exception {
        CQ2ClientActivity first = GameHost.launch().get();
        assertTrue(GameHost.runUntil(ActivityStartTest::signFailShown, 10000));
        File res = new File(C3Activity.mStrResAbsolutePath);
        File lib = new File(first.getMyJNILibsPath(), "libCQ2ClientEn.so");

        // same version code: nothing copied, render starts within onCreate, the init answer already there
        assertTrue(lib.delete());
        // No wait follows this launch, and the sign count is already 2 because counts add up over
        // every launch in the test.
        GameHost.launch();
        assertEquals(2, engineCalls("nativeChannelSign"));
        assertEquals(2, engineCalls("nativeChannelCommonSdkOnInit 1"));
        // The deleted library stays absent, which shows that the matching version code skipped the
        // library copy.
        assertFalse(lib.exists());
        assertEquals(1, events("Loading_FirstCopyStart"));

        // an older VersionCode.dat refreshes the library from the APK first
        Files.write(new File(res, "VersionCode.dat").toPath(), "1".getBytes(StandardCharsets.UTF_8));
        // The 1 written just above is older than 87, so this launch copies the library again and
        // rewrites the file, while the unchanged FirstCopyStart count shows that resources were
        // not copied again.
        GameHost.launch();
        assertEquals(3, engineCalls("nativeChannelSign"));
        assertTrue(lib.exists());
        assertEquals("87", read(new File(res, "VersionCode.dat")));
        assertEquals(1, events("Loading_FirstCopyStart"));
    }

    @Test
    public void noNetworkShowsDialogThatEndsTheProcess() throws Exception {
        GameHost.setNetwork(false);
        GameHost.launch();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.dlg_not_network),
                shadowOf(dialog).getMessage().toString());
        // The missing ActiveDevice event shows that the network check stops start-up before that
        // event is logged.
        assertEquals(0, events("Loading_ActiveDevice000000"));
        // Here the negative button, not the positive one, ends the process.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void hintBoxButtons() throws Exception {
        CQ2ClientActivity activity = GameHost.launch().get();
        assertTrue(GameHost.runUntil(ActivityStartTest::signFailShown, 10000));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // the exit box: Cancel only closes it, OK ends the process
        ShadowProcess.clearKilledProcesses();
        // The killed list was cleared just above, so the assertFalse after Cancel sees only what
        // this box does.
        activity.onHintBox(CQ2ClientActivity.ON_HINT_EXIT);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.dlg_exit_message), shadowOf(exit).getMessage().toString());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(exit.isShowing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        activity.onHintBox(CQ2ClientActivity.ON_HINT_EXIT);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void copyFailureShowsMessage4AndPostsTheErrorLog() throws Exception {
        // a file where the copy's temporary folder goes makes the copy fail
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        File blocker = new File(dir, "ConquerRes_Tmp");
        assertTrue(blocker.createNewFile());
        GameHost.launch();

        // The wait ends once an error log containing Copy fail! reaches the server; the dialog is
        // then read directly.
        assertTrue(GameHost.runUntil(() -> server.errorLogs.stream().anyMatch(l -> l.contains("Copy fail!")), 10000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("Copy fail!", shadowOf(dialog).getMessage().toString());
        assertEquals(0, events("Loading_FirstCopySuccess"));
        // No sign call shows that start-up never reached the engine after the failed copy.
        assertEquals(0, engineCalls("nativeChannelSign"));

        // the next start copies again, and its load bar counts that copy alone
        assertTrue(blocker.delete());
        CQ2ClientActivity retry = GameHost.launch().get();
        assertTrue(GameHost.runUntil(ActivityStartTest::signFailShown, 10000));
        retry.sendMessage(23);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100, find(retry.getWindow().getDecorView(), ProgressBar.class).getProgress());
    }

    @Test
    public void aPrivateLibraryThatDoesNotLinkFallsBackToThePackagedOne() throws Exception {
        // The resource folder is seeded with an empty res.dat and the version code 87, so start-up
        // treats the resources as current and copies nothing.
        File res = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "ConquerRes");
        assertTrue(res.mkdirs());
        Files.write(new File(res, "res.dat").toPath(), new byte[0]);
        Files.write(new File(res, "VersionCode.dat").toPath(), "87".getBytes(StandardCharsets.UTF_8));
        File lib = new File(RuntimeEnvironment.getApplication().getDir("myJNILibs", Context.MODE_PRIVATE), "libCQ2ClientEn.so");
        // A text file sits where the private library is looked for, so loading it cannot succeed.
        Files.write(lib.toPath(), "not a library".getBytes(StandardCharsets.UTF_8));

        CQ2ClientActivity activity = GameHost.launch().get();
        // Both checks follow launch directly: with nothing to copy, start-up reaches the signature
        // box within the launch, and the engine still loaded despite the unusable private file.
        assertTrue(activity.isLoadJNILib());
        assertTrue(signFailShown());
    }
}
