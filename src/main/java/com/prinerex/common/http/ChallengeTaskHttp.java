/*
 * Declares the challenge-mode calls: submitting progress, reading a level's text and image
 * description, claiming star and chest rewards, retrying failed progress uploads, listing task
 * categories, tasks and their levels, and switching the current task. Paths mix the query-string
 * form with m and a values and the slash form under /mobile.php/Challenge and /mobile.php/Chest.
 */
package com.prinerex.common.http;

import com.prinerex.common.http.model.BaseModel;
import com.prinerex.common.http.model.BaseModelReq;
import com.prinerex.common.http.model.resp.ModelChallengeCopyCreateResponse;
import com.prinerex.common.http.model.resp.ModelChildTaskInfo;
import com.prinerex.common.http.model.resp.ModelChildTasksList;
import com.prinerex.common.http.model.resp.ModelMainTasksCategoryList;
import com.prinerex.common.http.model.resp.ModelMainTasksList;
import com.prinerex.common.http.model.resp.ModelReceiveTreasure;
import com.prinerex.common.http.model.resp.ModelUploadFailedProgress;
import com.garletix.qsbase.common.aspect.FormBody;
import com.garletix.qsbase.common.aspect.FormParam;
import com.garletix.qsbase.common.aspect.GET;
import com.garletix.qsbase.common.aspect.POST;
import com.garletix.qsbase.common.aspect.Query;

/**
 * Progress can be sent two ways. requestChallengeCopyCreateUpdated posts a whole BaseModelReq body
 * to save_v2, while requestChallengeCopyCreate sends level_id, sign and t as query values to
 * upload_path, and both return the same response model. requestChildTasksData also needs the
 * caller's t and sign. The star claim and the chest claim share ModelReceiveTreasure as their
 * result.
 */
public interface ChallengeTaskHttp {


    /**
     * 提交挑战进度 新增
     */
    @POST("/mobile.php?m=Challenge&a=save_v2")
    ModelChallengeCopyCreateResponse requestChallengeCopyCreateUpdated(@FormBody BaseModelReq reqModel);

    /**
     * 提交挑战进度
     */
    @GET("/mobile.php/Challenge/upload_path")
    ModelChallengeCopyCreateResponse requestChallengeCopyCreate(@Query("level_id") String level_id, @Query("sign") String sign, @Query("t") String t);


    /**
     * 获取挑战子关卡图文描述
     */
    @GET("/mobile.php/Challenge/level_v2")
    ModelChildTaskInfo requestChildTaskData(@Query("level_id") String level_id);

    /**
     * 挑战子关卡拿星
     */
    @POST("/mobile.php/Challenge/reward")
    ModelReceiveTreasure requestReceiveTaskCoin(@FormParam("tid") String tid);

    /**
     * 获取宝箱奖励
     */
    @POST("/mobile.php/Chest/reward")
    ModelReceiveTreasure requestReceiveTreasure(@FormParam("act_flag") String act_flag);

    /**
     * 获取挑战进度上传重试结果
     */
    @POST("/mobile.php/Challenge/update_data")
    ModelUploadFailedProgress uploadChallengeProgress(@FormBody BaseModelReq beanReq);

    /**
     * 获取总任务列表一级页面
     */
    @GET("/mobile.php/Challenge/cates")
    ModelMainTasksCategoryList requestMainTasksCategoryData();

    /**
     * 获取总任务列表列表页面
     */
    @GET("/mobile.php/Challenge/cate_tasks_v2")
    ModelMainTasksList requestTaskListData(@Query("pageIndex") int pageIndex, @Query("cate_id") String cate_id);

    /**
     * 获取对应总任务的挑战子关卡数据
     */
    @GET("/mobile.php/Challenge/task")
    ModelChildTasksList requestChildTasksData(@Query("tid") String tid, @Query("t") String t, @Query("sign") String sign);

    /**
     * 切换当前挑战任务
     */
    @POST("/mobile.php/Challenge/change_curr")
    BaseModel requestExchangeChallengeTask(@FormParam("tid") String tid);
}
