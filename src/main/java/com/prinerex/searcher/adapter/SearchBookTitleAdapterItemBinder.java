/*
 * Binds the title row's recommend text to SearchBookTitleAdapterItem and makes that same view
 * clickable, forwarding taps to the item's onViewClick.
 */
package com.prinerex.searcher.adapter;

import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class SearchBookTitleAdapterItemBinder extends ViewAnnotationExecutor {

    @Override
    public void bindView(Object target, View root) {
        bindViews((SearchBookTitleAdapterItem) target, root);
    }

    public final void bindViews(final SearchBookTitleAdapterItem finder, View source) {
        View _view;
        View _tv_recommend = source.findViewById(R.id.tv_recommend);
        if (_tv_recommend != null) {
            _view = forceCastView(_tv_recommend);
            finder.tv_recommend = (TextView) _view;
        }
        View.OnClickListener _listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finder.onViewClick(v);
            }
        };
        // The listener goes on the raw lookup result, so it is attached in exactly the cases where
        // the field above was assigned.
        if (_tv_recommend != null) {
            _tv_recommend.setOnClickListener(_listener);
        }
    }
}
