/*
 * Loads the community hot feed, its banner and its book-group tags for CommunityHotFragment. Each
 * public request method wraps itself in an AspectJ join point and closure and passes them to
 * ThreadAspect.onCheckNetHttpExecutor, which runs the matching static _aroundBody method. Those
 * bodies perform the HTTP call and, only on success, push the result to the view. The hot feed is
 * paged by number through the page field, the only state kept between calls.
 */
package com.prinerex.home.presenter;

import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.BookGroupHttp;
import com.prinerex.common.http.HomeHttp;
import com.prinerex.common.http.model.EncryptionParams;
import com.prinerex.common.http.model.resp.ModelBanner;
import com.prinerex.common.http.model.resp.ModelBookGroupList;
import com.prinerex.common.http.model.resp.ModelCommunityHotList;
import com.prinerex.home.fragment.CommunityHotFragment;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class CommunityHotPresenter extends FontWriterPresenter<CommunityHotFragment> {
    /**
     * Static parts for requestData, requestBannerData and requestBookGroupTag, assigned in
     * ajc$preClinit.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private static JoinPoint.StaticPart ajc$tjp_1 = null;
    private static JoinPoint.StaticPart ajc$tjp_2 = null;
    /**
     * The next page to request when loading more; a refresh sets it to 2 after fetching page 1.
     */
    private int page = 1;

    static {
        ajc$preClinit();
    }

    /**
     * Loading more requests the current page; a refresh requests page 1. Both advance the page on
     * success. The view appends the data when loading more and replaces it on a refresh.
     */
    static final void requestData_aroundBody0(CommunityHotPresenter presenter, boolean isLoadingMore, JoinPoint point) {
        // A new HomeHttp client is created on every call rather than kept in a field.
        HomeHttp http = presenter.createHttpRequest(HomeHttp.class);
        if (isLoadingMore) {
            ModelCommunityHotList response = http.requestCommunityHotData(presenter.page);
            if (presenter.isSuccess(response, true)) {
                // Example: after a refresh, page is 2, so a load-more fetches page 2 and moves
                // page to 3. A failed response leaves page as it is, so the same page is retried.
                presenter.page++;
                presenter.getView().addData(response.info);
                presenter.paging(response.info);
            }
        } else {
            ModelCommunityHotList response = http.requestCommunityHotData(1);
            if (presenter.isSuccess(response, true)) {
                presenter.page = 2;
                presenter.getView().setData(response.info);
                presenter.paging(response.info);
            }
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestData(boolean isLoadingMore) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, Conversions.booleanObject(isLoadingMore));
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] os = {this, Conversions.booleanObject(isLoadingMore), point};
            // ThreadAspect decides whether and where the closure's body runs.
            aspect.onCheckNetHttpExecutor(new CommunityHotDataClosure(os).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final void requestBannerData_aroundBody2(CommunityHotPresenter presenter, JoinPoint point) {
        HomeHttp http = presenter.createHttpRequest(HomeHttp.class);
        ModelBanner response = http.requestBannerData();
        // A failed banner response leaves the view untouched.
        if (presenter.isSuccess(response)) {
            presenter.getView().updateBanner(response);
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestBannerData() {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] os = {this, point};
            aspect.onCheckNetHttpExecutor(new CommunityBannerDataClosure(os).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final void requestBookGroupTag_aroundBody4(CommunityHotPresenter presenter, JoinPoint point) {
        // This client is created with EncryptionParams.createMarker() as an extra argument, unlike
        // the HomeHttp clients.
        BookGroupHttp http = presenter.createHttpRequest(BookGroupHttp.class, EncryptionParams.createMarker());
        ModelBookGroupList response = http.requestBookGroupListData("0", "0", 1);
        // updateBookGroupTagView is called only when the response succeeds and both info and
        // info.fontset are non-null.
        if (presenter.isSuccess(response) && response.info != null && response.info.fontset != null) {
            presenter.getView().updateBookGroupTagView(response.info.fontset);
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestBookGroupTag() {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_2, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] os = {this, point};
            aspect.onCheckNetHttpExecutor(new CommunityBookGroupTagClosure(os).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Called from the static initializer, so all three static parts exist before any advised
     * method runs.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("CommunityHotPresenter.java", CommunityHotPresenter.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestData", "com.prinerex.home.presenter.CommunityHotPresenter", "boolean", "isLoadingMore", "", "void"), 28);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestBannerData", "com.prinerex.home.presenter.CommunityHotPresenter", "", "", "", "void"), 52);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestBookGroupTag", "com.prinerex.home.presenter.CommunityHotPresenter", "", "", "", "void"), 61);
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The unchecked cast to the erased T lets any throwable escape undeclared. Callers write
        // throw rethrow$(...) so the compiler sees that the branch ends.
        throw (T) thrown;
    }
}
