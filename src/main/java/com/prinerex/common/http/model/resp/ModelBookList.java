/*
 * Response with font_num and nowdate strings and a fontlist of ModelBookInfo.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;

import java.util.List;

public class ModelBookList extends BaseModel {
    public String font_num;
    public String nowdate;
    public List<ModelBookInfo> fontlist;
}
