/*
 * Response whose data field holds a list of ModelPracticePeopleInfo entries.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;

import java.util.List;

public class ModelPracticePeopleList extends BaseModel {
    public List<ModelPracticePeopleInfo> data;
}
