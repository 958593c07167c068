/*
 * Loads the users who favoured one moment page by page and feeds them to
 * MomentDetailFavourListFragment. getFavourList sends "0" as last_id on refresh and otherwise the
 * collect_id of the last loaded entry, kept in lastId. A refresh replaces the list and sets footer
 * visibility, while later pages are appended. After each successful load the parsed collect_count
 * is posted as an event, and unlike the comment list it is not set on the view directly.
 */
package com.prinerex.moment.detail.presenter;

import android.view.View;

import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.MomentHttp;
import com.prinerex.common.http.model.req.ModelMomentCommentReq;
import com.prinerex.common.http.model.resp.ModelMomentFavours;
import com.prinerex.common.event.MomentEvents.OnMomentCollectCountUpdated;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.moment.detail.fragment.MomentDetailFavourListFragment;
import com.prinerex.util.SignUtil;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.utils.QsHelper;

public class MomentDetailFavourListFragmentPresenter extends FontWriterPresenter<MomentDetailFavourListFragment> {
    /**
     * Paging cursor: the collect_id of the last entry received, "0" after an empty refresh, and
     * null before the first successful load.
     */
    private String lastId;

    @ThreadPoint(ThreadType.HTTP)
    public void getFavourList(boolean isRefresh, String momentId) {
        String cursor = isRefresh ? "0" : lastId;

        MomentHttp http = createHttpRequest(MomentHttp.class);
        ModelMomentCommentReq model = new ModelMomentCommentReq();
        model.last_id = cursor;
        model.dynamic_id = momentId;
        // signed request token
        model.token = SignUtil.sign(model.sys + SignUtil.sign(model.dynamic_id + model.clientSW) + model.t);
        ModelMomentFavours modelResult = http.getMomentFavours(model);
        // A response rejected by isSuccess leaves both the list and the cursor untouched.
        if (isSuccess(modelResult)) {
            if (isRefresh) {
                lastId = "0";
                getView().setData(modelResult.info.collect_list);
                // The footer becomes visible only when the refresh returns at least one entry.
                updateListState(null != modelResult.info.collect_list && modelResult.info.collect_list.size() > 0);
            } else {
                getView().addData(modelResult.info.collect_list);
            }
            // For example, a page ending in collect_id "12" makes the next load-more send last_id
            // "12"; an empty or null page keeps the cursor where it was.
            if (modelResult.info.collect_list != null && !modelResult.info.collect_list.isEmpty()) lastId = modelResult.info.collect_list.get(modelResult
                    .info.collect_list.size() - 1).collect_id;
            paging(modelResult.info.collect_list);
            QsHelper.eventPost(new OnMomentCollectCountUpdated(DisplayUtils.parseInt(modelResult.info.collect_count)));
        }
    }

    @ThreadPoint(ThreadType.MAIN)
    private void updateListState(boolean showFooter) {
        View footerView = getView().getFooterView();
        if (footerView != null) footerView.setVisibility(showFooter ? View.VISIBLE : View.GONE);
    }
}
