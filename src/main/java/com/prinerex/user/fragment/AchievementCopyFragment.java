/*
 * Pull-to-refresh list of ModelBookInfo entries for one user, fetched through
 * AchievementCopyPresenter. initData picks the user id from the arguments or from the logged-in
 * user and requests the first page; onRefresh asks again with false and onLoad with true, passing
 * the same userId each time. The fragment also listens on the event bus and drops entries whose
 * copy_id matches a deleted copy.
 */
package com.prinerex.user.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.prinerex.common.base.fragment.BasePullListFragment;
import com.prinerex.common.event.PairEvents.BookCopyDeleteEvent;
import com.prinerex.common.http.model.resp.ModelBookInfo;
import com.prinerex.common.model.UserConfig;
import com.prinerex.user.adapter.AchievementListAdapterItem;
import com.prinerex.user.presenter.AchievementCopyPresenter;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;
import com.garletix.qsbase.mvp.presenter.Presenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

@Presenter(AchievementCopyPresenter.class)
public class AchievementCopyFragment extends BasePullListFragment<AchievementCopyPresenter, ModelBookInfo> {
    private String userId;

    @Override public void onRefresh() {
        getPresenter().requestAchievementCopyData(false, userId);
    }

    @Override public void onLoad() {
        getPresenter().requestAchievementCopyData(true, userId);
    }

    @Override public QsListAdapterItem<ModelBookInfo> getListAdapterItem(int i) {
        return new AchievementListAdapterItem(0);
    }

    @Override public void initData(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args == null) {
            userId = UserConfig.getInstance().getUserId();
        } else {
            // When arguments exist but lack this key, userId becomes null rather than the
            // logged-in user's id.
            userId = args.getString("bundle_key_user_id");
        }
        getPresenter().requestAchievementCopyData(false, userId);
    }

    @Override public boolean isOpenEventBus() {
        return true;
    }
    /**
     * Example: deleting copy "7" from three entries, one of which has copy_id "7", leaves two. The
     * list is rebuilt rather than changed in place, and an entry with a null copy_id is kept.
     */
    @Subscribe public void onEvent(BookCopyDeleteEvent event) {
        if (event != null && !TextUtils.isEmpty(event.copyId)) {
            List<ModelBookInfo> list = getData();
            List<ModelBookInfo> outs = new ArrayList<>();
            for (ModelBookInfo info : list) {
                if (!event.copyId.equals(info.copy_id)) {
                    outs.add(info);
                }
            }
            setData(outs);
        }
    }
}
