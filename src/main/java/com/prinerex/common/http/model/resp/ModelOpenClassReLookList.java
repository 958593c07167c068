/*
 * Response nested three levels: info holds a msg list, each message has id, type, url, poster and
 * user fields plus a text list of type, title and val entries. This MsgModel is a different type
 * from ModelMessageData.MsgModel.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;
import com.garletix.qsbase.common.model.QsModel;

import java.util.List;

public class ModelOpenClassReLookList extends BaseModel {
    public ReLookListInfo info;

    public static class ReLookListInfo extends QsModel {
        public List<MsgModel> msg;
    }

    public static class MsgModel extends QsModel {
        public String msg_id;
        public String type;
        public String url;
        public String poster;
        public String user_name;
        public String user_img_url;
        public List<TextModel> text;
    }

    public static class TextModel extends QsModel {
        public String type;
        public String title;
        public String val;
    }
}
