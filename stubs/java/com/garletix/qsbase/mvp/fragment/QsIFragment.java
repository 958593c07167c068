// Stands in for the qsbase framework: a fragment view.
package com.garletix.qsbase.mvp.fragment;

import android.view.View;

import com.garletix.qsbase.mvp.QsIView;

public interface QsIFragment extends QsIView {
    void onViewClick(View view);

    void smoothScrollToTop(boolean autoRefresh);

    void setActivityTitle(Object title);
}
