/*
 * Response with a book_count string and an info list of ModelFontBookInfo.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;

import java.util.List;

public class ModelFontBookList extends BaseModel {
    public String book_count;
    public List<ModelFontBookInfo> info;
}
