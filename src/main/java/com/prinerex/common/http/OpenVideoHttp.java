/*
 * Declares the open-class video calls: a course's short detail, its lesson list, one lesson's
 * playback media information, and a paid order with its verification. The three reads are GETs
 * keyed by course_id or lesson_id. The order pair carries RequestStyle("javaHost") and .json
 * paths.
 */
package com.prinerex.common.http;

import com.prinerex.common.http.model.BaseModel;
import com.prinerex.common.http.model.resp.ModelOpenClassPayOrder;
import com.prinerex.common.http.model.resp.ModelOpenVideoDetail;
import com.prinerex.common.http.model.resp.ModelOpenVideoInfo;
import com.prinerex.common.http.model.resp.ModelOpenVideoLessonList;
import com.garletix.qsbase.common.aspect.FormParam;
import com.garletix.qsbase.common.aspect.GET;
import com.garletix.qsbase.common.aspect.POST;
import com.garletix.qsbase.common.aspect.Query;
import com.garletix.qsbase.common.aspect.RequestStyle;

/**
 * getOpenClassPayOrder sends five string form fields: courseId, diamondNum, weChatNum,
 * payChannelType and channelId. It returns the same ModelOpenClassPayOrder type as the payHost
 * order in OpenClassHttp. checkOpenClassPayOrder verifies by orderNumber.
 */
public interface OpenVideoHttp {
    //获取公开课视频详情简单数据
    @GET("/mobile.php/Course/detail")
    ModelOpenVideoDetail requestOpenVideoDetailData(@Query("course_id") String id);


    //获取公开课视频列表数据
    @GET("/mobile.php/Course/lessons")
    ModelOpenVideoLessonList requestLessonListData(@Query("course_id") String id);


    //获取视频播放相关信息    公开课统一协议
    @GET("/mobile.php/Lesson/media_info")
    ModelOpenVideoInfo requestOpenVideoInfo(@Query("lesson_id") String id);


    //生成公开课支付订单
    @RequestStyle("javaHost")
    @POST("/founder/xzxs/order/android/wxpay/createdProductOrderByDiamond.json")
    ModelOpenClassPayOrder getOpenClassPayOrder(@FormParam("courseId") String courseId, @FormParam("diamondNum") String diamondNum,
                                                @FormParam("weChatNum") String weChatNum, @FormParam("payChannelType") String payChannelType, @FormParam("channelId") String channelId);

    //发起公开课支付订单校验
    @RequestStyle("javaHost")
    @POST("/founder/xzxs/pay/android/wxpay/verifyOrder.json")
    BaseModel checkOpenClassPayOrder(@FormParam("orderNumber") String orderNumber);

}
