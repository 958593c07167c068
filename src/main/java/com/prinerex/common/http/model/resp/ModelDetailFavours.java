/*
 * Response listing collect entries with collect_id, user fields and two separate date strings,
 * date and collect_date.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;
import com.garletix.qsbase.common.model.QsModel;

import java.util.List;

public class ModelDetailFavours extends BaseModel {
    public List<FavourModel> collect;

    public static class FavourModel extends QsModel {
        public String collect_id;
        public String user_id;
        public String user_name;
        public String user_img_url;
        public String date;
        public String collect_date;
    }
}
