/*
 * Book id, text, state and picture url, all as public strings.
 */
package com.prinerex.bean;

public class BookItem {
    public String book_id;
    public String book_text;
    public String book_state;
    public String pic_url;
}
