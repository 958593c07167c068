/*
 * Request holder with a search string and an int pageIndex that stays 0 unless set.
 */
package com.prinerex.common.http.model.req;

import com.prinerex.common.http.model.BaseModelReq;

public class ModelSearchUserReq extends BaseModelReq {
    public String search;
    public int pageIndex;
}
