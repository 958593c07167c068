/*
 * Gives the empty book-set row one behavior: a click on its launch view is forwarded to
 * SearchBookSetEmptyAdapterItem.onViewClick. No views are stored on the item, and a layout without
 * that id gets no listener.
 */
package com.prinerex.searcher.adapter;

import android.view.View;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class SearchBookSetEmptyAdapterItemBinder extends ViewAnnotationExecutor {

    @Override
    public void bindView(Object target, View root) {
        bindViews((SearchBookSetEmptyAdapterItem) target, root);
    }

    public final void bindViews(final SearchBookSetEmptyAdapterItem finder, View source) {
        View _tv_launch_book_set = source.findViewById(R.id.tv_launch_book_set);
        View.OnClickListener _listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finder.onViewClick(v);
            }
        };
        if (_tv_launch_book_set != null) {
            _tv_launch_book_set.setOnClickListener(_listener);
        }
    }
}
