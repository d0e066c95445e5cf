package com.nd.paysdk.model;

/**
 * The charge JSON handed to NdPaySdk.doPay: the server's order and the game's order details.
 */
public class ChargeData {

	/**
	 * No setter, unlike extraInfo.
	 */
	private ChargeInfo chargeInfo;
	private String extraInfo;

	public ChargeInfo getChargeInfo() {
		return chargeInfo;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}
}
