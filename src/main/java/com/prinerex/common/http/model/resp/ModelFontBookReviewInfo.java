/*
 * Response whose data holds a book's name, score, counts, completion state, percent and share info
 * as strings, plus a big_pic list of picture strings.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;
import com.garletix.qsbase.common.model.QsModel;

import java.util.List;

public class ModelFontBookReviewInfo extends BaseModel {
    public ReviewInfo data;

    public static class ReviewInfo extends QsModel {
        public String book_name;
        public String average_score;
        public String complete_count;
        public String total_count;
        public String complete_state;
        public String percent;
        public String shareInfo;
        public List<String> big_pic;
    }
}
