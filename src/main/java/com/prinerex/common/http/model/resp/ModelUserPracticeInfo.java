/*
 * Response with three counters, total_count, day_count and book_count, all sent as strings.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;

public class ModelUserPracticeInfo extends BaseModel {
    public String total_count;
    public String day_count;
    public String book_count;
}
