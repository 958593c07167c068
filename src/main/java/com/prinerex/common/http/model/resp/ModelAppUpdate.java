/*
 * Response holding a state string and a url string, with no logic of its own.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;

public class ModelAppUpdate extends BaseModel {
    public String state;
    public String url;
}
