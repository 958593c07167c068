/*
 * Declares four POST calls, each sending a request model as FormBody on a query-string path: book
 * create, upload-finished notice, recent practice list and deleting a practice entry. The create
 * call returns ModelBookCreate, while the finished notice sends a ModelBookCreateUpdatedReq whose
 * only field of its own is font_id.
 */
package com.prinerex.common.http;

import com.prinerex.common.http.model.BaseModel;
import com.prinerex.common.http.model.req.ModelBookCreateReq;
import com.prinerex.common.http.model.req.ModelBookCreateUpdatedReq;
import com.prinerex.common.http.model.req.ModelBookListReq;
import com.prinerex.common.http.model.req.ModelBookPracticeHistoryReq;
import com.prinerex.common.http.model.resp.ModelBookCreate;
import com.prinerex.common.http.model.resp.ModelBookListHistory;
import com.garletix.qsbase.common.aspect.FormBody;
import com.garletix.qsbase.common.aspect.POST;

/**
 * The history list and its delete use different request types: a last_id cursor for listing and a
 * book_id for deleting.
 */
public interface BookHttp {
    //创建字帖，获取上传路径
    @POST("/mobile.php?m=Copybook&a=s_copybook_create")
    ModelBookCreate requestBookCreate(@FormBody ModelBookCreateReq req);

    //字帖文件上传完成
    @POST("/mobile.php?m=Copybook&a=s_copybook_updated")
    BaseModel requestBookCreateUpdated(@FormBody ModelBookCreateUpdatedReq req);

    //最近练习的字帖
    @POST("/mobile.php?m=Practices&a=g_practice_history")
    ModelBookListHistory requestRencentBookListHistory(@FormBody ModelBookListReq req);

    //删除练习历史
    @POST("/mobile.php?m=Practices&a=delete_practice_history")
    BaseModel deleteRencentBookHistory(@FormBody ModelBookPracticeHistoryReq req);
}
