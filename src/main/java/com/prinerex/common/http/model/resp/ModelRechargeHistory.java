/*
 * Response that nests its list one level down, in data.content. Each RechargeItem pairs a diamond
 * string with a long payTime, whereas ModelRechargeGoods types diamond as an int.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;
import com.garletix.qsbase.common.model.QsModel;

import java.util.List;

public class ModelRechargeHistory extends BaseModel {
    public RechargeData data;

    public static class RechargeData extends QsModel {
        public List<RechargeItem> content;
    }

    public static class RechargeItem extends QsModel {
        public String diamond;
        public long payTime;
    }
}
