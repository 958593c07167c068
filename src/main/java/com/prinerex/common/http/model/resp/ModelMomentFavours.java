/*
 * Response whose info pairs a collect_count string with collect_list entries holding collect_id,
 * user fields and one date, without the collect_date found in ModelDetailFavours.FavourModel.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;
import com.garletix.qsbase.common.model.QsModel;

import java.util.List;

public class ModelMomentFavours extends BaseModel {
    public FavoursInfo info;

    public static class FavoursInfo extends QsModel {
        public String collect_count;
        public List<ModelMomentFavourInfo> collect_list;
    }

    public static class ModelMomentFavourInfo extends QsModel {
        public String collect_id;
        public String user_id;
        public String user_name;
        public String user_img_url;
        public String date;
    }
}
