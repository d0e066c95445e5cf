/*
 * Reports either the detail JSON or a failure code and message.
 */
package com.nd.union.impl.internal;

/**
 * 获取活动详情的结果
 */
interface ActivityDetailCallback {

    /**
     * @param detail 活动详情（data对象的JSON）
     */
    void onSuccess(String detail);

    void onFailed(int code, String message);
}
