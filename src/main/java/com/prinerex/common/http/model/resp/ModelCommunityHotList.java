/*
 * Response whose info is the list itself, not a wrapper; each entry has ids, user fields, desc,
 * picture, h5_path, date and an int hot_type that stays 0 unless set.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;
import com.garletix.qsbase.common.model.QsModel;

import java.util.List;

public class ModelCommunityHotList extends BaseModel {
    public List<CommunityInfo> info;

    public static class CommunityInfo extends QsModel {
        public String info_id;
        public String user_id;
        public String user_name;
        public String user_img;
        public String desc;
        public String s_pic;
        public String h5_path;
        public String date;
        public int hot_type;
    }
}
