/*
 * Response carrying a list of BannerInfo entries, each with detail_id, pic_url and a type string;
 * ModelOpenClassListBanner reuses BannerInfo for its own list.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;
import com.garletix.qsbase.common.model.QsModel;

import java.util.List;

public class ModelBanner extends BaseModel {
    public List<BannerInfo> banners;

    public static class BannerInfo extends QsModel {
        public String detail_id;
        public String pic_url;
        public String type;
    }
}
