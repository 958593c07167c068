/*
 * Response carrying an int totalcount alongside a books list of ModelBookInfo entries.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;

import java.util.List;

public class ModelUserBookList extends BaseModel {
    public int totalcount;
    public List<ModelBookInfo> books;
}
