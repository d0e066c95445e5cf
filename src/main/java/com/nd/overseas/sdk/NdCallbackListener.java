package com.nd.overseas.sdk;

/**
 * Result callback of the SDK's calls. The result text carries the server's message, which the
 * callers hand on or show.
 */
public abstract class NdCallbackListener<T> {

    /**
     * Null until a caller sets it; NdToast.httpToast then shows its fallback text.
     */
    private String result;

    public abstract void callback(int code, T data);

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
