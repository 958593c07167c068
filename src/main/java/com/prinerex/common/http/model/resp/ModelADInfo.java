/*
 * Response nested two levels deep: info holds ad_info, which holds img_url and url, and either
 * level stays null unless set, so both need a null check before reading.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;
import com.garletix.qsbase.common.model.QsModel;

public class ModelADInfo extends BaseModel {
    public ADInfo info;

    public static class ADInfo extends QsModel {
        public AdDetail ad_info;
    }

    public static class AdDetail extends QsModel {
        public String img_url;
        public String url;
    }
}
