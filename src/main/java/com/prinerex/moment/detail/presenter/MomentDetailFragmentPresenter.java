/*
 * Loads a moment's detail and builds a signed H5 page URL for it, and follows or unfollows a user,
 * reporting each outcome to the MomentDetailFragment view. getMomentDetail fetches the info by id,
 * then appends user_id, dynamic_id, sys, t, token and clientSW from a locally built request object
 * to info.h5_path before handing the result to refreshInfoShow. requestFollowUser posts the follow
 * change, closes the loading indicator, and on success shows a toast, refreshes the follow UI and
 * posts a UserFollowEvent. methodError also closes the loading indicator after the base handling.
 */
package com.prinerex.moment.detail.presenter;

import android.text.TextUtils;

import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.event.user.UserEvent;
import com.prinerex.common.http.MomentHttp;
import com.prinerex.common.http.SearcherHttp;
import com.prinerex.common.http.model.BaseModel;
import com.prinerex.common.http.model.RequestTag;
import com.prinerex.common.http.model.req.ModelMomentUploadReq;
import com.prinerex.common.http.model.resp.ModelMomentInfo;
import com.prinerex.common.model.UserConfig;
import com.prinerex.moment.detail.fragment.MomentDetailFragment;
import com.prinerex.util.SignUtil;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.exception.QsException;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;

import java.util.HashMap;

public class MomentDetailFragmentPresenter extends FontWriterPresenter<MomentDetailFragment> {

    /**
     * Runs on the HTTP thread type per its annotation; param only supplies the URL parameters,
     * while the fetch itself takes just dynamicId.
     */
    @ThreadPoint(ThreadType.HTTP)
    public void getMomentDetail(final String dynamicId) {
        MomentHttp http = createHttpRequest(MomentHttp.class, RequestTag.create());
        ModelMomentUploadReq param = new ModelMomentUploadReq();
        param.dynamic_id = dynamicId;
        // token = sign(t + sign(sys + dynamic_id + user_id) + clientSW)
        String sys = param.sys + param.dynamic_id + param.user_id;
        param.token = SignUtil.sign(param.t + SignUtil.sign(sys) + param.clientSW);
        ModelMomentInfo data = http.getMomentDetailNew(dynamicId);

        if (data != null && data.info != null) {
            // An empty or null path is replaced by a fixed base URL, so the parameters below
            // always have something to attach to.
            if (TextUtils.isEmpty(data.info.h5_path)) {
                data.info.h5_path = "http://www.site.example";
            }
            // append the signed query parameters to the H5 page url
            StringBuilder builder = new StringBuilder();
            builder.append(data.info.h5_path);
            // The separator depends on the existing query: page gives page?user_id=..., while
            // page?a=1 gives page?a=1&user_id=...; every later parameter uses &.
            builder.append(data.info.h5_path.contains("?") ? "&user_id=" : "?user_id=").append(param.user_id);
            builder.append("&dynamic_id=").append(param.dynamic_id);
            builder.append("&sys=").append(param.sys);
            builder.append("&t=").append(param.t);
            builder.append("&token=").append(param.token);
            builder.append("&clientSW=").append(param.clientSW);
            data.info.h5_path = builder.toString();
        }
        // Called even when data or data.info is null, so the view must accept a null or unsigned
        // result.
        getView().refreshInfoShow(data);
    }

    @ThreadPoint(ThreadType.SINGLE_WORK)
    public void requestFollowUser(String targetUserId, boolean favour) {
        SearcherHttp http = createHttpRequest(SearcherHttp.class, "MomentDetailFragment");
        HashMap params = new HashMap<>();
        // delete_tag is "0" to follow and "1" to unfollow.
        params.put("delete_tag", favour ? "0" : "1");
        params.put("friends_id", targetUserId);
        params.put("user_id", UserConfig.getInstance().getUserId());
        BaseModel modelBase = http.requestFollowUser(params);
        // A reply result of "0" means success; a null reply counts as failure.
        boolean result = modelBase != null && "0".equals(modelBase.result);
        // Closed before the outcome is shown, so the indicator goes away on both success and
        // failure.
        getView().loadingClose();
        if (result) {
            QsToast.show(favour ? "关注成功" : "已取消关注");
            getView().refreshFavourUI(favour);
            // Posted so that event subscribers elsewhere learn the new follow state for
            // targetUserId.
            QsHelper.eventPost(new UserEvent.UserFollowEvent(targetUserId, favour));
        } else {
            QsToast.show(favour ? "关注失败" : "暂时无法取消关注");
        }
    }

    @Override
    public void methodError(QsException e) {
        super.methodError(e);
        getView().loadingClose();
    }
}
