/*
 * Response whose info holds a lesson_list of entries with id, name, time, duration and an is_free
 * string.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;
import com.garletix.qsbase.common.model.QsModel;

import java.util.List;

public class ModelOpenVideoLessonList extends BaseModel {
    public LessonListInfo info;

    public static class LessonListInfo extends QsModel {
        public List<LessonInfo> lesson_list;
    }

    public static class LessonInfo extends QsModel {
        public String lesson_id;
        public String lesson_name;
        public String lesson_time;
        public String duration;
        public String is_free;

        /**
         * Only the exact string "1" counts as free; null or any other text returns false.
         */
        public boolean isFree() {
            return "1".equals(is_free);
        }
    }
}
