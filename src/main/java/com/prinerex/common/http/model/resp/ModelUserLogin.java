/*
 * Response whose info carries only user_id, the same shape as ModelSetPassword and
 * ModelUserOneKeyLogin.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;
import com.garletix.qsbase.common.model.QsModel;

public class ModelUserLogin extends BaseModel {
    public UserIdInfo info;

    public static class UserIdInfo extends QsModel {
        public String user_id;
    }
}
