package com.prinerex.practice.presenter;

import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.FontBookHttp;
import com.prinerex.common.http.model.resp.ModelFontBookList;
import com.prinerex.practice.fragment.FontBookListFragment;
import com.prinerex.util.SignUtil;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;

/**
 * Lists recommended font books for a group. page is the next page to request.
 */
public class FontBookListPresenter extends FontWriterPresenter<FontBookListFragment> {
    private FontBookHttp http;
    private int page;

    @ThreadPoint(ThreadType.HTTP)
    public void requestMoreRecommendFontBook(String fontGroupId, boolean isLoadingMore) {
        if (http == null) {
            http = createHttpRequest(FontBookHttp.class);
        }
        // One timestamp serves as the request time and inside the token, so the two match.
        final String time = String.valueOf(System.currentTimeMillis());
        if (isLoadingMore) {
            // page advances only on success, so a failed load retries the same page.
            ModelFontBookList list = http.requestRecommendFontBookList(time, getToken(time, fontGroupId), fontGroupId, page);
            if (isSuccess(list)) {
                getView().addData(list.info);
                paging(list.info);
                page++;
            }
        } else {
            // A refresh restarts at page 1. After success page becomes 2.
            page = 1;
            ModelFontBookList list = http.requestRecommendFontBookList(time, getToken(time, fontGroupId), fontGroupId, page);
            if (isSuccess(list)) {
                page++;
                getView().setData(list.info);
                paging(list.info);
            }
        }
    }

    private String getToken(String time, String fontGroupId) {
        // Token is sign(fontGroupId + sign(sys + time)).
        return SignUtil.sign(fontGroupId + SignUtil.sign(getSys() + time));
    }
}
