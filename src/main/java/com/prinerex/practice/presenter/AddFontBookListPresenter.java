package com.prinerex.practice.presenter;

import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.FontBookHttp;
import com.prinerex.common.http.model.BaseModelReq;
import com.prinerex.common.http.model.resp.ModelFontBookList;
import com.prinerex.practice.fragment.AddFontBookListFragment;
import com.prinerex.util.SignUtil;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;

/**
 * Lists font books not yet practised. page holds the number of the next page to request.
 */
public class AddFontBookListPresenter extends FontWriterPresenter<AddFontBookListFragment> {
    private              FontBookHttp http;
    private              int          page;

    @ThreadPoint(ThreadType.HTTP)
    public void requestData(boolean isLoadingMore) {
        if (http == null) {
            http = createHttpRequest(FontBookHttp.class);
        }
        BaseModelReq req = new BaseModelReq();
        // Loading more sends the stored page. It only advances after a successful response, so a
        // failed load asks for the same page again.
        if (isLoadingMore) {
            req.page = page;
            setReqData(req);
            ModelFontBookList list = http.requestUnPracticeFontBookList(req);
            if (isSuccess(list)) {
                page++;
                getView().addData(list.info);
                paging(list.info);
            }
        } else {
            // A refresh restarts at page 1. After success page becomes 2, ready for the next
            // load-more.
            page = 1;
            req.page = page;
            setReqData(req);
            ModelFontBookList list = http.requestUnPracticeFontBookList(req);
            if (isSuccess(list)) {
                page++;
                getView().setData(list.info);
                paging(list.info);
            }
            getView().setData(list.info);
        }
    }

    /**
     * Token is sign(user_id + sign(sys + t)), built from fields the request already carries.
     */
    private void setReqData(BaseModelReq req) {
        req.token = SignUtil.sign(req.user_id + SignUtil.sign(req.sys + req.t));
    }
}
