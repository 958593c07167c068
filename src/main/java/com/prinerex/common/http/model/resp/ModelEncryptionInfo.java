/*
 * Response whose info pairs a key_id string with an aes_key string, with no logic.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;
import com.garletix.qsbase.common.model.QsModel;

public class ModelEncryptionInfo extends BaseModel {
    public KeyInfo info;

    public static class KeyInfo extends QsModel {
        public String key_id;
        public String aes_key;
    }
}
