/*
 * Declares the copy upload and ranking calls. The two POSTs share ModelBookCopyCreateReq and
 * ModelBookCopyCreateResponse, so one filled request can serve both steps.
 */
package com.prinerex.common.http;

import com.prinerex.common.http.model.req.ModelBookCopyCreateReq;
import com.prinerex.common.http.model.resp.ModelBookCopyCreateResponse;
import com.prinerex.common.http.model.resp.ModelBookCopyUserList;
import com.prinerex.common.http.model.resp.ModelChallengeRankingList;
import com.garletix.qsbase.common.aspect.FormBody;
import com.garletix.qsbase.common.aspect.GET;
import com.garletix.qsbase.common.aspect.POST;
import com.garletix.qsbase.common.aspect.Query;

/**
 * Book ranking sends t and token as Query values on a query-string path, while challenge ranking
 * uses a segment path and takes its level and type as strings.
 */
public interface CopyHttp {
    //创建临摹，获取上传路径
    @POST("/mobile.php?m=Practices&a=upload_path")
    ModelBookCopyCreateResponse requestBookCopyCreate(@FormBody ModelBookCopyCreateReq req);

    //更新临摹信息
    @POST("/mobile.php?m=Practices&a=save_copy")
    ModelBookCopyCreateResponse requestBookCopyCreateUpdated(@FormBody ModelBookCopyCreateReq req);

    //获取字帖临摹排行
    @GET("/mobile.php?m=Practices&a=g_copy_ranking")
    ModelBookCopyUserList requestBookCopyRanking(@Query("book_id") String bookId, @Query("t") String t, @Query("token") String token);

    //获取挑战关卡排行 type: 1世界 2好友
    @GET("/mobile.php/Challenge/ranking")
    ModelChallengeRankingList requestChallengeRankingNew(@Query("level_id") String levelId, @Query("type") String type);
}
