/*
 * Response whose info combines a level block of four strings with two emblem lists, best_show and
 * need_pop, whose element types come from ModelEmblemsAll. This LevelInfo is a different type from
 * the one in ModelChallengeCopyCreateResponse.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;
import com.garletix.qsbase.common.model.QsModel;

import java.util.List;

public class ModelEmblemsAchieve extends BaseModel {
    public AchieveInfo info;

    public static class AchieveInfo extends QsModel {
        public LevelInfo level;
        public List<ModelEmblemsAll.ModelEmblem> best_show;
        public List<ModelEmblemsAll.ModelEmblemType> need_pop;
    }

    public static class LevelInfo extends QsModel {
        public String curr_val;
        public String curr_exp_points;
        public String max_limit_exp_points;
        public String emblem_rate;
    }
}
