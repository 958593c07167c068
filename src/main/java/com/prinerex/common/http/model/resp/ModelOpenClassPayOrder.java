/*
 * Response whose data holds orderNumber, htmlPath, paySuccessCallBackPath and referer strings,
 * with no logic of its own.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;
import com.garletix.qsbase.common.model.QsModel;

public class ModelOpenClassPayOrder extends BaseModel {
    public PayOrder data;

    public static class PayOrder extends QsModel {
        public String orderNumber;
        public String htmlPath;
        public String paySuccessCallBackPath;
        public String referer;
    }
}
