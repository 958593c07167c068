/*
 * Holds one template's fields plus a download status stored as a numeric code string from "1" to
 * "4". getStatus turns the code into a localized label from the application's string resources,
 * and setStatus turns such a label back into the code, so the two calls round-trip for the four
 * known labels. The other fields have plain accessors.
 */
package com.prinerex.bean;

import com.prinerex.FontApplication;
import com.prinerex.R;

public class TemplateInfo {
	String template_text;
	String template_id;
	String template_name;
	String template_ch_name;
	String template_group;
	int template_count;
	/**
	 * status is public, so code can assign a raw code directly and skip the label matching in
	 * setStatus.
	 */
	public String status;
	String template_size;
	String template_url;
	String template_file;
	String date;

	public String getTemplate_ch_name() {
		return template_ch_name;
	}

	public void setTemplate_ch_name(String template_ch_name) {
		this.template_ch_name = template_ch_name;
	}

	public String getTemplate_group() {
		return template_group;
	}

	public void setTemplate_group(String template_group) {
		this.template_group = template_group;
	}

	public String getStatus() {
		// Integer.valueOf throws NumberFormatException when status is null or not a number, such
		// as "" or "x"; a number outside 1 to 4, such as "7", falls through to the download label.
		switch (Integer.valueOf(this.status)) {
			case 1:
				return FontApplication.getInstance().getString(R.string.str_templetebglib_download);
			case 2:
				return FontApplication.getInstance().getString(R.string.opera_continue);
			case 3:
				return FontApplication.getInstance().getString(R.string.str_templetebglib_use);
			case 4:
				return FontApplication.getInstance().getString(R.string.str_templetebglib_reverse);
		}
		return FontApplication.getInstance().getString(R.string.str_templetebglib_download);

	}

	public void setStatus(String status) {
		// Labels are matched in order, and unknown text defaults to "1": setStatus("foo") followed
		// by getStatus() gives the download label. A null argument throws NullPointerException at
		// equals.
		if (status.equals(FontApplication.getInstance().getString(R.string.str_templetebglib_download))) {
			this.status = "1";
		} else if (status.equals(FontApplication.getInstance().getString(R.string.opera_continue))) {
			this.status = "2";
		} else if (status.equals(FontApplication.getInstance().getString(R.string.str_templetebglib_use))) {
			this.status = "3";
		} else if (status.equals(FontApplication.getInstance().getString(R.string.str_templetebglib_reverse))) {
			this.status = "4";
		} else {
			this.status = "1";
		}
	}

	public int getTemplate_count() {
		return template_count;
	}

	public void setTemplate_count(int template_count) {
		this.template_count = template_count;
	}

	public String getTemplate_size() {
		return template_size;
	}

	public void setTemplate_size(String template_size) {
		this.template_size = template_size;
	}

	public String getTemplate_url() {
		return template_url;
	}

	public void setTemplate_url(String template_url) {
		this.template_url = template_url;
	}

	public String getTemplate_text() {
		return template_text;
	}

	public void setTemplate_text(String template_text) {
		this.template_text = template_text;
	}

	public String getTemplate_name() {
		return template_name;
	}

	public void setTemplate_name(String template_name) {
		this.template_name = template_name;
	}

	public String getTemplate_id() {
		return template_id;
	}

	public void setTemplate_id(String template_id) {
		this.template_id = template_id;
	}

	public String getTemplate_file() {
		return template_file;
	}

	public void setTemplate_file(String template_file) {
		this.template_file = template_file;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
