/*
 * Two POST statistics calls that each send the same ModelShareStatisticsReq and return a
 * BaseModel.
 */
package com.prinerex.common.http;

import com.prinerex.common.http.model.BaseModel;
import com.prinerex.common.http.model.req.ModelShareStatisticsReq;
import com.garletix.qsbase.common.aspect.FormBody;
import com.garletix.qsbase.common.aspect.POST;

public interface ShareStatisticsHttp {
    //字帖分享统计
    @POST("/mobile.php?m=Statistics&a=share_book")
    BaseModel shareBookStatistics(@FormBody ModelShareStatisticsReq req);

    //临摹分享统计
    @POST("/mobile.php?m=Statistics&a=share_copy")
    BaseModel shareCopyStatistics(@FormBody ModelShareStatisticsReq req);
}
