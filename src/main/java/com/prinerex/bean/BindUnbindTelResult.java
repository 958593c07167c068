/*
 * Reads a result code: "0" means success, "6" means the number is already bound elsewhere, and
 * getErrorInfo turns 1 through 6 into Chinese messages, with codes 2 to 4 sharing one text.
 */
package com.prinerex.bean;

public class BindUnbindTelResult {
	public String result;

	/**
	 * Prefixing "" turns a null result into "null", so a missing code yields false instead of
	 * throwing.
	 */
	public boolean isSuccess() {
		return ("" + result).equals("0");
	}

	public boolean isBindedByOthers() {
		return ("" + result).equals("6");
	}

	public String getErrorInfo() {
		if (("" + result).equals("1")) {
			return "操作失败";
		} else if (("" + result).equals("2")) {
			return "操作失败，传值错误";
		} else if (("" + result).equals("3")) {
			return "操作失败，传值错误";
		} else if (("" + result).equals("4")) {
			return "操作失败，传值错误";
		} else if (("" + result).equals("5")) {
			return "操作失败，服务器异常";
		} else if (("" + result).equals("6")) {
			return "手机号已被绑定";
		}
		return "未知错误";
	}
}
