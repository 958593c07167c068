/*
 * Lists users for the search screen, showing recommendations while no keyword is set and search
 * results once one is. Every fetch goes through startSearch, which picks the presenter call based
 * on mText. Follow taps reach requestFollowUser, and follow events from the event bus update the
 * matching rows' is_friend flags in place.
 */
package com.prinerex.searcher.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.fragment.BasePullListFragment;
import com.prinerex.common.event.user.UserEvent;
import com.prinerex.common.http.model.resp.ModelSearchUserList;
import com.prinerex.searcher.adapter.SearchUserAdapterItem;
import com.prinerex.searcher.presenter.SearchUserPresenter;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;
import com.garletix.qsbase.mvp.presenter.Presenter;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

@Presenter(SearchUserPresenter.class)
public class SearchUserFragment extends BasePullListFragment<SearchUserPresenter, ModelSearchUserList.FriendsModel> {
    private String mText;
    TextView tv_recommend;
    /**
     * Keeps the argument keyword from being read again on later initData calls.
     */
    private boolean hasInit;

    @Override
    public boolean isOpenEventBus() {
        return true;
    }

    @Override
    public int getTopLayout() {
        return R.layout.top_search_recommend_list;
    }


    @Override
    public QsListAdapterItem<ModelSearchUserList.FriendsModel> getListAdapterItem(int viewType) {
        return new SearchUserAdapterItem(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (!hasInit) {
            Bundle arguments = getArguments();
            if (arguments != null) {
                mText = arguments.getString("bundle_key_keyword");
            }
            hasInit = true;
        }
        // First request of a fresh view: not a load-more, and flagged as the first page.
        startSearch(false, true);
    }

    @Override
    public void onRefresh() {
        startSearch(false, false);
    }

    @Override
    public void onLoad() {
        startSearch(true, false);
    }

    @Override
    public void onViewClick(View view) {
        if (view.getId() == R.id.tv_follow) {
            // Taps whose view carries no FriendsModel tag are ignored, which keeps the cast below
            // from failing.
            if (!(((TextView) view).getTag() instanceof ModelSearchUserList.FriendsModel)) {
                return;
            }
            ModelSearchUserList.FriendsModel model = (ModelSearchUserList.FriendsModel) view.getTag();
            getPresenter().requestFollowUser(model);
        }
    }

    private void startSearch(boolean isLoad, boolean isFirstPage) {
        if (TextUtils.isEmpty(mText)) {
            // Without a keyword, the recommend call receives both flags; the search call uses only
            // isLoad.
            getPresenter().requestRecommendData(isLoad, isFirstPage);
        } else {
            getPresenter().requestSearchUser(mText, isLoad);
        }
    }

    public void requestSearch(String mText, boolean isRefresh) {
        if (TextUtils.isEmpty(mText)) return;
        // Hides the recommend header once real text arrives; empty text returns before reaching
        // it.
        tv_recommend.setVisibility(View.GONE);
        if (isRefresh || !mText.equals(this.mText)) {
            this.mText = mText;
            smoothScrollToTop(true);
        }
    }

    @Subscribe
    public void onEvent(UserEvent.UserFollowEvent event) {
        String userId = event.userId;
        List<ModelSearchUserList.FriendsModel> datas = getData();
        // Every row with that user_id is updated, duplicates included; a null userId matches
        // nothing, but the list is still reset below.
        for (ModelSearchUserList.FriendsModel item : datas) {
            if (userId != null && userId.equals(item.user_id)) {
                item.is_friend = event.isFollow;
            }
        }
        setData(datas);
    }
}
