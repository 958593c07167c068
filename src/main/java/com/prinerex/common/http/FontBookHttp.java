package com.prinerex.common.http;

import com.prinerex.common.http.model.BaseModel;
import com.prinerex.common.http.model.BaseModelReq;
import com.prinerex.common.http.model.req.ModelFontBookDynamicReq;
import com.prinerex.common.http.model.req.ModelFontBookInfoReq;
import com.prinerex.common.http.model.req.ModelFontBookStartPracticeReq;
import com.prinerex.common.http.model.req.ModelFontBookUpdateDynamicReq;
import com.prinerex.common.http.model.req.ModelFontBookUpdateReq;
import com.prinerex.common.http.model.resp.ModelFontBookDynamicList;
import com.prinerex.common.http.model.resp.ModelFontBookInfo;
import com.prinerex.common.http.model.resp.ModelFontBookList;
import com.prinerex.common.http.model.resp.ModelFontBookRecommendData;
import com.prinerex.common.http.model.resp.ModelFontBookReviewInfo;
import com.prinerex.common.http.model.resp.ModelFontBookStartPractice;
import com.prinerex.common.http.model.resp.ModelFontBookUpdate;
import com.prinerex.common.http.model.resp.ModelPracticeContent;
import com.prinerex.common.http.model.resp.ModelPracticeContentCategory;
import com.prinerex.common.http.model.resp.ModelPracticePeopleList;
import com.prinerex.common.http.model.resp.ModelTypefaceInfo;
import com.prinerex.common.http.model.resp.ModelTypefaceList;
import com.prinerex.common.http.model.resp.ModelUserPracticeInfo;
import com.garletix.qsbase.common.aspect.FormBody;
import com.garletix.qsbase.common.aspect.FormParam;
import com.garletix.qsbase.common.aspect.GET;
import com.garletix.qsbase.common.aspect.POST;
import com.garletix.qsbase.common.aspect.Query;

/**
 * Smart copybook (练字本) endpoints, all on the /mobile.php/Zitie/... segment form. Writing and
 * camera books have separate update and dynamic actions.
 */
public interface FontBookHttp {
    //练字首页推荐字帖组
    @GET("/mobile.php/Zitie/recommend")
    ModelFontBookRecommendData requestFontBookRecommendData(@Query("t") String t, @Query("token") String token);

    //用户练字信息
    @POST("/mobile.php/Zitie/user_info")
    ModelUserPracticeInfo requestUserPracticeInfo(@FormBody BaseModelReq req);

    //我的练字本
    @GET("/mobile.php/Zitie/my_books")
    ModelFontBookList requestMyFontBookList(@Query("last_id") String lastId, @Query("last_time") String lastPracticeTime, @Query("t") String t, @Query("token") String token);

    //推荐字帖组内的练字本
    @GET("/mobile.php/Zitie/group_books")
    ModelFontBookList requestRecommendFontBookList(@Query("t") String t, @Query("token") String token, @Query("group_id") String groupId, @Query("pageIndex") int pageIndex);

    //未练习的练字本
    @POST("/mobile.php/Zitie/unpractice_books")
    ModelFontBookList requestUnPracticeFontBookList(@FormBody BaseModelReq req);

    //练字本详情
    @POST("/mobile.php/Zitie/detail")
    ModelFontBookInfo requestFontBookDetailData(@FormBody ModelFontBookInfoReq req);

    //练字本动态（书写）
    @POST("/mobile.php/Zitie/dynamics")
    ModelFontBookDynamicList requestFontBookDynamicList(@FormBody ModelFontBookDynamicReq req);

    //练字本动态（拍照）
    @POST("/mobile.php/Zitie/camera_dynamics")
    ModelFontBookDynamicList requestFontBookCameraDynamicList(@FormBody ModelFontBookDynamicReq req);

    //开始练习前获取练字本信息
    @POST("/mobile.php/Zitie/start_practice")
    ModelFontBookStartPractice requestFontBookInfoBeforeStartPractice(@FormBody ModelFontBookStartPracticeReq req);

    //更新练字进度（书写）
    @POST("/mobile.php/Zitie/update")
    ModelFontBookUpdate requesFontBookUpdate(@FormBody ModelFontBookUpdateReq req);

    //创建练字动态（书写）
    @POST("/mobile.php/Zitie/update_dynamic")
    BaseModel requesFontBookDynamicUpdate(@FormBody ModelFontBookUpdateDynamicReq req);

    //更新练字进度（拍照）
    @POST("/mobile.php/Zitie/update_camera")
    ModelFontBookUpdate requesFontBookUpdateCamera(@FormBody ModelFontBookUpdateReq req);

    //创建练字动态（拍照）
    @POST("/mobile.php/Zitie/update_camera_dynamic")
    BaseModel requesFontBookDynamicCameraUpdate(@FormBody ModelFontBookUpdateDynamicReq req);

    //练字回顾
    @POST("/mobile.php/Zitie/review")
    ModelFontBookReviewInfo requestFontBookReviewInfo(@FormBody ModelFontBookInfoReq req);

    //练字排行
    @POST("/mobile.php/Zitie/ranking")
    ModelPracticePeopleList requestPracticeRankingData(@FormBody ModelFontBookInfoReq req);

    //好文推荐分类
    @GET("/mobile.php/Zitie/content_cates")
    ModelPracticeContentCategory requestPracticeContentCategory();

    //好文推荐分类下的内容
    @GET("/mobile.php/Zitie/content_list")
    ModelPracticeContent requestPracticeContentByCategory(@Query("cate_id") String cateId, @Query("pageIndex") int pageIndex);

    //字体库列表
    @GET("/mobile.php/Ziku/list")
    ModelTypefaceList requestTypefaceListData(@Query("t") String t, @Query("token") String token);

    //字体详情
    @GET("/mobile.php/Ziku/detail")
    ModelTypefaceInfo requestTypefaceDetailData(@Query("font_id") String fontId);

    //字体下载统计
    @POST("/mobile.php/Ziku/download")
    BaseModel uploadTypefaceDownloadEvent(@FormParam("font_id") String fontId);
}
