/*
 * Wires a search-user row to SearchUserAdapterItem: bindViews stores the avatar, name,
 * description, follow button, three thumbnail images and the book area on the item. It then hands
 * clicks from the thumbnails, the follow button and the user area to the item's onViewClick. The
 * follow view is both stored and clickable; SearchUserFragment.onViewClick, when it gets a
 * tv_follow click, requires that view's tag to be a FriendsModel.
 */
package com.prinerex.searcher.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class SearchUserAdapterItemBinder extends ViewAnnotationExecutor {

    @Override
    public void bindView(Object target, View root) {
        bindViews((SearchUserAdapterItem) target, root);
    }

    public final void bindViews(final SearchUserAdapterItem finder, View source) {
        View _view;
        View _iv_user_header = source.findViewById(R.id.iv_user_header);
        if (_iv_user_header != null) {
            _view = forceCastView(_iv_user_header);
            finder.iv_user_header = (ImageView) _view;
        }
        View _tv_user_name = source.findViewById(R.id.tv_user_name);
        if (_tv_user_name != null) {
            _view = forceCastView(_tv_user_name);
            finder.tv_user_name = (TextView) _view;
        }
        View _tv_desc = source.findViewById(R.id.tv_desc);
        if (_tv_desc != null) {
            _view = forceCastView(_tv_desc);
            finder.tv_desc = (TextView) _view;
        }
        View _tv_follow = source.findViewById(R.id.tv_follow);
        if (_tv_follow != null) {
            _view = forceCastView(_tv_follow);
            finder.tv_follow = (TextView) _view;
        }
        View _iv_left = source.findViewById(R.id.iv_left);
        if (_iv_left != null) {
            _view = forceCastView(_iv_left);
            finder.iv_left = (ImageView) _view;
        }
        View _iv_center = source.findViewById(R.id.iv_center);
        if (_iv_center != null) {
            _view = forceCastView(_iv_center);
            finder.iv_center = (ImageView) _view;
        }
        View _iv_right = source.findViewById(R.id.iv_right);
        if (_iv_right != null) {
            _view = forceCastView(_iv_right);
            finder.iv_right = (ImageView) _view;
        }
        View _vg_book = source.findViewById(R.id.vg_book);
        if (_vg_book != null) {
            _view = forceCastView(_vg_book);
            // The book area is kept as a plain View, so the layout may use any view type for it.
            finder.vg_book = _view;
        }
        // The user area is looked up only for its click listener and is not kept on the item.
        View _vg_user = source.findViewById(R.id.vg_user);
        // One shared listener covers all five clickable views, so the receiving onViewClick sees
        // which view was tapped.
        View.OnClickListener _listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finder.onViewClick(v);
            }
        };
        // Each listener is attached only if its view was found, mirroring the field assignments
        // above.
        if (_iv_left != null) {
            _iv_left.setOnClickListener(_listener);
        }
        if (_iv_center != null) {
            _iv_center.setOnClickListener(_listener);
        }
        if (_iv_right != null) {
            _iv_right.setOnClickListener(_listener);
        }
        if (_tv_follow != null) {
            _tv_follow.setOnClickListener(_listener);
        }
        if (_vg_user != null) {
            _vg_user.setOnClickListener(_listener);
        }
    }
}
