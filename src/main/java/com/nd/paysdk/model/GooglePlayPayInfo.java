/*
 * Parses a channel's pay params JSON once, in the constructor, into final fields. Each key is read
 * with optString, so a missing key gives an empty string rather than an error. invalid() tells
 * callers whether the params are usable.
 */
package com.nd.paysdk.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Google Play pay params of a charge: a missing key reads as an empty string.
 */
public class GooglePlayPayInfo {

	private final String productId;
	private final String orderCode;
	private final String skuType;
	private final String checkUrl;
	private final String accountId;

	/**
	 * Text that is not a JSON object throws JSONException before any field is set, so no
	 * half-filled object is built.
	 */
	public GooglePlayPayInfo(String payParams) throws JSONException {
		JSONObject json = new JSONObject(payParams);
		productId = json.optString("productId");
		orderCode = json.optString("orderCode");
		skuType = json.optString("skuType");
		checkUrl = json.optString("checkUrl");
		accountId = json.optString("accountId");
	}

	public String getProductId() {
		return productId;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public String getSkuType() {
		return skuType;
	}

	public String getCheckUrl() {
		return checkUrl;
	}

	public String getAccountId() {
		return accountId;
	}

	/**
	 * True when either the product id or the order code is empty; skuType, checkUrl and accountId
	 * are not checked.
	 */
	public boolean invalid() {
		return TextUtils.isEmpty(productId) || TextUtils.isEmpty(orderCode);
	}
}
