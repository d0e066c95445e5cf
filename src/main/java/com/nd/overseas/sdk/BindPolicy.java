package com.nd.overseas.sdk;

/**
 * What a login asks of an account without a bound e-mail: nothing, a prompt that may be put off,
 * or a prompt that must be followed.
 */
public enum BindPolicy {
    /**
     * ALERT lets the user put the prompt off; FORCE does not.
     */
    NONE, ALERT, FORCE
}
