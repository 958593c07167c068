/*
 * Copies views and extras into TaskMainActivity's package-private fields and wires the back
 * button. bindView and bindBundle cast the target to TaskMainActivity and delegate to bindViews
 * and bindExtras. Each view or extra is assigned only when it is found, so a missing one leaves
 * its field at its previous value, which is null on first binding.
 */
package com.prinerex.challengetasks;

import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.prinerex.R;
import com.prinerex.common.widget.imageview.OverDrawImageView;
import com.prinerex.common.widget.overscroll.OverScrollLayout;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class TaskMainActivityBinder extends ViewAnnotationExecutor {

    @Override public void bindView(Object object, View rootView) {
        bindViews((TaskMainActivity) object, rootView);
    }

    @Override public void bindBundle(Object object, Bundle extras) {
        bindExtras((TaskMainActivity) object, extras);
    }

    public final void bindViews(final TaskMainActivity activity, View rootView) {
        View hsvBgView = rootView.findViewById(R.id.hsv_bg);
        View ivBgView = rootView.findViewById(R.id.iv_bg);
        View oslContainerView = rootView.findViewById(R.id.osl_container);
        View ivBackView = rootView.findViewById(R.id.iv_back);
        if (hsvBgView != null) {
            activity.hsv_bg = (HorizontalScrollView) forceCastView(hsvBgView);
        }
        if (ivBgView != null) {
            activity.iv_bg = (OverDrawImageView) forceCastView(ivBgView);
        }
        if (oslContainerView != null) {
            activity.osl_container = (OverScrollLayout) forceCastView(oslContainerView);
        }
        // A single listener forwards to onViewClick and is attached only to iv_back, so that
        // handler can treat any click as the back action.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override public void onClick(View view) {
                activity.onViewClick(view);
            }
        };
        if (ivBackView != null) {
            ivBackView.setOnClickListener(listener);
        }
    }

    /**
     * extras must not be null. Bundle.get returns null for an absent key, so absent keys leave
     * fields untouched. The three id keys are the same strings createChildFragment writes into
     * each fragment's Bundle.
     */
    public final void bindExtras(final TaskMainActivity activity, Bundle extras) {
        Object mLocationCategoryIdObj = extras.get("bk_location_category_id");
        if (mLocationCategoryIdObj != null) {
            activity.mLocationCategoryId = (String) forceCastObject(mLocationCategoryIdObj);
        }
        Object mLocationTaskIdObj = extras.get("bk_location_task_id");
        if (mLocationTaskIdObj != null) {
            activity.mLocationTaskId = (String) forceCastObject(mLocationTaskIdObj);
        }
        Object mSelectedCategoryIdObj = extras.get("bk_selected_category_id");
        if (mSelectedCategoryIdObj != null) {
            activity.mSelectedCategoryId = (String) forceCastObject(mSelectedCategoryIdObj);
        }
        Object mSelectedTaskIdObj = extras.get("bk_selected_task_id");
        if (mSelectedTaskIdObj != null) {
            activity.mSelectedTaskId = (String) forceCastObject(mSelectedTaskIdObj);
        }
        Object mBgPicUrlObj = extras.get("bk_task_fragment_index");
        if (mBgPicUrlObj != null) {
            activity.mBgPicUrl = (String) forceCastObject(mBgPicUrlObj);
        }
    }
}
