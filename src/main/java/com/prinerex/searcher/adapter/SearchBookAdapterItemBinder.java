/*
 * Connects a search-book list row's views to a SearchBookAdapterItem: bindView casts the untyped
 * target and hands it to bindViews, which looks up each id under the root view and stores the
 * found views in the item's fields. It then sends clicks on the left and right containers to the
 * item's onViewClick. An id missing from the layout leaves its field untouched instead of failing,
 * but a view of the wrong type throws ClassCastException at its cast.
 */
package com.prinerex.searcher.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class SearchBookAdapterItemBinder extends ViewAnnotationExecutor {

    @Override
    public void bindView(Object target, View root) {
        // Passing any target other than a SearchBookAdapterItem throws ClassCastException here.
        bindViews((SearchBookAdapterItem) target, root);
    }

    public final void bindViews(final SearchBookAdapterItem finder, View source) {
        // Scratch holder reused for each found view before its typed cast.
        View _view;
        View _view_top_line = source.findViewById(R.id.view_top_line);
        if (_view_top_line != null) {
            _view = forceCastView(_view_top_line);
            finder.view_top_line = _view;
        }
        View _iv_left = source.findViewById(R.id.iv_left);
        if (_iv_left != null) {
            _view = forceCastView(_iv_left);
            finder.iv_left = (ImageView) _view;
        }
        View _iv_right = source.findViewById(R.id.iv_right);
        if (_iv_right != null) {
            _view = forceCastView(_iv_right);
            finder.iv_right = (ImageView) _view;
        }
        View _tv_left = source.findViewById(R.id.tv_left);
        if (_tv_left != null) {
            _view = forceCastView(_tv_left);
            finder.tv_left = (TextView) _view;
        }
        View _tv_right = source.findViewById(R.id.tv_right);
        if (_tv_right != null) {
            _view = forceCastView(_tv_right);
            finder.tv_right = (TextView) _view;
        }
        View _tv_exception_left = source.findViewById(R.id.tv_exception_left);
        if (_tv_exception_left != null) {
            _view = forceCastView(_tv_exception_left);
            finder.tv_exception_left = (TextView) _view;
        }
        View _tv_exception_right = source.findViewById(R.id.tv_exception_right);
        if (_tv_exception_right != null) {
            _view = forceCastView(_tv_exception_right);
            finder.tv_exception_right = (TextView) _view;
        }
        View _vg_left = source.findViewById(R.id.vg_left);
        if (_vg_left != null) {
            _view = forceCastView(_vg_left);
            finder.vg_left = (ViewGroup) _view;
        }
        View _vg_right = source.findViewById(R.id.vg_right);
        if (_vg_right != null) {
            _view = forceCastView(_vg_right);
            finder.vg_right = (ViewGroup) _view;
        }
        // One listener serves both containers, so onViewClick receives the clicked view itself and
        // must tell the two apart from it.
        View.OnClickListener _listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finder.onViewClick(v);
            }
        };
        // Listeners go on the lookup results from above, so a container missing from the layout
        // simply gets no listener.
        if (_vg_left != null) {
            _vg_left.setOnClickListener(_listener);
        }
        if (_vg_right != null) {
            _vg_right.setOnClickListener(_listener);
        }
    }
}
