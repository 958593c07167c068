/*
 * Loads the practice home screen from three independent requests (recommended font books, the
 * user's practice info and the user's own font book list) and reveals the content only once all
 * three have succeeded. requestData clears the shared loadingState bit set and starts the three
 * requests. Each around body updates its part of the fragment, sets its own bit under the
 * presenter's monitor and then calls showContentViewIfCan. The bodies share one lazily created
 * http client, and each signs its request over a fresh millisecond timestamp.
 */
package com.prinerex.practice.presenter;

import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.FontBookHttp;
import com.prinerex.common.http.model.BaseModelReq;
import com.prinerex.common.http.model.resp.ModelFontBookList;
import com.prinerex.common.http.model.resp.ModelFontBookRecommendData;
import com.prinerex.common.http.model.resp.ModelUserPracticeInfo;
import com.prinerex.common.model.UserConfig;
import com.prinerex.practice.fragment.PracticeMainFragment;
import com.prinerex.util.SignUtil;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.garletix.qsbase.common.aspect.ThreadAspect;

public class PracticeMainPresenter extends FontWriterPresenter<PracticeMainFragment> {
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("PracticeMainPresenter.java", PracticeMainPresenter.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "requestFontBookData", "com.prinerex.practice.presenter.PracticeMainPresenter", "", "", "", "void"), 35);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "requestPracticeInfo", "com.prinerex.practice.presenter.PracticeMainPresenter", "", "", "", "void"), 51);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "requestMyFontBookList", "com.prinerex.practice.presenter.PracticeMainPresenter", "", "", "", "void"), 66);
    }

    private FontBookHttp http;
    /**
     * Completion bits: 0x1 for font book data, 0x10 for practice info and 0x100 for my font book
     * list; the view is shown only at 0x111.
     */
    private int          loadingState;

    public void requestData() {
        // Cleared before the requests start, so bits left from an earlier refresh cannot reveal
        // the view before the new data arrives.
        loadingState = 0x00000000;
        // The three calls do not wait for each other, so their bodies may finish in any order.
        requestFontBookData();
        requestPracticeInfo();
        requestMyFontBookList();
    }

    static final void requestFontBookData_aroundBody0(PracticeMainPresenter presenter, JoinPoint joinPoint) {
        if (presenter.http == null) presenter.http = presenter.createHttpRequest(FontBookHttp.class);
        // The same timestamp string goes into both the request and its token.
        String t = String.valueOf(System.currentTimeMillis());
        ModelFontBookRecommendData modelFontBookData = presenter.http.requestFontBookRecommendData(t, presenter.getRequestFontBookToken(t));
        if (presenter.isSuccess(modelFontBookData)) {
            presenter.getView().updateRecommendFontGroup(modelFontBookData);
            // Locking on the presenter keeps the read-modify-write OR whole, so if two bodies run
            // at the same time neither loses the other's bit.
            synchronized (presenter) {
                presenter.loadingState = presenter.loadingState | 0x00000001;
            }
            // Called after every success. A failed request never sets its bit, so the content view
            // stays hidden until a later requestData where all three succeed.
            presenter.showContentViewIfCan();
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    private void requestFontBookData() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onCheckNetHttpExecutor(new PracticeMainFontBookDataClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    static final void requestPracticeInfo_aroundBody2(PracticeMainPresenter presenter, JoinPoint joinPoint) {
        if (presenter.http == null) presenter.http = presenter.createHttpRequest(FontBookHttp.class);
        BaseModelReq request = new BaseModelReq();
        // The token has to be set before sending, because it is derived from fields of this
        // request object.
        presenter.setPracticeInfoToken(request);
        ModelUserPracticeInfo iModel = presenter.http.requestUserPracticeInfo(request);
        if (presenter.isSuccess(iModel)) {
            presenter.getView().updateMyPracticeInfo(iModel);
            synchronized (presenter) {
                presenter.loadingState = presenter.loadingState | 0x00000010;
            }
            presenter.showContentViewIfCan();
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    private void requestPracticeInfo() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onCheckNetHttpExecutor(new PracticeMainPracticeInfoClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    static final void requestMyFontBookList_aroundBody4(PracticeMainPresenter presenter, JoinPoint joinPoint) {
        if (presenter.http == null) presenter.http = presenter.createHttpRequest(FontBookHttp.class);
        String t = String.valueOf(System.currentTimeMillis());
        String token = presenter.getMyFontBookToken(t);
        // The first two arguments are fixed "0" strings, and the token is signed over the user id
        // and the same timestamp t.
        ModelFontBookList iModel = presenter.http.requestMyFontBookList("0", "0", t, token);
        if (presenter.isSuccess(iModel)) {
            presenter.getView().updateMyPracticeFontBookInfo(iModel.info);
            synchronized (presenter) {
                presenter.loadingState = presenter.loadingState | 0x00000100;
            }
            presenter.showContentViewIfCan();
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    private void requestMyFontBookList() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onCheckNetHttpExecutor(new PracticeMainMyFontBookListClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private void showContentViewIfCan() {
        L.i(initTag(), "showContentViewIfCan.....loadingState:" + Integer.toHexString(loadingState));
        // Example: after font book data and practice info succeed, loadingState is 0x11, which is
        // not 0x111, so nothing happens. Once the list also succeeds it becomes 0x111, and the
        // content view is shown and refreshing stops.
        if (loadingState == 0x00000001 + 0x00000010 + 0x00000100) {
            getView().showContentView();
            getView().stopRefreshing();
        }
    }

    private String getRequestFontBookToken(String t) {
        // Nested signature: sys and t are signed first, then signed again behind the fixed
        // "get_allbook" prefix.
        return SignUtil.sign("get_allbook" + SignUtil.sign(getSys() + t));
    }

    private void setPracticeInfoToken(BaseModelReq request) {
        // Built from the request's own clientSW, sys, t and user_id as they are at call time;
        // changing any of them later leaves a token built from the old values.
        request.token = SignUtil.sign(request.clientSW + SignUtil.sign(request.sys + request.t) + request.user_id);
    }

    private String getMyFontBookToken(String t) {
        String userId = UserConfig.getInstance().getUserId();
        // The user id wraps the inner signature of sys and t on both sides before the outer sign.
        return SignUtil.sign(userId + SignUtil.sign(getSys() + t) + userId);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
