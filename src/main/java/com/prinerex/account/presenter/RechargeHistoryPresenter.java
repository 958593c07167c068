/*
 * Loads recharge history page by page over HTTP, replacing the fragment's list on refresh and
 * appending to it on load-more, and both paths pass the content to paging. The page field carries
 * the next page to fetch from one call to the next.
 */
package com.prinerex.account.presenter;

import com.prinerex.R;
import com.prinerex.account.fragment.RechargeHistoryFragment;
import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.MyAccountHttp;
import com.prinerex.common.http.model.BaseModelReq;
import com.prinerex.common.http.model.EncryptionParams;
import com.prinerex.common.http.model.resp.ModelRechargeHistory;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.widget.toast.QsToast;

public class RechargeHistoryPresenter extends FontWriterPresenter<RechargeHistoryFragment> {
    /**
     * Next page to request: 0 until a refresh succeeds, 2 right after one, then one higher after
     * each successful load-more.
     */
    private int page;


    @ThreadPoint(ThreadType.HTTP)
    public void requestRechargeHistoryData(boolean loadingMore) {
        MyAccountHttp http = createHttpRequest(MyAccountHttp.class, EncryptionParams.createMarker());
        BaseModelReq req = new BaseModelReq();
        if (loadingMore) {
            // Below 2 means no refresh has succeeded yet, so there is no position to continue
            // from.
            if (page < 2) {
                QsToast.show(R.string.data_error_please_pull_to_refresh);
                return;
            }
            req.page = page;
            ModelRechargeHistory response = http.requestRechargeHistoryData(req);
            if (isSuccess(response) && response.data != null) {
                // Advanced only on success, so a failed load-more retries the same page; e.g. with
                // page 2 this fetches page 2 and leaves page at 3.
                page++;
                getView().addData(response.data.content);
                paging(response.data.content);
            }
        } else {
            page = 1;
            req.page = page;
            ModelRechargeHistory response = http.requestRechargeHistoryData(req);
            if (isSuccess(response) && response.data != null) {
                page = 2;
                getView().setData(response.data.content);
                paging(response.data.content);
            }
        }
    }
}
