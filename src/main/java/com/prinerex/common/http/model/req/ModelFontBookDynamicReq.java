/*
 * Holds book_id, get_user_id, last_id and last_date strings; the book dynamic calls and the music
 * list call send it.
 */
package com.prinerex.common.http.model.req;

import com.prinerex.common.http.model.BaseModelReq;

public class ModelFontBookDynamicReq extends BaseModelReq {
    public String book_id;
    public String get_user_id;
    public String last_id;
    public String last_date;
}
