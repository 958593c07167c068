/*
 * Response pairing a copy_count string with a copies list of ModelBookInfo.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;

import java.util.List;

public class ModelAchievementCopyList extends BaseModel {
    public String copy_count;
    public List<ModelBookInfo> copies;
}
