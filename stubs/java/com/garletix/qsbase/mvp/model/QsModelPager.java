// Stands in for the qsbase framework: one page of a view pager (its fragment, tab title and icons).
package com.garletix.qsbase.mvp.model;

import android.support.v4.app.Fragment;

public class QsModelPager {
    public Fragment fragment;
    public String   title;
    public int      position;
    public int      icon;
    public int      iconDefault;
}
