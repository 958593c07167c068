/*
 * Adds get_user_id and last_date strings to the base request fields.
 */
package com.prinerex.common.http.model.req;

import com.prinerex.common.http.model.BaseModelReq;

public class ModelAchievementFabulousListReq extends BaseModelReq {
    public String get_user_id;
    public String last_date;
}
