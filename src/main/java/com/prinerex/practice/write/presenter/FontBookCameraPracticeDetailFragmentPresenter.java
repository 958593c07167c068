/*
 * Starts a camera practice session for a font book. initStartPractice packs its arguments and a
 * JoinPoint into a CameraInitStartPracticeClosure and passes it to
 * ThreadAspect.onCheckNetHttpExecutor, which controls when runInitStartPractice executes.
 * runInitStartPractice signs and sends the start-practice request, lets FontBookUtil prepare local
 * data on success, and reports every outcome through the view's onInitStartFinished. methodError
 * recovers the book id from a tagged request error so the view still gets a failure callback. The
 * FontBookHttp client is shared instance state, created on the first run and reused.
 */
package com.prinerex.practice.write.presenter;

import android.text.TextUtils;

import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.FontBookHttp;
import com.prinerex.common.http.model.req.ModelFontBookStartPracticeReq;
import com.prinerex.common.http.model.resp.ModelFontBookStartPractice;
import com.prinerex.practice.write.fragment.FontBookCameraPracticeDetailFragment;
import com.prinerex.practice.write.util.FontBookUtil;
import com.prinerex.util.SignUtil;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.exception.QsException;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class FontBookCameraPracticeDetailFragmentPresenter extends FontWriterPresenter<FontBookCameraPracticeDetailFragment> {
    /**
     * Built once in the static block; every JoinPoint made in initStartPractice reuses it.
     */
    private static JoinPoint.StaticPart initStartPracticeStaticPart;
    private FontBookHttp fontBookHttp;

    static {
        initStaticParts();
    }

    // Join point metadata used when handing initStartPractice to ThreadAspect
    private static void initStaticParts() {
        Factory factory = new Factory("FontBookCameraPracticeDetailFragmentPresenter.java", FontBookCameraPracticeDetailFragmentPresenter.class);
        initStartPracticeStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "initStartPractice", "com.prinerex.practice.write.presenter.FontBookCameraPracticeDetailFragmentPresenter", "java.lang.String:java.lang.String", "fontBookId:fontBookType", "", "void"), 27);
    }

    /**
     * 开始练习
     */
    @ThreadPoint(ThreadType.HTTP)
    public void initStartPractice(String fontBookId, String fontBookType) {
        try {
            JoinPoint joinPoint = Factory.makeJP(initStartPracticeStaticPart, this, this, fontBookId, fontBookType);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            // Slot order must match the casts in CameraInitStartPracticeClosure.run: presenter,
            // id, type, join point.
            Object[] state = {this, fontBookId, fontBookType, joinPoint};
            aspect.onCheckNetHttpExecutor(new CameraInitStartPracticeClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow never returns; the throw keyword only satisfies the compiler, and the
            // original throwable leaves unwrapped.
            throw rethrow(throwable);
        }
    }

    static final void runInitStartPractice(final FontBookCameraPracticeDetailFragmentPresenter presenter, final String fontBookId, final String fontBookType, JoinPoint joinPoint) {
        // Created on the first run only and then reused; its tag, such as
        // "initStartPracticeCamera-42", is what methodError later parses.
        if (presenter.fontBookHttp == null) presenter.fontBookHttp = presenter.createHttpRequest(FontBookHttp.class, "initStartPracticeCamera-" + fontBookId);
        ModelFontBookStartPracticeReq req = new ModelFontBookStartPracticeReq();
        req.book_id = fontBookId;
        // The camera flow always sends type "1"; the write presenter leaves type unset.
        req.type = "1";
        // Two nested signatures: the inner over sys + user_id, the outer over book_id + inner + t;
        // sys, user_id and t are not set here, so they come from the request object itself.
        req.token = SignUtil.sign(req.book_id + SignUtil.sign(req.sys + req.user_id) + req.t);
        final ModelFontBookStartPractice response = presenter.fontBookHttp.requestFontBookInfoBeforeStartPractice(req);
        // Only a non-null response with result "0" counts as success; anything else, null
        // included, reports false with the raw response.
        if (response != null && "0".equals(response.result)) {
            FontBookUtil.initFontBookData(fontBookId, fontBookType, response, new FontBookUtil.OnFontBookInitFinished() {
                @Override
                public void onInitFinished(boolean isSuccess) {
                    // Fires after FontBookUtil finishes and passes its flag, not the HTTP result.
                    presenter.getView().onInitStartFinished(isSuccess, fontBookId, response);
                }
            });
        } else {
            presenter.getView().onInitStartFinished(false, fontBookId, response);
        }
    }

    @Override public void methodError(QsException e) {
        super.methodError(e);
        try {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // String.valueOf turns a null tag into "null", which fails the prefix test, so no callback
        // is made.
        if (!TextUtils.isEmpty(String.valueOf(e.getRequestTag())) && String.valueOf(e.getRequestTag()).startsWith("initStartPracticeCamera")){
            // Index 1 of the split is the book id: "initStartPracticeCamera-42" gives "42"; an id
            // containing '-' is cut at its first dash.
            getView().onInitStartFinished(false,String.valueOf(e.getRequestTag()).split("-")[1],null);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so any throwable, checked or not, propagates as is.
        throw (T) thrown;
    }
}
