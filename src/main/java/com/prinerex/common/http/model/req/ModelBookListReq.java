/*
 * Adds one last_id string to the base request fields.
 */
package com.prinerex.common.http.model.req;

import com.prinerex.common.http.model.BaseModelReq;

public class ModelBookListReq extends BaseModelReq {
    public String last_id;
}
