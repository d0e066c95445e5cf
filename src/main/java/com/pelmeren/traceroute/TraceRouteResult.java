/*
 * Mutable value object for one run's outcome: a status code and message, plus two text payloads
 * set separately through setters. It has no validation, so any field may stay null or zero.
 */
package com.pelmeren.traceroute;

public class TraceRouteResult {
    private int code;
    private String pingData;
    private String data;
    private String message;


    public final int getCode() {
        return this.code;
    }

    public final void setCode(int code) {
        this.code = code;
    }


    public final String getMessage() {
        return this.message;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    /**
     * Leaves code at 0 and all three strings null until the setters are called.
     */
    public TraceRouteResult() {
    }


    public TraceRouteResult(int code, String message) {
        this.code = code;
        this.message = message;
    }


    /**
     * Builds a fresh result from the two arguments alone; pingData and data of the new object are
     * null and nothing is read from this instance.
     */
    public final TraceRouteResult copy(int code, String message) {
        return new TraceRouteResult(code, message);
    }

    @Override
    public String toString() {
        return "TraceRouteResult{code=" + this.code + ", pingData='" + this.pingData + "', data='" + this.data + "', message='" + this.message + '\'' + '}';
    }

    public String getPingData() {
        return pingData;
    }

    public void setPingData(String pingData) {
        this.pingData = pingData;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
