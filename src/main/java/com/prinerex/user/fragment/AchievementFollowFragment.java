/*
 * Pull list of FriendsModel entries for a user's follow relations, loaded through
 * AchievementFollowPresenter with a user id and a list type. initData resolves both from the
 * arguments with defaults and requests the first page; onRefresh and onLoad repeat the request
 * with false and true. Each row item is built with this fragment, and onViewClick passes the
 * FriendsModel tagged on a follow button to the presenter. A UserFollowEvent from the event bus
 * updates is_friend on the matching row and resets the list.
 */
package com.prinerex.user.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.fragment.BasePullListFragment;
import com.prinerex.common.event.user.UserEvent;
import com.prinerex.common.http.model.resp.ModelSearchUserList;
import com.prinerex.common.model.UserConfig;
import com.prinerex.user.adapter.AchievementFollowAdapterItem;
import com.prinerex.user.presenter.AchievementFollowPresenter;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;
import com.garletix.qsbase.mvp.presenter.Presenter;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

@Presenter(AchievementFollowPresenter.class)
public class AchievementFollowFragment extends BasePullListFragment<AchievementFollowPresenter, ModelSearchUserList.FriendsModel> {

    private String   targetUserId;
    private String   type;

    @Override public QsListAdapterItem<ModelSearchUserList.FriendsModel> getListAdapterItem(int position) {
        return new AchievementFollowAdapterItem(this);
    }

    @Override public void initData(Bundle savedInstanceState) {
        Bundle extra = getArguments();
        if (extra != null) {
            // Unlike the other achievement fragments, missing keys fall back to defaults here: the
            // logged-in user's id and the follow type.
            targetUserId = extra.getString("bundle_key_user_id", UserConfig.getInstance().getUserId());
            type = extra.getString("bundle_key_achievement_type", "achievement_type_follow");
        } else {
            targetUserId = UserConfig.getInstance().getUserId();
            type = "achievement_type_follow";
        }
        getPresenter().requestFollowInfo(targetUserId, type, false);
    }

    @Override public void onRefresh() {
        getPresenter().requestFollowInfo(targetUserId, type, false);
    }

    @Override public void onLoad() {
        getPresenter().requestFollowInfo(targetUserId, type, true);
    }

    @Override public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tv_follow_button:
                Object tag = ((TextView) v).getTag();
                // A null tag, or a tag of another type, makes the click do nothing.
                if (tag != null && tag instanceof ModelSearchUserList.FriendsModel) {
                    ModelSearchUserList.FriendsModel friendsModel = (ModelSearchUserList.FriendsModel) v.getTag();
                    getPresenter().requestFollowUser(friendsModel);
                }
                break;
        }
    }

    @Override public boolean isOpenEventBus() {
        return true;
    }
    @Subscribe public void onEvent(UserEvent.UserFollowEvent event) {
        L.i(initTag(), "onEvent........targetId:" + event.userId + ",  isFavoured:" + event.isFollow);
        String targetId = event.userId;
        List<ModelSearchUserList.FriendsModel> data = getData();
        // An empty list returns early, and setData is skipped.
        if (data.isEmpty()) return;
        for (ModelSearchUserList.FriendsModel friendsModel : data) {
            // Only the first row whose user_id matches is updated. An empty event userId matches
            // no row, yet setData still runs with the unchanged list.
            if (!TextUtils.isEmpty(targetId) && targetId.equals(friendsModel.user_id)) {
                friendsModel.is_friend = event.isFollow;
                break;
            }
        }
        setData(data);
    }
}
