/*
 * Fetches a user's moment list page by page over HTTP and pushes it to the fragment.
 * requestDynamicList hands its arguments and a join point to ThreadAspect through a closure, and
 * requestDynamicListBody does the work. The body builds a request with a signed token and uses
 * lastData, the date of the last received item, as the paging cursor. A fresh load clears that
 * cursor and replaces the view data, while a load-more appends to it.
 */
package com.prinerex.user.presenter;

import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.UserHttp;
import com.prinerex.common.http.model.req.ModelUserMomentListReq;
import com.prinerex.common.http.model.resp.ModelMomentInfoList;
import com.prinerex.user.fragment.UserDynamicListFragment;
import com.prinerex.user.fragment.UserMainFragment;
import com.prinerex.util.SignUtil;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class UserDynamicListPresenter extends FontWriterPresenter<UserDynamicListFragment> {
    /**
     * Static description of requestDynamicList, built once when the class loads.
     */
    private static JoinPoint.StaticPart requestDynamicListPart = null;
    private String lastData;//上条item date

    static {
        initJoinPointParts();
    }

    // Static join point description used when dispatching through ThreadAspect
    private static void initJoinPointParts() {
        Factory factory = new Factory("UserDynamicListPresenter.java", UserDynamicListPresenter.class);
        requestDynamicListPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "requestDynamicList", "com.prinerex.user.presenter.UserDynamicListPresenter",
                "java.lang.String:boolean:com.prinerex.user.fragment.UserMainFragment$OnChildListTitleChanged",
                "targetUserId:isLoadingMore:listener", "", "void"), 26);
    }

    static final void requestDynamicListBody(UserDynamicListPresenter presenter, String targetUserId, boolean isLoadingMore,
            UserMainFragment.OnChildListTitleChanged listener, JoinPoint point) {
        // A new UserHttp is made on each call, unlike the book list presenter, which keeps one.
        UserHttp http = presenter.createHttpRequest(UserHttp.class);
        ModelUserMomentListReq params = new ModelUserMomentListReq();
        params.get_user_id = targetUserId;
        // A fresh load sends a null cursor; a load-more carries the stored date over.
        if (!isLoadingMore) presenter.lastData = null;
        params.last_date = presenter.lastData;
        // Must come after get_user_id is set, since the token is signed over it.
        presenter.setToken(params);
        ModelMomentInfoList data = http.requestUserMomentList(params);
        // A success with null info is handled separately below; a failed reply changes nothing.
        if (presenter.isSuccess(data) && data.info != null) {
            if (isLoadingMore) {
                presenter.getView().addData(data.info.data);
            } else {
                presenter.getView().setData(data.info.data);
                presenter.getView().setFooterVisible(data.info.data != null && !data.info.data.isEmpty());
            }
            // Paging gets the page as returned, which may be null or empty.
            presenter.paging(data.info.data);
            // The cursor only advances on a non-empty page, so an empty page leaves it where it
            // was.
            if (data.info.data != null && !data.info.data.isEmpty()) {
                presenter.lastData = data.info.data.get(data.info.data.size() - 1).date;
            }
            // Reports the total with 1 as the first argument, where the book list presenter uses
            // 0.
            if (listener != null) listener.onChanged(1, data.info.totalcount);
        } else if (presenter.isSuccess(data) && data.info == null) {
            // An empty list is passed to paging so that it still sees a page with no items.
            presenter.paging(new ArrayList());
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestDynamicList(String targetUserId, final boolean isLoadingMore, UserMainFragment.OnChildListTitleChanged listener) {
        try {
            JoinPoint point = Factory.makeJP(requestDynamicListPart, this, this,
                    new Object[]{targetUserId, Conversions.booleanObject(isLoadingMore), listener});
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, targetUserId, Conversions.booleanObject(isLoadingMore), listener, point};
            // runs requestDynamicListBody on the aspect's http executor
            aspect.onCheckNetHttpExecutor(new DynamicListRequestClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private void setToken(ModelUserMomentListReq parames) {
        // token = sign(t + sign(sys + get_user_id) + clientSW)
        String token1 = SignUtil.sign(parames.sys + parames.get_user_id);
        parames.token = SignUtil.sign(parames.t + token1 + parames.clientSW);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
