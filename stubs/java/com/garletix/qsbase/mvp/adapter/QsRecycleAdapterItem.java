// Stands in for the qsbase framework: one item type of a QsPullRecyclerFragment list; its view is made and bound in the constructor.
package com.garletix.qsbase.mvp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garletix.qsbase.common.viewbind.ViewBindHelper;

public abstract class QsRecycleAdapterItem<D> {
    private final View itemView;

    public QsRecycleAdapterItem(LayoutInflater inflater, ViewGroup parent) {
        itemView = inflater.inflate(itemViewLayoutId(), parent, false);
        ViewBindHelper.bindView(this, itemView);
    }

    protected abstract int itemViewLayoutId();

    protected abstract void onBindItemData(D data, int position, int totalCount);

    public void bindItemData(D data, int position, int totalCount) {
        onBindItemData(data, position, totalCount);
    }

    public View getItemView() {
        return itemView;
    }

    public void onViewClick(View view) {
    }

    public String initTag() {
        return getClass().getSimpleName();
    }
}
