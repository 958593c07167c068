/*
 * Response whose info holds six capitalised string fields; Expiration is kept as text, so any
 * expiry check has to parse it first.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;
import com.garletix.qsbase.common.model.QsModel;

public class ModelAliyunToken extends BaseModel {
    public TokenInfo info;

    public static class TokenInfo extends QsModel {
        public String AccessKeyId;
        public String AccessKeySecret;
        public String SecurityToken;
        public String Expiration;
        public String EndPoint;
        public String Bucket;
    }
}
