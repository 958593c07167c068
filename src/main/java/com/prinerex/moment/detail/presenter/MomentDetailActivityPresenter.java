/*
 * Sends the favour, delete, report and comment requests for a single moment and reports each
 * outcome to the MomentDetailActivity view. Each method builds a request model, sets the moment
 * id, signs a token from request fields in its own nesting order, calls MomentHttp and then either
 * hands the result to the view or shows a toast. Delete, report and comment share one lazily
 * created client in the http field, while doFavourMoment builds a fresh client on every call.
 */
package com.prinerex.moment.detail.presenter;

import android.text.TextUtils;

import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.MomentHttp;
import com.prinerex.common.http.model.BaseModel;
import com.prinerex.common.http.model.req.ModelMomentCommentReq;
import com.prinerex.common.http.model.req.ModelMomentUploadReq;
import com.prinerex.moment.detail.MomentDetailActivity;
import com.prinerex.util.SignUtil;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.widget.toast.QsToast;

public class MomentDetailActivityPresenter extends FontWriterPresenter<MomentDetailActivity> {
    /**
     * Created on first use by deleteMoment, reportMoment or commentMoment and reused afterwards;
     * doFavourMoment never touches it because it declares its own local client.
     */
    MomentHttp http;

    @ThreadPoint(ThreadType.HTTP)
    public void doFavourMoment(String momentId, boolean isCollect) {
        // The server model and isCollect go straight to afterDoFavour with no result check here;
        // any exception from building, signing or sending instead reports null, so the view gets a
        // callback in both cases.
        try {
            MomentHttp http = createHttpRequest(MomentHttp.class);
            ModelMomentUploadReq modelMomentUploadReq = new ModelMomentUploadReq();
            modelMomentUploadReq.dynamic_id = momentId;
            // each request carries a token signed over its own fields
            modelMomentUploadReq.token = SignUtil.sign(modelMomentUploadReq.dynamic_id + SignUtil.sign(modelMomentUploadReq.user_id + modelMomentUploadReq.t) + modelMomentUploadReq.clientSW + modelMomentUploadReq.sys);
            BaseModel model = http.favourMoment(modelMomentUploadReq);
            getView().afterDoFavour(model, isCollect);
        } catch (Exception e) {
            e.printStackTrace();
            getView().afterDoFavour(null, isCollect);
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void deleteMoment(String momentId) {
        if (http == null) {
            http = createHttpRequest(MomentHttp.class);
        }
        // The loading indicator is opened before the request and closed as soon as it returns,
        // before the result is inspected.
        getView().loading();
        ModelMomentUploadReq modelDeleteMoment = new ModelMomentUploadReq();
        modelDeleteMoment.dynamic_id = momentId;
        modelDeleteMoment.token = SignUtil.sign(modelDeleteMoment.sys + SignUtil.sign(modelDeleteMoment.dynamic_id + modelDeleteMoment.t) + modelDeleteMoment.clientSW);
        BaseModel model = http.deleteMoment(modelDeleteMoment);
        getView().loadingClose();
        // Only a non-null model whose result is "0" counts as deleted and notifies the view; a
        // null model or any other result shows the failure toast and leaves the moment in place.
        if (null != model && "0".equals(model.result)) {
            QsToast.show("动态已删除");
            getView().onMomentDeletedByhand();
        } else {
            QsToast.show("删除失败，请稍候再试");
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void reportMoment(String momentId) {
        if (http == null) {
            http = createHttpRequest(MomentHttp.class);
        }
        getView().loading();
        ModelMomentUploadReq model = new ModelMomentUploadReq();
        model.dynamic_id = momentId;
        // Fields such as sys, t and clientSW are not set here, so the token uses whatever values
        // the new request object already holds.
        model.token = SignUtil.sign(model.clientSW + SignUtil.sign(model.sys + model.dynamic_id) + model.t);
        BaseModel modelResult = http.reportMoment(model);
        getView().loadingClose();
        // Both "0" and "4" are accepted, each with its own toast text; a null model or any other
        // result shows the failure toast.
        if (modelResult != null && ("0".equals(modelResult.result) || "4".equals(modelResult.result))) {
            String tip = "0".equals(modelResult.result) ? "举报成功，管理员将在24小时内验证处理" : "举报信息已受理，正在处理中";
            QsToast.show(tip);
        } else {
            QsToast.show("暂时无法举报，请稍候再试");
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void commentMoment(String momentId, String content, String replyUserId) {
        if (http == null) {
            http = createHttpRequest(MomentHttp.class);
        }
        getView().loading();
        ModelMomentCommentReq model = new ModelMomentCommentReq();
        model.dynamic_id = momentId;
        model.text = content;
        // The token is signed before to_user_id is set, so the reply target is not part of the
        // signature.
        model.token = SignUtil.sign(SignUtil.sign(model.user_id + model.dynamic_id + model.t) + model.sys + model.clientSW);
        // A null or empty replyUserId leaves to_user_id unset, and onMomentCommented receives true
        // exactly in that case.
        if (!TextUtils.isEmpty(replyUserId)) {
            model.to_user_id = replyUserId;
        }

        BaseModel baseModel = http.commentMoment(model);
        getView().loadingClose();
        // The model, possibly null, is passed on unchecked; judging its result is left to the
        // view.
        getView().onMomentCommented(baseModel, TextUtils.isEmpty(replyUserId));
    }
}
