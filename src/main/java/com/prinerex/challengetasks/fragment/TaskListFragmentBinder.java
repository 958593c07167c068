/*
 * Copies views from the fragment layout and values from its argument bundle into
 * TaskListFragment's package-visible fields. bindView and bindBundle are generic entry points that
 * cast the target and delegate to the typed methods.
 */
package com.prinerex.challengetasks.fragment;

import android.os.Bundle;
import android.view.View;

import com.prinerex.R;
import com.prinerex.common.widget.imageview.TagImageView;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

/**
 * Binds the views and bundle arguments of a {@link TaskListFragment}.
 */
public final class TaskListFragmentBinder extends ViewAnnotationExecutor {
    @Override public void bindView(Object target, View source) {
        bindViewFields((TaskListFragment) target, source);
    }

    @Override public void bindBundle(Object target, Bundle bundle) {
        bindBundleFields((TaskListFragment) target, bundle);
    }

    /**
     * The views are looked up first and assigned only when found. A missing id leaves the existing
     * field untouched, and forceCastView adapts the found view to the field type.
     */
    public final void bindViewFields(TaskListFragment target, View source) {
        View backgroundView = source.findViewById(R.id.vg_background);
        View tagImageView = source.findViewById(R.id.tiv_background);
        if (backgroundView != null) {
            target.vg_background = forceCastView(backgroundView);
        }
        if (tagImageView != null) {
            target.tiv_background = (TagImageView) forceCastView(tagImageView);
        }
    }

    /**
     * Each key is read separately and only non-null values are written, so absent keys keep the
     * fragment's defaults. A value of the wrong type fails at the cast. bk_task_fragment_index is
     * unboxed from Integer into the int fragmentIndex.
     */
    public final void bindBundleFields(TaskListFragment target, Bundle bundle) {
        Object object;
        object = bundle.get("bk_category_id");
        if (object != null) {
            target.categoryId = (String) forceCastObject(object);
        }
        object = bundle.get("bk_location_task_id");
        if (object != null) {
            target.locationTaskId = (String) forceCastObject(object);
        }
        object = bundle.get("bk_selected_category_id");
        if (object != null) {
            target.selectedCategoryId = (String) forceCastObject(object);
        }
        object = bundle.get("bk_selected_task_id");
        if (object != null) {
            target.selectedTaskId = (String) forceCastObject(object);
        }
        object = bundle.get("bk_task_fragment_index");
        if (object != null) {
            target.fragmentIndex = (Integer) forceCastObject(object);
        }
    }
}
