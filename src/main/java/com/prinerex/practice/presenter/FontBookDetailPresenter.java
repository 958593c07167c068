/*
 * Fetches one font book's detail, gives it to the FontBookDetailFragment header, and then adds
 * signed query parameters to the book's share and PDF addresses. requestHeaderData hands a closure
 * to ThreadAspect.onCheckNetHttpExecutor. requestHeaderData_aroundBody0 creates the FontBookHttp
 * client on first use, fills in and signs a ModelFontBookInfoReq, and sends the request. The same
 * signed request then supplies the parameters that setShareUrl appends, so setReqData has to run
 * before both.
 */
package com.prinerex.practice.presenter;

import android.net.Uri;
import android.text.TextUtils;

import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.FontBookHttp;
import com.prinerex.common.http.model.req.ModelFontBookInfoReq;
import com.prinerex.common.http.model.resp.ModelFontBookInfo;
import com.prinerex.practice.fragment.FontBookDetailFragment;
import com.prinerex.util.SignUtil;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.garletix.qsbase.common.aspect.ThreadAspect;

public class FontBookDetailPresenter extends FontWriterPresenter<FontBookDetailFragment> {
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("FontBookDetailPresenter.java", FontBookDetailPresenter.class);
        // Static join point for requestHeaderData(String, String), built once at class load.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestHeaderData", "com.prinerex.practice.presenter.FontBookDetailPresenter", "java.lang.String:java.lang.String", "fontBookId:fontBookType", "", "void"), 22);
    }

    private FontBookHttp http;

    static final void requestHeaderData_aroundBody0(FontBookDetailPresenter presenter, String fontBookId, String fontBookType, JoinPoint joinPoint) {
        if (presenter.http == null) {
            presenter.http = presenter.createHttpRequest(FontBookHttp.class);
        }
        ModelFontBookInfoReq req = new ModelFontBookInfoReq();
        req.book_id = fontBookId;
        req.type = fontBookType;
        presenter.setReqData(req);
        ModelFontBookInfo info = presenter.http.requestFontBookDetailData(req);
        // The response is not checked with isSuccess here. setShareUrl changes info's fields after
        // updateHeader has received info.
        presenter.getView().updateHeader(info);
        presenter.setShareUrl(info, req);
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestHeaderData(String fontBookId, String fontBookType) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, fontBookId, fontBookType);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, fontBookId, fontBookType, joinPoint};
            aspect.onCheckNetHttpExecutor(new FontBookDetailRequestHeaderDataClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private void setShareUrl(ModelFontBookInfo info, ModelFontBookInfoReq req) {
        // Adds a separator that fits the address so far. With no query, it appends
        // "?isworkdetail=1", or just "isworkdetail=1" if the address already ends in '?'. With an
        // existing query, it appends "&isworkdetail=1". The rest of the parameters always start
        // with '&'.
        if (!TextUtils.isEmpty(info.shareInfo)) {
            L.i(initTag(), "setShareUrl before:" + info.shareInfo);
            Uri uri = Uri.parse(info.shareInfo);
            if (uri.getQueryParameterNames().isEmpty()) {
                if (info.shareInfo.endsWith("?")) {
                    info.shareInfo += "isworkdetail=1";
                } else {
                    info.shareInfo += "?isworkdetail=1";
                }
            } else {
                info.shareInfo += "&isworkdetail=1";
            }
            // Adds the request's identity and signature fields so the shared address carries the
            // same sys, user_id, book_id, t, token and type that were sent.
            info.shareInfo += "&sys=" + req.sys + "&user_id=" + req.user_id + "&book_id=" + req.book_id + "&t=" + req.t
                    + "&token=" + req.token + "&type=" + req.type;
            L.i(initTag(), "setShareUrl after:" + info.shareInfo);
        }
        // Uses the same separator rules, but sys is the first parameter added. An empty or null
        // h5_pdfpath is left as it is.
        if (!TextUtils.isEmpty(info.h5_pdfpath)) {
            L.i(initTag(), "setPDFShareUrl before:" + info.h5_pdfpath);
            Uri uri = Uri.parse(info.h5_pdfpath);
            if (uri.getQueryParameterNames().isEmpty()) {
                if (info.h5_pdfpath.endsWith("?")) {
                    info.h5_pdfpath += "sys=" + req.sys;
                } else {
                    info.h5_pdfpath += "?sys=" + req.sys;
                }
            } else {
                info.h5_pdfpath += "&sys=" + req.sys;
            }
            info.h5_pdfpath += "&user_id=" + req.user_id + "&book_id=" + req.book_id + "&t=" + req.t
                    + "&token=" + req.token + "&type=" + req.type;
            L.i(initTag(), "setPDFShareUrl after:" + info.h5_pdfpath);
        }
    }

    private void setReqData(ModelFontBookInfoReq req) {
        if (req != null) {
            // Token layout: sign(book_id + sign(sys + user_id) + t). The request fields it reads
            // must be set before this call. A null request is skipped.
            req.token = SignUtil.sign(req.book_id + SignUtil.sign(req.sys + req.user_id) + req.t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
