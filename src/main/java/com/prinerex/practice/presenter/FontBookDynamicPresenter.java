/*
 * Fetches one page of activity entries for a font book and either replaces or extends the
 * FontBookDynamicFragment list. requestDynamicData passes a closure to
 * ThreadAspect.onCheckNetHttpExecutor. requestDynamicData_aroundBody0 builds a
 * ModelFontBookDynamicReq and signs it in setReqData. It then calls one of two endpoints depending
 * on the book type, and on success updates the list, paging and total count. Paging uses a cursor
 * taken from the last entry the view holds, not a page number.
 */
package com.prinerex.practice.presenter;

import android.text.TextUtils;

import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.FontBookHttp;
import com.prinerex.common.http.model.req.ModelFontBookDynamicReq;
import com.prinerex.common.http.model.resp.ModelFontBookDynamicInfo;
import com.prinerex.common.http.model.resp.ModelFontBookDynamicList;
import com.prinerex.practice.fragment.FontBookDynamicFragment;
import com.prinerex.util.SignUtil;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;

import java.util.List;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.runtime.internal.Conversions;
import com.garletix.qsbase.common.aspect.ThreadAspect;

public class FontBookDynamicPresenter extends FontWriterPresenter<FontBookDynamicFragment> {
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("FontBookDynamicPresenter.java", FontBookDynamicPresenter.class);
        // Static join point for requestDynamicData's four parameters, built once at class load.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestDynamicData", "com.prinerex.practice.presenter.FontBookDynamicPresenter", "java.lang.String:java.lang.String:java.lang.String:boolean", "fontBookId:fontBookType:userId:isLoadingMore", "", "void"), 23);
    }

    private FontBookHttp http;

    static final void requestDynamicData_aroundBody0(FontBookDynamicPresenter presenter, String fontBookId, String fontBookType, String userId, boolean isLoadingMore, JoinPoint joinPoint) {
        if (presenter.http == null) {
            presenter.http = presenter.createHttpRequest(FontBookHttp.class);
        }
        ModelFontBookDynamicReq req = new ModelFontBookDynamicReq();
        req.book_id = fontBookId;
        // A null or empty userId is sent as an empty string rather than null.
        req.get_user_id = TextUtils.isEmpty(userId) ? "" : userId;
        presenter.setReqData(req, isLoadingMore, fontBookType);

        ModelFontBookDynamicList list;
        // The type "0" selects requestFontBookDynamicList; every other value, null included,
        // selects requestFontBookCameraDynamicList. setReqData branches on the same test, so each
        // endpoint gets its own token layout.
        if ("0".equals(fontBookType)) {
            list = presenter.http.requestFontBookDynamicList(req);
        } else {
            list = presenter.http.requestFontBookCameraDynamicList(req);
        }
        if (presenter.isSuccess(list)) {
            if (isLoadingMore) presenter.getView().addData(list.data);
            else presenter.getView().setData(list.data);

            presenter.paging(list.data);
            presenter.getView().updateTotalCount(list.totalcount);
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestDynamicData(String fontBookId, String fontBookType, String userId, boolean isLoadingMore) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[]{fontBookId, fontBookType, userId, Conversions.booleanObject(isLoadingMore)});
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, fontBookId, fontBookType, userId, Conversions.booleanObject(isLoadingMore), joinPoint};
            aspect.onCheckNetHttpExecutor(new FontBookDynamicRequestDynamicDataClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private void setReqData(ModelFontBookDynamicReq req, boolean isLoadingMore, String fontBookType) {
        if (req != null) {
            // Sets t to the current time before signing, so the token and the t sent match.
            req.t = System.currentTimeMillis();
            if ("0".equals(fontBookType)) {
                // For type "0": sign(t + sign(sys + book_id)). Otherwise: sign(book_id + sign(t +
                // sys)).
                req.token = SignUtil.sign(req.t + SignUtil.sign(req.sys + req.book_id));
            } else {
                req.token = SignUtil.sign(req.book_id + SignUtil.sign(req.t + req.sys));
            }
            // On load-more, last_id and last_date come from the final entry in the view's data. If
            // the view has no data, they stay unset, which is the same request as a first page.
            if (isLoadingMore) {
                List<ModelFontBookDynamicInfo> data = getView().getData();
                if (!data.isEmpty()) {
                    ModelFontBookDynamicInfo info = data.get(data.size() - 1);
                    req.last_id = info.dynamic_id;
                    req.last_date = info.date;
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Rethrows checked exceptions unchecked. The method never actually returns.
        throw (T) thrown;
    }
}
