/*
 * Response whose info carries six user profile strings, from true_name to user_sign. Even
 * user_gender arrives as a string rather than a number.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;
import com.garletix.qsbase.common.model.QsModel;

public class ModelSirInfo extends BaseModel {
    public InfoModel info;

    public static class InfoModel extends QsModel {
        public String true_name;
        public String user_gender;
        public String user_phone;
        public String user_email;
        public String user_address;
        public String user_sign;
    }
}
