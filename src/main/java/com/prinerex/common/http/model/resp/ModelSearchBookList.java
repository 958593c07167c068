/*
 * Search response with two independent lists. fontlist holds single items with id, picture url and
 * description, and fontset holds sets with name, picture, font_num and user_name. Every field is a
 * string.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;
import com.garletix.qsbase.common.model.QsModel;

import java.util.List;

public class ModelSearchBookList extends BaseModel {
    public List<FontListModel> fontlist;
    public List<FontSetModel> fontset;

    public static class FontListModel extends QsModel {
        public String font_id;
        public String pic_url;
        public String desc;
    }

    public static class FontSetModel extends QsModel {
        public String set_id;
        public String set_name;
        public String set_pic_url;
        /**
         * A count that arrives as a string, so callers parse it before using it as a number.
         */
        public String font_num;
        public String user_name;
    }
}
