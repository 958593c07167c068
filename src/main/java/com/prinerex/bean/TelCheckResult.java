/*
 * Interprets the result code as text; prefixing "" turns null into "null", so a null result
 * matches no code and getErrorInfo gives the fallback message.
 */
package com.prinerex.bean;

public class TelCheckResult {
	// 添加结果。0：成功；1：手机已被绑定；2：手机号有误；3：服务器异常
	public String result;

	public boolean isNotBinded() {
		if (("" + result).equals("1")) {
			return true;
		}
		return false;
	}

	public boolean isBinded() {
		if (("" + result).equals("0")) {
			return true;
		}
		return false;
	}

	public String getErrorInfo() {
		if (("" + result).equals("2")) {
			return "手机号有误";
		} else if (("" + result).equals("3")) {
			return "操作失败，服务器异常";
		}
		return "未知错误";
	}

}
