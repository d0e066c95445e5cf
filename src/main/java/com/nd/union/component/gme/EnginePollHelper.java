/*
 * Keeps a single poller that calls the engine's Poll on the main thread every 33 ms. create starts
 * it, pause and resume stop and restart it, and destroy stops it and drops it. Pause and resume do
 * nothing before create or after destroy.
 */
package com.nd.union.component.gme;

import android.os.Handler;
import android.os.Looper;

import com.tencent.TMG.ITMGContext;

/**
 * GME的事件只在Poll时回调：在主线程上定时调用Poll，随页面暂停和恢复
 */
public class EnginePollHelper {

    /**
     * 33 ms between polls gives about 30 polls a second.
     */
    private static final long POLL_INTERVAL_MS = 33;

    private static EnginePollHelper instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;

    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            if (running) {
                ITMGContext.GetInstance(null).Poll();
                // The task reschedules itself only while running, and start posts only when not
                // running, which keeps a second chain from being started.
                handler.postDelayed(this, POLL_INTERVAL_MS);
            }
        }
    };

    public static synchronized void createEnginePollHelper() {
        if (instance == null) {
            instance = new EnginePollHelper();
            instance.start();
        }
    }

    public static synchronized void destroyEnginePollHelper() {
        if (instance != null) {
            instance.stop();
            instance = null;
        }
    }

    public static synchronized void pauseEnginePollHelper() {
        if (instance != null) {
            instance.stop();
        }
    }

    public static synchronized void resumeEnginePollHelper() {
        if (instance != null) {
            instance.start();
        }
    }

    private void start() {
        if (!running) {
            running = true;
            handler.post(pollTask);
        }
    }

    private void stop() {
        running = false;
        handler.removeCallbacks(pollTask);
    }
}
