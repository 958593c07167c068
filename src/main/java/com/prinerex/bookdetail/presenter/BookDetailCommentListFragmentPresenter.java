/*
 * Loads a book's comments page by page and shows them in BookDetailCommentListFragment.
 * getCommentList and updateListState each wrap their arguments and a JoinPoint in a closure and
 * pass it to ThreadAspect: the first through onCheckNetHttpExecutor, the second through
 * onMainExecutor. The closures then call getCommentListBody and updateListStateBody. The body
 * keeps the lastId cursor between calls: a refresh starts from "0", and later calls continue from
 * the id of the last comment received.
 */
package com.prinerex.bookdetail.presenter;

import android.view.View;

import com.prinerex.bookdetail.fragment.BookDetailCommentListFragment;
import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.BookDetailHttp;
import com.prinerex.common.http.model.req.ModelBookDetailCommentsReq;
import com.prinerex.common.http.model.resp.ModelDetailComments;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class BookDetailCommentListFragmentPresenter extends FontWriterPresenter<BookDetailCommentListFragment> {
    private static JoinPoint.StaticPart pointGetCommentList = null;
    private static JoinPoint.StaticPart pointUpdateListState = null;
    /**
     * Paging cursor holding the comment_id of the last item in the most recent non-empty page. It
     * is null until a refresh or a non-empty page sets it, so a first call with isRefresh false
     * sends a null min_id.
     */
    private String lastId;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("BookDetailCommentListFragmentPresenter.java", BookDetailCommentListFragmentPresenter.class);
        pointGetCommentList = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getCommentList", "com.prinerex.bookdetail.presenter.BookDetailCommentListFragmentPresenter", "boolean:java.lang.String", "isRefresh:bookId", "", "void"), 24);
        pointUpdateListState = factory.makeSJP("method-execution", factory.makeMethodSig("2", "updateListState", "com.prinerex.bookdetail.presenter.BookDetailCommentListFragmentPresenter", "boolean", "showFooter", "", "void"), 46);
    }

    static final void getCommentListBody(BookDetailCommentListFragmentPresenter presenter, boolean isRefresh, String bookId, JoinPoint joinPoint) {
        // A refresh ignores the cursor and asks from "0"; otherwise the request continues after
        // the last comment already loaded.
        String cursor = isRefresh ? "0" : presenter.lastId;
        BookDetailHttp bookDetailHttp = presenter.createHttpRequest(BookDetailHttp.class);
        ModelBookDetailCommentsReq modelBookDetailCommentsReq = new ModelBookDetailCommentsReq();
        modelBookDetailCommentsReq.max_id = "0";
        modelBookDetailCommentsReq.min_id = cursor;
        modelBookDetailCommentsReq.show_id = bookId;
        ModelDetailComments requestBookCommentListData = bookDetailHttp.requestBookCommentListData(modelBookDetailCommentsReq);
        // On an unsuccessful response nothing changes: the list, the footer and the cursor keep
        // their previous state.
        if (presenter.isSuccess(requestBookCommentListData)) {
            if (isRefresh) {
                // The cursor is reset first, so an empty refresh leaves it at "0" instead of a
                // stale id from the old list.
                presenter.lastId = "0";
                presenter.getView().setData(requestBookCommentListData.comments);
                // The footer changes only on refresh. It is shown when the first page has at least
                // one comment and hidden when the page is null or empty.
                presenter.updateListState(requestBookCommentListData.comments != null && requestBookCommentListData.comments.size() > 0);
            } else {
                presenter.getView().addData(requestBookCommentListData.comments);
            }
            // Example: a page ending in comment_id "c9" sets lastId to "c9", so the next load-more
            // sends min_id "c9". A null or empty page keeps the old cursor.
            if (!(requestBookCommentListData.comments == null || requestBookCommentListData.comments.isEmpty())) {
                presenter.lastId = requestBookCommentListData.comments.get(requestBookCommentListData.comments.size() - 1).comment_id;
            }
            presenter.paging(requestBookCommentListData.comments);
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void getCommentList(boolean isRefresh, String bookId) {
        try {
            JoinPoint joinPoint = Factory.makeJP(pointGetCommentList, this, this, Conversions.booleanObject(isRefresh), bookId);
            ThreadAspect aspectOf = ThreadAspect.aspectOf();
            // The slots must match CommentListFetchClosure: presenter, boxed isRefresh, book id,
            // JoinPoint. The flag is boxed because the state array holds objects.
            Object[] args = {this, Conversions.booleanObject(isRefresh), bookId, joinPoint};
            aspectOf.onCheckNetHttpExecutor(new CommentListFetchClosure(args).linkClosureAndJoinPoint(69648));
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
            aspectOf.onMainExecutor(new CommentListStateClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final void updateListStateBody(BookDetailCommentListFragmentPresenter presenter, boolean showFooter, JoinPoint joinPoint) {
        View footerView = presenter.getView().getFooterView();
        // A view that has no footer is skipped and nothing is shown or hidden.
        if (footerView != null) {
            footerView.setVisibility(showFooter ? View.VISIBLE : View.GONE);
        }
    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
