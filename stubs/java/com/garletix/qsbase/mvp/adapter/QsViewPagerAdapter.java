// Stands in for the qsbase framework: the fragment pager adapter over QsModelPager pages.
package com.garletix.qsbase.mvp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garletix.qsbase.common.widget.viewpager.ViewPagerHelper;
import com.garletix.qsbase.mvp.model.QsModelPager;

public class QsViewPagerAdapter extends FragmentPagerAdapter {
    protected final ViewPagerHelper viewPagerHelper;
    private QsModelPager[]          pagers = new QsModelPager[0];

    public QsViewPagerAdapter(FragmentManager fragmentManager, ViewPagerHelper viewPagerHelper) {
        super(fragmentManager);
        this.viewPagerHelper = viewPagerHelper;
    }

    public void setModelPagers(QsModelPager[] modelPagers) {
        this.pagers = modelPagers == null ? new QsModelPager[0] : modelPagers;
        notifyDataSetChanged();
    }

    public QsModelPager[] getAllData() {
        return pagers;
    }

    public QsModelPager[] getViewPagerData() {
        return pagers;
    }

    public QsModelPager getData(int position) {
        return pagers[position];
    }

    public String initTag() {
        return getClass().getSimpleName();
    }

    @Override public Fragment getItem(int position) {
        return pagers[position].fragment;
    }

    /**
     * Each fragment instance is its own item, so replaced pages get their new fragments.
     */
    @Override public long getItemId(int position) {
        return System.identityHashCode(pagers[position].fragment);
    }

    @Override public int getCount() {
        return pagers.length;
    }

    @Override public CharSequence getPageTitle(int position) {
        return pagers[position].title;
    }
}
