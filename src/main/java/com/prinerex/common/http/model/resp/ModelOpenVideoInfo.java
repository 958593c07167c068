/*
 * Response whose info pairs a lesson_id with a media_path string, with no logic.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;
import com.garletix.qsbase.common.model.QsModel;

public class ModelOpenVideoInfo extends BaseModel {
    public InfoModel info;

    public static class InfoModel extends QsModel {
        public String lesson_id;
        public String media_path;
    }
}
