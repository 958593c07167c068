/*
 * Response whose data holds an order number and three path strings; ModelOpenClassPayOrder repeats
 * the same four-field shape as a separate class.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;
import com.garletix.qsbase.common.model.QsModel;

public class ModelDiamondRechargeOrder extends BaseModel {
    public DiamondRechargeOrder data;

    public static class DiamondRechargeOrder extends QsModel {
        public String orderNumber;
        public String htmlPath;
        public String paySuccessCallBackPath;
        public String referer;
    }
}
