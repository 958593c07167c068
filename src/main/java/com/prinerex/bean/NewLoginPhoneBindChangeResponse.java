/*
 * Response holding an int code and a message string, both public.
 */
package com.prinerex.bean;

public class NewLoginPhoneBindChangeResponse {
    public int code;
    public String message;
}
