/*
 * Holds the task-list response: info wraps a list of tasks, each with progress counts as strings,
 * an optional related-task block and string flags read by small helpers.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;
import com.garletix.qsbase.common.model.QsModel;

import java.io.Serializable;
import java.util.List;

public class ModelMainTasksList extends BaseModel implements Serializable {

    public MainTasksList info;

    public static class MainTasksList extends QsModel implements Serializable {
        public List<MainTaskInfo> tasks;
    }

    public static class MainTaskInfo extends QsModel implements Serializable {
        public String task_id;
        public String task_name;
        public String task_desc;
        public String task_logo_url;
        public String full_star_num; // 满星级数
        public String curr_star_num; // 当前星级
        public String level_num; // 总关卡数
        public String curr_level; // 当前关卡

        public RelatedDesc is_related_task; // 是否为关联任务
        public String bg_img_url; // 任务背景图片地址
        public String is_received_coin;
        /**
         * 任务上线状态
         * 1 已上线（可以查看任务详情)
         * 2 已下线 （不可以查看任务详情）
         * 3 未上线 (不可查看任务详情)
         */
        public String task_state;
        /**
         * 任务解锁状态
         * 1表示已解锁，0表示未解锁
         */
        public String unlock_state;



        /**
         * task_state "1" is online, "2" offline and "3" not yet online; null or any other value
         * makes all three checks return false.
         */
        public boolean isOnline() {
            return "1".equals(task_state);
        }
        public boolean isPreOnline() {
            return "3".equals(task_state);
        }
        public boolean isOffline() {
            return "2".equals(task_state);
        }

        /**
         * Only "1" is unlocked; "0", null or any other value reads as locked.
         */
        public boolean isUnlocked() {
            return "1".equals(unlock_state);
        }

        /**
         * True only for "1"; null reads as not received.
         */
        public boolean isReceivedCoin() {
            return "1".equals(is_received_coin);
        }

        /**
         * Sets the flag on this local object only, so isReceivedCoin returns true afterwards;
         * nothing here sends it to the server.
         */
        public void setReceivedCoin() {
            is_received_coin = "1";
        }
    }

    public static class RelatedDesc extends QsModel {
        public String unlock_star_num; // 未解锁时，显示key需要的星星数
        public String award_coin_num; // 关联奖励金币
        public String unlock_desc;// 未解锁时，描述
    }
}
