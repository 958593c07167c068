/*
 * Holds an update-check reply and interprets its state field: "1" signals a newer version and "0"
 * one that must be installed, while the other fields are carried as plain strings.
 */
package com.prinerex.bean;

/**
 * 
 * 类 <code>CheckUpdateResponse</code>返回的更新信息数据类
 * 
 */
public class CheckUpdateResponse {
	public static final String NEW_VERSION = "1";
	public static final String MUST_NEW_VERSION = "0";
	public String state;
	public String attstate;
	public String attinfo;
	public String mresver;
	public String url;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getAttstate() {
		return attstate;
	}

	public void setAttstate(String attstate) {
		this.attstate = attstate;
	}

	public String getAttinfo() {
		return attinfo;
	}

	public void setAttinfo(String attinfo) {
		this.attinfo = attinfo;
	}

	public String getMresver() {
		return mresver;
	}

	public void setMresver(String mresver) {
		this.mresver = mresver;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Calling equals on the constant makes a null state give false; the two checks cannot both be
	 * true, since state holds one value.
	 */
	public boolean hasNewVersion() {
		return NEW_VERSION.equals(state);
	}

	public boolean mustUpdateToNewVersion() {
		return MUST_NEW_VERSION.equals(state);
	}

}
