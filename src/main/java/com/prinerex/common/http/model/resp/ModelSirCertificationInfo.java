/*
 * Response whose info holds three strings, code, requirement and s_cause, which are left for the
 * caller to read.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;
import com.garletix.qsbase.common.model.QsModel;

public class ModelSirCertificationInfo extends BaseModel {
    public CertificationInfo info;

    public static class CertificationInfo extends QsModel {
        public String code;
        public String requirement;
        public String s_cause;
    }
}
