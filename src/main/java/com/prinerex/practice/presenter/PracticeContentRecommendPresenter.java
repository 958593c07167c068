/*
 * Fetches the practice content categories once per call and switches the fragment between content,
 * empty and error states. requestRecommendCategoryData hands a closure holding the presenter and
 * its join point to ThreadAspect. requestRecommendCategoryData_aroundBody0 then sends the request
 * and picks exactly one view state.
 */
package com.prinerex.practice.presenter;

import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.FontBookHttp;
import com.prinerex.common.http.model.resp.ModelPracticeContentCategory;
import com.prinerex.practice.fragment.PracticeContentRecommendFragment;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.garletix.qsbase.common.aspect.ThreadAspect;

public class PracticeContentRecommendPresenter extends FontWriterPresenter<PracticeContentRecommendFragment> {
    /**
     * Join point description for requestRecommendCategoryData; the method takes no parameters, so
     * the signature's parameter strings are empty.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("PracticeContentRecommendPresenter.java", PracticeContentRecommendPresenter.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestRecommendCategoryData", "com.prinerex.practice.presenter.PracticeContentRecommendPresenter", "", "", "", "void"), 12);
    }

    static final void requestRecommendCategoryData_aroundBody0(PracticeContentRecommendPresenter presenter, JoinPoint joinPoint) {
        // A new client is created on every call; nothing is cached between requests.
        FontBookHttp http = presenter.createHttpRequest(FontBookHttp.class);
        ModelPracticeContentCategory iModel = http.requestPracticeContentCategory();
        // Three outcomes: a successful non-empty list updates the view and shows content, a
        // successful null or empty list shows the empty view, and any unsuccessful response shows
        // the error view.
        if (presenter.isSuccess(iModel)) {
            if (iModel != null && iModel.book != null && !iModel.book.isEmpty()) {
                presenter.getView().updateView(iModel.book);
                presenter.getView().showContentView();
            } else {
                presenter.getView().showEmptyView();
            }
        } else {
            presenter.getView().showErrorView();
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestRecommendCategoryData() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            // Only the closure is passed on; whether and where the around body runs is left to
            // ThreadAspect.onCheckNetHttpExecutor.
            aspect.onCheckNetHttpExecutor(new PracticeContentRecommendCategoryDataClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
