package com.nd.union.model;

import java.io.Serializable;

/**
 * 统一下单的结果
 */
@SuppressWarnings("serial")
public class UnionOrderInfo implements Serializable {

    /** 订单号 **/
    public String orderId;

    /** 支付结果通知地址 **/
    public String payNotifyUrl;

    /** 商品类型 **/
    public int itemType;
}
