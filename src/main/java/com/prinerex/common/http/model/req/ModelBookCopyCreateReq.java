/*
 * Request fields for a copy upload, shared by both CopyHttp POSTs. Every field is a String except
 * incr_rate, an int that defaults to 0 when not set, while unset strings stay null.
 */
package com.prinerex.common.http.model.req;

import com.prinerex.common.http.model.BaseModelReq;

public class ModelBookCopyCreateReq extends BaseModelReq {
    public String font_id;
    public String file_name;
    public String score;
    public String new_count;
    public String copy_type;
    public String combo;
    public String img_path;
    public String level_id;
    public String level_strokes_num;
    public String char_scores;
    public String star_num;
    public String coin_num;
    public String game_mode;
    public String is_novice_guide;
    public String is_play_again;
    public int incr_rate;
}
