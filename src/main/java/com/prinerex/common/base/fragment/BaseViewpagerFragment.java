/*
 * View-pager fragment base that inflates the shared fragment_common_viewpager layout and sets the
 * view-state entrance animation. The tab color and tab item overrides only return the superclass
 * values, leaving them as points where subclasses can change the tabs.
 */
package com.prinerex.common.base.fragment;

import com.prinerex.R;
import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.garletix.qsbase.mvp.fragment.QsViewPagerFragment;

public abstract class BaseViewpagerFragment<P extends FontWriterPresenter> extends QsViewPagerFragment<P> {
    @Override
    protected int getTabsIndicatorColor() {
        return super.getTabsIndicatorColor();
    }

    @Override
    protected int getTabsSelectedTitleColor() {
        return super.getTabsSelectedTitleColor();
    }

    @Override
    protected int getTabsTitleColor() {
        return super.getTabsTitleColor();
    }


    @Override
    public int getTabItemLayout() {
        return super.getTabItemLayout();
    }

    @Override
    public int viewStateInAnimationId() {
        return R.anim.view_state_in;
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_common_viewpager;
    }
}
