// Stands in for the qsbase framework: a pull-to-refresh list view with a load-more footer.
package com.garletix.qsbase.mvp.fragment;

import com.garletix.qsbase.common.widget.listview.LoadingFooter;

public interface QsIPullToRefresh {
    void onRefresh();

    void onLoad();

    void setLoadingState(LoadingFooter.State state);
}
