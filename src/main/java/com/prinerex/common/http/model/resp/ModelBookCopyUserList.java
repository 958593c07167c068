/*
 * Response listing copies with per-user scores, plus the caller's own order, combo, copy id and
 * score. It implements Serializable so an instance can be written with Java serialization.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;
import com.garletix.qsbase.common.model.QsModel;

import java.io.Serializable;
import java.util.List;

public class ModelBookCopyUserList extends BaseModel implements Serializable {
    public List<CopiesModel> copies;
    public int full_marks;
    public int user_order;
    public String star_num;
    public String user_combo;
    public String user_copyid;
    public String user_score;

    /**
     * Serializing the outer object also writes the elements of copies, so this nested type is
     * marked Serializable as well.
     */
    public static class CopiesModel extends QsModel implements Serializable {
        public String copy_id;
        public String user_id;
        public String user_name;
        public String user_img_url;
        public String star_num;
        public int score;
        public int combo;
    }
}
