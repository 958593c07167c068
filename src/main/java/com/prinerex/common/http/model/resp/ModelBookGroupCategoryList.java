/*
 * Response giving a two-level category tree: typearray holds parents with parentid and parentname,
 * each owning a sonarray of son_id and son_name children.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;
import com.garletix.qsbase.common.model.QsModel;

import java.util.List;

public class ModelBookGroupCategoryList extends BaseModel {
    public List<ModelTypeList> typearray;

    public static class ModelTypeList extends QsModel {
        public String parentid;
        public String parentname;
        public List<ModelType> sonarray;
    }

    public static class ModelType extends QsModel {
        public String son_id;
        public String son_name;
    }
}
