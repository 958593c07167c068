/*
 * Lesson entry extending QsModel directly; lession_time is a long, and is_begin and is_selected
 * are booleans that stay false unless set.
 */
package com.prinerex.common.http.model.resp;

import com.garletix.qsbase.common.model.QsModel;

public class ModelOpenClassLessonInfo extends QsModel {
    public String lession_id;
    public String lession_name;
    public String lession_price;
    public String lession_state;
    public String is_sign;
    public long lession_time;
    public boolean is_begin;
    public boolean is_selected;
}
