package com.nd.overseas.third.share;

/**
 * The outcome of a share on a third platform.
 */
public interface ThirdShareCallback {

    void onSuccess();

    void onCancel();

    /**
     * ThirdShareHelper passes "share" as errorType with NOT_SUPPORTED.
     */
    void onError(int errorCode, String message, String errorType);

    void onTerminate();
}
