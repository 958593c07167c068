/*
 * List of message entries extending QsModel directly rather than BaseModel; each entry carries
 * ids, user fields, text, picture, tracking_number and date strings plus an int type that stays 0
 * unless set.
 */
package com.prinerex.common.http.model.resp;

import com.garletix.qsbase.common.model.QsModel;

import java.util.List;

public class ModelMessageData extends QsModel {
    public List<MsgModel> msg;

    public static class MsgModel extends QsModel {
        public String info_id;
        public String user_id;
        public String user_name;
        public String user_img_url;
        public String book_id;
        public String detail;
        public String detail_id;
        public String pic_url;
        public String s_text;
        public String tracking_number;
        public String date;
        public int type;
    }
}
