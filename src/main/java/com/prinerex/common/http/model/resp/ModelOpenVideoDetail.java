/*
 * Holds a course detail response: info carries course, pricing, sharing and teacher fields as
 * strings, plus a description list, and two helpers read its string flags.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;
import com.garletix.qsbase.common.model.QsModel;

import java.io.Serializable;
import java.util.List;

public class ModelOpenVideoDetail extends BaseModel implements Serializable {
    public InfoModel info;

    public static class InfoModel extends QsModel implements Serializable {
        public String course_id;
        public String course_name;
        public String course_pic;
        public String detail_h5_url;
        public String is_buy;
        public String have_free;
        public String course_type;
        public String ori_price;
        public String sub_price;
        public String share_url;
        public String share_url_wx;
        public String wechat_pic;

        public String teacher_name;
        public String teacher_pic;
        public String teacher_url;
        public String course_state;

        public String channel_id;

        public List<String> course_desc;

        /**
         * Only "1" counts as bought; null, "0" or any other value returns false.
         */
        public boolean isBuy() {
            return "1".equals(is_buy);
        }

        /**
         * True only when have_free is "1".
         */
        public boolean haveFreeVideo() {
            return "1".equals(have_free);
        }
    }
}
