/*
 * Reads the result code as text and answers three tests against it; since the constants sit on the
 * left of equals, a null result makes every test false.
 */
package com.prinerex.bean;

public class RequestResponse {

	public String result;
	public String info;

	private static final String RESULT_SUCCESS = "0";
	private static final String RESULT_FAIL = "1";
	private static final String RESULT_FAIL_DUPLICATE = "2";// 重复操作

	/**
	 * These event codes reuse "0" and "1", so an event result of "1" also satisfies oldPwdError.
	 */
	public final static String RESULE_EVENT_JOIN_YES = "0"; // 活动报名成功
	public final static String RESULE_EVENT_JOIN_REPEAT = "1"; // 活动已经报名

	public boolean oldPwdError() {
		if (RESULT_FAIL.equals(result)) {
			return true;
		}
		return false;
	}

	public boolean isSuccess() {
		return RESULT_SUCCESS.equals(result);
	}

	public boolean operaDuplicate() {
		return RESULT_FAIL_DUPLICATE.equals(result);
	}

}
