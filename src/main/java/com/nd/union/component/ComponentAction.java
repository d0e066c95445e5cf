/*
 * Shared action-name constants for creating an order, showing a confirmation dialog and posting
 * data asynchronously.
 */
package com.nd.union.component;

public interface ComponentAction {
    // 创建支付订单
    String ACTION_CREATE_ORDER = "create_order";
    // 显示二次验证弹窗
    String ACTION_SHOW_CONFIRM_DIALOG = "show_confirm_dialog";
    // post数据到服务端
    String ACTION_POST_ASYNC = "post_async";
}
