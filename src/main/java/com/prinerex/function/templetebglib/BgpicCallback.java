/*
 * Receives BgTemplateService background-picture results; empty default methods let subclasses
 * override only what they use.
 */
package com.prinerex.function.templetebglib;

import com.prinerex.bean.BgDetail;
import com.prinerex.bean.BgpicLibList;

public class BgpicCallback {

    /**
     * success is false only on connection failure; true with a null list means the body was empty
     * or undecodable.
     */
    public void onBgpicListResult(boolean success, BgpicLibList bgpiclist, boolean istest){}

    public void onBgDetailResult(boolean success, BgDetail bgdetail,boolean flag){}
}
