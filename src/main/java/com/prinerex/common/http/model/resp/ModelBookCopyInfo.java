/*
 * Response describing one copy with user, picture and count fields. Counts are mixed: copy_count,
 * full_marks, score and user_rank are ints that stay 0 unless set, while collected_count and
 * comment_count are strings.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;

public class ModelBookCopyInfo extends BaseModel {
    public String user_id;
    public String user_name;
    public String user_img_url;
    public String pic_url;
    public String brush_color;
    public String copy_version;
    public String date;
    public String collected_count;
    public String comment_count;
    public String is_prac;
    public int copy_count;
    public int full_marks;
    public int score;
    public int user_rank;
    /**
     * is_friend is an int here, unlike the boolean is_friend in ModelBookInfo.
     */
    public int is_friend;
    public boolean is_collected;
    public boolean is_delete;
}
