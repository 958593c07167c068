/*
 * Fills a SearchBookSetAdapterItem's avatar, book, user-name and count views from a row layout,
 * and forwards clicks on the whole container to the item's onViewClick. Each field is assigned
 * only when its id exists, so fields for absent ids keep their earlier values.
 */
package com.prinerex.searcher.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class SearchBookSetAdapterItemBinder extends ViewAnnotationExecutor {

    @Override
    public void bindView(Object target, View root) {
        bindViews((SearchBookSetAdapterItem) target, root);
    }

    public final void bindViews(final SearchBookSetAdapterItem finder, View source) {
        View _view;
        View _iv_user_head = source.findViewById(R.id.iv_user_head);
        if (_iv_user_head != null) {
            _view = forceCastView(_iv_user_head);
            finder.iv_user_head = (ImageView) _view;
        }
        View _tv_book = source.findViewById(R.id.tv_book);
        if (_tv_book != null) {
            _view = forceCastView(_tv_book);
            finder.tv_book = (TextView) _view;
        }
        View _tv_user_name = source.findViewById(R.id.tv_user_name);
        if (_tv_user_name != null) {
            _view = forceCastView(_tv_user_name);
            finder.tv_user_name = (TextView) _view;
        }
        View _tv_count = source.findViewById(R.id.tv_count);
        if (_tv_count != null) {
            _view = forceCastView(_tv_count);
            finder.tv_count = (TextView) _view;
        }
        // The container is looked up only to receive the click listener and is not stored on the
        // item.
        View _vg_container = source.findViewById(R.id.vg_container);
        View.OnClickListener _listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finder.onViewClick(v);
            }
        };
        // A layout without the container gets no click handling at all, since no other view here
        // has a listener.
        if (_vg_container != null) {
            _vg_container.setOnClickListener(_listener);
        }
    }
}
