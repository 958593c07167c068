/*
 * Response whose info carries num and curr_own as strings, so arithmetic on them needs parsing.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;
import com.garletix.qsbase.common.model.QsModel;

public class ModelCoastCoin extends BaseModel {
    public CoinInfo info;

    public static class CoinInfo extends QsModel {
        public String num;
        public String curr_own;
    }
}
