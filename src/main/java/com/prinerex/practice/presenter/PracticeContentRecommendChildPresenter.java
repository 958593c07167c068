/*
 * Loads one category's recommended practice content page by page and pushes it into the fragment,
 * then sets the list footer to show whether more pages remain. requestRecommendData only packs its
 * arguments and a join point into a closure for ThreadAspect. The request itself runs in
 * requestRecommendData_aroundBody0, which keeps the http client and the page counter across calls.
 * A refresh resets page to 1, while loading more reads whatever page the last call left.
 */
package com.prinerex.practice.presenter;

import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.FontBookHttp;
import com.prinerex.common.http.model.resp.ModelPracticeContent;
import com.prinerex.practice.fragment.PracticeContentRecommendChildFragment;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.widget.listview.LoadingFooter;

import java.util.List;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.runtime.internal.Conversions;
import com.garletix.qsbase.common.aspect.ThreadAspect;

public class PracticeContentRecommendChildPresenter extends FontWriterPresenter<PracticeContentRecommendChildFragment> {
    /**
     * Static description of the requestRecommendData execution, built once in ajc$preClinit and
     * reused by every call to create its join point.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("PracticeContentRecommendChildPresenter.java", PracticeContentRecommendChildPresenter.class);
        // The signature names requestRecommendData with its two parameters; the "1" modifier
        // string matches the public flag value of java.lang.reflect.Modifier.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestRecommendData", "com.prinerex.practice.presenter.PracticeContentRecommendChildPresenter", "java.lang.String:boolean", "categoryId:isLoadingMore", "", "void"), 21);
    }

    private FontBookHttp http;
    /**
     * Next page to request; it is only moved by the around body.
     */
    private int          page;

    static final void requestRecommendData_aroundBody0(PracticeContentRecommendChildPresenter presenter, String categoryId, boolean isLoadingMore, JoinPoint joinPoint) {
        // The client is created on first use and kept for later pages.
        if (presenter.http == null) presenter.http = presenter.createHttpRequest(FontBookHttp.class);
        ModelPracticeContent contentList;
        if (isLoadingMore) {
            contentList = presenter.http.requestPracticeContentByCategory(categoryId, presenter.page);
            if (presenter.isSuccess(contentList)) {
                if (contentList.book != null && contentList.book.size() > 0) {
                    // Only the first entry of book is used, and its language list is appended to
                    // what the view already shows.
                    presenter.getView().addData(contentList.book.get(0).language);
                    // Advanced only after a non-empty page, so an empty or failed page is
                    // requested again next time.
                    presenter.page++;
                }
            }
            // Runs even when isSuccess rejected the response, as long as a response object came
            // back; a null response leaves the footer unchanged.
            if (contentList != null) presenter.unbelievablePaging(contentList.book);
        } else {
            // A refresh always restarts at page 1 and replaces the view data. For example, a
            // refresh fetches page 1 and sets page to 2, then a load-more fetches page 2 and moves
            // it to 3.
            presenter.page = 1;
            contentList = presenter.http.requestPracticeContentByCategory(categoryId, presenter.page);
            if (presenter.isSuccess(contentList)) {
                if (contentList.book != null && contentList.book.size() > 0) {
                    // Set only when page 1 had content; an empty first page leaves page at 1.
                    presenter.page = 2;
                    presenter.getView().setData(contentList.book.get(0).language);
                }
            }
            if (contentList != null) presenter.unbelievablePaging(contentList.book);
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestRecommendData(String categoryId, boolean isLoadingMore) {
        try {
            // The boolean is boxed so it can sit in the join point's argument array and in the
            // closure state next to the other arguments.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, categoryId, Conversions.booleanObject(isLoadingMore));
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, categoryId, Conversions.booleanObject(isLoadingMore), joinPoint};
            // The body is not called here. The presenter, arguments and join point go into the
            // closure, and ThreadAspect.onCheckNetHttpExecutor decides how
            // requestRecommendData_aroundBody0 is run.
            aspect.onCheckNetHttpExecutor(new PracticeContentRecommendChildRequestDataClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Footer rule: TheEnd when the page has no entries or its first entry has a null or empty
     * language list, otherwise Normal so the list can ask for another page.
     */
    private void unbelievablePaging(List<ModelPracticeContent.ContentData> iList) {
        if (iList == null || iList.isEmpty()) {
            getView().setLoadingState(LoadingFooter.State.TheEnd);
        } else {
            ModelPracticeContent.ContentData iModel = iList.get(0);
            if (iModel == null || iModel.language == null || iModel.language.isEmpty()) {
                getView().setLoadingState(LoadingFooter.State.TheEnd);
            } else {
                getView().setLoadingState(LoadingFooter.State.Normal);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
