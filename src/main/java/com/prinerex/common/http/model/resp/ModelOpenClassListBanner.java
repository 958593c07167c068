/*
 * Response whose info holds a banner_list, reusing ModelBanner.BannerInfo for each entry.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;
import com.garletix.qsbase.common.model.QsModel;

import java.util.List;

public class ModelOpenClassListBanner extends BaseModel {
    public BannerListInfo info;

    public static class BannerListInfo extends QsModel {
        public List<ModelBanner.BannerInfo> banner_list;
    }
}
