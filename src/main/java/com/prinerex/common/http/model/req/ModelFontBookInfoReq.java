/*
 * Holds book_id and type strings; the detail, review and ranking calls share it.
 */
package com.prinerex.common.http.model.req;

import com.prinerex.common.http.model.BaseModelReq;

public class ModelFontBookInfoReq extends BaseModelReq {
    public String book_id;
    public String type;
}
