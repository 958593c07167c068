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

public class AchievementFabulousPresenter extends FontWriterPresenter<AchievementFabulousFragment> {
    /**
     * Paging cursor: date of the last item of the newest page. A first load resets it to "0".
     */
    private String lastFabulousDate;

    @ThreadPoint(ThreadType.HTTP)
    public void requestAchievementFabulousData(boolean isLoadingMore, String targetUserId) {
        UserHttp http = createHttpRequest(UserHttp.class);
        ModelAchievementFabulousListReq request = new ModelAchievementFabulousListReq();
        request.get_user_id = targetUserId;

        if (isLoadingMore) {
            request.last_date = lastFabulousDate;
            // The token covers only get_user_id and the t, sys and clientSW fields, not last_date.
            // Changing any covered field after this line invalidates it.
            request.token = SignUtil.sign(request.get_user_id + SignUtil.sign(request.t + request.sys) + request.clientSW);
            ModelAchievementFabulousList response = http.requestAchievementFabulousList2(request);
            if (isSuccess(response, true)) {
                // A successful response is expected to carry a non-null info.
                getView().addData(response.info.data);
                paging(response.info.data);
                setLastCopyId(response.info.data);
                getView().setActivityTitle("获赞 " + response.info.totalcount);
            }

        } else {
            lastFabulousDate = "0";
            request.last_date = lastFabulousDate;
            // Signed the same way as a load-more, after last_date is reset to "0".
            request.token = SignUtil.sign(request.get_user_id + SignUtil.sign(request.t + request.sys) + request.clientSW);
            ModelAchievementFabulousList response = http.requestAchievementFabulousList2(request);
            if (isSuccess(response, true)) {
                getView().setData(response.info.data);
                paging(response.info.data);
                setLastCopyId(response.info.data);
                // Only the viewer's own list marks likes as read: the newest item's date is stored
                // and the unread count cleared.
                if (isCurrentUser(targetUserId)) {
                    if (response.info.data != null && !response.info.data.isEmpty()) {
                        ModelAchievementFabulousList.ModelAchievementFabulousListItemInfo copy = response.info.data.get(0);
                        if (copy != null) {
                            // A null date is stored as the text "null", because String.valueOf
                            // receives it as an Object.
                            UserConfig.getInstance().lastCollectionNewsDate = String.valueOf(copy.date);
                            UserConfig.getInstance().commit();
                        }
                    }
                    resetFabulousNews();
                }
                getView().setActivityTitle("获赞 " + response.info.totalcount);
            }
        }
    }

    private void resetFabulousNews() {
        if (UserConfig.getInstance().collectionNews > 0) {
            UserConfig.getInstance().collectionNews = 0;
            UserConfig.getInstance().commit();
        }
    }

    private boolean isCurrentUser(String targetUserId) {
        return UserConfig.getInstance().getUserId().equals(targetUserId);
    }

    /**
     * Despite the name, this advances lastFabulousDate; an empty or null page leaves it unchanged.
     */
    private void setLastCopyId(List<ModelAchievementFabulousList.ModelAchievementFabulousListItemInfo> copies) {
        if (copies != null && !copies.isEmpty()) {
            ModelAchievementFabulousList.ModelAchievementFabulousListItemInfo item = copies.get(copies.size() - 1);
            if (item != null) {
                lastFabulousDate = item.date;
            }
        }
    }
}
