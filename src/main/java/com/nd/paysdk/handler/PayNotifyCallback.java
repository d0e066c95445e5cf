package com.nd.paysdk.handler;

/**
 * Told once the server has verified a payment, with the order's extra info.
 */
public interface PayNotifyCallback {

	void onSuccess(String extraInfo);
}
