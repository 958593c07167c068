/*
 * Response whose info wraps a cates list; each category has a cate_id and an unlock_state string
 * that isLockedState turns into a flag.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;
import com.garletix.qsbase.common.model.QsModel;

import java.util.List;

public class ModelMainTasksCategoryList extends BaseModel {
    public CategoryListInfo info;

    public static class CategoryListInfo extends QsModel {
        public List<CategoryInfo> cates;
    }

    public static class CategoryInfo extends QsModel {
        public String cate_id;
        public String unlock_state;

        /**
         * unlock_state "1" means unlocked, as in ModelMainTasksList.MainTaskInfo.
         */
        public boolean isLockedState() {
            // The negated check treats unknown values as locked: null, "0" or "" return true, and
            // only "1" returns false.
            return !"1".equals(unlock_state);
        }
    }
}
