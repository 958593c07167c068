/*
 * Starts a written practice session for a font book. initStartPractice wraps its arguments and a
 * JoinPoint in a WriteInitStartPracticeClosure and hands it to
 * ThreadAspect.onCheckNetHttpExecutor, which controls when runInitStartPractice executes. That
 * method signs and sends the start-practice request, asks FontBookUtil to prepare data when the
 * server accepts it, and always ends in the view's onInitStartFinished. methodError turns a tagged
 * request error into a failure callback with the book id taken from the tag. The FontBookHttp
 * client is kept on the instance and built only once.
 */
package com.prinerex.practice.write.presenter;

import android.text.TextUtils;

import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.FontBookHttp;
import com.prinerex.common.http.model.req.ModelFontBookStartPracticeReq;
import com.prinerex.common.http.model.resp.ModelFontBookStartPractice;
import com.prinerex.practice.write.fragment.FontBookWritePracticeDetailFragment;
import com.prinerex.practice.write.util.FontBookUtil;
import com.prinerex.util.SignUtil;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.exception.QsException;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class FontBookWritePracticeDetailFragmentPresenter extends FontWriterPresenter<FontBookWritePracticeDetailFragment> {
    /**
     * Created once in the static block and shared by all JoinPoints this class makes.
     */
    private static JoinPoint.StaticPart initStartPracticeStaticPart;
    private FontBookHttp fontBookHttp;

    static {
        initStaticParts();
    }

    // Join point metadata used when handing initStartPractice to ThreadAspect
    private static void initStaticParts() {
        Factory factory = new Factory("FontBookWritePracticeDetailFragmentPresenter.java", FontBookWritePracticeDetailFragmentPresenter.class);
        initStartPracticeStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "initStartPractice", "com.prinerex.practice.write.presenter.FontBookWritePracticeDetailFragmentPresenter", "java.lang.String:java.lang.String", "fontBookId:fontBookType", "", "void"), 27);
    }

    /**
     * 开始练习
     */
    @ThreadPoint(ThreadType.HTTP)
    public void initStartPractice(String fontBookId, String fontBookType) {
        try {
            JoinPoint joinPoint = Factory.makeJP(initStartPracticeStaticPart, this, this, fontBookId, fontBookType);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            // Order here must match WriteInitStartPracticeClosure.run's casts: presenter, id,
            // type, join point.
            Object[] state = {this, fontBookId, fontBookType, joinPoint};
            aspect.onCheckNetHttpExecutor(new WriteInitStartPracticeClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Never returns normally; the throw only gives the compiler a statement that ends the
            // block.
            throw rethrow(throwable);
        }
    }

    static final void runInitStartPractice(final FontBookWritePracticeDetailFragmentPresenter presenter, final String fontBookId, final String fontBookType, JoinPoint joinPoint) {
        // Built lazily with tag "initStartPractice-" plus the first id seen, e.g.
        // "initStartPractice-42"; later calls reuse the same client.
        if (presenter.fontBookHttp == null) presenter.fontBookHttp = presenter.createHttpRequest(FontBookHttp.class, "initStartPractice-" + fontBookId);
        ModelFontBookStartPracticeReq req = new ModelFontBookStartPracticeReq();
        req.book_id = fontBookId;
        // Unlike the camera flow, type is never set, so the request carries whatever default the
        // request object holds.
        req.token = SignUtil.sign(req.book_id + SignUtil.sign(req.sys + req.user_id) + req.t);
        final ModelFontBookStartPractice response = presenter.fontBookHttp.requestFontBookInfoBeforeStartPractice(req);
        // Success needs a non-null response whose result is exactly "0"; otherwise the view
        // receives false and the response, which may be null.
        if (response != null && "0".equals(response.result)) {
            FontBookUtil.initFontBookData(fontBookId, fontBookType, response,new FontBookUtil.OnFontBookInitFinished() {
                @Override
                public void onInitFinished(boolean isSuccess) {
                        // Reports FontBookUtil's own success flag once local setup has finished.
                        presenter.getView().onInitStartFinished(isSuccess, fontBookId, response);
                }
            });
        } else {
            presenter.getView().onInitStartFinished(false, fontBookId, response);
        }
    }

    @Override public void methodError(QsException e) {
        super.methodError(e);
        // A null tag becomes the string "null" and fails the prefix check, so nothing is sent to
        // the view.
        if (!TextUtils.isEmpty(String.valueOf(e.getRequestTag())) && String.valueOf(e.getRequestTag()).startsWith("initStartPractice")){
            // Takes the text after the first dash: "initStartPractice-42" gives "42".
            getView().onInitStartFinished(false,String.valueOf(e.getRequestTag()).split("-")[1],null);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased, so the cast does nothing at runtime and the caught throwable is rethrown
        // unwrapped.
        throw (T) thrown;
    }
}
