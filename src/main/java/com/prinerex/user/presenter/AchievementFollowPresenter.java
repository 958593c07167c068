/*
 * Loads paged follow or fan lists for a user into an AchievementFollowFragment, and toggles
 * following for a listed user. Both public methods pack their arguments with a JoinPoint into a
 * state array and hand a closure to ThreadAspect: the list load through onCheckNetHttpExecutor and
 * the toggle through onSingleWorkExecutor. The list body picks the fans or follow endpoint from
 * type and pages with a date and user id cursor kept in mLastDate and mLastUserId. It also updates
 * the title and the counters cached in UserConfig. On success, the toggle body flips is_friend in
 * the shown list and posts a UserFollowEvent.
 */
package com.prinerex.user.presenter;

import android.text.TextUtils;

import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.event.user.UserEvent;
import com.prinerex.common.http.SearcherHttp;
import com.prinerex.common.http.UserHttp;
import com.prinerex.common.http.model.resp.ModelAchievementFollow;
import com.prinerex.common.http.model.resp.ModelSearchUserList.FriendsModel;
import com.prinerex.common.model.UserConfig;
import com.prinerex.user.fragment.AchievementFollowFragment;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.runtime.internal.Conversions;
import com.garletix.qsbase.common.aspect.ThreadAspect;

