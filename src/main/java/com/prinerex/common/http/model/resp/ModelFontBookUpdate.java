/*
 * Response with date, day_count and total_count, all held as strings.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;

public class ModelFontBookUpdate extends BaseModel {
    public String date;
    public String day_count;
    public String total_count;
}
