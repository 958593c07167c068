/*
 * Declares nine calls for a moment, all on query-string paths under m=Dynamic. Posting takes two
 * steps with the same ModelMomentUploadReq: uploadMomentOne returns a ModelMomentUploadResponse,
 * and uploadMomentTwo returns only a BaseModel.
 */
package com.prinerex.common.http;

import com.prinerex.common.http.model.BaseModel;
import com.prinerex.common.http.model.req.ModelMomentCommentReq;
import com.prinerex.common.http.model.req.ModelMomentUploadReq;
import com.prinerex.common.http.model.resp.ModelMomentComments;
import com.prinerex.common.http.model.resp.ModelMomentFavours;
import com.prinerex.common.http.model.resp.ModelMomentInfo;
import com.prinerex.common.http.model.resp.ModelMomentUploadResponse;
import com.garletix.qsbase.common.aspect.FormBody;
import com.garletix.qsbase.common.aspect.GET;
import com.garletix.qsbase.common.aspect.POST;
import com.garletix.qsbase.common.aspect.Query;

/**
 * getMomentDetailNew is the only GET and takes a dynamic_id Query. Favour, report and delete reuse
 * ModelMomentUploadReq, while comment listing, favour listing and posting a comment use
 * ModelMomentCommentReq.
 */
public interface MomentHttp {
    //发布动态，获取图片上传路径
    @POST("/mobile.php?m=Dynamic&a=upload_path")
    ModelMomentUploadResponse uploadMomentOne(@FormBody ModelMomentUploadReq req);

    //图片上传完成，发布动态
    @POST("/mobile.php?m=Dynamic&a=save")
    BaseModel uploadMomentTwo(@FormBody ModelMomentUploadReq req);

    //获取动态详情
    @GET("/mobile.php?m=Dynamic&a=g_detail")
    ModelMomentInfo getMomentDetailNew(@Query("dynamic_id") String dynamicId);

    //获取动态评论列表
    @POST("/mobile.php?m=Dynamic&a=g_comments")
    ModelMomentComments getMomentComments(@FormBody ModelMomentCommentReq req);

    //获取动态点赞列表
    @POST("/mobile.php?m=Dynamic&a=g_collects")
    ModelMomentFavours getMomentFavours(@FormBody ModelMomentCommentReq req);

    //点赞/取消点赞动态
    @POST("/mobile.php?m=Dynamic&a=collect")
    BaseModel favourMoment(@FormBody ModelMomentUploadReq req);

    //评论动态
    @POST("/mobile.php?m=Dynamic&a=comment")
    BaseModel commentMoment(@FormBody ModelMomentCommentReq req);

    //举报动态
    @POST("/mobile.php?m=Dynamic&a=report")
    BaseModel reportMoment(@FormBody ModelMomentUploadReq req);

    //删除动态
    @POST("/mobile.php?m=Dynamic&a=delete")
    BaseModel deleteMoment(@FormBody ModelMomentUploadReq req);
}
