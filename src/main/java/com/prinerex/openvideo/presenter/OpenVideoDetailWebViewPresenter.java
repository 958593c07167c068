/*
 * Drives the network steps of the open-video detail screen: loading the video detail, fetching the
 * diamond balance before the pay dialog, creating a pay order and checking it. Each method builds
 * its own HTTP client with a new encryption marker and calls the server synchronously. It then
 * hands the result to the attached view or shows a toast. The presenter keeps no fields of its
 * own. Most paths that open the loading indicator close it again, but the non-manual 510 path in
 * checkPayOrder leaves it open.
 */
package com.prinerex.openvideo.presenter;

import android.text.TextUtils;

import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.OpenVideoHttp;
import com.prinerex.common.http.UserHttp;
import com.prinerex.common.http.model.BaseModel;
import com.prinerex.common.http.model.EncryptionParams;
import com.prinerex.common.http.model.resp.ModelOpenClassPayOrder;
import com.prinerex.common.http.model.resp.ModelOpenVideoDetail;
import com.prinerex.common.http.model.resp.ModelUserInfoDiamonds;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.openvideo.OpenVideoDetailWebViewActivity;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.widget.toast.QsToast;

public class OpenVideoDetailWebViewPresenter extends FontWriterPresenter<OpenVideoDetailWebViewActivity> {

    @ThreadPoint(ThreadType.HTTP)
    public void requestData(final String id) {
        OpenVideoHttp      openVideoHttp = createHttpRequest(OpenVideoHttp.class, EncryptionParams.createMarker());
        ModelOpenVideoDetail detail        = openVideoHttp.requestOpenVideoDetailData(id);
        // A successful response without info still counts as a failure, so updateView never
        // receives a detail whose info is null.
        if (isSuccess(detail) && detail.info != null) {
            getView().updateView(detail);
        } else {
            getView().showErrorView();
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestUserInfo() {
        getView().loading(false);
        UserHttp              userHttp              = createHttpRequest(UserHttp.class, EncryptionParams.createMarker());
        ModelUserInfoDiamonds modelUserInfoDiamonds = userHttp.getUserInfoJava();
        // The indicator closes as soon as the call returns and before the result is checked, so
        // both branches run with it closed.
        getView().loadingClose();
        if (isSuccess(modelUserInfoDiamonds) && modelUserInfoDiamonds.data != null) {
            // The balance given to the pay dialog is the Android diamond count only.
            getView().showPayDlg(modelUserInfoDiamonds.data.androidDiamondNum);
        } else {
            QsToast.show("获取账户余额失败，请重试");
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void getPayOrder(final String courseId, final String payDiamond, final String payMoney, final String channelId) {
        getView().loading(false);
        OpenVideoHttp                       http = createHttpRequest(OpenVideoHttp.class, EncryptionParams.createMarker());
        // The payment channel is fixed to WeChat pay, and the diamond and money amounts are both
        // sent.
        ModelOpenClassPayOrder modelOpenClassPayOrder = http.getOpenClassPayOrder(courseId, payDiamond, payMoney, "WECHATPAY", channelId);
        getView().loadingClose();
        if (modelOpenClassPayOrder != null) {
            if ("200".equals(modelOpenClassPayOrder.getResult()) && modelOpenClassPayOrder.data != null) {
                // A money amount that parses to zero or less means the order is paid fully in
                // diamonds. For example, payMoney "0" gives 0 <= 0, so the order finishes at once
                // with "200" and no payment page opens.
                if (DisplayUtils.parseFloat(payMoney) <= 0) {
                    //钻石购买
                    getView().onPayFinished("200", modelOpenClassPayOrder.data.orderNumber);
                } else {
                    // A money payment needs both the page path and the order number, and if either
                    // is empty the method only shows a toast.
                    boolean urlEmpty = TextUtils.isEmpty(modelOpenClassPayOrder.data.htmlPath);
                    boolean numEmpty = TextUtils.isEmpty(modelOpenClassPayOrder.data.orderNumber);
                    if (urlEmpty || numEmpty) {
                        QsToast.show("创建订单失败，请重试");
                    } else {
                        getView().jumpToPayH5(modelOpenClassPayOrder);
                    }
                }
            } else if (("201".equals(modelOpenClassPayOrder.getResult()) || "202".equals(modelOpenClassPayOrder.getResult())) && modelOpenClassPayOrder.data != null) {
                getView().onPayFinished("200", modelOpenClassPayOrder.data.orderNumber);
            } else {
                if ("500".equals(modelOpenClassPayOrder.getResult())) {
                    QsToast.show("创建订单失败，请重试");
                } else {
                    // Prefixing with "" turns a null message into the text "null" rather than
                    // passing null to the toast.
                    QsToast.show("" + modelOpenClassPayOrder.getMessage());
                }
            }
        } else {
            QsToast.show("创建订单失败，请重试");
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void checkPayOrder(final String payOrderNum, final boolean byHand) {
        getView().loading(false);
        OpenVideoHttp http        = createHttpRequest(OpenVideoHttp.class, EncryptionParams.createMarker());
        BaseModel    orderPayInfo = http.checkOpenClassPayOrder(payOrderNum);
        if (orderPayInfo != null) {
            // Prefixing with "" lets the result be compared as text whatever its type.
            if ("200".equals("" + orderPayInfo.getResult())) {
                getView().loadingClose();
                getView().onPayFinished("200", payOrderNum);
            } else if ("510".equals("" + orderPayInfo.getResult())) {
                // For 510, a manual check closes the indicator and tells the user the payment is
                // not done. Otherwise askPayResult takes over while the indicator is still
                // showing.
                if (byHand) {
                    getView().loadingClose();
                    QsToast.show("支付未完成");
                } else {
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
}
