/*
 * Pages through book-group search results for SearchBookSetFragment, with one ValueHolder row per
 * FontSetModel. requestSearchData wraps its arguments in a SearchBookSetClosure and passes it to
 * ThreadAspect's HTTP executor. That closure then calls requestSearchDataBody to make the blocking
 * request. The shared page field is set to 2 by a successful first load and advanced by each
 * successful load-more. Unlike the book presenter, rows get no status and there are no titles or
 * empty-state lines.
 */
package com.prinerex.searcher.presenter;

import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.SearcherHttp;
import com.prinerex.common.http.model.req.ModelSearchUserReq;
import com.prinerex.common.http.model.resp.ModelSearchBookList;
import com.prinerex.common.model.ValueHolder;
import com.prinerex.searcher.fragment.SearchBookSetFragment;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class SearchBookSetPresenter extends FontWriterPresenter<SearchBookSetFragment> {
    private static JoinPoint.StaticPart searchDataPart = null;
    private SearcherHttp http;
    private int page;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("SearchBookSetPresenter.java", SearchBookSetPresenter.class);
        searchDataPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "requestSearchData", "com.prinerex.searcher.presenter.SearchBookSetPresenter",
                        "java.lang.String:boolean", "text:isLoadingMore", "", "void"), 26);
    }

    static final void requestSearchDataBody(SearchBookSetPresenter presenter, String text, boolean isLoadingMore,
            JoinPoint point) {
        // The request object is created lazily and kept for later calls.
        if (presenter.http == null) presenter.http = presenter.createHttpRequest(SearcherHttp.class);
        ModelSearchUserReq req = new ModelSearchUserReq();
        req.search = text;

        if (isLoadingMore) {//加载更多
            req.pageIndex = presenter.page;
            // Both branches pass 1 as the third argument. Only the page number differs between
            // first load and load-more.
            ModelSearchBookList result = presenter.http.requestSearchBook(text, presenter.page, 1);
            if (presenter.isSuccess(result)) {
                // The page advances only on success, so a failed load-more repeats the same page.
                presenter.page++;
                List<ValueHolder> data = new ArrayList<>();
                // A null group list still appends and pages an empty list, without failing.
                if (result.fontset != null)
                for (ModelSearchBookList.FontSetModel model : result.fontset) {
                    ValueHolder<ModelSearchBookList.FontSetModel> holder = new ValueHolder<>(model);
                    data.add(holder);
                }
                presenter.getView().addData(data);
                presenter.paging(data);
            }
        } else {//加载首页
            presenter.page = 1;
            req.pageIndex = presenter.page;
            ModelSearchBookList result = presenter.http.requestSearchBook(text, presenter.page, 1);
            if (presenter.isSuccess(result)) {

                // Page 1 is done, so the next load-more asks for page 2.
                presenter.page = 2;
                List<ValueHolder> data = new ArrayList<>();
                List<ModelSearchBookList.FontSetModel> fontset = result.fontset;
                // A null or empty list leaves data empty, which clears the view through setData.
                if (fontset != null && !fontset.isEmpty()) {
                    for (ModelSearchBookList.FontSetModel model : fontset) {
                        ValueHolder<ModelSearchBookList.FontSetModel> holder = new ValueHolder<>(model);
                        data.add(holder);
                    }
                }
                presenter.getView().setData(data);
                presenter.paging(data);
            }
        }
    }

    /**
     * Builds the JoinPoint and a state array in the order SearchBookSetClosure reads it, then
     * hands the closure to the aspect. Throwables are rethrown unchecked.
     */
    @ThreadPoint(ThreadType.HTTP)
    public void requestSearchData(String text, boolean isLoadingMore) {
        try {
            JoinPoint point = Factory.makeJP(searchDataPart, this, this, text, Conversions.booleanObject(isLoadingMore));
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, text, Conversions.booleanObject(isLoadingMore), point};
            aspect.onCheckNetHttpExecutor(new SearchBookSetClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Erasure lets a checked throwable escape without a throws clause. The return type only allows
     * the "throw sneakyThrow(...)" form.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
