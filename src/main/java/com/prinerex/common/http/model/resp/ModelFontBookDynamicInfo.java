/*
 * Single entry of eight strings extending QsModel directly rather than BaseModel; page_num and
 * score are text.
 */
package com.prinerex.common.http.model.resp;

import com.garletix.qsbase.common.model.QsModel;

public class ModelFontBookDynamicInfo extends QsModel {
    public String dynamic_id;
    public String user_id;
    public String user_name;
    public String user_img;
    public String b_pic;
    public String page_num;
    public String score;
    public String date;
}
