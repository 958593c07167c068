/*
 * Request holder with get_user_id and a last_date string, and no logic of its own.
 */
package com.prinerex.common.http.model.req;

import com.prinerex.common.http.model.BaseModelReq;

public class ModelUserMomentListReq extends BaseModelReq {
    public String get_user_id;
    public String last_date;
}
