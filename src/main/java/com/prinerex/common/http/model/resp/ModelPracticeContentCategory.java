/*
 * Response whose book list holds category_id and category_name pairs, with no logic of its own.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;
import com.garletix.qsbase.common.model.QsModel;

import java.util.List;

public class ModelPracticeContentCategory extends BaseModel {
    public List<TagModel> book;

    public static class TagModel extends QsModel {
        public String category_id;
        public String category_name;
    }
}
