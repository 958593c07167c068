/*
 * Response with an int friend_count and a users list of ModelSearchUserList.FriendsModel entries.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;

import java.util.List;

public class ModelAchievementFollow extends BaseModel {
    public int friend_count;
    public List<ModelSearchUserList.FriendsModel> users;
}
