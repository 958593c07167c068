/*
 * Drives a course purchase in three steps: loading the lessons, creating a pay order for the
 * chosen lessons, and checking the order status after payment. payLessons joins the lesson ids
 * into one comma-separated string. Depending on the result code, it then opens the H5 payment
 * page, goes straight to the success screen, or shows a toast. checkPayOrder treats 200 as paid
 * and 510 as not yet paid. A manual check reports failure on 510, while an automatic one hands the
 * order number back to the fragment. payLessons always closes the loading indicator after its
 * request. checkPayOrder closes it on every path except the automatic 510 case.
 */
package com.prinerex.openclass.presenter;

import android.text.TextUtils;

import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.OpenClassHttp;
import com.prinerex.common.http.model.BaseModel;
import com.prinerex.common.http.model.EncryptionParams;
import com.prinerex.common.http.model.req.ModelOpenClassDetailReq;
import com.prinerex.common.http.model.resp.ModelOpenClassInfo;
import com.prinerex.common.http.model.resp.ModelOpenClassPayOrder;
import com.prinerex.openclass.fragment.OpenClassPayFragment;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.widget.toast.QsToast;

import java.util.ArrayList;

public class OpenClassPayFragmentPresenter extends FontWriterPresenter<OpenClassPayFragment> {

    @ThreadPoint(ThreadType.HTTP)
    public void getLessons(String classId) {
        OpenClassHttp http = createHttpRequest(OpenClassHttp.class, EncryptionParams.createMarker());
        ModelOpenClassDetailReq request = new ModelOpenClassDetailReq();
        request.course_id = classId;
        ModelOpenClassInfo resp = http.requestOpenClassLessonsList(request);
        if (isSuccess(resp)) {
            getView().showContentViews(resp);
        } else {
            getView().showErrorView();
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void payLessons(String classId, ArrayList<String> lessonIds) {
        getView().loading();
        OpenClassHttp http = createHttpRequest(OpenClassHttp.class, EncryptionParams.createMarker());
        StringBuilder stringBuilder = new StringBuilder("");
        // lessonIds must be non-empty, because the substring below removes one trailing comma.
        // Example: ["7","9"] builds "7,9," and is sent as "7,9".
        for (String s : lessonIds) {
            stringBuilder.append(s + ",");
        }
        ModelOpenClassPayOrder resp = http.getOpenClassPayOrderRelease(classId, stringBuilder.substring(0, stringBuilder.length() - 1), "1");
        getView().loadingClose();
        if (resp != null && resp.data != null) {
            // A 200 counts only when both the payment page path and the order number are present.
            // A 200 missing either one falls through to the failure toast.
            if ("200".equals(resp.getResult()) && !TextUtils.isEmpty(resp.data.htmlPath) && !TextUtils.isEmpty(resp.data.orderNumber)) {
                getView().jumpToPayH5(resp);
            } else if ("201".equals(resp.getResult())) {
                getView().jumpToPaySuccess();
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
        OpenClassHttp http = createHttpRequest(OpenClassHttp.class, EncryptionParams.createMarker());
        BaseModel resp = http.checkOpenClassPayOrderRelease(payOrderNum);
        // A null response closes the loading indicator and returns before any result code is read.
        if (resp == null) {
            getView().loadingClose();
            QsToast.show("网络或服务器异常，请返回刷新");
            return;
        }
        // Concatenating with "" turns the result into a string whatever its type, so the codes are
        // compared as text.
        if ("200".equals("" + resp.getResult())) {
            getView().loadingClose();
            getView().jumpToPaySuccess();
        } else if ("510".equals("" + resp.getResult())) {
            // byHand selects the manual check. In that case a 510 ends with a toast instead of
            // another query.
            if (byHand) {
                getView().loadingClose();
                QsToast.show("购买失败，请检查是否付款成功并返回刷新");
            } else {
                // The loading indicator is left open on this path. The order number is passed on
                // so the fragment can ask about the payment result.
                getView().askPayResult(payOrderNum);
            }
        } else {
            getView().loadingClose();
            QsToast.show("网络或服务器异常，请返回刷新");
        }
    }
}
