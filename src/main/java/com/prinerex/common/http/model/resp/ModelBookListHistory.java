/*
 * Response that nests its fontlist of ModelBookInfo one level down inside info, unlike
 * ModelBookList.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;
import com.garletix.qsbase.common.model.QsModel;

import java.util.List;

public class ModelBookListHistory extends BaseModel {
    public HistoryInfo info;

    public static class HistoryInfo extends QsModel {
        public List<ModelBookInfo> fontlist;
    }
}
