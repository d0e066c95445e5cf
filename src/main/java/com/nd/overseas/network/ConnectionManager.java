/*
 * Lazily creates one shared instance that forwards connection lookup, sending and cancelling to a
 * single HttpConnector, which the private constructor builds and stores in a static field.
 */
package com.nd.overseas.network;

import android.content.Context;

import java.net.HttpURLConnection;
import java.util.HashMap;

public class ConnectionManager {

    private static volatile ConnectionManager instance;
    private static HttpConnector client;

    private ConnectionManager() {
        client = new HttpConnector();
    }

    /**
     * Double-checked locking on the volatile field means only the first caller to find it null
     * while holding the class lock builds the manager and its connector.
     */
    public static ConnectionManager getInstance() {
        if (instance == null) {
            synchronized (ConnectionManager.class) {
                if (instance == null) {
                    instance = new ConnectionManager();
                }
            }
        }
        return instance;
    }

    public HttpURLConnection getConnection(int requestCode) {
        return client.getConnection(requestCode);
    }

    /**
     * Every argument passes through unchanged, and the int that HttpConnector returns is returned
     * as is.
     */
    public int send(String url, HttpResult result, HashMap<String, Object> data, HttpTask listener, Context context) {
        return client.send(url, result, data, listener, context);
    }

    public int sendWithBody(String url, byte[] body,
                            HttpResult result,
                            HashMap<String, Object> data,
                            HttpTask listener, Context context) {
        return client.sendWithBody(url, body, result, data, listener, context);
    }

    public void cancelRequest(int requestCode, HttpTask listener) {

        client.cancelRequest(requestCode, listener);
    }
}
