/*
 * Response whose info gives music id, name and zip_url strings plus an int music_bpm that stays 0
 * unless set.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;
import com.garletix.qsbase.common.model.QsModel;

public class ModelMusicDownloadInfo extends BaseModel {
    public MusicDownloadInfo info;

    public static class MusicDownloadInfo extends QsModel {
        public String music_id;
        public String music_name;
        public String zip_url;
        public int music_bpm;
    }
}
