/*
 * Delivers each request outcome by posting to a Handler on the given looper, then running every
 * registered listener of that kind in the order of registration. HttpConnector calls the
 * package-private notify methods from worker threads. cancel only records the id, and each posted
 * runnable checks that record when it runs, so even notifications queued before the cancel are
 * dropped.
 */
package com.nd.overseas.network;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners of requests, called on the looper the task was made with. A request that gets an
 * HTTP status reports it to onStatus, and below 400 then reports onComplete once its body is in
 * the HttpResult. A request without a status reports onError (-1); one that throws reports
 * onException (-1). A cancelled request reports nothing more.
 */
public class HttpTask {

    public interface OnCompleteListener {
        void onComplete(int rid, int resultCode);
    }

    public interface OnErrorListener {
        void onError(int rid, int resultCode);
    }

    public interface OnExceptionListener {
        void onException(int rid, int resultCode, Exception e);
    }

    public interface OnStatusListener {
        void onStatus(int rid, int status);
    }

    private final Handler handler;
    /**
     * Synchronized because cancel and the check run on different threads. Ids are never removed,
     * so a cancelled id stays silent for the task's whole life.
     */
    private final Set<Integer> cancelled = Collections.synchronizedSet(new HashSet<Integer>());
    /**
     * Copy-on-write lists let listeners be added from any thread while the looper iterates over
     * them.
     */
    private final List<OnCompleteListener> completeListeners = new CopyOnWriteArrayList<>();
    private final List<OnErrorListener> errorListeners = new CopyOnWriteArrayList<>();
    private final List<OnExceptionListener> exceptionListeners = new CopyOnWriteArrayList<>();
    private final List<OnStatusListener> statusListeners = new CopyOnWriteArrayList<>();

    public HttpTask(Looper looper) {
        // All listener calls run on this looper; with the main looper, for example, they run on
        // the UI thread.
        handler = new Handler(looper);
    }

    public void addOnCompleteListener(OnCompleteListener listener) {
        completeListeners.add(listener);
    }

    public void addOnErrorListener(OnErrorListener listener) {
        errorListeners.add(listener);
    }

    public void addOnExceptionListener(OnExceptionListener listener) {
        exceptionListeners.add(listener);
    }

    public void addOnStatusListener(OnStatusListener listener) {
        statusListeners.add(listener);
    }

    /**
     * This only marks the id; disconnecting the connection is done by HttpConnector.cancelRequest.
     */
    void cancel(int rid) {
        cancelled.add(rid);
    }

    void notifyComplete(final int rid, final int resultCode) {
        post(rid, new Runnable() {
            @Override
            public void run() {
                for (OnCompleteListener listener : completeListeners) {
                    listener.onComplete(rid, resultCode);
                }
            }
        });
    }

    void notifyError(final int rid, final int resultCode) {
        post(rid, new Runnable() {
            @Override
            public void run() {
                for (OnErrorListener listener : errorListeners) {
                    listener.onError(rid, resultCode);
                }
            }
        });
    }

    void notifyException(final int rid, final int resultCode, final Exception e) {
        post(rid, new Runnable() {
            @Override
            public void run() {
                for (OnExceptionListener listener : exceptionListeners) {
                    listener.onException(rid, resultCode, e);
                }
            }
        });
    }

    void notifyStatus(final int rid, final int status) {
        post(rid, new Runnable() {
            @Override
            public void run() {
                for (OnStatusListener listener : statusListeners) {
                    listener.onStatus(rid, status);
                }
            }
        });
    }

    private void post(final int rid, final Runnable runnable) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The cancel mark is checked when the runnable runs, not when it is posted.
                if (!cancelled.contains(rid)) {
                    runnable.run();
                }
            }
        });
    }
}
