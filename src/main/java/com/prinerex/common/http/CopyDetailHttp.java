/*
 * Declares three GET calls for a copy, all with Query strings: its detail by book and copy id, and
 * its comments and favours. These return the same comment and favour models as BookDetailHttp.
 */
package com.prinerex.common.http;

import com.prinerex.common.http.model.resp.ModelBookCopyInfo;
import com.prinerex.common.http.model.resp.ModelDetailComments;
import com.prinerex.common.http.model.resp.ModelDetailFavours;
import com.garletix.qsbase.common.aspect.GET;
import com.garletix.qsbase.common.aspect.Query;

/**
 * The comment list takes only min_id, while the favour list takes both min_id and max_id.
 */
public interface CopyDetailHttp {
    //获取临摹详情
    @GET("/mobile.php?m=Copybook&a=g_fontcopy_detail")
    ModelBookCopyInfo requestBookCopyDetail(@Query("book_id") String bookId, @Query("copy_id") String copyId);

    //获取临摹评论列表
    @GET("/mobile.php?m=Comments&a=g_copycomment")
    ModelDetailComments requestCopyCommentListData(@Query("copy_id") String copyId, @Query("min_id") String minId);

    //获取临摹点赞列表
    @GET("/mobile.php?m=Collectes&a=g_copycollect")
    ModelDetailFavours requestCopyFavoursListData(@Query("copy_id") String copyId, @Query("min_id") String minId, @Query("max_id") String maxId);
}
