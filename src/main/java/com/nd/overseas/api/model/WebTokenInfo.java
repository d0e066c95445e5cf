package com.nd.overseas.api.model;

/**
 * The account server's web token for a web page of the game: the query string that opens the
 * page as the logged-in user, and the page's extra data (a JSON object of cookies).
 */
public class WebTokenInfo {

    /**
     * Kept as raw text, not parsed here; null until set.
     */
    private String webToken;

    private String extraData;

    public String getWebToken() {
        return webToken;
    }

    public String getExtraData() {
        return extraData;
    }
}
