/*
 * Declares the book detail screen calls: detail, comment and favour lists, the no-replay report,
 * music list and music info, and the practice history upload. Paths come in two forms:
 * query-string actions such as ?m=Copybook&a=..., and segment paths for the two Music calls.
 * Parameters reach the request in three ways: single strings marked Query, a request model marked
 * FormBody, or, for requestMusicInfo, a raw HashMap of form fields built by the caller.
 */
package com.prinerex.common.http;

import com.prinerex.common.http.model.BaseModel;
import com.prinerex.common.http.model.req.ModelBookDetailCommentsReq;
import com.prinerex.common.http.model.req.ModelBookPracticeHistoryReq;
import com.prinerex.common.http.model.req.ModelFontBookDynamicReq;
import com.prinerex.common.http.model.resp.ModelBookInfo;
import com.prinerex.common.http.model.resp.ModelDetailComments;
import com.prinerex.common.http.model.resp.ModelDetailFavours;
import com.prinerex.common.http.model.resp.ModelMusicDownloadInfo;
import com.prinerex.common.http.model.resp.ModelMusicList;
import com.garletix.qsbase.common.aspect.FormBody;
import com.garletix.qsbase.common.aspect.GET;
import com.garletix.qsbase.common.aspect.POST;
import com.garletix.qsbase.common.aspect.Query;

import java.util.HashMap;

/**
 * The Query parameters are positional strings, and their order differs between methods:
 * requestBookDetail takes book_id, user_id, token, t, while requestBookHasNoReplayData takes
 * book_id, t, token. Check each signature before passing values.
 */
public interface BookDetailHttp {
    //获取字帖详情
    @GET("/mobile.php?m=Copybook&a=g_copybook_detail")
    ModelBookInfo requestBookDetail(@Query("book_id") String bookId, @Query("user_id") String userId, @Query("token") String token, @Query("t") String t);

    //获取字帖评论列表
    @POST("/mobile.php?m=Comments&a=g_fontcomment_v2")
    ModelDetailComments requestBookCommentListData(@FormBody ModelBookDetailCommentsReq req);

    //获取字帖点赞列表
    @GET("/mobile.php?m=Collectes&a=g_fontcollect")
    ModelDetailFavours requestBookFavoursListData(@Query("book_id") String bookId, @Query("min_id") String minId, @Query("max_id") String maxId);

    //字帖没有回放数据
    @GET("/mobile.php?m=Copybook&a=no_replay")
    BaseModel requestBookHasNoReplayData(@Query("book_id") String bookId, @Query("t") String t, @Query("token") String token);

    //获取音乐列表
    @POST("/mobile.php/Music/g_musiclist")
    ModelMusicList requestMusicList(@FormBody ModelFontBookDynamicReq req);

    //获取音乐下载信息
    @POST("/mobile.php/Music/g_musicinfo")
    ModelMusicDownloadInfo requestMusicInfo(@FormBody HashMap<String, String> params);

    //上传练习历史
    @POST("/mobile.php?m=Practices&a=s_practice_history")
    BaseModel uploadPracticeHistory(@FormBody ModelBookPracticeHistoryReq req);
}
