/*
 * Response whose info holds a fontset list of ModelBookGroupInfo; this nested holder extends
 * BaseModel, not QsModel.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;

import java.util.List;

public class ModelBookGroupList extends BaseModel {
    public BookGroupListInfo info;

    public static class BookGroupListInfo extends BaseModel {
        public List<ModelBookGroupInfo> fontset;
    }
}
