/*
 * Response whose info carries chest_rate as a string. Its nested TreasureInfo is a different class
 * from the one of the same name in ModelReceiveTreasure.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;
import com.garletix.qsbase.common.model.QsModel;

public class ModelUploadFailedProgress extends BaseModel {
    public TreasureInfo info;

    public static class TreasureInfo extends QsModel {
        public String chest_rate;
    }
}
