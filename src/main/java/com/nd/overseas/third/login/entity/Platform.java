package com.nd.overseas.third.login.entity;

/**
 * The third platforms an account can log in with or bind, by their server code.
 */
public enum Platform {
    /**
     * Codes are the server's numbers for login and bind types; keep each one fixed.
     */
    NONE(0, "None"),
    FACEBOOK(1, "Facebook"),
    VTC(2, "VTC"),
    GOOGLE(3, "Google");

    private final int code;

    private final String name;

    Platform(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * Null for an unknown code.
     */
    public static Platform getPlatform(int code) {
        // A repeated code would return the first constant that has it.
        for (Platform platform : values()) {
            if (platform.code == code) {
                return platform;
            }
        }
        return null;
    }
}
