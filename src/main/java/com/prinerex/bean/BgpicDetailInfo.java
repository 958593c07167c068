/*
 * Plain data holder for one entry's stand_ fields, a date and an image count, each paired with a
 * getter and setter. Fields are package-private, so code in com.prinerex.bean can set them without
 * going through the setters.
 */
package com.prinerex.bean;

public class BgpicDetailInfo {
	String  stand_id;
	String  stand_text;
	String  stand_name;
	String  stand_file;
	String  stand_group;
    String  stand_url;
    String  stand_size;
    /**
     * The date is kept as raw text; nothing here parses it or checks its format.
     */
    String  date;
    String  stand_ch_name;
    /**
     * img_count is the only numeric field; it stays 0 until set.
     */
    int 	img_count;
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
	
	public String getStand_ch_name() {
		return stand_ch_name;
	}
	public void setStand_ch_name(String stand_ch_name) {
		this.stand_ch_name = stand_ch_name;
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
	
	public String getStand_group() {
		return stand_group;
	}
	public void setStand_group(String stand_group) {
		this.stand_group = stand_group;
	}


	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}

	public String getStand_size() {
		return stand_size;
	}
	public void setStand_size(String stand_size) {
		this.stand_size = stand_size;
	}
	public int getImg_count() {
		return img_count;
	}
	public void setImg_count(int img_count) {
		this.img_count = img_count;
	}
	
}
