/*
 * Response holding a single wechat_pic string and nothing else.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;

public class ModelOpenClassHtmlWXInfo extends BaseModel {
    public String wechat_pic;
}
