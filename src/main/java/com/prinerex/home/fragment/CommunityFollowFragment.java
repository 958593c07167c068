/*
 * Shows the user's followed community posts as a pull-to-refresh list, with loading handled by
 * CommunityFollowPresenter: the first page is requested in initData and on refresh, and the next
 * page on load-more. Event bus handlers keep the list in step with the rest of the app. A
 * FabulousChangeEvent or MomentDeletedEvent removes the matching entry. A HomeworkRefreshEvent or
 * SwitchTabEvent scrolls back to the top. Share taps from rows go through simpleListener to the
 * presenter.
 */
package com.prinerex.home.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.prinerex.common.base.fragment.BasePullListFragment;
import com.prinerex.common.dialog.SimpleClickListener;
import com.prinerex.common.event.AppUpdateEvents;
import com.prinerex.common.event.CommentEvents;
import com.prinerex.common.event.MomentEvents;
import com.prinerex.common.http.model.resp.ModelCommunityHotList;
import com.prinerex.common.utils.EventUploadUtils;
import com.prinerex.home.adapter.CommunityFollowAdapterItem;
import com.prinerex.home.presenter.CommunityFollowPresenter;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;
import com.garletix.qsbase.mvp.presenter.Presenter;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

@Presenter(value = CommunityFollowPresenter.class)
public class CommunityFollowFragment extends BasePullListFragment<CommunityFollowPresenter, ModelCommunityHotList.CommunityInfo> {

    @Override public void onRefresh() {
        // Passing false asks for the first page, which replaces the list; onLoad passes true to
        // fetch the next page.
        getPresenter().requestFollowListData(false);
    }

    @Override public void onLoad() {
        getPresenter().requestFollowListData(true);
    }

    @Override public QsListAdapterItem<ModelCommunityHotList.CommunityInfo> getListAdapterItem(int viewType) {
        // Every view type gets the same item class, and all rows share the one share-click
        // listener.
        return new CommunityFollowAdapterItem(simpleListener);
    }

    @Override public void initData(Bundle savedInstanceState) {
        getPresenter().requestFollowListData(false);
    }

    @Subscribe public void onEvent(CommentEvents.FabulousChangeEvent event) {
        // Entries matched by this event are looked up with hot type 1 and the event's bookId.
        onItemDelete(event.bookId, 1);
    }

    @Subscribe public void onEvent(MomentEvents.MomentDeletedEvent event) {
        onItemDelete(event.dynamicId, 2);
    }

    @Subscribe public void onEvent(MomentEvents.HomeworkRefreshEvent event) {
        smoothScrollToTop(true);
    }

    /**
     * Removes only the first entry whose info_id equals id and whose hot_type equals hotType, then
     * hands the list back through setData so the adapter redraws. An empty or null id does
     * nothing. For example, a MomentDeletedEvent with dynamicId "42" drops the first entry with
     * info_id "42" and hot_type 2.
     */
    private void onItemDelete(String id, int hotType) {
        if (!TextUtils.isEmpty(id)) {
            L.i(initTag(), "onEvent OnBookDeleteEvent... hotType:" + hotType + ",   id:" + id);
            List<ModelCommunityHotList.CommunityInfo> list = getData();
            for (ModelCommunityHotList.CommunityInfo data : list) {
                if (data != null && id.equals(data.info_id) && hotType == data.hot_type) {
                    list.remove(data);
                    // The break is required: removing from the list inside a for-each and then
                    // continuing would throw ConcurrentModificationException.
                    break;
                }
            }
            setData(list);
        }
    }

    private SimpleClickListener simpleListener = new SimpleClickListener() {
        @Override public void onItemClick(int position) {
            L.i(initTag(), "onItemClick share click....position:" + position);
            List<ModelCommunityHotList.CommunityInfo> data = getData();
            // Ignores a position that no longer fits the current list, for example after an entry
            // was removed.
            if (position < 0 || position >= data.size()) return;
            getPresenter().requestShare(data.get(position));
        }
    };

    @Override public boolean isOpenEventBus() {
        return true;
    }

    @Override public void onFragmentSelectedInViewPager(boolean isSelected, int fragmentPosition, int indexInPage) {
        super.onFragmentSelectedInViewPager(isSelected, fragmentPosition, indexInPage);
        // The event is uploaded only when this tab becomes selected, not when it is deselected.
        if (isSelected) {
            EventUploadUtils.uploadEvent(EventUploadUtils.EventType.社区_关注);
        }
    }

    @Subscribe public void onEvent(AppUpdateEvents.SwitchTabEvent event) {
        smoothScrollToTop(true);
    }

    @Override public boolean isDelayData() {
        return true;
    }
}
