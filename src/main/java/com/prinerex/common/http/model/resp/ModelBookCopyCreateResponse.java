/*
 * Response with seven string fields and an int score, which stays 0 unless set.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;

public class ModelBookCopyCreateResponse extends BaseModel {
    public String path;
    public String file_name;
    public String copy_id;
    public String copy_count;
    public String rowIndex;
    public String challenge_share_url;
    public String copyTempPicPath;
    public int score;
}
