/*
 * Holds book_id, page_num, score and pic_url strings, sent by both dynamic update calls in
 * FontBookHttp.
 */
package com.prinerex.common.http.model.req;

import com.prinerex.common.http.model.BaseModelReq;

public class ModelFontBookUpdateDynamicReq extends BaseModelReq {
    public String book_id;
    public String page_num;
    public String score;
    public String pic_url;
}
