/*
 * Response holding an id and three URL strings, with no logic of its own.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;

public class ModelBookCreate extends BaseModel {
    public String id;
    public String compose_url;
    public String id_url;
    public String zip_url;
}
