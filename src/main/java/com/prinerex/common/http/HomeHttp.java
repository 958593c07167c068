/*
 * Declares the calls behind the app's home screens. These cover update and feature checks, the
 * banner and launch ad, and the recommended, hot, newest, original and dynamic feeds. They also
 * cover followed book lists with their unread counts, community lists, messages, the user's
 * courses and practice data, install statistics and an encryption key request. Feeds page in two
 * styles: a pageIndex number, or a pair of cursor values such as info_id_min with info_id_max or
 * last_id with last_date. Several POSTs take a shared BaseModelReq body instead of named fields.
 */
package com.prinerex.common.http;

import com.prinerex.common.http.model.BaseModel;
import com.prinerex.common.http.model.BaseModelReq;
import com.prinerex.common.http.model.resp.ModelADInfo;
import com.prinerex.common.http.model.resp.ModelAppUpdate;
import com.prinerex.common.http.model.resp.ModelBanner;
import com.prinerex.common.http.model.resp.ModelBookGroupList;
import com.prinerex.common.http.model.resp.ModelBookGroupUnReadInfo;
import com.prinerex.common.http.model.resp.ModelCommunityHotList;
import com.prinerex.common.http.model.resp.ModelEncryptionInfo;
import com.prinerex.common.http.model.resp.ModelFindRecommend;
import com.prinerex.common.http.model.resp.ModelIsSupport3DTouch;
import com.prinerex.common.http.model.resp.ModelMainHotData;
import com.prinerex.common.http.model.resp.ModelMainRecomendData;
import com.prinerex.common.http.model.resp.ModelMessageData;
import com.prinerex.bean.MessageNewCounts;
import com.prinerex.common.http.model.resp.ModelOpenClassList;
import com.prinerex.common.http.model.resp.ModelShortMusicInfo;
import com.prinerex.common.http.model.resp.ModelUserHomePractise;
import com.prinerex.common.http.model.resp.ModerBookListData;
import com.garletix.qsbase.common.aspect.FormBody;
import com.garletix.qsbase.common.aspect.GET;
import com.garletix.qsbase.common.aspect.POST;
import com.garletix.qsbase.common.aspect.Query;

import java.util.HashMap;

/**
 * checkAppUpdate fixes platform=adr in its path, so it needs no argument. requestMessageListData,
 * requestDynamicListData and requestOriginalListData pass info_id_min as a String but info_id_max
 * as a long, so a caller holding both bounds as strings must convert one. requestCheckHasNews
 * takes five separate values, copy_id_max through last_date, and returns MessageNewCounts from the
 * bean package rather than a resp model. requestAESKey posts a raw HashMap, so its field names are
 * not checked at compile time.
 */
public interface HomeHttp {

    //检查更新
    @GET("/mobile.php?m=Client&a=gupdate&platform=adr")
    ModelAppUpdate checkAppUpdate();

    //检查签到范文字是否显示
    @GET("/mobile.php?m=Statistics&a=g_removestatus")
    BaseModel checkCanGoFontCreateView();

    /**
     * Banner data needs no argument. The GET path alone selects it, and the reply maps to
     * ModelBanner.
     */
    @GET("/mobile.php?m=Banner&a=getBanner")
    ModelBanner requestBannerData();

    /**
     * 获取首页"首页"推荐列表数据
     */
    @POST("/mobile.php?m=Index&a=g_indexrecommend")
    ModelMainRecomendData requestRecommendBookList(@FormBody BaseModelReq reqModel);

    /**
     * 获取首页"书单"数据
     */
    @GET("/mobile.php?m=FontSet&a=g_followsets")
    ModelBookGroupList requestBookSetData(@Query("pageIndex") int pageIndex);


    //获取关注书单未读信息
    @GET("/mobile.php?m=FontSet&a=g_newsetnum")
    ModelBookGroupUnReadInfo requestBookSetFollowUnReadInfo(@Query("set_id") String setId, @Query("lasttime") String lasttime);


    //获取启动广告图片
    @GET("/mobile.php/Index/ad")
    ModelADInfo requestADInfo();

    //获取短频配置信息
    @GET("/mobile.php/Gamelevel/music")
    ModelShortMusicInfo requestShortMusicInfo(@Query("level_id") String level_id);

    /**
     * 获取3D touch配置信息
     */
    @GET("/mobile.php?m=Client&a=g_is_3dtouch")
    ModelIsSupport3DTouch checkIsSupport3DTouch();

    //获取用户练习数据信息
    @POST("/mobile.php?m=Index&a=g_userprac_info_v3")
    ModelUserHomePractise getUserPracticeInfo(@FormBody BaseModelReq reqModel);

    /**
     * 首页"发现"-推荐好文
     */
    @POST("/mobile.php/Copybook/g_findlist")
    ModelFindRecommend requestFindRecommendData(@FormBody BaseModelReq reqModel);

    /**
     * 首页"关注"-"信息"类型 消息列表
     */
    @GET("/mobile.php?m=News&a=get_allmsg")
    ModelMessageData requestNoticeListData(@Query("last_id") String id, @Query("last_date") String lastDate);

    /**
     * 首页"关注"-"信息"类型 消息列表-我的点赞列表
     */
    @GET("/mobile.php?m=News&a=g_msg_new")
    ModelMessageData requestMessageListData(@Query("info_id_min") String id, @Query("info_id_max") long time);

    /**
     * 获取动态列表更新数据
     */
    @GET("/mobile.php?m=Index&a=g_trends")
    ModerBookListData requestDynamicListData(@Query("info_id_min") String id, @Query("info_id_max") long time);

    //获取首页原创数据
    @GET("/mobile.php?m=Index&a=g_original_fonts")
    ModerBookListData requestOriginalListData(@Query("info_id_min") String id, @Query("info_id_max") long time);

    /**
     * 获取首页"热帖"数据
     */
    @GET("/mobile.php?m=Hotdata&a=hottestBooksLately")
    ModelMainHotData requestHotListData(@Query("pageIndex") int index);

    /**
     * 获取首页"最新"数据
     */
    @GET("/mobile.php?m=Copybook&a=g_latest_books")
    ModelMainHotData requestNewestListData(@Query("min_id") String min_id, @Query("max_id") String max_id);

    /**
     * 获取微社区热门数据
     */
    @GET("/mobile.php/Hotdata/g_hotlist")
    ModelCommunityHotList requestCommunityHotData(@Query("pageIndex") int index);

    /**
     * 获取微社区关注数据
     */
    @GET("/mobile.php/Hotdata/g_guanzhulist")
    ModelCommunityHotList requestCommunityFollowData(@Query("last_id") String id, @Query("last_date") String time, @Query("hot_type") int type);

    /**
     * 检测是否有未读消息
     */
    @GET("/mobile.php?m=News&a=g_message_count")
    MessageNewCounts requestCheckHasNews(@Query("copy_id_max") String copy_id_max, @Query("collect_date_max") String collect_date_max, @Query("friend_id_max") String friend_id_max,
                                         @Query("info_max") String info_max, @Query("last_date") String last_date);

    /**
     * 获取用户的课程
     */
    @POST("/mobile.php/Course/get_mycourse")
    ModelOpenClassList requestMyClassList(@FormBody BaseModelReq reqModel);


    //上传app信息
    @POST("/mobile.php?m=Statistics&a=custom")
    BaseModel uploadAppInstall(@FormBody BaseModelReq req);

    /**
     * 获取加密密钥
     */
    @POST("/mobile.php/Index/verify")
    ModelEncryptionInfo requestAESKey(@FormBody HashMap req);
}
