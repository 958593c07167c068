/*
 * Binds a UserMainFragment to its inflated layout and its argument Bundle. bindViews looks up
 * seventeen view ids, stores fifteen of them in the fragment's fields and sends clicks on eight of
 * them to fragment.onViewClick. bindBundleArgs copies the target user id and the show index. The
 * two overrides only cast the untyped target to UserMainFragment and delegate.
 */
package com.prinerex.user.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class UserMainFragmentBinder extends ViewAnnotationExecutor {
    @Override public void bindBundle(Object target, Bundle bundle) {bindBundleArgs((UserMainFragment) target, bundle);}

    @Override public void bindView(Object target, View view) {bindViews((UserMainFragment) target, view);}

    /**
     * All lookups happen first, so the same references serve both field assignment and listener
     * setup. An id absent from the layout yields null and is skipped, which leaves that field
     * unchanged.
     */
    public final void bindViews(final UserMainFragment fragment, View view) {
        View view0 = view.findViewById(R.id.vg_header);
        View view1 = view.findViewById(R.id.iv_user_header);
        View view2 = view.findViewById(R.id.tv_follow);
        View view3 = view.findViewById(R.id.vg_actionbar);
        View view4 = view.findViewById(R.id.iv_actionbar_left);
        View view5 = view.findViewById(R.id.tv_user_name);
        View view6 = view.findViewById(R.id.iv_header_bg);
        View view7 = view.findViewById(R.id.iv_header_bg_frame);
        View view8 = view.findViewById(R.id.tv_join_time);
        View view9 = view.findViewById(R.id.tv_follow_count);
        View view10 = view.findViewById(R.id.tv_fans_count);
        View view11 = view.findViewById(R.id.tv_copy_count);
        View view12 = view.findViewById(R.id.tv_zan_count);
        View view13 = view.findViewById(R.id.tv_sign);
        View view14 = view.findViewById(R.id.iv_emblem);
        View view15 = view.findViewById(R.id.tv_title_left);
        View view16 = view.findViewById(R.id.tv_title_right);

        if (view0 != null) fragment.vg_header = forceCastView(view0);
        if (view1 != null) fragment.iv_user_header = (ImageView) forceCastView(view1);
        if (view2 != null) fragment.tv_follow = (TextView) forceCastView(view2);
        if (view3 != null) fragment.vg_actionbar = (ViewGroup) forceCastView(view3);
        if (view4 != null) fragment.iv_actionbar_left = (ImageView) forceCastView(view4);
        if (view5 != null) fragment.tv_user_name = (TextView) forceCastView(view5);
        if (view6 != null) fragment.iv_header_bg = (ImageView) forceCastView(view6);
        if (view7 != null) fragment.iv_header_bg_frame = forceCastView(view7);
        if (view8 != null) fragment.tv_join_time = (TextView) forceCastView(view8);
        if (view9 != null) fragment.tv_follow_count = (TextView) forceCastView(view9);
        if (view10 != null) fragment.tv_fans_count = (TextView) forceCastView(view10);
        if (view11 != null) fragment.tv_copy_count = (TextView) forceCastView(view11);
        if (view12 != null) fragment.tv_zan_count = (TextView) forceCastView(view12);
        if (view13 != null) fragment.tv_sign = (TextView) forceCastView(view13);
        if (view14 != null) fragment.iv_emblem = (ImageView) forceCastView(view14);

        // One listener instance is shared by every clickable view, and onViewClick receives the
        // clicked View, so telling the views apart is left to onViewClick.
        View.OnClickListener viewOnClickListener = new View.OnClickListener() {
            @Override public void onClick(View v) {fragment.onViewClick(v);}
        };
        // tv_title_left and tv_title_right only get click handling and are never stored on the
        // fragment. iv_actionbar_left, tv_follow and the four count views are both stored and
        // clickable.
        if (view15 != null) view15.setOnClickListener(viewOnClickListener);
        if (view16 != null) view16.setOnClickListener(viewOnClickListener);
        if (view4 != null) view4.setOnClickListener(viewOnClickListener);
        if (view2 != null) view2.setOnClickListener(viewOnClickListener);
        if (view9 != null) view9.setOnClickListener(viewOnClickListener);
        if (view10 != null) view10.setOnClickListener(viewOnClickListener);
        if (view11 != null) view11.setOnClickListener(viewOnClickListener);
        if (view12 != null) view12.setOnClickListener(viewOnClickListener);
    }


    /**
     * Only keys present with a non-null value overwrite the fragment's fields, so a Bundle missing
     * either key leaves targetUserId or showIndex at what the fragment already holds.
     */
    public final void bindBundleArgs(UserMainFragment fragment, Bundle bundle) {
        Object object0 = bundle.get("bundle_key_user_id");
        if (object0 != null) fragment.targetUserId = (java.lang.String) forceCastObject(object0);
        Object object1 = bundle.get("bundle_key_user_show_index");
        // showIndex is read through Bundle.get and cast to a boxed Integer, so the value must have
        // been put as an int or Integer under this key.
        if (object1 != null) fragment.showIndex = (Integer) forceCastObject(object1);
    }
}
