/*
 * Response whose info holds level_name, level_zip_url and music_id strings, with no logic.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;
import com.garletix.qsbase.common.model.QsModel;

public class ModelChildTaskInfo extends BaseModel {
    public ChildTaskInfo info;

    public static class ChildTaskInfo extends QsModel {
        public String level_name;
        public String level_zip_url;
        public String music_id;
    }
}
