/*
 * Holds the target URL and the maximum ping count for a route trace as a plain mutable pair, with
 * no validation on either field.
 */
package com.nd.union.component.traceroute;

/**
 *  轨迹参数
 */

public class TracerParam {

    /**
     * 地址
     */
    private String url;
    /**
     * ping最大数
     */
    private int pinMax;

    public TracerParam(String url, int pinMax) {
        this.url = url;
        this.pinMax = pinMax;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPinMax() {
        return pinMax;
    }

    public void setPinMax(int pinMax) {
        this.pinMax = pinMax;
    }
}
