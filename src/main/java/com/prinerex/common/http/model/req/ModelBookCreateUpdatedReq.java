/*
 * Adds only a font_id string to the base request fields.
 */
package com.prinerex.common.http.model.req;

import com.prinerex.common.http.model.BaseModelReq;

public class ModelBookCreateUpdatedReq extends BaseModelReq {
    public String font_id;
}
