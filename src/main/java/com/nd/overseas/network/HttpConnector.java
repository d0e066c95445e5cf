/*
 * Sends each HTTP request on a new thread of its own. Open connections are kept in a shared map
 * keyed by an increasing request code, so cancelRequest can find and disconnect them. Results go
 * only through the HttpTask given with the request, which posts them to its looper. The body is
 * placed into the caller's HttpResult before onComplete is posted.
 */
package com.nd.overseas.network;

import android.content.Context;

import com.nd.paysdk.utils.StreamUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs each request on a background thread and reports it through its HttpTask. A request's id
 * is returned before any of its listeners runs.
 */
public class HttpConnector {

    /**
     * Codes start at 1 and are unique within one connector.
     */
    private final AtomicInteger lastRequestCode = new AtomicInteger();
    /**
     * A concurrent map, because worker threads add and remove entries while cancelRequest runs on
     * the caller's thread.
     */
    private final Map<Integer, HttpURLConnection> connections = new ConcurrentHashMap<>();

    /**
     * The connection of a request still running, or null.
     */
    public HttpURLConnection getConnection(int requestCode) {
        return connections.get(requestCode);
    }

    /**
     * A GET; the data, when given, are sent as request headers.
     */
    public int send(String url, HttpResult result, HashMap<String, Object> data, HttpTask listener, Context context) {
        return sendWithBody(url, null, result, data, listener, context);
    }

    /**
     * A POST of the body (a GET when it is null); the data, when given, are sent as request
     * headers.
     */
    public int sendWithBody(final String url, final byte[] body, final HttpResult result,
            final HashMap<String, Object> data, final HttpTask listener, Context context) {
        // The code is taken before the thread starts, so it is returned at once and the caller can
        // cancel the request or match listener calls by it.
        final int requestCode = lastRequestCode.incrementAndGet();
        new Thread(new Runnable() {
            @Override
            public void run() {
                execute(requestCode, url, body, result, data, listener);
            }
        }, "HttpConnector-" + requestCode).start();
        return requestCode;
    }

    public void cancelRequest(int requestCode, HttpTask listener) {
        // The id is marked cancelled before disconnecting, so any outcome the worker posts
        // afterwards is dropped by HttpTask.
        listener.cancel(requestCode);
        HttpURLConnection connection = connections.remove(requestCode);
        if (connection != null) {
            connection.disconnect();
        }
    }

    private void execute(int requestCode, String url, byte[] body, HttpResult result,
            HashMap<String, Object> data, HttpTask listener) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connections.put(requestCode, connection);
            // A 15-second limit applies to both connecting and reading; when either runs out, the
            // exception is reported as -1.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (data != null) {
                for (Map.Entry<String, Object> entry : data.entrySet()) {
                    // Values are converted with String.valueOf, so an Integer 5 is sent as "5" and
                    // a null value as "null".
                    connection.setRequestProperty(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = connection.getResponseCode();
            // getResponseCode returns -1 when the response is not valid HTTP; this is reported as
            // an error rather than a status.
            if (status == -1) {
                listener.notifyError(requestCode, -1);
                return;
            }
            listener.notifyStatus(requestCode, status);
            // A status of 400 or above, for example 404, reports only onStatus: no body is read
            // and onComplete is not posted.
            if (status < HttpURLConnection.HTTP_BAD_REQUEST) {
                result.setData(StreamUtils.readAll(connection.getInputStream()));
                listener.notifyComplete(requestCode, status);
            }
        } catch (Exception e) {
            listener.notifyException(requestCode, -1, e);
        } finally {
            // The entry is removed in every case, so getConnection returns null once a request
            // ends, and a connection that cancelRequest already removed is not disconnected twice.
            HttpURLConnection connection = connections.remove(requestCode);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
