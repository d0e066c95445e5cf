package com.nd.overseas.third.share.entity;

/**
 * The third platforms a post can be shared to, by their code in the share config.
 */
public enum Share {
    /**
     * FACEBOOK has the same number as Platform.FACEBOOK, but this is a separate enum.
     */
    FACEBOOK(1);

    private final int code;

    Share(int code) {
        this.code = code;
    }

    /**
     * Null for an unknown code.
     */
    public static Share getShare(int code) {
        for (Share share : values()) {
            if (share.code == code) {
                return share;
            }
        }
        return null;
    }
}
