/*
 * Loads the paged list of copy works for a user into an AchievementCopyFragment.
 * requestAchievementCopyData packs its arguments with a JoinPoint into a state array and hands a
 * closure to ThreadAspect instead of running the body directly. The body either replaces the list
 * starting from cursor "0" or appends the page after lastCopyId, then moves the cursor to the last
 * item's copy_id. Only a first-page load for the user id held in UserConfig records the first copy
 * id and clears the copy news counter.
 */
package com.prinerex.user.presenter;

import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.UserHttp;
import com.prinerex.common.http.model.resp.ModelAchievementCopyList;
import com.prinerex.common.http.model.resp.ModelBookInfo;
import com.prinerex.common.model.UserConfig;
import com.prinerex.user.fragment.AchievementCopyFragment;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;

import java.util.List;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.runtime.internal.Conversions;
import com.garletix.qsbase.common.aspect.ThreadAspect;

public class AchievementCopyPresenter extends FontWriterPresenter<AchievementCopyFragment> {
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("AchievementCopyPresenter.java", AchievementCopyPresenter.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestAchievementCopyData", "com.prinerex.user.presenter.AchievementCopyPresenter", "boolean:java.lang.String", "isLoadingMore:targetUserId", "", "void"), 20);
    }

    /**
     * Paging cursor holding the copy_id of the last item of the latest page. It is reset to "0" on
     * a fresh load and left unchanged when a page comes back empty.
     */
    private String lastCopyId;

    static final void requestAchievementCopyDataBody(AchievementCopyPresenter presenter, boolean isLoadingMore, String targetUserId, JoinPoint joinPoint) {
        UserHttp http = presenter.createHttpRequest(UserHttp.class);
        if (isLoadingMore) {
            // Load-more appends to the current list and uses the cursor set by the previous page.
            // It does not touch the news counters.
            ModelAchievementCopyList response = http.requestAchievementCopyList(presenter.lastCopyId, "0", targetUserId);
            if (presenter.isSuccess(response, true)) {
                presenter.getView().addData(response.copies);
                presenter.paging(response.copies);
                presenter.setLastCopyId(response.copies);
                presenter.getView().setActivityTitle("临摹 " + response.copy_count);
            }

        } else {
            // Resetting the cursor before the request makes a refresh start from the first page,
            // even after earlier load-more calls.
            presenter.lastCopyId = "0";
            ModelAchievementCopyList response = http.requestAchievementCopyList(presenter.lastCopyId, "0", targetUserId);
            if (presenter.isSuccess(response, true)) {
                presenter.getView().setData(response.copies);
                presenter.paging(response.copies);
                presenter.setLastCopyId(response.copies);
                if (presenter.isCurrentUser(targetUserId)) {
                    if (response.copies != null && !response.copies.isEmpty()) {
                        // The first item's copy_id is saved as lastCopyNewsId and the last item's
                        // becomes the cursor. For example, a page [c9, c8, c7] saves c9 and moves
                        // the cursor to c7.
                        ModelBookInfo copy = response.copies.get(0);
                        if (copy != null) {
                            UserConfig.getInstance().lastCopyNewsId = copy.copy_id;
                            UserConfig.getInstance().commit();
                        }
                    }
                    // This runs even when the page is empty, so any successful first load of one's
                    // own list clears the copy news count.
                    presenter.resetCopyNews();
                }
                presenter.getView().setActivityTitle("临摹 " + response.copy_count);
            }
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestAchievementCopyData(boolean isLoadingMore, String targetUserId) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, Conversions.booleanObject(isLoadingMore), targetUserId);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, Conversions.booleanObject(isLoadingMore), targetUserId, joinPoint};
            aspect.onCheckNetHttpExecutor(new AchievementCopyClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private void resetCopyNews() {
        if (UserConfig.getInstance().copyNews > 0) {
            UserConfig.getInstance().copyNews = 0;
            UserConfig.getInstance().commit();
        }
    }

    private boolean isCurrentUser(String targetUserId) {
        return UserConfig.getInstance().getUserId().equals(targetUserId);
    }

    private void setLastCopyId(List<ModelBookInfo> copies) {
        if (copies != null && !copies.isEmpty()) {
            ModelBookInfo item = copies.get(copies.size() - 1);
            if (item != null) {
                lastCopyId = item.copy_id;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
