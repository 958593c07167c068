/*
 * Response whose info pairs an int totalcount with a data list of
 * ModelMomentInfo.ModelMomentInfoDetail entries.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;
import com.garletix.qsbase.common.model.QsModel;

import java.util.List;

public class ModelMomentInfoList extends BaseModel {
    public MomentListInfo info;

    public static class MomentListInfo extends QsModel {
        public int totalcount;
        public List<ModelMomentInfo.ModelMomentInfoDetail> data;
    }
}
