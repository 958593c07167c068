/*
 * Pull list of liked-achievement items for one user, loaded through AchievementFabulousPresenter.
 * initData resolves the user id and requests the first page, onRefresh reloads with false, and
 * onLoad fetches more with true, each time using that stored id.
 */
package com.prinerex.user.fragment;

import android.os.Bundle;

import com.prinerex.common.base.fragment.BasePullListFragment;
import com.prinerex.common.event.CommentEvents;
import com.prinerex.common.http.model.resp.ModelAchievementFabulousList;
import com.prinerex.common.model.UserConfig;
import com.prinerex.user.adapter.AchievementFabulousListAdapterItem;
import com.prinerex.user.presenter.AchievementFabulousPresenter;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;
import com.garletix.qsbase.mvp.presenter.Presenter;

import org.greenrobot.eventbus.Subscribe;

@Presenter(AchievementFabulousPresenter.class)
public class AchievementFabulousFragment
        extends BasePullListFragment<AchievementFabulousPresenter, ModelAchievementFabulousList.ModelAchievementFabulousListItemInfo> {
    private String userId;

    @Override public void onRefresh() {
        getPresenter().requestAchievementFabulousData(false, userId);
    }

    @Override public void onLoad() {
        getPresenter().requestAchievementFabulousData(true, userId);
    }

    @Override public QsListAdapterItem<ModelAchievementFabulousList.ModelAchievementFabulousListItemInfo> getListAdapterItem(int i) {
        // A new item is created for every row, whatever the index argument is.
        return new AchievementFabulousListAdapterItem();
    }

    @Override public void initData(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args == null) {
            userId = UserConfig.getInstance().getUserId();
        }else{
            // As in AchievementCopyFragment, a Bundle that exists but lacks this key gives a null
            // userId instead of the logged-in user's id.
            userId = args.getString("bundle_key_user_id");
        }
        getPresenter().requestAchievementFabulousData(false, userId);
    }

    @Override public boolean isOpenEventBus() {
        return true;
    }

    @Subscribe public void onEvent(CommentEvents.FabulousChangeEvent event) {
    }
}
