/*
 * Loads recommended font books for one font group, page by page, into the FontBookListFragment
 * view. requestMoreRecommendFontBook gives a closure to ThreadAspect.onCheckNetHttpExecutor.
 * requestMoreRecommendFontBook_aroundBody0 creates the FontBookHttp client on first use, signs the
 * current time with getToken, and requests the page held in the page field. A successful response
 * sets or appends data, updates paging and advances page.
 */
package com.prinerex.practice.presenter;

import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.FontBookHttp;
import com.prinerex.common.http.model.resp.ModelFontBookList;
import com.prinerex.practice.fragment.FontBookListFragment;
import com.prinerex.util.SignUtil;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.runtime.internal.Conversions;
import com.garletix.qsbase.common.aspect.ThreadAspect;

public class FontBookListPresenter extends FontWriterPresenter<FontBookListFragment> {
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("FontBookListPresenter.java", FontBookListPresenter.class);
        // Static join point for requestMoreRecommendFontBook(String, boolean), built once at class
        // load.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestMoreRecommendFontBook", "com.prinerex.practice.presenter.FontBookListPresenter", "java.lang.String:boolean", "fontGroupId:isLoadingMore", "", "void"), 18);
    }

    private FontBookHttp http;
    /**
     * Next page to request. It is 1 after a refresh, becomes 2 when that refresh succeeds, and
     * goes up by one after each successful load-more.
     */
    private int page;

    static final void requestMoreRecommendFontBook_aroundBody0(FontBookListPresenter presenter, String fontGroupId, boolean isLoadingMore, JoinPoint joinPoint) {
        if (presenter.http == null) {
            presenter.http = presenter.createHttpRequest(FontBookHttp.class);
        }
        // The same time string goes into both the token and the request, so the signature covers
        // the value that is sent.
        final String time = String.valueOf(System.currentTimeMillis());
        if (isLoadingMore) {
            ModelFontBookList list = presenter.http.requestRecommendFontBookList(time, presenter.getToken(time, fontGroupId), fontGroupId, presenter.page);
            if (presenter.isSuccess(list)) {
                presenter.getView().addData(list.info);
                presenter.paging(list.info);
                // page goes up only after a successful response, so a failed load-more asks for
                // the same page again.
                presenter.page++;
            }
        } else {
            // A refresh resets the page to 1 and replaces the view's data instead of appending.
            presenter.page = 1;
            ModelFontBookList list = presenter.http.requestRecommendFontBookList(time, presenter.getToken(time, fontGroupId), fontGroupId, presenter.page);
            if (presenter.isSuccess(list)) {
                presenter.page++;
                presenter.getView().setData(list.info);
                presenter.paging(list.info);
            }
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestMoreRecommendFontBook(String fontGroupId, boolean isLoadingMore) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, fontGroupId, Conversions.booleanObject(isLoadingMore));
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, fontGroupId, Conversions.booleanObject(isLoadingMore), joinPoint};
            aspect.onCheckNetHttpExecutor(new FontBookListRequestMoreRecommendClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private String getToken(String time, String fontGroupId) {
        // Token layout: sign(fontGroupId + sign(getSys() + time)). A null fontGroupId turns into
        // the text "null" when the strings are joined.
        return SignUtil.sign(fontGroupId + SignUtil.sign(getSys() + time));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Rethrows any Throwable without declaring it. The method never returns.
        throw (T) thrown;
    }
}
