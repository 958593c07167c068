/*
 * Response describing one set with name, description, picture, owner, counts and a list of type
 * entries. is_follow is an int that stays 0 unless set, while font_num and newnum are strings.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;
import com.garletix.qsbase.common.model.QsModel;

import java.util.List;

public class ModelBookGroupInfo extends BaseModel {
    public String set_id;
    public String set_name;
    public String set_description;
    public String set_pic_url;
    public String user_id;
    public String user_name;
    public String font_num;
    public String newnum;
    public int is_follow;
    public List<TypeModel> type;

    public static class TypeModel extends QsModel {
        public String type_id;
        public String type_name;
    }
}
