/*
 * Three public strings: info id, font id and picture url.
 */
package com.prinerex.bean;

public class BookGroupBookListOfMineItem {
    public String info_id;
    public String font_id;
    public String pic_url;
}