public class AchievementFollowPresenter extends FontWriterPresenter<AchievementFollowFragment> {
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("AchievementFollowPresenter.java", AchievementFollowPresenter.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestFollowInfo", "com.prinerex.user.presenter.AchievementFollowPresenter", "java.lang.String:java.lang.String:boolean", "targetUserId:type:isLoadingMore", "", "void"), 32);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestFollowUser", "com.prinerex.user.presenter.AchievementFollowPresenter", "com.prinerex.common.http.model.resp.ModelSearchUserList$FriendsModel", "model", "", "void"), 63);
    }

    private String mLastDate;
    private String mLastUserId;
    /**
     * Created on the first list load and reused for later pages.
     */
    private UserHttp http;
    /**
     * Held for the whole follow request, so toggles on one presenter run one at a time.
     */
    private final Object followLocker = new Object();

    static final void requestFollowInfoBody(AchievementFollowPresenter presenter, String targetUserId, String type, boolean isLoadingMore, JoinPoint joinPoint) {
        if (presenter.http == null) {
            presenter.http = presenter.createHttpRequest(UserHttp.class);
        }

        if (!isLoadingMore) {
            // Null cursors ask for the first page, and setLastData fills them again from the
            // response.
            presenter.mLastDate = null;
            presenter.mLastUserId = null;
            ModelAchievementFollow response = presenter.requestDataByType(targetUserId, type);
            if (presenter.isSuccess(response)) {
                presenter.getView().setData(response.users);
                presenter.paging(response.users);
                presenter.setLastData(response.users);
                presenter.saveFollowOrFansCount(type, response, targetUserId);
                // Only a first-page load reaches saveMaxFriendIdIfNeed. Load-more pages update
                // only the list, the cursor and the counts.
                presenter.saveMaxFriendIdIfNeed(type, response, targetUserId);
            }

        } else {
            ModelAchievementFollow response = presenter.requestDataByType(targetUserId, type);
            if (presenter.isSuccess(response)) {
                presenter.getView().addData(response.users);
                presenter.paging(response.users);
                presenter.setLastData(response.users);
                presenter.saveFollowOrFansCount(type, response, targetUserId);
            }
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestFollowInfo(String targetUserId, String type, boolean isLoadingMore) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[]{targetUserId, type, Conversions.booleanObject(isLoadingMore)});
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, targetUserId, type, Conversions.booleanObject(isLoadingMore), joinPoint};
            aspect.onCheckNetHttpExecutor(new AchievementFollowInfoClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    static final void requestFollowUserBody(AchievementFollowPresenter presenter, final FriendsModel model, JoinPoint joinPoint) {
        synchronized (presenter.followLocker) {
            SearcherHttp http = presenter.createHttpRequest(SearcherHttp.class, "requestFollowUser");
            // The request inverts the model's current state: is_friend false sends delete_tag "0"
            // to follow, and is_friend true sends "1" to unfollow.
            boolean isFollow = !model.is_friend;
            String user_id = model.user_id;
            Map<String, String> params = new HashMap<>();
            params.put("delete_tag", isFollow ? "0" : "1");
            params.put("friends_id", user_id);
            params.put("user_id", UserConfig.getInstance().getUserId());

            // A result of "0" counts as success. Any other result re-sets the current data, so the
            // view redraws from the unchanged is_friend values.
            if ("0".equals(http.requestFollowUser(params).result)) {
                QsToast.show(isFollow ? "关注成功" : "已取消关注");
                List<FriendsModel> data = presenter.getView().getData();
                // Every entry with the same user_id is updated, so duplicates in the list stay
                // consistent. A model with a null user_id updates none.
                for (FriendsModel friend : data) {
                    if (model.user_id != null && model.user_id.equals(friend.user_id)) {
                        friend.is_friend = isFollow;
                    }
                }
                QsHelper.eventPost(new UserEvent.UserFollowEvent(user_id, isFollow));
            } else {
                presenter.getView().setData(presenter.getView().getData());
            }
        }
    }

    @ThreadPoint(ThreadType.SINGLE_WORK)
    public void requestFollowUser(final FriendsModel model) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, model);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, model, joinPoint};
            aspect.onSingleWorkExecutor(new AchievementFollowUserClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private void saveFollowOrFansCount(String type, ModelAchievementFollow response, String targetUserId) {
        // An empty or null type counts as the follow list. Any other unknown type matches no case,
        // so neither the counters nor the title change.
        if (TextUtils.isEmpty(type)) type = "achievement_type_follow";
        switch (type) {
            case "achievement_type_follow":
                // The count is cached only for the user id held in UserConfig, and committed only
                // when it differs. The title is set for any user.
                if (isCurrentUser(targetUserId)) {
                    if (UserConfig.getInstance().followCount != response.friend_count) {
                        UserConfig.getInstance().followCount = response.friend_count;
                        UserConfig.getInstance().commit();
                    }
                }
                getView().setActivityTitle("关注 " + response.friend_count);
                break;
            case "achievement_type_fans":
                if (isCurrentUser(targetUserId)) {
                    if (UserConfig.getInstance().fansCount != response.friend_count) {
                        UserConfig.getInstance().fansCount = response.friend_count;
                        UserConfig.getInstance().commit();
                    }
                }
                getView().setActivityTitle("粉丝 " + response.friend_count);
                break;
        }
    }

    // on the first page of the own fans list, remember the first fan's id and clear the fan news count
    private void saveMaxFriendIdIfNeed(String type, ModelAchievementFollow response, String targetUserId) {
        if ("achievement_type_fans".equals(type) && isCurrentUser(targetUserId) && !response.users.isEmpty()) {
            String friendNewsId = response.users.get(0).id;
            // Writes when the first fan's id differs from the stored one or the fan news count is
            // nonzero. For example, stored id u5, first fan u5 and friendNews 3 still clears the
            // count, while a null first id with friendNews 0 writes nothing.
            if ((friendNewsId != null && !friendNewsId.equals(UserConfig.getInstance().lastFriendNewsId)) || UserConfig.getInstance().friendNews != 0) {
                UserConfig.getInstance().lastFriendNewsId = friendNewsId;
                UserConfig.getInstance().friendNews = 0;
                UserConfig.getInstance().commit();
            }
        }
    }

    private boolean isCurrentUser(String targetUserId) {
        return UserConfig.getInstance().getUserId().equals(targetUserId);
    }

    /* 根据不同的请求类型请求不同的数据 */
    private ModelAchievementFollow requestDataByType(String targetUserId, String type) {
        // Unlike saveFollowOrFansCount, any unrecognised type here falls through to the follow
        // list via default.
        if (TextUtils.isEmpty(type)) type = "achievement_type_follow";
        switch (type) {
            case "achievement_type_fans":       // 请求粉丝数据
                // Both endpoints take the same cursor pair, which is null on a fresh load.
                return http.requestAchievementFansList(targetUserId, mLastDate, mLastUserId);
            case "achievement_type_follow":     // 请求关注数据
            default:
                return http.requestAchievementFollowList(targetUserId, mLastDate, mLastUserId);
        }
    }

    private void setLastData(List<FriendsModel> users) {
        // An empty or null page leaves the cursor as it was, so the next load-more sends the same
        // cursor again.
        if (users == null || users.isEmpty()) return;
        FriendsModel item = users.get(users.size() - 1);
        // The cursor is the last item's date and user_id together. For example, a page ending with
        // (d7, u42) makes the next request send d7 and u42.
        mLastDate = item.date;
        mLastUserId = item.user_id;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
