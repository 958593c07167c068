/*
 * Reports that a book has no replay data by sending a signed request through BookDetailHttp. The
 * public notHasReplayData does not send the request itself. It builds a JoinPoint from the static
 * part created once at class load, packs itself, the book id and that JoinPoint into a
 * NotHasReplayDataClosure, and gives the closure to ThreadAspect. When the closure runs, it calls
 * notHasReplayDataBody with those same values.
 */
package com.prinerex.bookdetail.presenter;

import com.prinerex.bookdetail.BookDetailActivity;
import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.BookDetailHttp;
import com.prinerex.util.SignUtil;
import com.prinerex.util.SystemInfoUtils;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class BookDetailActivityPresenter extends FontWriterPresenter<BookDetailActivity> {
    /**
     * Filled once by the static initializer; makeJP in notHasReplayData reads it.
     */
    private static JoinPoint.StaticPart pointNotHasReplayData = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("BookDetailActivityPresenter.java", BookDetailActivityPresenter.class);
        pointNotHasReplayData = factory.makeSJP("method-execution", factory.makeMethodSig("1", "notHasReplayData", "com.prinerex.bookdetail.presenter.BookDetailActivityPresenter", "java.lang.String", "bookid", "", "void"), 23);
    }

    static final void notHasReplayDataBody(BookDetailActivityPresenter presenter, String bookId, JoinPoint joinPoint) {
        BookDetailHttp bookDetailHttp = presenter.createHttpRequest(BookDetailHttp.class);
        // Turns the millisecond clock into text so the same string feeds both the hash and the
        // request.
        String currentTimeMillis = "" + System.currentTimeMillis();
        // The signature is nested as hash(osTag + hash(bookId + time)). For book id "7" and time
        // text T, it first hashes "7"+T, then hashes the OS tag followed by that digest.
        bookDetailHttp.requestBookHasNoReplayData(bookId, currentTimeMillis, SignUtil.hash(SystemInfoUtils.getOsVersionTag() + SignUtil.hash(bookId + currentTimeMillis)));
    }

    @ThreadPoint(ThreadType.HTTP)
    public void notHasReplayData(String bookId) {
        try {
            JoinPoint joinPoint = Factory.makeJP(pointNotHasReplayData, this, this, bookId);
            ThreadAspect aspectOf = ThreadAspect.aspectOf();
            // The order must match NotHasReplayDataClosure: slot 0 is this presenter, slot 1 the
            // book id, slot 2 the JoinPoint.
            Object[] args = {this, bookId, joinPoint};
            aspectOf.onCheckNetHttpExecutor(new NotHasReplayDataClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any throwable, checked or not, leaves the method unchanged through rethrow.
            throw rethrow(throwable);
        }
    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
