/*
 * Flat user profile response. It holds identity and display strings, int flags, a boolean
 * is_friend, a run of int counters for friends, followers, books, copies and collections, and an
 * emblems list typed as ModelEmblemsAll.ModelEmblem.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;

import java.util.List;

public class ModelUserInfo extends BaseModel {
    public String user_id;
    public String user_name;
    public String true_name;
    public String login_name;
    public String user_sign;
    public String user_phone;
    public String user_img_url;
    public String bg_pic;
    public String register_date;
    public String validate_desc;
    public int utype;
    /**
     * is_set_pwd and is_validata are ints rather than booleans, unlike is_friend below.
     */
    public int is_set_pwd;
    public int is_validata;
    public boolean is_friend;
    public int friends_count;
    public int followers_count;
    public int books_count;
    public int copies_count;
    public int collect_count;
    public int be_collected_count;
    public int be_copied_count;
    public int collected_copy_count;
    public int copy_be_collected_count;
    public int dynamic_collected_count;
    public List<ModelEmblemsAll.ModelEmblem> emblems;
}
