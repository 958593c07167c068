/*
 * Loads the paged list of likes a user received into an AchievementFabulousFragment. The public
 * method hands a closure over its arguments to ThreadAspect instead of running the body directly.
 * The body builds one request per call with the target user, a date cursor and a signed token. It
 * then either replaces the list starting from cursor "0" or appends the next page, and moves the
 * cursor to the last item's date. A first-page load for the user id held in UserConfig also
 * records the first item's date and clears the like news counter.
 */
package com.prinerex.user.presenter;

import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.UserHttp;
import com.prinerex.common.http.model.req.ModelAchievementFabulousListReq;
import com.prinerex.common.http.model.resp.ModelAchievementFabulousList;
import com.prinerex.common.model.UserConfig;
import com.prinerex.user.fragment.AchievementFabulousFragment;
import com.prinerex.util.SignUtil;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;

import java.util.List;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.runtime.internal.Conversions;
import com.garletix.qsbase.common.aspect.ThreadAspect;

public class AchievementFabulousPresenter extends FontWriterPresenter<AchievementFabulousFragment> {
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("AchievementFabulousPresenter.java", AchievementFabulousPresenter.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestAchievementFabulousData", "com.prinerex.user.presenter.AchievementFabulousPresenter", "boolean:java.lang.String", "isLoadingMore:targetUserId", "", "void"), 21);
    }

    /**
     * Paging cursor holding the date of the last item of the latest page. It is "0" on a fresh
     * load and unchanged after an empty page.
     */
    private String lastFabulousDate;

    static final void requestAchievementFabulousDataBody(AchievementFabulousPresenter presenter, boolean isLoadingMore, String targetUserId, JoinPoint joinPoint) {
        UserHttp http = presenter.createHttpRequest(UserHttp.class);
        ModelAchievementFabulousListReq request = new ModelAchievementFabulousListReq();
        // get_user_id must be set before the token is computed, because the signature covers it.
        request.get_user_id = targetUserId;

        if (isLoadingMore) {
            request.last_date = presenter.lastFabulousDate;
            // The token signs, in this order, the user id, a nested signature of the request's t
            // and sys fields, and clientSW. last_date is not part of it.
            request.token = SignUtil.sign(request.get_user_id + SignUtil.sign(request.t + request.sys) + request.clientSW);
            ModelAchievementFabulousList response = http.requestAchievementFabulousList(request);
            if (presenter.isSuccess(response, true)) {
                presenter.getView().addData(response.info.data);
                presenter.paging(response.info.data);
                // setLastCopyId here moves lastFabulousDate to the last item's date.
                presenter.setLastCopyId(response.info.data);
                presenter.getView().setActivityTitle("获赞 " + response.info.totalcount);
            }

        } else {
            // A fresh load resets the cursor, so a refresh starts over after any number of
            // load-more pages.
            presenter.lastFabulousDate = "0";
            request.last_date = presenter.lastFabulousDate;
            request.token = SignUtil.sign(request.get_user_id + SignUtil.sign(request.t + request.sys) + request.clientSW);
            ModelAchievementFabulousList response = http.requestAchievementFabulousList(request);
            if (presenter.isSuccess(response, true)) {
                presenter.getView().setData(response.info.data);
                presenter.paging(response.info.data);
                presenter.setLastCopyId(response.info.data);
                if (presenter.isCurrentUser(targetUserId)) {
                    if (response.info.data != null && !response.info.data.isEmpty()) {
                        ModelAchievementFabulousList.ModelAchievementFabulousListItemInfo copy = response.info.data.get(0);
                        if (copy != null) {
                            // The first item's date is stored as lastCollectionNewsDate. For
                            // example, a page dated [d3, d2, d1] stores d3 and moves the cursor to
                            // d1.
                            UserConfig.getInstance().lastCollectionNewsDate = String.valueOf(copy.date);
                            UserConfig.getInstance().commit();
                        }
                    }
                    // This runs even when the page is empty, so any successful first load of one's
                    // own likes clears collectionNews.
                    presenter.resetFabulousNews();
                }
                presenter.getView().setActivityTitle("获赞 " + response.info.totalcount);
            }
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestAchievementFabulousData(boolean isLoadingMore, String targetUserId) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, Conversions.booleanObject(isLoadingMore), targetUserId);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, Conversions.booleanObject(isLoadingMore), targetUserId, joinPoint};
            aspect.onCheckNetHttpExecutor(new AchievementFabulousClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Commits only when the counter is positive, which avoids a write when there is nothing to
     * clear.
     */
    private void resetFabulousNews() {
        if (UserConfig.getInstance().collectionNews > 0) {
            UserConfig.getInstance().collectionNews = 0;
            UserConfig.getInstance().commit();
        }
    }

    private boolean isCurrentUser(String targetUserId) {
        return UserConfig.getInstance().getUserId().equals(targetUserId);
    }

    private void setLastCopyId(List<ModelAchievementFabulousList.ModelAchievementFabulousListItemInfo> copies) {
        if (copies != null && !copies.isEmpty()) {
            ModelAchievementFabulousList.ModelAchievementFabulousListItemInfo item = copies.get(copies.size() - 1);
            if (item != null) {
                lastFabulousDate = item.date;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
