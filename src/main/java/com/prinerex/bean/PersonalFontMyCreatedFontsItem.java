/*
 * Holds one font entry's fields, all private behind getter/setter pairs; every value is a string
 * except images, which is a list of strings. Compared with PersonalFontLibItemInfo it adds
 * style_name, download_count, data_url, images and want_count, and lacks is_want, user_id and
 * ziku_pic, so the two types are not interchangeable. PersonalFontMyCreatedFontsItemList groups
 * these items in a list.
 */
package com.prinerex.bean;

import java.util.ArrayList;

public class PersonalFontMyCreatedFontsItem {

    private String style_name;
    private String ziku_name;
    private String ziku_id;
    private String date;
    private String user_name;
    /**
     * download_count, complete_count and want_count are numeric-looking values stored as text;
     * callers must parse them, and null or empty text is not turned into zero here.
     */
    private String download_count;
    private String complete_count;
    private String ttf_url;
    private String brush_width;
    private String brush_type;
    private String late_data;
    private String zip_url;
    private String data_url;
    private String contour_url;
    /**
     * images is the one non-string field; it stays null until setImages is called, so code
     * iterating it must check for null first.
     */
    private ArrayList<String> images;
    private String want_count;
    private String mode;


    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getWant_count() {
        return want_count;
    }

    public void setWant_count(String want_count) {
        this.want_count = want_count;
    }

    public String getContour_url() {
        return contour_url;
    }

    public void setContour_url(String contour_url) {
        this.contour_url = contour_url;
    }

    /**
     * Returns the stored list itself, so changes made through the returned list show up in this
     * object.
     */
    public ArrayList<String> getImages() {
        return images;
    }

    /**
     * Stores the caller's list reference without copying, so later changes the caller makes are
     * seen here.
     */
    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public String getZiku_name() {
        return ziku_name;
    }

    public void setZiku_name(String ziku_name) {
        this.ziku_name = ziku_name;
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

    public String getComplete_count() {
        return complete_count;
    }

    public void setComplete_count(String complete_count) {
        this.complete_count = complete_count;
    }

    public String getTtf_url() {
        return ttf_url;
    }

    public void setTtf_url(String ttf_url) {
        this.ttf_url = ttf_url;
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

    public String getLate_data() {
        return late_data;
    }

    public void setLate_data(String late_data) {
        this.late_data = late_data;
    }

    public String getZip_url() {
        return zip_url;
    }

    public void setZip_url(String zip_url) {
        this.zip_url = zip_url;
    }

    public String getData_url() {
        return data_url;
    }

    public void setData_url(String data_url) {
        this.data_url = data_url;
    }

}
