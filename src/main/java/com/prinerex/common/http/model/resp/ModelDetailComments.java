/*
 * Response listing comments, each with comment_id, author id, name and image, to_user_name, text
 * and date, all strings.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;
import com.garletix.qsbase.common.model.QsModel;

import java.util.List;

public class ModelDetailComments extends BaseModel {
    public List<CommentModel> comments;

    public static class CommentModel extends QsModel {
        public String comment_id;
        public String user_id;
        public String user_name;
        public String user_img_url;
        public String to_user_name;
        public String text;
        public String date;
    }
}
