package com.nd.paysdk.model;

/**
 * The pay order the server created: its number and the JSON text of the channel's pay params.
 */
public class ChargeInfo {

	private String orderNo;
	/**
	 * Kept as raw JSON text; GooglePlayPayInfo parses it.
	 */
	private String payParams;

	public String getOrderNo() {
		return orderNo;
	}

	public String getPayParams() {
		return payParams;
	}
}
