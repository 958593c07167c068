/*
 * Holds one moment response: info carries the poster's name and avatar, date, description, images,
 * course fields and the friend and collected flags, and toString delegates to it.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;
import com.garletix.qsbase.common.model.QsModel;

import java.util.ArrayList;

public class ModelMomentInfo extends BaseModel {
    public ModelMomentInfoDetail info;
    @Override
    public String toString() {
        // A missing info prints the text "null" instead of throwing.
        if (info == null) {
            return "null";
        } else {
            return info.toString();
        }
    }

    public static class ModelMomentInfoDetail extends QsModel {
        public int  is_validata;
        public String  h5_path;
        public String  user_img;
        public String  user_name;
        public String  date;
        public String  s_desc;
        public String  user_id;
        public String  dynamic_id;
        public String  data_type;
        public String  course_id;
        public String  course_name;
        public String  s_pic;
        public boolean is_friend;//是否是我的好友
        public boolean is_collected;
        public ArrayList<String> images;

        @Override
        public String toString() {
            // Prints only some fields, leaving out the validity, type, course and picture fields;
            // null strings print as null, and images prints through the list's own toString.
            return "ModelMomentInfoDetail{" +
                    "dynamic_id='" + dynamic_id + '\'' +
                    ", user_id='" + user_id + '\'' +
                    ", h5_path='" + h5_path + '\'' +
                    ", user_name='" + user_name + '\'' +
                    ", user_img='" + user_img + '\'' +
                    ", date='" + date + '\'' +
                    ", s_desc='" + s_desc + '\'' +
                    ", images=" + images +
                    ", is_friend=" + is_friend +
                    ", is_collected=" + is_collected +
                    '}';
        }
    }
}
