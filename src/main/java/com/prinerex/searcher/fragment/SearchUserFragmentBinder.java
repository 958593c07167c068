/*
 * Stores the recommend header's TextView on SearchUserFragment so requestSearch can hide it; no
 * click listener is attached here.
 */
package com.prinerex.searcher.fragment;

import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class SearchUserFragmentBinder extends ViewAnnotationExecutor {

    @Override
    public void bindView(Object target, View root) {
        bindViews((SearchUserFragment) target, root);
    }

    public final void bindViews(final SearchUserFragment finder, View source) {
        View _view;
        View _tv_recommend = source.findViewById(R.id.tv_recommend);
        if (_tv_recommend != null) {
            _view = forceCastView(_tv_recommend);
            finder.tv_recommend = (TextView) _view;
        }
    }
}
