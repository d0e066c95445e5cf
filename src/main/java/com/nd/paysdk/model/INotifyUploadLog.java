package com.nd.paysdk.model;

/**
 * Hands a purchase check that did not succeed to the host, which uploads it as a pay log.
 */
public interface INotifyUploadLog {

	/**
	 * returnCode is the check's response code as text: "-1" when the request itself failed.
	 */
	void upload(String url, String cooOrderSerial, String orderSerial, String returnCode);
}
