/*
 * Response whose info object carries two coin counts, coin_num and award_coin_num, both sent as
 * strings.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;
import com.garletix.qsbase.common.model.QsModel;

public class ModelReceiveTreasure extends BaseModel {
    public TreasureInfo info;

    public static class TreasureInfo extends QsModel {
        public String coin_num;
        public String award_coin_num;
    }
}
