/*
 * Response with a totalcount string and a data list of ModelFontBookDynamicInfo.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;

import java.util.List;

public class ModelFontBookDynamicList extends BaseModel {
    public String totalcount;
    public List<ModelFontBookDynamicInfo> data;
}
