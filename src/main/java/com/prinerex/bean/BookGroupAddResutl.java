/*
 * Holds result and set_id strings; isSuccessed is true only when result is "0", and a null result
 * gives false.
 */
package com.prinerex.bean;

public class BookGroupAddResutl {
    public String result;
    public String set_id;

    public boolean isSuccessed() {
        return "0".equals(result);
    }
}
