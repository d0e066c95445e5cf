/*
 * Mutable holder bundling a target url, the pinMax count, the limitRepeat flag and the callback
 * for one request. Each value is set by the constructor and can be replaced later through its
 * setter, with no validation.
 */
package com.pelmeren.traceroute;

public class TracerParam {
    private String url;
    private int pinMax;
    private boolean limitRepeat;
    /**
     * May be null, since the constructor stores whatever it is given.
     */
    private TraceRouteCallback callback;

    public TracerParam(String url, int pinMax, boolean limitRepeat, TraceRouteCallback callback) {
        this.url = url;
        this.pinMax = pinMax;
        this.limitRepeat = limitRepeat;
        this.callback = callback;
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

    public TraceRouteCallback getCallback() {
        return callback;
    }

    public void setCallback(TraceRouteCallback callback) {
        this.callback = callback;
    }

    public boolean isLimitRepeat() {
        return limitRepeat;
    }

    public void setLimitRepeat(boolean limitRepeat) {
        this.limitRepeat = limitRepeat;
    }

}
