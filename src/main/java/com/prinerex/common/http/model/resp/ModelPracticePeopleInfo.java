/*
 * Practising-user entry extending QsModel directly, with strings for counts and score and an int
 * rankingIndex that stays 0 unless set.
 */
package com.prinerex.common.http.model.resp;

import com.garletix.qsbase.common.model.QsModel;

public class ModelPracticePeopleInfo extends QsModel {
    public String user_id;
    public String user_name;
    public String user_img;
    public String page_count;
    public String average_score;
    public String complete_state;
    public int rankingIndex;

    /**
     * Only "1" counts as complete; a null complete_state returns false.
     */
    public boolean isComplete() {
        return "1".equals(complete_state);
    }
}
