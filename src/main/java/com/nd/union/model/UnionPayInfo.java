package com.nd.union.model;

import java.io.Serializable;

/**
 * 支付相关信息
 */
@SuppressWarnings("serial")
public class UnionPayInfo implements Serializable {

	/** 角色所在区服ID **/
	public String serverId;
	
	/** 用户角色ID **/
	public String roleId;
	
	/** 商品购买数量 **/
	public long count;
	
	/** 商品描述： **/
	public String description;
	
	/** 总价 **/
	public long amount;
	
	/** 单品价格 **/
	public long price;
	
	/** 商品ID **/
	public String productId;
	
	/** 商品名称 **/
	public String productName;
	
	/** 商品单位 **/
	public String productUnit;
	
	/** 商品区服 **/
	public String region;
	
	/** 游戏方商家订单号 **/
	public String orderId;
	
	/** 游戏方额外配置 **/
	public String extra;
    
	/** 货币代号 **/
    public String currency;
}
