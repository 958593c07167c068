/*
 * Loads review info for a font book and passes it to the view. requestReviewInifo wraps its
 * arguments and a JoinPoint in a ReviewRequestInfoClosure and gives it to
 * ThreadAspect.onCheckNetHttpExecutor, which controls when runRequestReviewInfo executes. That
 * method signs a book-info request, extends the share link with the request parameters on success,
 * and calls refreshReviewInfo with the result. The FontBookHttp client is kept on the instance
 * after the first run.
 */
package com.prinerex.practice.write.presenter;

import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.FontBookHttp;
import com.prinerex.common.http.model.req.ModelFontBookInfoReq;
import com.prinerex.common.http.model.resp.ModelFontBookReviewInfo;
import com.prinerex.practice.write.fragment.FontBookWritePracticeReviewFragment;
import com.prinerex.util.SignUtil;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.exception.QsException;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class FontBookWritePracticeReviewFragmentPresenter extends FontWriterPresenter<FontBookWritePracticeReviewFragment> {
    /**
     * Built once in the static block and reused for every JoinPoint.
     */
    private static JoinPoint.StaticPart requestReviewInfoStaticPart;
    private FontBookHttp fontBookHttp;

    static {
        initStaticParts();
    }

    // Join point metadata used when handing requestReviewInifo to ThreadAspect
    private static void initStaticParts() {
        Factory factory = new Factory("FontBookWritePracticeReviewFragmentPresenter.java", FontBookWritePracticeReviewFragmentPresenter.class);
        requestReviewInfoStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestReviewInifo", "com.prinerex.practice.write.presenter.FontBookWritePracticeReviewFragmentPresenter", "java.lang.String:java.lang.String", "fontBookId:fontBookType", "", "void"), 23);
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestReviewInifo(String fontBookId, String type) {
        try {
            JoinPoint joinPoint = Factory.makeJP(requestReviewInfoStaticPart, this, this, fontBookId, type);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            // Order must match ReviewRequestInfoClosure.run: presenter, id, type, join point.
            Object[] state = {this, fontBookId, type, joinPoint};
            aspect.onCheckNetHttpExecutor(new ReviewRequestInfoClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final void runRequestReviewInfo(final FontBookWritePracticeReviewFragmentPresenter presenter, String fontBookId, String type, JoinPoint joinPoint) {
        // Created only once; the tag reuses the "initStartPractice-" prefix, which this class's
        // methodError does not read.
        if (presenter.fontBookHttp == null)
            presenter.fontBookHttp = presenter.createHttpRequest(FontBookHttp.class, "initStartPractice-" + fontBookId);
        ModelFontBookInfoReq req = new ModelFontBookInfoReq();
        req.book_id = fontBookId;
        req.type = type;
        // A different nesting from the practice request: the inner signature over t + book_id, the
        // outer over sys + inner + user_id.
        req.token = SignUtil.sign(req.sys + SignUtil.sign(req.t + req.book_id) + req.user_id);
        final ModelFontBookReviewInfo response = presenter.fontBookHttp.requestFontBookReviewInfo(req);
        // Requires both the base isSuccess check and non-null data before the share link is
        // touched.
        if (presenter.isSuccess(response) && response.data != null) {
            // With user_id u, book_id 5, sys s, t 100, token k and type 2 this appends
            // "&isworkdetail=0&user_id=u&book_id=5&sys=s&t=100&token=k&type=2"; a null shareInfo
            // would start with "null".
            response.data.shareInfo += "&isworkdetail=0&user_id=" + req.user_id + "&book_id=" + req.book_id + "&sys=" + req.sys + "&t=" + req.t + "&token=" + req.token + "&type=" + req.type;
            presenter.getView().refreshReviewInfo(true, response);
        } else {
            // The response passed here may be null.
            presenter.getView().refreshReviewInfo(false, response);
        }
    }

    @Override public void methodError(QsException e) {
        // Only delegates to the base class; unlike the detail presenters, no view callback is made
        // here.
        super.methodError(e);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Never returns; the erased cast rethrows the original throwable unchanged.
        throw (T) thrown;
    }
}
