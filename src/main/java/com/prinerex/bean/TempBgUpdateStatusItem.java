/*
 * Holds two update flags, both false until set; the accessors read and write the fields with no
 * other effect.
 */
package com.prinerex.bean;

public class TempBgUpdateStatusItem {

	private boolean is_update_tmp;
	private boolean is_update_std;

	public boolean is_update_tmp() {
		return is_update_tmp;
	}

	public void set_update_tmp(boolean is_update_tmp) {
		this.is_update_tmp = is_update_tmp;
	}

	public boolean is_update_std() {
		return is_update_std;
	}

	public void set_update_std(boolean is_update_std) {
		this.is_update_std = is_update_std;
	}
}
