/*
 * Declares the remote calls behind the book list pages: a list's header, the books inside it,
 * browsable lists by category, the category tabs, following a list and a ranking. Each method
 * pairs a GET or POST path with query or form arguments and a typed response model, and the
 * interface holds no state of its own.
 */
package com.prinerex.common.http;

import com.prinerex.common.http.model.BaseModel;
import com.prinerex.common.http.model.resp.ModelBookGroupCategoryList;
import com.prinerex.common.http.model.resp.ModelBookGroupInfo;
import com.prinerex.common.http.model.resp.ModelBookGroupList;
import com.prinerex.common.http.model.resp.ModelBookList;
import com.prinerex.common.http.model.resp.ModelMainHotData;
import com.garletix.qsbase.common.aspect.FormBody;
import com.garletix.qsbase.common.aspect.GET;
import com.garletix.qsbase.common.aspect.POST;
import com.garletix.qsbase.common.aspect.Query;

import java.util.Map;

/**
 * Two calls hit the same g_fontlist action. The newest-books call fixes type=1 in its path and
 * pages with an info_id_min cursor, while the hot call fixes type=0 with info_id_max=0 and pages
 * by pageIndex. requestFollow sends an untyped Map as its form body.
 */
public interface BookGroupHttp {
    /**
     * 获取书单首页头部数据
     */
    @GET("/mobile.php?m=FontSet&a=g_setdetail")
    ModelBookGroupInfo requestBookGroupHeaderData(@Query("set_id") String id);

    /**
     * 获取书单内新书列表数据
     */
    @GET("/mobile.php?m=FontSet&a=g_fontlist&type=1")
    ModelBookList requestBookGroupBookListNewestData(@Query("set_id") String id, @Query("info_id_min") String id_min);

    /**
     * 获取书单内精品书列表数据
     */
    @GET("/mobile.php?m=FontSet&a=g_fontlist&info_id_max=0&type=0")
    ModelBookList requestBookGroupBookListHotData(@Query("set_id") String id, @Query("pageIndex") int pageIndex);

    /**
     * 获取书单首页"书单"列表数据
     */
    @GET("/mobile.php?m=FontSet&a=new_selectsets")
    ModelBookGroupList requestBookGroupListData(@Query("cid") String cid, @Query("type") String type, @Query("pageIndex") int pageIndex);

    /**
     * 获取一级导航数据
     */
    @GET("/mobile.php?m=FontSet&a=g_typelist")
    ModelBookGroupCategoryList requestBookGroupCategoryData();

    /**
     * 点击关注书单
     */
    @POST("/mobile.php?m=FontSet&a=s_followset")
    BaseModel requestFollow(@FormBody Map<String, String> bean);

    /**
     * 获取书单排行榜数据
     */
    @GET("/mobile.php?m=Copybook&a=g_copybook_hot")
    ModelMainHotData requestBookRankingList(@Query("time_tag") String timeTag, @Query("pageIndex") int pageIndex);
}
