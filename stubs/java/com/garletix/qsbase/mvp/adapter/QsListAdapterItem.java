// Stands in for the qsbase framework: one row type of a QsListFragment list (layout, binding, data).
package com.garletix.qsbase.mvp.adapter;

import android.view.View;

import com.garletix.qsbase.common.viewbind.ViewBindHelper;

public abstract class QsListAdapterItem<D> {

    public abstract int getItemLayout();

    /**
     * Binds the row's views once, when the row is created.
     */
    public void init(View itemView) {
        ViewBindHelper.bindView(this, itemView);
    }

    public abstract void bindData(D data, int position, int totalCount);

    public void onViewClick(View view) {
    }

    public String initTag() {
        return getClass().getSimpleName();
    }
}
