/*
 * Response with one boolean is_support that stays false unless set.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;

public class ModelIsSupport3DTouch extends BaseModel {
    public boolean is_support;
}
