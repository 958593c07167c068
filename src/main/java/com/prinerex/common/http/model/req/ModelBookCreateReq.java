/*
 * Adds fourteen string fields for a new book, covering text count and description, brush type,
 * width and colour, layout, copy type, music, stroke template, subject, activity and set ids.
 */
package com.prinerex.common.http.model.req;

import com.prinerex.common.http.model.BaseModelReq;

public class ModelBookCreateReq extends BaseModelReq {
    public String font_version;
    public String fontcount;
    public String font_description;
    public String brush_type;
    public String brush_width;
    public String brush_color;
    public String layout_type;
    public String copy_type;
    public String music_id;
    public String stroke_tpl_id;
    public String subject_id;
    public String use_3d_touch;
    public String activity_id;
    public String set_id;
}
