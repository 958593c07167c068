/*
 * Response whose info object carries a single string, music_path.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;
import com.garletix.qsbase.common.model.QsModel;

public class ModelShortMusicInfo extends BaseModel {
    public MusicInfo info;

    public static class MusicInfo extends QsModel {
        public String music_path;
    }
}
