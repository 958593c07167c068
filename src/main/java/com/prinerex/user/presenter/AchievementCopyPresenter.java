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

public class AchievementCopyPresenter extends FontWriterPresenter<AchievementCopyFragment> {
    /**
     * Paging cursor: copy_id of the last item of the newest page. A first load resets it to "0".
     */
    private String lastCopyId;

    @ThreadPoint(ThreadType.HTTP)
    public void requestAchievementCopyData(boolean isLoadingMore, String targetUserId) {
        UserHttp http = createHttpRequest(UserHttp.class);
        if (isLoadingMore) {
            ModelAchievementCopyList response = http.requestAchievementCopyList(lastCopyId, "0", targetUserId);
            if (isSuccess(response, true)) {
                getView().addData(response.copies);
                // An empty or null page leaves the cursor unchanged, so the next load-more repeats
                // the same request.
                paging(response.copies);
                setLastCopyId(response.copies);
                getView().setActivityTitle("临摹 " + response.copy_count);
            }

        } else {
            // A first load always starts from "0", discarding any cursor from earlier loads.
            lastCopyId = "0";
            ModelAchievementCopyList response = http.requestAchievementCopyList(lastCopyId, "0", targetUserId);
            if (isSuccess(response, true)) {
                getView().setData(response.copies);
                paging(response.copies);
                setLastCopyId(response.copies);
                // Only the viewer's own list marks copy news as read: the newest copy id is stored
                // and the unread count cleared.
                if (isCurrentUser(targetUserId)) {
                    if (response.copies != null && !response.copies.isEmpty()) {
                        ModelBookInfo copy = response.copies.get(0);
                        if (copy != null) {
                            UserConfig.getInstance().lastCopyNewsId = copy.copy_id;
                            UserConfig.getInstance().commit();
                        }
                    }
                    resetCopyNews();
                }
                getView().setActivityTitle("临摹 " + response.copy_count);
            }
        }
    }

    private void resetCopyNews() {
        // Commits only when the count is positive, avoiding a write when nothing changed.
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
}
