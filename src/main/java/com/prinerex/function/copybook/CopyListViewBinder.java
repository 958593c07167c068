/*
 * Binds CopyListActivity's fields for the framework's view-annotation executor. bindView looks up
 * each layout id in the given view and assigns it to the activity field of the same name.
 * bindBundle copies the "list_type" and "id" extras into mCopyType and mId. Both entry points cast
 * the target to CopyListActivity, so any other target throws ClassCastException.
 */
package com.prinerex.function.copybook;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.view.StarsShowView;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class CopyListViewBinder extends ViewAnnotationExecutor {
    @Override
    public void bindView(Object target, View view) {
         bindViewFields((CopyListActivity) target,view);
    }

    /**
     * All lookups run first and all assignments follow. An id absent from the view leaves its
     * field unchanged. tv_copylist_docopy has to be found, because initViews sets a click listener
     * on it.
     */
    public final void bindViewFields(CopyListActivity activity, View view) {
        View view1 = view.findViewById(R.id.vg_container_2);
        View view2 = view.findViewById(R.id.iv_user_header_2);
        View view3 = view.findViewById(R.id.tv_user_name_2);
        View view4 = view.findViewById(R.id.ssv_starts_2);
        View view5 = view.findViewById(R.id.tv_score_2);
        View view6 = view.findViewById(R.id.tv_comb_2);
        View view7 = view.findViewById(R.id.vg_container_1);
        View view8 = view.findViewById(R.id.iv_user_header_1);
        View view9 = view.findViewById(R.id.tv_user_name_1);
        View view10 = view.findViewById(R.id.ssv_starts_1);
        View view11 = view.findViewById(R.id.tv_score_1);
        View view12 = view.findViewById(R.id.tv_comb_1);
        View view13 = view.findViewById(R.id.vg_container_3);
        View view14 = view.findViewById(R.id.iv_user_header_3);
        View view15 = view.findViewById(R.id.tv_user_name_3);
        View view16 = view.findViewById(R.id.ssv_starts_3);
        View view17 = view.findViewById(R.id.tv_score_3);
        View view18 = view.findViewById(R.id.tv_comb_3);
        View view19 = view.findViewById(R.id.layout_copylist_notmine);
        View view20 = view.findViewById(R.id.tv_copylist_docopy);
        View view21 = view.findViewById(R.id.layout_copylist_mine);
        View view22 = view.findViewById(R.id.copyitem_rank);
        View view23 = view.findViewById(R.id.copyitem_name);
        View view24 = view.findViewById(R.id.copyitem_score);
        View view25 = view.findViewById(R.id.copyitem_photo);
        View view26 = view.findViewById(R.id.copyitem_stars);


        // Each assignment is guarded, so a missing view never overwrites a field with null.
        if (view1 != null) {
            // The cast to the declared field type fails with ClassCastException if the layout uses
            // a different view class for that id.
            activity.vg_container_2 = (LinearLayout) forceCastView(view1);
        }
        if (view2 != null) {
            activity.iv_user_header_2 = (ImageView) forceCastView(view2);
        }
        if (view3 != null) {
            activity.tv_user_name_2 = (TextView) forceCastView(view3);
        }
        if (view4 != null) {
            activity.ssv_starts_2 = (StarsShowView) forceCastView(view4);
        }
        if (view5 != null) {
            activity.tv_score_2 = (TextView) forceCastView(view5);
        }
        if (view6 != null) {
            activity.tv_comb_2 = (TextView) forceCastView(view6);
        }
        if (view7 != null) {
            activity.vg_container_1 = (LinearLayout) forceCastView(view7);
        }
        if (view8 != null) {
            activity.iv_user_header_1 = (ImageView) forceCastView(view8);
        }
        if (view9 != null) {
            activity.tv_user_name_1 = (TextView) forceCastView(view9);
        }
        if (view10 != null) {
            activity.ssv_starts_1 = (StarsShowView) forceCastView(view10);
        }
        if (view11 != null) {
            activity.tv_score_1 = (TextView) forceCastView(view11);
        }
        if (view12 != null) {
            activity.tv_comb_1 = (TextView) forceCastView(view12);
        }
        if (view13 != null) {
            activity.vg_container_3 = (LinearLayout) forceCastView(view13);
        }
        if (view14 != null) {
            activity.iv_user_header_3 = (ImageView) forceCastView(view14);
        }
        if (view15 != null) {
            activity.tv_user_name_3 = (TextView) forceCastView(view15);
        }
        if (view16 != null) {
            activity.ssv_starts_3 = (StarsShowView) forceCastView(view16);
        }
        if (view17 != null) {
            activity.tv_score_3 = (TextView) forceCastView(view17);
        }
        if (view18 != null) {
            activity.tv_comb_3 = (TextView) forceCastView(view18);
        }
        // The two user-row layouts differ in type: the "not mine" prompt is a LinearLayout and the
        // "mine" row is a RelativeLayout, and they must match the layout file.
        if (view19 != null) {
            activity.layout_copylist_notmine = (LinearLayout) forceCastView(view19);
        }
        if (view20 != null) {
            activity.tv_copylist_docopy = (TextView) forceCastView(view20);
        }
        if (view21 != null) {
            activity.layout_copylist_mine = (RelativeLayout) forceCastView(view21);
        }
        if (view22 != null) {
            activity.copyitem_rank = (TextView) forceCastView(view22);
        }
        if (view23 != null) {
            activity.copyitem_name = (TextView) forceCastView(view23);
        }
        if (view24 != null) {
            activity.copyitem_score = (TextView) forceCastView(view24);
        }
        if (view25 != null) {
            activity.copyitem_photo = (ImageView) forceCastView(view25);
        }
        if (view26 != null) {
            activity.copyitem_stars = (StarsShowView) forceCastView(view26);
        }


    }

    @Override
    public void bindBundle(Object target, Bundle bundle) {
        bindBundleFields((CopyListActivity) target, bundle);
    }

    /**
     * Bundle.get returns null for an absent key, so the field keeps its old value. With list_type
     * absent, mCopyType stays null and CopyListActivity never requests data.
     */
    public final void bindBundleFields(CopyListActivity activity, Bundle bundle) {
        Object listTypeValue = bundle.get("list_type");
        if (listTypeValue != null) {
            // The extra must be stored as a String; a value of another type fails at this cast.
            activity.mCopyType = (String) forceCastObject(listTypeValue);
        }
        Object idValue = bundle.get("id");
        if (idValue != null) {
            // mId is used as the book id for the ranking request, the copy detail screen and the
            // download in doCopy.
            activity.mId = (String) forceCastObject(idValue);
        }

    }

}
