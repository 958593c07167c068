/*
 * Response whose info returns dynamic_id, feedback_id and an up_path list declared as a concrete
 * ArrayList of strings rather than List.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;
import com.garletix.qsbase.common.model.QsModel;

import java.util.ArrayList;

public class ModelMomentUploadResponse extends BaseModel {
    public UploadInfo info;

    public static class UploadInfo extends QsModel {
        public String dynamic_id;
        public String feedback_id;
        public ArrayList<String> up_path;
    }
}
