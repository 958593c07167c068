/*
 * Connects PracticeBookFragment to its layout: bindView casts the target and hands it, with the
 * root view, to bindViews. bindViews stores the input field, its count label, the typeface image
 * and the start button in the fragment, then registers one shared listener that forwards clicks on
 * three views to onViewClick.
 */
package com.prinerex.practice.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

/* Binds the views and click listeners of PracticeBookFragment. */
public final class PracticeBookFragmentBinder extends ViewAnnotationExecutor {

    public final void bindViews(final PracticeBookFragment practiceBookFragment, View view) {
        android.view.View etInput = view.findViewById(R.id.et_input);
        android.view.View tvInputCount = view.findViewById(R.id.tv_input_count);
        android.view.View ivTypefaceName = view.findViewById(R.id.iv_typeface_name);
        android.view.View tvStartPractise = view.findViewById(R.id.tv_start_practise);
        android.view.View tvRecommend = view.findViewById(R.id.tv_recommend);
        android.view.View vgTypefaceChoose = view.findViewById(R.id.vg_typeface_choose);
        // et_input must be an EditText in the layout, or the cast fails.
        if (etInput != null) {
            practiceBookFragment.et_input = (EditText) forceCastView(etInput);
        }
        if (tvInputCount != null) {
            practiceBookFragment.tv_input_count = (TextView) forceCastView(tvInputCount);
        }
        if (ivTypefaceName != null) {
            practiceBookFragment.iv_typeface_name = (ImageView) forceCastView(ivTypefaceName);
        }
        // tv_start_practise is both stored here and registered for clicks below, while
        // tv_recommend and vg_typeface_choose are only clickable.
        if (tvStartPractise != null) {
            practiceBookFragment.tv_start_practise = (TextView) forceCastView(tvStartPractise);
        }
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                practiceBookFragment.onViewClick(view);
            }
        };
        // Absent ids are skipped, so a layout without tv_recommend simply yields no click from it
        // rather than an error.
        if (tvRecommend != null) {
            tvRecommend.setOnClickListener(clickListener);
        }
        if (vgTypefaceChoose != null) {
            vgTypefaceChoose.setOnClickListener(clickListener);
        }
        if (tvStartPractise != null) {
            tvStartPractise.setOnClickListener(clickListener);
        }
    }

    @Override
    public void bindView(Object obj, View view) {
        bindViews((PracticeBookFragment) obj, view);
    }
}
