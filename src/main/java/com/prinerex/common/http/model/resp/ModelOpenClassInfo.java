/*
 * Response whose info describes one course: ids, name, pictures, type, state, purchase and price
 * strings, share and teacher links, and a lession_list of ModelOpenClassLessonInfo. Prices and
 * flags such as is_buy and have_free are strings, so checks on them need text comparison or
 * parsing. last_lessiontime is a long that stays 0 unless set, and OpenClassInfo is reused as the
 * element type of ModelOpenClassList.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;
import com.garletix.qsbase.common.model.QsModel;

import java.util.List;

public class ModelOpenClassInfo extends BaseModel {
    public OpenClassInfo info;

    public static class OpenClassInfo extends QsModel {
        public String course_id;
        public String course_name;
        public String course_pic;
        public String course_type;
        public String course_state;
        public String channel_id;
        public String detail_h5_url;
        public String have_free;
        public String is_buy;
        public String is_finish;
        public String firstlesson_price;
        public String left_price;
        public String save_price;
        public String part_count;
        public String share_url;
        public String wechat_pic;
        public String lessons_pic;
        public String summary_pic;
        public String teacher_name;
        public String teacher_pic;
        public String teacher_url;
        public long last_lessiontime;
        public List<ModelOpenClassLessonInfo> lession_list;
    }
}
