/*
 * Prints what the game shows once its start has run and saves a picture of it, run as a test. It
 * launches the activity through GameHost, waits up to ten seconds for a first dialog and then for
 * SDK init, walks the visible view tree of the window and of any showing dialog, lists every
 * C3Engine log line and draws both windows into one PNG. Nothing is asserted: both waits' results
 * are ignored, so it prints whatever state was reached.
 */
package com.Tq.CQ2ClientAndroid;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;

/**
 * The start command (README): starts the game as the launcher does, lets the start run to its
 * end, prints what the screen shows and what the engine received, and saves target/start.png.
 * Run it with: mvn -B test -Dtest=StartGame
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

    @Test
    public void start() throws Exception {
        GameHost.prepare();
        final CQ2ClientActivity activity = GameHost.launch().get();
        // A timeout here does not stop the run; the output just shows the earlier state.
        GameHost.runUntil(() -> ShadowDialog.getLatestDialog() != null, 10000);
        GameHost.awaitSdkInit();

        System.out.println("=== Screen ===");
        print(activity.getWindow().getDecorView(), "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("=== Dialog ===");
            print(dialog.getWindow().getDecorView(), "");
        }
        System.out.println("=== Engine received ===");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("C3Engine")) {
            System.out.println(item.msg);
        }
        save(activity, dialog, "target/start.png");
    }

    private static void print(View view, String indent) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Containers without text print no line, but their children still get two more spaces of
        // indent per level.
        if (!text.isEmpty() || !(view instanceof ViewGroup)) {
            System.out.println(indent + view.getClass().getSimpleName() + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static void save(Activity activity, Dialog dialog, String path) throws Exception {
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; createBitmap throws if either is zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            // A showing dialog is centred over the screen: a 400x300 window on 1080x1920 is
            // shifted by 340 and 810.
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + path);
    }
}
