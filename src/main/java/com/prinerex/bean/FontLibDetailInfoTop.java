/*
 * Holds one font library's detail fields as private strings, each with a getter and setter, plus
 * isDeleted, which interprets is_delete. Counts, dates, mode and flags all stay text, so callers
 * parse them where they need numbers.
 */
package com.prinerex.bean;

public class FontLibDetailInfoTop {
	
	private String date;//发布时间
	private String ziku_pic;//头像url
	private String user_name;//用户名
	private String ziku_name;//字库名
	private String ziku_id;//字库id
	private String complete_count;//点赞数
	private String download_count;//下载数
	private String style_name;//字型
	private String brush_type;//笔刷
	private String brush_width;//笔刷宽
	private String late_data;//最迟完成日期
	private String is_want;//是否想要 1想要  2不想要
	private String user_id;//用户id
	private String is_delete;//是否已删除（0正常，1已删除）
	private String want_count;//想要数量
	private String ttf_url;
	private String zip_url;
	private String contour_url;
	private String mode;//字库模式(0:普通 1:普通+游戏 2:游戏)
	
	

	/**
	 * Returned as stored; nothing checks that mode is one of 0, 1 or 2 when it is set.
	 */
	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getContour_url() {
		return contour_url;
	}

	public void setContour_url(String contour_url) {
		this.contour_url = contour_url;
	}

	public String getWant_count() {
		return want_count;
	}

	public void setWant_count(String want_count) {
		this.want_count = want_count;
	}

	/**
	 * Only the exact text "0" counts as not deleted; "1", any other value, or a null field (read
	 * as "null") all give true.
	 */
	public boolean isDeleted() {
		return !(("" + is_delete).equals("0"));//等于0为未删除
	}

	public String getIs_delete() {
		return is_delete;
	}

	public void setIs_delete(String is_delete) {
		this.is_delete = is_delete;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	/**
	 * Returns the raw text with no conversion, so callers compare it against "1" or "2"
	 * themselves.
	 */
	public String getIs_want() {
		return is_want;
	}

	public void setIs_want(String is_want) {
		this.is_want = is_want;
	}

	public String getZiku_pic() {
		return ziku_pic;
	}

	public void setZiku_pic(String ziku_pic) {
		this.ziku_pic = ziku_pic;
	}

	public String getZiku_name() {
		return ziku_name;
	}

	public void setZiku_name(String ziku_name) {
		this.ziku_name = ziku_name;
	}

	public String getBrush_type() {
		return brush_type;
	}

	public void setBrush_type(String brush_type) {
		this.brush_type = brush_type;
	}

	public String getBrush_width() {
		return brush_width;
	}

	public void setBrush_width(String brush_width) {
		this.brush_width = brush_width;
	}

	public String getLate_data() {
		return late_data;
	}

	public void setLate_data(String late_data) {
		this.late_data = late_data;
	}

	/**
	 * ttf_url, zip_url and contour_url are kept as plain strings; nothing here validates them.
	 */
	public String getTtf_url() {
		return ttf_url;
	}

	public void setTtf_url(String ttf_url) {
		this.ttf_url = ttf_url;
	}

	public String getZip_url() {
		return zip_url;
	}

	public void setZip_url(String zip_url) {
		this.zip_url = zip_url;
	}

	public String getStyle_name() {
		return style_name;
	}

	public void setStyle_name(String style_name) {
		this.style_name = style_name;
	}

	public String getZiku_id() {
		return ziku_id;
	}

	public void setZiku_id(String ziku_id) {
		this.ziku_id = ziku_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	


	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDownload_count() {
		return download_count;
	}

	public void setDownload_count(String download_count) {
		this.download_count = download_count;
	}

	/**
	 * complete_count stays a string, so callers must parse it before any arithmetic.
	 */
	public String getComplete_count() {
		return complete_count;
	}

	public void setComplete_count(String complete_count) {
		this.complete_count = complete_count;
	}

	
	}
