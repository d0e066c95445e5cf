/*
 * Plain holder for one row of OrderManager's pay_order table, with one field for each column.
 * OrderManager.query fills it column by column, and insert writes every field back.
 */
package com.nd.paysdk.db;

/**
 * One locally saved order: looked up by its order serial, with state 0 until paid and 1 once
 * paid and waiting for the server's check.
 */
public class DBOrderInfo {

	private String cooOrderSerial;
	/**
	 * Primary key of the table: inserting another info with the same value replaces the stored
	 * row.
	 */
	private String orderSerial;
	private String purchaseData;
	private String purchaseSign;
	/**
	 * updatePaid never changes this or extraInfo, so they keep whatever insert stored.
	 */
	private String checkUrl;
	private String extraInfo;
	/**
	 * getListPaid selects rows where this equals 1.
	 */
	private int payState;

	public String getCooOrderSerial() {
		return cooOrderSerial;
	}

	public void setCooOrderSerial(String cooOrderSerial) {
		this.cooOrderSerial = cooOrderSerial;
	}

	public String getOrderSerial() {
		return orderSerial;
	}

	public void setOrderSerial(String orderSerial) {
		this.orderSerial = orderSerial;
	}

	public String getPurchaseData() {
		return purchaseData;
	}

	public void setPurchaseData(String purchaseData) {
		this.purchaseData = purchaseData;
	}

	public String getPurchaseSign() {
		return purchaseSign;
	}

	public void setPurchaseSign(String purchaseSign) {
		this.purchaseSign = purchaseSign;
	}

	public String getCheckUrl() {
		return checkUrl;
	}

	public void setCheckUrl(String checkUrl) {
		this.checkUrl = checkUrl;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public int getPayState() {
		return payState;
	}

	public void setPayState(int payState) {
		this.payState = payState;
	}
}
