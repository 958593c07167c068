/*
 * Connects HomeAchievementFragment to its inflated layout. It looks up each view by id, assigns it
 * to the matching fragment field, and routes clicks on iv_close to the fragment's onViewClick,
 * which finishes the activity. The fragment's initData depends on these fields, so binding has to
 * happen before it.
 */
package com.prinerex.homeachievement.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.widget.imageview.CenterAlignmentImageView;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class HomeAchievementViewBinder extends ViewAnnotationExecutor {

    @Override
    public void bindView(Object target, View source) {
        // The target must be a HomeAchievementFragment, or this cast throws ClassCastException.
        this.bindViews((HomeAchievementFragment) target, source);
    }

    public final void bindViews(final HomeAchievementFragment source, View view) {

        View iv_close = view.findViewById(R.id.iv_close);
        View swipe_container = view.findViewById(R.id.swipe_container);
        View iv_user_head = view.findViewById(R.id.iv_user_head);
        View img_bg = view.findViewById(R.id.img_bg);
        View iv_emblem = view.findViewById(R.id.iv_emblem);
        View tv_user_level = view.findViewById(R.id.tv_user_level);
        View tv_user_xp = view.findViewById(R.id.tv_user_xp);
        View tv_user_emblem_percent = view.findViewById(R.id.tv_user_emblem_percent);

        // Each field is assigned only when its id is found, so a layout without that id leaves the
        // field as it was.
        if (iv_close != null) {
            source.iv_close = ((ImageView) forceCastView(iv_close));
        }
        if (swipe_container != null) {
            source.swipe_container = forceCastView(swipe_container);
        }
        if (iv_user_head != null) {
            source.iv_user_head = ((ImageView) forceCastView(iv_user_head));
        }
        if (img_bg != null) {
            source.img_bg = ((ImageView) forceCastView(img_bg));
        }
        if (iv_emblem != null) {
            source.iv_emblem = ((CenterAlignmentImageView) forceCastView(iv_emblem));
        }
        if (tv_user_level != null) {
            source.tv_user_level = ((TextView) forceCastView(tv_user_level));
        }
        if (tv_user_xp != null) {
            source.tv_user_xp = ((TextView) forceCastView(tv_user_xp));
        }
        if (tv_user_emblem_percent != null) {
            source.tv_user_emblem_percent = ((TextView) forceCastView(tv_user_emblem_percent));
        }
        // One listener is shared by every clickable view and forwards the clicked view, so
        // onViewClick tells views apart by their id.
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                source.onViewClick(v);

            }
        };
        if (iv_close != null) {
            iv_close.setOnClickListener(l);
        }
    }
}
