/*
 * Response whose info pairs a comment_count string with comment_list entries. Entries name their
 * text field comment_text, unlike ModelDetailComments.CommentModel, which uses text, so the two
 * types are not interchangeable.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;
import com.garletix.qsbase.common.model.QsModel;

import java.util.List;

public class ModelMomentComments extends BaseModel {
    public CommentsInfo info;

    public static class CommentsInfo extends QsModel {
        public String comment_count;
        public List<ModelMomentCommentInfo> comment_list;
    }

    public static class ModelMomentCommentInfo extends QsModel {
        public String comment_id;
        public String comment_text;
        public String user_id;
        public String user_name;
        public String user_img_url;
        public String to_user_name;
        public String date;
    }
}
