package com.pelmeren.traceroute;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pelmeren.traceroute.db.RecordDataSource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Locale;

/**
 * Traces the route to a url's host hop by hop (the system ping with a growing TTL), then pings the
 * host pinMax times. Runs on its own thread; the callback is called on the main thread. With
 * repeat limiting on, a url traced within the repeat time is refused; the runs are recorded in
 * the traceroute database.
 */
public class TraceRoute {
    /**
     * Codes passed to onFailed: -1 for a lookup or ping error, -2 when the url was traced too
     * recently.
     */
    public static final int CODE_ERROR = -1;
    public static final int CODE_REPEAT = -2;

    private static final String PING = "/system/bin/ping";
    /**
     * Probing stops at TTL 30 even when the host has not answered.
     */
    private static final int MAX_HOPS = 30;

    private static TraceRoute instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Seconds within which the same url is not traced again.
     */
    private int limitRepeatTime = 30;

    private TraceRoute() {
    }

    /**
     * Synchronized, so two threads asking at once still share one instance.
     */
    public static synchronized TraceRoute getInstance() {
        if (instance == null) {
            instance = new TraceRoute();
        }
        return instance;
    }

    /**
     * @param limitRepeatTime 同一url重复执行的最短间隔，单位秒
     */
    public TraceRoute setLimitRepeatTime(int limitRepeatTime) {
        // The value is read when trace is called, so a change applies only to traces started
        // afterwards.
        this.limitRepeatTime = limitRepeatTime;
        return this;
    }

    public void trace(Context context, final TracerParam param) {
        // The application context is kept because the worker thread may outlive the caller's
        // activity.
        final Context appContext = context.getApplicationContext();
        // Converts seconds to milliseconds, e.g. 30 gives 30000. Values above 2147483 overflow
        // int.
        final int intervalMills = limitRepeatTime * 1000;
        // Each call starts its own thread, so several traces can run at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                doTrace(appContext, param, intervalMills);
            }
        }, "TraceRoute").start();
    }

    private void doTrace(Context context, TracerParam param, int intervalMills) {
        String url = param.getUrl();
        if (param.isLimitRepeat()) {
            RecordDataSource dataSource = new RecordDataSource(context);
            if (dataSource.isContainByInterval(url, intervalMills)) {
                failed(param, CODE_REPEAT, "Traced within the last " + intervalMills / 1000 + "s: " + url);
                return;
            }
            // The run is recorded before the host is resolved, so it stays recorded even if the
            // trace then fails.
            dataSource.createRecord(url);
        }

        String host = getHost(url);
        String ip;
        try {
            // An empty or null host takes the same unknown-host path.
            if (TextUtils.isEmpty(host)) {
                throw new UnknownHostException();
            }
            // The host is resolved once, so every probe and the final ping go to the same address.
            ip = InetAddress.getByName(host).getHostAddress();
        } catch (UnknownHostException e) {
            failed(param, CODE_ERROR, "Unknown host: " + host);
            return;
        }

        StringBuilder data = new StringBuilder();
        try {
            // Each hop gets one probe. A silent hop is listed as "*" and does not end the trace.
            for (int ttl = 1; ttl <= MAX_HOPS; ttl++) {
                String reply = probe(ip, ttl);
                String line = hopLine(ttl, reply);
                data.append(line).append('\n');
                update(param, line);
                // Stops on the host's own reply or an Unreachable report; otherwise continues to
                // MAX_HOPS.
                if (reply != null && (reply.contains(" bytes from ") || reply.contains("Unreachable"))) {
                    break;
                }
            }
        } catch (IOException e) {
            // An exec or read error ends the whole trace. Hop lines already posted to onUpdate
            // stay delivered.
            failed(param, CODE_ERROR, "ping failed: " + e.getMessage());
            return;
        }

        StringBuilder pingData = new StringBuilder();
        // Runs on the worker thread after the hops, so onSuccess waits for it.
        Ping.launchPing(ip, param.getPinMax(), pingData);
        final TraceRouteResult result = new TraceRouteResult(0, "Success");
        result.setData(data.toString());
        result.setPingData(pingData.toString());
        final TraceRouteCallback callback = param.getCallback();
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    /**
     * @return the reply line of one probe with this TTL (a hop's "From ..." or the host's
     * "... bytes from ..."); null when nothing answered
     */
    private String probe(String ip, int ttl) throws IOException {
        // -n skips name lookups, -c 1 sends one packet, -W 1 waits one second and -t sets the TTL,
        // so a silent hop costs about a second.
        Process process = Runtime.getRuntime().exec(new String[]{PING, "-n", "-c", "1", "-W", "1", "-t", String.valueOf(ttl), ip});
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String reply = null;
            String line;
            while ((line = reader.readLine()) != null) {
                // Only the first matching line is kept, but reading continues to the end of the
                // output.
                if (reply == null && (line.startsWith("From ") || line.contains(" bytes from "))) {
                    reply = line;
                }
            }
            return reply;
        } finally {
            // destroy runs even when reading throws.
            process.destroy();
        }
    }

    /**
     * One line of the trace: hop number, the answering address and, from the host, the time.
     */
    private static String hopLine(int ttl, String reply) {
        if (reply == null) {
            // A silent hop at TTL 3 gives " 3  *".
            return String.format(Locale.US, "%2d  *", ttl);
        }
        String time = "";
        int from = reply.indexOf("rom ") + 4;
        int end = reply.indexOf(' ', from);
        String address = end < 0 ? reply.substring(from) : reply.substring(from, end);
        // Strips the colon that follows the address in ping's output.
        if (address.endsWith(":")) {
            address = address.substring(0, address.length() - 1);
        }
        int timeAt = reply.indexOf("time=");
        if (timeAt >= 0) {
            time = "  " + reply.substring(timeAt + 5);
        }
        return String.format(Locale.US, "%2d  %s%s", ttl, address, time);
    }

    /**
     * The host of a url ("https://host:port/path"), or of a bare "host[:port][/path]".
     */
    private static String getHost(String url) {
        if (url.contains("://")) {
            // getHost drops port and path; it returns null when there is no authority, which then
            // counts as an unknown host.
            return Uri.parse(url).getHost();
        }
        // For the bare form, the host is the text before the first '/' or ':', e.g. "host:8080/x"
        // gives "host".
        return url.split("[/:]")[0];
    }

    /**
     * Callbacks are posted to the main looper, so they arrive in the order posted.
     */
    private void update(TracerParam param, final String line) {
        final TraceRouteCallback callback = param.getCallback();
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onUpdate(line);
            }
        });
    }

    private void failed(TracerParam param, final int code, final String message) {
        final TraceRouteCallback callback = param.getCallback();
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(code, message);
            }
        });
    }
}
