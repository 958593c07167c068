/*
 * Wraps one big_pic_url string with a getter and a setter.
 */
package com.prinerex.bean;

public class TemplateImage {
    private String big_pic_url;

    public String getBig_pic_url() {
        return big_pic_url;
    }

    public void setBig_pic_url(String big_pic_url) {
        this.big_pic_url = big_pic_url;
    }
}
