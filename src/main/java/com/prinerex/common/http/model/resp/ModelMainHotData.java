/*
 * Response holding a books list of ModelBookInfo and nothing else.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;

import java.util.List;

public class ModelMainHotData extends BaseModel {
    public List<ModelBookInfo> books;
}
