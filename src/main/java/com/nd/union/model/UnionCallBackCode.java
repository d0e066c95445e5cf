package com.nd.union.model;

/**
 * 回调结果码
 */
public final class UnionCallBackCode {

	/**
	 * 注册回掉
	 */
	public static final int REGISTER_CODE = 1000;

	/**
	 * 发起支付回掉
	 */
	public static final int PAY_SUCCESS_CODE = 1001;

	/**
	 * 切换用户回掉
	 */
	public static final int SWITCH_USER_CODE = 1002;
}
