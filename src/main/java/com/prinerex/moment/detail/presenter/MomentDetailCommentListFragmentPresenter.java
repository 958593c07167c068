/*
 * Loads the comments of one moment page by page and feeds them to MomentDetailCommentListFragment.
 * getCommentList keeps the id of the last loaded comment in lastId and sends it as last_id for the
 * next page, or "0" when refreshing. A refresh replaces the list and sets footer visibility, while
 * a later page is appended. After each successful load the comment count is posted as an event and
 * also set on the view.
 */
package com.prinerex.moment.detail.presenter;

import android.view.View;

import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.MomentHttp;
import com.prinerex.common.http.model.req.ModelMomentCommentReq;
import com.prinerex.common.http.model.resp.ModelMomentComments;
import com.prinerex.common.event.MomentEvents.OnMomentCommentCountUpdated;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.moment.detail.fragment.MomentDetailCommentListFragment;
import com.prinerex.util.SignUtil;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.utils.QsHelper;

public class MomentDetailCommentListFragmentPresenter extends FontWriterPresenter<MomentDetailCommentListFragment> {
    /**
     * Paging cursor: the comment_id of the last comment received, "0" after a refresh that
     * returned no comments, and null before the first successful load.
     */
    private String lastId;

    @ThreadPoint(ThreadType.HTTP)
    public void getCommentList(boolean isRefresh, String momentId) {
        String cursor = isRefresh ? "0" : lastId;

        MomentHttp http = createHttpRequest(MomentHttp.class);
        ModelMomentCommentReq modelCommentList = new ModelMomentCommentReq();
        modelCommentList.last_id = cursor;
        modelCommentList.dynamic_id = momentId;
        // signed request token
        modelCommentList.token = SignUtil.sign(modelCommentList.dynamic_id + modelCommentList.sys + SignUtil.sign(modelCommentList.clientSW + modelCommentList.t));
        ModelMomentComments model = http.getMomentComments(modelCommentList);
        // When isSuccess rejects the response, nothing in the view changes and lastId keeps its
        // old value.
        if (isSuccess(model)) {
            if (isRefresh) {
                lastId = "0";
                getView().setData(model.info.comment_list);
                // The footer is shown only when the refreshed list holds at least one comment;
                // appended pages never change it.
                updateListState(null != model.info.comment_list && model.info.comment_list.size() > 0);
            } else {
                getView().addData(model.info.comment_list);
            }
            // For example, a page ending in comment id "57" sets lastId to "57", so the next
            // load-more requests last_id "57"; an empty or null page keeps the previous cursor.
            if (model.info.comment_list != null && !model.info.comment_list.isEmpty()) lastId = model.info.comment_list.get(model.info.comment_list
                    .size() - 1).comment_id;
            paging(model.info.comment_list);
            // A comment_count that DisplayUtils cannot parse still yields one value, used both for
            // the event and for the view.
            QsHelper.eventPost(new OnMomentCommentCountUpdated(DisplayUtils.parseInt(model.info.comment_count)));
            getView().setMomentCommentCount(DisplayUtils.parseInt(model.info.comment_count));
        }
    }

    @ThreadPoint(ThreadType.MAIN)
    private void updateListState(boolean showFooter) {
        View footerView = getView().getFooterView();
        if (footerView != null) footerView.setVisibility(showFooter ? View.VISIBLE : View.GONE);
    }
}
