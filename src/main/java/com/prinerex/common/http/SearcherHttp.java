/*
 * Declares user search, recommended users, book search and follow calls on query-string paths.
 */
package com.prinerex.common.http;

import com.prinerex.common.http.model.BaseModel;
import com.prinerex.common.http.model.req.ModelSearchUserReq;
import com.prinerex.common.http.model.resp.ModelSearchBookList;
import com.prinerex.common.http.model.resp.ModelSearchUserList;
import com.garletix.qsbase.common.aspect.FormBody;
import com.garletix.qsbase.common.aspect.GET;
import com.garletix.qsbase.common.aspect.POST;
import com.garletix.qsbase.common.aspect.Query;

import java.util.Map;

/**
 * Paging uses an int pageIndex Query in both GETs. requestFollowUser takes a raw Map of form
 * fields, so the caller must put the delete_tag and other keys in it.
 */
public interface SearcherHttp {
    //搜索用户
    @POST("/mobile.php?m=Friendships&a=search_user")
    ModelSearchUserList requestSearchUser(@FormBody ModelSearchUserReq req);

    //推荐用户
    @GET("/mobile.php?m=Friendships&a=g_recommend")
    ModelSearchUserList requestSearchRecommend(@Query("pageIndex") int pageIndex);

    //搜索字帖/字帖集 type: 0字帖 1字帖集 2字帖(加载更多)
    @GET("/mobile.php?m=Copybook&a=search")
    ModelSearchBookList requestSearchBook(@Query("search") String search, @Query("pageIndex") int pageIndex, @Query("type") int type);

    //关注/取消关注 delete_tag: 0关注 1取消
    @POST("/mobile.php?m=Friendships&a=addfriends")
    BaseModel requestFollowUser(@FormBody Map<String, String> params);
}
