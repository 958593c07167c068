/*
 * Holds three strings (level_id, level_strokes_num, char_scores) and ten ints. Ints left unset
 * stay 0 and strings stay null when the request is built.
 */
package com.prinerex.common.http.model.req;

import com.prinerex.common.http.model.BaseModelReq;

public class ModelChallengeFailedReq extends BaseModelReq {
    public String level_id;
    public String level_strokes_num;
    public String char_scores;
    public int score;
    public int new_count;
    public int copy_type;
    public int combo;
    public int star_num;
    public int coin_num;
    public int incr_rate;
    public int game_mode;
    public int is_novice_guide;
    public int is_play_again;
}
