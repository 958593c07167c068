/*
 * Request holder with course_id and lession_id strings on top of BaseModelReq.
 */
package com.prinerex.common.http.model.req;

import com.prinerex.common.http.model.BaseModelReq;

public class ModelOpenClassDetailReq extends BaseModelReq {
    public String course_id;
    public String lession_id;
}
