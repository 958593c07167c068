/*
 * Binds the views of a FontBookCameraPracticeDetailFragment. bindView casts the target, looks up
 * each id under root and stores the view in the matching field. It then attaches one click
 * listener, which forwards to the fragment's onViewClick, to each of the seven ids in CLICK_IDS.
 * An id missing from the layout is skipped, so its field keeps the value it had and no listener is
 * set for it.
 */
package com.prinerex.practice.write.fragment;

import android.view.View;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

/**
 * Binds FontBookCameraPracticeDetailFragment's views by id and routes the back button, the share
 * entries and the close button of the result card to its onViewClick.
 */
public final class FontBookCameraPracticeDetailFragment2 extends ViewAnnotationExecutor {

    /**
     * Ids that get the click listener: back, closing the result card and the five share entries.
     * Adding an id here is enough for it to reach onViewClick.
     */
    private static final int[] CLICK_IDS = {R.id.head_back_img, R.id.iv_result_show_close, R.id.layout_popmenus_share_wechat,
            R.id.layout_popmenus_share_circle, R.id.layout_popmenus_share_qqfriend, R.id.layout_popmenus_share_qqzone,
            R.id.layout_popmenus_share_sina};

    @Override
    public void bindView(Object target, View root) {
        // The target must be that fragment; any other type throws ClassCastException before
        // anything is bound.
        final FontBookCameraPracticeDetailFragment fragment = (FontBookCameraPracticeDetailFragment) target;
        View v;
        // Each lookup is assigned only when the view is found, and the found view is passed
        // through forceCastView to fit the field.
        if ((v = root.findViewById(R.id.iv_camera_corner_lt)) != null) fragment.mImgLT = forceCastView(v);
        if ((v = root.findViewById(R.id.iv_camera_corner_lb)) != null) fragment.mImgLB = forceCastView(v);
        if ((v = root.findViewById(R.id.iv_camera_corner_rb)) != null) fragment.mImgRB = forceCastView(v);
        if ((v = root.findViewById(R.id.iv_camera_corner_rt)) != null) fragment.mImgRT = forceCastView(v);
        if ((v = root.findViewById(R.id.sv_camera_preview)) != null) fragment.surfaceView = forceCastView(v);
        if ((v = root.findViewById(R.id.iv_camera_preview_replace)) != null) fragment.sfvReplaceIv = forceCastView(v);
        if ((v = root.findViewById(R.id.view_camera_scan)) != null) fragment.mAnimView = forceCastView(v);
        if ((v = root.findViewById(R.id.layout_result_share_show)) != null) fragment.layout_result_share_show = forceCastView(v);
        if ((v = root.findViewById(R.id.tv_fontbookpractice_share_result_nick)) != null) fragment.tv_fontbookpractice_share_result_nick = forceCastView(v);
        if ((v = root.findViewById(R.id.tv_fontbookpractice_share_result_days)) != null) fragment.tv_fontbookpractice_share_result_days = forceCastView(v);
        if ((v = root.findViewById(R.id.tv_fontbookpractice_share_result_counts)) != null) fragment.tv_fontbookpractice_share_result_counts = forceCastView(v);
        if ((v = root.findViewById(R.id.tv_fontbookpractice_share_result_nick1)) != null) fragment.tv_fontbookpractice_share_result_nick1 = forceCastView(v);
        if ((v = root.findViewById(R.id.tv_fontbookpractice_share_result_days1)) != null) fragment.tv_fontbookpractice_share_result_days1 = forceCastView(v);
        if ((v = root.findViewById(R.id.tv_fontbookpractice_share_result_counts1)) != null) fragment.tv_fontbookpractice_share_result_counts1 = forceCastView(v);
        if ((v = root.findViewById(R.id.layout_share_content)) != null) fragment.layout_share_content = forceCastView(v);
        if ((v = root.findViewById(R.id.layout_share_content1)) != null) fragment.layout_share_content1 = forceCastView(v);
        if ((v = root.findViewById(R.id.latyou_fontbookpractice_share_result)) != null) fragment.latyou_fontbookpractice_share_result = forceCastView(v);

        // One listener instance serves every clickable id, and the fragment tells them apart by
        // view id.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.onViewClick(view);
            }
        };
        // Ids absent from this root are skipped instead of failing.
        for (int id : CLICK_IDS) {
            View clickable = root.findViewById(id);
            if (clickable != null) clickable.setOnClickListener(listener);
        }
    }
}
