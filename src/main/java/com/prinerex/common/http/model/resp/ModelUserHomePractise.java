/*
 * Holds the user's home-page practice data: info carries level, coin and diamond counts, practice
 * totals, the novice-guide flag and the current challenge. The challenge nests per-level score
 * records for its children and for its practice history. Counts arrive as strings, while the
 * per-level max score and font count are ints.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;
import com.garletix.qsbase.common.model.QsModel;

import java.io.Serializable;
import java.util.List;

/**
 * Description : 用户主页（练字相关数据）
 */
public class ModelUserHomePractise extends BaseModel {

    public ModelUserHomeInfo info;

    public static class ModelUserHomeInfo extends QsModel {
        /**
         * 是否做过新手引导 0 未做 1 已做
         */
        public String fin_novice_guide;
        /**
         * 当前等级
         */
        public String user_level;
        /**
         * 金币个数
         */
        public String coin_num;
        /**
         * 钻石个数
         */
        public String android_diamond_num;
        /**
         * 累计处于学习状态的天数
         */
        public String pracday_count;
        /**
         * 此次练字次数
         */
        public String practice_count;
        /**
         * 累计练字次数
         */
        public String practotal_count;
        /**
         * 累计挑战次数
         */
        public String total_count;
        /**
         * 当前挑战任务
         */
        public ModelUserHomeInfoChallenge curr_challenge;
        /**
         * 汉字总数
         */
        public String font_count;
        /**
         * 是否有新徽章  0 没有新徽章  1 有新徽章
         */
        public String user_new_emblems;

        /**
         * Only the exact string "0" asks for the guide; null or any other value returns false, so
         * a missing flag skips the guide.
         */
        public boolean shouldNoviceGuide() {
            return "0".equals(fin_novice_guide);
        }
        /**
         * Marks the guide as done on this local copy, so shouldNoviceGuide returns false
         * afterwards; nothing here sends it to the server.
         */
        public void disableNoviceGuide() {
            fin_novice_guide = "1";
        }
    }

    /**
     * children and pracrecords both use ChildTaskScoreInfo, so a change to that type affects the
     * level list and the practice history alike.
     */
    public static class ModelUserHomeInfoChallenge extends QsModel {
        /**
         * 平均获得星数
         */
        public String average_score;
        /**
         * 任务背景图片地址
         */
        public String bg_pic;
        /**
         * 子任务分数信息
         */
        public List<ChildTaskScoreInfo> children;
        /**
         * 任务封面图片地址
         */
        public String cover_pic;
        /**
         * 当前关卡
         */
        public String curr_level;
        /*
         *任务id
         */
        public String task_id;
        /**
         * 星级前占比
         */
        public String rank_percent;
        /**
         * 任务种类 id
         */
        public String task_cate_id;
        /**
         * 任务种类名称
         */
        public String task_cate_name;
        /**
         * 任务描述
         */
        public String task_desc;
        /**
         * 任务logo地址
         */
        public String task_logo_url;
        /**
         * 任务名称
         */
        public String task_name;
        /**
         * 总关卡数
         */
        public String level_num;
        /**
         * 练字历史记录
         */
        public List<ChildTaskScoreInfo> pracrecords;
    }

    /**
     * Max score and font count are ints, while the star and unlock state are strings read through
     * a helper.
     */
    public static class ChildTaskScoreInfo extends QsModel implements Serializable {
        /**
         * 关卡id
         */
        public String level_id;
        /**
         * 关卡名称
         */
        public String level_name;
        /**
         * 最高分
         */
        public int max_score;
        /**
         * 最高星级
         */
        public String max_star;
        /**
         * 关卡解锁状态
         */
        public String unlock_state;
        /**
         * 该等级解锁字数
         */
        public int font_count;
        /**
         * 判断当前关卡是否已解锁
         *
         * @return true-解锁， false-未解锁
         */
        public boolean isUnlocked() {
            // Only "1" means unlocked; null or "0" reads as locked.
            return "1".equals(unlock_state);
        }
    }

}
