/*
 * Fetches a book's detail for a given user and passes it to BookDetailFragment. getBookDetail
 * wraps itself, both ids and a JoinPoint in a BookDetailFetchClosure and gives it to
 * ThreadAspect.onCheckNetHttpExecutor. The closure's run calls getBookDetailBody, which signs and
 * sends the request, stops the view's refresh indicator and hands it the result.
 */
package com.prinerex.bookdetail.presenter;

import com.prinerex.bookdetail.fragment.BookDetailFragment;
import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.BookDetailHttp;
import com.prinerex.common.http.model.resp.ModelBookInfo;
import com.prinerex.util.SignUtil;
import com.prinerex.util.SystemInfoUtils;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class BookDetailFragmentPresenter extends FontWriterPresenter<BookDetailFragment> {
    /**
     * Created once in the static initializer and reused for every JoinPoint built by
     * getBookDetail.
     */
    private static JoinPoint.StaticPart pointGetBookDetail = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("BookDetailFragmentPresenter.java", BookDetailFragmentPresenter.class);
        pointGetBookDetail = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getBookDetail", "com.prinerex.bookdetail.presenter.BookDetailFragmentPresenter", "java.lang.String:java.lang.String", "bookid:userid", "", "void"), 23);
    }

    static final void getBookDetailBody(BookDetailFragmentPresenter presenter, String bookId, String userId, JoinPoint joinPoint) {
        BookDetailHttp bookDetailHttp = presenter.createHttpRequest(BookDetailHttp.class);
        String currentTimeMillis = "" + System.currentTimeMillis();
        // The signature is hash(bookId + hash(userId + time) + osTag). With book "7", user "u" and
        // time text T, it first hashes "u"+T, then hashes "7", that digest and the OS tag joined
        // together. The raw time text goes as the last argument.
        ModelBookInfo requestBookDetail = bookDetailHttp.requestBookDetail(bookId, userId, SignUtil.hash(bookId + SignUtil.hash(userId + currentTimeMillis) + SystemInfoUtils.getOsVersionTag()), currentTimeMillis);
        // Refreshing stops before the result is shown, and neither step checks for success, so
        // refreshInfoShow receives whatever requestBookDetail returned.
        presenter.getView().stopRefreshing();
        presenter.getView().refreshInfoShow(requestBookDetail);
    }

    @ThreadPoint(ThreadType.HTTP)
    public void getBookDetail(String bookId, String userId) {
        try {
            JoinPoint joinPoint = Factory.makeJP(pointGetBookDetail, this, this, bookId, userId);
            ThreadAspect aspectOf = ThreadAspect.aspectOf();
            // The slot order must match BookDetailFetchClosure: presenter, book id, user id,
            // JoinPoint.
            Object[] args = {this, bookId, userId, joinPoint};
            aspectOf.onCheckNetHttpExecutor(new BookDetailFetchClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
