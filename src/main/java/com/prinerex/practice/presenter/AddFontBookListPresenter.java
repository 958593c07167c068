/*
 * Loads the font books the user has not practiced yet, one page at a time, and passes them to the
 * AddFontBookListFragment view. requestData packs its argument with a static AspectJ join point
 * and gives a closure to ThreadAspect.onCheckNetHttpExecutor. requestData_aroundBody0 does the
 * work: it creates the FontBookHttp client on first use, signs a BaseModelReq, and on success sets
 * or appends the view's data. The page field is shared between calls, so a refresh must come
 * before the first load-more.
 */
package com.prinerex.practice.presenter;

import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.FontBookHttp;
import com.prinerex.common.http.model.BaseModelReq;
import com.prinerex.common.http.model.resp.ModelFontBookList;
import com.prinerex.practice.fragment.AddFontBookListFragment;
import com.prinerex.util.SignUtil;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.runtime.internal.Conversions;
import com.garletix.qsbase.common.aspect.ThreadAspect;

public class AddFontBookListPresenter extends FontWriterPresenter<AddFontBookListFragment> {
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("AddFontBookListPresenter.java", AddFontBookListPresenter.class);
        // Describes requestData(boolean) as a method-execution join point. The static block builds
        // it once at class load, so it exists before requestData uses it.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestData", "com.prinerex.practice.presenter.AddFontBookListPresenter", "boolean", "isLoadingMore", "", "void"), 19);
    }

    private              FontBookHttp http;
    /**
     * Holds the next page to request. A refresh sets it to 1, and a successful response raises it
     * to 2, so the next load-more asks for page 2.
     */
    private              int          page;

    static final void requestData_aroundBody0(AddFontBookListPresenter presenter, boolean isLoadingMore, JoinPoint joinPoint) {
        if (presenter.http == null) {
            presenter.http = presenter.createHttpRequest(FontBookHttp.class);
        }
        BaseModelReq req = new BaseModelReq();
        // A load-more sends the current page and appends the results. If the response fails, page
        // does not change, so a retry asks for the same page.
        if (isLoadingMore) {
            req.page = presenter.page;
            presenter.setReqData(req);
            ModelFontBookList list = presenter.http.requestUnPracticeFontBookList(req);
            if (presenter.isSuccess(list)) {
                presenter.page++;
                presenter.getView().addData(list.info);
                presenter.paging(list.info);
            }
        } else {
            // A refresh starts again from page 1 and replaces the view's data.
            presenter.page = 1;
            req.page = presenter.page;
            presenter.setReqData(req);
            ModelFontBookList list = presenter.http.requestUnPracticeFontBookList(req);
            if (presenter.isSuccess(list)) {
                presenter.page++;
                presenter.getView().setData(list.info);
                presenter.paging(list.info);
            }
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestData(boolean isLoadingMore) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, Conversions.booleanObject(isLoadingMore));
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, Conversions.booleanObject(isLoadingMore), joinPoint};
            aspect.onCheckNetHttpExecutor(new AddFontBookListRequestDataClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private void setReqData(BaseModelReq req) {
        // The token is a nested signature: sys + t is signed, and user_id plus that signature is
        // signed again.
        req.token = SignUtil.sign(req.user_id + SignUtil.sign(req.sys + req.t));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
