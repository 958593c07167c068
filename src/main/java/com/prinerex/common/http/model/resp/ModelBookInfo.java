/*
 * Wide record for one book entry: text, picture, user, brush, music, copy, set and activity
 * fields, mostly strings. Numeric-looking values such as copy_count and score are strings and need
 * parsing; is_collected, is_friend, is_delete and is_prize are booleans that stay false unless
 * set, and use_3d_touch is an int. copy_users lists CopyUserModel entries with ints for copy_type,
 * combo and score. The same type serves as the element of ModelBookList, ModelMainHotData,
 * ModelAchievementCopyList and ModelBookListHistory.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;
import com.garletix.qsbase.common.model.QsModel;

import java.util.List;

public class ModelBookInfo extends BaseModel {
    public String book_id;
    public String book_text;
    public String book_state;
    public String pic_url;
    public String pic_url_local;
    public String date;
    public String user_id;
    public String user_name;
    public String user_img_url;
    public String user_img_url_local;
    public String brush_type;
    public String brush_width;
    public String brush_color;
    public String layout_type;
    public String font_version;
    public String file_url;
    public String music_id;
    public String music_name;
    public String copy_type;
    public String copy_id;
    public String copy_state;
    public String copy_count;
    public String collected_count;
    public String comment_count;
    public String score;
    public String ptype;
    public String is_review;
    public String item_type;
    public String info_id;
    public String font_id;
    public String fontdesc;
    public String set_id;
    public String set_name;
    public String acty_id;
    public String acty_mark;
    public String acty_state;
    public String download_time;
    public boolean is_collected;
    public boolean is_friend;
    public boolean is_delete;
    public boolean is_prize;
    public int use_3d_touch;
    public List<CopyUserModel> copy_users;

    /**
     * acty_state "1" means the activity the book joined is still running.
     */
    public boolean isActiveRunning() {
        // Calling equals on the literal means a null acty_state returns false instead of throwing;
        // "0", "2" or "" also return false.
        return "1".equals(acty_state);
    }

    public static class CopyUserModel extends QsModel {
        public String id;
        public String copy_id;
        public String user_name;
        public String user_img_url;
        public int copy_type;
        public int combo;
        public int score;
    }
}
