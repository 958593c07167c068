/*
 * Loads the copy ranking for a book over HTTP and passes the result to the bound CopyListActivity.
 */
package com.prinerex.function.copybook.presenter;

import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.CopyHttp;
import com.prinerex.common.http.model.resp.ModelBookCopyUserList;
import com.prinerex.common.model.UserConfig;
import com.prinerex.function.copybook.CopyListActivity;
import com.prinerex.util.SignUtil;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;

public class CopyListActivityPresenter extends FontWriterPresenter<CopyListActivity> {

    public CopyListActivityPresenter() {
    }

    /**
     * The signature covers bookId, a fresh millisecond timestamp and the current user id, joined
     * in that order. The same timestamp string is sent with the request. refreshListShow receives
     * whatever the request returns, null included.
     */
    @ThreadPoint(ThreadType.HTTP)
    public void requestRankingData(String bookId) {
        CopyHttp http = createHttpRequest(CopyHttp.class);
        String timeStamp = System.currentTimeMillis() + "";
        String signStr = bookId + timeStamp + UserConfig.getInstance().getUserId();
        String sign = SignUtil.sign(signStr);
        ModelBookCopyUserList listData = http.requestBookCopyRanking(bookId, timeStamp, sign);
        getView().refreshListShow(listData);
    }
}
