/*
 * Response whose info holds a boolean is_asked and a questions list; each question carries ids,
 * author fields, content, a like_count string and a boolean is_liked. Both booleans stay false
 * unless set.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;
import com.garletix.qsbase.common.model.QsModel;

import java.util.List;

public class ModelOpenClassLessonQuestionList extends BaseModel {
    public QuestionListInfo info;

    public static class QuestionListInfo extends QsModel {
        public boolean is_asked;
        public List<ModelOpenClassLessonQuestionInfo> questions;
    }

    public static class ModelOpenClassLessonQuestionInfo extends QsModel {
        public String question_id;
        public String user_id;
        public String user_name;
        public String user_img_url;
        public String content;
        public String like_count;
        public boolean is_liked;
    }
}
