// Stands in for the qsbase framework: a fragment showing QsModelPager pages in a QsViewPager with a tab strip.
package com.garletix.qsbase.mvp.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import com.garletix.qsbase.common.viewbind.ViewFinder;
import com.garletix.qsbase.common.widget.viewpager.PagerSlidingTabStrip;
import com.garletix.qsbase.common.widget.viewpager.QsViewPager;
import com.garletix.qsbase.common.widget.viewpager.ViewPagerHelper;
import com.garletix.qsbase.mvp.adapter.QsTabViewPagerAdapter;
import com.garletix.qsbase.mvp.adapter.QsViewPagerAdapter;
import com.garletix.qsbase.mvp.model.QsModelPager;
import com.garletix.qsbase.mvp.presenter.QsPresenter;
import com.prinerex.R;

public abstract class QsViewPagerFragment<P extends QsPresenter> extends QsFragment<P> implements ViewPagerHelper.PagerHost {
    protected PagerSlidingTabStrip tabs;
    private ViewPagerHelper        pagerHelper;

    @Override public int layoutId() {
        return R.layout.qs_fragment_viewpager;
    }

    /**
     * The pages shown when the view is built; null when they are given later through initViewPager.
     */
    public abstract QsModelPager[] getModelPagers();

    /**
     * Subclasses call it first; the pages are already set up by then.
     */
    @Override public void initData(Bundle savedInstanceState) {
    }

    @Override public int getTabItemLayout() {
        return 0;
    }

    @Override public void initTab(View tabView, QsModelPager modelPager) {
    }

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override public void onPageSelected(View currentTabView, View oldTabView, int currentPosition, int oldPosition) {
    }

    protected int getTabsIndicatorColor() {
        return 0xFFDC4335;
    }

    protected int getTabsSelectedTitleColor() {
        return 0xFFDC4335;
    }

    protected int getTabsTitleColor() {
        return 0xFF333333;
    }

    protected int getTabsTitleSize() {
        return 15;
    }

    protected float getTabsIndicatorWidth() {
        return 0;
    }

    protected boolean getTabsShouldExpand() {
        return true;
    }

    protected int getTabPaddingLeftRight() {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
    }

    protected int getOffscreenPageLimit() {
        return 1;
    }

    protected QsViewPagerAdapter createPagerAdapter(ViewPagerHelper helper) {
        return getTabItemLayout() != 0 ? new QsTabViewPagerAdapter(getChildFragmentManager(), helper) : new QsViewPagerAdapter(getChildFragmentManager(), helper);
    }

    @Override protected View initView(LayoutInflater inflater) {
        return wrapViewState(setUpPager(inflater.inflate(layoutId(), null)));
    }

    /**
     * Finds (or adds below the layout) the pager, finds the tab strip and styles it.
     */
    View setUpPager(View content) {
        QsViewPager viewPager = ViewPagerHelper.findViewPager(content);
        if (viewPager == null) {
            viewPager = ViewPagerHelper.newViewPager(content.getContext());
            content = ViewFinder.stack(content, viewPager);
        }
        tabs = ViewFinder.find(content, PagerSlidingTabStrip.class);
        ViewPagerHelper.styleTabs(tabs, getTabsIndicatorColor(), getTabsSelectedTitleColor(), getTabsTitleColor(), getTabsTitleSize(),
                getTabsIndicatorWidth(), getTabsShouldExpand(), getTabPaddingLeftRight());
        pagerHelper = new ViewPagerHelper(this, viewPager, tabs);
        return content;
    }

    /**
     * Shows getModelPagers() once the views are bound.
     */
    @Override void onViewBound() {
        initViewPager(getModelPagers(), getOffscreenPageLimit());
    }

    public void initViewPager(QsModelPager[] modelPagers, int offscreenPageLimit) {
        if (modelPagers == null) return;
        pagerHelper.setAdapter(createPagerAdapter(pagerHelper), modelPagers, offscreenPageLimit);
    }

    public QsViewPager getViewPager() {
        return pagerHelper.getViewPager();
    }

    public QsViewPagerAdapter getViewPagerAdapter() {
        return pagerHelper.getAdapter();
    }

    public PagerSlidingTabStrip getTabs() {
        return tabs;
    }

    public void setIndex(int index, boolean smoothScroll) {
        pagerHelper.setIndex(index, smoothScroll);
    }

    public Fragment getCurrentFragment() {
        return pagerHelper.getCurrentFragment();
    }

    /** Scrolls the shown page's fragment back to the top. */
    @Override public void smoothScrollToTop(boolean autoRefresh) {
        if (getCurrentFragment() instanceof QsIFragment) ((QsIFragment) getCurrentFragment()).smoothScrollToTop(autoRefresh);
    }
}
