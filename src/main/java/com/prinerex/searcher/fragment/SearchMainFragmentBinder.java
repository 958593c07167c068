/*
 * Attaches SearchMainFragment's two title tabs: it stores them on the fragment and sends their
 * clicks to the fragment's onViewClick, which switches the pager to page 0 or 1. A tab absent from
 * the layout stays null and gets no listener, and setViewScale tolerates that.
 */
package com.prinerex.searcher.fragment;

import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class SearchMainFragmentBinder extends ViewAnnotationExecutor {

    @Override
    public void bindView(Object target, View root) {
        bindViews((SearchMainFragment) target, root);
    }

    public final void bindViews(final SearchMainFragment finder, View source) {
        View _view;
        View _tv_title_left = source.findViewById(R.id.tv_title_left);
        if (_tv_title_left != null) {
            _view = forceCastView(_tv_title_left);
            finder.tv_title_left = (TextView) _view;
        }
        View _tv_title_right = source.findViewById(R.id.tv_title_right);
        if (_tv_title_right != null) {
            _view = forceCastView(_tv_title_right);
            finder.tv_title_right = (TextView) _view;
        }
        // A single listener serves both tabs; onViewClick tells them apart by view id.
        View.OnClickListener _listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finder.onViewClick(v);
            }
        };
        if (_tv_title_left != null) {
            _tv_title_left.setOnClickListener(_listener);
        }
        if (_tv_title_right != null) {
            _tv_title_right.setOnClickListener(_listener);
        }
    }
}
