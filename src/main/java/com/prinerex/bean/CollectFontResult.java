/*
 * Reads a result code: "0" counts as success and "3" as a repeat, and null gives false for both.
 */
package com.prinerex.bean;

public class CollectFontResult {
	public String result;

	public boolean isSuccess() {
		return ("" + result).equals("0");
	}

	public boolean isRepeat() {
		return ("" + result).equals("3");
	}
}
