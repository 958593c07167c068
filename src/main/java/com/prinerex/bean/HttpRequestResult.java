/*
 * Pairs a response body string with its HTTP status code.
 */
package com.prinerex.bean;

public class HttpRequestResult {
	public String result;
	public int responseCode;

	/**
	 * Only codes 1 through 399 count as success; 0, negative codes, and 4xx or 5xx codes fail.
	 */
	public boolean isConnectionOk() {
		return (responseCode < 400 && responseCode > 0);
	}
}
