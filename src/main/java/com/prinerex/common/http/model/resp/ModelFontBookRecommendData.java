/*
 * Holds a response listing font-book recommendation groups, each with a date, name, id, numeric
 * type string and its own list of entries; it keeps its own result field instead of extending
 * BaseModel.
 */
package com.prinerex.common.http.model.resp;

import com.garletix.qsbase.common.model.QsModel;

import java.util.List;

public class ModelFontBookRecommendData extends QsModel {
    public String result;
    public List<FontBookGroup> info;

    public static class FontBookGroup extends QsModel {
        public String date;
        public String s_name;
        public String recommend_id;
        public String n_type;   //1-普通 2-磨贴 3-活动
        public List<ModelFontBookInfo> recommends;
    }
}
