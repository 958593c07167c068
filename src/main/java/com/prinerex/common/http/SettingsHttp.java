/*
 * Feedback goes in two POSTs on segment paths: the first sends five FormParam strings and returns
 * a ModelMomentUploadResponse, and the second sends only a feedback_id.
 */
package com.prinerex.common.http;

import com.prinerex.common.http.model.BaseModel;
import com.prinerex.common.http.model.resp.ModelMomentUploadResponse;
import com.garletix.qsbase.common.aspect.FormParam;
import com.garletix.qsbase.common.aspect.POST;

public interface SettingsHttp {
    //上传反馈，获取图片上传路径
    @POST("/mobile.php/Feedback/upload_path")
    ModelMomentUploadResponse uploadFeedbackOne(@FormParam("pic_name") String picName, @FormParam("pic_size") String picSize, @FormParam("type") String type,
                                                @FormParam("content") String content, @FormParam("app_info") String appInfo);

    //图片上传完成，提交反馈
    @POST("/mobile.php/Feedback/save")
    BaseModel uploadFeedbackTwo(@FormParam("feedback_id") String feedbackId);
}
