/*
 * Declares the open-class calls: course list and banner, course and lesson details, lesson
 * homework, questions with likes and asks, playback lists, and creating and verifying a paid
 * order. List calls page with a last_id cursor.
 */
package com.prinerex.common.http;

import com.prinerex.common.http.model.BaseModel;
import com.prinerex.common.http.model.req.ModelOpenClassDetailReq;
import com.prinerex.common.http.model.req.ModelOpenClassLessonReq;
import com.prinerex.common.http.model.resp.ModelMomentInfoList;
import com.prinerex.common.http.model.resp.ModelMomentUploadResponse;
import com.prinerex.common.http.model.resp.ModelOpenClassInfo;
import com.prinerex.common.http.model.resp.ModelOpenClassLessonQuestionList;
import com.prinerex.common.http.model.resp.ModelOpenClassList;
import com.prinerex.common.http.model.resp.ModelOpenClassListBanner;
import com.prinerex.common.http.model.resp.ModelOpenClassPayOrder;
import com.prinerex.common.http.model.resp.ModelOpenClassReLookList;
import com.garletix.qsbase.common.aspect.FormBody;
import com.garletix.qsbase.common.aspect.FormParam;
import com.garletix.qsbase.common.aspect.GET;
import com.garletix.qsbase.common.aspect.POST;
import com.garletix.qsbase.common.aspect.Query;
import com.garletix.qsbase.common.aspect.RequestStyle;

/**
 * The payment pair at the end carries RequestStyle("payHost"), while the order pair in
 * OpenVideoHttp uses javaHost. This pair also passes lesson ids as one lessonIdList string.
 */
public interface OpenClassHttp {
    //获取公开课列表
    @POST("/mobile.php/Course/get_allcourse")
    ModelOpenClassList requestOpenClassList(@FormParam("last_id") String lastId);

    //获取公开课list那张展示的图片
    @POST("/mobile.php/Course/get_banner")
    ModelOpenClassListBanner requestOpenClassListBanner();

    /**
     * Fetches one course by course_id. The lesson list call below returns the same
     * ModelOpenClassInfo type.
     */
    @POST("/mobile.php/Course/get_coursedetail")
        //获取公开课详情数据
    ModelOpenClassInfo requestOpenClassDetailInfo(@FormParam("course_id") String id);

    /**
     * Sends a ModelOpenClassDetailReq body instead of a single id.
     */
    @POST("/mobile.php/Course/get_lession")
        //获取公开课详情详情列表
    ModelOpenClassInfo requestOpenClassLessonsList(@FormBody ModelOpenClassDetailReq req);

    /**
     * Homework list for one lesson, paged by the last_id cursor.
     */
    @GET("/mobile.php/Works/all")
        //获取公开课课中课作业列表
    ModelMomentInfoList requestHomeworkListData(@Query("lesson_id") String id, @Query("last_id") String lastId);

    /**
     * First of two homework upload steps: a GET that describes the image for one lesson by
     * pic_name, pic_size and s_desc, and returns a ModelMomentUploadResponse.
     */
    @GET("/mobile.php/Works/upload_path")
        //上传图片至云存储
    ModelMomentUploadResponse uploadOpenClassLessonHomeworkOne(@Query("lesson_id") String lesson_id,
                                                               @Query("pic_name") String pic_name,
                                                               @Query("pic_size") String pic_size,
                                                               @Query("s_desc") String s_desc);


    /**
     * Second upload step. The Java parameter is named work_id, but it is sent under the form key
     * dynamic_id.
     */
    @POST("/mobile.php/Works/save")
    BaseModel uploadOpenClassLessonHomeworkTwo(@FormParam("dynamic_id") String work_id);


    /**
     * Shares the ModelOpenClassLessonReq body type with the ask call below.
     */
    @POST("/mobile.php/Question/all")
        //获取课中课提问列表
    ModelOpenClassLessonQuestionList requestOpenClassLessonQuestionList(@FormBody ModelOpenClassLessonReq req);

    /**
     * Likes one question, keyed by question_id.
     */
    @POST("/mobile.php/Question/like")
        //点赞课中课提问列表
    BaseModel favourOpenClassLessonQuestion(@FormParam("question_id") String question_id);

    /**
     * Posts a new question using the same lesson request body as the list call.
     */
    @POST("/mobile.php/Question/ask")
        //课中课上传提问
    BaseModel uploadOpenClassLessonQuestion(@FormBody ModelOpenClassLessonReq req);

    /**
     * Playback list for one lesson_id, paged with a last_id cursor.
     */
    @GET("/mobile.php/Lesson/playback")
        //获取课回看列表
    ModelOpenClassReLookList requestReLookListData(@Query("lesson_id") String id, @Query("last_id") String lastId);


    //生成公开课支付订单
    @RequestStyle("payHost")
    @POST("/founder/education/createOrder.json")
    ModelOpenClassPayOrder getOpenClassPayOrderRelease(@FormParam("courseInfoId") String courseInfoId, @FormParam("lessonIdList") String lessonIdList, @FormParam("courseType") String courseType);

    //发起公开课支付订单校验
    @RequestStyle("payHost")
    @POST("/founder/education/orderQuery.json")
    BaseModel checkOpenClassPayOrderRelease(@FormParam("orderNumber") String orderNumber);
}
