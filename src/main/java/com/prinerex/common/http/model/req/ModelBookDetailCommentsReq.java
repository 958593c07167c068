/*
 * Adds a show_id plus min_id and max_id strings to the base request.
 */
package com.prinerex.common.http.model.req;

import com.prinerex.common.http.model.BaseModelReq;

public class ModelBookDetailCommentsReq extends BaseModelReq {
    public String show_id;
    public String min_id;
    public String max_id;
}
