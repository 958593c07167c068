// Stands in for the qsbase framework: a pager adapter whose tabs are built from the host's tab item layout and initTab().
package com.garletix.qsbase.mvp.adapter;

import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garletix.qsbase.common.widget.viewpager.PagerSlidingTabStrip;
import com.garletix.qsbase.common.widget.viewpager.ViewPagerHelper;

public class QsTabViewPagerAdapter extends QsViewPagerAdapter implements PagerSlidingTabStrip.CustomTabProvider {

    public QsTabViewPagerAdapter(FragmentManager fragmentManager, ViewPagerHelper viewPagerHelper) {
        super(fragmentManager, viewPagerHelper);
    }

    @Override public View getCustomTabView(ViewGroup parent, int position) {
        ViewPagerHelper.PagerHost host = viewPagerHelper.getHost();
        View tabView = LayoutInflater.from(parent.getContext()).inflate(host.getTabItemLayout(), parent, false);
        host.initTab(tabView, getData(position));
        return tabView;
    }
}
