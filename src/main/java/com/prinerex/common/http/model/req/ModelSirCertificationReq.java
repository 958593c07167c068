/*
 * Request holder adding six public string fields to BaseModelReq; gender and phone are free text
 * with no validation here.
 */
package com.prinerex.common.http.model.req;

import com.prinerex.common.http.model.BaseModelReq;

public class ModelSirCertificationReq extends BaseModelReq {
    public String true_name;
    public String user_gender;
    public String user_phone;
    public String user_email;
    public String user_address;
    public String user_sign;
}
