/*
 * Adds a book_id string; both BookHttp and BookDetailHttp send it.
 */
package com.prinerex.common.http.model.req;

import com.prinerex.common.http.model.BaseModelReq;

public class ModelBookPracticeHistoryReq extends BaseModelReq {
    public String book_id;
}
