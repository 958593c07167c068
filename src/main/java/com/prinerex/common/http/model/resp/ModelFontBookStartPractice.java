/*
 * Response whose info carries a date, a count, three path strings, a zip_update string and an int
 * is_write; unlike ModelFontBookInfo it offers no isWrite helper.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;
import com.garletix.qsbase.common.model.QsModel;

public class ModelFontBookStartPractice extends BaseModel {
    public StartPracticeInfo info;

    public static class StartPracticeInfo extends QsModel {
        public String date;
        public String complete_count;
        public String ini_path;
        public String zip_path;
        public String zip_update;
        public String oss_path;
        public int is_write;
    }
}
