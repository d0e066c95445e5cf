package com.nd.overseas.sdk;

/**
 * The login of a platform that the game adds through addExtendPlatform.
 */
public interface ExtendLoginCallback {
}
