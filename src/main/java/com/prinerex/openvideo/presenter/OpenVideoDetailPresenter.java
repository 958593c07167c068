/*
 * Makes the open video detail screen's network calls, each annotated to run on the HTTP thread
 * type and reporting back through the activity. getPayOrder fetches an order and then opens the
 * payment page, refreshes as paid, or shows a toast. checkPayOrder reads the order status. On 510
 * it either reports failure when the user asked by hand, or sleeps two seconds and calls
 * askPayResult on the activity to check again. requestData loads the detail and shows the error
 * view on failure, while requestVideoInfo passes playable info to the activity and otherwise does
 * nothing.
 */
package com.prinerex.openvideo.presenter;

import android.os.SystemClock;
import android.text.TextUtils;

import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.OpenClassHttp;
import com.prinerex.common.http.OpenVideoHttp;
import com.prinerex.common.http.model.BaseModel;
import com.prinerex.common.http.model.EncryptionParams;
import com.prinerex.common.http.model.resp.ModelOpenClassPayOrder;
import com.prinerex.common.http.model.resp.ModelOpenVideoDetail;
import com.prinerex.common.http.model.resp.ModelOpenVideoInfo;
import com.prinerex.openvideo.OpenVideoDetailActivity;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.widget.toast.QsToast;

public class OpenVideoDetailPresenter extends FontWriterPresenter<OpenVideoDetailActivity> {

    @ThreadPoint(ThreadType.HTTP)
    public void getPayOrder(String id) {
        getView().loading();
        OpenClassHttp openClassHttp = createHttpRequest(OpenClassHttp.class, EncryptionParams.createMarker());
        ModelOpenClassPayOrder result = openClassHttp.getOpenClassPayOrderRelease(id, "", "2");
        // Closed before any branch, so every outcome ends with the loading indicator hidden.
        getView().loadingClose();
        if (result != null && result.data != null) {
            // Opening the payment page needs code 200 plus a non-empty page path and order number;
            // a 200 missing either falls through to the failure toast.
            if ("200".equals(result.getResult()) && !TextUtils.isEmpty(result.data.htmlPath) && !TextUtils.isEmpty(result.data.orderNumber)) {
                getView().jumpToPayH5(result);
            } else if ("201".equals(result.getResult())) {
                // 201 goes straight to the paid refresh without opening any payment page.
                getView().paySuccessRefresh();
            } else {
                QsToast.show("获取订单失败，请刷新重试");
            }
        } else {
            QsToast.show("获取订单失败，请重试");
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void checkPayOrder(String payOrderNum, boolean byHand) {
        getView().loading(false);
        OpenClassHttp openClassHttp = createHttpRequest(OpenClassHttp.class, EncryptionParams.createMarker());
        BaseModel result = openClassHttp.checkOpenClassPayOrderRelease(payOrderNum);
        if (result != null) {
            if ("200".equals(result.getResult())) {
                getView().loadingClose();
                getView().paySuccessRefresh();
            } else if ("510".equals(result.getResult())) {
                // On 510 the loading indicator is closed only for a manual check, so it stays up
                // while automatic checks repeat.
                if (byHand) {
                    getView().loadingClose();
                    QsToast.show("购买失败，请检查是否付款成功并返回刷新");
                } else {
                    // Blocks this worker thread for two seconds before handing the order number
                    // back to the activity for another check.
                    SystemClock.sleep(2000);
                    getView().askPayResult(payOrderNum);
                }
            } else {
                getView().loadingClose();
                QsToast.show("网络或服务器异常，请返回刷新");
            }
        } else {
            getView().loadingClose();
            QsToast.show("网络或服务器异常，请返回刷新");
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestData(String id) {
        OpenVideoHttp request = createHttpRequest(OpenVideoHttp.class, EncryptionParams.createMarker());
        ModelOpenVideoDetail result = request.requestOpenVideoDetailData(id);
        if (isSuccess(result) && result.info != null) {
            getView().updateView(result);
        } else {
            getView().showErrorView();
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestVideoInfo(String lessonId) {
        OpenVideoHttp request = createHttpRequest(OpenVideoHttp.class, EncryptionParams.createMarker());
        ModelOpenVideoInfo result = request.requestOpenVideoInfo(lessonId);
        // A failure here leaves the view unchanged; no error view is shown.
        if (isSuccess(result, true) && result.info != null) {
            getView().displayVideo(result.info);
        }
    }
}
