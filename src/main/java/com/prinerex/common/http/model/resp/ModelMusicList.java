/*
 * Holds a music list response: info is a list of entries, each with an id, a name and a date, all
 * kept as strings.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;
import com.garletix.qsbase.common.model.QsModel;

import java.util.List;

/**
 * Description : 音乐bean
 */
public class ModelMusicList extends BaseModel {

    public List<ModelMusicInfo> info;

    public static class ModelMusicInfo extends QsModel {
        public String music_id;
        public String music_name;
        public String date;

    }

}
