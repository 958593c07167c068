/*
 * Loads the users who favoured a book, page by page, into BookDetailFavourListFragment.
 * getFavourList passes its work to ThreadAspect.onCheckNetHttpExecutor and updateListState passes
 * its work to onMainExecutor. Each does so as a closure that later calls the matching static body
 * with the stored arguments. lastId carries the paging cursor across calls and restarts at "0" on
 * each refresh.
 */
package com.prinerex.bookdetail.presenter;

import android.view.View;

import com.prinerex.bookdetail.fragment.BookDetailFavourListFragment;
import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.BookDetailHttp;
import com.prinerex.common.http.model.resp.ModelDetailFavours;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class BookDetailFavourListFragmentPresenter extends FontWriterPresenter<BookDetailFavourListFragment> {
    private static JoinPoint.StaticPart pointGetFavourList = null;
    private static JoinPoint.StaticPart pointUpdateListState = null;
    /**
     * Holds the collect_id of the last entry in the latest non-empty page. It is null before a
     * refresh or a non-empty page, so a first non-refresh call passes null as the cursor.
     */
    private String lastId;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("BookDetailFavourListFragmentPresenter.java", BookDetailFavourListFragmentPresenter.class);
        pointGetFavourList = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getFavourList", "com.prinerex.bookdetail.presenter.BookDetailFavourListFragmentPresenter", "boolean:java.lang.String", "isRefresh:bookId", "", "void"), 22);
        pointUpdateListState = factory.makeSJP("method-execution", factory.makeMethodSig("2", "updateListState", "com.prinerex.bookdetail.presenter.BookDetailFavourListFragmentPresenter", "boolean", "showFooter", "", "void"), 40);
    }

    static final void getFavourListBody(BookDetailFavourListFragmentPresenter presenter, boolean isRefresh, String bookId, JoinPoint joinPoint) {
        // A refresh always starts at "0"; a load-more continues from the stored cursor.
        String cursor = isRefresh ? "0" : presenter.lastId;
        // The cursor is the second argument and a fixed "0" the third.
        ModelDetailFavours requestBookFavoursListData = presenter.createHttpRequest(BookDetailHttp.class).requestBookFavoursListData(bookId, cursor, "0");
        // A failed response leaves the list, the footer and the cursor untouched.
        if (presenter.isSuccess(requestBookFavoursListData)) {
            if (isRefresh) {
                // Cleared before the check below, so an empty first page leaves "0" rather than an
                // id from the previous list.
                presenter.lastId = "0";
                presenter.getView().setData(requestBookFavoursListData.collect);
                // The footer is shown only when the refreshed page has at least one entry; a null
                // or empty page hides it. Load-more never changes it.
                presenter.updateListState(requestBookFavoursListData.collect != null && requestBookFavoursListData.collect.size() > 0);
            } else {
                presenter.getView().addData(requestBookFavoursListData.collect);
            }
            // Example: a page whose last entry has collect_id "f3" makes the next load-more
            // request from "f3". An empty or null page keeps the previous cursor.
            if (!(requestBookFavoursListData.collect == null || requestBookFavoursListData.collect.isEmpty())) {
                presenter.lastId = requestBookFavoursListData.collect.get(requestBookFavoursListData.collect.size() - 1).collect_id;
            }
            presenter.paging(requestBookFavoursListData.collect);
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void getFavourList(boolean isRefresh, String bookId) {
        try {
            JoinPoint joinPoint = Factory.makeJP(pointGetFavourList, this, this, Conversions.booleanObject(isRefresh), bookId);
            ThreadAspect aspectOf = ThreadAspect.aspectOf();
            // The order must match FavourListFetchClosure: presenter, boxed isRefresh, book id,
            // JoinPoint.
            Object[] args = {this, Conversions.booleanObject(isRefresh), bookId, joinPoint};
            aspectOf.onCheckNetHttpExecutor(new FavourListFetchClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @ThreadPoint(ThreadType.MAIN)
    private void updateListState(boolean showFooter) {
        try {
            JoinPoint joinPoint = Factory.makeJP(pointUpdateListState, this, this, Conversions.booleanObject(showFooter));
            ThreadAspect aspectOf = ThreadAspect.aspectOf();
            Object[] args = {this, Conversions.booleanObject(showFooter), joinPoint};
            aspectOf.onMainExecutor(new FavourListStateClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final void updateListStateBody(BookDetailFavourListFragmentPresenter presenter, boolean showFooter, JoinPoint joinPoint) {
        View footerView = presenter.getView().getFooterView();
        // With no footer view there is nothing to toggle.
        if (footerView != null) {
            footerView.setVisibility(showFooter ? View.VISIBLE : View.GONE);
        }
    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
