/*
 * Hosts the community screen as a two-tab view pager. The first tab is CommunityHotFragment and
 * the second is CommunityFollowFragment, each titled from tabNames by its position. The pagers are
 * built by hand in initData and passed to initViewPager, so getModelPagers returns null. The add
 * icon opens the creation screen. The search box opens search, with a shared-element transition
 * when the clicked view has a transition name. A SwitchTabEvent selects the second tab.
 */
package com.prinerex.home.fragment;

import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.view.View;

import com.prinerex.R;
import com.prinerex.common.base.fragment.BaseViewpagerFragment;
import com.prinerex.common.event.AppUpdateEvents;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.utils.EventUploadUtils;
import com.prinerex.creation.CreationHomeActivity;
import com.prinerex.searcher.SearcherActivity;
import com.garletix.qsbase.mvp.model.QsModelPager;

import org.greenrobot.eventbus.Subscribe;

public class CommunityFragment extends BaseViewpagerFragment {

    /**
     * Spacer view at the top, adjusted for the status bar in initData.
     */
    View view_paddingtop_19;
    /**
     * Indexed by pager position, so createModelPager accepts only positions 0 and 1.
     */
    private String[] tabNames = {"临摹", "收藏"};

    @Override public int layoutId() {
        return R.layout.fragment_community;
    }

    @Override public boolean isOpenViewState() {
        return false;
    }

    @Override public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        DisplayUtils.adjustViewForStatusBar(view_paddingtop_19);
        QsModelPager pager0 = createModelPager(0);
        pager0.fragment = new CommunityHotFragment();

        QsModelPager pager1 = createModelPager(1);
        pager1.fragment = new CommunityFollowFragment();

        initViewPager(new QsModelPager[]{pager0, pager1}, 2);
    }

    @Override public QsModelPager[] getModelPagers() {
        return null;
    }

    private QsModelPager createModelPager(int position) {
        QsModelPager pager = new QsModelPager();
        pager.position = position;
        pager.title = tabNames[position];
        return pager;
    }

    @Override protected float getTabsIndicatorWidth() {
        return 30;
    }

    @Override protected int getTabsTitleSize() {
        return 20;
    }

    @Override public boolean isOpenEventBus() {
        return true;
    }

    /**
     * With only two tabs, a limit of 2 keeps the other page alive while switching, so neither list
     * is rebuilt.
     */
    @Override protected int getOffscreenPageLimit() {
        return 2;
    }

    @Override protected boolean getTabsShouldExpand() {
        return false;
    }

    @Override public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add:
                intent2Activity(CreationHomeActivity.class);
                break;
            case R.id.tv_search:
                FragmentActivity activity = getActivity();
                // getActivity returns null when the fragment is detached, and the activity is
                // needed to build the transition options.
                if (activity == null) {
                    return;
                }
                String transitionName = ViewCompat.getTransitionName(v);
                // When the view has no transition name, option stays null and the search screen
                // opens without a shared-element transition.
                ActivityOptionsCompat option = transitionName != null ? ActivityOptionsCompat.makeSceneTransitionAnimation(
                        activity, v, transitionName) : null;
                intent2Activity(SearcherActivity.class, null, option);
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.搜索);
                break;
        }
    }

    @Subscribe public void onEvent(AppUpdateEvents.SwitchTabEvent event) {
        // Index 1 is the CommunityFollowFragment tab; that fragment also subscribes to this event
        // and scrolls its own list to the top.
        setIndex(1, false);
    }

    @Override public boolean isDelayData() {
        return true;
    }
}
