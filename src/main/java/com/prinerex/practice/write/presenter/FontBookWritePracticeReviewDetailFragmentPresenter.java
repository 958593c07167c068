/*
 * Fetches a font book's start-practice info for the review screen and reports the book's date and
 * ini_path. checkUpdate bundles its arguments and a JoinPoint into a ReviewCheckUpdateClosure and
 * gives it to ThreadAspect.onCheckNetHttpExecutor, which controls when runCheckUpdate executes.
 * runCheckUpdate builds a fresh client, signs the request, runs FontBookUtil.initFontBookData on
 * success, and calls the view's four-argument onInitStartFinished on every path. methodError
 * parses the "checkUpdate-" tag of a failed request so the view still hears about the failure,
 * with date and path null.
 */
package com.prinerex.practice.write.presenter;

import android.text.TextUtils;

import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.FontBookHttp;
import com.prinerex.common.http.model.req.ModelFontBookStartPracticeReq;
import com.prinerex.common.http.model.resp.ModelFontBookStartPractice;
import com.prinerex.practice.write.fragment.FontBookWritePracticeReviewDetailFragment;
import com.prinerex.practice.write.util.FontBookUtil;
import com.prinerex.util.SignUtil;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.exception.QsException;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 检查更新
 */
public class FontBookWritePracticeReviewDetailFragmentPresenter extends FontWriterPresenter<FontBookWritePracticeReviewDetailFragment> {
    /**
     * Made once in the static block; each checkUpdate call builds its JoinPoint from it.
     */
    private static JoinPoint.StaticPart checkUpdateStaticPart;
    private FontBookHttp fontBookHttp;

    static {
        initStaticParts();
    }

    // Join point metadata used when handing checkUpdate to ThreadAspect
    private static void initStaticParts() {
        Factory factory = new Factory("FontBookWritePracticeReviewDetailFragmentPresenter.java", FontBookWritePracticeReviewDetailFragmentPresenter.class);
        checkUpdateStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "checkUpdate", "com.prinerex.practice.write.presenter.FontBookWritePracticeReviewDetailFragmentPresenter", "java.lang.String:java.lang.String", "fontBookId:fontBookType", "", "void"), 28);
    }

    @ThreadPoint(ThreadType.HTTP)
    public void checkUpdate(String fontBookId, String fontBookType) {
        try {
            JoinPoint joinPoint = Factory.makeJP(checkUpdateStaticPart, this, this, fontBookId, fontBookType);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            // Must stay in the order ReviewCheckUpdateClosure.run casts: presenter, id, type, join
            // point.
            Object[] state = {this, fontBookId, fontBookType, joinPoint};
            aspect.onCheckNetHttpExecutor(new ReviewCheckUpdateClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow never returns, so this throw is only for the compiler.
            throw rethrow(throwable);
        }
    }

    static final void runCheckUpdate(final FontBookWritePracticeReviewDetailFragmentPresenter presenter, final String fontBookId, final String fontBookType, JoinPoint joinPoint) {
        // The client is created for each call, so its tag carries this call's id for methodError.
        presenter.fontBookHttp = presenter.createHttpRequest(FontBookHttp.class, "checkUpdate-" + fontBookId);
        ModelFontBookStartPracticeReq req = new ModelFontBookStartPracticeReq();
        req.book_id = fontBookId;
        // type is sent as "1" only for book type "1"; any other value, null included, leaves it
        // unset.
        if ("1".equals(fontBookType)) {
            req.type = "1";
        }
        // Same token scheme as the practice presenters: the outer signature over book_id + inner +
        // t, the inner over sys + user_id.
        req.token = SignUtil.sign(req.book_id + SignUtil.sign(req.sys + req.user_id) + req.t);
        final ModelFontBookStartPractice response = presenter.fontBookHttp.requestFontBookInfoBeforeStartPractice(req);
        // Success means a non-null response with result "0"; only then is local font book data
        // prepared.
        if (response != null && "0".equals(response.result)) {
            FontBookUtil.initFontBookData(fontBookId, fontBookType, response, new FontBookUtil.OnFontBookInitFinished() {
                @Override
                public void onInitFinished(boolean isSuccess) {
                    // This branch reads response.info without a null check, so it relies on info
                    // being present whenever result is "0".
                    presenter.getView().onInitStartFinished(isSuccess, fontBookId, response.info.date, response.info.ini_path);
                }
            });
        } else {
            // hasInfo covers both a null response and a missing info, sending nulls for date and
            // path in either case.
            boolean hasInfo = response != null && response.info != null;
            presenter.getView().onInitStartFinished(false, fontBookId, hasInfo ? response.info.date : null, hasInfo ? response.info.ini_path : null);
        }
    }


    @Override public void methodError(QsException e) {
        super.methodError(e);
        // Only tags starting with "checkUpdate" are handled; a null tag becomes "null" and is
        // skipped.
        if (!TextUtils.isEmpty(String.valueOf(e.getRequestTag())) && String.valueOf(e.getRequestTag()).startsWith("checkUpdate")){
            // "checkUpdate-7" splits to give id "7"; date and path are unknown here, so both are
            // null.
            getView().onInitStartFinished(false,String.valueOf(e.getRequestTag()).split("-")[1],null,null);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The erased cast lets any throwable, checked or not, leave without wrapping.
        throw (T) thrown;
    }
}
