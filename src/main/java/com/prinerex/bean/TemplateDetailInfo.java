/*
 * Holds one template's details in package-private fields read and written through plain accessors.
 * It carries the same fields as TemplateInfo except status, so it has no mapping between codes and
 * labels.
 */
package com.prinerex.bean;

public class TemplateDetailInfo {
	String template_text;
	String template_id;
	String template_name;
	String template_ch_name;
	String template_group;
	/**
	 * template_count is the only int field, so it reads 0 when never assigned, while every string
	 * field reads null.
	 */
	int template_count;
	/**
	 * template_size is kept as text; any arithmetic on it needs parsing by the caller.
	 */
	String template_size;
	String template_url;
	String template_file;
	/**
	 * date is plain text; no format is checked here.
	 */
	String date;

	public String getTemplate_url() {
		return template_url;
	}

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
