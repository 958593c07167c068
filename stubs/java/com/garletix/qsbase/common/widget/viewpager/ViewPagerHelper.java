// Stands in for the qsbase framework: joins a host screen, its QsViewPager, tab strip and adapter, and reports page changes.
package com.garletix.qsbase.common.widget.viewpager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.garletix.qsbase.common.viewbind.ViewFinder;
import com.garletix.qsbase.mvp.adapter.QsViewPagerAdapter;
import com.garletix.qsbase.mvp.fragment.QsFragment;
import com.garletix.qsbase.mvp.model.QsModelPager;

public class ViewPagerHelper {

    /**
     * The screen that owns the pager (QsViewPagerActivity or a pager fragment).
     */
    public interface PagerHost {
        int getTabItemLayout();

        void initTab(View tabView, QsModelPager modelPager);

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(View currentTabView, View oldTabView, int currentPosition, int oldPosition);
    }

    private final PagerHost            host;
    private final QsViewPager          viewPager;
    private final PagerSlidingTabStrip tabs;
    private QsViewPagerAdapter         adapter;
    private int                        currentPosition;

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            host.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override public void onPageSelected(int position) {
            int oldPosition = currentPosition;
            currentPosition = position;
            host.onPageSelected(tabView(position), tabView(oldPosition), position, oldPosition);
            int count = adapter.getCount();
            if (oldPosition != position && oldPosition < count) notifyFragment(adapter.getData(oldPosition).fragment, false, position, count);
            notifyFragment(adapter.getData(position).fragment, true, position, count);
        }
    };

    public ViewPagerHelper(PagerHost host, QsViewPager viewPager, PagerSlidingTabStrip tabs) {
        this.host = host;
        this.viewPager = viewPager;
        this.tabs = tabs;
    }

    /**
     * The QsViewPager of the layout (given an id when it has none, as fragment pages need one), or
     * null.
     */
    public static QsViewPager findViewPager(View content) {
        QsViewPager pager = ViewFinder.find(content, QsViewPager.class);
        if (pager != null && pager.getId() == View.NO_ID) pager.setId(View.generateViewId());
        return pager;
    }

    /**
     * A new QsViewPager (with an id), for layouts that have none.
     */
    public static QsViewPager newViewPager(Context context) {
        QsViewPager pager = new QsViewPager(context);
        pager.setId(View.generateViewId());
        return pager;
    }

    public static void styleTabs(PagerSlidingTabStrip tabs, int indicatorColor, int selectedTitleColor, int titleColor, int titleSizeSp,
                                 float indicatorWidthDp, boolean shouldExpand, int tabPaddingLeftRight) {
        if (tabs == null) return;
        tabs.setIndicatorColor(indicatorColor);
        tabs.setSelectedTextColor(selectedTitleColor);
        tabs.setTextColor(titleColor);
        tabs.setTextSize(titleSizeSp);
        tabs.setIndicatorWidth(indicatorWidthDp);
        tabs.setShouldExpand(shouldExpand);
        tabs.setTabPaddingLeftRight(tabPaddingLeftRight);
    }

    public PagerHost getHost() {
        return host;
    }

    public QsViewPager getViewPager() {
        return viewPager;
    }

    public PagerSlidingTabStrip getTabs() {
        return tabs;
    }

    public QsViewPagerAdapter getAdapter() {
        return adapter;
    }

    /**
     * Shows the pages through the adapter, starting at the first page.
     */
    public void setAdapter(QsViewPagerAdapter pagerAdapter, QsModelPager[] pagers, int offscreenPageLimit) {
        adapter = pagerAdapter;
        adapter.setModelPagers(pagers);
        currentPosition = 0;
        viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager.setOffscreenPageLimit(Math.max(1, offscreenPageLimit));
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        if (tabs != null) tabs.setViewPager(viewPager);
    }

    public void setIndex(int index, boolean smoothScroll) {
        viewPager.setCurrentItem(index, smoothScroll);
    }

    public Fragment getCurrentFragment() {
        if (adapter == null || adapter.getCount() == 0) return null;
        return adapter.getData(viewPager.getCurrentItem()).fragment;
    }

    private View tabView(int position) {
        return tabs == null ? null : tabs.getTabView(position);
    }

    private static void notifyFragment(Fragment fragment, boolean selected, int position, int count) {
        if (fragment instanceof QsFragment) ((QsFragment) fragment).onFragmentSelectedInViewPager(selected, position, count);
    }
}
