package com.pelmeren.traceroute;

/**
 * Outcome and progress notifications for one traceroute run.
 */
public interface TraceRouteCallback {
    /**
     * 执行失败
     * @param code Code
     * @param message Message
     */
    void onFailed(int code, String message);

    /**
     * 执行成功
     * @param result result
     */
    void onSuccess(TraceRouteResult result);

    /**
     * 事件更新
     * @param pingResult ping命令返回结果
     */
    void onUpdate(String pingResult);
    void onCancel();
}
