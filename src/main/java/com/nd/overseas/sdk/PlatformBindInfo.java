package com.nd.overseas.sdk;

/**
 * A third platform bound to the account: its type (Platform code) and the user's id there.
 */
public class PlatformBindInfo {

    /**
     * A Platform code; Platform.getPlatform returns null for one it does not know.
     */
    private int thirdType;

    private String thirdId;

    public int getThirdType() {
        return thirdType;
    }

    public String getThirdId() {
        return thirdId;
    }
}
