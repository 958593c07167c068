/*
 * Request holder adding four public strings to BaseModelReq; pic_size is held as text, not as a
 * number.
 */
package com.prinerex.common.http.model.req;

import com.prinerex.common.http.model.BaseModelReq;

public class ModelMomentUploadReq extends BaseModelReq {
    public String dynamic_id;
    public String pic_name;
    public String pic_size;
    public String s_desc;
}
