/*
 * Progress fields as strings: new and complete counts, average score, complete state and complete
 * page. Both FontBookHttp update calls send it.
 */
package com.prinerex.common.http.model.req;

import com.prinerex.common.http.model.BaseModelReq;

public class ModelFontBookUpdateReq extends BaseModelReq {
    public String book_id;
    public String new_count;
    public String complete_count;
    public String average_score;
    public String complete_state;
    public String complete_page;
}
