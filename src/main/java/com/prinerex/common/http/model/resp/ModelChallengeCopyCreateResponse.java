/*
 * Response whose info reports a saved copy's path, ids, counts, score, level result, earned
 * emblems and two task links, jump and next, both of type ModelJumpNewTaskInfo.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;
import com.garletix.qsbase.common.model.QsModel;

import java.util.List;

public class ModelChallengeCopyCreateResponse extends BaseModel {
    public ModelChallengeCopyCreateResponseInfo info;

    public static class ModelChallengeCopyCreateResponseInfo extends QsModel {
        public String img_path;
        public String copy_id;
        public String copy_count;
        public String rowIndex;
        public String challenge_share_url;
        public String copyTempPicPath;
        public String coin_num;
        public String chest_rate;
        public int score;
        public LevelInfo level;
        public List<ModelEmblemsAll.ModelEmblem> emblems;
        public ModelJumpNewTaskInfo jump;
        public ModelJumpNewTaskInfo next;
    }

    public static class LevelInfo extends QsModel {
        public String curr_val;
        public String is_level_up;

        /**
         * Only the exact string "1" counts as a level-up; null, "0" or "true" return false without
         * throwing.
         */
        public boolean isLevelUp() {
            return "1".equals(is_level_up);
        }
    }

    /**
     * Extends ModelMainTasksList.MainTaskInfo, adding only task_cate_id.
     */
    public static class ModelJumpNewTaskInfo extends ModelMainTasksList.MainTaskInfo {
        public String task_cate_id;
    }
}
