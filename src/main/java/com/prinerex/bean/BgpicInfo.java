/*
 * Holds the same stand_ fields as the detail entry plus a status code, stored as a digit string
 * but exchanged with callers as a localized label. getStatus maps the stored code to one of four
 * app strings and setStatus maps a label back to its code, so both directions rely on the same
 * four string resources read through the FontApplication instance.
 */
package com.prinerex.bean;

import com.prinerex.FontApplication;
import com.prinerex.R;

public class BgpicInfo {
	String date;

	int img_count;
	String stand_ch_name;
	String stand_file;
	String stand_group;
	String stand_id;
	String stand_name;
	String stand_size;
    String stand_url;
	String stand_text;
	// 1：下载，2：继续，3：使用，4：应用

	public String status;

	public int getImg_count() {
		return img_count;
	}

	public void setImg_count(int img_count) {
		this.img_count = img_count;
	}

	public String getStand_ch_name() {
		return stand_ch_name;
	}

	public void setStand_ch_name(String stand_ch_name) {
		this.stand_ch_name = stand_ch_name;
	}

	/**
	 * Integer.valueOf throws NumberFormatException when status is null or not numeric, as before
	 * any code has been stored; a numeric code outside 1 to 4, such as "7", falls through to the
	 * download label.
	 */
	public String getStatus() {
		int statusInt = Integer.valueOf(status);
		switch (statusInt) {
		case 1:
			return FontApplication.getInstance().getString(
					R.string.str_templetebglib_download);
		case 2:
			return FontApplication.getInstance().getString(
					R.string.opera_continue);
		case 3:
			return FontApplication.getInstance().getString(
					R.string.str_templetebglib_use);
		case 4:
			return FontApplication.getInstance().getString(
					R.string.str_templetebglib_reverse);
		}
		return FontApplication.getInstance().getString(
				R.string.str_templetebglib_download);
	}

	/**
	 * Compares the label with the current localized strings, so text that matches none of the four
	 * leaves status unchanged, and a null label throws at equals. Example: passing the continue
	 * label stores "2".
	 */
	public void setStatus(String status) {
		if (status.equals(FontApplication.getInstance().getString(
				R.string.str_templetebglib_download))) {
			this.status = "1";
		} else if(status.equals(FontApplication.getInstance().getString(
				R.string.opera_continue))){
			this.status = "2";
		} else if(status.equals(FontApplication.getInstance().getString(
				R.string.str_templetebglib_use))){
			this.status = "3";
		} else if(status.equals(FontApplication.getInstance().getString(
				R.string.str_templetebglib_reverse))){
			this.status = "4";
		}

	}

	/**
	 * Alias over img_count: getStand_count and getImg_count read the same field, and either setter
	 * overwrites it.
	 */
	public int getStand_count() {
		return img_count;
	}

	public void setStand_count(int stand_count) {
		this.img_count = stand_count;
	}

	public String getStand_size() {
		return stand_size;
	}

	public void setStand_size(String stand_size) {
		this.stand_size = stand_size;
	}

	public String getStand_group() {
		return stand_group;
	}

	public void setStand_group(String stand_group) {
		this.stand_group = stand_group;
	}

	public String getStand_url() {
		return stand_url;
	}

	public void setStand_url(String stand_url) {
		this.stand_url = stand_url;
	}

	public String getStand_text() {
		return stand_text;
	}

	public void setStand_text(String stand_text) {
		this.stand_text = stand_text;
	}

	public String getStand_name() {
		return stand_name;
	}

	public void setStand_name(String stand_name) {
		this.stand_name = stand_name;
	}

	public String getStand_id() {
		return stand_id;
	}

	public void setStand_id(String stand_id) {
		this.stand_id = stand_id;
	}

	public String getStand_file() {
		return stand_file;
	}

	public void setStand_file(String stand_file) {
		this.stand_file = stand_file;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
