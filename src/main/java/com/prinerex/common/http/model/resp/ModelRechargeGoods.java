/*
 * Response holding a data list of GoodsItem entries: productId and price are strings, while
 * diamond is an int.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;
import com.garletix.qsbase.common.model.QsModel;

import java.util.List;

public class ModelRechargeGoods extends BaseModel {
    public List<GoodsItem> data;

    public static class GoodsItem extends QsModel {
        public String productId;
        public String price;
        public int diamond;
    }
}
