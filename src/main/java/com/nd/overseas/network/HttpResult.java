package com.nd.overseas.network;

/**
 * Receives the body of a request that HttpConnector ran.
 */
public class HttpResult {

    private byte[] data;

    public byte[] getData() {
        return data;
    }

    /**
     * Only set when a request gets a status below 400; until then the data are null.
     */
    void setData(byte[] data) {
        this.data = data;
    }
}
