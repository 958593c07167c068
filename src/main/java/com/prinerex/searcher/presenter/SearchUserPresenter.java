/*
 * Drives three user features for SearchUserFragment: a cached, paged list of recommended users, a
 * paged user search, and toggling follow on a user. Each public method wraps its arguments in a
 * closure and passes it to ThreadAspect. Recommendations and search use the HTTP executor, and
 * follow uses the single-work executor. The static body methods do the blocking work.
 * Recommendations and search share one page field, so a first-page load in one mode resets paging
 * for both. A failing follow request, recognized in methodError by its tag, reloads
 * recommendations from the network.
 */
package com.prinerex.searcher.presenter;

import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.event.user.UserEvent;
import com.prinerex.common.http.SearcherHttp;
import com.prinerex.common.http.model.req.ModelSearchUserReq;
import com.prinerex.common.http.model.resp.ModelSearchUserList;
import com.prinerex.common.model.UserConfig;
import com.prinerex.searcher.fragment.SearchUserFragment;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.exception.QsException;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;

import java.util.HashMap;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class SearchUserPresenter extends FontWriterPresenter<SearchUserFragment> {
    private static JoinPoint.StaticPart recommendDataPart = null;
    private static JoinPoint.StaticPart searchUserPart = null;
    private static JoinPoint.StaticPart followUserPart = null;
    /**
     * Serializes follow bodies on one presenter, so two toggles never read or update the row flags
     * at the same time.
     */
    private final Object followLocker = new Object();
    private SearcherHttp http;
    /**
     * The next page to request, shared by the recommend and search flows.
     */
    private int page;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("SearchUserPresenter.java", SearchUserPresenter.class);
        recommendDataPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "requestRecommendData", "com.prinerex.searcher.presenter.SearchUserPresenter",
                        "boolean:boolean", "isLoadingMore:needCache", "", "void"), 34);
        searchUserPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "requestSearchUser", "com.prinerex.searcher.presenter.SearchUserPresenter",
                        "java.lang.String:boolean", "text:isLoadingMore", "", "void"), 63);
        followUserPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "requestFollowUser", "com.prinerex.searcher.presenter.SearchUserPresenter",
                        "com.prinerex.common.http.model.resp.ModelSearchUserList$FriendsModel", "model", "", "void"), 93);
    }

    /**
     * When needCache is true, the cached first page is shown before the network request, so the
     * screen is not empty while loading. Only a successful first-page load rewrites the cache, so
     * the cache never holds appended pages.
     */
    static final void requestRecommendDataBody(SearchUserPresenter presenter, boolean isLoadingMore, boolean needCache,
            JoinPoint point) {
        long time = System.currentTimeMillis();
        if (needCache) {//优先显示缓存数据
            ModelSearchUserList cacheData = presenter.getCacheData();
            // Logs how long the cache read took.
            L.i(presenter.initTag(), "read data from cache, use time:" + (System.currentTimeMillis() - time) + "ms");
            if (cacheData != null) {
                presenter.getView().setData(cacheData.friends);
            }
        }
        if (presenter.http == null) presenter.http = presenter.createHttpRequest(SearcherHttp.class);
        if (isLoadingMore) {
            ModelSearchUserList listResult = presenter.http.requestSearchRecommend(presenter.page);
            if (presenter.isSuccess(listResult)) {
                // The page is advanced after success only, so a failed load-more retries the same
                // page.
                presenter.page++;
                presenter.getView().addData(listResult.friends);
                presenter.paging(listResult.friends);
            }
        } else {
            presenter.page = 1;
            ModelSearchUserList listResult = presenter.http.requestSearchRecommend(presenter.page);
            if (presenter.isSuccess(listResult)) {
                // Page 1 has been shown, so the next load-more fetches page 2.
                presenter.page = 2;
                presenter.getView().setData(listResult.friends);
                presenter.paging(listResult.friends);
                presenter.saveCacheData(listResult);
            }
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestRecommendData(boolean isLoadingMore, boolean needCache) {
        try {
            JoinPoint point = Factory.makeJP(recommendDataPart, this, this,
                    Conversions.booleanObject(isLoadingMore), Conversions.booleanObject(needCache));
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, Conversions.booleanObject(isLoadingMore), Conversions.booleanObject(needCache), point};
            aspect.onCheckNetHttpExecutor(new SearchRecommendClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Follows the same paging rules as the recommend flow, but sends the query and page through a
     * ModelSearchUserReq and never touches the cache.
     */
    static final void requestSearchUserBody(SearchUserPresenter presenter, String text, boolean isLoadingMore,
            JoinPoint point) {
        if (presenter.http == null) presenter.http = presenter.createHttpRequest(SearcherHttp.class);
        ModelSearchUserReq req = new ModelSearchUserReq();
        req.search = text;

        if (isLoadingMore) {//加载更多
            // The page goes into the request object here, because requestSearchUser takes the
            // whole req.
            req.pageIndex = presenter.page;
            ModelSearchUserList listResult = presenter.http.requestSearchUser(req);
            if (presenter.isSuccess(listResult)) {
                presenter.page++;
                presenter.getView().addData(listResult.friends);
                presenter.paging(listResult.friends);
            }
        } else {//加载首页
            presenter.page = 1;
            req.pageIndex = presenter.page;
            ModelSearchUserList listResult = presenter.http.requestSearchUser(req);
            if (presenter.isSuccess(listResult)) {
                presenter.page = 2;
                presenter.getView().setData(listResult.friends);
                presenter.paging(listResult.friends);
            }
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestSearchUser(String text, boolean isLoadingMore) {
        try {
            JoinPoint point = Factory.makeJP(searchUserPart, this, this, text, Conversions.booleanObject(isLoadingMore));
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, text, Conversions.booleanObject(isLoadingMore), point};
            aspect.onCheckNetHttpExecutor(new SearchUserClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Flips the follow state of model. If is_friend is false, isFollowing is true and delete_tag
     * is "0". If is_friend is true, delete_tag is "1". The result "0" counts as success.
     */
    static final void requestFollowUserBody(SearchUserPresenter presenter, ModelSearchUserList.FriendsModel model,
            JoinPoint point) {
        synchronized (presenter.followLocker) {
            // The "requestFollowUser" tag is what methodError matches, so an error from this
            // request triggers a recommendation reload.
            SearcherHttp http = presenter.createHttpRequest(SearcherHttp.class, "requestFollowUser");
            boolean isFollowing = !model.is_friend;
            String id = model.user_id;
            HashMap<String, String> para = new HashMap<>();
            para.put("delete_tag", isFollowing ? "0" : "1");
            para.put("friends_id", id);
            para.put("user_id", UserConfig.getInstance().getUserId());

            if ("0".equals(http.requestFollowUser(para).result)) {
                QsToast.show(isFollowing ? "关注成功" : "已取消关注");
                List<ModelSearchUserList.FriendsModel> data = presenter.getView().getData();
                // Every row with the same user_id is updated, duplicates included. A null user_id
                // on model updates no row, but the event is still posted.
                for (ModelSearchUserList.FriendsModel friendsModel : data) {
                    if (model.user_id != null && model.user_id.equals(friendsModel.user_id)) {
                        friendsModel.is_friend = isFollowing;
                    }
                }
                QsHelper.eventPost(new UserEvent.UserFollowEvent(id, isFollowing));
            } else {
                QsToast.show("关注失败");
                // Passes the view's own list back to setData to redraw the rows after a failed
                // toggle.
                presenter.getView().setData(presenter.getView().getData());
            }
        }
    }

    /**
     * Uses the single-work executor instead of the HTTP one. The state array order must match what
     * FollowUserClosure reads.
     */
    @ThreadPoint(ThreadType.SINGLE_WORK)
    public void requestFollowUser(ModelSearchUserList.FriendsModel model) {
        try {
            JoinPoint point = Factory.makeJP(followUserPart, this, this, model);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, model, point};
            aspect.onSingleWorkExecutor(new FollowUserClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }


    /**
     * Runs the base error handling first. Then, only for errors tagged "requestFollowUser", it
     * reloads the first page of recommendations with needCache false.
     */
    @Override
    public void methodError(QsException exception) {
        super.methodError(exception);
        if ("requestFollowUser".equals(exception.getRequestTag())) {
            requestRecommendData(false, false);
        }
    }


    /**
     * Reads the object that saveCacheData stores under the same key.
     */
    private ModelSearchUserList getCacheData() {
        return QsHelper.getCacheHelper().getObjectFromFile("cache_key_search_recommend", ModelSearchUserList.class);
    }

    /**
     * A null response is never written, so an earlier cache is kept.
     */
    private void saveCacheData(ModelSearchUserList data) {
        if (data != null) {
            QsHelper.getCacheHelper().saveObject2File(data, "cache_key_search_recommend");
        }
    }

    /**
     * Rethrows any throwable unchanged through generic erasure. The callers' "throw" exists only
     * to satisfy the compiler.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
