/*
 * Plain holder for one font-library entry's text fields, each exposed through a getter and setter
 * that read or write the field with no checks or conversion. It shares most field names with
 * PersonalFontMyCreatedFontsItem but adds is_want and user_id.
 */
package com.prinerex.bean;

/**
 * Every value is kept as text, including counts, brush settings, dates and is_want, so callers
 * parse them where needed. The fields are package-private, so other classes in com.prinerex.bean can
 * read and write them directly without the accessors. A field never assigned stays null.
 */
public class PersonalFontLibItemInfo {

	String ttf_url;
	String ziku_id;
	String ziku_name;
	String brush_width;
	String brush_type;
	/**
	 * date and late_data are separate fields, both plain strings with no format enforced here.
	 */
	String date;
	/**
	 * complete_count is a numeric value held as text; parse it before comparing, since string
	 * order puts "10" before "9".
	 */
	String complete_count;
	String ziku_pic;
	String zip_url;
	String user_name;
	/**
	 * is_want is text too, so tests of it need string comparison rather than a boolean check.
	 */
	String is_want;
	String contour_url;
	String user_id;
	String late_data;
	String mode;


	/**
	 * Getters return the stored reference as is, and null when the field was never set; setters
	 * likewise accept null.
	 */
	public String getTtf_url() {
		return ttf_url;
	}

	public void setTtf_url(String ttf_url) {
		this.ttf_url = ttf_url;
	}

	public String getZiku_id() {
		return ziku_id;
	}

	public void setZiku_id(String ziku_id) {
		this.ziku_id = ziku_id;
	}

	public String getZiku_name() {
		return ziku_name;
	}

	public void setZiku_name(String ziku_name) {
		this.ziku_name = ziku_name;
	}

	public String getBrush_width() {
		return brush_width;
	}

	public void setBrush_width(String brush_width) {
		this.brush_width = brush_width;
	}

	public String getBrush_type() {
		return brush_type;
	}

	public void setBrush_type(String brush_type) {
		this.brush_type = brush_type;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getComplete_count() {
		return complete_count;
	}

	public void setComplete_count(String complete_count) {
		this.complete_count = complete_count;
	}

	public String getZiku_pic() {
		return ziku_pic;
	}

	public void setZiku_pic(String ziku_pic) {
		this.ziku_pic = ziku_pic;
	}

	public String getZip_url() {
		return zip_url;
	}

	public void setZip_url(String zip_url) {
		this.zip_url = zip_url;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getIs_want() {
		return is_want;
	}

	public void setIs_want(String is_want) {
		this.is_want = is_want;
	}

	public String getContour_url() {
		return contour_url;
	}

	public void setContour_url(String contour_url) {
		this.contour_url = contour_url;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getLate_data() {
		return late_data;
	}

	public void setLate_data(String late_data) {
		this.late_data = late_data;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}
}
