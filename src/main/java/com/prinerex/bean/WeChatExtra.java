/*
 * Holds a single public unionid string.
 */
package com.prinerex.bean;

public class WeChatExtra {
    public String unionid;
}
