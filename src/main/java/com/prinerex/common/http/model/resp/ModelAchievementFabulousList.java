/*
 * Response whose info wraps a totalcount string and a data list of item records, each carrying
 * ids, user fields, date, desc and three state strings. Counts and states stay strings, so numeric
 * use needs parsing first.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;
import com.garletix.qsbase.common.model.QsModel;

import java.util.List;

public class ModelAchievementFabulousList extends BaseModel {
    public FabulousListInfo info;

    public static class FabulousListInfo extends QsModel {
        public String totalcount;
        public List<ModelAchievementFabulousListItemInfo> data;
    }

    public static class ModelAchievementFabulousListItemInfo extends QsModel {
        public String info_id;
        public String book_id;
        public String user_id;
        public String user_name;
        public String user_img;
        public String date;
        public String desc;
        public String collect_type;
        public String book_state;
        public String copy_state;
        public String moment_state;
    }
}
