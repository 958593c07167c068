/*
 * Receives BgTemplateService template results; empty default methods let subclasses override only
 * the calls they need.
 */
package com.prinerex.function.templetebglib;

import com.prinerex.bean.TemplateDetail;
import com.prinerex.bean.TemplateLibList;

public class TemplateCallback {
    /**
     * A null templatelist with success true means the server answered but the body was empty or
     * undecodable.
     */
    public void onTemplateListResult(boolean success, TemplateLibList templatelist, boolean istest){}

    public void onTemplateDetailResult(boolean success, TemplateDetail templatedetail,boolean flag){}
}
