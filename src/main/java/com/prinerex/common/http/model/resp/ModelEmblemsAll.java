/*
 * Holds the full emblem response as nested levels: info, then emblems grouped by type, then each
 * type's levels. Each emblem has helpers that read its string flags.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;
import com.garletix.qsbase.common.model.QsModel;

import java.util.List;

public class ModelEmblemsAll extends BaseModel {

    public ModelEmblemsInfo info;


    public static class ModelEmblemsInfo extends QsModel {
        public List<ModelEmblemType> emblems;
    }

    public static class ModelEmblemType extends QsModel {
        public String emblem_type;
        public List<ModelEmblem> emblem_levels;
    }


    public static class ModelEmblem extends QsModel {
        public int resId;
        public int emblemTypeIndex;//包含多种奖牌状态时，当前牌子的索引
        public String emblem_id;
        public String emblem_level;
        public String emblem_state; // 奖牌解锁状态 0锁定，显示unlocked图， 1已解锁, 显示真实图片, 2未知, 显示unknown图
        public String emblem_type;


        public String emblem_name;
        public String emblem_desc;

        public String is_owned;// 是否拥有奖牌
        public String need_show;// 1-需要弹出弹窗 0-不需要弹出弹窗
        public String owned_time; //拥有奖牌的时间



        /**
         * Only the exact string "1" counts as owned; null or any other value reads as false.
         */
        public boolean isOwned() {
            return "1".equals(is_owned);
        }

        /**
         * True only when need_show is "1".
         */
        public boolean needShowDlg() {
            return "1".equals(need_show);
        }

        /**
         * Only state "2" is unknown; "0", "1", null and any other value return false here.
         */
        public boolean isUnknown() {
            return "2".equals(emblem_state);
        }
    }

}
