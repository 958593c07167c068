/*
 * Holds one feed entry's fields, with getters only for the three count strings, each of which
 * normalizes missing values.
 */
package com.prinerex.bean;

public class FavorItem {
    public String user_id;
    public String user_name;
    public String user_img_url;
    public int info_id; // 信息id

    public String item_type; // 信息类型 1系统推荐
    // 、2用户发布、3用户分享

    public int book_id; // 图书id
    public String pic_url; // 信息图片
    public String book_text; // 书帖标题（用户id为1时）
    public String comment_text; // 用户评论
    public String score; // 分数
    public String date; // 留言时间
    public String to_user_id; // 对应用户id
    public String to_user_name; // 对应用户name
    public String collected_count; // 被收藏数
    public String copied_count; // 被字帖轨迹复制的评论
    public String comment_count;// 评论数

    /**
     * Null, the empty string and the literal text "null" all become "0", and the getter writes
     * that back into the field, so after one call the field itself reads "0". Other non-numeric
     * text is returned unchanged.
     */
    public String getCollected_count() {
        if(collected_count == null || collected_count.equals("null") ||  collected_count.equals("")) {
            collected_count = "0";
        }
        return collected_count;
    }

    public String getCopied_count() {
        if(copied_count == null || copied_count.equals("null") ||  copied_count.equals("")) {
            copied_count = "0";
        }
        return copied_count;
    }

    public String getComment_count() {
        if(comment_count == null || comment_count.equals("null") ||  comment_count.equals("")) {
            comment_count = "0";
        }
        return comment_count;
    }
}
