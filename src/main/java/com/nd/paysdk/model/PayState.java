/*
 * The five states a payment result can be reported with.
 */
package com.nd.paysdk.model;

public enum PayState {
	Success, Fail, Cancel, Unpay, Paying
}
