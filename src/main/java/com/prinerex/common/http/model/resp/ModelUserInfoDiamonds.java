/*
 * Response whose data carries androidDiamondNum as a string, so callers parse it before any
 * arithmetic.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;
import com.garletix.qsbase.common.model.QsModel;

public class ModelUserInfoDiamonds extends BaseModel {
    public ModelUserInfoDiamondsData data;

    public static class ModelUserInfoDiamondsData extends QsModel {
        public String androidDiamondNum;
    }
}
