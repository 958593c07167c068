/*
 * User search response. friends holds FriendsModel entries with profile strings, counts kept as
 * strings, an is_friend flag and a nested fonts list of book_id and pic_url pairs.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;
import com.garletix.qsbase.common.model.QsModel;

import java.util.List;

public class ModelSearchUserList extends BaseModel {
    public List<FriendsModel> friends;

    public static class FriendsModel extends QsModel {
        public String id;
        public String user_id;
        public String user_name;
        public String user_img_url;
        public String date;
        public String collected_count;
        public String copied_count;
        /**
         * The only boolean here; collected_count and copied_count above are strings.
         */
        public boolean is_friend;
        public List<FontsModel> fonts;
    }

    public static class FontsModel extends QsModel {
        public String book_id;
        public String pic_url;
    }
}
