/*
 * Loads a book ranking list page by page and shows it as rows of two books. requestRankingList
 * wraps its arguments in a join point and a RankingListClosure and passes them to
 * ThreadAspect.onCheckNetHttpExecutor. The closure then runs requestRankingListBody with the same
 * arguments. That body fetches one page, updates the page counter, and either replaces the
 * fragment's data on refresh or appends to it on load more.
 */
package com.prinerex.ranking.presenter;

import com.prinerex.R;
import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.BookGroupHttp;
import com.prinerex.common.http.model.resp.ModelBookInfo;
import com.prinerex.common.http.model.resp.ModelMainHotData;
import com.prinerex.ranking.fragment.BookRankingListFragment;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.widget.toast.QsToast;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class BookRankingListPresenter extends FontWriterPresenter<BookRankingListFragment> {
    private static JoinPoint.StaticPart requestRankingListStaticPart = null;
    /**
     * Next page to request: 0 before any refresh, 1 during a refresh or after a failed one, 2 once
     * a refresh succeeds, then one higher after each successful load more.
     */
    private int page;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("BookRankingListPresenter.java", BookRankingListPresenter.class);
        requestRankingListStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "requestRankingList", "com.prinerex.ranking.presenter.BookRankingListPresenter",
                        "java.lang.String:boolean", "requestTag:isLoadingMore", "", "void"), 26);
    }

    static final void requestRankingListBody(BookRankingListPresenter presenter, String requestTag, boolean isLoadingMore,
            JoinPoint joinPoint) {
        BookGroupHttp http = presenter.createHttpRequest(BookGroupHttp.class);

        if (isLoadingMore) {
            // A value below 2 means no refresh has succeeded, so there is no next page; a toast is
            // shown and no request is made.
            if (presenter.page < 2) {
                QsToast.show(R.string.data_error_please_pull_to_refresh);
                return;
            }
            ModelMainHotData modelMainHotData = http.requestBookRankingList(requestTag, presenter.page);
            // The counter moves only on success, so a failed load more asks for the same page
            // again next time.
            if (presenter.isSuccess(modelMainHotData, true)) {
                presenter.page++;
                presenter.getView().addData(presenter.createBeautyData(modelMainHotData.books));
                presenter.paging(modelMainHotData.books);
            }
        } else {
            presenter.page = 1;
            ModelMainHotData modelMainHotData = http.requestBookRankingList(requestTag, presenter.page);
            if (presenter.isSuccess(modelMainHotData, true)) {
                // Page 1 is now shown, so the next load more asks for page 2.
                presenter.page = 2;
                presenter.getView().setData(presenter.createBeautyData(modelMainHotData.books));
                presenter.paging(modelMainHotData.books);
            }
        }
    }

    // Runs the request body through the thread aspect on the HTTP executor
    @ThreadPoint(ThreadType.HTTP)
    public void requestRankingList(String requestTag, boolean isLoadingMore) {
        try {
            JoinPoint joinPoint = Factory.makeJP(requestRankingListStaticPart, this, this, requestTag,
                    Conversions.booleanObject(isLoadingMore));
            ThreadAspect aspect = ThreadAspect.aspectOf();
            // The order must match the indexes RankingListClosure.run reads: presenter, tag, boxed
            // flag, then join point.
            Object[] state = {this, requestTag, Conversions.booleanObject(isLoadingMore), joinPoint};
            aspect.onCheckNetHttpExecutor(new RankingListClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Pairs books into rows of two in list order, and an odd last book gets a one-element array.
     * For example, five books give [b0,b1], [b2,b3], [b4]. A null or empty list yields an empty
     * list.
     */
    private ArrayList<ModelBookInfo[]> createBeautyData(List<ModelBookInfo> books) {
        ArrayList<ModelBookInfo[]> infos = new ArrayList<>();
        int dataSize = 0;
        if (books != null && !books.isEmpty()) {
            dataSize = books.size();
            ModelBookInfo[] data = new ModelBookInfo[2];
            for (int i = 0; i < dataSize; i++) {
                ModelBookInfo info = books.get(i);
                if (i % 2 == 0) { // left
                    data = new ModelBookInfo[i == dataSize - 1 ? 1 : 2];
                    data[0] = info;
                    if (i == dataSize - 1) infos.add(data);
                } else { // right
                    data[1] = info;
                    infos.add(data);
                }
            }
        }
        return infos;
    }

    /**
     * The cast to the type variable is unchecked, so the throwable leaves unwrapped whether
     * checked or not. The RuntimeException return type lets callers write throw sneakyThrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
